/*
 * Runs a utility bill payment screen: it loads the user's debit accounts, fetches a bill's
 * details, shows them with the chosen account's balance, requests an OTP and submits the payment.
 * onCreate starts SyncAccountsTask on a background thread, which posts an encrypted account
 * summary request and fills the account spinner through handler on the main thread. The Next
 * button runs validateInputs and checkOtpChannel, then requestWasaInfo, whose success path calls
 * parseWasaInfo and fetchAccountInfo to build detailRows and show a confirmation dialog.
 * Confirming calls requestOtp, which opens TransactionOTPActivity with request code 4;
 * onActivityResult then hands the entered OTP to submitPayment, whose success opens
 * FundTransferSucces through openSuccessScreen. paymentId, billTotal, balanceAfterTransfer, otpId
 * and the selected account fields carry state between these steps, so each step relies on the
 * earlier ones having run.
 */
package com.zenneto.plannet.banking.billspay.utility;

import app.binding.TransferFormBinding;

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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.Model.WasaInfo;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.TransactionOTPActivity;

import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.core.ServerRequest;

import app.config.AppConfig;

import app.ui.adapter.LabelValueAdapter;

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

import app.model.DetailRow;
import model.WasaInfoResponse;

import json.JsonMapper;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import session.PreferenceStore;
import session.AccountItem;
import session.AccountInfo;

import request.BillRequest;

/**
 * Holds the whole payment flow as fields on the activity; the network callbacks, click listeners
 * and the sync task are inner classes that read and write these fields rather than passing values
 * to each other.
 */
public class WasaBillPayActivity extends AppCompatActivity {

    /**
     * Generated binding for activity_wasa_bill_pay; its editText, amount and selectedAccount
     * fields are sent as account_no, bill_no and remarks.
     */
    private TransferFormBinding binding;

    /**
     * Created in onCreate on the main thread, so the runnables SyncAccountsTask posts to it run on
     * the UI thread, where views may be touched.
     */
    private Handler handler;
    /**
     * Session account list; SyncAccountsTask reads only element 0 for the sky id, so it must hold
     * at least one entry before the task runs.
     */
    private ArrayList<AccountInfo> sessionUsers;

    private CryptoHelper cryptoHelper;
    private HttpClient secureHttpClient;
    private KeyExchange dhKeyExchange;
    private PreferenceStore preferences;
    private AppState appSession;
    /**
     * Diffie-Hellman secret computed in SyncAccountsTask; the same value encrypts the inner
     * request parameters and decrypts the summary response.
     */
    private String sharedKey;
    /**
     * Last balance read from the account summary, together with currency below; both are reused
     * for each matching account's spinner label, so an entry whose summary value is not a JSON
     * object gets the values an earlier entry set.
     */
    String balance;
    String currency;
    /**
     * ISSUCCESS flag from the account summary; the UI runnable reads it only when errorType is
     * empty, which is set after this flag on the non-throwing path.
     */
    private String syncStatus;
    String syncWarning;
    private String syncReason;
    /**
     * Set by SyncAccountsTask to an empty string or to the name of the caught exception type, and
     * tested in its UI runnable to pick which alert to show.
     */
    private String errorType;
    private String selectedName;
    private String selectedLabel;
    private String selectedNumber;
    private String selectedTitle;
    /**
     * accountId of the spinner choice, or empty when the Select placeholder at position 0 is
     * chosen; validateInputs treats empty as no account.
     */
    private String selectedAccountId;
    /**
     * Holds the chosen item's account number, because setupAccountSpinner copies selectedName
     * here.
     */
    private String selectedAccountName;
    /**
     * otp_id returned by the OTP generate call; kept so onActivityResult can pass it to
     * submitPayment.
     */
    String otpId;
    /**
     * Either "sms" or "email", set by selectOtpChannel; sent to the account info and OTP endpoints
     * and to TransactionOTPActivity.
     */
    private String otpChannel;
    private String accountNumber;
    private String accountTitle;
    /**
     * Bill account number from the info response, passed as the to value on the success screen.
     */
    private String billAccountNumber;
    /**
     * Payment id from the info response; it is the only value in the OTP data JSON and is sent
     * again with the payment.
     */
    private String paymentId;

    private boolean otpChannelSelected;

    /**
     * Total bill amount parsed by parseWasaInfo; fetchAccountInfo subtracts it from the available
     * balance.
     */
    private double billTotal;
    /**
     * Available balance minus billTotal; a negative value blocks the submit button in the details
     * dialog.
     */
    private double balanceAfterTransfer;

