/*
 * Renders mini-statement transfers from a bank account to a wallet. The provider string fixed at
 * construction ("bkash", "nagad", anything else taking the upay branch) picks the wording, logo
 * and wallet label for every row. Each bind writes the date, the amount in BDT, a description
 * sentence, the transaction ID and a wallet line; failures get red status text. The status letter
 * drives two separate checks: the description treats anything other than "y" as failed, while the
 * wallet line treats only "n" as failed.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import model.MiniStatement;

import java.util.ArrayList;

public class MiniStatementAdapter extends RecyclerView.Adapter<MiniStatementAdapter.MiniStatementViewHolder> {

    private ArrayList<MiniStatement> items;
    private Context context;
    /**
     * Compared with equals against lowercase literals, so any other spelling or case falls to the
     * upay branches, and a null provider throws on the first bind.
     */
    private String provider;

    public MiniStatementAdapter(ArrayList<MiniStatement> items, Context context, String provider) {
        this.items = items;
        this.context = context;
        this.provider = provider;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MiniStatementViewHolder holder, int position) {
        holder.dateTv.setText(items.get(position).getDate());
        holder.amountTv.setText("BDT " + items.get(position).getAmount());
        // The pieces are joined with no separators around the numbers. For "bkash" with account
        // 12, wallet 34 and transaction T1, the result is "Transfer from A/C-12to bKash
        // No.34Transaction ID T1".
        String fromAccountText = "";
        if (provider.equals("bkash"))
            fromAccountText = "Transfer from A/C-" + items.get(position).getAccountNo() + "to bKash No.";
        else if (provider.equals("nagad")) {
            fromAccountText = "Transfer from A/C-" + items.get(position).getAccountNo() + "to Nagad No.";
        } else
            fromAccountText = "Transfer from A/C-" + items.get(position).getAccountNo() + "to Upay No.";
        fromAccountText
                += items.get(position).getWalletNo() + "Transaction ID " + items.get(position).getTransactionId();
        // Status "y" is a successful transfer; anything else gets the failure note appended in red
        if (items.get(position).getStatus().toLowerCase().equals("y")) {
            holder.fromAccountTv.setText(fromAccountText);
        } else {
            String status = "";
            // Reversal status "1" marks a reversed failure. Otherwise only "nagad" gets a status
            // text, along with a FIT_CENTER logo scale. For the other providers the status stays
            // empty, so just a trailing space is added.
            if (items.get(position).getReversalStatus().equals("1")) {
                status = "Failed, Reversed Successful";
            } else {
                if (provider.equals("nagad")) {
                    holder.channelIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    status = "Failed, Reversed unSuccessful";
                }
            }
            fromAccountText += " " + status;
            Spannable spannable = new SpannableString(fromAccountText);
            // The span runs from the total length minus the status length, so it colours exactly
            // the appended status. A 50-character sentence plus a space plus "Failed, Reversed
            // Successful" (27) is 78 long, giving red from 51 to 78. With an empty status the
            // range is empty.
            spannable.setSpan(new ForegroundColorSpan(Color.RED), fromAccountText.length() - status.length(), fromAccountText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.fromAccountTv.setText(spannable, TextView.BufferType.SPANNABLE);
        }

        holder.transIdTv.setText("Transaction ID " + items.get(position).getTransactionId());
        // The logo is set on every bind, so a recycled holder always shows the current provider's
        // image.
        if (provider.equals("bkash")) {
            holder.channelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bkash_logo));
            // Only status "n" shows the failure line here. Every other status shows the wallet
            // number, including those the description marks as failed.
            if (!items.get(position).getStatus().toLowerCase().equals("n")) {
                holder.bkashNumberTv.setText("To bKash No. " + items.get(position).getWalletNo());
            } else {
                Spannable spannable = new SpannableString("Status: Failed");
                // Offsets 8 to 14 cover "Failed": "Status: " is 8 characters and the whole string
                // is 14.
                spannable.setSpan(new ForegroundColorSpan(Color.RED), 8, 14,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.bkashNumberTv.setText(spannable, TextView.BufferType.SPANNABLE);
            }
        } else if (provider.equals("nagad")) {
            holder.channelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_nagad));
            if (!items.get(position).getStatus().toLowerCase().equals("n")) {
                holder.bkashNumberTv.setText("To Nagad No. " + items.get(position).getWalletNo());
            } else {
                Spannable spannable = new SpannableString("Status: Failed");
                spannable.setSpan(new ForegroundColorSpan(Color.RED), 8, 14,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.bkashNumberTv.setText(spannable, TextView.BufferType.SPANNABLE);
            }
        } else {
            holder.channelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.upay));
            if (!items.get(position).getStatus().toLowerCase().equals("n")) {
                holder.bkashNumberTv.setText("To Upay No. " + items.get(position).getWalletNo());
            } else {
                Spannable spannable = new SpannableString("Status: Failed");
                spannable.setSpan(new ForegroundColorSpan(Color.RED), 8, 14,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.bkashNumberTv.setText(spannable, TextView.BufferType.SPANNABLE);
            }
        }

    }

    @Override
    public MiniStatementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One row layout serves every provider; the per-provider text and logo are applied in
        // onBindViewHolder.
        View view = LayoutInflater.from(context).inflate(
                R.layout.single_row_bkash_mini_statement, parent, false);
        return new MiniStatementViewHolder(view);
    }

    class MiniStatementViewHolder extends RecyclerView.ViewHolder {
        TextView dateTv;
        TextView amountTv;
        TextView fromAccountTv;
        TextView bkashNumberTv;
        TextView transIdTv;
        ImageView channelIcon;

        MiniStatementViewHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.date);
            amountTv = itemView.findViewById(R.id.amount);
            fromAccountTv = itemView.findViewById(R.id.from_account);
            bkashNumberTv = itemView.findViewById(R.id.bKash_number);
            transIdTv = itemView.findViewById(R.id.transId);
            channelIcon = itemView.findViewById(R.id.sms_email_channel);
        }
    }
}
