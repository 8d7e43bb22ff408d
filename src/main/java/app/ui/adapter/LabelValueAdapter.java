/*
 * Lists label/value pairs in a RecyclerView, one row per DetailRow. A row's background is shaded
 * grey when its label exactly equals one of two amount labels.
 */
package app.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import app.model.DetailRow;

import java.util.List;

public class LabelValueAdapter extends RecyclerView.Adapter<LabelValueAdapter.LabelValueViewHolder> {
    private List<DetailRow> items;

    public LabelValueAdapter(List<DetailRow> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LabelValueViewHolder holder, int position) {
        DetailRow item = items.get(position);
        // The match is exact, trailing colon and space included: "Total Amount: " is shaded, but
        // "Total Amount:" is not. A null label throws NullPointerException here.
        if (item.getLabel().equals("Due Date Amount: ") || item.getLabel().equals("Total Amount: ")) {
            // The only place the background is set; rows whose label does not match keep whatever
            // the layout or holder already had.
            holder.highlightLayout.setBackgroundColor(Color.parseColor("#C0C0C0"));
        }
        holder.valueTv.setText(item.getValue());
        holder.labelTv.setText(item.getLabel());
    }

    @Override
    public LabelValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params from the
        // RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.label_value_layout, parent, false);
        return new LabelValueViewHolder(view);
    }

    public class LabelValueViewHolder extends RecyclerView.ViewHolder {
        private TextView labelTv, valueTv;
        private ConstraintLayout highlightLayout;

        public LabelValueViewHolder(View itemView) {
            super(itemView);
            labelTv = itemView.findViewById(R.id.label_tv);
            valueTv = itemView.findViewById(R.id.value_tv);
            highlightLayout = itemView.findViewById(R.id.higilight_Level);
        }
    }
}
