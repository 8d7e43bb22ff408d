/*
 * Runs a utility bill payment screen. On start, a background task posts encrypted session data to
 * load the account summary and fills a spinner with the accounts that may be debited. Submit
 * validates the form and the OTP channel, fetches the bill, then the debit account's details, and
 * shows both in a confirmation dialog. Confirming requests an OTP and opens the OTP screen with
 * request code 4. The OTP it returns drives the payment call, and the payment reference opens the
 * success screen. Fields such as paymentId, totalAmount, fromAccountId, otpChannel and detailRows
 * carry state from one step to the next, so each step relies on the one before it having run.
 */
package com.zenneto.plannet.banking.billspay.utility;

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

import app.ui.adapter.LabelValueAdapter;

import app.binding.BillPaymentBinding;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.Model.DescoInfo;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.TransactionOTPActivity;

import app.config.AppConfig;

import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.core.ServerRequest;

import crypto.CryptoHelper;
import crypto.KeyExchange;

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

import json.JsonMapper;

import model.BillInfoWrapper;
import app.model.DetailRow;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import request.BillRequest;

import session.AccountInfo;
import session.AccountItem;
import session.PreferenceStore;

public class DescoBillPayActivity extends AppCompatActivity {

    private AppState appSession;
    AccountSpinnerAdapter accountAdapter;
    PreferenceStore preferenceStore;
    NetworkChecker connectivityChecker;
    CryptoHelper aesCipher;
    KeyExchange keyExchange;
    HttpClient httpHelper;
    private BillPaymentBinding binding;
    LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
    /**
     * Created on the main thread when the activity is constructed, so blocks that the background
     * task posts here run on the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    int accountIndex;
    /**
     * AccountSummaryTask sets successFlag, warning and reason from the decrypted summary. errorKey
     * starts empty and becomes the name of the caught exception type, which picks the alert shown
     * afterwards. sharedSecret is computed once in that task and reused to decrypt the server's
     * reply.
     */
    String successFlag, warning, reason, errorKey = "", sharedSecret;

    private String fromAccountId;
    private String otpChannel;
    private String fromAccountName;
    private String billNumber;
    private String remarks;
    private String otpId;
    /**
     * Passed as the otpType of the payment call from onActivityResult; it is the same value that
     * requestOtp sends as otpType when generating the code.
     */
    private String transactionType = "ea_fund_transfer";
    private String otpResult;
    String currency, balance;

    /**
     * Array copy of accountList handed to the spinner adapter; it stays null until the summary
     * task succeeds and hasAccounts passes.
     */
    AccountItem[] accountItems;

    /**
     * Written by resolveOtpChannel on every call and returned by checkOtpChannel, so an earlier
     * true is reset when no channel is checked.
     */
    Boolean otpRequested = false;
    /**
     * Rows of the confirmation dialog: showBillDetails replaces the list with the bill rows,
     * fetchAccountInfo appends the account rows, and the dialog's Cancel clears it.
     */
    private List<DetailRow> detailRows;

    /**
     * Two helpers, so alerts from the payment call go through their own instance while the rest of
     * the screen shares dialogHelper.
     */
    private DialogHelper dialogHelper = new DialogHelper(),
            errorDialogHelper = new DialogHelper();

    private String accountNumberResponse, accountTitle;
    /**
     * Both come from the bill response in showBillDetails. paymentId feeds the OTP request data
     * and the payment call, and totalAmount is subtracted from the balance and sent to the success
     * screen. Both are null until a bill has been fetched.
     */
    private Integer totalAmount, paymentId;
    /**
     * Projected balance computed in fetchAccountInfo; the confirmation button refuses to go on
     * when it is negative, and the success screen shows it as the available balance.
     */
    double balanceAfterTransfer;

    private String accountNumber;


    /**
     * accountList is built by the summary task, and in the success branch it starts with a Select
     * placeholder. accountSummaryItems is the session's item list, whose entries are matched by
     * account number against the server's summary keys.
     */
    ArrayList<AccountItem> accountList = new ArrayList<>(),
            accountSummaryItems = new ArrayList<>();

