package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import java.util.List;

import model.AccountStatement;

/** An account's statement (AccountNumberActivity's statement dialog), one entry per row. */
public class AccountStatementAdapter extends RecyclerView.Adapter<AccountStatementAdapter.AccountStatementViewHolder> {
    private List<AccountStatement> items;

    public AccountStatementAdapter(List<AccountStatement> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AccountStatementViewHolder holder, int position) {
        AccountStatement item = items.get(position);
        holder.firstTv.setText("Date :   " + item.getTranDate());
        holder.secondTv.setText("Account No :   " + item.getAccountNo());
        holder.thirdTv.setText("Transaction Type :   " + item.getTranType());
        holder.fourthTv.setText("Debit/Credit :   " + item.getDrCr());
        holder.fifthTv.setText("Balance :   " + item.getBalance());

        holder.sixthTv.setVisibility(View.GONE);
    }

    @Override
    public AccountStatementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transaction, parent, false);
        return new AccountStatementViewHolder(view);
    }

    public class AccountStatementViewHolder extends RecyclerView.ViewHolder {
        private TextView firstTv, secondTv, thirdTv, fourthTv, fifthTv, sixthTv;

        public AccountStatementViewHolder(View itemView) {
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
