/*
 * Feeds complaint contacts (name, designation, contact details) to an AdapterView from an
 * ArrayList owned by the caller. The ArrayAdapter superclass gets only the row layout and no
 * objects. Count, item lookup and position are all overridden to read the public items list
 * instead, so rows must change through that list rather than the superclass's add or remove.
 * getView uses the view-holder pattern: a fresh row is inflated once and its text views are cached
 * in the view's tag, while a recycled row reuses that holder.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenneto.plannet.R;

import app.core.Complaint;

import java.util.ArrayList;

public class ComplaintAdapter extends ArrayAdapter<Complaint> {

    /**
     * Public and shared with the caller, and read directly on every count, lookup and bind.
     */
    public ArrayList<Complaint> items;
    private Context context;
    private LayoutInflater inflater;

    public ComplaintAdapter(Context context, ArrayList<Complaint> items) {
        super(context, R.layout.complaint_cell_list_row);
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public Complaint getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return items.get(position);
    }

    @Override
    public int getPosition(Complaint item) {
        // Matches with equals and returns the first match for duplicates, or -1 when the item is
        // absent.
        return items.indexOf(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place and not the complaint itself.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 1, which is the only case getView's switch inflates.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        ComplaintViewHolder holder;
        // No recycled row was offered, so the layout is inflated and its three views are looked up
        // once, then stored in the tag for later reuse.
        if (convertView == null) {
            holder = new ComplaintViewHolder();
            switch (type) {
                case 1:
                    convertView = inflater.inflate(R.layout.complaint_cell_list_row, parent,
                            false);
                    holder.nameTv = convertView.findViewById(R.id.empName);
                    holder.designationTv = convertView.findViewById(R.id.designation);
                    holder.contactTv = convertView.findViewById(R.id.contactDetails);
                    break;
            }
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was inflated, so findViewById
            // is not repeated.
            holder = (ComplaintViewHolder) convertView.getTag();
        }
        // Text is set on every call, new or recycled, so a reused row never keeps the previous
        // complaint's values.
        holder.nameTv.setText(items.get(position).getName());

        holder.designationTv.setText(items.get(position).getDesignation());

        holder.contactTv.setText(items.get(position).getContactDetails());

        holder.position = position;
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    static class ComplaintViewHolder {
        TextView nameTv;
        TextView designationTv;
        TextView contactTv;
        int position;

    }
}
