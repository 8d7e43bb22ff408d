/*
 * Runs a utility bill payment screen. On creation, AccountSyncTask builds two encrypted parameter
 * sets, posts them for the account summary, decrypts the reply and fills a spinner with active
 * debit accounts. The pay button checks the bill number, remarks, chosen account and OTP channel.
 * Then fetchBillInfo looks up the bill, applyBillInfo fills detailRows, and fetchAccountInfo adds
 * balance rows and opens a confirmation dialog. Confirming calls requestOtp, whose OTP screen
 * returns through onActivityResult into submitPayment, which opens the success screen. The
 * "buttonAction" preference is "0" while the sync runs, and navigateBack reads it to block leaving
 * the screen.
 */
package com.zenneto.plannet.banking.billspay.utility;

import app.binding.TransferFormBaseBinding;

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

import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.core.ServerRequest;

import app.config.AppConfig;

import app.ui.adapter.LabelValueAdapter;

import request.BillRequest;

import model.BillResponse;
import com.zenneto.plannet.Model.NescoInfo;
import app.model.DetailRow;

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
import java.util.LinkedHashMap;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import json.JsonMapper;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NescoBillPayActivity extends AppCompatActivity {
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    /**
     * Passed as the otpType of the payment request in onActivityResult; requestOtp sends the same
     * literal on its own rather than reading this field.
     */
    private String otpType = "ea_fund_transfer";
    /**
     * Set only by resolveOtpChannel: true when one of the two channel boxes is checked, false
     * otherwise.
     */
    Boolean otpSent = false;
    /**
     * Built during construction on the main thread, so runnables that AccountSyncTask posts here
     * run on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * "Y" when the account summary sync succeeded; written on the worker thread and read
     * afterwards in the runnable posted to mHandler.
     */
    String isSuccess;
    /**
     * Empty after a sync that threw nothing; otherwise the name of the exception type caught,
     * which picks the error dialog shown.
     */
    String errorType = "";
    String warning, currency, balance, reason;
    /**
     * amount keeps the bill total as the raw server string, so it can be parsed in
     * fetchAccountInfo and passed on to the success screen.
     */
    private String toAccount, amount, fromAccount, otpResult, otpId;
    /**
     * Filled by the sync task with a "Select" placeholder first, then one item per active matched
     * account, so spinner position 0 is always the placeholder.
     */
    ArrayList<AccountItem> debitAccounts = new ArrayList<AccountItem>();
    ArrayList<AccountItem> accountsList = new ArrayList<AccountItem>();
    ArrayList<AccountInfo> customerList = new ArrayList<>();
    /**
     * Used only as the loop counter while matching summary keys against accountsList.
     */
    int selectedIndex;
    AccountItem[] accountArray;
    CryptoHelper cryptoHelper;
    KeyExchange keyExchange;
    HttpClient httpClient;
    /**
     * Derived in the sync task and used both to encrypt the inner parameters and to decrypt the
     * server reply, so both steps depend on the same stored key values.
     */
    String sharedSecret;
    PreferenceStore preferences;
    private DialogHelper alertDialog = new DialogHelper();
    private DialogHelper paymentAlertDialog = new DialogHelper();
    AccountSpinnerAdapter accountAdapter;
    private AppState session;
    private TransferFormBaseBinding binding;

    private Integer paymentId;
    /**
     * otpChannel is "sms" or "email" once resolveOtpChannel succeeds; selectedAccountNumber is the
     * spinner item's key, shown on the success screen.
     */
    private String billStatus, remarks, accountTitle, otpChannel, selectedAccountNumber, accountNumber;

    /**
     * Rebuilt for each bill lookup; applyBillInfo adds the bill rows, then fetchAccountInfo adds
     * the account rows before the dialog shows the whole list.
     */
    private List<DetailRow> detailRows;
    /**
     * Available balance minus the bill amount; a negative value blocks the submit button and the
     * value is later passed to the success screen.
     */
    private double balanceAfterTransfer;
    NetworkChecker connectionChecker;

    /**
     * Leaving is allowed once the sync task has stored "1" under "buttonAction", or when the
     * device is offline so the sync cannot finish; otherwise only a toast is shown.
     */
    private void navigateBack() {
        boolean isBackAllowed = preferences.get("buttonAction").equals("1") || !(connectionChecker.isOnline());

        if (isBackAllowed) {
            startActivity(new Intent(getApplicationContext(), TopupUtilityHome.class));
            finish();
        } else
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
    }

    /**
     * Renders each row, including the closed spinner face, by inflating custom_spinner anew on
     * every call; convertView is not reused.
     */
    public class AccountSpinnerAdapter extends ArrayAdapter<AccountItem> {
        private Context context;
        AccountItem[] accountItems;

        public AccountSpinnerAdapter(Context context, int textViewResourceId, AccountItem[] objects) {
            super(context, textViewResourceId, objects);
            this.accountItems = objects;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Counts the whole backing array, so the placeholder at index 0 is included.
            return accountItems.length;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return buildItemView(position, convertView, parent);
        }

        public View buildItemView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflator = LayoutInflater.from(context);
            View mySpinner = inflator.inflate(R.layout.custom_spinner, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.text_main_seen);

            // Index 0 always reads "Select Account", whatever the placeholder item holds; every
            // other row shows the item's display name.
            main_text.setText(position == 0 ? "Select Account" : accountItems[position].getDisplayName());
            ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.imageView1);

            return mySpinner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildItemView(position, convertView, parent);
        }
    }


    /**
     * Runs every check without stopping early, so all failing fields show their errors at once;
     * fromAccount is empty when the spinner's placeholder is selected.
     */
    private boolean validateInput() {

        boolean isInputValid = true;

        if (fromAccount.isEmpty()) {
            isInputValid = false;
            Toast.makeText(this, "Please Select From Account", Toast.LENGTH_SHORT).show();
        }
        if (binding.editFrom.getText().toString().isEmpty()) {
            binding.editFrom.setError("Invalid bill number");
            isInputValid = false;
        } else binding.editFrom.setError(null);

        if (binding.remarks.getText().toString().isEmpty()) {
            binding.remarks.setError("Please provide remarks");
            isInputValid = false;
        } else binding.remarks.setError(null);

        return isInputValid;
    }

    //set bill info.
    private void applyBillInfo(BillResponse billResponse) {
        // validate is called before any field is read, so its checks run before the paymentId and
        // bill rows are taken from the response.
        billResponse.validate();
        paymentId = billResponse.getPaymentId();
        // A fresh list per lookup keeps rows from an earlier bill or a cancelled dialog from
        // showing again.
        detailRows = new ArrayList<>();
        NescoInfo info = billResponse.getNescoInfo();
        // The assignment inside the call also keeps the bill number in toAccount for the success
        // screen.
        detailRows.add(new DetailRow("Bill Number: ", toAccount = info.getBillNo()));
        detailRows.add(new DetailRow("Customer Name: ", info.getCustomerName()));
        detailRows.add(new DetailRow("Bill Month: ", info.getBillMonth()));
        // The raw total goes into amount for later arithmetic, and the formatted copy goes into
        // the row; fetchAccountInfo parses the raw string.
        detailRows.add(new DetailRow("Total Amount: ", AppConfig.formatAmount(amount = info.getTotalAmount())));
        // billStatus is kept so the confirmation dialog can hide its submit button when the bill
        // is already paid.
        detailRows.add(new DetailRow("Bill Status: ", billStatus = info.getBillStatus()));
    }

    /**
     * Wraps the payment id in a BillRequest and serialises it with JsonMapper; the JSON becomes
     * the "data" field of the OTP request. Before any lookup, paymentId is null and String.valueOf
     * yields the text "null".
     */
    private String buildOtpRequestData() {
        String strPaymentId = String.valueOf(paymentId);
        BillRequest billRequest = new BillRequest(strPaymentId);
        JsonMapper jsonMapper = new JsonMapper();
        Log.e("JsonString:",jsonMapper.toJson(billRequest));
        return jsonMapper.toJson(billRequest);
    }

    /**
     * Posts the chosen account id and OTP channel, reads the first object of the returned JSON
     * array, adds account rows to detailRows and shows the confirmation dialog.
     */
    private void fetchAccountInfo() {

        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("accId", fromAccount));
        params.add(new BasicNameValuePair("otpType", otpChannel));

        String url = AppConfig.baseUrl + "info_pull/get_account_info";

        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject data = jsonArray.getJSONObject(0);

                    accountNumber = data.get("ACCOUNT_NUMBER").toString();
                    detailRows.add(new DetailRow("Account Number:", accountNumber));

                    accountTitle = data.get("ACC_TITLE").toString();
                    detailRows.add(new DetailRow("Account Name:", accountTitle));

                    String availableBalance = data.get("AVAILABLE_BALANCE").toString();
                    detailRows.add(new DetailRow("Availabe Balance:", AppConfig.formatAmount(availableBalance)));

                    // Worked case: an available balance of "5000.00" and an amount of "1200.50"
                    // give balanceAfterTransfer 3799.5; any result below zero makes the submit
                    // button show an insufficient-balance error.
                    double availBal_d = Double.parseDouble(availableBalance);
                    double amount_d = Double.parseDouble((amount));
                    balanceAfterTransfer = availBal_d - amount_d;

                    detailRows.add(new DetailRow("Balance After Transfer:", AppConfig.formatAmount(String.valueOf(balanceAfterTransfer))));

                    Dialog dialog = new Dialog(NescoBillPayActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.show_details_dialog);

                    TextView tv_paymentName = (TextView) dialog.findViewById(R.id.payment_name);
                    tv_paymentName.setText("NESCO Bills Payment");

                    // The dialog takes 97% of each screen dimension, cast down to whole pixels: a
                    // width of 1080 gives 1047.6, stored as 1047.
                    int screenWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
                    int screenHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.97);

                    dialog.getWindow().setLayout(screenWidth, screenHeight);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    RecyclerView recyclerView = dialog.findViewById(R.id.detailsRV);
                    recyclerView.setLayoutManager(new LinearLayoutManager(NescoBillPayActivity.this));

                    LabelValueAdapter adapter = new LabelValueAdapter(detailRows);
                    recyclerView.setAdapter(adapter);

                    Button btnSubmit = dialog.findViewById(R.id.submitBtn);
                    // The comparison ignores case, so "PAID" or "Paid" also hide the submit button
                    // and only cancel remains.
                    if (billStatus.toLowerCase().equals("paid"))
                        btnSubmit.setVisibility(View.GONE);
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks run in order: balance first, then connectivity. Only when
                            // both pass is an OTP requested and the dialog closed.
                            if (balanceAfterTransfer < 0)
                                alertDialog.showDialog(NescoBillPayActivity.this, "Transfer Error", "Sorry,  insufficient Balance", false);
                            else if (!connectionChecker.isOnline())
                                alertDialog.showDialog(NescoBillPayActivity.this, "Internet Connection Error", "Please connect to Internet", false);
                            else {
                                requestOtp();
                                dialog.dismiss();
                            }
                        }
                    });
                    Button btnCancel = dialog.findViewById(R.id.cancelBtn);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Emptying the rows before dismissing leaves nothing behind if the
                            // dialog is reopened before a new lookup rebuilds the list.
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
            public void onFailure(String message, String title) {
                new DialogHelper().showDialog(NescoBillPayActivity.this, "Attention! " + title, message, false);
            }

            @Override
            public void onFinish() {

            }
        });
    }

