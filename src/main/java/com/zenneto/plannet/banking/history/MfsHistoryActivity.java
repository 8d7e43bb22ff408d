/*
 * Shows a paged history of mobile-money transfers chosen by provider in a spinner. Picking a
 * provider clears the adapter, resets the offset and requests the first five records. The "show
 * more" text requests the next five from the current offset. Each successful response is parsed
 * into the shared transfers list and appended to the adapter by displayTransactions, which
 * advances the offset. displayTransactions also compares the server TOTAL with the adapter's count
 * to decide whether more can be loaded. Tapping a row opens a detail screen with the chosen
 * record's fields.
 */
package com.zenneto.plannet.banking.history;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;

import app.config.AppConfig;
import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.FieldValidator;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.core.ServerRequest;
import crypto.CryptoHelper;
import crypto.KeyExchange;
import session.AccountInfo;
import session.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MfsHistoryActivity extends FragmentActivity implements HistoryItemAdapter.HistoryItemListener {
	private ScrollView sv;
	private ProgressBar pb;
	String token;
	private int dt = 500;
	PreferenceStore ps;
	KeyExchange dh;
	HttpClient dgh;
	CryptoHelper b;
	DialogHelper dhd = new DialogHelper();
	String url;
	AppState gs;
	JSONObject json = null;
	FieldValidator v = new FieldValidator();
	private Spinner sType;
	private Handler handler = new Handler();
	/**
	 * Display label of the selected provider, sent as the "type" extra when a row is opened. It is
	 * set only by the spinner listener.
	 */
	String tType;
	String pRequest = null;
	List<NameValuePair> pParams = new ArrayList<NameValuePair>(20);
	List<NameValuePair> params = new ArrayList<NameValuePair>(20);
	ArrayList<AccountInfo> custAccounts = new ArrayList<AccountInfo>();
	RecyclerView historyRV;
	HistoryItemAdapter adapter;
	/**
	 * offset is the start index for the next page request and grows by five per displayed page.
	 * total holds the server's TOTAL count, which decides whether "show more" stays visible.
	 */
	int offset = 0, total = 0;
	TextView txtShowMore, totalTxn;
	NetworkChecker nc;
	/**
	 * Holds only the most recent page; it is cleared at the start of each successful response and
	 * then appended to the adapter.
	 */
	ArrayList<TransferItem> transfers = new ArrayList<TransferItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_fund_transfer_history);
		AppInitializer.init(this);
		// initViews must run before the setup calls because they use sType, txtShowMore, nc and
		// adapter, all created there.
		initViews();
		setupBackButton();
		setupSpinner();
		setupShowMoreButton();

	}

	/**
	 * Posts offset, limit and transfer type to the fund-transfer list endpoint. The callbacks show
	 * the spinner while loading, fill transfers from the response and restore the list view.
	 */
	private void loadTransactions(final int offsetM, int trnCount, final String iType) {
		// params is a shared field, so it is emptied first or pairs from the previous request
		// would be sent again.
		params.clear();
		params.add(new BasicNameValuePair("trnType", iType));
		params.add(new BasicNameValuePair("offset", String.valueOf(offsetM)));
		params.add(new BasicNameValuePair("limit", String.valueOf(trnCount)));
		url = AppConfig.BASE_URL + "fund_transfer/get_fund_transfer_list";
		new ServerRequest(MfsHistoryActivity.this, url, params, new ServerRequest.RequestCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					transfers.clear();
					JSONObject jsonData = new JSONObject(result);
					// optString yields an empty string for a missing key and the text "null" for a
					// JSON null. In either case total keeps its previous value and the count label
					// is left unchanged.
					if (!jsonData.optString("TOTAL").equals("null") && jsonData.optString("TOTAL").length() > 0) {
						total = Integer.parseInt(jsonData.getString("TOTAL"));
						totalTxn.setVisibility(View.VISIBLE);
						totalTxn.setText("Total No of transaction : "+total);
					}


					// getJSONArray throws when LIST is absent. That exception is caught below, so
					// displayTransactions is skipped for that response.
					if (jsonData.getJSONArray("LIST").length() > 0) {
						JSONArray jArray = jsonData.getJSONArray("LIST");
						int jlength = jArray.length();
						for (int j = 0; j < jlength; j++) {
							// For the listed types the narration is kept as sent. For any other
							// type the receiving bank name is appended on a new line of the
							// remarks.
							if (iType.equals("07") || iType.equals("06") || iType.equals("bkash")|| iType.equals("upay")|| iType.equals("nagad")) {
								transfers.add(new TransferItem(jArray.getJSONObject(j).getString("fromAccNo"),
										jArray.getJSONObject(j).getString("toAccNo"),
										jArray.getJSONObject(j).getString("amount"),
										jArray.getJSONObject(j).getString("transferId"),
										jArray.getJSONObject(j).getString("narration"),
										jArray.getJSONObject(j).getString("creationDtTm"),
										(Boolean) (jArray.getJSONObject(j).getString("isSuccess").equals("Y") ? true
												: false)));
							} else {
								transfers.add(new TransferItem(jArray.getJSONObject(j).getString("fromAccNo"),
										jArray.getJSONObject(j).getString("toAccNo"),
										jArray.getJSONObject(j).getString("amount"),
										jArray.getJSONObject(j).getString("transferId"),
										jArray.getJSONObject(j).getString("narration") + "\nDestination Bank : "
												+ jArray.getJSONObject(j).getString("rcvrBankName"),
										jArray.getJSONObject(j).getString("creationDtTm"),
										(Boolean) (jArray.getJSONObject(j).getString("isSuccess").equals("Y") ? true
												: false)));
							}
						}
					} else {
						historyRV.setVisibility(View.GONE);
					}
					displayTransactions();

				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("prblm", e.getMessage());
				}
			}

			@Override
			public void onStart() {
				// Show loading indicator
				showLoading();
			}

			@Override
			public void onFailure(String errorMessage, String error_code) {
				// Handle Error
				totalTxn.setVisibility(View.GONE);
				// On failure both the count label and "show more" are hidden, so no further page
				// can be requested until a provider is picked again.
				txtShowMore.setVisibility(View.GONE);
				dhd.showAlert(MfsHistoryActivity.this, "Attention!!", errorMessage, "Ok", false,
						TransactionHistoryActivity.class);
			}

			@Override
			public void onFinish() {
				showList();
			}
		});
	}


	/**
	 * The list order fixes the spinner positions: 1, 2 and 3 map to bkash, nagad and upay in both
	 * the selection listener and the show-more handler. Position 0 is a prompt.
	 */
	private void setupSpinner() {
		ArrayList<String> categoryNames = new ArrayList<>();
		categoryNames.add("Select Mfs Type");
		categoryNames.add("Bkash");
		categoryNames.add("Nagad");
		categoryNames.add("Upay");

		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_dropdown_item, categoryNames);
		sType.setAdapter(adapter);
		setupSpinnerListener();
	}

	private void setupShowMoreButton() {
		txtShowMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!nc.isConnected()) {
					Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG)
							.show();
				} else {
					// The page type comes from the spinner position, not from tType. offset was
					// already advanced by the previous displayTransactions call.
					if (sType.getSelectedItemPosition() == 1) {
						loadTransactions(offset, 5, "bkash");
					}else if (sType.getSelectedItemPosition() == 2){
						loadTransactions(offset, 5, "nagad");
					}else if (sType.getSelectedItemPosition() == 3){
						loadTransactions(offset, 5, "upay");
					}
				}
			}
		});
	}

	public void setupBackButton() {
		ImageView imgBack = (ImageView) findViewById(R.id.back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				// initViews stores "1", so while that stored value stays "1" the back arrow always
				// closes the screen. Otherwise it closes only when offline.
				if (ps.getString("buttonAction").equals("1")) {
					MfsHistoryActivity.this.finish();
				} else {
					if (!nc.isConnected()) {
						MfsHistoryActivity.this.finish();
					}
				}
			}
		});
	}

	void showList() {
		pb.setVisibility(View.GONE);
		historyRV.setVisibility(View.VISIBLE);
	}

	public void initViews() {
		dgh = new HttpClient();
		b = new CryptoHelper();
		dh = new KeyExchange();
		ps = new PreferenceStore(this);
		token = ps.getString("token");
		// Writes the flag that the back arrow and onBackPressed read to decide whether leaving is
		// allowed.
		ps.putString("buttonAction", "1");
		gs = AppState.getInstance();
		custAccounts = gs.getAccountList();
		nc = new NetworkChecker(this);
		sv = (ScrollView) findViewById(R.id.scrollView1);
		pb = ((ProgressBar) findViewById(R.id.progressBar));
		sType = (Spinner) findViewById(R.id.fund_transfer_type_spinner);
		historyRV = (RecyclerView) findViewById(R.id.fund_transfer_history_recycler_view);
		txtShowMore = (TextView) findViewById(R.id.txt_show_more);
		totalTxn = findViewById(R.id.transaction_number_tv);
		adapter = new HistoryItemAdapter(this);
	}

	public void setupSpinnerListener() {
		sType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Handle spinner item selection
				if (position == 0) {
					// Default "Select Mfs Type" option hides the list
					historyRV.setVisibility(View.GONE);
					txtShowMore.setVisibility(View.GONE);
					totalTxn.setVisibility(View.GONE);
				} else {
					if (!nc.isConnected()) {
						Toast.makeText(getApplicationContext(), "Please Check your internet connection",
								Toast.LENGTH_LONG).show();
					} else {
						// Execute logic based on selected item
						switch (position) {
							case 1:
								// Clearing the adapter and resetting offset before the first page
								// keeps one provider's records from mixing with another's and
								// restarts paging at index 0.
								adapter.clear();
								offset = 0;
								tType = "bKash";
								loadTransactions(0, 5,"bkash");
								break;
							case 2:
								adapter.clear();
								offset = 0;
								tType = "Nagad";
								loadTransactions(0, 5,"nagad");
								break;
							case 3:
								adapter.clear();
								offset = 0;
								tType = "Upay";
								loadTransactions(0, 5,"upay");
								break;
							default:
								break;
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Nothing to do
			}
		});
	}

	/**
	 * Appends the parsed page to the adapter, attaches the layout manager and adapter, then
	 * advances paging. Example with TOTAL 12: after the first page the adapter holds 5 and 12 > 5
	 * shows "show more". After the second it holds 10 and still shows it. After the third it holds
	 * 12, and 12 > 12 fails, so it is hidden.
	 */
	void displayTransactions() {
		historyRV.setVisibility(View.VISIBLE);
		adapter.addItems(transfers);
		// Notifies five positions starting at offset before offset is advanced, so the range
		// starts at this page's first index.
		adapter.notifyItemRangeInserted(offset, 5);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		historyRV.setLayoutManager(manager);
		historyRV.setItemAnimator(new DefaultItemAnimator());
		historyRV.setHasFixedSize(true);
		historyRV.setAdapter(adapter);

		// The step matches the limit of 5 used by every request here.
		offset += 5;
		if (total > adapter.getItemCount()) {
			txtShowMore.setVisibility(View.VISIBLE);
		} else {
			txtShowMore.setVisibility(View.GONE);
		}
	}

	void showLoading() {
		pb.setVisibility(View.VISIBLE);
		historyRV.setVisibility(View.GONE);
	}

	@Override
	public void onTransactionSelected(TransferItem item) {
		Intent intent = new Intent(getApplicationContext(), FundTransferSucces.class);
		intent.putExtra("MSG", "SUCCESS");
		intent.putExtra("BALANCE", item.amount);
		intent.putExtra("TRANSFER_ID", item.transferId);
		intent.putExtra("BACK_CLASS", "");
		intent.putExtra("FROM_ACCOUNT", item.fromAccount);
		intent.putExtra("TO_ACCOUNT", item.toAccount);
		intent.putExtra("message", "Mfs Transfer History");
		intent.putExtra("transactionRefNo", item.transferId);
		intent.putExtra("from", item.fromAccount);
		intent.putExtra("to", item.toAccount);
		intent.putExtra("isSuccess", "y");
		intent.putExtra("amount", String.valueOf(item.amount));
		intent.putExtra("type", tType);
		intent.putExtra("narration", item.narration);
		intent.putExtra("transactionDate", item.transactionDate);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// With the stored flag at "1" the screen closes. Otherwise it closes only when offline;
		// when online it shows a wait message instead.
		if (ps.getString("buttonAction").equals("1")) {
			MfsHistoryActivity.this.finish();
		} else {
			if (nc.isConnected()) {
				Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG)
						.show();
			} else {
				MfsHistoryActivity.this.finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session refresh runs on resume and, in onUserInteraction, on every key or touch event
		// the activity receives.
		dhd.refreshSession(getApplication());
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		dhd.refreshSession(getApplication());
	}
}