    /**
     * Spinner items built by SyncAccountsTask: a Select placeholder at index 0, then the active
     * accounts found in the summary.
     */
    private ArrayList<AccountItem> fromAccounts = new ArrayList<>();
    /**
     * Accounts known to the session; only those whose number is a key in the summary and whose
     * status is "1" reach fromAccounts.
     */
    private ArrayList<AccountItem> allAccounts = new ArrayList<>();
    private ArrayList<String> unusedNames = new ArrayList<String>();
    private int selectedIndex = -1;
    /**
     * Label and value rows for the details dialog, created by parseWasaInfo and extended by
     * fetchAccountInfo.
     */
    private List<DetailRow> detailRows;
    private DialogHelper alertHelper = new DialogHelper();
    AccountSpinnerAdapter accountAdapter;
    /**
     * Shared progress dialog created in onCreate; requestWasaInfo shows it and fetchAccountInfo's
     * onFinish dismisses it.
     */
    SweetAlertDialog progressDialog;
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    private String toAccount = "";
    NetworkChecker networkMonitor;
    /**
     * Passed to submitPayment as its otpType, the same text requestOtp sends as otpType.
     */
    private String transferType = "ea_fund_transfer";
    /**
     * Array copy of fromAccounts made after a successful sync and handed to the spinner adapter.
     */
    private AccountItem[] accountArray;

