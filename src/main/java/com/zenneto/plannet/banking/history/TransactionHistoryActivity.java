/*
 * Presents a three-entry menu of history screens and opens the chosen one. MenuAdapter reports the
 * tapped position, which openHistoryScreen maps to the fund-transfer, bill-payment or mobile-money
 * history activity. Both the back arrow and the system back start EBLSKYActivity and close this
 * screen. Session refresh runs on resume and on each user interaction.
 */
package com.zenneto.plannet.banking.history;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import core.DialogHelper;
import app.ui.adapter.MenuAdapter;
import session.PreferenceStore;

import java.util.ArrayList;

public class TransactionHistoryActivity extends FragmentActivity {
	private RecyclerView menuRecyclerView;
	ArrayList<String> menuItems;
	PreferenceStore prefs;
	DialogHelper sessionTimer = new DialogHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fund_transfer_activity);
		initViews();
		setupBackButton();
	}

	/**
	 * Positions follow the order of menuItems in initViews. Reordering either one without the
	 * other opens the wrong screen.
	 */
	private void openHistoryScreen(int menuPosition) {
        Intent intent;
        switch (menuPosition) {
            case 0:
                intent = new Intent(this, FundTransferHistoryActivity.class);
                break;
            case 1:
                intent = new Intent(this, BillPaymentHistoryActivity.class);
                break;
            case 2:
                intent = new Intent(this, MfsHistoryActivity.class);
                break;
            // Any other position returns early, so no intent is started and the null intent is
            // never used.
            default:
                return;
        }
		startActivity(intent);
	}

	public void setupBackButton() {
		ImageView imgBack = findViewById(R.id.back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				// Starts the home activity and then finishes this one, so this menu does not stay
				// on the back stack.
				Intent i = new Intent(TransactionHistoryActivity.this, EBLSKYActivity.class);
				startActivity(i);
				TransactionHistoryActivity.this.finish();
			}
		});
	}

	/**
	 * The three labels are added in the same order openHistoryScreen expects: 0 fund transfer, 1
	 * bill payment, 2 mobile money.
	 */
	public void initViews() {
		prefs = new PreferenceStore(this);
		TextView menuTitle = findViewById(R.id.header);
		menuTitle.setText("Transaction History");
		menuItems = new ArrayList<>();
		menuRecyclerView = (RecyclerView) findViewById(R.id.menuItemRV);
		menuItems.add("Fund Transfer History");
		menuItems.add("Bill Payment History");
		menuItems.add("Mfs Payment History");
		MenuAdapter adapter = new MenuAdapter(menuItems, this, new MenuAdapter.MenuItemListener() {
			@Override
			public void onItemClick(int position) {
				openHistoryScreen(position);
			}
		});
		menuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		menuRecyclerView.setAdapter(adapter);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {
		// Repeats the back-arrow behavior so the system back also returns to EBLSKYActivity
		// instead of the previous screen.
		Intent i = new Intent(TransactionHistoryActivity.this, EBLSKYActivity.class);
		startActivity(i);
		TransactionHistoryActivity.this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sessionTimer.refreshSession(getApplication());

	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Called for every key or touch event the activity receives, so the session is refreshed
		// while the user keeps interacting.
		sessionTimer.refreshSession(getApplication());
	}
}
