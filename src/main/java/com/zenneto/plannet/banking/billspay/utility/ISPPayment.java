/*
 * Runs a bill payment to an internet provider. On creation a background task pulls the user's
 * encrypted account summary, keeps only the saved accounts with status "1" that appear in it, and
 * then fills an account spinner and a provider spinner. Leaving the bill ID field with more than
 * three characters fetches the bill, which locks the period and amount and stores the payment ID.
 * Submitting checks the form and the OTP channel, shows a confirmation built from the chosen
 * account's balance, requests an OTP, and sends the payment when the OTP screen returns under
 * request code 4. A "buttonAction" preference is "0" while the sync runs and "1" afterwards, and
 * it decides whether the user may leave the screen.
 */
package com.zenneto.plannet.banking.billspay.utility;

import app.binding.BillFormBaseBinding;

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

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.TransactionOTPActivity;

import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.core.ServerRequest;
import app.core.AppInitializer;
import app.core.AppState;

import app.config.AppConfig;
import app.ui.adapter.LabelValueAdapter;

import request.BillRequest;
import app.model.DetailRow;
import isp.IspItem;

import session.AccountInfo;
import session.AccountItem;
import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import json.JsonMapper;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the whole flow's state in fields that each step reads from the one before. The spinners
 * set ispCode and the account fields, fetchBillInfo sets paymentId and totalAmount, requestOtp
 * sets otpId, and the OTP screen's result supplies otpResult for submitPayment.
 */
public class ISPPayment extends AppCompatActivity {

    private BillFormBaseBinding binding;
    /**
     * Source of the account lists read in onCreate before the sync thread starts.
     */
    private AppState session;
    private final DialogHelper dialogHelper = new DialogHelper();
    NetworkChecker networkHelper;
    HttpClient httpClient;

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it is bound to the main looper and Runnables posted from AccountSyncTask run on the UI
     * thread.
     */
    private final Handler handler = new Handler();
    CryptoHelper cryptoHelper;
    KeyExchange keyHelper;
    PreferenceStore prefs;

    /**
     * Label and value rows for the confirmation dialog. Each successful account-info call builds a
     * new list, and Cancel empties it.
     */
    private List<DetailRow> details;

    // Account
    AccountAdapter accountAdapter;
    /**
     * Snapshot of accountList handed to AccountAdapter. Index 0 is the "Select" placeholder.
     */
    AccountItem[] accounts;
    /**
     * Filled by AccountSyncTask: the placeholder first, then one entry for each matching active
     * saved account.
     */
    ArrayList<AccountItem> accountList = new ArrayList<>();
    /**
     * Only element 0 is read, for its sky ID in the sync request.
     */
    ArrayList<AccountInfo> skyAccounts = new ArrayList<>();
    /**
     * Saved accounts compared by account number against the keys of the server's account summary.
     */
    ArrayList<AccountItem> savedAccounts = new ArrayList<>();

    // ISP
    IspListAdapter ispAdapter;
    /**
     * Array form of ispList given to IspListAdapter, taken after the provider list is parsed.
     */
    IspItem[] ispArray;
    /**
     * Each fetchIspList call appends to this list and does not clear it first.
     */
    ArrayList<IspItem> ispList = new ArrayList<>();

    /**
     * ispCode and ispName come from the provider spinner. billId, billPeriod and totalAmount come
     * from the bill-info response. totalAmount is later passed to the success screen as the
     * amount.
     */
    private String ispCode, ispName, billId, billPeriod, totalAmount;

    // OTP
    private String otpId;
    /**
     * "sms" or "email", chosen by readOtpChannel from the two check controls.
     */
    private String otpChannel;
    private String otpResult;
    /**
     * Sent as the payment's otpType. The OTP request sends the same literal as its own otpType.
     */
    private final String otpType = "ea_fund_transfer";
    /**
     * True only after readOtpChannel finds one channel checked.
     */
    Boolean otpRequested = false;

    // Payment
    String paymentId;

