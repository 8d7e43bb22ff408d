/*
 * Shows a paged list of the user's fund transfers, filtered by a transfer type picked from a
 * spinner. Picking a type clears the adapter, resets offset and calls fetchTransferHistory, which
 * posts a type code, the offset and a page size of 5 to the server. The success callback turns the
 * JSON LIST into TransferItem objects, and displayTransferList appends them and moves offset on by
 * 5. The "show more" text repeats the fetch for the current spinner position at the new offset.
 * Tapping an item opens FundTransferSucces with that item's details.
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

public class FundTransferHistoryActivity extends FragmentActivity implements HistoryItemAdapter.HistoryItemListener {
    private int retryDelay = 500;
    HttpClient httpClient;
    CryptoHelper cryptoHelper;
    KeyExchange keyExchange;
    PreferenceStore preferences;
    String token;
    AppState userSession;
    NetworkChecker networkChecker;
    JSONObject lastResponse = null;
    DialogHelper dialogHelper;
    private Handler handler;
    String pendingPaymentMessage;
    List<NameValuePair> pendingParams;
    List<NameValuePair> requestParams;
    ArrayList<AccountInfo> accounts;
    FieldValidator fieldValidator;
    private ScrollView scrollView;
    private ProgressBar progressBar;
    private Spinner transferTypeSpinner;
    RecyclerView historyRecyclerView;
    TextView transactionCountText;
    HistoryItemAdapter historyAdapter;
    /**
     * Start row of the next page request. Each new spinner choice sets it to 0, and each displayed
     * page raises it by 5, so "show more" then asks for rows 5, 10, 15 and so on.
     */
    int offset;
    /**
     * Server-reported TOTAL. It is only overwritten when the response carries a non-empty value
     * other than "null", so a response without one keeps the earlier count.
     */
    int totalCount;
    /**
     * Holds only the items of the latest response, because each success callback clears it first;
     * the adapter is what builds up the pages.
     */
    ArrayList<TransferItem> transferItems;
    String transferListUrl;
    /**
     * Label set by the spinner listener. fetchTransferHistory reads it to choose a
     * transactionCategory, and it is sent as the "type" extra when an item is opened.
     */
    String transferType;
    TextView showMoreText;
    public FundTransferHistoryActivity() {
        this.dialogHelper = new DialogHelper();
        this.fieldValidator = new FieldValidator();
        this.handler = new Handler();
        this.pendingPaymentMessage = null;
        this.pendingParams = new ArrayList<>(20);
        this.requestParams = new ArrayList<>(20);
        this.accounts = new ArrayList<>();
        this.offset = 0;
        this.totalCount = 0;
        this.transferItems = new ArrayList<>();
    }
    /**
     * Rebuilds the shared requestParams on every call. transferType must already be set, since it
     * is dereferenced here. Example: spinner position 2 sends trnType "", offset 0, limit 5 and
     * transactionCategory "card_to_account".
     */
    private void fetchTransferHistory(int offset, int limit, final String transactionType) {
        requestParams.clear();
        requestParams.add(new BasicNameValuePair("trnType", transactionType));
        requestParams.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        requestParams.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        if (transferType.equals("Acme Card to Account Transfer")) {
            requestParams.add(new BasicNameValuePair("transactionCategory", "card_to_account"));
        } else if (transferType.equals("Acme Account To Card Transfer")) {
            requestParams.add(new BasicNameValuePair("transactionCategory", "account_to_card"));
        }
        transferListUrl = AppConfig.baseUrl + "fund_transfer/get_fund_transfer_list";

        // onStart shows the progress bar and hides the list; onFinish hides the progress bar and
        // shows the list again.
        new ServerRequest(this, transferListUrl, requestParams, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                 try {
                    // Clearing here keeps transferItems to this one page; earlier pages stay in
                    // the adapter.
                    transferItems.clear();
                    JSONObject json = new JSONObject(response);
                    // optString gives "" for a missing key and the text "null" for a JSON null, so
                    // both checks are needed before the value is parsed.
                    if ((!json.optString("TOTAL").equals("null")) && (json.optString("TOTAL").length() > 0)) {
                        totalCount = Integer.parseInt(json.getString("TOTAL"));
                        transactionCountText.setVisibility(View.VISIBLE);
                        transactionCountText.setText("Total No of transaction : " + totalCount);
                    }
                    // getJSONArray throws JSONException when LIST is absent; the catch below then
                    // skips displayTransferList, so offset does not advance.
                    if (json.getJSONArray("LIST").length() > 0) {
                        JSONArray listArray = json.getJSONArray("LIST");
                        int count = listArray.length();
                        for (int i = 0; i < count; ++i) {
                            // Only the listed types are read without the receiver bank fields
                            if (!transactionType.equals("07") && !transactionType.equals("06") && !transactionType.equals("bkash") && !transactionType.equals("upay") && !transactionType.equals("nagad")) {
                                // Codes "ibft", "08", "12" and "" (the card transfers) use the
                                // longer constructor, which also reads rcvrBankName, rcvrName and
                                // rcvrRtNo. A missing key throws and drops the whole page.
                                // isSuccess counts as true only for an exact "Y".
                                transferItems.add(new TransferItem(listArray.getJSONObject(i).getString("fromAccNo"), listArray.getJSONObject(i).getString("toAccNo"), listArray.getJSONObject(i).getString("amount"), listArray.getJSONObject(i).getString("transferId"), listArray.getJSONObject(i).getString("narration"), listArray.getJSONObject(i).getString("creationDtTm"), Boolean.valueOf(listArray.getJSONObject(i).getString("isSuccess").equals("Y")), listArray.getJSONObject(i).getString("rcvrBankName"), listArray.getJSONObject(i).getString("rcvrName"), listArray.getJSONObject(i).getString("rcvrRtNo")));
                            } else {
                                transferItems.add(new TransferItem(listArray.getJSONObject(i).getString("fromAccNo"), listArray.getJSONObject(i).getString("toAccNo"), listArray.getJSONObject(i).getString("amount"), listArray.getJSONObject(i).getString("transferId"), listArray.getJSONObject(i).getString("narration"), listArray.getJSONObject(i).getString("creationDtTm"), Boolean.valueOf(listArray.getJSONObject(i).getString("isSuccess").equals("Y"))));
                            }
                        }
                    } else {
                        historyRecyclerView.setVisibility(View.GONE);
                    }
                    // Runs for empty pages too, so offset still moves on by 5 and the "show more"
                    // visibility is worked out again.
                    displayTransferList();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("prblm",e.getMessage());
                }
            }

            @Override
            public void onFailure(String message, String responseCode) {
                // On failure the count and "show more" are hidden. The dialog gets
                // TransactionHistoryActivity.class along with the server's message.
                transactionCountText.setVisibility(View.GONE);
                showMoreText.setVisibility(View.GONE);
                dialogHelper.showDialog(FundTransferHistoryActivity.this, "Attention!!", message, "Ok", Boolean.FALSE, TransactionHistoryActivity.class);
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                showContent();
            }
        });
    }

    /**
     * The order of these entries matters. setupSpinnerListener and setupShowMoreListener map
     * positions 1 to 7 to type codes by index, so adding or reordering entries means editing both.
     * Position 0 is a placeholder that loads nothing.
     */
    private void setupTransferTypeSpinner() {
        ArrayList<String> transferOptions = new ArrayList<>();
        transferOptions.add("Select Transfer Type");
        transferOptions.add("Acme Account to Account Transfer");
        transferOptions.add("Acme Card to Account Transfer");
        transferOptions.add("Acme Account To Card Transfer");
        transferOptions.add("Own Account Transfer");
        transferOptions.add("NPSB Fund Transfer");
        transferOptions.add("Other Bank Fund Transfer(BEFTN)");
        transferOptions.add("Other Bank Fund Transfer(RTGS)");

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, transferOptions);
        transferTypeSpinner.setAdapter(spinnerAdapter);
        // The listener is attached after the adapter, so the spinner's first selection of position
        // 0 reaches it and hides the list, count and "show more".
        setupSpinnerListener();
    }

    /**
     * Uses the current offset and does not clear the adapter, so each tap appends the next page.
     * Positions 2 and 3 both send an empty code and differ only by the category that transferType
     * adds. With position 0 selected, nothing is fetched.
     */
    private void setupShowMoreListener() {
        showMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!networkChecker.isConnected()) {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                    return;
                }
                if (transferTypeSpinner.getSelectedItemPosition() == 1) {
                    fetchTransferHistory(offset, 5, "07");
                } else if (transferTypeSpinner.getSelectedItemPosition() == 2 || transferTypeSpinner.getSelectedItemPosition() == 3) {
                    fetchTransferHistory(offset, 5, "");
                } else if (transferTypeSpinner.getSelectedItemPosition() == 4) {
                    fetchTransferHistory(offset, 5, "06");
                } else if (transferTypeSpinner.getSelectedItemPosition() == 5) {
                    fetchTransferHistory(offset, 5, "ibft");
                } else if (transferTypeSpinner.getSelectedItemPosition() == 6) {
                    fetchTransferHistory(offset, 5, "08");
                } else if (transferTypeSpinner.getSelectedItemPosition() == 7) {
                    fetchTransferHistory(offset, 5, "12");
                }
            }
        });
    }
    /**
     * The back arrow closes the screen only when the buttonAction preference is "1" or the device
     * is offline. Otherwise the tap is ignored without a message, unlike onBackPressed. initViews
     * writes "1" on every create.
     */
    public void setupBackButton() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"InlinedApi"})
            @Override
            public void onClick(View view) {
                if (preferences.getValue("buttonAction").equals("1") || !networkChecker.isConnected()) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back arrow, but when it blocks closing the user gets a toast.
        if (preferences.getValue("buttonAction").equals("1") || !networkChecker.isConnected()) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * initViews must run before the three setup calls, since they use the views and the
     * networkChecker it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fund_transfer_history);
        AppInitializer.initialize(this);
        initViews();
        setupBackButton();
        setupTransferTypeSpinner();
        setupShowMoreListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches the dialog helper to the application each time the activity returns to the
        // foreground; onUserInteraction below does the same on every touch or key.
        dialogHelper.attach(getApplication());
    }

    void showContent() {
        progressBar.setVisibility(View.GONE);
        historyRecyclerView.setVisibility(View.VISIBLE);
    }

    public void initViews() {
        this.httpClient = new HttpClient();
        this.cryptoHelper = new CryptoHelper();
        this.keyExchange = new KeyExchange();
        this.preferences = new PreferenceStore(this);
        // The token, crypto helpers and account list are set here, but this activity does not read
        // them again.
        this.token = this.preferences.getValue("token");
        this.preferences.putValue("buttonAction", "1");
        this.userSession = AppState.getInstance();
        this.accounts = this.userSession.getAccountList();
        this.networkChecker = new NetworkChecker(this);
        this.scrollView = (ScrollView) findViewById(R.id.scrollView1);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.transferTypeSpinner = (Spinner) findViewById(R.id.fund_transfer_type_spinner);
        this.historyRecyclerView = (RecyclerView) findViewById(R.id.fund_transfer_history_recycler_view);
        this.showMoreText = (TextView) findViewById(R.id.txt_show_more);
        this.transactionCountText = (TextView) findViewById(R.id.transaction_number_tv);
        // The activity implements HistoryItemListener and is passed in, so item taps arrive at
        // onTransactionSelected.
        this.historyAdapter = new HistoryItemAdapter(this);
    }

    /**
     * Two if-chains run in sequence. The first handles the placeholder, the offline case (which
     * returns before the second chain) and positions 1 to 3. The second handles positions 4 to 7.
     * Position 0 matches nothing in the second chain.
     */
    public void setupSpinnerListener() {
        transferTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    historyRecyclerView.setVisibility(View.GONE);
                    showMoreText.setVisibility(View.GONE);
                    transactionCountText.setVisibility(View.GONE);
                } else if (!networkChecker.isConnected()) {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                    return;
                } else if (position == 1) {
                    // Each branch clears the adapter and zeroes offset before fetching, so a new
                    // type starts from an empty list. transferType is set before the call because
                    // fetchTransferHistory reads it.
                    historyAdapter.clear();
                    offset = 0;
                    transferType = "Acme Account to Account Transfer";
                    fetchTransferHistory(0, 5, "07");
                } else if (position == 2) {
                    historyAdapter.clear();
                    offset = 0;
                    transferType = "Acme Card to Account Transfer";
                    fetchTransferHistory(0, 5, "");
                } else if (position == 3) {
                    historyAdapter.clear();
                    offset = 0;
                    transferType = "Acme Account To Card Transfer";
                    fetchTransferHistory(0, 5, "");
                }
                // Runs after the first chain has handled positions 0 to 3; position 0 matches none
                // of these branches.
                if (position == 4) {
                    historyAdapter.clear();
                    offset = 0;
                    transferType = "Own";
                    fetchTransferHistory(0, 5, "06");
                } else if (position == 5) {
                    historyAdapter.clear();
                    offset = 0;
                    transferType = "npsb";
                    fetchTransferHistory(0, 5, "ibft");
                } else if (position == 6) {
                    historyAdapter.clear();
                    offset = 0;
                    transferType = "beftn";
                    fetchTransferHistory(0, 5, "08");
                } else if (position == 7) {
                    historyAdapter.clear();
                    offset = 0;
                    transferType = "rtgs";
                    fetchTransferHistory(0, 5, "12");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Passes the current offset and page size 5 to loadPage before offset is advanced. The layout
     * manager, animator and adapter are set again on every page. "show more" stays visible while
     * TOTAL is larger than the adapter's item count. Example: with TOTAL 12 it shows at 10 items
     * and hides once 12 are held.
     */
    void displayTransferList() {
        historyRecyclerView.setVisibility(View.VISIBLE);
        historyAdapter.addItems(this.transferItems);
        historyAdapter.loadPage(this.offset, 5);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        historyRecyclerView.setLayoutManager(linearLayoutManager);
        historyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        historyRecyclerView.setHasFixedSize(true);
        historyRecyclerView.setAdapter(historyAdapter);
        // Raising offset after loadPage keeps the next request one page further on, for example
        // from 5 to 10 after the second page.
        offset = offset + 5;
        showMoreText.setVisibility(this.totalCount > this.historyAdapter.getItemCount() ? View.VISIBLE : View.GONE);
    }

    void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        historyRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onTransactionSelected(TransferItem item) {
        Intent intent = new Intent(getApplicationContext(), FundTransferSucces.class);
        intent.putExtra("MSG", "SUCCESS");
        intent.putExtra("BALANCE", item.amount);
        intent.putExtra("TRANSFER_ID", item.transferId);
        intent.putExtra("BACK_CLASS", "");
        intent.putExtra("beneficiary_name", item.recipientName);
        intent.putExtra("destinationBank", item.bankName);
        intent.putExtra("routing_number", item.routingNumber);
        intent.putExtra("FROM_ACCOUNT", item.fromAccount);
        intent.putExtra("TO_ACCOUNT", item.toAccount);
        intent.putExtra("message","Fund Transfer History");
        intent.putExtra("transactionRefNo", item.transferId);
        intent.putExtra("from", item.fromAccount);
        intent.putExtra("to", item.toAccount);
        intent.putExtra("isSuccess", "y");
        intent.putExtra("amount", String.valueOf(item.amount));
        // Sends the label of the type selected at tap time, such as "npsb" or "Acme Card to
        // Account Transfer".
        intent.putExtra("type", this.transferType);
        intent.putExtra("narration", item.narration);
        intent.putExtra("transactionDate", item.transactionDate);
        startActivity(intent);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.attach(getApplication());
    }
}
