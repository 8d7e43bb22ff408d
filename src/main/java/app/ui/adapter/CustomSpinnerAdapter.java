/*
 * Draws spinner entries from a string array, using one custom layout for both the closed spinner
 * and its drop-down list. getView and getDropDownView both go through createView. createView
 * inflates a fresh row on every call, ignoring convertView, then sets the entry's text and shows
 * the image only for position 0.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneto.plannet.R;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * The same array given to the superclass; createView indexes it directly, so position must be
     * within its length.
     */
    String[] items;
    private Context context;

    public CustomSpinnerAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.items = objects;
        this.context = context;
    }


    public View createView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_spinner, parent, false);
        TextView tv = view.findViewById(R.id.text_main_seen);
        ImageView imageView = view.findViewById(R.id.imageView1);
        tv.setText(items[position]);
        // Only the first entry shows the image
        if (position > 0) {
            // INVISIBLE keeps the image's space in the layout, unlike GONE, so the row's layout
            // stays the same size.
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        return view;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return createView(position, convertView, parent);
    }

}
