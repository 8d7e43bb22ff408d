package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import java.util.ArrayList;

import app.model.MiniStatement;

/**
 * The standing-instruction history (StandingInstructionHistoryActivity): one instruction per row; a tap hands
 * the row's position and instruction id to the listener (which offers to stop it).
 */
public class BranchSpinnerAdapter extends RecyclerView.Adapter<BranchSpinnerAdapter.InstructionViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String name);
    }

    private ArrayList<MiniStatement> items;
    private Context context;
    private OnItemClickListener listener;

    public BranchSpinnerAdapter(ArrayList<MiniStatement> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(InstructionViewHolder holder, int position) {
        MiniStatement item = items.get(position);
        holder.firstTv.setText("Start Date :   " + item.getStartPayDate());
        holder.secondTv.setText("Amount :   BDT " + item.getInstAmount());
        holder.thirdTv.setText("From Account :   " + item.getFromAcc());
        holder.fourthTv.setText("To Account :   " + item.getBenfAccNo());
        holder.fifthTv.setText("Reference No :   " + item.getRefNumber());
        holder.sixthTv.setText("Status :   " + item.getStatus());
    }

    @Override
    public InstructionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_transaction, parent, false);
        return new InstructionViewHolder(view);
    }

    class InstructionViewHolder extends RecyclerView.ViewHolder {
        TextView firstTv, secondTv, thirdTv, fourthTv, fifthTv, sixthTv;

        InstructionViewHolder(View itemView) {
            super(itemView);
            firstTv = itemView.findViewById(R.id.first_tv);
            secondTv = itemView.findViewById(R.id.second_tv);
            thirdTv = itemView.findViewById(R.id.third_tv);
            fourthTv = itemView.findViewById(R.id.fourth_tv);
            fifthTv = itemView.findViewById(R.id.fifth_tv);
            sixthTv = itemView.findViewById(R.id.sixth_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    listener.onItemClick(view, position, items.get(position).getSiId());
                }
            });
        }
    }
}
