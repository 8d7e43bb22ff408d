package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import java.util.List;

import model.CardStatement;

/** A credit card's statement (AccountNumberActivity's statement dialog for cards), one purchase per row. */
public class CardStatementAdapter extends RecyclerView.Adapter<CardStatementAdapter.CardStatementViewHolder> {
    private List<CardStatement> items;

    public CardStatementAdapter(List<CardStatement> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CardStatementViewHolder holder, int position) {
        CardStatement item = items.get(position);
        holder.firstTv.setText("Date :   " + item.getTranTime());
        holder.secondTv.setText("Card No :   " + item.getPan());
        holder.thirdTv.setText("Amount :   " + item.getAmount() + " " + item.getCurrency());
        holder.fourthTv.setText("Merchant :   " + item.getTermName());
        holder.fifthTv.setText("Location :   " + item.getTermLocation());

        holder.sixthTv.setVisibility(View.GONE);
    }

    @Override
    public CardStatementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transaction, parent, false);
        return new CardStatementViewHolder(view);
    }

    public class CardStatementViewHolder extends RecyclerView.ViewHolder {
        private TextView firstTv, secondTv, thirdTv, fourthTv, fifthTv, sixthTv;

        public CardStatementViewHolder(View itemView) {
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
