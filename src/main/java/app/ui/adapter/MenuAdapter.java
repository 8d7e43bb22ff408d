/*
 * Shows a list of text labels in a RecyclerView and reports taps to a MenuItemListener by
 * position. Rows are inflated with the Context given at construction. Each bind sets the label and
 * installs a click listener for the position just bound.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    Context context;
    ArrayList<String> items;

    MenuItemListener listener;

    public MenuAdapter(ArrayList<String> items, Context context, MenuItemListener listener){
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        holder.menuLabelTv.setText(items.get(position));

        // A new listener is set on every bind, replacing the one left on the holder from its
        // previous row.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time rather than reading it at click time,
                // so it matches items as of the last bind.
                listener.onItemClick(position);
            }
        });

    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored Context rather than the parent's, with attachToRoot false so
        // RecyclerView attaches the row.
        View view = LayoutInflater.from(context).inflate(R.layout.menu_row, parent,false);
        return new MenuViewHolder(view);
    }

    class MenuViewHolder extends RecyclerView.ViewHolder{

        TextView menuLabelTv;
        ConstraintLayout layout;

        MenuViewHolder(View itemView){
            super(itemView);

            menuLabelTv = itemView.findViewById(R.id.menuLabel);
            layout = itemView.findViewById(R.id.layout);
        }
    }

    public interface MenuItemListener{
        void onItemClick(int position);

    }
}
