package banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

/** Builds the home screen's banner: a flipper showing the placeholder image until adverts arrive. */
public class BannerBuilder {

    private static final int FLIP_INTERVAL_MS = 3000;

    private final Context context;
    private int placeholder;
    private boolean autoPlay;
    private View.OnClickListener clickListener;

    public BannerBuilder(Context context) {
        this.context = context;
    }

    public BannerBuilder setPlaceholder(int drawable) {
        placeholder = drawable;
        return this;
    }

    public BannerBuilder setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerBuilder setClickListener(View.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    public View build() {
        ViewFlipper flipper = new ViewFlipper(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(placeholder);
        flipper.addView(image);
        flipper.setFlipInterval(FLIP_INTERVAL_MS);
        flipper.setAutoStart(autoPlay);
        flipper.setOnClickListener(clickListener);
        return flipper;
    }
}
