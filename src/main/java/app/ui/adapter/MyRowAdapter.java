/*
 * Lists map locations by name in an AdapterView with the view-holder pattern. All data is read
 * from the public items list, not the ArrayAdapter's own storage. The notify-on-change pair is
 * overridden to keep a local flag: setNotifyOnChange stores the value without calling the
 * superclass, and notifyDataSetChanged refreshes views through the superclass before setting the
 * flag back to true.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenneto.plannet.R;

import app.core.MapLocation;

import java.util.ArrayList;

public class MyRowAdapter extends ArrayAdapter<MapLocation> {

    /**
     * Starts true; written by setNotifyOnChange and reset to true by notifyDataSetChanged.
     */
    private boolean notifyOnChange = true;

    public ArrayList<MapLocation> items;
    private Context context;
    private LayoutInflater inflater;

    public MyRowAdapter(Context context, ArrayList<MapLocation> item) {
        super(context, R.layout.my_row_layout);
        this.context = context;
        this.items = item;
        inflater = LayoutInflater.from(context);
    }

    public MapLocation getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getPosition(MapLocation item) {
        // Uses equals and returns the first match, or -1 when the location is absent.
        return items.indexOf(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row's place in items.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        MyRowViewHolder holder;
        // When no recycled row is offered, the layout is inflated once and its name view is kept
        // in the tag; recycled rows reuse that holder.
        if (convertView == null) {
            holder = new MyRowViewHolder();
            switch (type) {
                case 1:
                    convertView = inflater.inflate(R.layout.my_row_layout, parent, false);
                    holder.nameTv = convertView.findViewById(R.id.textView_name);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (MyRowViewHolder) convertView.getTag();
        }

        // The name is set on every call, so a recycled row shows the current location.
        holder.nameTv.setText(items.get(position).getName());

        holder.position = position;
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // super runs first, so attached views are told to refresh before the local flag is reset.
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

    @Override
    public void setNotifyOnChange(boolean notifyOnChange) {
        // The superclass is not called, so only this class's copy of the flag changes.
        this.notifyOnChange = notifyOnChange;
    }

    static class MyRowViewHolder {
        TextView nameTv;
        int position;

    }

}
