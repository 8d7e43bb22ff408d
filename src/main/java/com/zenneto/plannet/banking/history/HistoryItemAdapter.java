/*
 * Feeds transfer records into a RecyclerView list. The owning activity appends records with
 * addItems and then announces the new range with loadPage or notifyItemRangeInserted. Each row is
 * inflated from history_transaction_item and filled in onBindViewHolder. Taps on a row go to the
 * HistoryItemListener given at construction.
 */
package com.zenneto.plannet.banking.history;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryItemAdapter extends RecyclerView.Adapter<HistoryItemAdapter.HistoryItemViewHolder> {
	/**
	 * Backing list read by getItemCount and onBindViewHolder. In this class only addItems and
	 * clear change it.
	 */
	List<TransferItem> items = new ArrayList<>();
	private HistoryItemListener listener;

	public HistoryItemAdapter(HistoryItemListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Appends without notifying the RecyclerView, so the caller must follow with a range
	 * notification such as loadPage, or the new rows are not shown.
	 */
	public void addItems(List<TransferItem> itemList) {
		items.addAll(itemList);
	}

	/**
	 * Delegates to addItems, so it also appends to what is already held and sends no notification.
	 */
	public void setItems(List<TransferItem> itemList) {
		addItems(itemList);
	}

	public void clear() {
		// Every position is gone after clearing, so a full data-set change is announced instead of
		// a range.
		items.clear();
		notifyDataSetChanged();
	}

	public void clearItems() {
		clear();
	}

	// Shows the page just added at positionStart.
	public void loadPage(int positionStart, int itemCount) {
		notifyItemRangeInserted(positionStart, itemCount);
	}

	@NonNull
	@Override
	public HistoryItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_transaction_item, parent, false);
		return new HistoryItemViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull HistoryItemViewHolder holder, final int position) {
		// Both the status word and its text color depend on isSuccess(), and both branches set
		// them because holders are reused across rows.
		if (items.get(position).isSuccess()) {
			holder.statusText.setText("Success");
			holder.statusText.setTextColor(Color.parseColor("#008000"));
		} else {
			holder.statusText.setText("Failed");
			holder.statusText.setTextColor(Color.parseColor("#FF0000"));
		}
		holder.sourceAccText.setText(items.get(position).getSourceAccount());
		holder.destAccText.setText(items.get(position).getDestinationAccount());
		holder.balanceText.setText(items.get(position).getBalance());
		holder.remarksText.setText("Remarks: " + items.get(position).getRemarks());
		// An empty transaction ID hides the ID row. Visibility is set in both branches so a
		// recycled holder does not keep the previous row's GONE state.
		if (items.get(position).getTransactionId().equals("")) {
			holder.trnIdText.setVisibility(View.GONE);
		} else {
			holder.trnIdText.setVisibility(View.VISIBLE);
			holder.trnIdText.setText("Trn.ID: " + items.get(position).getTransactionId());
		}
		holder.transDateText.setText(items.get(position).getTransactionDate());

		// The listener captures the position bound here and passes the item at that index to the
		// HistoryItemListener.
		holder.parentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTransactionSelected(items.get(position));
			}
		});
	}

	public interface HistoryItemListener {
		void onTransactionSelected(TransferItem item);
	}

	/**
	 * Looks each child view up once per holder, so binding does not search the view tree again for
	 * every row.
	 */
	public class HistoryItemViewHolder extends RecyclerView.ViewHolder {
		TextView statusText, sourceAccText, destAccText, transDateText, balanceText, remarksText, trnIdText;
		LinearLayout parentView;

		public HistoryItemViewHolder(@NonNull View itemView) {
			super(itemView);
			statusText = itemView.findViewById(R.id.success);
			sourceAccText = itemView.findViewById(R.id.source_acc);
			destAccText = itemView.findViewById(R.id.des_acc);
			transDateText = itemView.findViewById(R.id.trans_date);
			balanceText = itemView.findViewById(R.id.trans_balance);
			remarksText = itemView.findViewById(R.id.remarks);
			trnIdText = itemView.findViewById(R.id.tran_id);
			parentView = itemView.findViewById(R.id.historyParentView);
		}
	}
}
