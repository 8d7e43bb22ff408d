package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import java.util.List;

import model.AccountHistory;

/** An account's transaction history (AccountNumberActivity's history dialog), one transaction per row. */
public class AccountHistoryAdapter extends RecyclerView.Adapter<AccountHistoryAdapter.AccountHistoryViewHolder> {
    private List<AccountHistory> items;

    public AccountHistoryAdapter(List<AccountHistory> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AccountHistoryViewHolder holder, int position) {
        AccountHistory item = items.get(position);
        holder.firstTv.setText("Date :   " + item.getTranDate());
        holder.secondTv.setText("Account No :   " + item.getAccountNo() + " (" + item.getBranchName() + ")");
        holder.thirdTv.setText("Amount :   " + item.getAmount() + " " + item.getDrCr());
        holder.fourthTv.setText("Balance :   " + item.getBalance());
        holder.fifthTv.setText("Narration :   " + item.getNarration());
        holder.sixthTv.setText("Reference No :   " + item.getTranRefNo());
    }

    @Override
    public AccountHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transaction, parent, false);
        return new AccountHistoryViewHolder(view);
    }

    public class AccountHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView firstTv, secondTv, thirdTv, fourthTv, fifthTv, sixthTv;

        public AccountHistoryViewHolder(View itemView) {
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
