package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneto.plannet.R;

import java.util.ArrayList;

import app.core.Product2;

/** The products of a category: one row with an arrow per product name. */
public class ProductAdapter extends ArrayAdapter<Product2> {

    private final LayoutInflater inflater;

    public ProductAdapter(Context context, ArrayList<Product2> products) {
        super(context, R.layout.limit_package_list_row, products);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.limit_package_list_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.header)).setText(getItem(position).getProductName());
        ((ImageView) convertView.findViewById(R.id.imtoggle)).setImageResource(R.drawable.arrow_right);
        return convertView;
    }
}
