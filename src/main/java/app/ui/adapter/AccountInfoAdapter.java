/*
 * Lists account records in a RecyclerView. onCreateViewHolder inflates the row layout and caches
 * its three text views in the holder. onBindViewHolder then fills them with the labelled account
 * number, available balance and currency for that position. The list passed in is kept by
 * reference, so every count and bind reads the caller's current contents.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import app.model.AccountInfo;

import java.util.List;

public class AccountInfoAdapter extends RecyclerView.Adapter<AccountInfoAdapter.AccountInfoViewHolder> {
    private List<AccountInfo> items;

    public AccountInfoAdapter(List<AccountInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list throws here, because the constructor stores the argument without checking
        // it.
        return items.size();
    }

    @Override
    public void onBindViewHolder(AccountInfoViewHolder holder, int position) {
        // Values are concatenated straight from the model with no formatting, so a null getter
        // result shows as the text null after the label.
        holder.accountNoTv.setText("Account Number  : " + items.get(position).getAccountNo());
        holder.balanceTv.setText("Available Balance     : " + items.get(position).getAvailableBalance());
        holder.currencyTv.setText("Currency         : " + items.get(position).getCurrency());
    }

    @Override
    public AccountInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_account_info, parent, false);
        return new AccountInfoViewHolder(view);
    }

    public class AccountInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView accountNoTv, balanceTv, currencyTv;

        public AccountInfoViewHolder(View itemView) {
            super(itemView);
            accountNoTv = itemView.findViewById(R.id.account_no_tv);
            // The available balance goes into the view found under ledger_balance_tv.
            balanceTv = itemView.findViewById(R.id.ledger_balance_tv);
            currencyTv = itemView.findViewById(R.id.currency_tv);
        }
    }
}
