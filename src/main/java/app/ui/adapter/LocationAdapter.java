/*
 * Lists location names in a RecyclerView whose rows each hold an expandable section and two
 * buttons. Binding only sets the name text. Tapping the name hands the row's ExpandableLayout and
 * two positions to the LocationClickListener, which decides what to do with the section.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import app.core.LocationItem;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
    /**
     * Kept by reference; count and bind read the caller's list directly.
     */
    ArrayList<LocationItem> items;
    LocationClickListener listener;
    boolean expanded = false;

    public LocationAdapter(ArrayList<LocationItem> items, LocationClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        holder.locationNameTv.setText(items.get(position).getName());
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_row, parent, false);
        return new LocationViewHolder(view);
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        TextView locationNameTv;
        Button showAroundBtn, showTotalBtn;
        ExpandableLayout expandableLayout;

        public LocationViewHolder(View itemView) {
            super(itemView);

            expandableLayout = itemView.findViewById(R.id.expandable_layout_location);
            locationNameTv = itemView.findViewById(R.id.locationNameTV);
            showAroundBtn = itemView.findViewById(R.id.show_around_btn);
            showTotalBtn = itemView.findViewById(R.id.show_total_btn);

            // The click listener is attached once per holder, not per bind, and positions are read
            // only at click time. It therefore stays correct after the holder is rebound to
            // another row.
            locationNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is where the row is laid out now, and getAdapterPosition
                    // is its index in the adapter data. These can differ while updates are
                    // pending, and the adapter position is NO_POSITION (-1) once the item is
                    // removed. They are passed as position and oldPosition in that order.
                    listener.onToggle(expandableLayout, getLayoutPosition(), getAdapterPosition());
                }
            });

        }
    }

    /**
     * Implemented by the caller; the adapter neither expands nor collapses anything itself and
     * leaves the layout to this callback.
     */
    public interface LocationClickListener {
        void onToggle(ExpandableLayout expandedLayout, int position, int oldPosition);
    }
}