//payment request.
    private void submitPayment(String otpType, String otpResult, String otpId) {
        // Sends the entered OTP, its type, the stored payment id and the OTP id returned by
        // requestOtp, behind a non-cancellable progress dialog.
        SweetAlertDialog pDialog = new SweetAlertDialog(NescoBillPayActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("otpValue", otpResult));
        params.add(new BasicNameValuePair("otpType", otpType));
        params.add(new BasicNameValuePair("payment_id", String.valueOf(paymentId)));
        params.add(new BasicNameValuePair("otpId", otpId));

        String url = AppConfig.baseUrl + "utility_bill/nesco_bill_payment";

        new ServerRequest(NescoBillPayActivity.this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("response", "response: " + result);
                // Starts empty so that a reply without "REFERENCE", or one that fails to parse,
                // still reaches the success screen with an empty reference.
                String reference = "";
                try {
                    JSONObject root = new JSONObject(result);
                    JSONObject header = root.getJSONObject("header");
                    String message = header.getString("successMessage");
                    reference = root.optString("REFERENCE");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs for every onSuccess reply, whatever the parse above produced.
                openSuccessScreen(reference);
            }

            @Override
            public void onStart() {
                pDialog.show();
            }

            @Override
            public void onFailure(String message, String title) {
                paymentAlertDialog.showDialog(NescoBillPayActivity.this, "Attention!", message, false);
            }

            @Override
            public void onFinish() {
                pDialog.hide();
            }
        });
    }

    /**
     * Puts the same outcome under two sets of keys, upper-case and lower-case; "BALANCE" and
     * "amount" both carry the bill total, and "AVAILABLE_BAL" carries the balance computed after
     * payment.
     */
    private void openSuccessScreen(String reference){
        Intent intent = new Intent(this, FundTransferSucces.class);

        intent.putExtra("MSG", "SUCCESS");
        intent.putExtra("BALANCE", String.valueOf(amount));
        intent.putExtra("AVAILABLE_BAL", String.valueOf(balanceAfterTransfer));
        intent.putExtra("TRANSFER_ID", reference);
        intent.putExtra("BACK_CLASS", "");
        intent.putExtra("FROM_ACCOUNT", selectedAccountNumber);

        intent.putExtra("message", "Success");
        intent.putExtra("transactionRefNo", reference);
        intent.putExtra("from", selectedAccountNumber);
        intent.putExtra("to", toAccount);
        intent.putExtra("isSuccess", "y");
        intent.putExtra("amount", String.valueOf(amount));
        intent.putExtra("type", "nesco_payment");
        startActivity(intent);

    }

    /**
     * When the list is empty, shows a confirm dialog that leads to TopupUtilityHome and returns
     * false, so the spinner is not built.
     */
    public boolean hasDebitAccounts() {
        if (debitAccounts.isEmpty()) {
            alertDialog.showConfirmDialog(NescoBillPayActivity.this, "Warning!", "You do not have any account to debit", "Ok", false, TopupUtilityHome.class);
            return false;
        } else return true;
    }


    /**
     * SMS is checked first, so it wins if both boxes are somehow checked; with neither checked,
     * otpSent becomes false and a toast asks for a channel.
     */
    public void resolveOtpChannel() {
        if (binding.sms.isChecked()) {
            otpChannel = "sms";
            otpSent = true;
        } else if (binding.mCheckBox.isChecked()) {
            otpChannel = "email";
            otpSent = true;
        } else {
            otpSent = false;
            Toast.makeText(getApplicationContext(), "Please select OTP channel", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Each box unchecks the other when clicked, so at most one channel is selected through the UI;
     * both can still be left unchecked.
     */
    public void bindOtpChannelListeners() {
        binding.sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.mCheckBox.setChecked(false);
            }
        });

        binding.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.sms.setChecked(false);
            }
        });
    }

    //adapter for account selection.
    public void setupAccountSpinner() {
        // accountArray must already be built from debitAccounts, because the adapter reads that
        // array directly.
        accountAdapter = new AccountSpinnerAdapter(NescoBillPayActivity.this,
                R.layout.custom_spinner, accountArray);
        binding.accNo.setAdapter(accountAdapter);

        binding.accNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                AccountItem selectedItem = accountAdapter.getItem(position);
                // Choosing the placeholder clears fromAccount so validateInput rejects the form;
                // selectedAccountNumber keeps whatever was chosen before.
                if (position == 0)
                    fromAccount = "";
                else {
                    // The account id is what the server requests receive, while the key is only
                    // carried to the success screen.
                    fromAccount = selectedItem.getAccountId();
                    selectedAccountNumber = selectedItem.getKey();
                }
                Log.e("From Account ", fromAccount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * Re-reads the boxes on every call, so the channel reflects their state at the moment the pay
     * button is pressed.
     */
    public Boolean isOtpChannelSelected() {
        resolveOtpChannel();
        return otpSent;
    }

    //fetch bill info.
    public void fetchBillInfo() {
        // Sends the chosen account, bill number and remarks; the remarks are also kept in a field.
        SweetAlertDialog pDialog = new SweetAlertDialog(NescoBillPayActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("from_account", fromAccount));
        params.add(new BasicNameValuePair("bill_no", binding.editFrom.getText().toString()));
        params.add(new BasicNameValuePair("remarks", binding.remarks.getText().toString()));
        remarks = binding.remarks.getText().toString();
        String url = AppConfig.baseUrl + "utility_bill/nesco_bill_info";

        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("response", "response: " + result);
                JsonMapper jsonMapper = new JsonMapper();
                BillResponse billResponse = jsonMapper.fromJson(result, BillResponse.class);
                // applyBillInfo must run before fetchAccountInfo, because the latter appends to
                // detailRows and parses amount, both set here.
                applyBillInfo(billResponse);
                fetchAccountInfo();
            }

            @Override
            public void onStart() {
                pDialog.show();
            }

            @Override
            public void onFailure(String message, String title) {
                new DialogHelper().showDialog(NescoBillPayActivity.this, "Attention! " + title, message, false);
            }

            @Override
            public void onFinish() {
                pDialog.hide();
            }
        });
    }

    //requests an OTP for the payment and opens the OTP screen.
    public void requestOtp() {
        // The OTP type, channel and serialised payment id are posted to the generate endpoint; the
        // returned otp_id is kept in a field for the payment call.
        SweetAlertDialog pDialog = new SweetAlertDialog(NescoBillPayActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitle("Loading");
        pDialog.setCancelable(false);
        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("otpType", "ea_fund_transfer"));
        params.add(new BasicNameValuePair("otp_channel", otpChannel));
        params.add(new BasicNameValuePair("service_name", "nesco"));
        params.add(new BasicNameValuePair("data", buildOtpRequestData()));

        String url = AppConfig.baseUrl + "skyotp/generate";

        new ServerRequest(NescoBillPayActivity.this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    otpId = object.optString("otp_id");
                    Intent in = new Intent(getBaseContext(), TransactionOTPActivity.class).
                            putExtra("extra_intent", true).putExtra("otp_id", otpId).
                            putExtra("otpChannel", otpChannel);

                    // Request code 4 is the one onActivityResult matches before submitting the
                    // payment.
                    startActivityForResult(in, 4);
                } catch (Exception e) {

                }
            }

            @Override
            public void onStart() {
                pDialog.show();
            }

            @Override
            public void onFailure(String message, String title) {
                new DialogHelper().showDialog(NescoBillPayActivity.this, "Attention! " + title, message, false);
            }

            @Override
            public void onFinish() {
                pDialog.hide();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the code and RESULT_OK must match; if the OTP screen is left in any other way, the
        // payment is never sent.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            otpResult = data.getStringExtra("otpResult");
            submitPayment(otpType, otpResult, otpId);
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup order matters: the preferences and network checker must exist before the sync
        // thread starts, because its posted runnables and navigateBack read them.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_nesco_bill_payment);
        getSupportActionBar().hide();
        AppInitializer.initialize(this);
        session = AppState.getInstance();
        preferences = new PreferenceStore(this);
        connectionChecker = new NetworkChecker(this);

        cryptoHelper = new CryptoHelper();
        keyExchange = new KeyExchange();
        httpClient = new HttpClient();


        // Both lists come from the shared AppState; customerList supplies the id for the sync
        // request and accountsList the accounts matched against the summary.
        customerList = session.getAccountList();
        accountsList = session.getItemList();

        // The sync runs off the UI thread because it performs blocking network I/O; it reports
        // back through mHandler.
        final Thread initialTask = new Thread(new AccountSyncTask());
        initialTask.start();

        bindOtpChannelListeners();

        binding.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Short-circuit: the channel check, and its toast, only run once the fields are
                // valid, and the bill lookup only runs when both pass.
                if (validateInput() && isOtpChannelSelected())
                    fetchBillInfo();
            }
        });

        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });

    }

    // Pulls the account summary on a background thread.
    private class AccountSyncTask implements Runnable {

        @Override
        public void run() {
            // Hides the form, shows progress and stores "0" under "buttonAction" so navigateBack
            // refuses to leave while the sync runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    binding.progressBar.setVisibility(View.VISIBLE);
                    binding.scrollView1.setVisibility(View.INVISIBLE);
                    preferences.put("buttonAction", "0");
                }
            });
            try {
                List<NameValuePair> outerParam = new ArrayList<>(20);
                // Takes the first customer's id; an empty list throws here and falls into the
                // generic Exception branch below.
                outerParam.add(new BasicNameValuePair("ebl_sky_id_out", customerList.get(0).getSkyId()));
                outerParam.add(new BasicNameValuePair("imei_no_out", preferences.get("identifier")));

                List<NameValuePair> innerParam = new ArrayList<>(20);
                innerParam.add(new BasicNameValuePair("ebl_sky_id", customerList.get(0).getSkyId()));
                innerParam.add(new BasicNameValuePair("client_id", preferences.get("clientId")));
                innerParam.add(new BasicNameValuePair("sky_id", preferences.get("sky_id")));
                innerParam.add(new BasicNameValuePair("cf_id", preferences.get("cfId")));
                innerParam.add(new BasicNameValuePair("token", preferences.get("token")));
                innerParam.add(new BasicNameValuePair("imei_no", preferences.get("identifier")));
                innerParam.add(new BasicNameValuePair("os_code", "01"));
                innerParam.add(new BasicNameValuePair("identifier", preferences.get("identifier")));


                List<NameValuePair> nameValuePairs = new ArrayList<>(20);
                //for post data_out
                IvParameterSpec ivrandomOut = cryptoHelper.randomIvSpec();
                // The IV spec and the IV string sent with the request come from separate helper
                // calls.
                String randomIvOut = cryptoHelper.randomIvString();
                // The outer set is encrypted with the fixed app key, while the inner set uses the
                // key derived from the stored exchange values below.
                String enc_outer = cryptoHelper.encrypt(outerParam, AppConfig.encryptionKey, ivrandomOut);

                nameValuePairs.add(new BasicNameValuePair("post_data_out", enc_outer));
                nameValuePairs.add(new BasicNameValuePair("iv_out", randomIvOut));


                //for post data_in
                IvParameterSpec ivrandomIn = cryptoHelper.randomIvSpec();
                String randomIvIn = cryptoHelper.randomIvString();
                String dh_a = preferences.get("dh_a_value");
                String dh_b = preferences.get("dh_b_value");
                // Combines the stored values with the app's modulus to get the key that encrypts
                // the inner set and decrypts the reply.
                sharedSecret = keyExchange.computeSharedKey(AppConfig.dhModulus, dh_b, dh_a);

                String enc_inner = cryptoHelper.encrypt(innerParam, sharedSecret, ivrandomIn);

                nameValuePairs.add(new BasicNameValuePair("post_data_in", enc_inner));
                nameValuePairs.add(new BasicNameValuePair("iv_in", randomIvIn));

                URL url = new URL(AppConfig.baseUrl + "info_pull/get_account_summary");
                InputStream inputStream = httpClient.execute(getBaseContext(), url, nameValuePairs);
                // Decoded as ISO-8859-1; readLine drops line breaks, so a multi-line body is
                // joined into one string before JSON parsing.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
                StringBuilder stringBuilder = new StringBuilder();
                String sResponse;
                while ((sResponse = bufferedReader.readLine()) != null) {
                    stringBuilder = stringBuilder.append(sResponse);
                }
                inputStream.close();

                String response = stringBuilder.toString();
                Log.e("get from server: ", response);

                // The reply carries the ciphertext under "response" and its IV under "iv"; it is
                // decrypted with the same sharedSecret used for the inner set.
                JSONObject jsonObj = new JSONObject(response);
                String txmsg = jsonObj.getString("response");
                String dec_iv = jsonObj.getString("iv");
                IvParameterSpec dec_ivspec = cryptoHelper.ivFromString(dec_iv);
                String dycrypted = cryptoHelper.decrypt(txmsg, sharedSecret, dec_ivspec);

                JSONObject jsonObject = new JSONObject(dycrypted);
                JSONArray jsonArray = jsonObject.getJSONArray("get_account_summary");
                JSONObject jsonResponse = jsonArray.getJSONObject(0);
                isSuccess = jsonResponse.getString("ISSUCCESS");

                if (isSuccess.equals("Y")) {
                    // A successful sync returns a new token, which replaces the stored one for
                    // later requests.
                    String token = jsonResponse.getString("TOKEN");
                    preferences.put("token", token);

                    JSONObject accntSummary = jsonResponse.getJSONObject("ACCOUNT_SUMMARY");
                    Iterator<String> it = accntSummary.keys();

                    // The placeholder is added first so that spinner position 0 matches the
                    // adapter's "Select Account" row.
                    debitAccounts.add(new AccountItem("", "Select", "", ""));
                    while (it.hasNext()) {
                        String key = it.next();
                        // For each key in the summary, the whole accountsList is scanned for items
                        // with that key. Balance and currency are refreshed only when the value is
                        // an object; otherwise the values from the previous key carry over.
                        for (selectedIndex = 0; selectedIndex < accountsList.size(); selectedIndex++) {
                            if (accountsList.get(selectedIndex).getKey().equals(key)) {

                                if (accntSummary.get(key) instanceof JSONObject) {
                                    JSONObject balanceObject = accntSummary.getJSONObject(key);
                                    balance = balanceObject.getString("balance");
                                    currency = balanceObject.getString("currency");
                                }

                                // Only items with status "1" are offered. The label reads as key,
                                // currency and balance, for example "key - CUR 100.00" with those
                                // values filled in.
                                if (accountsList.get(selectedIndex).getStatus().equals("1") && (accountsList.get(selectedIndex).getKey()) != null) {
                                    debitAccounts.add(new AccountItem(accountsList.get(selectedIndex).getKey(), accountsList.get(selectedIndex).getLabel(),
                                            accountsList.get(selectedIndex).getAccountId(), accountsList.get(selectedIndex).getKey() + " - " + currency + " " + balance));
                                }
                            }
                        }
                    }
                } else {
                    warning = jsonResponse.getString("WARNING");
                    reason = jsonResponse.getString("REASON");

                    // The token is refreshed on a failed sync too, except for the three reason
                    // codes listed.
                    if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                        String token = jsonResponse.getString("TOKEN");
                        preferences.put("token", token);
                    }
                }

                // Reached only when nothing above threw, so an empty errorType means the reply was
                // fully handled.
                errorType = "";
            } catch (ClientProtocolException ex) {
                errorType = "ClientProtocolException";
            } catch (IOException ex) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            // Back on the UI thread: shows the form again, stores "1" so back navigation works,
            // then shows the dialog matching errorType, the sync warning, or builds the account
            // spinner.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    binding.scrollView1.setVisibility(View.VISIBLE);
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    preferences.put("buttonAction", "1");
                    if (errorType.equals("ClientProtocolException"))
                        alertDialog.showDialog(NescoBillPayActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), false);
                    else if (errorType.equals("Exception"))
                        alertDialog.showDialog(NescoBillPayActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    else if (errorType.equals("IOException"))
                        alertDialog.showDialog(NescoBillPayActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), false);
                    else {
                        // isSuccess is set only after a full decrypt and parse, and errorType is
                        // empty only in that same case, so the check here reads a value that has
                        // been set.
                        if (isSuccess.equals("Y")) {


                            if (hasDebitAccounts()) {
                                accountArray = debitAccounts.toArray(new AccountItem[debitAccounts.size()]);
                                setupAccountSpinner();
                            }

                        } else {
                            alertDialog.showDialog(NescoBillPayActivity.this, "Sync Error", warning, false);
                        }
                    }
                    preferences.put("buttonAction", "1");
                }
            });


        }
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // The alert dialog helper is re-attached to the application object on every user
        // interaction, and also in onResume and onStart below.
        alertDialog.attach(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        alertDialog.attach(getApplication());
    }

    @Override
    protected void onStart() {
        super.onStart();
        alertDialog.attach(getApplication());
    }
}
