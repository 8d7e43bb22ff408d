package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import java.util.List;

import listener.AccountClickListener;
import model.AccountItem;
import model.AccountSummary;

/**
 * The account lists of "all accounts and cards": savings ("s"), loan ("l") or deposit ("d") accounts, whose
 * rows report onAccountSelect, or the credit card's BDT and USD parts, whose rows report onAccountClick.
 */
public class AccountListAdapter2 extends RecyclerView.Adapter<AccountListAdapter2.AccountRowViewHolder> {

    private List<AccountItem> accounts;
    private List<AccountSummary> cards;
    private String type;
    private AccountClickListener listener;

    public AccountListAdapter2(List<AccountItem> accounts, String type, AccountClickListener listener) {
        this.accounts = accounts;
        this.type = type;
        this.listener = listener;
    }

    public AccountListAdapter2(List<AccountSummary> cards, AccountClickListener listener) {
        this.cards = cards;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return cards != null ? cards.size() : accounts.size();
    }

    @Override
    public void onBindViewHolder(AccountRowViewHolder holder, final int position) {
        if (cards != null) {
            final AccountSummary card = cards.get(position);
            holder.firstTv.setText("Card Number  : " + card.getNumber());
            holder.secondTv.setText("Balance     : " + card.getBalance());
            holder.thirdTv.setText("Outstanding         : " + card.getOutstanding());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAccountClick(card.getNumber(), position);
                }
            });
        } else {
            final AccountItem account = accounts.get(position);
            holder.firstTv.setText(account.getProductName());
            holder.secondTv.setText("Account Number  : " + account.getAccountNo());
            // a loan's balance is what is still owed
            holder.thirdTv.setText((type.equals("l") ? "Outstanding         : " : "Available Balance     : ") + account.getBalance());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAccountSelect(account.getAccountNo(), position);
                }
            });
        }
    }

    @Override
    public AccountRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_account_info, parent, false);
        return new AccountRowViewHolder(view);
    }

    class AccountRowViewHolder extends RecyclerView.ViewHolder {
        TextView firstTv, secondTv, thirdTv;

        AccountRowViewHolder(View itemView) {
            super(itemView);
            firstTv = itemView.findViewById(R.id.account_no_tv);
            secondTv = itemView.findViewById(R.id.ledger_balance_tv);
            thirdTv = itemView.findViewById(R.id.currency_tv);
        }
    }
}
