/*
 * Shows a bill payment history in pages of five rows for a bill type picked from a spinner,
 * loading each page from the server and handing it to a RecyclerView adapter. onCreate builds
 * helpers and finds views in initViews, then wires the back button, the spinner and the "show
 * more" text. Choosing a type clears the adapter, resets offset and requests the first page. The
 * response fills transfers, and displayTransfers passes it to the adapter and advances offset. The
 * shared fields offset, totalCount, transfers and paymentType link these steps, and a tapped row
 * opens a summary screen built from its fields.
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

/**
 *  Bill payment history for the user, listed per bill type
 *
 */
public class BillPaymentHistoryActivity extends FragmentActivity implements HistoryItemAdapter.HistoryItemListener {

/**
 * Shared AppState instance; initViews also takes the accounts list from it.
 */
AppState userSession;
PreferenceStore preferences;
String requestUrl;
KeyExchange analytics ;
CryptoHelper storageHelper ;
DialogHelper dialogHelper = new DialogHelper();
FieldValidator fieldValidator ;
String token ;
String pendingBillType = null;
private int refreshDelay = 500 ;
JSONObject lastResponse = null;
HttpClient jsonHelper = new HttpClient();
private Handler handler = new Handler();
private ScrollView scrollView;
TextView transactionCountText; 
private ProgressBar progressBar;
NetworkChecker networkChecker;

Spinner billTypeSpinner;

RecyclerView historyRecycler ;
HistoryItemAdapter historyAdapter ;
TextView showMoreText;

    List<NameValuePair> pendingParams = new ArrayList<>(20) ;
    //list to submit params to server.
    List<NameValuePair> requestParams = new ArrayList<>(20) ;

ArrayList<AccountInfo> accounts = new ArrayList<>();

/**
 * Offset of the next page to request. It goes back to 0 when a new bill type is chosen and grows
 * by 5 on each displayed page, so after two pages it is 10.
 */
int offset = 0 ;
/**
 * Last total reported by the server in "TOTAL". It keeps its previous value when a response has no
 * usable TOTAL, and displayTransfers compares it with the adapter's item count.
 */
int totalCount = 0;
/**
 * Label of the chosen bill type, such as "DESCO_Payment". It is passed as the "type" extra when a
 * row is opened.
 */
String paymentType;

/**
 * initViews must run before the setup calls, because they use the views and networkChecker that it
 * assigns.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_bill_payment_history);
	AppInitializer.initialize(this);
	initViews();
	setupBackButton();
	setupBillTypeSpinner();
	setupShowMoreListener();
}

@Override
protected void onResume() {
    super.onResume();
    // Restarts the DialogHelper session timer each time the screen comes back to the front;
    // onUserInteraction does the same on each touch.
    dialogHelper.resetSessionTimer(getApplication());
}

@Override
public void onUserInteraction(){
    super.onUserInteraction();
    dialogHelper.resetSessionTimer(getApplication());
}



/**
 * Posts trnType, offset (page) and limit (sizePerPage) to the fund transfer list endpoint. The
 * shared requestParams list is cleared first so that pairs from an earlier call are not sent
 * again.
 */
private void loadFundTransfers(final int page, final int sizePerPage, final String trnType) {

		requestParams.clear() ;
		requestParams.add(new BasicNameValuePair("trnType", trnType)) ;
		requestParams.add(new BasicNameValuePair("offset", String.valueOf(page)));
		requestParams.add(new BasicNameValuePair("limit", String.valueOf(sizePerPage)));
		requestUrl = AppConfig.BASE_URL+"fund_transfer/get_fund_transfer_list";

	    new ServerRequest(this, requestUrl, requestParams, new ServerRequest.RequestCallback() {
	  		
			@Override
			public void onSuccess(String response) {
				try {
					// Only the rows of this response are kept in transfers.
					transfers.clear() ;
					JSONObject json = new JSONObject(response);

					// TOTAL is used only when it is present and not the literal "null". optString
					// returns "" for a missing key, which the length check skips.
					if (!json.optString("TOTAL").equals("null") && json.optString("TOTAL").length() > 0) {
						totalCount = Integer.parseInt(json.getString("TOTAL"));
                        transactionCountText.setVisibility(View.VISIBLE);
                        transactionCountText.setText("Total No of transaction : " + totalCount);
					}

					// An empty LIST hides the recycler. A missing LIST throws JSONException, so
					// the catch runs and displayTransfers is skipped.
					if (json.getJSONArray("LIST").length()>0) {
						JSONArray jsonArray = json.getJSONArray("LIST");

						int len = jsonArray.length() ;

						for(int i = 0 ; i < len ; i++){
							// Each JSON row becomes one TransferItem. isSuccess is true only for
							// the exact string "Y".
							transfers.add(new TransferItem(jsonArray.getJSONObject(i)
									.getString("fromAccNo"), jsonArray
									.getJSONObject(i).getString("toAccNo"),
									jsonArray.getJSONObject(i).getString("amount"),
									jsonArray.getJSONObject(i).getString("transferId"),
									jsonArray
											.getJSONObject(i)
											.getString(
													"narration"),
									jsonArray.getJSONObject(i).getString(
											"creationDtTm"),jsonArray.getJSONObject(i)
									.getString("isSuccess").equals("Y")));


						}
					}
					else{ historyRecycler.setVisibility(View.GONE); }

					displayTransfers();
					
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("prblm", e.getMessage());
				}			
			}
			
			@Override
			public void onFailure(String errorMessage, String errorCode) {
				// On failure the count and "show more" are hidden before the alert is shown.
				transactionCountText.setVisibility(View.GONE);
				showMoreText.setVisibility(View.GONE);
				dialogHelper.showAlertDialog(BillPaymentHistoryActivity.this, "Attention!!", errorMessage, "Ok", false, TransactionHistoryActivity.class) ;
			}

			@Override
			public void onStart() {
				// onStart and onFinish bracket the request with showProgress and hideProgress.
				showProgress();
			}
			
			@Override
			public void onFinish() {
				hideProgress();
			}
	    });

	}