    // Sync
    String syncError;
    /**
     * "Y" from the summary's ISSUCCESS means the account list was built.
     */
    String syncSuccess;
    /**
     * Set by AccountSyncTask: "" when the request and parsing finish, otherwise the name of the
     * exception class caught. The UI step picks its alert from it.
     */
    String errorType = "";
    /**
     * Derived in the sync task, which uses it both to encrypt the inner payload and to decrypt the
     * reply.
     */
    String sharedKey;
    /**
     * Loop index over savedAccounts during the sync match, reset to 0 for each summary key.
     */
    int selectedIndex;

    // Form
    private String billNumber, remarks, accountName, selectedAccount, availableBalance;
    /**
     * Account number of the chosen account. It is used for the bill lookup and the success screen.
     */
    String fromAccount;
    String currency, balance;
    private String accountNumber;
    boolean ready = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must be set before anything below touches the views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_isp_payment);
        getSupportActionBar().hide();

        AppInitializer.initialize(this);
        session = AppState.getInstance();
        prefs = new PreferenceStore(this);
        networkHelper = new NetworkChecker(this);
        cryptoHelper = new CryptoHelper();
        keyHelper = new KeyExchange();
        httpClient = new HttpClient();

        // Both lists are read here, before the sync thread starts, because the thread reads them.
        skyAccounts = session.getAccountList();
        savedAccounts = session.getItemList();

        // The account summary is fetched off the main thread. The task posts its UI changes back
        // through handler.
        Thread thread = new Thread(new AccountSyncTask());
        thread.start();

        setupOtpChannelListeners();

        // The bill lookup runs when the field loses focus. For example "1234" (four characters)
        // calls fetchBillInfo, while "123" only shows a toast. The lookup uses whichever provider
        // and account are selected at that moment.
        binding.billIdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (binding.billIdEt.getText().toString().length() > 3) {
                        fetchBillInfo();
                    } else {
                        Toast.makeText(ISPPayment.this, "Please insert valid ID", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Confirmation needs both checks. selectOtpChannel also shows its own toast when no
        // channel is checked.
        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    if (selectOtpChannel()) {

                        showTransferDetails();

                    }
                }
            }
        });

        // Same gating as the system back button, through returnToHome.
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnToHome();
            }
        });

    }

    /**
     * Binds the synced accounts to the spinner. Position 0 is the placeholder: it resets
     * selectedAccount to "" so validateForm rejects the form, but it leaves fromAccount at the
     * last real choice. Any other position sets fromAccount to the account number and
     * selectedAccount to the account ID.
     */
    public void setupAccountSpinner() {
        accountAdapter = new AccountAdapter(this, R.layout.custom_spinner, accounts);
        binding.accountNoSpinner.setAdapter(accountAdapter);

        binding.accountNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                AccountItem clickedItem = accountAdapter.getItem(i);
                if (i == 0) {
                    selectedAccount = "";
                } else {
                    fromAccount = clickedItem.getAccountNumber();
                    selectedAccount = clickedItem.getAccountId();
                }
                Log.e("From Account ", selectedAccount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
    }

    /**
     * Binds the providers to their spinner. There is no placeholder here, so ispCode and ispName
     * always hold whichever provider row is selected. The bill lookup sends that ispCode.
     */
    public void setupIspSpinner() {
        ispAdapter = new IspListAdapter(this, R.layout.custom_spinner, ispArray);
        binding.ispSpinner.setAdapter(ispAdapter);

        binding.ispSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                IspItem clickedItem = ispAdapter.getItem(i);
                ispCode = clickedItem.getCode();
                ispName = clickedItem.getName();
                Log.e("getCodeName", ispCode + "-" + ispName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
    }

    /**
     * Runs all three checks so that every failing field gets its message, and returns false if any
     * one failed. The bill ID and provider are not checked here.
     */
    private boolean validateForm() {
        boolean valid = true;
        // "" is the placeholder state set by the account spinner listener.
        if (selectedAccount.isEmpty()) {
            Toast.makeText(this, "Please Select From Account", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (binding.remarks.getText().toString().isEmpty()) {
            binding.remarks.setError("Please provide remarks");
            valid = false;
        } else {
            binding.remarks.setError(null);
        }
        if (binding.amountEt.getText().toString().isEmpty()) {
            binding.amountEt.setError("Please provide amount");
            valid = false;
        } else if (Double.parseDouble(binding.amountEt.getText().toString()) <= 0.0) {
            binding.amountEt.setError("Amount must be greater than 0.0");
            valid = false;
        } else {
            binding.amountEt.setError(null);
        }
        return valid;
    }

    /**
     * Reads the checked channel into otpChannel and reports whether one was found.
     */
    public Boolean selectOtpChannel() {
        readOtpChannel();
        return otpRequested;
    }

    /**
     * Asks the server to generate an OTP for this payment. On success it opens
     * TransactionOTPActivity with the returned otp_id and the channel, under request code 4, which
     * onActivityResult matches to continue with submitPayment.
     */
    public void requestOtp() {
        SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitle("Loading");
        progressDialog.setCancelable(false);

        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("otpType", "ea_fund_transfer"));
        params.add(new BasicNameValuePair("otp_channel", otpChannel));
        params.add(new BasicNameValuePair("service_name", "isp"));
        // Carries the payment ID as JSON, so the OTP is tied to the bill fetched earlier.
        params.add(new BasicNameValuePair("data", buildRequestJson()));

        String url = AppConfig.BASE_URL + "skyotp/generate";

        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onStart() { progressDialog.show(); }

            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // optString yields "" instead of throwing when otp_id is absent, so the OTP
                    // screen still opens.
                    otpId = json.optString("otp_id");
                    Intent intent = new Intent(getBaseContext(), TransactionOTPActivity.class)
                            .putExtra("extra_intent", true)
                            .putExtra("otp_id", otpId)
                            .putExtra("otpChannel", otpChannel);
                    // Request code 4 must stay equal to the code checked in onActivityResult.
                    startActivityForResult(intent, 4);
                } catch (Exception e) { }
            }

            @Override
            public void onFailure(String errorMessage, String errorType) {
                new DialogHelper().showAlert(ISPPayment.this, "Attention! " + errorType, errorMessage, false);
            }

            @Override
            public void onFinish() { progressDialog.hide(); }
        });
    }

    /**
     * Loads the provider list, expected as a top-level JSON array of objects that each hold "code"
     * and "name". It is called only after the account sync has produced accounts.
     */
    private void fetchIspList() {
        SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);

        List<NameValuePair> params = new ArrayList<>(20);
        final String url = AppConfig.BASE_URL + "utility_bill/isp_list";
        Log.e("hitted url", url);

        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onStart() { progressDialog.show(); }

            @Override
            public void onSuccess(String response) {
                Log.e("response ", "response: " + response);
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // getString throws when a key is missing. The catch below then skips
                        // setupIspSpinner, so the spinner stays empty, although items parsed
                        // before the bad entry stay in ispList.
                        String code = obj.getString("code");
                        String name = obj.getString("name");
                        ispList.add(new IspItem(code, name));
                    }
                    ispArray = ispList.toArray(new IspItem[ispList.size()]);
                    setupIspSpinner();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage, String errorType) {
                new DialogHelper().showAlert(ISPPayment.this, "Attention! " + errorType, errorMessage, false);
            }

            @Override
            public void onFinish() { progressDialog.hide(); }
        });
    }

    /**
     * Looks up a bill by account, bill ID and provider code. The response fills paymentId and the
     * locked period and amount fields.
     */
    private void fetchBillInfo() {
        SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);

        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("from_account", fromAccount));
        params.add(new BasicNameValuePair("bill_id", binding.billIdEt.getText().toString()));
        params.add(new BasicNameValuePair("isp_code", ispCode));
        // Remarks are captured here, at lookup time, not when the payment is sent.
        remarks = binding.remarks.getText().toString();

        final String url = AppConfig.BASE_URL + "utility_bill/isp_bill_info";
        Log.e("hitted url", url);

        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onStart() { progressDialog.show(); }

            @Override
            public void onSuccess(String response) {
                Log.e("response ", "response: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // payment_id sits at the top level, while the bill fields are nested under
                    // "bill_info". Any missing key stops parsing in the catch below and leaves the
                    // fields unchanged.
                    paymentId = json.getString("payment_id");
                    JSONObject billInfo = json.getJSONObject("bill_info");

                    totalAmount = billInfo.getString("total_amount");
                    billPeriod = billInfo.getString("bill_period");
                    billId = billInfo.getString("bill_id");

                    binding.billPeriodEt.setText(billPeriod);
                    // Removing the key listener makes the field read-only, so the amount shown and
                    // validated is the bill's total.
                    binding.billPeriodEt.setKeyListener(null);

                    binding.amountEt.setText(totalAmount);
                    binding.amountEt.setKeyListener(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage, String errorType) {
                new DialogHelper().showAlert(ISPPayment.this, "Attention! " + errorType, errorMessage, false);
            }

            @Override
            public void onFinish() { progressDialog.hide(); }
        });
    }

    /**
     * Serializes a BillRequest built from the current paymentId and returns the JSON text sent as
     * the OTP request's "data".
     */
    private String buildRequestJson() {
        BillRequest x = new BillRequest(paymentId);
        JsonMapper mapper = new JsonMapper();
        Log.e("JsonString:", mapper.toJson(x));
        return mapper.toJson(x);
    }

    /**
     * Fetches the chosen account's details and opens a confirmation dialog that compares its
     * balance with the entered amount. No progress dialog is shown for this call. The response is
     * read as an array, and only its first element is used.
     */
    private void showTransferDetails() {
        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("accId", selectedAccount));
        // The key is "otpType", but the value sent is the chosen channel.
        params.add(new BasicNameValuePair("otpType", otpChannel));

        String url = AppConfig.BASE_URL + "info_pull/get_account_info";

        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onStart() { }

            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);
                try {
                    JSONArray json = new JSONArray(response);
                    JSONObject accInfo = json.getJSONObject(0);
                    details = new ArrayList<>();
                    details.clear();

                    details.add(new DetailRow("ISP Name:", ispName));
                    details.add(new DetailRow("Bill ID:", binding.billIdEt.getText().toString()));
                    // The bill ID is fixed here and later becomes the "to" value on the success
                    // screen.
                    billNumber = binding.billIdEt.getText().toString();
                    details.add(new DetailRow("Bill Period:", binding.billPeriodEt.getText().toString()));

                    accountNumber = accInfo.get("ACCOUNT_NUMBER").toString();
                    details.add(new DetailRow("Account Number:", accountNumber));

                    accountName = accInfo.get("ACC_TITLE").toString();
                    details.add(new DetailRow("Account Name:", accountName));

                    String ab = accInfo.get("AVAILABLE_BALANCE").toString();
                    details.add(new DetailRow("Availabe Balance:", AppConfig.formatAmount(ab)));

                    details.add(new DetailRow("Transfer Balance:", AppConfig.formatAmount(binding.amountEt.getText().toString())));

                    // For example, AVAILABLE_BALANCE "5000.00" and amount "1200" give 3800.0,
                    // which is stored as "3800.0" for the success screen. A non-numeric balance
                    // throws NumberFormatException, which the JSONException catch below does not
                    // handle.
                    final double balanceAfterTransfer = Double.parseDouble(ab) -
                            Double.parseDouble(binding.amountEt.getText().toString());
                    availableBalance = String.valueOf(balanceAfterTransfer);

                    details.add(new DetailRow("Balance After Transfer:",
                            AppConfig.formatAmount(String.valueOf(balanceAfterTransfer))));

                    final Dialog dialog = new Dialog(ISPPayment.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.show_details_dialog);

                    TextView header = (TextView) dialog.findViewById(R.id.payment_name);
                    header.setText("ISP Payment");

                    // The dialog takes 97% of the screen's width and height. The transparent
                    // background lets the layout's own shape show.
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
                    int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.97);

                    dialog.getWindow().setLayout(width, height);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    RecyclerView rvDetails = (RecyclerView) dialog.findViewById(R.id.detailsRV);
                    rvDetails.setLayoutManager(new LinearLayoutManager(ISPPayment.this));
                    rvDetails.setAdapter(new LabelValueAdapter(details));

                    Button submit = (Button) dialog.findViewById(R.id.submitBtn);
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The balance is checked only when Submit is pressed. For example,
                            // 1000 - 1200 = -200 shows the insufficient-balance alert and leaves
                            // the dialog open.
                            if (balanceAfterTransfer < 0) {
                                dialogHelper.showAlert(ISPPayment.this, "Transfer Error",
                                        "Sorry,  insufficient Balance", false);
                            } else if (!networkHelper.isConnected()) {
                                dialogHelper.showAlert(ISPPayment.this, "Internet Connection Error",
                                        "Please connect to Internet", false);
                            } else {
                                // The OTP request starts before the dialog closes. Its progress
                                // dialog belongs to the activity, not to this dialog.
                                requestOtp();
                                dialog.dismiss();
                            }
                        }
                    });

                    Button cancel = (Button) dialog.findViewById(R.id.cancelBtn);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel drops the rows. The next confirmation builds a fresh list
                            // anyway.
                            details.clear();
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage, String errorType) {
                new DialogHelper().showAlert(ISPPayment.this, "Attention! " + errorType, errorMessage, false);
            }

            @Override
            public void onFinish() { }
        });
    }

    /**
     * Sends the entered OTP with its ID and the payment ID to complete the bill payment. Every
     * call to onSuccess opens the success screen.
     */
    private void submitPayment(String otpType, String otpResult, String otpId) {
        SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);

        DialogHelper helper = new DialogHelper();
        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("otpValue", otpResult));
        params.add(new BasicNameValuePair("otpType", otpType));
        params.add(new BasicNameValuePair("payment_id", paymentId));
        params.add(new BasicNameValuePair("otpId", otpId));

        String url = AppConfig.BASE_URL + "utility_bill/isp_bill_payment";

        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onStart() { progressDialog.show(); }

            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);
                String referenceNumber = "";
                try {
                    JSONObject json = new JSONObject(response);
                    // optString returns "" when reference_number is absent. If the body does not
                    // parse, the reference also stays "" and the success screen still opens.
                    referenceNumber = json.optString("reference_number");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openSuccessScreen(referenceNumber);
            }

            @Override
            public void onFailure(String errorMessage, String errorType) {
                helper.showAlert(ISPPayment.this, "Attention!", errorMessage, false);
            }

            @Override
            public void onFinish() { progressDialog.hide(); }
        });
    }

    /**
     * Opens the success screen. It fills two sets of extras, upper-case and lower-case keys, with
     * the same reference and source account. The amount is the bill total, and "to" is the bill
     * ID.
     */
    private void openSuccessScreen(String referenceNumber) {
        Intent intent = new Intent(ISPPayment.this, FundTransferSucces.class);
        intent.putExtra("MSG", "SUCCESS");
        intent.putExtra("BALANCE", String.valueOf(totalAmount));
        intent.putExtra("AVAILABLE_BAL", availableBalance);
        intent.putExtra("TRANSFER_ID", referenceNumber);
        intent.putExtra("BACK_CLASS", "");
        intent.putExtra("FROM_ACCOUNT", fromAccount);

        intent.putExtra("message", "Success");
        intent.putExtra("transactionRefNo", referenceNumber);
        intent.putExtra("from", fromAccount);
        intent.putExtra("to", billNumber);
        intent.putExtra("isSuccess", "y");
        intent.putExtra("amount", String.valueOf(totalAmount));
        intent.putExtra("type", "isp_Payment");

        startActivity(intent);
    }

    /**
     * SMS wins if both are checked, although the click listeners normally allow only one. With
     * neither checked, otpRequested becomes false and a toast is shown.
     */
    public void readOtpChannel() {
        if (binding.sms.isChecked()) {
            otpChannel = "sms";
        } else if (binding.email.isChecked()) {
            otpChannel = "email";
        } else {
            otpRequested = false;
            Toast.makeText(getApplicationContext(), "Please select OTP channel", Toast.LENGTH_LONG).show();
            return;
        }
        otpRequested = true;
    }

    /**
     * Returns false after showing a warning that navigates to TopupUtilityHome when accountList is
     * empty. The sync's UI step calls it before building the spinner.
     */
    public boolean hasDebitAccounts() {
        if (accountList.isEmpty()) {
            dialogHelper.showAlertAndNavigate(this, "Warning!", "You do not have any account to debit", "Ok", false, TopupUtilityHome.class);
            return false;
        }
        return true;
    }

    /**
     * Spinner adapter over the synced accounts. Every row inflates a new custom_spinner view.
     * Position 0 always reads "Select Account", and the other rows show the item's
     * getDisplayName().
     */
    public class AccountAdapter extends ArrayAdapter<AccountItem> {

        AccountItem[] items;
        private Context context;

        public AccountAdapter(Context context, int layoutToBeInflated, AccountItem[] accountItems) {
            super(context, layoutToBeInflated, accountItems);
            items = accountItems;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getItemView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getItemView(pos, cnvtView, prnt);
        }

        /**
         * convertView is not reused, so each call inflates a new row for both the closed spinner
         * and its drop-down.
         */
        public View getItemView(int position, View convertView, ViewGroup parent) {
            LayoutInflater cInflater = LayoutInflater.from(context);
            View customView = cInflater.inflate(R.layout.custom_spinner, parent, false);

            TextView myTextView = (TextView) customView.findViewById(R.id.text_main_seen);
            ImageView myImageView = (ImageView) customView.findViewById(R.id.imageView1);

            myTextView.setText(position == 0 ? "Select Account" : items[position].getDisplayName());

            return customView;
        }

        /**
         * The count is the array length, placeholder included.
         */
        @Override
        public int getCount() {
            return items.length;
        }
    }

    /**
     * Spinner adapter over the providers. Every position, including 0, shows the provider's name,
     * so the first provider is a real choice.
     */
    public class IspListAdapter extends ArrayAdapter<IspItem> {

        IspItem[] items;
        private Context context;

        public IspListAdapter(Context context, int layoutToBeInflated, IspItem[] ispList) {
            super(context, layoutToBeInflated, ispList);
            items = ispList;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getItemView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getItemView(pos, cnvtView, prnt);
        }

        /**
         * Like the account rows, each call inflates a fresh view and ignores convertView.
         */
        public View getItemView(int position, View convertView, ViewGroup parent) {
            LayoutInflater cInflater = LayoutInflater.from(context);
            View customView = cInflater.inflate(R.layout.custom_spinner, parent, false);
            TextView myTextView = (TextView) customView.findViewById(R.id.text_main_seen);
            ImageView myImageView = (ImageView) customView.findViewById(R.id.imageView1);
            myTextView.setText(items[position].getName());
            return customView;
        }

        @Override
        public int getCount() {
            return items.length;
        }
    }

    // Loads the account summary over the encrypted channel and fills the debit account list.
    private class AccountSyncTask implements Runnable {

        /**
         * Runs on the worker thread started in onCreate. It hides the form, builds a two-layer
         * encrypted request, decrypts the reply, and rebuilds accountList. A final UI post then
         * shows an error or binds the spinners.
         */
        @Override
        public void run() {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    binding.scrollView1.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    // "0" makes returnToHome refuse to leave while the device is online, until the
                    // second post sets "1".
                    prefs.putString("buttonAction", "0");

                }
            });

            try {

                // The outer layer carries only the sky ID and the device identifier. It is
                // encrypted below with the fixed outer key.
                List<NameValuePair> params = new ArrayList<>(20);
                params.add(new BasicNameValuePair("ebl_sky_id_out", skyAccounts.get(0).getEblSkyId()));
                params.add(new BasicNameValuePair("imei_no_out", prefs.getString("identifier")));

                // The inner layer carries the session credentials, including the stored token that
                // a successful reply replaces.
                List<NameValuePair> data = new ArrayList<>(20);
                data.add(new BasicNameValuePair("ebl_sky_id", skyAccounts.get(0).getEblSkyId()));
                data.add(new BasicNameValuePair("client_id", prefs.getString("clientId")));
                data.add(new BasicNameValuePair("sky_id", prefs
                        .getString("sky_id")));
                data.add(new BasicNameValuePair("cf_id", prefs.getString("cfId")));
                data.add(new BasicNameValuePair("token", prefs.getString("token")));
                data.add(new BasicNameValuePair("imei_no", prefs.getString("identifier")));
                data.add(new BasicNameValuePair("os_code", "01"));
                data.add(new BasicNameValuePair("identifier", prefs
                        .getString("identifier")));

                List<NameValuePair> outer = new ArrayList<>(20);

                // Each layer gets its own generateIv value for encryption and a randomIv string
                // sent with it as iv_out or iv_in.
                IvParameterSpec ivParams = cryptoHelper.generateIv();
                String iv = cryptoHelper.randomIv();
                String post_data_out = cryptoHelper.encrypt(params, AppConfig.OUTER_KEY, ivParams);

                outer.add(new BasicNameValuePair("post_data_out", post_data_out));
                outer.add(new BasicNameValuePair("iv_out", iv));

                IvParameterSpec ivParams2 = cryptoHelper.generateIv();
                String iv2 = cryptoHelper.randomIv();
                String a = prefs.getString("dh_a_value");
                String b = prefs.getString("dh_b_value");
                // The shared key is computed from the stored "dh_b_value" and "dh_a_value" with
                // the configured prime. It is kept in a field because the reply is decrypted with
                // the same key.
                sharedKey = keyHelper.computeSharedKey(AppConfig.DH_PRIME, b, a);

                String post_data_in = cryptoHelper.encrypt(data, sharedKey, ivParams2);
                outer.add(new BasicNameValuePair("post_data_in", post_data_in));
                outer.add(new BasicNameValuePair("iv_in", iv2));

                final String url = AppConfig.BASE_URL + "info_pull/get_account_summary";
                URL aURL = new URL(url);
                Log.e("hitted url", aURL.toString());

                // The reply is read as ISO-8859-1, and its lines are joined without separators.
                InputStream is = httpClient.post(getBaseContext(), aURL, outer);
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                is.close();
                String json = sb.toString();
                Log.e("get from server: ", json);

                // The reply is an envelope holding an encrypted "response" and its "iv". The
                // decrypted JSON holds a "get_account_summary" array whose first element carries
                // the status.
                JSONObject jObj = new JSONObject(json);
                String response = jObj.getString("response");
                String ivParams2String = jObj.getString("iv");

                IvParameterSpec ivParameterSpec = cryptoHelper
                        .ivFromString(ivParams2String);
                String dycryptedData = cryptoHelper.decrypt(response,sharedKey, ivParameterSpec);
                JSONObject jObj1 = new JSONObject(dycryptedData);
                JSONArray jsonArray = jObj1.getJSONArray("get_account_summary");
                JSONObject resObj = jsonArray.getJSONObject(0);
                syncSuccess = resObj.getString("ISSUCCESS");

                if (syncSuccess.equals("Y")) {
                    // A successful sync hands back a new token, which replaces the one sent in the
                    // inner payload.
                    String token = resObj.getString("TOKEN");
                    prefs.putString("token", token);

                    JSONObject accObj = resObj.getJSONObject("ACCOUNT_SUMMARY");
                    Iterator<String> iter = accObj.keys();

                    // The placeholder goes first so that index 0 lines up with the adapter's
                    // "Select Account" row and the listener's reset case.
                    accountList.add(new AccountItem("", "Select", "", ""));

                    // Each summary key is an account number, checked against every saved account.
                    // For example, keys A and B with saved A (status "1") and B (status "0")
                    // produce [placeholder, A]. A key that matches no saved account adds nothing.
                    while (iter.hasNext()) {
                        String key = iter.next();

                        selectedIndex = 0;
                        while (selectedIndex < savedAccounts.size()) {
                            if (savedAccounts.get(selectedIndex).getAccountNumber().equals(key)) {

                                Object inner = accObj.get(key);

                                // balance and currency are replaced only when the entry is a JSON
                                // object. Otherwise the values from the previous match are reused
                                // in the label.
                                if ((inner instanceof JSONObject)) {
                                    JSONObject individualAccObj = accObj.getJSONObject(key);
                                    balance = individualAccObj.getString("balance");
                                    currency = individualAccObj.getString("currency");
                                }

                                if (savedAccounts.get(selectedIndex).getStatus().equals("1")) {
                                    if (savedAccounts.get(selectedIndex).getAccountNumber() != null) {
                                        accountList.add(new AccountItem(savedAccounts.get(selectedIndex)
                                                .getAccountNumber(), savedAccounts.get(selectedIndex)
                                                .getName(), savedAccounts.get(selectedIndex).getAccountId(),
                                                savedAccounts.get(selectedIndex).getAccountNumber() + " - "
                                                        + currency + " " + balance));

                                    }
                                }
                            }
                            selectedIndex++;
                        }
                    }
                }

                // Reached only when nothing above threw, so the UI step takes the success or
                // sync-error branch.
                errorType = "";

            } catch (ClientProtocolException e) {
                errorType = "ClientProtocolException";
            } catch (IOException e) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            // Always runs after the attempt, success or not, so the form and progress bar are
            // restored and back navigation is re-enabled.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    binding.progressBar.setVisibility(View.INVISIBLE);
                    binding.scrollView1.setVisibility(View.VISIBLE);
                    prefs.putString("buttonAction", "1");

                    // The exception branches are checked before syncSuccess. After an exception,
                    // syncSuccess may still be null because it is set late in the try.
                    if (errorType.equals("ClientProtocolException")) {
                        dialogHelper.showAlert(ISPPayment.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), false);
                    } else if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(ISPPayment.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    } else if (errorType.equals("IOException")) {
                        dialogHelper.showAlert(ISPPayment.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), false);
                    } else if (syncSuccess.equals("Y")) {
                        // The spinners are built and the provider list is loaded only when
                        // accounts exist.
                        if (hasDebitAccounts()) {
                            accounts = accountList.toArray(new AccountItem[accountList.size()]);
                            setupAccountSpinner();
                            fetchIspList();
                        }
                    } else {
                        dialogHelper.showAlert(ISPPayment.this, "Sync Error", syncError, false);
                    }

                    prefs.putString("buttonAction", "1");
                }
            });
        }
    }

    /**
     * Continues the payment only when the OTP screen started under request code 4 returns
     * RESULT_OK. Any other result leaves the flow at the confirmation stage.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if (reqCode == 4 && resCode == RESULT_OK) {
            // The OTP text the user entered comes back under the "otpResult" extra.
            otpResult = data.getStringExtra("otpResult");
            submitPayment(otpType, otpResult, otpId);
        }
    }

    /**
     * Each click clears the other control, so at most one channel stays checked for
     * readOtpChannel.
     */
    public void setupOtpChannelListeners() {
        binding.sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.email.setChecked(false);
            }
        });

        binding.email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.sms.setChecked(false);
            }
        });
    }

    /**
     * Leaving is allowed once the sync has finished ("1") or when there is no connection.
     * Otherwise a toast asks the user to wait.
     */
    private void returnToHome() {
        if (prefs.getString("buttonAction").equals("1") || !networkHelper.isConnected()) {
            Intent intent = new Intent(getApplicationContext(), TopupUtilityHome.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        returnToHome();
    }

    /**
     * The session timer is reset on resume, on start and on every user interaction, so activity on
     * this screen keeps the session alive.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dialogHelper.resetSessionTimer(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.resetSessionTimer(getApplication());
    }

    @Override
    protected void onStart() {
        super.onStart();
        dialogHelper.resetSessionTimer(getApplicationContext());
    }
}