    /**
     * Session accounts from AppState; only the first entry's sky id is used, in both encrypted
     * payloads of the summary request.
     */
    ArrayList<AccountInfo> sessionAccounts = new ArrayList<>();

    /**
     * Checks all three inputs instead of stopping at the first failure, so every bad field shows
     * its error at once. Errors on fields that now pass are cleared so old messages do not linger.
     * An empty fromAccountId covers both no selection and the placeholder row.
     */
    private boolean isFormValid() {
        boolean valid = true;

        // Validate From Account
        if (fromAccountId == null || fromAccountId.isEmpty()) {
            Toast.makeText(this, "Please Select From Account", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        // Validate Bill Number
        if (binding.billNoEditText.getText().toString().isEmpty()) {
            binding.billNoEditText.setError("Invalid bill number");
            valid = false;
        } else {
            binding.billNoEditText.setError(null);
        }

        // Validate Remarks
        if (binding.remarks.getText().toString().isEmpty()) {
            binding.remarks.setError("Please provide remarks");
            valid = false;
        } else {
            binding.remarks.setError(null);
        }

        return valid;
    }

    /**
     * Rebuilds detailRows from the bill response and keeps paymentId, billNumber, totalAmount and
     * accountNumber for later steps. It has to run before fetchAccountInfo, which appends to the
     * list made here.
     */
    private void showBillDetails(BillInfoWrapper wrapper) {
        DescoInfo descoInfo = wrapper.getDescoInfo();
        paymentId = wrapper.getPaymentId();

        detailRows = new ArrayList<>();

        // Add each detail row
        detailRows.add(new DetailRow("Desco Account: ", descoInfo.getAccountNumber()));
        detailRows.add(new DetailRow("Bill Number: ", String.valueOf(descoInfo.getBillNumber())));
        billNumber = String.valueOf(descoInfo.getBillNumber());
        detailRows.add(new DetailRow("Zone Code: ", descoInfo.getLocationCode()));
        detailRows.add(new DetailRow("Due Date: ", descoInfo.getBillDueDate()));
        detailRows.add(new DetailRow("DESCO Amount: ",
                AppConfig.formatAmount(String.valueOf(descoInfo.getDescoAmount()))));
        detailRows.add(new DetailRow("Vat Amount: ",
                AppConfig.formatAmount(descoInfo.getVatAmount())));
        detailRows.add(new DetailRow("Bill Amount: ",
                AppConfig.formatAmount(descoInfo.getBillAmount())));
        detailRows.add(new DetailRow("Total Amount: ",
                AppConfig.formatAmount(String.valueOf(descoInfo.getTotalBillAmount()))));

        // An empty due-date amount is shown as 0.00 instead of being passed to formatAmount.
        String dueAmount = descoInfo.getDueDateAmount();
        if (dueAmount.equals("")) {
            detailRows.add(new DetailRow("Due Date Amount: ", "0.00"));
        }else
        detailRows.add(new DetailRow("Due Date Amount: ",
                AppConfig.formatAmount(descoInfo.getDueDateAmount())));
        // A blank label and value leave a spacer row between the bill rows and the account rows
        // that fetchAccountInfo adds next.
        detailRows.add(new DetailRow("  ", "  "));
        totalAmount = descoInfo.getTotalBillAmount();
        accountNumber = descoInfo.getAccountNumber();
    }

    /**
     * Serialises a BillRequest built from paymentId into the JSON sent as the data field of the
     * OTP request, so showBillDetails must have set paymentId first.
     */
    private String buildOtpJson() {


        BillRequest billRequest = new BillRequest(String.valueOf(paymentId));
        JsonMapper gson = new JsonMapper();

        Log.e("JsonString:",gson.toJson(billRequest));

        return gson.toJson(billRequest);
    }

    /**
     * SMS takes priority if both boxes are checked. With neither checked, otpRequested becomes
     * false, a toast asks for a channel, and otpChannel keeps whatever value it had before.
     */
    public void resolveOtpChannel() {

        if (binding.sms.isChecked()) {
            otpChannel = "sms";
        } else if (binding.checkEmail.isChecked()) {
            otpChannel = "email";
        } else {
            otpRequested = false;
            Toast.makeText(getApplicationContext(), "Please select OTP channel", Toast.LENGTH_LONG).show();
            return;
        }

        otpRequested = true;
    }

    /**
     * Makes the two checkboxes behave like a radio pair: a click on one unchecks the other. A
     * click on a box that is already checked toggles it off, so neither may end up checked, and
     * resolveOtpChannel then rejects the form.
     */
    public void setChannelListeners() {
        binding.sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uncheck the email option
                binding.checkEmail.setChecked(false);
            }
        });

