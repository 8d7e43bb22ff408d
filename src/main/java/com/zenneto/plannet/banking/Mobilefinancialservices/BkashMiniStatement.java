/*
 * Shows a list of past mobile wallet payments for one of three providers, chosen by the
 * "payment_type" intent extra. onCreate calls initViews, which reads the type, sets the heading
 * and binds the adapter to the statements list. It then calls loadHistory, which posts one request
 * and refills that same list from the reply. The bkash reply is a JSON object with a TOTAL count
 * and a LIST array. The other two types return a bare array whose request_data field holds a
 * nested JSON string.
 */
package com.zenneto.plannet.banking.Mobilefinancialservices;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import app.config.AppConfig;
import core.DialogHelper;
import app.core.ServerRequest;
import model.MiniStatement;
import app.ui.adapter.MiniStatementAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BkashMiniStatement extends AppCompatActivity {

    private ProgressBar progressBar;
    private DialogHelper dialogHelper = new DialogHelper();
    private RecyclerView recyclerView;
    private MiniStatementAdapter adapter;
    /**
     * The same list object is handed to the adapter in initViews; loadHistory clears and refills
     * it in place and then notifies the adapter.
     */
    private ArrayList<MiniStatement> statements = new ArrayList<>();
    /**
     * Set from the intent extra in initViews and compared against string literals in loadHistory
     * and its callback, so initViews has to run first.
     */
    private String paymentType;
    private TextView headingView;

    /**
     * Builds the endpoint and parameters from paymentType. "bkash" sends an empty parameter list
     * to the bkash history endpoint. "nagad" and every other value use the utility history
     * endpoint with the first 20 records (offset 0) and differ only in the utility name. Any value
     * other than bkash or nagad is therefore treated as upay.
     */
    private void loadHistory() {
        List<NameValuePair> parms = new ArrayList<>(20);
        String url;
        if (paymentType.equals("bkash")) {
            url = AppConfig.baseUrl + "bkash/get_bkash_history";
        } else if (paymentType.equals("nagad")) {
            parms.add(new BasicNameValuePair("utility", "Nagad"));
            parms.add(new BasicNameValuePair("limit", "20"));
            parms.add(new BasicNameValuePair("offset", "0"));
            url = AppConfig.baseUrl + "utility_bill/get_utility_payment_history";
        } else {
            parms.add(new BasicNameValuePair("utility", "upay"));
            parms.add(new BasicNameValuePair("limit", "20"));
            parms.add(new BasicNameValuePair("offset", "0"));
            url = AppConfig.baseUrl + "utility_bill/get_utility_payment_history";
        }
        new ServerRequest(BkashMiniStatement.this, url, parms, new ServerRequest.RequestCallback() {
            @Override
            public void onStart() {
                // Shown here and hidden again in onFinish.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String response) {
                Log.e("json_response", response);
                // Cleared before parsing so each reply replaces the earlier rows rather than
                // appending to them.
                statements.clear();
                try {
                    if (paymentType.equals("bkash")) {
                        JSONObject jsonObject = new JSONObject(response);
                        // TOTAL arrives as a string and is parsed to an int. A value of 0 or below
                        // shows the "No Statement Found" dialog and leaves the list empty.
                        if (Integer.parseInt(jsonObject.getString("TOTAL")) > 0) {
                            JSONArray array = jsonObject.getJSONArray("LIST");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                String date = json.getString("creationDtTm");
                                String balance = json.getString("amount");
                                String fromAcc = json.getString("fromAccNo");
                                String phoneNo = json.getString("phoneNo");
                                String token = json.getString("transactionCode");
                                String sucess = json.getString("bkashSuccess");
                                String isReversed = json.getString("isReversed");
                                // The sixth argument is an empty string in both reply shapes.
                                statements.add(new MiniStatement(date, balance, fromAcc, phoneNo, token, "", sucess, isReversed));
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            dialogHelper.showDialog(BkashMiniStatement.this, "Failed", "No Statement Found !", "Ok", false);
                        }
                    } else {
                        // Nagad and upay replies are a top-level array. An empty array just leaves
                        // the list empty with no dialog, unlike the bkash branch.
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            String date = json.getString("created");
                            String balance = json.getString("bpt_amount");
                            String fromAcc = json.getString("bpt_from_ac");
                            // request_data is a JSON object stored as a string. It is parsed again
                            // below to get mobileNo and trnReference, which fill the phone and
                            // token slots that the bkash branch takes from top-level fields.
                            String toAcc = json.getString("request_data");
                            String sucess = json.getString("bpt_success");
                            String isReversed = json.getString("isReverse");
                            JSONObject jsonObject = new JSONObject(toAcc);
                            String phone = jsonObject.getString("mobileNo");
                            String token = jsonObject.getString("trnReference");
                            statements.add(new MiniStatement(date, balance, fromAcc, phone, token, "", sucess, isReversed));
                        }
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // Parse errors are only printed and no dialog is shown. The adapter is
                    // notified only when the loop finishes.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result, String finalURL) {
                // The message supplied by ServerRequest is shown as-is.
                dialogHelper.showDialog(BkashMiniStatement.this, "Attention!", result, "Ok", false);
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void initViews() {
        paymentType = getIntent().getStringExtra("payment_type");
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.statement_recycler);
        headingView = findViewById(R.id.label_heading);
        // The heading is changed only for nagad and upay; for bkash the text from the layout
        // stays.
        if (paymentType.equals("nagad")) {
            headingView.setText("Nagad Payment History");
        } else if (paymentType.equals("upay")) {
            headingView.setText("Upay Payment History");
        }
        adapter = new MiniStatementAdapter(statements, this, paymentType);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ImageView imBack = findViewById(R.id.imBack);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Guarded because getSupportActionBar can return null when the theme has no action bar.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bkash_mini_statement);
        // initViews must precede loadHistory, because loadHistory reads paymentType and its
        // callbacks use progressBar and adapter, all of which are set there.
        initViews();
        loadHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the idle timer whenever the screen returns to the foreground; onUserInteraction
        // does the same on each touch or key press.
        dialogHelper.resetIdleTimer(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.resetIdleTimer(getApplication());
    }
}
