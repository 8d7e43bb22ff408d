package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneto.plannet.R;

import java.util.ArrayList;

import core.CategoryItem;

/** The product, benefit and partner categories: one row with an arrow per category name. */
public class CategoryAdapter extends ArrayAdapter<CategoryItem> {

    private final LayoutInflater inflater;

    public CategoryAdapter(Context context, ArrayList<CategoryItem> categories) {
        super(context, R.layout.limit_package_list_row, categories);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.limit_package_list_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.header)).setText(getItem(position).getName());
        ((ImageView) convertView.findViewById(R.id.imtoggle)).setImageResource(R.drawable.arrow_right);
        return convertView;
    }
}