        binding.checkEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.sms.setChecked(false);
            }
        });

    }

    /**
     * Needs accountItems to be filled; it is called only from the summary task's UI step, after
     * hasAccounts has passed.
     */
    public void setupAccountSpinner() {

        accountAdapter = new AccountSpinnerAdapter(this,
                R.layout.custom_spinner,
                accountItems);

        binding.accountNoSpinner.setAdapter(accountAdapter);

        binding.accountNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                AccountItem selectedItem = accountAdapter.getItem(position);
                // Position 0 is the placeholder, so picking it empties fromAccountId and
                // isFormValid rejects the form. fromAccountName is left as it was.
                if (position == 0) {
                    fromAccountId = "";
                } else {
                    fromAccountId = selectedItem.getAccountId();
                    fromAccountName = selectedItem.getAccountNumber();
                }

                Log.e("From Account ",fromAccountId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Used by the Submit click after isFormValid; it resolves the channel from the checkboxes and
     * reports whether one was chosen.
     */
    public Boolean checkOtpChannel() {

        resolveOtpChannel();

        return otpRequested;
    }

    /**
     * First server step after Submit. It posts the account id, bill number and remarks, and on
     * success parses a BillInfoWrapper, builds the detail rows and chains to fetchAccountInfo. The
     * progress dialog opens in onStart and closes in onFinish, around the request.
     */
    public void fetchBillInfo() {

        final SweetAlertDialog pDialog = new SweetAlertDialog(this,
                SweetAlertDialog.PROGRESS_TYPE);

        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);


        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("from_account",
                fromAccountId));
        params.add(new BasicNameValuePair("bill_no",
                binding.billNoEditText.getText().toString()));
        params.add(new BasicNameValuePair("remarks",
                binding.remarks.getText().toString()));

        // Keeps the remarks text as it was when the bill was requested.
        remarks=binding.remarks.getText().toString();

        String serverUrl = AppConfig.BASE_URL + "utility_bill/desco_info";

        new ServerRequest(this, serverUrl, params, new ServerRequest.RequestCallback() {

            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);

                JsonMapper gson = new JsonMapper();
                BillInfoWrapper billResponse = gson.fromJson(response, BillInfoWrapper.class);
                // Must come before fetchAccountInfo: that call's success handler appends to
                // detailRows and subtracts totalAmount, and both are set here.
                showBillDetails(billResponse);
                fetchAccountInfo();
            }

            @Override
            public void onStart() {
                pDialog.show();

            }

            @Override
            public void onFailure(String message, String title) {
                new DialogHelper().showAlert(DescoBillPayActivity.this,
                        "Attention! " + title, message, Boolean.FALSE);
            }

            @Override
            public void onFinish() {
                pDialog.hide();
            }
        });

    }

    /**
     * Called from the confirmation dialog's Submit. It asks the server to generate an OTP over the
     * chosen channel for this payment, with the payment id inside the data field. It then opens
     * the OTP screen with the returned otp_id.
     */
    public void requestOtp() {

        final SweetAlertDialog pDialog = new SweetAlertDialog(this,
                SweetAlertDialog.PROGRESS_TYPE);

        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitle("Loading");
        pDialog.setCancelable(false);


        ArrayList<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("otpType", "ea_fund_transfer"));
        params.add(new BasicNameValuePair("otp_channel", otpChannel));
        params.add(new BasicNameValuePair("service_name", "desco"));
        params.add(new BasicNameValuePair("data", buildOtpJson()));


        String serverUrl = AppConfig.BASE_URL + "skyotp/generate";

        new ServerRequest(this, serverUrl, params, new ServerRequest.RequestCallback() {

            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);

                try {

                    JSONObject object = new JSONObject(response);

                    // Kept in the field as well as passed in the intent, because onActivityResult
                    // needs it later to call payBill.
                    otpId = object.optString("otp_id");

                    Intent intent = (new Intent(getBaseContext(), TransactionOTPActivity.class))
                            .putExtra("extra_intent", true)
                            .putExtra("otp_id", otpId)
                            .putExtra("otpChannel",otpChannel);

                    // onActivityResult checks for request code 4 before it pays.
                    startActivityForResult(intent, 4);

                } catch (Exception e) {
                }
            }

            @Override
            public void onStart() {
                pDialog.show();

            }

            @Override
            public void onFailure(String message, String title) {
                new DialogHelper().showAlert(DescoBillPayActivity.this,
                        "Attention! " + title, message, Boolean.FALSE);
            }

            @Override
            public void onFinish() {
                pDialog.hide();
            }
        });

    }

    /**
     * Runs after showBillDetails in the bill-info success path. It appends the debit account's
     * number, title, available balance and projected balance to detailRows. It then shows
     * everything in a near full-screen dialog whose Submit starts the OTP step.
     */
    private void fetchAccountInfo() {
        List<NameValuePair> params = new ArrayList<>(20);

        params.add(new BasicNameValuePair("accId", fromAccountId));
        params.add(new BasicNameValuePair("otpType", otpChannel));

        String serverUrl = AppConfig.BASE_URL + "info_pull/get_account_info";

        new ServerRequest(this, serverUrl, params, new ServerRequest.RequestCallback() {

            @Override
            public void onSuccess(String response) {

                // read json data

                Log.e("response", "response: " + response);

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Only the first element of the returned array is read.
                    JSONObject obj = jsonArray.getJSONObject(0);
                    accountNumberResponse = obj.get("ACCOUNT_NUMBER").toString();

                    detailRows.add(new DetailRow("Account Number:",
                            accountNumberResponse));

                    accountTitle = obj.get("ACC_TITLE").toString();

                    detailRows.add(new DetailRow("Account Name:",
                            accountTitle));

                    String balance = obj.get("AVAILABLE_BALANCE").toString();

                    detailRows.add(new DetailRow("Availabe Balance:",
                            AppConfig.formatAmount(balance)));

                    // For example, an available balance of 1500.50 and a bill total of 1200 give
                    // 300.5. A bill total of 2000 would give -499.5, which the dialog's Submit
                    // refuses.
                    double availableBalance = Double.parseDouble(balance);

                    // Unboxes the Integer bill total, so showBillDetails must have set totalAmount
                    // by now.
                    double currentBalance = totalAmount;
                    balanceAfterTransfer = availableBalance -
                            currentBalance;

                    detailRows.add(new DetailRow("Balance After Transfer:",
                            AppConfig.formatAmount(String.valueOf(balanceAfterTransfer))));

                    final Dialog dialog = new Dialog(DescoBillPayActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.show_details_dialog);

                    TextView altText = dialog.findViewById(R.id.payment_name);
                    altText.setText("DESCO Bills Payment");

                    // The dialog takes 97% of the screen in each direction; a 1080-pixel-wide
                    // screen gives 1047.6, cast down to 1047.
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
                    int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.97);
                    dialog.getWindow().setLayout(width, height);

                    // A transparent window background lets the layout's own background show
                    // instead of the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    RecyclerView detailsListView = dialog.findViewById(R.id.detailsRV);

                    detailsListView.setLayoutManager(new LinearLayoutManager(DescoBillPayActivity.this));

                    LabelValueAdapter detailsAdapter = new LabelValueAdapter(detailRows);

                    detailsListView.setAdapter(detailsAdapter);

                    Button hideButton = dialog.findViewById(R.id.submitBtn);
                    hideButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // Only a negative projected balance blocks the OTP request, so paying
                            // exactly the whole balance, which leaves zero, is allowed.
                            if (balanceAfterTransfer < 0) {
                                dialogHelper.showAlert(DescoBillPayActivity.this,
                                        "Transfer Error",
                                        "Sorry,  insufficient Balance", Boolean.FALSE);

                            } else {

                                if (!connectivityChecker.isConnected()) {
                                    dialogHelper.showAlert(DescoBillPayActivity.this,
                                            "Internet Connection Error",
                                            "Please connect to Internet", Boolean.FALSE);

                                } else {

                                    // Make a server call to request OTP
                                    requestOtp();

                                    // The dialog closes only on the path that starts the OTP
                                    // request; on the balance or connection errors it stays open
                                    // so the user can cancel.
                                    dialog.dismiss();
                                }
                            }


                        }
                    });

                    Button cancelButton = dialog.findViewById(R.id.cancelBtn);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Emptying the rows on cancel keeps this dialog's rows from being
                            // shown again by the same list.
                            detailRows.clear();

                            dialog.dismiss();
                        }
                    });

                    dialog.show();


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(String s, String s1) {
                new DialogHelper().showAlert(DescoBillPayActivity.this,
                        "Attention! " + s1, s, Boolean.FALSE);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Final step, called from onActivityResult with the OTP the user entered, the otp_id from
     * requestOtp and the paymentId from the bill. Any success callback opens the success screen.
     */
    private void payBill(String transactionType, final String otpResult, String otpId) {

        final SweetAlertDialog pDialog = new SweetAlertDialog(this,
                SweetAlertDialog.PROGRESS_TYPE);

        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);

        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("otpValue", otpResult));
        params.add(new BasicNameValuePair("otpType", transactionType));
        params.add(new BasicNameValuePair("payment_id", String.valueOf(paymentId)));
        params.add(new BasicNameValuePair("otpId", otpId));

        String serverUrl = AppConfig.BASE_URL + "utility_bill/desco_payment";

        new ServerRequest(this, serverUrl, params, new ServerRequest.RequestCallback() {

            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);

                // Stays empty if the reply cannot be parsed or has no header object with a
                // successMessage, because the JSONException skips the REFERENCE read; the success
                // screen still opens with an empty reference.
                String reference = "";
                try {

                    JSONObject object = new JSONObject(response);
                    JSONObject header = object.getJSONObject("header");
                    header.getString("successMessage");
                    reference = object.optString("REFERENCE");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openSuccessScreen(reference);

            }

            @Override
            public void onStart() {
                pDialog.show();

            }

            @Override
            public void onFailure(String message, String title) {
                errorDialogHelper.showAlert(DescoBillPayActivity.this,
                        "Attention!", message, Boolean.FALSE);
            }

            @Override
            public void onFinish() {
                pDialog.hide();
            }
        });
    }

    /**
     * Passes the same result under two sets of extra names, with the amount taken from totalAmount
     * and the available balance from the projected balanceAfterTransfer.
     */
    private void openSuccessScreen(String transactionId) {
        Intent intent = new Intent(DescoBillPayActivity.this,
                FundTransferSucces.class);
        intent.putExtra("MSG", "SUCCESS");
        intent.putExtra("BALANCE", String.valueOf(totalAmount));
        intent.putExtra("AVAILABLE_BAL", String.valueOf(balanceAfterTransfer));
        intent.putExtra("TRANSFER_ID", transactionId);
        intent.putExtra("BACK_CLASS", "");
        intent.putExtra("FROM_ACCOUNT", fromAccountName);

        intent.putExtra("message", "Success");
        intent.putExtra("transactionRefNo", transactionId);
        intent.putExtra("from", fromAccountName);
        intent.putExtra("to", billNumber);
        intent.putExtra("isSuccess", "y");
        intent.putExtra("amount", String.valueOf(totalAmount));
        intent.putExtra("type", "DESCO_Payment");

        startActivity(intent);
    }

    /**
     * The summary task sets buttonAction to 0 while it loads and to 1 when it ends. Leaving is
     * therefore refused during loading unless the device is offline.
     */
    private void goBack() {

        if (preferenceStore.getValue("buttonAction").equals("1") || !connectivityChecker.isConnected()) {
            Intent intent = new Intent(getApplicationContext(), TopupUtilityHome.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key press restarts the session timer, as onStart and onResume also do.
        dialogHelper.resetSessionTimer(getApplication());
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Session objects, preferences and crypto helpers are set up before AccountSummaryTask starts,
     * because that thread reads sessionAccounts, accountSummaryItems, preferenceStore, aesCipher
     * and keyExchange straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this,
                R.layout.activity_desco_bill_payment);


        // Hide the Android Toolbar
        getSupportActionBar().hide();

        // initialize Application
        AppInitializer.initialize(this);

        appSession = AppState.getInstance();
        preferenceStore = new PreferenceStore(this);
        connectivityChecker = new NetworkChecker(this);
        aesCipher = new CryptoHelper();
        keyExchange = new KeyExchange();
        httpHelper = new HttpClient();


        // Get the Available Accounts in this Session

        sessionAccounts = appSession.getAccountList();
        accountSummaryItems = appSession.getItemList();

        // Network work runs on a plain thread, and results reach the UI only through handler
        // posts.
        Thread fetchSummaryDetailsThread = new Thread(new AccountSummaryTask());
        fetchSummaryDetailsThread.start();


        setChannelListeners();

        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The && short-circuits, so the OTP channel is checked only after the form passes,
                // and fetchBillInfo runs only when both pass.
                if (isFormValid() &&
                        checkOtpChannel()) {
                    fetchBillInfo();
                }
            }
        });

        binding.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    /**
     * When there is nothing to debit, it shows a warning whose Ok button navigates back to the
     * utility home screen.
     */
    public boolean hasAccounts() {
        if (accountList.isEmpty()) {
            dialogHelper.showAlertAndNavigate(this,
                    "Warning!",
                    "You do not have any account to debit",
                    "Ok", Boolean.FALSE, TopupUtilityHome.class);
            return false;
        }

        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result for request code 4 leads to payment, with the code the OTP screen
        // returns in its otpResult extra; any other result does nothing.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            otpResult = intent.getStringExtra("otpResult");
            payBill(transactionType, otpResult, otpId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        dialogHelper.resetSessionTimer(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialogHelper.resetSessionTimer(getApplication());
    }

    /**
     * Loads the debit accounts once per activity creation. It hides the form behind a progress
     * bar, makes one encrypted request, and posts the outcome back to the UI thread.
     */
    private class AccountSummaryTask implements Runnable {
        @Override
        public void run() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.scrollView1.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    // A value of 0 marks loading, and goBack reads it to refuse navigation until
                    // the task posts 1.
                    preferenceStore.setValue("buttonAction", "0");
                }
            });

            try {
                // The outer payload, with the device identifier and sky id, is encrypted with the
                // fixed OUT_KEY. The inner payload, with client, session and token values, is
                // encrypted with the key-exchange secret computed below.
                List<NameValuePair> params = new ArrayList<>(20);
                params.add(new BasicNameValuePair("ebl_sky_id_out",
                        sessionAccounts.get(0).getSkyId()));
                params.add(new BasicNameValuePair("imei_no_out",
                        preferenceStore.getValue("identifier")));

                List<NameValuePair> requestParams =
                        new ArrayList<>(20);

                requestParams.add(new BasicNameValuePair("ebl_sky_id",
                        sessionAccounts.get(0).getSkyId()));
                requestParams.add(new BasicNameValuePair("client_id",
                        preferenceStore.getValue("clientId")));
                requestParams.add(new BasicNameValuePair("sky_id",
                        preferenceStore.getValue("sky_id")));
                requestParams.add(new BasicNameValuePair("cf_id",
                        preferenceStore.getValue("cfId")));
                requestParams.add(new BasicNameValuePair("token",
                        preferenceStore.getValue("token")));
                requestParams.add(new BasicNameValuePair("imei_no",
                        preferenceStore.getValue("identifier")));
                requestParams.add(new BasicNameValuePair("os_code", "01"));
                requestParams.add(new BasicNameValuePair("identifier",
                        preferenceStore.getValue("identifier")));

                List<NameValuePair> postParams = new ArrayList<>(20);

                // Encrypt and add post data_out and initialization vector_out
                IvParameterSpec ivspec = aesCipher.generateIv();
                String iv = aesCipher.getIvString();
                String encrypted = aesCipher.encrypt(params, AppConfig.OUT_KEY, ivspec);
                postParams.add(new BasicNameValuePair("post_data_out", encrypted));
                postParams.add(new BasicNameValuePair("iv_out", iv));

                // Encrypt and add post data_in and initialization vector_in

                // Encrypt account fetch parameters with the shared secret.

                IvParameterSpec ivspec1 = aesCipher.generateIv();
                String iv1 = aesCipher.getIvString();
                String dh_A_value = preferenceStore.getValue("dh_a_value");
                String dh_B_value = preferenceStore.getValue("dh_b_value");
                // The secret is derived from the stored A and B values and the configured prime.
                // It is kept in a field because the same key decrypts the server's reply further
                // down.
                sharedSecret = keyExchange.computeSharedKey(AppConfig.DH_PRIME, dh_B_value, dh_A_value);
                String encrypted1 = aesCipher.encrypt(requestParams, sharedSecret, ivspec1);
                postParams.add(new BasicNameValuePair("post_data_in", encrypted1));
                postParams.add(new BasicNameValuePair("iv_in", iv1));

                URL url = new URL(AppConfig.BASE_URL + "info_pull/get_account_summary");


                InputStream is = httpHelper.postData(getBaseContext(), url, postParams);

                // Reads the body as ISO-8859-1 and joins the lines without separators before
                // parsing it as JSON.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // Parse json string from server into a json object

                is.close();
                String json = sb.toString();

                Log.e("get from server: ", json);

                JSONObject jObj = new JSONObject(json);
                String data = jObj.getString("response");
                // The reply is an envelope that carries the encrypted payload under response and
                // the IV needed to decrypt it under iv.
                String rcvd_iv = jObj.getString("iv");

                IvParameterSpec decryptIv = aesCipher.ivFromString(rcvd_iv);
                // Decrypt the server response.
                String decrypted = aesCipher.decrypt(data, sharedSecret, decryptIv);

                JSONObject jObj1 = new JSONObject(decrypted);
                // Only the first element of get_account_summary is used.
                jObj1 = jObj1.getJSONArray("get_account_summary").getJSONObject(0);
                successFlag = jObj1.getString("ISSUCCESS");

                // On success, the refreshed TOKEN replaces the stored one before the accounts are
                // read.
                if (successFlag.equals("Y")) {
                    String token = jObj1.getString("TOKEN");
                    preferenceStore.setValue("token", token);

                    JSONObject account_summary = jObj1.getJSONObject("ACCOUNT_SUMMARY");

                    // Each key in ACCOUNT_SUMMARY is an account number. Matching session items
                    // supply the name and id, and only items with debit flag 1 are added, labelled
                    // for example as 1001 - USD 250.00 from number, currency and balance.
                    Iterator<String> iterator = account_summary.keys();

                    accountList.add(new AccountItem("",
                            "Select",
                            "",
                            ""));
                    while (iterator.hasNext()) {
                        String currentKey = iterator.next();

                        // accountIndex is a field reused as the loop counter, so its value after
                        // the task is just the last index reached.
                        for (accountIndex = 0; accountIndex < accountSummaryItems.size(); accountIndex++) {

                            if (accountSummaryItems.get(accountIndex).getAccountNumber().equals(currentKey)) {

                                if (account_summary.get(currentKey) instanceof JSONObject) {
                                    JSONObject account_details =
                                            account_summary.getJSONObject(currentKey);
                                    balance = account_details.getString("balance");
                                    currency = account_details.getString("currency");
                                }

                                if (accountSummaryItems.get(accountIndex).getDebitFlag().equals("1")) {

                                    if (accountSummaryItems.get(accountIndex).getAccountNumber() != null) {
                                        accountList.add(new AccountItem(accountSummaryItems.get(accountIndex).getAccountNumber(),
                                                accountSummaryItems.get(accountIndex).getAccountName(),
                                                accountSummaryItems.get(accountIndex).getAccountId(),
                                                accountSummaryItems.get(accountIndex).getAccountNumber() +
                                                        " - " + currency + " " + balance));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    warning = jObj1.getString("WARNING");
                    reason = jObj1.getString("REASON");

                    // The token is refreshed on failure too, except for reason codes C0001, C0006
                    // and C0007, for which TOKEN is not read.
                    if (!reason.equals("C0001") && !reason.equals("C0006")
                            && !reason.equals("C0007")) {

                        String token = jObj1.getString("TOKEN");
                        preferenceStore.setValue("token", token);

                    }
                }
                // Cleared once the reply has been fully handled, so the UI step falls through to
                // the success or warning branch.
                errorKey = "";

            } catch (ClientProtocolException e) {
                // ClientProtocolException is a subclass of IOException, so its catch has to come
                // first; Java rejects the reverse order as unreachable.
                errorKey = "ClientProtocolException";

            } catch (IOException e) {
                errorKey = "IOException";

            } catch (Exception e) {
                errorKey = "Exception";
            }

            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Restores the form whatever the outcome and sets buttonAction to 1, so goBack
                    // works again.
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    binding.scrollView1.setVisibility(View.VISIBLE);
                    preferenceStore.setValue("buttonAction", "1");
                    // errorKey is tested before successFlag because on an exception successFlag
                    // may never have been set, and comparing it would fail.
                    if (errorKey.equals("ClientProtocolException")) {
                        dialogHelper.showAlert(DescoBillPayActivity.this,
                                getString(R.string.errorHeaderporotocol),
                                getString(R.string.errorMessageprotocol), Boolean.FALSE);
                    } else if (errorKey.equals("Exception")) {
                        dialogHelper.showAlert(DescoBillPayActivity.this,
                                getString(R.string.errorHeader),
                                getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (errorKey.equals("IOException")) {
                        dialogHelper.showAlert(DescoBillPayActivity.this,
                                getString(R.string.errorHeaderio),
                                getString(R.string.errorMessageio), Boolean.FALSE);
                    } else if (successFlag.equals("Y")) {

                        if (hasAccounts()) {
                            // Snapshot of the list, placeholder included, for the spinner adapter;
                            // setupAccountSpinner reads this array.
                            accountItems = accountList.toArray(new AccountItem[accountList.size()]);
                            setupAccountSpinner();
                        }
                    } else {
                        dialogHelper.showAlert(DescoBillPayActivity.this,
                                "Sync Error",
                                warning, Boolean.FALSE);
                    }

                    preferenceStore.setValue("buttonAction", "1");
                }
            });
        }
    }

    /**
     * Spinner adapter over a fixed array of accounts; the closed view and the drop-down list both
     * use the same row builder.
     */
    public class AccountSpinnerAdapter extends ArrayAdapter<AccountItem> {
        AccountItem[] accountItemsArray;
        private Context context;

        public AccountSpinnerAdapter(Context context,
                                     int resourceId,
                                     AccountItem[] myCustomArray) {
            super(context, resourceId, myCustomArray);
            this.accountItemsArray = myCustomArray;
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count comes from the array passed to the constructor, placeholder included.
            return accountItemsArray.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildItemView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return buildItemView(position, convertView, parent);
        }

        /**
         * Inflates a new row for each call. Position 0 is always labelled Select Account whatever
         * its item holds, and every other row shows its item's display name.
         */
        public View buildItemView(int position, View convertview, ViewGroup parent) {

            View row = LayoutInflater.from(context).inflate(R.layout.custom_spinner, parent, false);

            TextView label = (TextView) row.findViewById(R.id.text_main_seen);
            ImageView icon = (ImageView) row.findViewById(R.id.imageView1);

            label.setText(position == 0 ? "Select Account" : accountItemsArray[position].getDisplayName());
            return row;
        }
    }

}
