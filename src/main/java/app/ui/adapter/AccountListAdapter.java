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

/** A ListView menu of titles (contact, message, banking and card menus), one row with an arrow per title. */
public class AccountListAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;

    public AccountListAdapter(Context context, ArrayList<String> titles) {
        super(context, R.layout.limit_package_list_row, titles);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.limit_package_list_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.header)).setText(getItem(position));
        ((ImageView) convertView.findViewById(R.id.imtoggle)).setImageResource(R.drawable.arrow_right);
        return convertView;
    }
}
