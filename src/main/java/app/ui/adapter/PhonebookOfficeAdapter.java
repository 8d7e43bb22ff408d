/*
 * Lists branch offices in an AdapterView, showing each one's name, address and phone number. Data
 * comes from the caller's ArrayList, held in the public items field. Count, lookup and position
 * read that list, and ids equal positions. getView inflates a row only when no recycled view is
 * offered, keeping its three text views in a holder stored as the tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenneto.plannet.R;

import app.core.BranchOffice;

import java.util.ArrayList;

public class PhonebookOfficeAdapter extends ArrayAdapter<BranchOffice> {

    public ArrayList<BranchOffice> items;
    private Context context;
    private LayoutInflater inflater;

    public PhonebookOfficeAdapter(Context context, ArrayList<BranchOffice> items) {
        // The superclass receives only the layout and no objects; every data method below is
        // overridden to use items instead.
        super(context, R.layout.phonebook_office_list_row_new);
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public BranchOffice getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside items.
        return items.get(position);
    }

    @Override
    public int getPosition(BranchOffice item) {
        // Uses equals and returns the first matching index, or -1 if the office is absent.
        return items.indexOf(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, not tied to the office itself.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        PhonebookOfficeViewHolder holder;
        // A null convertView means nothing to recycle: the row is inflated and its three text
        // views are cached in the tag once.
        if (convertView == null) {
            holder = new PhonebookOfficeViewHolder();
            switch (type) {
                case 1:
                    convertView = inflater.inflate(R.layout.phonebook_office_list_row_new, parent,
                            false);
                    holder.branchNameTv = convertView.findViewById(R.id.branchName);
                    holder.addressTv = convertView.findViewById(R.id.ofcAddress);
                    holder.phoneTv = convertView.findViewById(R.id.ofcPhonenumber);
                    break;
            }
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the holder from their tag, which avoids repeated lookups.
            holder = (PhonebookOfficeViewHolder) convertView.getTag();
        }
        // All three texts are set on every call, so a recycled row shows only the current office.
        holder.branchNameTv.setText(items.get(position).getBranchName());

        holder.addressTv.setText(items.get(position).getAddress());
        holder.phoneTv.setText(items.get(position).getPhoneNumber());

        holder.position = position;
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    static class PhonebookOfficeViewHolder {
        TextView branchNameTv;
        TextView addressTv;
        TextView phoneTv;

        int position;
    }
}
