/*
 * Lists news and event entries, each row a headline, a date and a right-arrow icon, from the
 * public items list the caller supplies. getView inflates a row only when no recycled one is
 * offered and caches the two text views in the row's tag for reuse. The icon is looked up again on
 * every call.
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

import app.core.NewsEvent;

import java.util.ArrayList;

public class NewsEventsAdapter extends ArrayAdapter<NewsEvent> {

    public ArrayList<NewsEvent> items;
    private Context context;
    private LayoutInflater inflater;

    public NewsEventsAdapter(Context context, ArrayList<NewsEvent> items) {
        super(context, R.layout.news_events_list_item);
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public NewsEvent getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getPosition(NewsEvent item) {
        // Uses equals and returns the first match, or -1 when the entry is absent.
        return items.indexOf(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when entries are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 1, matching the only case getView's switch inflates.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        NewsEventsViewHolder holder;
        // Only a new row pays for inflation and the two findViewById calls; the holder then
        // travels with the view as its tag.
        if (convertView == null) {
            holder = new NewsEventsViewHolder();
            switch (type) {
                case 1:
                    convertView = inflater.inflate(R.layout.news_events_list_item, parent, false);
                    holder.headlineTv = convertView.findViewById(R.id.headline);
                    holder.dateTv = convertView.findViewById(R.id.date);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (NewsEventsViewHolder) convertView.getTag();
        }
        // Looked up on each bind rather than cached in the holder, and reset to arrow_right, so
        // every shown row has the arrow whether new or recycled.
        ImageView imageView = convertView.findViewById(R.id.imtoggle);
        imageView.setImageResource(R.drawable.arrow_right);

        // Headline and date are rewritten on every call, so a reused row never keeps old values.
        holder.headlineTv.setText(items.get(position).getHeadline());

        holder.dateTv.setText(items.get(position).getDate());

        holder.position = position;
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    static class NewsEventsViewHolder {
        TextView headlineTv;
        TextView dateTv;

        int position;

    }
}
