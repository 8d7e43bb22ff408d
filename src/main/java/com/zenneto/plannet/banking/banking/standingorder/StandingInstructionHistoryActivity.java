/*
 * Lists the user's standing instructions fetched from the server and lets the user stop one.
 * onCreate builds views and helpers in setupViews, then calls fetchInstructions, whose callbacks
 * use the adapter and progress bar created there. Tapping a row stores its siId in selectedId.
 * After confirmation, stopInstruction sends that id to the server and shows the returned message.
 * The session timer is reset on resume and user interaction, but only while AppState holds
 * accounts.
 */
package com.zenneto.plannet.banking.banking.standingorder;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.ServerRequest;
import app.model.MiniStatement;
import app.ui.adapter.BranchSpinnerAdapter;
import crypto.CryptoHelper;
import crypto.KeyExchange;
import session.AccountBalance;
import session.AccountInfo;
import session.AccountItem;
import session.PreferenceStore;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.servicerequest.ServiceRequestBankingActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandingInstructionHistoryActivity extends AppCompatActivity implements BranchSpinnerAdapter.OnItemClickListener {
    String token;
    CryptoHelper apiHelper;
    HttpClient utilHelper;
    PreferenceStore prefs;
    private AppState database;
    ArrayList<AccountItem> accountList = new ArrayList<>();
    ArrayList<AccountInfo> cardList = new ArrayList<>();
    String filterText = "";
    String transactions = null, statusText = "";
    ArrayList<AccountBalance> balanceList = new ArrayList<>();
    private RecyclerView statementList;
    private BranchSpinnerAdapter adapter;
    private ProgressBar progressBar;

    private DialogHelper dialogs = new DialogHelper();
    /**
     * Backing rows for the adapter. fetchInstructions clears and refills it, and onItemClick
     * indexes it by row position.
     */
    private ArrayList<MiniStatement> instructions = new ArrayList<>();
    KeyExchange appHelper;
    CardView mainHolder;
    private Handler handler = new Handler();
    /**
     * siId of the last tapped row, set in onItemClick and sent by stopInstruction.
     */
    private String selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standing_instruction_history);
        getSupportActionBar().hide();

        AppInitializer.init(this);
        // setupViews must run first, because the fetch callbacks use progressBar and adapter,
        // which are null until it runs.
        setupViews();
        fetchInstructions();

    }


    /**
     * Posts an empty body to get_standing_instructions. The reply carries TOTAL as a numeric
     * string and LIST with one object per instruction.
     */
    private void fetchInstructions() {
        List<NameValuePair> postData = new ArrayList<>(20);
        String url = AppConfig.baseUrl + "info_pull/get_standing_instructions";
        new ServerRequest(StandingInstructionHistoryActivity.this, url, postData, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String responseData) {

                Log.e("json_response", responseData);
                // Clearing before parsing keeps a repeated fetch from appending duplicate rows.
                instructions.clear();
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // TOTAL is parsed as an integer. A value of 0 skips LIST and shows the "No
                    // Statement Found" dialog with ServiceRequestBankingActivity as its target.
                    if (Integer.parseInt(jsonObject.getString("TOTAL")) > 0) {
                        JSONArray array = jsonObject.getJSONArray("LIST");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject insObject = array.getJSONObject(i);
                            String startPay = insObject.getString("start_pay_date");
                            String amount = insObject.getString("inst_amount");
                            String who = insObject.getString("from_acc");
                            String instructionId = insObject.getString("siId");
                            String receiving = insObject.getString("benf_acc_no");
                            String refNumber = insObject.getString("refNumber");
                            String reference = "";
                            // A missing reference arrives as "" or as the text "null"; both are
                            // kept as "", so the word "null" is never shown.
                            if (!refNumber.equals("") && !refNumber.equals("null")) {
                                reference = refNumber;
                            }
                            String status = insObject.getString("status");
                            String isCanceled = insObject.getString("isCanceled");
                            instructions.add(new MiniStatement(startPay, amount, who, receiving, reference, instructionId, status, isCanceled));
                        }
                        // The adapter is refreshed once, after the whole list is built, rather
                        // than per row.
                        adapter.refresh();
                    } else {
                        dialogs.showSuccess(StandingInstructionHistoryActivity.this,
                                "Failed", "No Statement Found !", "Ok", false,
                                ServiceRequestBankingActivity.class);
                    }

                } catch (JSONException e) {
                    // A malformed response is only logged. Rows parsed before the error stay in
                    // the list, but the adapter is not refreshed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String warning, String reason) {
                dialogs.showError(StandingInstructionHistoryActivity.this, "Attention! ", warning,
                        false);

            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        });


    }

    private void setupViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        statementList = (RecyclerView) findViewById(R.id.statement_recycler);
        mainHolder = (CardView) findViewById(R.id.main_holder);
        // The adapter is built from the instructions list and reports row taps back to this
        // activity through onItemClick.
        adapter = new BranchSpinnerAdapter(instructions, this);
        adapter.setListener(this);
        statementList.setLayoutManager(new LinearLayoutManager(this));
        statementList.setAdapter(adapter);

        // utility helper classes
        utilHelper = new HttpClient();
        apiHelper = new CryptoHelper();

        // get shared preferences
        prefs = new PreferenceStore(this);
        // get token from PreferenceStore class
        token = prefs.get("token");
        prefs.put("buttonAction", "1");
        database = AppState.getInstance();
        // The account and item lists are taken from AppState only when non-empty; otherwise the
        // empty lists created with the fields remain.
        if (!database.getAccountList().isEmpty()) {
            cardList = database.getAccountList();

        }
        if (!database.getItemList().isEmpty()) {
            accountList = database.getItemList();
        }
        appHelper = new KeyExchange();
        ImageView imbBack = (ImageView) findViewById(R.id.imBack);
        imbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only finishes this screen; no other activity is started.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer is reset only when AppState has accounts loaded.
        if (!database.getAccountList().isEmpty()) {
            dialogs.resetTimer(this.getApplication());
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (!database.getAccountList().isEmpty()) {
            dialogs.resetTimer(this.getApplication());
        }
    }

    @Override
    public void onItemClick(View view, int position, String name) {
        // position indexes the instructions list, so it must match the rows the adapter currently
        // shows.
        selectedId = instructions.get(position).getSiId();
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("Attention!");
        dialog.setContentText("<p>Do You Want to stop Instruction?</p>");
        dialog.setConfirmText("Done").setConfirmClickListener(new SweetAlertDialog
                .OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                sweetAlertDialog.dismiss();
                // stopInstruction reads selectedId, which was set before this dialog opened.
                stopInstruction();
            }
        }).setCancelText("Cancel").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                sDialog.dismiss();
            }
        }).show();

    }


    /**
     * Sends standing_instruction_id to si_stop. A non-cancelable progress dialog is shown in
     * onStart and hidden in onFinish.
     */
    private void stopInstruction() {
        SweetAlertDialog progressDialog = new SweetAlertDialog(StandingInstructionHistoryActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);


        final DialogHelper dialogHelper = new DialogHelper();
        List<NameValuePair> postData = new ArrayList<>(20); // Adjust the length as per the number of POST data;
        postData.add(new BasicNameValuePair("standing_instruction_id", selectedId));
        String url = AppConfig.baseUrl + "info_pull/si_stop";
        new ServerRequest(StandingInstructionHistoryActivity.this, url, postData, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String responseData) {
                Log.e("response", "response: " + responseData);
                String message;
                try {
                    JSONObject jsonResponse = new JSONObject(responseData);
                    // The reply nests JSON inside a string: data.data is text that is parsed again
                    // to read MESSAGE. For {"data":{"data":"{\"MESSAGE\":\"Done\"}"}} the dialog
                    // shows Done.
                    String serverMessage = jsonResponse.getJSONObject("data").getString("data");
                    JSONObject server = new JSONObject(serverMessage);
                    message = server.getString("MESSAGE");

                } catch (JSONException e) {
                    e.printStackTrace();
                    // If any level is missing or malformed, a fixed success text is used, so the
                    // success dialog appears whenever onSuccess runs.
                    message = "Standing Instruction Stop Successfully";

                }

                dialogHelper.showSuccess(StandingInstructionHistoryActivity.this, " Success", message
                        , "OK", true, EBLSKYActivity.class);

                Log.e("response_test", "");
            }

            @Override
            public void onStart() {
                // progress start
                progressDialog.show();
            }

            @Override
            public void onFailure(String warning, String reason) {

                // Only the warning is shown; the reason string is not used here.
                dialogHelper.showError(StandingInstructionHistoryActivity.this, "Attention!", warning, false);
            }

            @Override
            public void onFinish() {
                progressDialog.hide();
            }
        });
    }
}
