package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import java.util.ArrayList;

import model.MerchantStatement;

/**
 * The statement of an account or card on the account details screen: date, amount with debit/credit mark,
 * narration (for cards the merchant and its location) and, for accounts, the balance after the entry.
 */
public class StatementAdapter extends RecyclerView.Adapter<StatementAdapter.StatementViewHolder> {

    private ArrayList<MerchantStatement> items;
    private Context context;

    public StatementAdapter(ArrayList<MerchantStatement> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(StatementViewHolder holder, int position) {
        MerchantStatement item = items.get(position);
        holder.firstTv.setText(item.getTransactionDate());
        holder.secondTv.setText(item.getCurrency() + " " + item.getAmount() + " " + item.getDrCr());
        holder.thirdTv.setText(item.getDescription());
        if (item.getBalance().isEmpty()) {
            holder.fourthTv.setVisibility(View.GONE);
        } else {
            holder.fourthTv.setVisibility(View.VISIBLE);
            holder.fourthTv.setText("Balance :   " + item.getBalance());
        }
        holder.fifthTv.setVisibility(View.GONE);
        holder.sixthTv.setVisibility(View.GONE);
    }

    @Override
    public StatementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_transaction, parent, false);
        return new StatementViewHolder(view);
    }

    class StatementViewHolder extends RecyclerView.ViewHolder {
        TextView firstTv, secondTv, thirdTv, fourthTv, fifthTv, sixthTv;

        StatementViewHolder(View itemView) {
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
