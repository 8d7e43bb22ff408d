/*
 * Binds a list of merchant statement records to RecyclerView rows, showing date, description,
 * amount, reference number and source account. In dispute mode, tapping a row flips that record's
 * collapsed flag and redraws the list, and onBindViewHolder reads the flag back to expand or
 * collapse the row. Each row's dispute button reports its position to the listener given at
 * construction, and rows whose dispute status is "yes" get a disabled button. Outside dispute mode
 * every row is drawn collapsed and taps on the row do nothing.
 */
package com.zenneto.plannet.merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import java.util.ArrayList;

import model.MerchantStatement;

import net.cachapa.expandablelayout.ExpandableLayout;

public class StatementAdapter extends RecyclerView.Adapter<StatementAdapter.StatementViewHolder> {
    /**
     * Fixed at construction; it decides whether rows can expand and whether the dispute button
     * state is set during binding.
     */
    private boolean isDisputeMode;
    Context context;

    private OnDisputeClickListener disputeListener;

    interface OnDisputeClickListener{
        public void onDisputeClick(int position);
    }

    /**
     * The adapter holds the caller's list, so the collapsed flag stored on each record survives
     * rebinding and is shared with the caller.
     */
    private ArrayList<MerchantStatement> statements;

    public StatementAdapter(ArrayList<MerchantStatement> statements, Context context, boolean isDisputeMode, OnDisputeClickListener disputeListener) {
        this.statements = statements;
        this.context = context;
        this.disputeListener = disputeListener;
        this.isDisputeMode = isDisputeMode;
    }

    @Override
    public int getItemCount() {
        return statements.size();
    }

    @Override
    public void onBindViewHolder(StatementViewHolder holder, int position) {
        MerchantStatement statement = statements.get(position);
        // Keeps the first ten characters, so a value shaped like "YYYY-MM-DDThh:mm:ss" shows only
        // its date part; a value shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        String date = statement.getTransactionDate().substring(0,10);
        holder.transDate.setText(date);
        holder.description.setText(statement.getDescription());
        holder.availBalance.setText(String.format("BDT %s",statement.getAmount()));
        holder.transBalance.setText(String.format("Reference no %s",statement.getReferenceNo()));
        holder.fromAccount.setText(statement.getFromAccount());

        if(!isDisputeMode) {
            holder.expandableLayout.collapse();
        }
        else {
            if(statement.isCollapsed())
                holder.expandableLayout.collapse();
            else
                holder.expandableLayout.expand();
            // The status is compared in lower case, so "Yes" or "YES" also count as already
            // disputed.
            if (statement.getDisputeStatus().toLowerCase().equals("yes")) {
                holder.disputeButton.setEnabled(false);
                holder.disputeButton.setText("Already Disputed");
            } else
                holder.disputeButton.setEnabled(true);

        }

    }

    @Override
    public StatementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.merchant_statement_details, parent, false);
        return new StatementViewHolder(view);
    }

    class StatementViewHolder extends RecyclerView.ViewHolder{
        TextView transDate;
        TextView transBalance;
        TextView description;
        TextView availBalance;
        TextView fromAccount;
        Button disputeButton;
        ExpandableLayout expandableLayout;

        StatementViewHolder(View view) {
            super(view);
            transDate = (TextView) view.findViewById(R.id.trans_date);
            transBalance = (TextView) view.findViewById(R.id.trans_balance);
            description = (TextView) view.findViewById(R.id.description);
            availBalance = (TextView) view.findViewById(R.id.availBalance);
            fromAccount = (TextView) view.findViewById(R.id.fromAcc);
            expandableLayout = (ExpandableLayout) view.findViewById(R.id.expandable_layout);
            disputeButton = (Button) view.findViewById(R.id.dispute_button);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The collapsed state lives on the record rather than the holder, so it
                    // follows the data when holders are recycled; notifyDataSetChanged rebinds
                    // every visible row to apply it.
                    if(isDisputeMode){
                        MerchantStatement statement = statements.get(getAdapterPosition());
                        statement.setCollapsed(!statement.isCollapsed());
                        StatementAdapter.this.notifyDataSetChanged();
                    }

                }
            });

            disputeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the holder's current adapter position, which the listener can use to
                    // index the same list it passed in.
                    disputeListener.onDisputeClick(getAdapterPosition());
                }
            });
        }

    }
}
