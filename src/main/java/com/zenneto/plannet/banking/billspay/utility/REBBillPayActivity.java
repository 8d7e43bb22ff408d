/*
 * This activity pays an REB utility bill from one of the user's accounts in several server round
 * trips. onCreate starts a background task that fetches an encrypted account summary and fills the
 * account spinner. The submit button then validates the form, fetches bill details, fetches the
 * chosen account's balance and shows a confirmation dialog. Confirming requests an OTP, the OTP
 * screen returns its result through onActivityResult, and submitPayment sends the payment and
 * opens the success screen. State passes between these steps through fields such as paymentId,
 * amountDue, billNo, otpChannel, otpId and balanceAfterTransfer.
 */
package com.zenneto.plannet.banking.billspay.utility;

import app.binding.BeneficiaryPaymentBindingBase;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import request.BillRequest;

import billing.BillResponse;
import app.model.DetailRow;

import app.config.AppConfig;

import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.core.ServerRequest;

import session.AccountInfo;
import session.AccountItem;
import session.PreferenceStore;

import app.ui.adapter.LabelValueAdapter;

import json.JsonMapper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.Model.RebInfo;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.TransactionOTPActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class REBBillPayActivity extends AppCompatActivity {
    String reason;
    String warning;
    AccountSpinnerAdapter accountAdapter;
    private String fromAccount;
    private String fromAccountNumber;
    ArrayList<AccountItem> sourceAccounts = new ArrayList<>();
    LinkedHashMap<String, Object> extras = new LinkedHashMap<>();
    /**
     * Fixed OTP type, sent both when generating the OTP in requestOtp and when submitting the
     * payment from onActivityResult.
     */
    private String otpType = "ea_fund_transfer";
    private String otpChannel;
    /**
     * Set by selectOtpChannel on every submit click and read back by checkOtpChannel; true only
     * when one of the two channel boxes is checked.
     */
    Boolean otpReady = Boolean.FALSE;
    private String otpId;
    private String otpResult;
    CryptoHelper cryptoHelper;
    KeyExchange keyExchange;
    HttpClient httpClient;
    /**
     * Computed in AccountSummaryTask and used both to encrypt the inner request and to decrypt the
     * server response, so both calls must use the same value.
     */
    String sharedKey;
    String successFlag;
    String balance;
    String currency;
    ArrayList<AccountInfo> accountSummaries = new ArrayList<>();
    /**
     * Empty after a successful summary call; otherwise the name of the caught exception kind,
     * which the UI-thread callback turns into a matching error dialog.
     */
    String errorKindValue = "";
    /**
     * Used as the inner loop index while matching summary keys against sourceAccounts; it is reset
     * to 0 for each key.
     */
    int selectedIndex;
    /**
     * Spinner items built by AccountSummaryTask; on the success path index 0 is always a "Select"
     * placeholder, and real accounts follow it.
     */
    ArrayList<AccountItem> accountList = new ArrayList<>();
    private String accountNumber;
    private String accountName;
    private String remarks;
    AccountItem[] accountItems;
    NetworkChecker networkChecker;
    private String billNo;
    /**
     * Available balance minus amountDue, computed in fetchAccountInfo; a negative value blocks the
     * OTP request.
     */
    private double balanceAfterTransfer;
    /**
     * Rows shown in the confirmation dialog: bill rows from populateBillDetails, then account rows
     * appended by fetchAccountInfo.
     */
    private List<DetailRow> detailRows;
    private String amountDue;
    PreferenceStore sessionStorage;
    private DialogHelper alertHelper;
    private DialogHelper resultAlert;
    private AppState accountManager;
    private BeneficiaryPaymentBindingBase binding;
    /**
     * Payment id from the bill info response; it is sent to OTP generation inside the data JSON
     * and again to the payment call.
     */
    private Integer paymentId;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so posts from AccountSummaryTask run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Two separate dialog helpers: alertHelper serves form, sync and balance messages plus the
     * timer resets, and resultAlert shows payment submission failures.
     */
    public REBBillPayActivity() {
        alertHelper = new DialogHelper();
        resultAlert = new DialogHelper();
    }

    /**
     * Leaves for the top-up home only when the account summary task has finished (buttonAction
     * "1") or there is no network; while loading it shows a toast and stays.
     */
    private void goToTopupHome() {
        if (sessionStorage.getValue("buttonAction").equals("1") || !networkChecker.isConnected()) {
            startActivity(new Intent(getApplicationContext(), TopupUtilityHome.class));
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every check runs even after one fails, so all field errors show at once; a field that passes
     * has its earlier error cleared. fromAccount is empty while the spinner is on its placeholder
     * row.
     */
    private boolean validateForm() {
        boolean result = true;

        if (fromAccount == null || fromAccount.isEmpty()) {
            Toast.makeText(this, "Please Select From Account", Toast.LENGTH_SHORT).show();
            result = false;
        }
        if (binding.billNoEdit.getText().toString().isEmpty()) {
            binding.billNoEdit.setError("Invalid bill number");
            result = false;
        } else {
            binding.billNoEdit.setError(null);
        }
        if (binding.remarksEdit.getText().toString().isEmpty()) {
            binding.remarksEdit.setError("Please provide remarks");
            result = false;
        } else {
            binding.remarksEdit.setError(null);
        }
        return result;
    }

    /**
     * Replaces detailRows with a fresh list of bill rows and stores paymentId, billNo and
     * amountDue, which the later steps read.
     */
    private void populateBillDetails(BillResponse response) {
        RebInfo info = response.getRebInfo();
        paymentId = response.getPaymentId();

        // Populate detailRows with DetailRow objects
        detailRows = new ArrayList<>();

        // The assignment inside the argument also stores billNo, which the success screen receives
        // as the "to" value.
        detailRows.add(new DetailRow("Bill Number: ", this.billNo = info.getBillNo()));
        detailRows.add(new DetailRow("Book Number: ", String.valueOf(info.getBookNo())));
        detailRows.add(new DetailRow("SMS Account Number: ", info.getSmsAcNo()));
        detailRows.add(new DetailRow("Bill Month: ", String.valueOf(info.getBillMonth())));
        detailRows.add(new DetailRow("Bill Year: ", String.valueOf(info.getBillYear())));
        detailRows.add(new DetailRow("Issue Date: ", info.getIssueDate()));
        detailRows.add(new DetailRow("Due Date: ", String.valueOf(info.getDueDate())));
        detailRows.add(new DetailRow("Due Amount: ", AppConfig.formatAmount(String.valueOf(info.getAmount()))));
        // Kept unformatted because fetchAccountInfo parses it as a double and the success screen
        // receives it as the amount.
        this.amountDue = String.valueOf(info.getAmount());
        detailRows.add(new DetailRow("Due Type: ", info.getDueType()));
        detailRows.add(new DetailRow("LPC Date: ", info.getLpcDate()));
        detailRows.add(new DetailRow("Paid Status: ", String.valueOf(info.getPaidStatus())));
        detailRows.add(new DetailRow("PBS Code: ", String.valueOf(info.getPbsCode())));
        detailRows.add(new DetailRow("PBS Name: ", info.getPbsName() + "(" + info.getPbsNameBangla() + ")"));

    }

    /**
     * Serializes a BillRequest built from paymentId to JSON; it is called twice, once for the log
     * and once for the return value. An unset paymentId would be sent as the text "null".
     */
    private String buildBillRequest() {

        BillRequest billRequest = new BillRequest(String.valueOf(paymentId));
        JsonMapper jsonMapper = new JsonMapper();
        Log.e("JsonString:", jsonMapper.toJson(billRequest));
        return jsonMapper.toJson(billRequest);
    }

    /**
     * Asks the server for the selected account's details, appends account and balance rows to
     * detailRows and shows them in a confirmation dialog. It must run after populateBillDetails,
     * because it adds to that list and reads amountDue.
     */
    private void fetchAccountInfo() {
        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("accId", this.fromAccount));
        // The selected channel value ("sms" or "email") goes out under the "otpType" key here, not
        // the fixed otpType field.
        params.add(new BasicNameValuePair("otpType", otpChannel));
        String requestUrl = AppConfig.baseUrl + "info_pull/get_account_info";

        new ServerRequest(this, requestUrl, params, new ServerRequest.RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);
                try {
                    JSONArray array = new JSONArray(response);
                    // Only the first element of the array is used; an empty array or a missing key
                    // throws JSONException, which is only printed, so no dialog appears.
                    JSONObject accountInfo = array.getJSONObject(0);
                    accountNumber = accountInfo.get("ACCOUNT_NUMBER").toString();
                    detailRows.add(new DetailRow("Account Number:", accountNumber));
                    accountName = accountInfo.get("ACC_TITLE").toString();
                    detailRows.add(new DetailRow("Account Name:", accountName));
                    String balanceStr = accountInfo.get("AVAILABLE_BALANCE").toString();
                    detailRows.add(new DetailRow("Availabe Balance:", AppConfig.formatAmount(balanceStr)));
                    // Example: AVAILABLE_BALANCE "5000.00" and amountDue "1250.5" give 3749.5,
                    // shown formatted in the last row and later sent to the success screen.
                    balanceAfterTransfer = Double.parseDouble(balanceStr) - Double.parseDouble(amountDue);
                    detailRows.add(new DetailRow("Balance After Transfer:", AppConfig.formatAmount(String.valueOf(balanceAfterTransfer))));

                    final Dialog d = new Dialog(REBBillPayActivity.this);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(R.layout.show_details_dialog);

                    TextView head = d.findViewById(R.id.payment_name);
                    head.setText("REB Bill Payment");

                    // The dialog takes 97% of the screen width and height; the transparent window
                    // background lets the layout's own shape show.
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
                    int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.97);
                    d.getWindow().setLayout(width, height);
                    d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    RecyclerView recyclerView = d.findViewById(R.id.detailsRV);
                    recyclerView.setLayoutManager(new LinearLayoutManager(REBBillPayActivity.this));
                    recyclerView.setAdapter(new LabelValueAdapter(detailRows));

                    Button submit = d.findViewById(R.id.submitBtn);

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a strictly negative result is refused, so paying the whole
                            // balance down to exactly zero is allowed.
                            if (balanceAfterTransfer < (double) 0) {
                                alertHelper.showDialog(REBBillPayActivity.this,
                                        "Transfer Error",
                                        "Sorry,  insufficient Balance",
                                        false);
                            } else if (!networkChecker.isConnected()) {
                                alertHelper.showDialog(REBBillPayActivity.this,
                                        "Internet Connection Error",
                                        "Please connect to Internet",
                                        false);
                            } else {
                                // The dialog closes only on this path; on the error dialogs it
                                // stays open so the user can cancel.
                                requestOtp();
                                d.dismiss();
                            }

                        }
                    });
                    Button cancel = d.findViewById(R.id.cancelBtn);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the rows held by the dialog's adapter; the next submit builds
                            // a new list in populateBillDetails anyway.
                            detailRows.clear();
                            d.dismiss();
                        }
                    });

                    d.show();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage, String errorHeader) {
                new DialogHelper().showDialog(REBBillPayActivity.this,
                        "Attention! " + errorHeader,
                        errorMessage,
                        false);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends the OTP value, its id, the OTP type and paymentId to the payment endpoint, with a
     * non-cancelable progress dialog shown between onStart and onFinish.
     */
    private void submitPayment(String otpType, String otpResult, String otpId) {
        SweetAlertDialog progress = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progress.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progress.setTitleText("Loading");
        progress.setCancelable(false);


        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("otpValue", otpResult));
        params.add(new BasicNameValuePair("otpType", otpType));
        params.add(new BasicNameValuePair("payment_id", String.valueOf(paymentId)));
        params.add(new BasicNameValuePair("otpId", otpId));
        String requestUrl = AppConfig.baseUrl + "utility_bill/reb_bill_payment";

        new ServerRequest(this, requestUrl, params, new ServerRequest.RequestCallback() {
            @Override
            public void onStart() {
                progress.show();
            }

            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);
                String reference = "";
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // getJSONObject and getString throw when "header" or "successMessage" is
                    // missing, and that skips the REFERENCE read below, so reference stays empty.
                    JSONObject header = jsonResponse.getJSONObject("header");
                    header.getString("successMessage");
                    // optString returns an empty string when REFERENCE is absent.
                    reference = jsonResponse.optString("REFERENCE");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Runs after the try block, so the success screen opens whenever the request
                // succeeds, even when parsing failed and reference is empty.
                showPaymentSuccess(reference);
            }

            @Override
            public void onFailure(String errorMessage, String errorHeader) {
                resultAlert.showDialog(REBBillPayActivity.this,
                        "Attention!",
                        errorMessage,
                        false);
            }

            @Override
            public void onFinish() {
                progress.hide();
            }
        });
    }

    /**
     * Opens the success screen with the payment details under two sets of extra keys, one per
     * naming style that screen may read; this activity is not finished.
     */
    private void showPaymentSuccess(String reference) {

        Intent intent = new Intent(this, FundTransferSucces.class);

        intent.putExtra("MSG", "SUCCESS");
        // "BALANCE" carries the bill amount, while "AVAILABLE_BAL" carries the balance left after
        // payment.
        intent.putExtra("BALANCE", String.valueOf(amountDue));
        intent.putExtra("AVAILABLE_BAL", String.valueOf(balanceAfterTransfer));
        intent.putExtra("TRANSFER_ID", reference);
        intent.putExtra("BACK_CLASS", "");
        intent.putExtra("FROM_ACCOUNT", fromAccountNumber);
        intent.putExtra("message","Success");
        // The same reference is sent under both "TRANSFER_ID" and "transactionRefNo".
        intent.putExtra("transactionRefNo", reference);
        intent.putExtra("from", fromAccountNumber);
        intent.putExtra("to", billNo);
        intent.putExtra("isSuccess", "y");
        intent.putExtra("amount", String.valueOf(amountDue));
        intent.putExtra("type", "Reb_payment");
        startActivity(intent);


    }
    /**
     * Returns false and shows an action dialog that leads to TopupUtilityHome when accountList has
     * no entries; otherwise returns true.
     */
    public boolean hasDebitAccounts() {
        if (accountList.isEmpty()) {
            alertHelper.showActionDialog(REBBillPayActivity.this,
                    "Warning!",
                    "You do not have any account to debit",
                    "Ok",
                    false,
                    TopupUtilityHome.class);
            return false;
        }
        return true;
    }

    /**
     * SMS takes precedence when checked; otherwise email; with neither, otpReady is false and a
     * toast asks for a channel.
     */
    public void selectOtpChannel() {
        if (binding.smsCheckBox.isChecked()) {
            otpChannel = "sms";
            otpReady = true;
        } else if (binding.emailCheckBox.isChecked()) {
            otpChannel = "email";
            otpReady = true;
        } else {
            otpReady = false;
            Toast.makeText(getApplicationContext(), "Please select OTP channel", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checking either box unchecks the other, so at most one channel is selected at a time.
     */
    public void setupChannelToggles() {
        binding.smsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.emailCheckBox.setChecked(false);
            }
        });
        binding.emailCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.smsCheckBox.setChecked(false);
            }
        });
    }

    /**
     * Must run after accountItems is filled, because the adapter wraps that array;
     * AccountSummaryTask calls it on the UI thread.
     */
    public void setupAccountSpinner() {
        accountAdapter = new AccountSpinnerAdapter(this, R.layout.custom_spinner, accountItems);
        binding.accountNoSpinner.setAdapter(accountAdapter);
        binding.accountNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                AccountItem argument = accountAdapter.getItem(position);
                // Position 0 is the placeholder, so fromAccount becomes empty and validateForm
                // rejects the form until a real account is chosen.
                if (position == 0) {
                    fromAccount = "";
                } else {
                    fromAccount = argument.getAccountId();
                    fromAccountNumber = argument.getAccountNumber();
                }
                Log.e("From Account ", fromAccount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Re-reads the checkboxes on each call, so the latest state decides otpChannel before any
     * request is built.
     */
    public Boolean checkOtpChannel() {
        selectOtpChannel();
        return otpReady;
    }

    /**
     * Posts the selected account, bill number and remarks to the bill info endpoint. On success it
     * maps the JSON to BillResponse, then chains populateBillDetails and fetchAccountInfo in that
     * order.
     */
    public void fetchBillInfo() {
        SweetAlertDialog progress = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progress.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progress.setTitleText("Loading");
        progress.setCancelable(false);


        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("from_account", fromAccount));
        params.add(new BasicNameValuePair("bill_no", binding.billNoEdit.getText().toString()));
        params.add(new BasicNameValuePair("remarks", binding.remarksEdit.getText().toString()));
        // remarks is stored from the field at request time, so later edits to the field do not
        // change it.
        remarks = binding.remarksEdit.getText().toString();
        String requestUrl = AppConfig.baseUrl + "utility_bill/reb_bill_info";

        new ServerRequest(this, requestUrl, params, new ServerRequest.RequestCallback() {
            @Override
            public void onStart() {
                progress.show();
            }

            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);

                JsonMapper mapper = new JsonMapper();

                BillResponse billResponse = mapper.fromJson(response, BillResponse.class);

                // Must come before fetchAccountInfo, which appends to the detailRows list built
                // here and reads amountDue.
                populateBillDetails(billResponse);
                fetchAccountInfo();
            }

            @Override
            public void onFailure(String errorMessage, String errorHeader) {
                new DialogHelper().showDialog(REBBillPayActivity.this,
                        "Attention! " + errorHeader,
                        errorMessage,
                        false);
            }

            @Override
            public void onFinish() {
                progress.hide();
            }
        });
    }

    /**
     * Asks the server to generate an OTP for this payment, sending the channel, the service name
     * and the bill JSON. On success it opens TransactionOTPActivity with the returned otp_id and
     * waits for its result.
     */
    public void requestOtp() {
        SweetAlertDialog progress = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progress.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progress.setTitle("Loading");
        progress.setCancelable(false);
        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("otpType", otpType));
        params.add(new BasicNameValuePair("otp_channel", otpChannel));
        params.add(new BasicNameValuePair("service_name", "reb"));
        // The data value is the JSON from buildBillRequest, so paymentId must already be set by
        // the bill info step.
        params.add(new BasicNameValuePair("data", buildBillRequest()));
        String requestUrl = AppConfig.baseUrl + "skyotp/generate";


        new ServerRequest(this, requestUrl, params, new ServerRequest.RequestCallback() {

            @Override
            public void onStart() {
                progress.show();
            }

            @Override
            public void onSuccess(String responseText) {
                Log.e("response", "response: " + responseText);

                JSONObject responseJson;

                try {
                    responseJson = new JSONObject(responseText);
                    // optString yields an empty id when "otp_id" is absent; any exception here is
                    // swallowed and the OTP screen does not open.
                    otpId = responseJson.optString("otp_id");
                    Intent intent = new Intent(getBaseContext(), TransactionOTPActivity.class).putExtra("extra_intent", true).putExtra("otp_id", otpId).putExtra("otpChannel", otpChannel);
                    // Request code 4 is the one onActivityResult checks before submitting the
                    // payment.
                    startActivityForResult(intent, 4);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String errorMessage, String headerMessage) {
                new DialogHelper().showDialog(REBBillPayActivity.this,
                        "Attention! " + headerMessage,
                        errorMessage,
                        false);
            }

            @Override
            public void onFinish() {
                progress.hide();
            }

        });
    }

    /**
     * Only a RESULT_OK reply to request code 4 continues; it reads "otpResult" from the returned
     * intent and submits the payment with the otpId saved in requestOtp.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                otpResult = data.getStringExtra("otpResult");
                submitPayment(otpType, otpResult, otpId);
            }
        }
    }

    /**
     * Back goes through the same rule as the back image: it is blocked while the account summary
     * is still loading.
     */
    @Override
    public void onBackPressed() {
        goToTopupHome();
    }

    /**
     * Binds the layout, creates the helpers and reads the cached account lists. It then starts
     * AccountSummaryTask on a new thread and wires the submit and back buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_reb_bill_payment);

        getSupportActionBar().hide();
        AppInitializer.initialize(this);
        accountManager = AppState.getInstance();
        sessionStorage = new PreferenceStore(this);
        networkChecker = new NetworkChecker(this);
        cryptoHelper = new CryptoHelper();
        keyExchange = new KeyExchange();
        httpClient = new HttpClient();
        // Both lists are read before the thread starts, because AccountSummaryTask uses
        // accountSummaries for ids and sourceAccounts for matching.
        accountSummaries = accountManager.getAccountList();
        sourceAccounts = accountManager.getItemList();
        new Thread(new AccountSummaryTask()).start();
        setupChannelToggles();
        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bill info request runs only when the form is valid and an OTP channel is
                // selected, since checkOtpChannel also sets otpChannel for the later requests.
                if (validateForm()) {
                    if (checkOtpChannel()) {
                        fetchBillInfo();
                    }
                }
            }
        });
        binding.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTopupHome();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resetTimer runs on resume, on start and on every user interaction, so each of these
        // restarts the helper's timer.
        alertHelper.resetTimer(getApplication());
    }

    @Override
    protected void onStart() {
        super.onStart();
        alertHelper.resetTimer(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        alertHelper.resetTimer(getApplication());
    }

    /**
     * Runs off the UI thread: it builds a two-layer encrypted request, posts it to the account
     * summary endpoint, decrypts the reply and builds accountList. All view updates go through
     * handler posts at the start and the end.
     */
    private class AccountSummaryTask implements Runnable {
        AccountSummaryTask() {
        }

        @Override
        public void run() {
            // Show the progress bar on the UI thread while loading
            handler.post(new Runnable() {
                @Override
                public void run() {

                    binding.scrollView.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);

                    // "0" marks loading in progress; goToTopupHome refuses to leave while it holds
                    // this value and the network is up.
                    sessionStorage.putValue("buttonAction", "0");
                }
            });

            try {
                // Outer parameters, encrypted with the static key
                List<NameValuePair> paramsIn = new ArrayList<>(20);
                // An empty accountSummaries throws here, which the final catch records as
                // "Exception".
                paramsIn.add(new BasicNameValuePair("ebl_sky_id_out", accountSummaries.get(0).getEblSkyId()));
                paramsIn.add(new BasicNameValuePair("imei_no_out", sessionStorage.getValue("identifier")));

                // Parameters for getting account summary
                List<NameValuePair> paramsOut = new ArrayList<>(20);
                paramsOut.add(new BasicNameValuePair("ebl_sky_id", accountSummaries.get(0).getEblSkyId()));
                paramsOut.add(new BasicNameValuePair("client_id", sessionStorage.getValue("clientId")));
                paramsOut.add(new BasicNameValuePair("sky_id", sessionStorage.getValue("sky_id")));
                paramsOut.add(new BasicNameValuePair("cf_id", sessionStorage.getValue("cfId")));
                paramsOut.add(new BasicNameValuePair("token", sessionStorage.getValue("token")));
                paramsOut.add(new BasicNameValuePair("imei_no", sessionStorage.getValue("identifier")));
                paramsOut.add(new BasicNameValuePair("os_code", "01"));
                paramsOut.add(new BasicNameValuePair("identifier", sessionStorage.getValue("identifier")));

                // Container for request body
                List<NameValuePair> postData = new ArrayList<>(20);

                // getIvString is read right after each generateIvSpec call, so each cipher text is
                // paired with the IV string taken at that point.
                IvParameterSpec ivParameterSpecOut = cryptoHelper.generateIvSpec();
                String ivOut = cryptoHelper.getIvString();

                // The outer parameters are encrypted with AppConfig.secretKey; the inner ones
                // below use the key computed from the stored values.
                String cipherTextOut = cryptoHelper.encrypt(paramsIn, AppConfig.secretKey, ivParameterSpecOut);


                postData.add(new BasicNameValuePair("post_data_out", cipherTextOut));
                postData.add(new BasicNameValuePair("iv_out", ivOut));

                IvParameterSpec ivParameterSpecIn = cryptoHelper.generateIvSpec();
                String ivIn = cryptoHelper.getIvString();


                String aValue = sessionStorage.getValue("dh_a_value");
                String bValue = sessionStorage.getValue("dh_b_value");

                // The shared key comes from AppConfig.dhPrime and the two values stored in
                // preferences; the same key later decrypts the reply.
                sharedKey = keyExchange.computeSharedKey(AppConfig.dhPrime, bValue, aValue);

                String cipherTextIn = cryptoHelper.encrypt(paramsOut, sharedKey, ivParameterSpecIn);

                postData.add(new BasicNameValuePair("post_data_in", cipherTextIn));
                postData.add(new BasicNameValuePair("iv_in", ivIn));

                URL url = new URL(AppConfig.baseUrl + "info_pull/get_account_summary");

                InputStream in = httpClient.post(getBaseContext(), url, postData);

                BufferedReader reader;
                String line;
                StringBuilder total;
                // The body is read as ISO-8859-1; readLine drops line breaks, so the lines are
                // joined with no separator before JSON parsing.
                reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
                total = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    total.append(line);
                }
                in.close();

                String result = total.toString();

                Log.e("get from server: ", result);

                JSONObject jsonObject3 = new JSONObject(result);

                // The reply carries its own IV, so decryption uses the server's IV rather than
                // either IV sent in the request.
                String encryptedResponse = jsonObject3.getString("response");
                String ivFromServer = jsonObject3.getString("iv");
                IvParameterSpec ivParameterSpecFinal = cryptoHelper.ivFromString(ivFromServer);

                String decryptedText = cryptoHelper.decrypt(encryptedResponse, sharedKey, ivParameterSpecFinal);

                // Only the first object of the "get_account_summary" array is used.
                JSONObject jsonObject = new JSONObject(decryptedText).getJSONArray("get_account_summary").getJSONObject(0);

                successFlag = jsonObject.getString("ISSUCCESS");

                // On "Y" the new TOKEN replaces the stored one before the accounts are processed.
                if (successFlag.equals("Y")) {
                    String token = jsonObject.getString("TOKEN");
                    sessionStorage.putValue("token", token);

                    JSONObject accSummary = jsonObject.getJSONObject("ACCOUNT_SUMMARY");

                    Iterator<String> iterator = accSummary.keys();
                    // The placeholder goes in first, so real accounts start at spinner position 1.
                    accountList.add(new AccountItem("", "Select", "", ""));
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        selectedIndex = 0;
                        // Each summary key is compared with every cached account number; a
                        // matching account with status "1" is added with a label such as "number -
                        // currency balance".
                        while (selectedIndex < sourceAccounts.size()) {
                            if (sourceAccounts.get(selectedIndex).getAccountNumber().equals(key)) {
                                if (accSummary.get(key) instanceof JSONObject) {
                                    JSONObject jsonObject2 = accSummary.getJSONObject(key);
                                    balance = jsonObject2.getString("balance");
                                    currency = jsonObject2.getString("currency");

                                }

                                // Accounts whose status is not "1" are matched but left out of the
                                // spinner.
                                if (sourceAccounts.get(selectedIndex).getStatus().equals("1")) {
                                    if (sourceAccounts.get(selectedIndex).getAccountNumber() != null) {
                                        accountList.add(new AccountItem(sourceAccounts.get(selectedIndex).getAccountNumber(),
                                                sourceAccounts.get(selectedIndex).getAccountName(),
                                                sourceAccounts.get(selectedIndex).getAccountId(),
                                                sourceAccounts.get(selectedIndex).getAccountNumber() + " - " + currency + " " + balance));
                                    }
                                }
                            }
                            selectedIndex++;
                        }
                    }
                } else {
                    // On failure, WARNING is kept for the sync error dialog, and the TOKEN is
                    // stored unless REASON is one of the three listed codes.
                    warning = jsonObject.getString("WARNING");
                    reason = jsonObject.getString("REASON");
                    if (!(reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007"))) {
                        String token = jsonObject.getString("TOKEN");
                        sessionStorage.putValue("token", token);
                    }
                }

                // Reaching here means no exception, which clears any earlier error kind.
                errorKindValue = "";
            } catch (ClientProtocolException e) {
                errorKindValue = "ClientProtocolException";
            } catch (IOException e) {

                errorKindValue = "IOException";
            } catch (Exception e) {

                errorKindValue = "Exception";
            }
            // Runs on the UI thread after the network work: it restores the views, marks loading
            // finished and shows either an error dialog or the spinner.
            handler.post(new Runnable() {
                @Override
                public void run() {


                    binding.progressBar.setVisibility(View.INVISIBLE);
                    binding.scrollView.setVisibility(View.VISIBLE);

                    sessionStorage.putValue("buttonAction", "1");

                    if (errorKindValue.equals("ClientProtocolException")) {
                        alertHelper.showDialog(REBBillPayActivity.this,
                                getString(R.string.errorHeaderporotocol),
                                getString(R.string.errorMessageprotocol),
                                false);
                    } else if (errorKindValue.equals("Exception")) {
                        alertHelper.showDialog(REBBillPayActivity.this,
                                getString(R.string.errorHeader),
                                getString(R.string.errorMessage),
                                false);
                    } else if (errorKindValue.equals("IOException")) {
                        alertHelper.showDialog(REBBillPayActivity.this,
                                getString(R.string.errorHeaderio),
                                getString(R.string.errorMessageio),
                                false);
                    } else if (successFlag.equals("Y")) {
                        if (hasDebitAccounts()) {
                            // The list is copied into an array because the spinner adapter is
                            // built on an array.
                            accountItems = accountList.toArray(new AccountItem[accountList.size()]);
                            setupAccountSpinner();
                        }
                    } else {
                        alertHelper.showDialog(REBBillPayActivity.this,
                                "Sync Error",
                                warning,
                                false);
                    }
                    sessionStorage.putValue("buttonAction", "1");
                }
            });
        }
    }

    /**
     * Spinner adapter over the accounts array; it inflates a new row view every time and ignores
     * convertView.
     */
    public class AccountSpinnerAdapter extends ArrayAdapter<AccountItem> {
        AccountItem[] accounts;
        private Context context;

        public AccountSpinnerAdapter(Context context, int textViewResourceId, AccountItem[] accounts) {
            super(context, textViewResourceId, accounts);
            this.accounts = accounts;
            this.context = context;
        }

        /**
         * Shared by the closed spinner view and its dropdown, so both show the same text for a
         * position.
         */
        public View createItemView(int position, View convertView, ViewGroup parent) {
            final View view = LayoutInflater.from(context).inflate(R.layout.custom_spinner, parent, false);

            final TextView main_text = view.findViewById(R.id.text_main_seen);
            final ImageView imageView1 = view.findViewById(R.id.imageView1);
            // Position 0 shows "Select Account" in place of the placeholder item's own text.
            if (position == 0) {
                main_text.setText("Select Account");
            } else {
                AccountItem account = accounts[position];
                main_text.setText(account.getDisplayName());
            }
            return view;
        }

        @Override
        public int getCount() {
            // Counts every element of the array, placeholder included.
            return accounts.length;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }
    }
}