	/**
	 * Position 0 is a placeholder, and positions 1 to 6 are bill types. This order must match the
	 * index-based mappings in setupShowMoreListener and setupSpinnerListener.
	 */
	private void setupBillTypeSpinner() {
		ArrayList<String> spinnerList = new ArrayList<>();
		spinnerList.add("Select Bill Type");
		spinnerList.add("Desco");
		spinnerList.add("Dpdc");
		spinnerList.add("Wasa");
		spinnerList.add("Akash");
		spinnerList.add("Nesco");
        spinnerList.add("Reb");
		ArrayAdapter<String> adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item, spinnerList);
        billTypeSpinner.setAdapter(adapter);
		setupSpinnerListener();
	}



	private void setupShowMoreListener() {
		showMoreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!networkChecker.isConnected()) {
					Toast.makeText(getApplicationContext(),
							"Please Check your internet connection",
							Toast.LENGTH_LONG).show();
				}
				else {
					// The position indexes the array of server keys, so position 4 gives
					// "akash_dth". Position 0 sends nothing. The current offset is passed, so this
					// fetches the next page.
					int spinnerPos = billTypeSpinner.getSelectedItemPosition();
					if(spinnerPos > 0)
						loadFundTransfers(offset,5, new String[]{"", "desco", "dpdc", "wasa", "akash_dth", "nesco", "reb"}[spinnerPos]);
				}
			}
		});
	}

	public void setupBackButton(){
        ImageView btnBackToHome = (ImageView)findViewById(R.id.back);
         btnBackToHome.setOnClickListener(new View.OnClickListener() {
        	 @Override
        	 @SuppressLint("InlinedApi")
        	 public void onClick(View v) {

        	 // Back finishes only when "buttonAction" is "1" (initViews sets it) or the device is
        	 // offline. Otherwise the click does nothing.
        	 if(preferences.getString("buttonAction").equals("1") || !networkChecker.isConnected())
        	   finish();
         }
          });
     }
	
	/**
	 * Always makes the recycler visible again, whatever the response held.
	 */
	void hideProgress(){
		progressBar.setVisibility(View.GONE);
		historyRecycler.setVisibility(View.VISIBLE);
	}
	
/**
 * Reads the stored token and sets "buttonAction" to "1", which lets both back paths close the
 * screen.
 */
