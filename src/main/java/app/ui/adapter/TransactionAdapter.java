/*
 * Shows transaction limits in a RecyclerView using a six-line row layout, of which only the first
 * three lines are filled. They hold the limit name, current limit and maximum limit, each after a
 * label.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import app.model.LimitItem;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
    /**
     * Kept by reference; count and bind read the caller's list directly.
     */
    private List<LimitItem> items;

    public TransactionAdapter(List<LimitItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        // Values are concatenated as they come from the model, so a null shows as the text null.
        holder.firstTv.setText("Limit Name :   " + items.get(position).getLimitName());
        holder.secondTv.setText("Current Limit  :   " + items.get(position).getCurrentLimit());
        holder.thirdTv.setText("Maximum Limit :   " + items.get(position).getMaximumLimit());

        // The three extra lines are hidden on every bind, and nothing here shows them again. With
        // GONE they also take no space, so each row is three lines tall.
        holder.fourthTv.setVisibility(View.GONE);
        holder.fifthTv.setVisibility(View.GONE);
        holder.sixthTv.setVisibility(View.GONE);
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transaction, parent, false);
        return new TransactionViewHolder(view);
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        private TextView firstTv, secondTv, thirdTv, fourthTv, fifthTv, sixthTv;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            firstTv = itemView.findViewById(R.id.first_tv);
            secondTv = itemView.findViewById(R.id.second_tv);
            thirdTv = itemView.findViewById(R.id.third_tv);
            fourthTv = itemView.findViewById(R.id.fourth_tv);
            fifthTv = itemView.findViewById(R.id.fifth_tv);
            sixthTv = itemView.findViewById(R.id.sixth_tv);
        }
    }
}
