/*
 * Runs a bill payment screen that takes a subscriber number, an amount, remarks, an optional phone
 * number and an OTP channel, then pays from one of the user's debit accounts. On creation,
 * AccountSyncTask fetches an encrypted account summary on a background thread and, back on the
 * main thread, fills the account spinner. Submitting runs a chain of requests: submitBillPayment
 * gets a payment_id, fetchAccountInfo shows a confirmation dialog, requestOtp opens
 * TransactionOTPActivity, and onActivityResult hands the entered OTP to submitPayment, which opens
 * the success screen. Each step passes its results to the next through fields such as paymentId,
 * otpChannel, otpId, amount and balanceAfterTransfer. The "buttonAction" preference blocks back
 * navigation while the sync is running.
 */
package com.zenneto.plannet.banking.billspay.utility;

import app.binding.TransferLayoutBinding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import app.model.DetailRow;
import request.BillRequest;
import app.ui.adapter.LabelValueAdapter;
import com.google.gson.Gson;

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

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Akash_DTH extends AppCompatActivity {
    private TransferLayoutBinding binding;

    /**
     * Set by phoneWatcher once three digits have been typed, and read by validateInputs; it starts
     * true so an untouched phone field never fails on this flag.
     */
    boolean phoneValid = true;
    /**
     * Written only by selectOtpChannel; isOtpChannelValid refreshes it before every submit, so a
     * stale value is never read.
     */
    Boolean otpChannelValid = Boolean.FALSE;

    private Handler mainHandler = new Handler();
    /**
     * Sent as otpType both when the OTP is generated and when the payment is submitted, so both
     * requests carry the same type.
     */
    private String fundTransferOtpType = "ea_fund_transfer";

    /**
     * Holds the key derived in AccountSyncTask; the same key encrypts the inner request layer and
     * decrypts the server's summary response.
     */
    String dhSharedKey;

    /**
     * Computed in fetchAccountInfo as available balance minus entered amount, e.g. 1000.0 - 250.0
     * = 750.0; a negative result blocks the OTP step, and the value is shown on the success
     * screen.
     */
    double balanceAfterTransfer;

    private String remarks;

    PreferenceStore prefsStore;

    private String accountName;

    /**
     * Holds the ISSUCCESS flag of the summary; the main-thread callback reads it only when
     * errorCode is empty, which means the try block ran to the end and set it.
     */
    String syncSuccess;

    KeyExchange keyAgreementHelper;

    /**
     * Copied from the amount field when the confirmation dialog is built, so the success screen
     * shows the amount that was confirmed.
     */
    String amount;

    String subscriberId;

    private AppState session;

    /**
     * Holds the REASON code from a failed sync, which decides whether the returned token is
     * stored.
     */
    String reason;

    HttpClient pcop;

    /**
     * Either "sms" or "email", set by selectOtpChannel before submitBillPayment runs;
     * fetchAccountInfo and requestOtp both send it.
     */
    private String otpChannel;

    /**
     * Taken from the OTP generate response and passed through to submitPayment after the OTP
     * screen returns.
     */
    private String otpId;

    NetworkChecker networkChecker;

    AccountSpinnerAdapter accountAdapter;

    /**
     * Empty while the spinner's placeholder row is selected, which makes validateInputs reject the
     * form.
     */
    private String selectedAccountId;

    private DialogHelper dialogHelper = new DialogHelper();

    private String otpResult;

    /**
     * Label/value rows shown in the confirmation dialog, rebuilt on each successful account info
     * response.
     */
    private List<DetailRow> detailRows;

    ArrayList<AccountInfo> customers = new ArrayList<>();

    /**
     * Set only when a real account row is picked, so choosing the placeholder again keeps the
     * earlier number here while selectedAccountId becomes empty.
     */
    String fromAccountNumber;

    CryptoHelper cipherHelper;

    /**
     * Empty after a sync with no exception; otherwise it names the caught exception type, and the
     * main-thread callback uses it to pick the error dialog.
     */
    String errorCode = "";

    /**
     * After a successful sync, index 0 is the "Select" placeholder and every later entry is a
     * debitable account that matched the summary.
     */
    ArrayList<AccountItem> debitAccounts = new ArrayList<>();

    /**
     * WARNING text from a failed sync, shown in the "Sync Error" alert.
     */
    String warning;

    private String accountNumber;
    /**
     * Account list from the session; summary keys are matched to its entries by account number.
     */
    ArrayList<AccountItem> accountInfos = new ArrayList<>();

    /**
     * balance and currency keep the values of the last summary entry that was a JSON object, and
     * are used to build each spinner label.
     */
    String balance;

    String paymentId;

    String currency;

    /**
     * Array form of debitAccounts that the spinner adapter needs; it is built only when the sync
     * succeeded and the list is not empty.
     */
    AccountItem[] accountItems;

    // Loop index used while building the debit account list
    int selectedIndex;

    // ===== VALIDATION METHODS =====

    private boolean validateInputs() {
        // Checks every field instead of stopping at the first failure, so all invalid fields show
        // their errors together; the result is true only if none failed.
        boolean valid = true;
        if (selectedAccountId == null || selectedAccountId.isEmpty()) {
            Toast.makeText(this, "Please Select From Account", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        // With the length filter of 8 set in onCreate, only exactly eight characters pass;
        // "1234567" gets the error.
        if (binding.billNoEditText.getText().toString().isEmpty() || binding.billNoEditText.getText().toString().length() < 8) {
            binding.billNoEditText.setError("Invalid bill number");
            valid = false;
        } else {
            binding.billNoEditText.setError(null);
        }

        if (binding.remarksEditText.getText().toString().isEmpty()) {
            binding.remarksEditText.setError("Please provide remarks");
            valid = false;
        } else {
            binding.remarksEditText.setError(null);
        }

        if (binding.amountEditText.getText().toString().isEmpty()) {
            binding.amountEditText.setError("Please provide amount");
            valid = false;
        } else if (Double.parseDouble(binding.amountEditText.getText().toString()) <= 0.0) {
            binding.amountEditText.setError("Amount must be greater than 0.0");
            valid = false;
        } else {
            binding.amountEditText.setError(null);
        }

        // The phone field is optional: when empty it is skipped, otherwise it must have 11
        // characters and an accepted prefix, as tracked in phoneValid.
        if (!binding.phoneEditText.getText().toString().isEmpty()) {
            if (!phoneValid || binding.phoneEditText.getText().toString().length() != 11) {
                binding.phoneEditText.setError("Phone number should 11 digit");
                valid = false;
            } else {
                binding.phoneEditText.setError(null);
            }
        }
        return valid;
    }

    // ===== API CALLS =====

    private void submitBillPayment() {
        // The progress dialog is shown from onStart and hidden from onFinish of the request
        // callback, so it covers just the request.
        SweetAlertDialog progressDialos = new SweetAlertDialog(Akash_DTH.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialos.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialos.setTitleText("Loading");
        progressDialos.setCancelable(false);
        List<NameValuePair> params = new ArrayList<>(20);
        String billnumbr = binding.billNoEditText.getText().toString();
        // The subscriber number is sent under the key akash_acc, together with the source account,
        // remarks and amount.
        params.add(new BasicNameValuePair("akash_acc", billnumbr));
        params.add(new BasicNameValuePair("from_account", selectedAccountId));
        params.add(new BasicNameValuePair("remarks", binding.remarksEditText.getText().toString()));
        params.add(new BasicNameValuePair("amount", binding.amountEditText.getText().toString()));
        remarks = binding.remarksEditText.getText().toString();
        String url = AppConfig.BASE_URL + "utility_bill/akash_info";
        Log.e("hitted url", url);
        // On success the payment_id is stored and fetchAccountInfo runs next; if the response has
        // no payment_id, the JSONException ends the flow at this step and no dialog is shown.
        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response ", "response: " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    paymentId = obj.getString("payment_id");
                    fetchAccountInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                progressDialos.show();
            }

            @Override
            public void onFailure(String message, String title) {
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showAlert(Akash_DTH.this, "Attention! " + title, message, false);
            }

            @Override
            public void onFinish() {
                progressDialos.hide();
            }
        });
    }

    /**
     * Called once from onCreate before the sync thread starts; it has no body.
     */
    private void setupDefaults() {
    }

    /**
     * Serialises a BillRequest built from paymentId to JSON with Gson; requestOtp sends the string
     * as its data parameter, so paymentId must already be set.
     */
    private String buildEncryptedPayload() {
        BillRequest billRequest = new BillRequest(paymentId);
        Gson jsonMapper = new Gson();
        Log.e("JsonString:", jsonMapper.toJson(billRequest));
        return jsonMapper.toJson(billRequest);
    }

    /**
     * Asks the server for the details of the selected account and shows them with the transfer
     * amount in a confirmation dialog; confirming it moves on to requestOtp.
     */
    private void fetchAccountInfo() {
        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("accId", selectedAccountId));
        params.add(new BasicNameValuePair("otpType", otpChannel));
        String url = AppConfig.BASE_URL + "info_pull/get_account_info";
        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);
                try {
                    // The response is expected to be a JSON array whose first object holds
                    // ACCOUNT_NUMBER, ACC_TITLE and AVAILABLE_BALANCE.
                    JSONArray td = new JSONArray(response);
                    JSONObject jo = td.getJSONObject(0);
                    detailRows = new ArrayList<>();
                    detailRows.clear();
                    detailRows.add(new DetailRow("Subscriber ID:", binding.billNoEditText.getText().toString()));
                    subscriberId = binding.billNoEditText.getText().toString();
                    accountNumber = jo.get("ACCOUNT_NUMBER").toString();
                    detailRows.add(new DetailRow("Account Number:", accountNumber));
                    accountName = jo.get("ACC_TITLE").toString();
                    detailRows.add(new DetailRow("Account Name:", accountName));
                    String ava_bal = jo.get("AVAILABLE_BALANCE").toString();
                    detailRows.add(new DetailRow("Availabe Balance:", AppConfig.formatAmount(ava_bal)));
                    detailRows.add(new DetailRow("Transfer Balance:", AppConfig.formatAmount(binding.amountEditText.getText().toString())));
                    // e.g. AVAILABLE_BALANCE "1000" and amount "1200" give balanceAfterTransfer
                    // -200.0, which the submit button below rejects.
                    double availableBalance = Double.parseDouble(ava_bal);
                    amount = binding.amountEditText.getText().toString();
                    balanceAfterTransfer = availableBalance - Double.parseDouble(binding.amountEditText.getText().toString());
                    detailRows.add(new DetailRow("Balance After Transfer:", AppConfig.formatAmount(String.valueOf(balanceAfterTransfer))));
                    Dialog dialog = new Dialog(Akash_DTH.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.show_details_dialog);
                    TextView tvTitle = dialog.findViewById(R.id.payment_name);
                    tvTitle.setText("Akash-DTH Bills Payment");
                    // The dialog takes 97% of each screen dimension, truncated by the int cast; a
                    // 1080-pixel width gives 1047.
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
                    int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.97);
                    dialog.getWindow().setLayout(width, height);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    RecyclerView rv = dialog.findViewById(R.id.detailsRV);
                    rv.setLayoutManager(new LinearLayoutManager(Akash_DTH.this));
                    rv.setAdapter(new LabelValueAdapter(detailRows));
                    Button submitBtn = dialog.findViewById(R.id.submitBtn);
                    submitBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Balance is checked before connectivity; on either failure the dialog
                            // stays open and no OTP is requested.
                            if (balanceAfterTransfer < 0.0) {
                                dialogHelper.showAlert(Akash_DTH.this, "Transfer Error", "Sorry,  insufficient Balance", Boolean.FALSE);
                                return;
                            } else if (!networkChecker.isConnected()) {
                                dialogHelper.showAlert(Akash_DTH.this, "Internet Connection Error", "Please connect to Internet", Boolean.FALSE);
                                return;
                            }
                            // The OTP request is started before the dialog is dismissed; fields
                            // such as amount and balanceAfterTransfer stay set for the success
                            // screen.
                            requestOtp();
                            dialog.dismiss();
                        }
                    });
                    Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling drops the rows; the user restarts from the main submit
                            // button, which fetches a new payment_id.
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
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showAlert(Akash_DTH.this, "Attention! " + title, message, false);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends the OTP the user entered, with otpId and paymentId, to complete the payment; a
     * successful response always leads to the success screen.
     */
    private void submitPayment(String otpType, String otpValue, String otpId) {
        SweetAlertDialog progressDialos = new SweetAlertDialog(Akash_DTH.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialos.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialos.setTitleText("Loading");
        progressDialos.setCancelable(false);
        DialogHelper dialogHelper = new DialogHelper();
        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("otpValue", otpValue));
        params.add(new BasicNameValuePair("otpType", otpType));
        params.add(new BasicNameValuePair("payment_id", paymentId));
        params.add(new BasicNameValuePair("otpId", otpId));
        String url = AppConfig.BASE_URL + "utility_bill/akash_payment";

        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);
                String referenceNumber = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString gives "" when reference_number is missing, and a parse failure
                    // also leaves it "", so the success screen can open with an empty reference.
                    referenceNumber = jsonObject.optString("reference_number");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openSuccessScreen(referenceNumber);


            }

            @Override
            public void onFailure(String message, String title) {
                // Only the message is shown here, under a fixed "Attention!" title.
                dialogHelper.showAlert(Akash_DTH.this, "Attention!", message, Boolean.FALSE);

            }

            @Override
            public void onStart() {
                progressDialos.show();
            }

            @Override
            public void onFinish() {
                progressDialos.hide();
            }

        });
    }

    /**
     * Sends the payment result to FundTransferSucces: the amount goes under both BALANCE and
     * amount, the reference under TRANSFER_ID and transactionRefNo, and the source account under
     * FROM_ACCOUNT and from.
     */
    private void openSuccessScreen(String referenceNumber) {
        Intent intent = new Intent(this, FundTransferSucces.class);
        intent.putExtra("MSG", "SUCCESS");
        intent.putExtra("BALANCE", String.valueOf(amount));
        // This is the balance computed on the device in fetchAccountInfo, not a value returned by
        // the payment call.
        intent.putExtra("AVAILABLE_BAL", String.valueOf(balanceAfterTransfer));
        intent.putExtra("TRANSFER_ID", referenceNumber);
        intent.putExtra("BACK_CLASS", "");
        intent.putExtra("FROM_ACCOUNT", fromAccountNumber);
        intent.putExtra("message", "Success");
        intent.putExtra("transactionRefNo", referenceNumber);
        intent.putExtra("from", fromAccountNumber);
        intent.putExtra("to", subscriberId);
        intent.putExtra("isSuccess", "y");
        intent.putExtra("amount", String.valueOf(amount));
        intent.putExtra("type", "akash_payment");
        intent.putExtra("narration", binding.remarksEditText.getText().toString());
        startActivity(intent);
    }

    // ===== NAVIGATION =====

    private void goBackOrHome() {
        // "buttonAction" is "0" while AccountSyncTask runs and "1" once it finishes; leaving is
        // allowed after the sync or whenever the device is offline, and finish() removes this
        // screen from the back stack.
        if (prefsStore.getString("buttonAction").equals("1") ||
                !networkChecker.isConnected()) {
            Intent intent = new Intent(getApplicationContext(), TopupUtilityHome.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }
    }

    // ===== CUSTOM SPINNER ADAPTER =====

    public void populateAccountSpinner() {
        // Must run after accountItems is built; AccountSyncTask calls it on the main thread only
        // when the sync succeeded and there are debit accounts.
        accountAdapter = new AccountSpinnerAdapter(this, R.layout.custom_spinner, accountItems);
        binding.accountNoSpinner.setAdapter(accountAdapter);
        binding.accountNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AccountItem item = accountAdapter.getItem(position);
                // Position 0 is the placeholder, so selecting it clears the account id and
                // validateInputs then rejects the form.
                selectedAccountId = (position == 0) ? "" : item.getAccountId();
                if (position != 0) fromAccountNumber = item.getAccountNumber();
                Log.e("From Account ", selectedAccountId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // ===== OTP HANDLING =====

    public Boolean isOtpChannelValid() {
        // Refreshes otpChannel as a side effect, which is why it has to run before
        // submitBillPayment: later requests read otpChannel.
        selectOtpChannel();
        return otpChannelValid;
    }

    public void requestOtp() {
        SweetAlertDialog progressDialos = new SweetAlertDialog(Akash_DTH.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialos.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialos.setTitle("Loading");
        progressDialos.setCancelable(false);
        ArrayList<NameValuePair> params = new ArrayList<>(20);
        // The otp_channel chosen at submit time decides how the code is delivered; service_name
        // and data tie it to this payment.
        params.add(new BasicNameValuePair("otpType", fundTransferOtpType));
        params.add(new BasicNameValuePair("otp_channel", otpChannel));
        params.add(new BasicNameValuePair("service_name", "akash"));
        params.add(new BasicNameValuePair("data", buildEncryptedPayload()));
        String url = AppConfig.BASE_URL + "skyotp/generate";

        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    otpId = obj.optString("otp_id");
                    Intent intent = new Intent(getBaseContext(), TransactionOTPActivity.class)
                            .putExtra("extra_intent", true)
                            .putExtra("otp_id", otpId)
                            .putExtra("otpChannel", otpChannel);
                    // Request code 4 is the one onActivityResult checks before submitting the
                    // payment.
                    startActivityForResult(intent, 4);
                } catch (Exception e) {
                }

            }

            @Override
            public void onStart() {
                progressDialos.show();
            }

            @Override
            public void onFailure(String message, String title) {
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showAlert(Akash_DTH.this, "Attention! " + title, message, false);
            }

            @Override
            public void onFinish() {
                progressDialos.hide();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 4 continues; if the OTP screen is cancelled, the payment
        // is not submitted and paymentId stays as it was.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            otpResult = data.getStringExtra("otpResult");
            submitPayment(fundTransferOtpType, otpResult, otpId);
        }
    }

    // ===== PHONE PREFIX VALIDATION =====

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check runs only when the text is exactly three characters long, on the way up or
            // on the way down.
            String phone = binding.phoneEditText.getText().toString();

            // An unknown operator prefix limits the input to the three typed digits
            if (phone.length() == 3) {

                // One of seven accepted prefixes restores the 11-character limit; e.g. typing
                // "012" sets the error, limits the field to 3 characters and clears phoneValid,
                // and the user must delete a digit and type an accepted prefix. Clearing the field
                // leaves phoneValid false, but validateInputs skips an empty phone field.
                if (phone.equals("019") || phone.equals("018") || phone.equals("017") || phone.equals("016") || phone.equals("015") || phone.equals("013") || phone.equals("014")) {
                    binding.phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    phoneValid = true;

                } else {
                    binding.phoneEditText.setError("Enter valid phone number");
                    binding.phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    phoneValid = false;
                }

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // ===== ACTIVITY LIFECYCLE =====

    @Override
    public void onBackPressed() {
        // Back press follows the same rule as the on-screen back button, so leaving is blocked
        // while the sync is running.
        goBackOrHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is set first because everything below uses it, and the session lists are
        // loaded before the sync thread starts because that thread reads customers and
        // accountInfos.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_akash__d_t_h);
        getSupportActionBar().hide();
        AppInitializer.initialize(this);
        session = AppState.getInstance();
        prefsStore = new PreferenceStore(this);
        networkChecker = new NetworkChecker(this);
        cipherHelper = new CryptoHelper();
        keyAgreementHelper = new KeyExchange();
        pcop = new HttpClient();
        customers = session.getAccountList();
        accountInfos = session.getItemList();
        setupDefaults();
        // The sync runs on its own thread; its Runnables post UI changes through mainHandler,
        // which was created on the main thread when this activity was built.
        new Thread(new AccountSyncTask()).start();
        setupOtpChannelToggles();

        // Caps the subscriber number at eight characters, which together with validateInputs
        // allows exactly eight.
        binding.billNoEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        binding.billNoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.billNoEditText.getText().toString().length();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.phoneEditText.addTextChangedListener(phoneWatcher);
        // Starts with an 11-character limit; phoneWatcher may lower it to 3 and raise it back.
        binding.phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of short-circuit evaluation, the OTP channel is checked only after all
                // fields pass, and its toast appears only then.
                if (validateInputs() && isOtpChannelValid()) submitBillPayment();
            }
        });

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrHome();
            }
        });
    }

    // ===== LIFECYCLE =====

    @Override
    protected void onResume() {
        super.onResume();
        // On resume, on start and on every user touch the activity reports to
        // dialogHelper.registerInteraction.
        dialogHelper.registerInteraction(getApplication());
    }

    @Override
    protected void onStart() {
        super.onStart();
        dialogHelper.registerInteraction(getApplicationContext());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.registerInteraction(getApplication());
    }

    // ===== SUPPORTING CLASSES & METHODS =====

    public boolean hasDebitAccounts() {
        // If the list is empty, this shows an alert whose button opens TopupUtilityHome; the
        // spinner is filled only when it returns true.
        if (debitAccounts.isEmpty()) {
            dialogHelper.showAlertAndOpen(Akash_DTH.this, "Warning!", "You do not have any account to debit", "Ok", Boolean.FALSE, TopupUtilityHome.class);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads the OTP channel from the SMS and e-mail check boxes.
     */
    public void selectOtpChannel() {
        // SMS wins if both boxes are checked; if neither is, otpChannel keeps its old value, but
        // otpChannelValid is false and the submit stops.
        if (binding.smsCheckBox.isChecked()) {
            otpChannel = "sms";
        } else if (binding.emailCheckBox.isChecked()) {
            otpChannel = "email";
        } else {
            otpChannelValid = false;
            Toast.makeText(getApplicationContext(), "Please select OTP channel", Toast.LENGTH_LONG).show();
            return;
        }
        otpChannelValid = true;
    }

    /**
     * Keeps the SMS and e-mail check boxes mutually exclusive.
     */
    public void setupOtpChannelToggles() {
        // Clicking either box unchecks the other, so at most one channel is selected; both can
        // still be unchecked, which selectOtpChannel catches.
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
     * Loads the account summary in the background and fills the debit account list.
     */
    private class AccountSyncTask implements Runnable {
        AccountSyncTask() {
        }

        @Override
        public void run() {
            // Hides the form, shows the progress bar and sets buttonAction to "0" so back
            // navigation waits for the sync.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    binding.scrollView.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    prefsStore.putString("buttonAction", "0");
                }
            });

            // Any failure in here, such as an empty customers list at get(0) or a JSON key that is
            // missing, is caught below and recorded in errorCode.
            try {
                // The outer layer carries only the sky id and the device identifier; the inner
                // layer carries the full session credentials and the stored token.
                List<NameValuePair> outerPostDataPair = new ArrayList<>(20);
                outerPostDataPair.add(new BasicNameValuePair("ebl_sky_id_out", customers.get(0).getSkyId()));
                outerPostDataPair.add(new BasicNameValuePair("imei_no_out", prefsStore.getString("identifier")));
                List<NameValuePair> innerPostDataPair = new ArrayList<>(20);
                innerPostDataPair.add(new BasicNameValuePair("ebl_sky_id", customers.get(0).getSkyId()));
                innerPostDataPair.add(new BasicNameValuePair("client_id", prefsStore.getString("clientId")));
                innerPostDataPair.add(new BasicNameValuePair("sky_id", prefsStore.getString("sky_id")));
                innerPostDataPair.add(new BasicNameValuePair("cf_id", prefsStore.getString("cfId")));
                innerPostDataPair.add(new BasicNameValuePair("token", prefsStore.getString("token")));
                innerPostDataPair.add(new BasicNameValuePair("imei_no", prefsStore.getString("identifier")));
                innerPostDataPair.add(new BasicNameValuePair("os_code", "01"));
                innerPostDataPair.add(new BasicNameValuePair("identifier", prefsStore.getString("identifier")));
                List<NameValuePair> post_data_pair = new ArrayList<>(20);
                // Outer layer: encrypted with the static key from AppConfig
                IvParameterSpec outerIv = cipherHelper.generateIv();
                // Each iv_ value is read right after its own generateIv call, before the next IV
                // is generated, so each layer is paired with its own IV.
                String OUTERIVKEY = cipherHelper.getIvString();
                String outerEncrypted = cipherHelper.encrypt(
                        outerPostDataPair,
                        AppConfig.OUTER_KEY,
                        outerIv
                );
                post_data_pair.add(new BasicNameValuePair("post_data_out", outerEncrypted));
                post_data_pair.add(new BasicNameValuePair("iv_out", OUTERIVKEY));
                // Inner layer: encrypted with the key derived from the stored key exchange values
                IvParameterSpec innerIv = cipherHelper.generateIv();
                String INNERIVKEY = cipherHelper.getIvString();
                String secretKeyServer = prefsStore.getString("dh_b_value");
                // The inner key is derived from AppConfig.DH_PARAM and the stored dh_b_value and
                // dh_a_value; it is kept in dhSharedKey because the response is decrypted with it.
                String innerKey = keyAgreementHelper.deriveSharedKey(
                        AppConfig.DH_PARAM,
                        secretKeyServer,
                        prefsStore.getString("dh_a_value")
                );
                dhSharedKey = innerKey;
                String innerEncrypted = cipherHelper.encrypt(
                        innerPostDataPair,
                        innerKey,
                        innerIv
                );
                post_data_pair.add(new BasicNameValuePair("post_data_in", innerEncrypted));
                post_data_pair.add(new BasicNameValuePair("iv_in", INNERIVKEY));
                String url = AppConfig.BASE_URL + "info_pull/get_account_summary";
                URL u = new URL(url);
                Log.e("hitted url", u.toString());
                InputStream inputStream = pcop.post(
                        getBaseContext(),
                        u,
                        post_data_pair
                );
                // The response is read line by line as ISO-8859-1 and joined without line breaks,
                // which is enough for one JSON envelope.
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String file = null;
                while ((file = streamReader.readLine()) != null) {
                    sb.append(file);
                }
                inputStream.close();
                String get = sb.toString();
                Log.e("get from server: ", get);
                // The envelope holds the ciphertext in "response" and its IV in "iv".
                JSONObject jObj = new JSONObject(get);
                String event = jObj.getString("response");
                String event2 = jObj.getString("iv");
                // The response is encrypted with the derived key
                IvParameterSpec ivb = cipherHelper.parseIv(event2);
                String dyc = cipherHelper.decrypt(
                        event,
                        dhSharedKey,
                        ivb
                );
                Log.e("dyc : ", dyc);

                JSONObject jsonObject = new JSONObject(dyc);
                // The decrypted JSON holds a get_account_summary array, and only its first entry
                // is used.
                JSONArray uiSettings = jsonObject.getJSONArray("get_account_summary");
                JSONObject jsonObject1 = uiSettings.getJSONObject(0);
                syncSuccess = jsonObject1.getString("ISSUCCESS");

                // On success the server sends a fresh TOKEN, which replaces the stored token for
                // later requests.
                if (syncSuccess.equals("Y")) {
                    String tokens = jsonObject1.getString("TOKEN");
                    prefsStore.putString("token", tokens);
                    JSONObject jsonAccounts = jsonObject1.getJSONObject("ACCOUNT_SUMMARY");
                    Iterator<String> keys = jsonAccounts.keys();
                    // The placeholder is added first so that spinner position 0 always means no
                    // account selected.
                    debitAccounts.add(new AccountItem("","Select", "", ""));
                    // Each key of ACCOUNT_SUMMARY is an account number, matched against every
                    // session account; e.g. number "100200" with currency "USD" and balance
                    // "50.00" gives the label "100200 - USD 50.00". Two session entries with the
                    // same number are both added.
                    while (keys.hasNext()) {
                        String each = keys.next();
                        for (selectedIndex = 0; selectedIndex < accountInfos.size(); selectedIndex++) {
                            if (accountInfos.get(selectedIndex).getAccountNumber().equals(each)) {
                                if (jsonAccounts.get(each) instanceof JSONObject) {
                                    JSONObject jsonBalance = jsonAccounts.getJSONObject(each);
                                    balance = jsonBalance.getString("balance");
                                    currency = jsonBalance.getString("currency");
                                }
                                // Only accounts flagged "1" can be debited
                                if (accountInfos.get(selectedIndex).getDebitFlag().equals("1")) {
                                    if (accountInfos.get(selectedIndex).getAccountNumber() != null) {
                                        debitAccounts.add(new AccountItem(accountInfos.get(selectedIndex).getAccountNumber(), accountInfos.get(selectedIndex).getAccountName(), accountInfos.get(selectedIndex).getAccountId(), accountInfos.get(selectedIndex).getAccountNumber() + " - " + currency + " " + balance));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // On failure WARNING and REASON are read, and the returned token is stored
                    // unless REASON is one of the three codes listed.
                    warning = jsonObject1.getString("WARNING");
                    reason = jsonObject1.getString("REASON");
                    if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                    } else {
                        String tokens = jsonObject1.getString("TOKEN");
                        prefsStore.putString("token", tokens);
                    }
                }
                // Reached only when every step above succeeded, so an empty errorCode means a
                // complete sync.
                errorCode = "";

            } catch (ClientProtocolException e) {
                errorCode = "ClientProtocolException";
            } catch (IOException e) {
                errorCode = "IOException";
            } catch (Exception e) {
                errorCode = "Exception";
            }

            // Back on the main thread the form is shown again and buttonAction is set to "1"
            // whatever the outcome, so the user can always leave after the sync.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    binding.scrollView.setVisibility(View.VISIBLE);
                    prefsStore.putString("buttonAction", "1");

                    // Each exception type maps to its own string-resource title and message; only
                    // a complete sync reaches the else branch.
                    if (errorCode.equals("ClientProtocolException")) {
                        dialogHelper.showAlert(Akash_DTH.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), Boolean.FALSE);
                    } else if (errorCode.equals("Exception")) {
                        dialogHelper.showAlert(Akash_DTH.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (errorCode.equals("IOException")) {
                        dialogHelper.showAlert(Akash_DTH.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), Boolean.FALSE);
                    } else {
                        if (syncSuccess.equals("Y")) {
                            if (hasDebitAccounts()) {
                                // The adapter works on an array, so the list is copied in its
                                // current order with the placeholder first.
                                accountItems = debitAccounts.toArray(new AccountItem[debitAccounts.size()]);
                                populateAccountSpinner();
                            }
                        } else {
                            dialogHelper.showAlert(Akash_DTH.this, "Sync Error", warning, Boolean.FALSE);
                        }
                    }

                    prefsStore.putString("buttonAction", "1");
                }
            });
        }
    }

    /**
     * Spinner adapter that shows the debit accounts, with a placeholder in the first row.
     */
    public class AccountSpinnerAdapter extends ArrayAdapter<AccountItem> {
        /**
         * Holds the debit account rows, with the placeholder at index 0; getCount reports its full
         * length, placeholder included.
         */
        AccountItem[] items;
        private Context context;

        public AccountSpinnerAdapter(Context context, int textViewResourceId, AccountItem[] items) {
            super(context, textViewResourceId, items);
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            // The drop-down list and the closed spinner share buildRowView, so both show the same
            // row layout.
            return buildRowView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return buildRowView(pos, cnvtView, prnt);
        }

        /**
         * Inflates a new row on every call without reusing the convert view; position 0 shows
         * "Select Account" and every other row shows the account's display text, built as "number
         * - currency balance" in AccountSyncTask.
         */
        public View buildRowView(int pos, View cnvtView, ViewGroup prnt) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View mySpinner = inflater.inflate(R.layout.custom_spinner, prnt, false);
            TextView main_text = mySpinner.findViewById(R.id.text_main_seen);
            ImageView left_icon = mySpinner.findViewById(R.id.imageView1);

            main_text.setText((pos == 0)
                    ? "Select Account"
                    : items[pos].getDisplayText());

            return mySpinner;
        }
    }
}