    /**
     * Leaves for TopupUtilityHome only once the account sync has written buttonAction "1" or when
     * the device is offline; while the sync runs buttonAction is "0" and the user only gets a
     * toast.
     */
    private void goBack() {

        if (preferences.getString("buttonAction").equals("1")|| !networkMonitor.isConnected()) {
            Intent intent = new Intent(getApplicationContext(), TopupUtilityHome.class);
            startActivity(intent);
            this.finish();
        } else {
            Toast.makeText(getApplicationContext(),
                    "Please wait while content is loading", Toast.LENGTH_LONG)
                    .show();
        }
    }
    @Override
    public void onBackPressed() {
        goBack();
    }
    /**
     * Runs every check before returning, so each empty input gets its own error and each filled
     * one has its error cleared; returns false if any check failed.
     */
    private boolean validateInputs() {

        boolean valid = true;

        // Empty means the Select placeholder is chosen; the spinner listener is what sets this
        // field.
        if (selectedAccountId.isEmpty()) {
            Toast.makeText(this,"Please Select  From Account",Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (binding.editText.getText().toString().isEmpty()) {
            binding.editText.setError("Invalid account number");
            valid = false;
        } else {
            binding.editText.setError(null);
        }

        if (binding.amount.getText().toString().isEmpty()) {
            binding.amount.setError("Invalid bill number");
            valid = false;
        } else {
            binding.amount.setError(null);
        }
        if (binding.selectedAccount.getText().toString().isEmpty()) {
            binding.selectedAccount.setError("Please provide remarks");
            valid = false;
        } else {
            binding.selectedAccount.setError(null);
        }

        return valid;
    }

    /**
     * Rebuilds detailRows from the bill info response and stores paymentId, billAccountNumber and
     * billTotal for the later steps. Each amount is turned into a string and passed through
     * AppConfig.formatAmount; the VAT amount already arrives as a string. An exception is logged
     * and stops the method, leaving the rows and fields set before it.
     */
    private void parseWasaInfo(WasaInfoResponse wasaInfoResponse) {
        String accountNumber;


        try {


            paymentId=String.valueOf(wasaInfoResponse.getPaymentId());
            WasaInfo wasaInfo =  wasaInfoResponse.getWasaInfo();


            Log.e("desco info",wasaInfo.getAccountNumber());
            billAccountNumber = wasaInfo.getAccountNumber();
            detailRows = new ArrayList<>();

            accountNumber = wasaInfo.getAccountNumber();
            detailRows.add(new DetailRow(
                    "WASA Account:",
                    accountNumber
            ));
            // The water value is labelled Bill Amount; sewerage, surcharge, other charge and VAT
            // each follow as a row of their own.
            String water=String.valueOf(wasaInfo.getWater());
            detailRows.add(new DetailRow(
                    "Bill Amount: ",
                    AppConfig.formatAmount( water)
            ));
            String sewerage=String.valueOf(wasaInfo.getSewerage());
            detailRows.add(new DetailRow(
                    "Sewerage Amount: ",
                    AppConfig.formatAmount( sewerage)
            ));

            String surcharge=String.valueOf(wasaInfo.getSurcharge());
            detailRows.add(new DetailRow(
                    "Surcharge Amount: ",
                    AppConfig.formatAmount( surcharge)
            ));

            String otherCharge=String.valueOf(wasaInfo.getOtherCharge());
            detailRows.add(new DetailRow(
                    "OtherCharge Amount: ",
                    AppConfig.formatAmount( otherCharge)
            ));  String vatAmount=wasaInfo.getVatAmount();
            detailRows.add(new DetailRow(
                    "Vat Amount: ",
                    AppConfig.formatAmount( vatAmount)
            ));

            String totalAmount=String.valueOf(wasaInfo.getTotalBillAmount());
            // billTotal feeds the balance-after-transfer figure; a non-numeric total throws here
            // and is caught below, so the total and blank rows are then not added.
            billTotal=Double.parseDouble(totalAmount);

            detailRows.add(new DetailRow(
                    "Total Amount: ",
                    AppConfig.formatAmount( totalAmount)
            ));


            // A blank row separating the bill rows from the account rows that fetchAccountInfo
            // appends.
            detailRows.add(new DetailRow(
                    "  ",
                    "  "
            ));

        } catch (Exception e) {
            // Only the message is logged; no alert is shown and requestWasaInfo still goes on to
            // fetchAccountInfo.
            Log.e("desco info exception", e.getMessage());
        }

    }
    /**
     * Serialises a BillRequest holding only paymentId; requestOtp sends this string as its data
     * parameter, so parseWasaInfo must have run first.
     */
    private String buildOtpRequestJson() {
        BillRequest billRequest = new BillRequest(paymentId );
        JsonMapper mapper = new JsonMapper();
        String jsonString = mapper.toJson(billRequest);
        Log.e("JsonString:", jsonString);
        return jsonString;
    }
    /**
     * Looks up the selected debit account, appends its rows to detailRows and shows the
     * confirmation dialog. It runs from requestWasaInfo's success path, so detailRows and
     * billTotal are already set. The context parameter is not read; the request is built with the
     * activity itself.
     */
    private void fetchAccountInfo(Context context) {

        List<NameValuePair> params = new ArrayList<NameValuePair>(20);
        params.add(new BasicNameValuePair("accId", selectedAccountId));
        // The chosen OTP channel is sent here under the key otpType.
        params.add(new BasicNameValuePair("otpType", otpChannel));

        String url = AppConfig.baseUrl+"info_pull/get_account_info";

        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(final String stringResponse) {
                Log.e("response", "response: " + stringResponse);

                try {


                    JSONArray accInfoArr = new JSONArray(stringResponse);
                    // Only the first element of the response array is read.
                    JSONObject accInfo = accInfoArr.getJSONObject(0);

                    accountNumber = accInfo.get("ACCOUNT_NUMBER").toString();
                    detailRows.add(new DetailRow(
                            "Account Number:",
                            accountNumber
                    ));

                    accountTitle = accInfo.get("ACC_TITLE").toString();
                    detailRows.add(new DetailRow(
                            "Account Name:",
                            accountTitle
                    ));
                    String balance = accInfo.get("AVAILABLE_BALANCE").toString();
                    detailRows.add(new DetailRow(
                            "Availabe Balance:",
                            AppConfig.formatAmount( balance)
                    ));

                    double balance_double=Double.parseDouble(balance);

                    // For example, an available balance of 5000 and a billTotal of 1200.5 give
                    // 3799.5; a bill larger than the balance gives a negative value that the
                    // submit button rejects.
                    balanceAfterTransfer = balance_double - billTotal;
                    detailRows.add(new DetailRow(
                            "Balance After Transfer:",
                            AppConfig.formatAmount(String.valueOf(balanceAfterTransfer)
                            )
                    ));

                    final Dialog detailsDialog = new Dialog(WasaBillPayActivity.this);
                    detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    detailsDialog.setContentView(R.layout.show_details_dialog);
                    detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //transparent background

                    TextView tvTitle = detailsDialog.findViewById(R.id.payment_name);
                    tvTitle.setText("WASA Bills Payment");

                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    int screenHeight = getResources().getDisplayMetrics().heightPixels;

                    // Sizes the dialog to 97% of each screen dimension; a 1080 by 2340 pixel
                    // screen gives 1047 by 2269, since the int cast drops the fraction.
                    int dialogWidth = (int) (screenWidth * 0.97);  // 97% of screen width
                    int dialogHeight = (int) (screenHeight * 0.97); // 97% of screen height

                    detailsDialog.getWindow().setLayout(dialogWidth, dialogHeight);

                    RecyclerView rvDetails = detailsDialog.findViewById(R.id.detailsRV);
                    rvDetails.setLayoutManager(new LinearLayoutManager(WasaBillPayActivity.this));
                    LabelValueAdapter adapter = new LabelValueAdapter(detailRows);
                    rvDetails.setAdapter(adapter);

                    Button btnSubmit = detailsDialog.findViewById(R.id.submitBtn);
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the figure computed above for this dialog, at the moment the
                            // button is pressed.
                            if (balanceAfterTransfer <0.00) {
                                alertHelper.showAlert(
                                        WasaBillPayActivity.this,
                                        "Transfer Error",
                                        "Sorry,  insufficient Balance",
                                        false
                                );
                            } else {
                                if (networkMonitor.isConnected()) {
                                    // The dialog closes only once the OTP request is started;
                                    // offline it stays open so the user can try again.
                                    requestOtp();
                                    detailsDialog.dismiss();
                                } else {
                                    alertHelper.showAlert(WasaBillPayActivity.this,
                                            "Internet Connection Error", "Please connect to Internet", false);
                                }
                            }
                        }
                    });

                    Button btnCancel = detailsDialog.findViewById(R.id.cancelBtn);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel action
                            detailRows.clear();
                            detailsDialog.dismiss();

                        }
                    });

                    detailsDialog.show();

                } catch (JSONException e) {
                    // A JSON error leaves the rows appended so far and shows no dialog; onFinish
                    // still dismisses the progress dialog.
                    e.printStackTrace();
                }





            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String warning, String reason) {
                new DialogHelper().showAlert(
                        WasaBillPayActivity.this,
                        "Attention! " + reason,
                        warning,
                        false
                );
            }

            @Override
            public void onFinish() {
                // Closes the shared progress dialog that requestWasaInfo showed, since that
                // request's own onFinish is empty.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends the OTP and payment id to the payment endpoint and, on the success callback, opens the
     * success screen with the reference number. A local progress dialog shadows the shared field
     * here. The otpType argument comes from transferType, not from the sms or email channel.
     */
    private void submitPayment(String otpType, String otpValue, String otpId) {
        SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);
        List<NameValuePair> params = new ArrayList<NameValuePair>(20);
        params.add(new BasicNameValuePair("otpValue", otpValue));
        params.add(new BasicNameValuePair("otpId", otpId));
        params.add(new BasicNameValuePair("otpType", otpType));
        params.add(new BasicNameValuePair("payment_id", String.valueOf(paymentId)));


        String url=AppConfig.baseUrl+"utility_bill/wasa_payment";

        Log.e("hitted url is: ",url);

        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);

                String refNo = "";

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // The header must carry a successMessage before REFERENCE is read
                    JSONObject header = jsonObject.getJSONObject("header");
                    // getString throws when successMessage is absent, which skips the REFERENCE
                    // read below and leaves refNo empty.
                    header.getString("successMessage");

                    // Extract REFERENCE from response
                    refNo = jsonObject.optString("REFERENCE");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("response_test", refNo);




                // Runs whether or not the parse above succeeded, so a missing reference gives the
                // success screen an empty transfer id.
                openSuccessScreen(refNo);
            }

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onFailure(String warning, String reason) {
                // The reason is logged here but left out of the alert, which shows only the
                // warning.
                Log.e("response_tag", "error response from Server: warning: "+warning+" reason: "+reason);
                new DialogHelper().showAlert(
                        WasaBillPayActivity.this,
                        "Attention! ",
                        warning,
                        false
                );
            }

            @Override
            public void onFinish() {
                progressDialog.hide();
            }
        });
    }

    /**
     * Posts the selected account and the three text fields to the info endpoint; on success it
     * parses the bill into detailRows and goes straight on to fetchAccountInfo. The shared
     * progress dialog is shown in onStart and left open here, to be closed by fetchAccountInfo's
     * onFinish.
     */
    private void requestWasaInfo() {


        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);

        List<NameValuePair> params = new ArrayList<NameValuePair>(20);
        params.add(new BasicNameValuePair("from_account", selectedAccountId));
        params.add(new BasicNameValuePair("account_no", binding.editText.getText().toString()));
        params.add(new BasicNameValuePair("bill_no", binding.amount.getText().toString()));
        // The selectedAccount field is a text input read as the remarks.
        params.add(new BasicNameValuePair("remarks", binding.selectedAccount.getText().toString()));

        String url = AppConfig.baseUrl+"utility_bill/wasa_info";

        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(final String stringResponse) {
                Log.e("response", "response: " + stringResponse);

                try {

                    JsonMapper jsonMapper=new JsonMapper();
                    // A mapping or parse failure is caught below and only logged, so
                    // fetchAccountInfo is not called and no dialog appears.
                    WasaInfoResponse wasaResponse = jsonMapper.fromJson(stringResponse, WasaInfoResponse.class);
                    Log.e("after gson filter", wasaResponse.toString());
                    parseWasaInfo(wasaResponse);
                    fetchAccountInfo(WasaBillPayActivity.this);
                } catch (Exception e) {
                    Log.e("before filter", e.getMessage());
                }





            }

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onFailure(String warning, String reason) {
                new DialogHelper().showAlert(
                        WasaBillPayActivity.this,
                        "Attention! ",
                        warning,
                        false
                );
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Starts FundTransferSucces with the result under two sets of extra keys, upper-case and
     * lower-case, both carrying the same reference and billTotal as the amount, with the debit
     * account number as the from value. This activity is not finished, so it stays on the back
     * stack.
     */
    private void openSuccessScreen(String tkId) {
        Intent intent = new Intent(WasaBillPayActivity.this, FundTransferSucces.class);
        intent.putExtra("MSG", "SUCCESS");
        intent.putExtra("BALANCE", String.valueOf(billTotal));
        intent.putExtra("AVAILABLE_BAL", String.valueOf(balanceAfterTransfer));
        intent.putExtra("TRANSFER_ID", tkId);
        intent.putExtra("BACK_CLASS", "");
        intent.putExtra("FROM_ACCOUNT", selectedAccountName);

        intent.putExtra("message", "Success");
        intent.putExtra("transactionRefNo", tkId);
        intent.putExtra("from", selectedAccountName);
        intent.putExtra("to", billAccountNumber);
        intent.putExtra("isSuccess", "y");
        intent.putExtra("amount", String.valueOf(billTotal));
        intent.putExtra("type", "WASA_Payment");
        startActivity(intent);
    }



    /**
     * Returns false and shows an action alert leading to TopupUtilityHome when fromAccounts is
     * empty; the UI runnable fills the spinner only when this returns true.
     */
    public boolean checkAccounts() {
        if (fromAccounts.isEmpty()) {
            alertHelper.showActionAlert(WasaBillPayActivity.this, "Warning!", "You do not have any account to debit", "Ok", false, TopupUtilityHome.class);
            return false;
        }
        return true;
    }

    /**
     * Maps the two checkboxes to the OTP channel: checkBox means sms and iAgreeCheckbox means
     * email. If both are checked the sms box wins and the other is cleared; if neither is,
     * otpChannelSelected becomes false and a toast asks for a channel.
     */
    public void selectOtpChannel() {
        if (binding.checkBox.isChecked()) {
            otpChannel = "sms";
            binding.iAgreeCheckbox.setChecked(false);
            otpChannelSelected = true;
        } else if (binding.iAgreeCheckbox.isChecked()) {
            otpChannel = "email";
            otpChannelSelected = true;

            binding.checkBox.setChecked(false);
        } else {
            otpChannelSelected = false;
            Toast.makeText(getApplicationContext(), "Please select OTP channel", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Makes the two channel checkboxes act as a pair: clicking either one unchecks the other.
     */
    public void setOtpChannelListeners() {
        binding.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.iAgreeCheckbox.setChecked(false);
            }
        });
        binding.iAgreeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.checkBox.setChecked(false);
            }
        });
    }

    /**
     * Reads the checkboxes again on each call, so the result reflects their state at the moment
     * Next is pressed.
     */
    public Boolean checkOtpChannel() {
        selectOtpChannel();
        return otpChannelSelected;
    }

    /**
     * Asks the OTP service to generate a code for this payment over otpChannel, then opens
     * TransactionOTPActivity with request code 4 so the entered code comes back to
     * onActivityResult. The data parameter carries the JSON holding paymentId.
     */
    public void requestOtp() {
        SweetAlertDialog pDialog = new SweetAlertDialog(WasaBillPayActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitle("Loading");
        pDialog.setCancelable(false);

        List<NameValuePair> params = new ArrayList<NameValuePair>(20);
        // otpType is fixed to the same text as transferType; the channel goes separately in
        // otp_channel.
        params.add(new BasicNameValuePair("otpType", "ea_fund_transfer"));
        params.add(new BasicNameValuePair("otp_channel", otpChannel));
        params.add(new BasicNameValuePair("service_name", "wasa"));
        params.add(new BasicNameValuePair("data", buildOtpRequestJson()));


        String url = AppConfig.baseUrl+"skyotp/generate";

        new ServerRequest(WasaBillPayActivity.this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // optString gives an empty string if otp_id is missing, and the OTP screen
                    // still opens.
                    otpId = jsonObject.optString("otp_id");

                    Intent intent = new Intent(getBaseContext(), TransactionOTPActivity.class)
                            .putExtra("extra_intent", true)
                            .putExtra("otp_id", otpId)
                            .putExtra("otpChannel", otpChannel);
                    // Request code 4 must match the check in onActivityResult.
                    startActivityForResult(intent, 4);

                } catch (Exception e) {


                }
            }

            @Override
            public void onStart() {
                pDialog.show();
            }

            @Override
            public void onFailure(String warning, String reason) {
                DialogHelper alertHelper = new DialogHelper();
                alertHelper.showAlert(WasaBillPayActivity.this,
                        "Attention! " + reason, warning, false);
            }

            @Override
            public void onFinish() {
                pDialog.hide();
            }
        });
    }

    /**
     * Runs off the main thread to fetch the account summary over an encrypted channel and build
     * fromAccounts. View and alert changes are posted to handler, once before the network work and
     * once after. buttonAction is "0" while it runs and "1" at the end, which is what goBack
     * checks.
     */
    private class SyncAccountsTask implements Runnable {

        @Override
        public void run() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Visibility
                    binding.upperscroll.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);

                    // Set to "0" on the UI thread so goBack refuses to leave while the sync runs.
                    preferences.putString("buttonAction", "0");
                }
            });

            try {

                // Generate client secure post data parameters (Crypto)
                List<NameValuePair> postParamsClient = new ArrayList<NameValuePair>(20);
                // The outer parameters carry the sky id of the first session account and are
                // encrypted with the fixed AppConfig key.
                postParamsClient.add(new BasicNameValuePair("ebl_sky_id_out", sessionUsers.get(0).getEblSkyId()));
                postParamsClient.add(new BasicNameValuePair("imei_no_out", preferences.getString("identifier")));

                // The inner parameters, including the stored token, are encrypted with the
                // Diffie-Hellman shared secret.
                List<NameValuePair> postParamsServer = new ArrayList<NameValuePair>(20);
                postParamsServer.add(new BasicNameValuePair("ebl_sky_id", sessionUsers.get(0).getEblSkyId()));
                postParamsServer.add(new BasicNameValuePair("client_id", preferences.getString("clientId")));
                postParamsServer.add(new BasicNameValuePair("sky_id", preferences.getString("sky_id")));
                postParamsServer.add(new BasicNameValuePair("cf_id", preferences.getString("cfId")));
                postParamsServer.add(new BasicNameValuePair("token", preferences.getString("token")));
                postParamsServer.add(new BasicNameValuePair("imei_no", preferences.getString("identifier")));
                postParamsServer.add(new BasicNameValuePair("os_code", "01"));
                postParamsServer.add(new BasicNameValuePair("identifier", preferences.getString("identifier")));

                List<NameValuePair> postDataParams = new ArrayList<NameValuePair>(20);

                IvParameterSpec ivSpecClient = cryptoHelper.generateIvSpec();
                String ivClient = cryptoHelper.generateIvString();
                String postDataClient = cryptoHelper.encryptParams(postParamsClient, AppConfig.encryptionKey, ivSpecClient);
                postDataParams.add(new BasicNameValuePair("post_data_out", postDataClient));
                postDataParams.add(new BasicNameValuePair("iv_out", ivClient));

                IvParameterSpec ivSpecServer = cryptoHelper.generateIvSpec();
                String ivServer = cryptoHelper.generateIvString();
                String dh_a_value = preferences.getString("dh_a_value");
                String dh_b_value = preferences.getString("dh_b_value");
                // The secret is derived from the stored a and b values with AppConfig.dhPrime and
                // kept in sharedKey to decrypt the reply.
                sharedKey = dhKeyExchange.computeSharedSecret(AppConfig.dhPrime, dh_b_value, dh_a_value);
                String postDataServer = cryptoHelper.encryptParams(postParamsServer, sharedKey, ivSpecServer);
                postDataParams.add(new BasicNameValuePair("post_data_in", postDataServer));
                postDataParams.add(new BasicNameValuePair("iv_in", ivServer));

                URL url_sync = new URL(AppConfig.baseUrl + "info_pull/get_account_summary");
                InputStream data = secureHttpClient.post(getBaseContext(), url_sync, postDataParams);
                // The body is decoded as ISO-8859-1 and read line by line, dropping line breaks,
                // before JSON parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(data, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                data.close();
                String dataString = sb.toString();

                Log.e("get from server: ", dataString);

                JSONObject json = new JSONObject(dataString);
                String encryptedServerResponse = json.getString("response");
                String encryptedResponseIv = json.getString("iv");
                // The response carries its own IV, which is used with sharedKey to decrypt it.
                IvParameterSpec client_iv = cryptoHelper.ivFromString(encryptedResponseIv);

                String decryptedServerResponse = cryptoHelper.decryptResponse(encryptedServerResponse, sharedKey, client_iv);

                // ============= Crypto process completion ==========================================

                JSONObject result = new JSONObject(decryptedServerResponse);
                JSONArray hit_service_array = result.getJSONArray("get_account_summary");
                JSONObject hitResult = hit_service_array.getJSONObject(0);
                syncStatus = hitResult.getString("ISSUCCESS");

                if (syncStatus.equals("Y")) {
                    // The server returns a fresh token that replaces the stored one for later
                    // requests.
                    String token = hitResult.getString("TOKEN");
                    preferences.putString("token", token);

                    JSONObject jsn = hitResult.getJSONObject("ACCOUNT_SUMMARY");

                    Iterator<String> keys = jsn.keys();

                    // Added first so it sits at spinner position 0, which the adapter and the
                    // selection listener treat as no account.
                    fromAccounts.add(new AccountItem("", "Select", "", ""));

                    while (keys.hasNext()) {
                        String key = keys.next();

                        // For each summary key every session account with that number is checked;
                        // a key that matches no session account adds nothing.
                        for (int x = 0; x < allAccounts.size(); x++) {

                            if (allAccounts.get(x).getAccountNumber().equals(key)) {

                                if (jsn.get(key) instanceof JSONObject) {
                                    JSONObject json_account = jsn.getJSONObject(key);
                                    balance = json_account.getString("balance");
                                    currency = json_account.getString("currency");
                                }
                                if (allAccounts.get(x).getStatus().equals("1")) {
                                    if (allAccounts.get(x).getAccountNumber() != null) {
                                        // The display label is the account number, a dash, then
                                        // the currency and balance read for this key.
                                        fromAccounts.add(new AccountItem(
                                                allAccounts.get(x).getAccountNumber(),
                                                allAccounts.get(x).getAccountName(),
                                                allAccounts.get(x).getAccountId(),
                                                allAccounts.get(x).getAccountNumber() + " - " + currency + " " + balance));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    syncWarning = hitResult.getString("WARNING");
                    syncReason = hitResult.getString("REASON");

                    // For these three reason codes the stored token is left as it is; any other
                    // failure reason carries a TOKEN that replaces it.
                    if (syncReason.equals("C0001") || syncReason.equals("C0006") || syncReason.equals("C0007")) {

                    } else {
                        String token = hitResult.getString("TOKEN");
                        preferences.putString("token", token);
                    }
                }
                // Reached only when nothing above threw, so an empty errorType tells the UI
                // runnable that syncStatus was set.
                errorType = "";

            } catch (ClientProtocolException cpe) {
                // ClientProtocolException is caught before IOException, of which it is a subclass,
                // so it gets its own message.
                errorType = "ClientProtocolException";
            } catch (IOException ioe) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    binding.upperscroll.setVisibility(View.VISIBLE);

                    // Set back to "1" so goBack can leave again.
                    preferences.putString("buttonAction", "1");

                    if (errorType.equals("ClientProtocolException")) {
                        alertHelper.showAlert(WasaBillPayActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), false);
                    } else if (errorType.equals("Exception")) {
                        alertHelper.showAlert(WasaBillPayActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    } else if (errorType.equals("IOException")) {
                        alertHelper.showAlert(WasaBillPayActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), false);
                    } else {
                        // The spinner is filled only after a successful sync; a failed one shows
                        // the server's WARNING text.
                        if (syncStatus.equals("Y")) {
                            if(checkAccounts()){
                                accountArray = fromAccounts.toArray(new AccountItem[fromAccounts.size()]);
                                setupAccountSpinner();
                            }

                        } else {
                            alertHelper.showAlert(WasaBillPayActivity.this, "Sync Error", syncWarning, false);
                        }
                    }
                    preferences.putString("buttonAction", "1");
                }
            });
        }
    }

    /**
     * Binds accountArray to the spinner and records each selection. Position 0 is the placeholder
     * and clears selectedAccountId; any other position stores the item's accountId as
     * selectedAccountId and its account number as selectedAccountName. Picking the placeholder
     * again leaves selectedAccountName as it was.
     */
    public void setupAccountSpinner() {
        accountAdapter = new AccountSpinnerAdapter(this, R.layout.custom_spinner, accountArray);
        binding.toAccountSpinner.setAdapter(accountAdapter);

        binding.toAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                AccountItem item = accountAdapter.getItem(position);

                selectedName = item.getAccountNumber();
                selectedLabel = item.getAccountNumber();
                selectedNumber = item.getAccountId();
                selectedTitle = item.getAccountNumber();

                Log.e("From Account ", selectedName);
                // Position 0 is the Select placeholder added by SyncAccountsTask.
                if (position == 0) {
                    selectedAccountId = "";
                } else {
                    selectedAccountId = selectedNumber;
                    selectedAccountName = selectedName;
                }
                Log.e("selected account: ", selectedAccountId);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //otp result receiving
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 4 with RESULT_OK submits the payment; a cancelled OTP screen does
        // nothing.
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                String otpEntered = data.getStringExtra("otpResult");
                submitPayment(transferType, otpEntered, otpId);
            }
        }
    }

    /**
     * Spinner adapter over the AccountItem array that renders the closed spinner and its drop-down
     * with the same row layout.
     */
    public class AccountSpinnerAdapter extends ArrayAdapter<AccountItem> {

        AccountItem[] accounts;

        private Context context;

        public AccountSpinnerAdapter(Context ctx, int txtViewResourceId,
                                     AccountItem[] objects) {
            super(ctx, txtViewResourceId, objects);
            accounts = objects;
            context = ctx;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                     ViewGroup parent) {
            return buildView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent);
        }

        @Override
        public int getCount() {
            // Counts the placeholder too, so a list holding only Select still shows one row.
            return accounts.length;
        }

        /**
         * Inflates a fresh custom_spinner row on every call rather than reusing convertView.
         */
        public View buildView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(context);
            View row = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView label = (TextView) row.findViewById(R.id.text_main_seen);

            ImageView imgFlag = (ImageView) row.findViewById(R.id.imageView1);

            // Position 0 shows the fixed text Select Account instead of the placeholder's display
            // name; other positions show getDisplayName.
            if (position == 0) {
                label.setText("Select Account");
            } else {
                label.setText(accounts[position].getDisplayName());
            }

            return row;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the inactivity timeout kept by DialogHelper whenever the screen returns to the
        // front or the user touches it.
        alertHelper.resetTimeout(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        alertHelper.resetTimeout(getApplication());
    }

    /**
     * Sets up the layout, helpers and listeners, then starts the account sync and wires the Next
     * and back controls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_wasa_bill_pay);
        this.getSupportActionBar().hide();
        AppInitializer.initialize(this);

        appSession = AppState.getInstance();
        preferences = new PreferenceStore(this);
        sessionUsers = appSession.getAccountList();

        cryptoHelper = new CryptoHelper();
        dhKeyExchange = new KeyExchange();
        secureHttpClient = new HttpClient();
        handler = new Handler();

        networkMonitor = new NetworkChecker(this);
        setOtpChannelListeners();
        allAccounts = appSession.getItemList();
        sessionUsers = appSession.getAccountList();

        // handler, preferences and allAccounts are assigned above, and the task posts to handler
        // straight away, so it must start after them.
        new Thread(new SyncAccountsTask()).start();
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);

        binding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both failure branches show the same toast; when no channel is checked,
                // selectOtpChannel has already shown its own as well.
                if (validateInputs()) {
                    if (checkOtpChannel()) {
                        requestWasaInfo();
                    }
                    else {
                        Toast.makeText(WasaBillPayActivity.this,"Please Select All Mandatory Field",Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(WasaBillPayActivity.this,"Please Select All Mandatory Field",Toast.LENGTH_SHORT).show();
                }

            }
        });

        binding.accountImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The account image acts as a back button and follows the same buttonAction rule.
                WasaBillPayActivity.this.goBack();

            }
        });


    }
}
