/*
 * Shows the signed-in merchant's name, address, available balance and list of fund transfers, and
 * lets the user tag a transfer for dispute. onCreate reads the merchant details that the login
 * screen stored in PreferenceStore, then, if online, starts TransferListRequest and BalanceRequest
 * on separate threads; the refresh icon starts both again. Each request posts a progress and
 * buttonAction update to the main-thread Handler, performs a blocking POST, parses the JSON into
 * activity fields, and posts a second runnable that renders the result or a dialog. A dispute
 * passes through a confirmation and a RemarksDialog before DisputeRequest runs, and a successful
 * dispute reloads the list.
 */
package com.zenneto.plannet.merchant;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.R;

import app.config.AppConfig;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import crypto.CryptoHelper;
import model.MerchantStatement;
import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantDashboardActivity extends AppCompatActivity {
    // Widget
    TextView headerView;
    TextView addressView;
    ImageView refreshView, backButton;
    // Objects
    PreferenceStore session;
    DialogHelper dialogs        = new DialogHelper();
    NetworkChecker network      = new NetworkChecker(this);
    /**
     * Created on the main thread with the activity, so every runnable the request classes post
     * here touches views on the UI thread.
     */
    private final Handler handler = new Handler();
    CryptoHelper appState       = new CryptoHelper();
    // Multi Thread
    HttpClient http             = new HttpClient();
    /**
     * Shared by all three request classes: each sets it at the end of its try or catch block and
     * reads it in the UI runnable it posts afterwards.
     */
    String errorState           = "";
    // Components
    private RecyclerView statementRecyclerView;
    private StatementAdapter adapter;
    private ProgressBar progressBar;
    private TextView balanceView;
    // Network Request
    InputStream infoResponse, listResponse;
    ///////////////// list variables
    String responseText;
    /**
     * TransferListRequest clears and refills this list; the adapter displays it and the dispute
     * callback indexes into it by row position.
     */
    private ArrayList<MerchantStatement> transfers = new ArrayList<>();
    String transferListUrl;
    //////////////// dispute variables
    private MerchantStatement selectedTransfer;
    private boolean disputeSuccess;
    private String disputeMessage, remarks;
    //////////////// balance variables
    String balanceResponseText, infoUrl;
    /**
     * Null means the reply carried no balance entry; the UI then shows "0".
     */
    private String balance;


    /************* Quit Alert Dialog ***************/
    private void showLogoutDialog(){
        // Confirming calls finish(), which closes the dashboard. "No" has no listener attached and
        // leaves the activity open.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Logout Confirmation")
                .setContentText("<p>Do you really want to Logout?</p>")
                .setConfirmText("Yes")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        finish();
                    }
                })
                .setCancelButton("No", null)
                .show();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the back key always goes through the logout
        // confirmation instead of closing directly.
        showLogoutDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The support action bar is hidden before super.onCreate and before the layout is set.
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_details);
        session = new PreferenceStore(this);
        // View Widget
        headerView = findViewById(R.id.header);
        // These values were saved by the login screen; this screen never fetches them itself.
        headerView.setText(session.get("merchantName"));
        addressView = findViewById(R.id.address);
        addressView.setText(session.get("merchantAddress"));
        refreshView = findViewById(R.id.refresh);
        backButton = findViewById(R.id.back);
        balanceView = findViewById(R.id.balance);
        // Event Listener
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showLogoutDialog();
            }
        });
        // List View
        progressBar = findViewById(R.id.progressBar);
        statementRecyclerView = findViewById(R.id.statement_details_RV);
        // Request URL
        infoUrl = AppConfig.baseUrl + "api_merchant_accounts/get_merchant_info";
        // merchantId travels in the query string here, while the other parameters for this
        // endpoint go in the POST body.
        transferListUrl = AppConfig.baseUrl + "api_merchant_accounts/get_merchant_fund_transfer_list?merchantId=" + session.get("merchantId");
        if(!network.isOnline()) {
            dialogs.show(this, "Internet Connection Error", "Please connect to Internet", false);
            // When offline at start, neither request runs and the refresh listener below is never
            // attached.
            return;
        }
        // Both loads run at the same time and share progressBar, so whichever finishes first hides
        // it while the other may still be working.
        new Thread(new TransferListRequest()).start();
        new Thread(new BalanceRequest()).start();

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(!network.isOnline()) {
                    dialogs.show(MerchantDashboardActivity.this, "Internet Connection Error", "Please connect to Internet", false);
                } else {
                    new Thread(new TransferListRequest()).start();
                    new Thread(new BalanceRequest()).start();
                }
            }
        });
    }



    /************* Show List Data ***************/
    private class TransferListRequest implements Runnable {
        TransferListRequest() {}
        public void run()  {
            handler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    session.put("buttonAction", "0");
                }
            });
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>(20);
                params.add(new BasicNameValuePair("imei_no", session.get("identifier")));
                params.add(new BasicNameValuePair("v_code", AppConfig.vCode));
                params.add(new BasicNameValuePair("identifier", session.get("identifier")));
                params.add(new BasicNameValuePair("g_code", AppConfig.gCode));
                java.net.URL loginURL = new URL(transferListUrl);
                listResponse = http.post(getBaseContext(), loginURL, params);
                Log.e("Input Stream", listResponse.toString());

                BufferedReader reader = new BufferedReader(new InputStreamReader(listResponse, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                listResponse.close();
                responseText = sb.toString();
                Log.e("get from server: ", responseText);
                // The list is cleared before parsing, so a reply that fails partway leaves it
                // holding only the rows read before the exception.
                transfers.clear();

                JSONObject jsonObj = new JSONObject(responseText);
                // A reply without a "list" array throws and ends in the generic error dialog.
                JSONArray jsonArray = jsonObj.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject listObj = jsonArray.getJSONObject(i);
                    // The value is discarded, but a row without transferId still throws and fails
                    // the whole load.
                    listObj.getString("transferId");
                    String creationDtTm    = listObj.getString("creationDtTm");
                    String fromAccNo    = listObj.getString("fromAccNo");
                    String amount    = listObj.getString("amount");
                    String narration    = listObj.getString("narration");
                    String crossRefNo    = listObj.getString("crossRefNo");
                    String qrtId    = listObj.getString("qrtId");
                    String disputed = listObj.getString("disputed");

                    // The constructor takes date, amount, cross-reference, narration and source
                    // account, which is not the order the fields are read in.
                    MerchantStatement statement = new MerchantStatement(creationDtTm, amount, crossRefNo, narration, fromAccNo);
                    statement.setDisputed(disputed);
                    statement.setQrtId(qrtId);
                    transfers.add(statement);
                }
                errorState = "";
            } catch(Exception e) {
                errorState = "Exception";
            }

            handler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    session.put("buttonAction", "1");
                    if(errorState.equals("Exception")) {
                        dialogs.show(MerchantDashboardActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage),false);
                    } else {
                        // An empty list shows a notice and leaves any adapter set by an earlier
                        // load on screen.
                        if (transfers.isEmpty()) {
                            dialogs.show(MerchantDashboardActivity.this, "Attention!", "No transactions found", false);
                        } else {
                            statementRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                            // Only the exact, case-sensitive category "ecommerce" sets the flag
                            // passed to the adapter, which receives it with every rebuild.
                            boolean isEcommerce = session.get("merchantCategory").equals("ecommerce");
                            adapter = new StatementAdapter(transfers, getBaseContext(), isEcommerce, new StatementAdapter.OnDisputeClickListener() {
                                @Override
                                public void onDisputeClick(final int position) {
                                    new SweetAlertDialog(MerchantDashboardActivity.this, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("Dispute Confirmation")
                                            .setContentText("<p>Do you really want to tag this transaction for dispute resolution?</p>")
                                            .setConfirmText("Yes")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    RemarksDialog remarksDialog = new RemarksDialog();
                                                    remarksDialog.setRemarksListener(new RemarksDialog.RemarksListener() {
                                                        @Override
                                                        public void onRemarks(String tag) {
                                                            remarks = tag;
                                                            // The row is looked up from the captured position
                                                            // only when the remarks are submitted.
                                                            selectedTransfer = transfers.get(position);
                                                            Log.e("remarks_tag", tag);
                                                            // remarks and selectedTransfer are assigned before
                                                            // the thread starts, so DisputeRequest reads these
                                                            // values.
                                                            new Thread(new DisputeRequest()).start();
                                                            sDialog.dismiss();
                                                        }
                                                    });
                                                    // The confirmation dialog stays open until the
                                                    // remarks callback dismisses it.
                                                    remarksDialog.show(getSupportFragmentManager(), null);
                                                }
                                            })
                                            .setCancelButton("No", null)
                                            .show();
                                }
                            });
                            statementRecyclerView.setAdapter(adapter);
                        }
                    }
                }
            });
        }
    }



    /************* Show Balance Data ***************/
    private class BalanceRequest implements Runnable {
        BalanceRequest() {}
        public void run()  {
            handler.post(new Runnable() {
                public void run() {
                    session.put("buttonAction", "0");
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>(20);
                // Unlike the list request, this endpoint takes the merchant id and account number
                // as body parameters.
                params.add(new BasicNameValuePair("merchant_id", session.get("merchantId")));
                params.add(new BasicNameValuePair("merchant_account", session.get("merchantAccountNo")));
                params.add(new BasicNameValuePair("imei_no", session.get("identifier")));
                params.add(new BasicNameValuePair("v_code", AppConfig.vCode));
                params.add(new BasicNameValuePair("identifier", session.get("identifier")));
                params.add(new BasicNameValuePair("g_code", AppConfig.gCode));
                java.net.URL infoURL = new URL(infoUrl);
                infoResponse = http.post(getBaseContext(), infoURL, params);
                Log.e("Input Stream", infoResponse.toString());

                BufferedReader reader = new BufferedReader(new InputStreamReader(infoResponse, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                infoResponse.close();
                balanceResponseText = sb.toString();
                Log.e("get from server: ", balanceResponseText);
                // Reset before parsing so that an unsuccessful or empty reply does not leave an
                // earlier balance in place.
                balance = null;

                JSONObject jsonObj = new JSONObject(balanceResponseText);
                // optBoolean yields false when "success" is missing or not a boolean, so that case
                // shows "0" instead of an error.
                if(jsonObj.optBoolean("success")) {
                    JSONArray dataArray = jsonObj.getJSONArray("cbs_data");
                    if(dataArray.length() > 0) {
                        JSONObject dataObj = dataArray.getJSONObject(0);
                        // Only the first entry of cbs_data is used. If it lacks AVAILABLE_BALANCE,
                        // optString gives "", which the view displays as empty text, not "0".
                        balance = dataObj.optString("AVAILABLE_BALANCE");
                    }
                }
                errorState = "";
            } catch(Exception e) {
                errorState = "Exception";
            }

            handler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    session.put("buttonAction", "1");
                    if(errorState.equals("Exception")) {
                        dialogs.show(MerchantDashboardActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage),false);
                    } else {
                        balanceView.setText(balance != null ? balance : "0");
                    }
                }
            });
        }
    }


    /************* Dispute Request ***************/
    private class DisputeRequest implements Runnable {
        DisputeRequest() {}
        public void run()  {
            handler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    session.put("buttonAction", "0");
                }
            });
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>(20);
                String disputedVal = selectedTransfer.getDisputed();
                // Any casing of "no", such as "NO", is sent as "yes"; any other value, for example
                // "Yes", is sent unchanged.
                if (disputedVal.toLowerCase().equals("no")) {
                    disputedVal = "yes";
                }
                params.add(new BasicNameValuePair("qrtId", selectedTransfer.getQrtId()));
                params.add(new BasicNameValuePair("disputed", disputedVal));
                params.add(new BasicNameValuePair("remarks", remarks));
                params.add(new BasicNameValuePair("imei_no", session.get("identifier")));
                params.add(new BasicNameValuePair("v_code", AppConfig.vCode));
                params.add(new BasicNameValuePair("identifier", session.get("identifier")));
                params.add(new BasicNameValuePair("g_code", AppConfig.gCode));
                java.net.URL loginURL = new URL(AppConfig.baseUrl + "api_merchant_accounts/update_qr");
                // listResponse and responseText are reused from the list request, so a list load
                // running at the same time can overwrite them.
                listResponse = http.post(getBaseContext(), loginURL, params);
                Log.e("Input Stream", listResponse.toString());

                BufferedReader reader = new BufferedReader(new InputStreamReader(listResponse, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                listResponse.close();
                responseText = sb.toString();
                Log.e("get from server: ", responseText);

                JSONObject jsonObj = new JSONObject(responseText);
                // A missing "success" reads as false and a missing "msg" as "", so neither throws.
                disputeSuccess = jsonObj.optBoolean("success");
                disputeMessage = jsonObj.optString("msg");
                errorState = "";
            } catch(Exception e) {
                errorState = "Exception";
            }

            handler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    session.put("buttonAction", "1");
                    if(errorState.equals("Exception")) {
                        dialogs.show(MerchantDashboardActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage),false);
                    } else {
                        if (disputeSuccess) {
                            // After a successful dispute the list is fetched again, so the row
                            // shows its new disputed state.
                            dialogs.show(MerchantDashboardActivity.this, "Dispute Action", disputeMessage, true);
                            new Thread(new TransferListRequest()).start();
                        } else {
                            // The server's msg is not shown on failure; the user always sees this
                            // fixed text.
                            dialogs.show(MerchantDashboardActivity.this, "Attention!", "Dispute not possible at this time", false);
                        }
                    }
                }
            });
        }
    }
}
