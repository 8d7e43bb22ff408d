package slider;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.islamkhsh.CardSliderAdapter;
import com.zenneto.plannet.R;

import java.util.ArrayList;

import imaging.ImageLoader;
import model.AccountEntry;

/** The home screen's card slider: one banner image per slide of api/getAccounts (the placeholder until it loads). */
public class SliderAdapter extends CardSliderAdapter<SliderAdapter.SlideViewHolder> {

    private final Context context;
    private final ArrayList<AccountEntry> slides;

    public SliderAdapter(Context context, ArrayList<AccountEntry> slides) {
        this.context = context;
        this.slides = slides;
    }

    @Override
    public int getItemCount() {
        return slides.size();
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new SlideViewHolder(image);
    }

    @Override
    public void bindVH(SlideViewHolder holder, int position) {
        ImageLoader.with(context).load(slides.get(position).getImage()).placeholder(R.drawable.default_banner)
                .into(holder.image);
    }

    static class SlideViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        SlideViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
