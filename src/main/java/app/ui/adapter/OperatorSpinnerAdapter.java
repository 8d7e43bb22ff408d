package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenneto.plannet.R;

import session.AccountItem;

/** Spinner of debit accounts (top-up): each row shows the account's display text in the given custom_spinner layout. */
public class OperatorSpinnerAdapter extends ArrayAdapter<AccountItem> {

    private final int layout;

    public OperatorSpinnerAdapter(Context context, int layout, AccountItem[] accounts) {
        super(context, layout, accounts);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, parent);
    }

    private View createView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ((TextView) view.findViewById(R.id.text_main_seen)).setText(getItem(position).getDisplayText());
        return view;
    }
}
