package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import java.util.ArrayList;

import app.model.StatementItem;

/** The QR payment history (QRStatementActivity): one payment per row; a tap hands the payment to the listener. */
public class StatementAdapter extends RecyclerView.Adapter<StatementAdapter.StatementViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(StatementItem item);
    }

    private ArrayList<StatementItem> items;
    private Context context;
    private OnItemClickListener listener;

    public StatementAdapter(ArrayList<StatementItem> items, Context context, OnItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(StatementViewHolder holder, int position) {
        final StatementItem item = items.get(position);
        holder.statusText.setText("Success");
        holder.statusText.setTextColor(Color.parseColor("#008000"));
        holder.sourceAccText.setText(item.getFromAccount());
        holder.destAccText.setText(item.getMerchantName());
        holder.transDateText.setText(item.getCreationDtTm());
        holder.balanceText.setText("BDT " + item.getAmount());
        holder.remarksText.setText("Remarks: " + item.getNarration());
        holder.trnIdText.setText("Trn.ID: " + item.getTransferId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public StatementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.history_transaction_item, parent, false);
        return new StatementViewHolder(view);
    }

    class StatementViewHolder extends RecyclerView.ViewHolder {
        TextView statusText, sourceAccText, destAccText, transDateText, balanceText, remarksText, trnIdText;

        StatementViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.success);
            sourceAccText = itemView.findViewById(R.id.source_acc);
            destAccText = itemView.findViewById(R.id.des_acc);
            transDateText = itemView.findViewById(R.id.trans_date);
            balanceText = itemView.findViewById(R.id.trans_balance);
            remarksText = itemView.findViewById(R.id.remarks);
            trnIdText = itemView.findViewById(R.id.tran_id);
        }
    }
}
