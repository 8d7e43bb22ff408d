package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenneto.plannet.R;

import java.util.ArrayList;

import app.core.ReferenceNumberItem;

/** The user's service requests: service name, request time and the reference number to quote. */
public class ReferenceNumberAdapter extends ArrayAdapter<ReferenceNumberItem> {

    private final LayoutInflater inflater;

    public ReferenceNumberAdapter(Context context, ArrayList<ReferenceNumberItem> items) {
        super(context, R.layout.complaint_cell_list_row, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.complaint_cell_list_row, parent, false);
        }
        ReferenceNumberItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.empName)).setText(item.getServiceName());
        ((TextView) convertView.findViewById(R.id.designation)).setText(item.getRequestDateTime());
        ((TextView) convertView.findViewById(R.id.contactDetails)).setText("Reference No: " + item.getReferenceNo());
        return convertView;
    }
}