public void initViews(){
	
	fieldValidator = new FieldValidator();
	analytics = new KeyExchange();
	storageHelper = new CryptoHelper();
	preferences = new PreferenceStore(this);
	token = preferences.getString("token");
    preferences.putString("buttonAction", "1");
    userSession = AppState.getInstance();
    accounts = userSession.getAccountList();
	networkChecker = new NetworkChecker(this);
	scrollView = (ScrollView) findViewById(R.id.scrollView1);

	progressBar = (ProgressBar)findViewById(R.id.progressBar);
	billTypeSpinner = (Spinner)findViewById(R.id.fund_transfer_type_spinner);
	historyRecycler = (RecyclerView)findViewById(R.id.fund_transfer_history_recycler_view);
	showMoreText = (TextView)findViewById(R.id.txt_show_more);
	transactionCountText = (TextView)findViewById(R.id.transaction_number_tv);
	// The adapter gets this activity as its HistoryItemAdapter.HistoryItemListener, so a row tap
	// reaches onTransactionSelected.
	historyAdapter = new HistoryItemAdapter(this);

	}
	public void setupSpinnerListener(){
			billTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

					// The placeholder hides the list, the count and "show more" without any
					// request.
					if (i == 0) {/*spinner select nothing*/
						historyRecycler.setVisibility(View.GONE);
						showMoreText.setVisibility(View.GONE);
                        transactionCountText.setVisibility(View.GONE);
					}
					else{

						// When offline only a toast is shown. The adapter, offset and paymentType
						// stay as they were.
						if (!networkChecker.isConnected()) {
							Toast.makeText(getApplicationContext(),
									"Please Check your internet connection",
									Toast.LENGTH_LONG).show();
						}
						else {//internet is on
							// Each branch clears the adapter, resets offset and sets two values:
							// paymentType for the summary screen and type as the server key. For
							// example, i == 5 gives "nesco_payment" and "nesco".
							String type = "";
							if(i==1){//desco
								historyAdapter.clearItems();
								offset = 0;
								paymentType ="DESCO_Payment";
								type = "desco";
							}
							else if(i==2){//dpdc
								historyAdapter.clearItems();
								offset = 0;
								paymentType ="DPDC_Payment";
								type = "dpdc";
							}
							else if(i==3){//wasa
								historyAdapter.clearItems();
								offset = 0;
								paymentType ="WASA_Payment";
								type = "wasa";
							}
							else if(i==4){//akash
								historyAdapter.clearItems();
								offset = 0;
								paymentType ="akash_payment";
								type = "akash_dth";
							}
							else if(i==5){//nesco
								historyAdapter.clearItems();
								offset = 0;
								paymentType ="nesco_payment";
								type = "nesco";
							}
							else if(i==6){//reb
								historyAdapter.clearItems();
								offset = 0;
								paymentType ="Reb_payment";
								type = "reb";
							}
							else {
								// Positions beyond 6 are ignored.
								return;
							}

							// The first page of a new type always starts at offset 0 with five
							// rows.
							loadFundTransfers(0, 5, type);

						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
		}

		/**
		 * Holds the rows of the latest response: onSuccess fills it and displayTransfers reads it.
		 */
		ArrayList<TransferItem> transfers = new ArrayList<>();
	
		void displayTransfers() {

			historyRecycler.setVisibility(View.VISIBLE);

			// The inserted range is announced at the current offset before offset is advanced. For
			// example, the second page reports positions 5 to 9.
			historyAdapter.setItems(transfers);
			historyAdapter.notifyItemRangeInserted(offset, 5);
			// A new layout manager, animator and adapter binding are set on every page.
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			historyRecycler.setLayoutManager(layoutManager);
			historyRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
			historyRecycler.setHasFixedSize(true);
			historyRecycler.setAdapter(historyAdapter);
			// Advances by 5 whatever number of rows came back, so offset stays in step with the
			// requested pages.
			offset += 5;

			// "Show more" stays visible while the adapter holds fewer items than totalCount. With
			// totalCount 12 it shows at 5 and 10 items and hides at 15.
			if (historyAdapter.getItemCount() >= totalCount) {
				showMoreText.setVisibility(View.GONE);
			} else {
				showMoreText.setVisibility(View.VISIBLE);
			}


		}
	
		/**
		 * The recycler is hidden while the progress bar shows, and hideProgress reverses both.
		 */
		void showProgress(){
			progressBar.setVisibility(View.VISIBLE);
			historyRecycler.setVisibility(View.GONE);
		}

	@Override
	public void onTransactionSelected(TransferItem transaction) {
		// The summary screen gets the row's amount, transfer id, accounts, narration and date.
		// Some of them go under two keys, such as TRANSFER_ID and transactionRefNo.
		Intent successSummary = new Intent(getApplicationContext(),	FundTransferSucces.class);
		successSummary.putExtra("MSG", "SUCCESS");
		successSummary.putExtra("BALANCE", transaction.amount);
		successSummary.putExtra("TRANSFER_ID",
				transaction.transferId);
		successSummary.putExtra("BACK_CLASS", "");
		successSummary.putExtra("FROM_ACCOUNT", transaction.fromAccount);
		successSummary.putExtra("TO_ACCOUNT", transaction.toAccount);
		successSummary.putExtra("message", "Fund Transfer History");
		successSummary.putExtra("transactionRefNo", transaction.transferId);
		successSummary.putExtra("from", transaction.fromAccount);
		successSummary.putExtra("to", transaction.toAccount);
		// "isSuccess" is sent as "y" for every row.
		successSummary.putExtra("isSuccess", "y");
		successSummary.putExtra("amount", String.valueOf(transaction.amount));

		// Uses the label of the bill type selected at tap time.
		successSummary.putExtra("type", paymentType);

		successSummary.putExtra("narration", transaction.narration);
		successSummary.putExtra("transactionDate", transaction.transactionDate);
		startActivity(successSummary);
	}

	@Override
	    public void onBackPressed() {

	 	   // Same rule as the back button. Here a blocked back press shows a toast asking the user
	 	   // to wait.
	 	   if(preferences.getString("buttonAction").equals("1") || !networkChecker.isConnected())
	 		   finish();
	 	   else{ 
	 		    Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show(); 
	 	   }
	    }
}
