package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import session.AccountEntry;

/**
 * The accounts (or cards) of one type on the account information screen. A tap on a row opens its
 * Balance / History / Statement buttons; the listener decides which row stays open.
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {

    public interface RemarksListener {
        void onHistoryClick(int position);

        void onStatementClick(int position);

        /** position: the row open so far; expandedPosition: the row tapped now (the same row toggles). */
        void onExpandChanged(ExpandableLayout expandableLayout, int position, int expandedPosition);

        void onBalanceClick(int position);
    }

    private ArrayList<AccountEntry> items;
    private String accountTypeCode;
    private RemarksListener listener;
    private int expandedPosition = 0;

    public AccountAdapter(ArrayList<AccountEntry> items, String accountTypeCode, RemarksListener listener) {
        this.items = items;
        this.accountTypeCode = accountTypeCode;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        AccountEntry item = items.get(position);
        holder.titleTv.setText(item.getAccountTitle());
        holder.numberTv.setText(item.getAccountNumber());
        // a credit card's second button shows its limits
        holder.historyBtn.setText(accountTypeCode.equals("CC") ? "Limit" : "History");
        if (item.isExpanded()) {
            holder.expandableLayout.expand();
        } else {
            holder.expandableLayout.collapse();
        }
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_account_entry, parent, false);
        return new AccountViewHolder(view);
    }

    class AccountViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv, numberTv;
        Button balanceBtn, historyBtn, statementBtn;
        ExpandableLayout expandableLayout;

        AccountViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.account_title);
            numberTv = itemView.findViewById(R.id.account_number);
            balanceBtn = itemView.findViewById(R.id.balance_btn);
            historyBtn = itemView.findViewById(R.id.history_btn);
            statementBtn = itemView.findViewById(R.id.statement_btn);
            expandableLayout = itemView.findViewById(R.id.account_expandable);

            itemView.findViewById(R.id.account_header).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tapped = getAdapterPosition();
                    int open = expandedPosition;
                    expandedPosition = tapped;
                    listener.onExpandChanged(expandableLayout, open, tapped);
                }
            });
            balanceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBalanceClick(getAdapterPosition());
                }
            });
            historyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHistoryClick(getAdapterPosition());
                }
            });
            statementBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStatementClick(getAdapterPosition());
                }
            });
        }
    }
}
