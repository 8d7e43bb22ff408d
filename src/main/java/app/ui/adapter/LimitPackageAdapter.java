/*
 * Shows limit packages as AdapterView rows, each a name plus a right-arrow icon. The first
 * constructor keeps the caller's ArrayList. The second copies an array into a new ArrayList, so
 * later writes to that array are not seen. The superclass receives no objects, and every count,
 * lookup and view reads the items field. getView inflates only when no recycled row is offered,
 * and caches the header text view in the tag.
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

import session.LimitPackage;

import java.util.ArrayList;
import java.util.Arrays;

public class LimitPackageAdapter extends ArrayAdapter<LimitPackage> {
    public ArrayList<LimitPackage> items;
    private Context context;
    private LayoutInflater inflater;

    public LimitPackageAdapter(Context context, ArrayList<LimitPackage> items) {
        super(context, R.layout.limit_package_list_row);
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The resource argument only reaches the superclass; getView always inflates
     * limit_package_list_row. A null array throws from Arrays.asList.
     */
    public LimitPackageAdapter(Context context, int resource, LimitPackage[] items) {
        super(context, resource);
        this.context = context;
        this.items = new ArrayList<>(Arrays.asList(items));
        inflater = LayoutInflater.from(context);
    }

    public LimitPackage getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getPosition(LimitPackage item) {
        // Uses equals and gives the first matching index, or -1 if the package is absent.
        return items.indexOf(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when the list order changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        LimitPackageViewHolder holder;
        if (convertView == null) {
            holder = new LimitPackageViewHolder();
            switch (type) {
                case 1:
                    convertView = inflater.inflate(R.layout.limit_package_list_row, parent, false);
                    holder.headerTv = convertView.findViewById(R.id.header);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (LimitPackageViewHolder) convertView.getTag();
        }
        // The icon is looked up and reset on every bind, recycled or new, rather than cached at
        // inflation. Each shown row therefore starts with arrow_right.
        holder.toggleIcon = convertView.findViewById(R.id.imtoggle);
        holder.toggleIcon.setImageResource(R.drawable.arrow_right);
        // getName is read per bind from the list, so edits to items appear after the adapter is
        // notified.
        holder.headerTv.setText(items.get(position).getName());
        holder.position = position;
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    static class LimitPackageViewHolder {
        TextView headerTv;
        ImageView toggleIcon;
        int position;
    }
}
