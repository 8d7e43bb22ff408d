/*
 * Runs a transfer screen in three modes chosen by the integer intent extra "key_extra" (0, 1 or
 * 2), which decides the endpoints, labels and spinner sources. onCreate wires the views, then
 * either AccountSummaryTask loads the debit accounts and calls setupTransferType, or
 * setupTransferType runs at once; either way it starts a beneficiary download for the destination
 * spinner. Submitting validates the form and runs BalanceCheckTask, whose confirmation dialog
 * starts OtpRequestTask; the OTP screen returns through onActivityResult, which runs TransferTask
 * and opens the success screen. All six tasks run on plain threads, wrap parameters in an outer
 * layer under a key from AppConfig and an inner layer under a derived key, store the returned
 * token unless the reason code is C0001, C0006 or C0007, and post UI work through uiHandler. They
 * share many activity fields, and the preference "buttonAction" is "0" while a task is in flight,
 * which the back handlers use to hold the screen.
 */
package com.zenneto.plannet.banking.fundtransfer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.TransactionOTPActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;

import payload.TransferRequest;

import app.ui.adapter.LabelValueAdapter;

import app.model.DetailRow;

import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.FieldValidator;
import app.core.HttpClient;
import app.core.NetworkChecker;

import session.AccountBalance;
import session.AccountInfo;
import session.AccountItem;
import session.Beneficiary;
import session.BalanceChecker;
import session.Notifier;
import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.spec.IvParameterSpec;

import json.JsonMapper;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CardFundTransferActivity extends FragmentActivity {
    private ProgressBar progressBar;
    String totalDebitAmount;
    String upfrontInterest;
    String responseStatus;
    Double balanceAfterCharges;
    private ScrollView contentScrollView;
    Double balanceDifference;
    private EditText amountEditText;
    private EditText cardNumberEditText;
    NetworkChecker networkChecker;
    private EditText narrationEditText;
    private EditText otpEditText;
    private Spinner fromSpinner;
    CryptoHelper cryptoHelper;
    private Spinner toSpinner;
    PreferenceStore sessionStore;
    Button submitButton;
    private TextView otpLabel;
    HttpClient httpClient;
    int accountIndex;
    long requestStartTime;
    InputStream responseStream;
    long requestEndTime;
    String rawResponse;
    long elapsedTime;
    KeyExchange keyExchange;
    EditText toAccountInput;
    private String selectedAccountId;
    private List<DetailRow> detailRows;
    private String balance;
    TextView fromLabel;
    /**
     * Transfer mode read from the intent extra "key_extra", defaulting to 1 when absent; 0
     * transfers through the inter_bank_transfer endpoint, 1 through card_to_account_transfer and 2
     * through account_to_card_transfer, and most branches in this class switch on it.
     */
    private int transferType;
    TextView toLabel;
    String transactionStatus;
    String reasonCode;
    String warningMessage;
    private List<Beneficiary> cardBeneficiaries;
    String transferUrl;
    private CardBeneficiaryAdapter cardBeneficiaryAdapter;
    String sharedKey;
    private String screenTitle;
    private String successMessage;
    String token;
    private String transferId;
    String summaryStatus;
    private String accountStatusName;
    String newToken;
    private String chargesSuccess;
    private String chargePercent;
    String amount;
    private String accountNumber;
    String summaryUrl;
    private CheckBox smsCheckBox;
    String currency;
    private CheckBox emailCheckBox;
    String accountBalance;
    private String otpChannel;
    AppState appState;
    private boolean otpChannelSelected;
    AccountItem[] fromAccounts;
    private String otpId;
    AccountItem[] cardAccounts;
    private String otpCode;
    Notifier notifier;
    Double balanceAfterTransfer;
    String availableBalance;
    AccountSpinnerAdapter accountAdapter;
    AccountSpinnerAdapter cardAccountAdapter;
    String fromAccount;
    String toAccount;
    String narrationText;
    String beneficiaryName;
    String transferAmount;
    String remainingBalance;
    Double totalDebit;
    private int requestTimeout = 500;
    /**
     * Balance rows parsed by BalanceCheckTask; the confirmation dialog reads only element 0, and
     * an empty list after a run is what sends the UI to the failure dialog.
     */
    ArrayList<AccountBalance> accountDetails = new ArrayList<>();
    JSONObject responseJson = null;
    DialogHelper dialogHelper = new DialogHelper();
    String balanceUrl = "";
    /**
     * Outcome flag each task sets on its worker thread and reads in its posted UI block: an empty
     * string after a complete parse, otherwise "ClientProtocolException", "IOException" or
     * "Exception" according to the catch block that ran.
     */
    String errorType = "";
    /**
     * Debit accounts built by AccountSummaryTask, with a "Select" placeholder at index 0 so
     * spinner positions line up with positions in fromAccounts.
     */
    ArrayList<AccountItem> accountList = new ArrayList<>();
    ArrayList<AccountItem> cardAccountList = new ArrayList<>();
    ArrayList<AccountItem> allAccounts = new ArrayList<>();
    ArrayList<AccountInfo> customerList = new ArrayList<>();
    LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
    FieldValidator inputHelper = new FieldValidator();
    /**
     * Created during field initialisation, so it binds to the looper of the thread constructing
     * the activity, the main thread; the worker tasks post their view changes through it.
     */
    private Handler uiHandler = new Handler();
    String pendingUrl = null;
    BalanceChecker balanceChecker = new BalanceChecker();
    /**
     * The four id fields start as a single space so they are never null; the request builders trim
     * fromCardId and fromAccountId, turning the unused one into an empty string, while toAccountId
     * is sent untrimmed.
     */
    String fromCardId = " ";
    String toAccountId = " ";
    String fromAccountId = " ";
    String toCardId = " ";

    /**
     * Checks both spinners for the "Select" placeholder, the amount and the narration, showing a
     * toast for each problem found. fieldsValid collects the first three checks, and valid copies
     * it only when the narration is non-empty, so the result is true only when all four pass.
     */
    private Boolean validateFields() {
        boolean fromNotSelected = fromSpinner.getSelectedItem().toString().toLowerCase().equals("select");
        boolean valid = false;
        boolean fieldsValid;
        if (fromNotSelected) {
            Toast.makeText(getBaseContext(), "Please select from account number", 0).show();
            fieldsValid = false;
        } else {
            fieldsValid = true;
        }
        if (toSpinner.getSelectedItem().toString().toLowerCase().equals("select")) {
            Toast.makeText(getBaseContext(), "Please select to account number", 0).show();
            fieldsValid = false;
        }
        // Reads the amount field rather than the EditText, so the submit handler must assign
        // amount before calling this; a null amount would throw here.
        if (amount.length() == 0) {
            amountEditText.setError("Field cannot be left blank.");
            Toast.makeText(getBaseContext(), "Please input amount field", 0).show();
            fieldsValid = false;
        }
        // An empty narration marks the field and shows a toast but leaves valid at false, which is
        // how this check fails the method.
        if (narrationEditText.getText().toString().length() == 0) {
            narrationEditText.setError("Field cannot be left blank.");
            Toast.makeText(getBaseContext(), "Please input narration field", 0).show();
        } else {
            valid = fieldsValid;
        }
        return valid;
    }

    @SuppressLint("NewApi")
    private boolean isValidNarration(String narration) {
        boolean matches = Pattern.compile("[\\W]|([a-zA-Z0-9 ]+)").matcher(narration).matches();
        if (narration.isEmpty()) {
            matches = true;
        } else {
            if (!matches) {
                Toast.makeText(getBaseContext(), "Special character not allowed in narration fields", 1).show();
            }
            if (matches) {
                // Reached only when the first check passed; this pattern limits the length to 1 to
                // 35 characters, so a 36-letter narration fails here with its own toast.
                matches = Pattern.compile("[0-9a-zA-Z\\W]{1,35}").matcher(narration).matches();
                if (!matches) {
                    Toast.makeText(getBaseContext(), "Maximum 35 Character allowed in narration fields", 1).show();
                }
            }
        }
        return matches;
    }

    /**
     * Serialises the current form into the JSON that OtpRequestTask sends in its "data" field. The
     * amount comes from the field set on submit, the ids from the spinner listeners, and "07" is
     * passed as a fixed transfer-type code.
     */
    private String buildTransferData() {
        String narration = narrationEditText.getText().toString();
        String transferAmountValue = this.amount;
        String fromAccountValue = fromAccountId.trim();
        String toAccountValue = toAccountId;
        String fromCardValue = fromCardId.trim();
        // Only mode 2 sends a destination card; it is read from cardBeneficiaries by spinner
        // position, which works because that list and the spinner adapter share the "Select"
        // placeholder at index 0.
        String toCard = transferType == 2
                ? cardBeneficiaries.get(toSpinner.getSelectedItemPosition()).getAccountNumber() : "";
        TransferRequest request = new TransferRequest(narration, transferAmountValue, fromAccountValue, "07",
                toAccountValue, fromCardValue, toCard);
        JsonMapper mapper = new JsonMapper();
        Log.e("JsonString:", mapper.toJson(request));
        return mapper.toJson(request);
    }

    private void setupAmountField() {
        // Hands the amount field to FieldValidator.attach; this must run after injectViews has
        // assigned amountEditText.
        inputHelper.attach(amountEditText);
    }

    /**
     * The header back icon closes the screen only when buttonAction is "1" (no task in flight) or
     * the device is offline, matching onBackPressed.
     */
    public void setupBackButton() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("InlinedApi")
            public void onClick(View view) {
                if (sessionStore.getValue("buttonAction").equals("1") || !networkChecker.isConnected()) {
                    finish();
                }
            }
        });
    }

    /**
     * Stores the button in submitButton and gates the balance check behind the channel read,
     * connectivity, a selected channel, field validation, the narration rules and a positive
     * amount, in that order.
     */
    public void setupSubmitButton() {
        (submitButton = (Button) findViewById(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before the connectivity check, so a missing OTP channel still shows its
                // toast when offline; the flag it sets is tested only after connectivity passes.
                readOtpChannel();
                if (!networkChecker.isConnected()) {
                    dialogHelper.showAlert(CardFundTransferActivity.this, "Internet Connection Error",
                            "Please connect to Internet", Boolean.FALSE);
                    return;
                }
                if (otpChannelSelected) {
                    // The trimmed amount goes into the shared field that validateFields,
                    // buildTransferData and TransferTask read later.
                    amount = amountEditText.getText().toString().trim();
                    if (validateFields()) {
                        if (isValidNarration(narrationEditText.getText().toString().trim())) {
                            Log.e("", "All required field retrieved");
                            Log.e("URL built: ", balanceUrl);
                            narrationText = narrationEditText.getText().toString();
                            transferAmount = amount;
                            double parsedAmount;
                            // Unparseable text counts as 0.0 and falls into the same error as a
                            // zero amount; for example "0.00" and "." both end at the amount
                            // error.
                            try {
                                parsedAmount = Double.parseDouble(transferAmount);
                            } catch (NumberFormatException e) {
                                parsedAmount = 0.0;
                            }
                            if (parsedAmount > 0.0) {
                                // The balance lookup runs off the main thread; its posted UI block
                                // shows the confirmation dialog that leads to the OTP step.
                                new Thread(new BalanceCheckTask()).start();
                            } else {
                                amountEditText.setError("amount must greater then 0");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Redirects to FundTransferActivity when there are no debit accounts. The list is empty only
     * when AccountSummaryTask has not filled it, since a successful summary adds the "Select"
     * placeholder first.
     */
    public void checkDebitAccounts() {
        if (accountList.isEmpty()) {
            dialogHelper.showAlertWithRedirect(this, "Warning!", "You do not have any account to debit", "Ok",
                    Boolean.FALSE, FundTransferActivity.class);
        }
    }

    /**
     * Resolves the OTP channel from the two checkboxes: SMS wins when both are ticked, and the
     * other box is then cleared. With neither ticked it sets otpChannelSelected to false, shows a
     * toast and leaves otpChannel unchanged.
     */
    public void readOtpChannel() {
        CheckBox otherCheckBox;
        if (smsCheckBox.isChecked()) {
            otpChannel = "sms";
            otpChannelSelected = true;
            otherCheckBox = emailCheckBox;
        } else {
            if (!emailCheckBox.isChecked()) {
                otpChannelSelected = false;
                Toast.makeText(getApplicationContext(), "Please select OTP channel", 1).show();
                return;
            }
            otpChannel = "email";
            otpChannelSelected = true;
            otherCheckBox = smsCheckBox;
        }
        otherCheckBox.setChecked(false);
    }

    /**
     * Keeps the two channel boxes mutually exclusive by clearing the other box on every click,
     * including a click that unticks the clicked box itself.
     */
    public void setupOtpChannelToggle() {
        smsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailCheckBox.setChecked(false);
            }
        });
        emailCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smsCheckBox.setChecked(false);
            }
        });
    }

    /**
     * Records the chosen source: fromAccount holds the account or card number used for the balance
     * request and masking, and selectedAccountId is sent as accId.
     */
    public void setupFromSpinner() {
        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // In mode 1 the source is a card, so the card adapter is consulted and the id goes
                // to fromCardId; other modes use accountAdapter and fill fromAccountId. The
                // adapter read here must be the one setupTransferType attached, or positions would
                // point into the wrong array.
                if (transferType == 1) {
                    AccountItem item = cardAccountAdapter.getItem(position);
                    fromAccount = item.getAccountNumber();
                    selectedAccountId = item.getAccountId();
                    fromCardId = selectedAccountId;
                } else {
                    AccountItem item = accountAdapter.getItem(position);
                    fromAccount = item.getAccountNumber();
                    selectedAccountId = item.getAccountId();
                    fromAccountId = selectedAccountId;
                }
                Log.e("From Account ", fromAccount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Configures the screen for the mode: labels, balance and transfer endpoints, adapters, and
     * the beneficiary download that fills the destination spinner. Modes 0 and 1 fetch with
     * AccountBeneficiaryTask and mode 2 with CardBeneficiaryTask; any other value sets only the
     * from-spinner listener.
     */
    public void setupTransferType() {
        int type = transferType;
        Thread thread;
        // Mode 0 checks for debit accounts first; the to spinner gets no adapter here and is
        // filled when AccountBeneficiaryTask succeeds.
        if (type == 0) {
            checkDebitAccounts();
            fromLabel.setText("From (Account Number)");
            toLabel.setText("To (Account Number)");
            String baseUrl = AppConfig.BASE_URL;
            transferUrl = baseUrl + "fund_transfer/inter_bank_transfer";
            balanceUrl = baseUrl + "info_pull/get_account_info";
            fromSpinner.setAdapter(accountAdapter);
            thread = new Thread(new AccountBeneficiaryTask());
            thread.start();
        } else if (type == 1) {
            toLabel.setText("To (Account Number)");
            String baseUrl = AppConfig.BASE_URL;
            balanceUrl = baseUrl + "api_cards/get_card_balance";
            toSpinner.setAdapter(accountAdapter);
            fromSpinner.setAdapter(cardAccountAdapter);
            transferUrl = baseUrl + "api_cards/card_to_account_transfer";
            thread = new Thread(new AccountBeneficiaryTask());
            thread.start();
        } else if (type == 2) {
            checkDebitAccounts();
            fromLabel.setText("From(Account Number)");
            toLabel.setText("To (Card Number)");
            toSpinner.setAdapter(cardBeneficiaryAdapter);
            fromSpinner.setAdapter(accountAdapter);
            String baseUrl = AppConfig.BASE_URL;
            balanceUrl = baseUrl + "info_pull/get_account_info";
            transferUrl = baseUrl + "api_cards/account_to_card_transfer";
            thread = new Thread(new CardBeneficiaryTask());
            thread.start();
        }
        setupFromSpinner();
    }

    /**
     * Runs AccountSummaryTask, which calls setupTransferType itself once the summary succeeds.
     */
    public void loadAccountSummary() {
        new Thread(new AccountSummaryTask()).start();
    }

    /**
     * Looks up the views, creates the helpers and session store, builds the card source list and
     * reads the mode from the intent. Everything later in onCreate depends on these fields, so it
     * runs first.
     */
    public void injectViews() {
        smsCheckBox = (CheckBox) findViewById(R.id.sms);
        emailCheckBox = (CheckBox) findViewById(R.id.email);
        toAccountInput = (EditText) findViewById(R.id.to_account_et);
        httpClient = new HttpClient();
        notifier = new Notifier(this);
        cryptoHelper = new CryptoHelper();
        keyExchange = new KeyExchange();
        // The session store is created and assigned before its first read; the tasks read "token"
        // from the store again at request time, which picks up tokens refreshed by earlier
        // responses.
        token = (sessionStore = new PreferenceStore(this)).getValue("token");
        // Marks the screen idle so back navigation works until the first task sets "0".
        sessionStore.putValue("buttonAction", "1");
        networkChecker = new NetworkChecker(this);
        contentScrollView = (ScrollView) findViewById(R.id.scrollView1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        String baseUrl = AppConfig.BASE_URL;
        transferUrl = baseUrl + "fund_transfer/inter_bank_transfer";
        summaryUrl = baseUrl + "info_pull/get_account_summary";
        customerList = (appState = AppState.getInstance()).getAccountList();
        allAccounts = appState.getItemList();
        cardAccountList.clear();
        // Index 0 holds the "Select" placeholder, which the adapters show by its name; each real
        // card follows in the order of the app state list.
        cardAccountList.add(new AccountItem("", "Select", "", ""));
        accountIndex = 0;
        while (accountIndex < allAccounts.size()) {
            // only credit card accounts can be the source of a card transfer
            if (allAccounts.get(accountIndex).getAccountType().equals("CC")) {
                // The number is passed both as the account number and as the display text, so
                // AccountSpinnerAdapter masks the raw number; for 1234567890123456 it shows
                // 1234567****23456.
                cardAccountList.add(new AccountItem(allAccounts.get(accountIndex).getAccountNumber(),
                        allAccounts.get(accountIndex).getAccountName(), allAccounts.get(accountIndex).getAccountId(),
                        allAccounts.get(accountIndex).getAccountNumber()));
            }
            accountIndex++;
        }
        // The array feeds cardAccountAdapter, whose positions match cardAccountList including the
        // placeholder.
        cardAccounts = cardAccountList.toArray(new AccountItem[cardAccountList.size()]);
        otpLabel = (TextView) findViewById(R.id.labelOTP);
        otpEditText = (EditText) findViewById(R.id.editOTP);
        // Visibility 8 is GONE, so the inline OTP label and field take no space; the code is
        // collected on TransactionOTPActivity instead.
        otpLabel.setVisibility(8);
        otpEditText.setVisibility(8);
        screenTitle = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.header)).setText(screenTitle);
        detailRows = new ArrayList<>();
        fromSpinner = (Spinner) findViewById(R.id.editFrom);
        toSpinner = (Spinner) findViewById(R.id.to_spinner);
        amountEditText = (EditText) findViewById(R.id.editAmount);
        cardNumberEditText = (EditText) findViewById(R.id.editACard);
        // Limits the amount field through DecimalDigitsInputFilter(7, 2); with these arguments
        // typing stops after seven whole digits or two decimals.
        amountEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 2)});
        narrationEditText = (EditText) findViewById(R.id.editNarration);
        cardAccountAdapter = new AccountSpinnerAdapter(getBaseContext(), R.layout.custom_spinner, cardAccounts);
        fromLabel = (TextView) findViewById(R.id.labelFrom);
        toLabel = (TextView) findViewById(R.id.labeltoAcctxt);
        // An absent extra gives mode 1.
        transferType = getIntent().getIntExtra("key_extra", 1);
        setupOtpChannelToggle();
    }

    /**
     * Stores the destination when a beneficiary is picked. Both branches read
     * cardBeneficiaryAdapter, which holds the list from whichever beneficiary task ran.
     */
    public void setupToSpinner() {
        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mode 2 keeps the beneficiary's accountRegisterId in toCardId and leaves
                // toAccountId at its default; the card number sent later is read from
                // cardBeneficiaries by position.
                if (transferType != 1 && transferType != 0) {
                    Beneficiary item = cardBeneficiaryAdapter.getItem(position);
                    toAccount = item.getAccountNumber();
                    beneficiaryName = item.getName();
                    toCardId = item.getAccountRegisterId();
                    Log.e("Destination Account ", toAccount);
                } else {
                    Beneficiary item = cardBeneficiaryAdapter.getItem(position);
                    toAccount = item.getAccountNumber();
                    beneficiaryName = item.getName();
                    Log.e("Destination Account ", toAccountId = toAccount);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 && resultCode == -1) {
            otpCode = intent.getStringExtra("otpResult");
            new Thread(new TransferTask()).start();
        }
    }

    @Override
    public void onBackPressed() {
        if (!sessionStore.getValue("buttonAction").equals("1") && networkChecker.isConnected()) {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", 1).show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is FEATURE_NO_TITLE, which must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.activity_card_fund_transfer);
        AppInitializer.addToStack(this);
        injectViews();
        setupAmountField();
        setupSubmitButton();
        setupBackButton();
        // When a cfId is stored, the debit accounts come from the summary call, which builds
        // accountAdapter before calling setupTransferType; when the stored text is "null", setup
        // runs directly and accountAdapter has not been built.
        if (!sessionStore.getValue("cfId").equals("null")) {
            loadAccountSummary();
        } else {
            setupTransferType();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshSession is called on every resume and, through onUserInteraction, on every touch
        // or key event.
        dialogHelper.refreshSession(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.refreshSession(getApplication());
    }

    /**
     * Loads the account summary and builds the debit-account list. It marks the screen busy, posts
     * both layers to the summary endpoint, decrypts the reply with the same derived key, and keeps
     * only accounts that appear in the summary and carry the right transfer flag for the mode.
     */
    private class AccountSummaryTask implements Runnable {
        AccountSummaryTask() {}

        @Override
        public void run() {
            // Posted rather than run directly because run() executes on a worker thread; 4 is
            // INVISIBLE and 0 is VISIBLE, so the form hides behind the progress bar and back is
            // held.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    contentScrollView.setVisibility(4);
                    progressBar.setVisibility(0);
                    sessionStore.putValue("buttonAction", "0");
                }
            });
            try {
                // outer layer is encrypted with the fixed server key
                List<NameValuePair> outerParams = new ArrayList<>(20);
                outerParams.add(new BasicNameValuePair("ebl_sky_id_out", customerList.get(0).getEblSkyId()));
                outerParams.add(new BasicNameValuePair("imei_no_out", sessionStore.getValue("identifier")));
                List<NameValuePair> innerParams = new ArrayList<>(20);
                innerParams.add(new BasicNameValuePair("ebl_sky_id", customerList.get(0).getEblSkyId()));
                innerParams.add(new BasicNameValuePair("client_id", sessionStore.getValue("clientId")));
                innerParams.add(new BasicNameValuePair("sky_id", sessionStore.getValue("sky_id")));
                innerParams.add(new BasicNameValuePair("cf_id", sessionStore.getValue("cfId")));
                innerParams.add(new BasicNameValuePair("token", sessionStore.getValue("token")));
                innerParams.add(new BasicNameValuePair("imei_no", sessionStore.getValue("identifier")));
                innerParams.add(new BasicNameValuePair("os_code", "01"));
                innerParams.add(new BasicNameValuePair("identifier", sessionStore.getValue("identifier")));
                // The final body carries four fields: the outer ciphertext and its IV text, then
                // the inner ciphertext and its IV text. Each IV text is read right after its
                // generateIv call, before the next IV is made.
                List<NameValuePair> postParams = new ArrayList<>(20);
                IvParameterSpec outerIv = cryptoHelper.generateIv();
                String outerIvText = cryptoHelper.getIvString();
                String outerData = cryptoHelper.encrypt(outerParams, AppConfig.OUTER_KEY, outerIv);
                postParams.add(new BasicNameValuePair("post_data_out", outerData));
                postParams.add(new BasicNameValuePair("iv_out", outerIvText));
                // inner layer is encrypted with the key derived from the stored exchange values
                IvParameterSpec innerIv = cryptoHelper.generateIv();
                String innerIvText = cryptoHelper.getIvString();
                String dhA = sessionStore.getValue("dh_a_value");
                String dhB = sessionStore.getValue("dh_b_value");
                // The derived key is kept in sharedKey because the reply is decrypted with the
                // same key after the round trip.
                sharedKey = keyExchange.deriveSharedKey(AppConfig.DH_PRIME, dhB, dhA);
                String innerData = cryptoHelper.encrypt(innerParams, sharedKey, innerIv);
                postParams.add(new BasicNameValuePair("post_data_in", innerData));
                postParams.add(new BasicNameValuePair("iv_in", innerIvText));
                URL url = new URL(summaryUrl);
                InputStream stream = httpClient.post(getBaseContext(), url, postParams);
                // The body is read as ISO-8859-1 into a StringBuilder; readLine drops line breaks,
                // so a multi-line reply is joined into one string before JSON parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
                stream.close();
                String serverResponse = builder.toString();
                Log.e("get from server: ", serverResponse);
                // The envelope holds the ciphertext under "response" and its IV under "iv"; a
                // missing key throws and ends in the generic error alert.
                JSONObject envelope = new JSONObject(serverResponse);
                String encryptedResponse = envelope.getString("response");
                String ivText = envelope.getString("iv");
                IvParameterSpec responseIv = cryptoHelper.toIvSpec(ivText);
                String decrypted = cryptoHelper.decrypt(encryptedResponse, sharedKey, responseIv);
                // Only the first element of the "get_account_summary" array is read, and ISSUCCESS
                // "Y" selects the success path.
                JSONObject summary = new JSONObject(decrypted).getJSONArray("get_account_summary").getJSONObject(0);
                summaryStatus = summary.getString("ISSUCCESS");
                if (summaryStatus.equals("Y")) {
                    String refreshedToken = summary.getString("TOKEN");
                    sessionStore.putValue("token", refreshedToken);
                    JSONObject accountSummary = summary.getJSONObject("ACCOUNT_SUMMARY");
                    // Adds the "Select" placeholder before any real account, then, for each
                    // account number key in ACCOUNT_SUMMARY, looks for matching entries in the app
                    // state list by number.
                    Iterator<String> keys = accountSummary.keys();
                    accountList.add(new AccountItem("", "Select", "", ""));
                    while (keys.hasNext()) {
                        String key = keys.next();
                        accountIndex = 0;
                        // accountIndex is an activity field reused as the loop counter and reset
                        // for each key; with k keys and n accounts this makes k times n
                        // comparisons.
                        while (accountIndex < allAccounts.size()) {
                            if (allAccounts.get(accountIndex).getAccountNumber().equals(key)) {
                                // Balance and currency are taken only when the summary value is an
                                // object; otherwise the values from the previous match stay in
                                // accountBalance and currency and appear in the label.
                                if (accountSummary.get(key) instanceof JSONObject) {
                                    JSONObject accountDetail = accountSummary.getJSONObject(key);
                                    accountBalance = accountDetail.getString("balance");
                                    currency = accountDetail.getString("currency");
                                }
                                // In mode 1 an account with card transfer flag "1" is added; any
                                // other account, in any mode, is added when its transfer flag is
                                // "1". The label masks characters 7 to 10 and appends currency and
                                // balance, so 1234567890123 in USD with 500.00 becomes
                                // "1234567****23 - USD 500.00"; numbers shorter than 11 characters
                                // make substring throw.
                                if (transferType == 1
                                        && allAccounts.get(accountIndex).getCardTransferFlag().equals("1")) {
                                    accountList.add(new AccountItem(allAccounts.get(accountIndex).getAccountNumber(),
                                            allAccounts.get(accountIndex).getAccountName(),
                                            allAccounts.get(accountIndex).getAccountId(),
                                            allAccounts.get(accountIndex).getAccountNumber().substring(0, 7) + "****"
                                            + allAccounts.get(accountIndex).getAccountNumber().substring(11) + " - "
                                            + currency + " " + accountBalance));
                                } else if (allAccounts.get(accountIndex).getTransferFlag().equals("1")) {
                                    accountList.add(new AccountItem(allAccounts.get(accountIndex).getAccountNumber(),
                                            allAccounts.get(accountIndex).getAccountName(),
                                            allAccounts.get(accountIndex).getAccountId(),
                                            allAccounts.get(accountIndex).getAccountNumber().substring(0, 7) + "****"
                                            + allAccounts.get(accountIndex).getAccountNumber().substring(11) + " - "
                                            + currency + " " + accountBalance));
                                }
                            }
                            accountIndex++;
                        }
                    }
                } else {
                    warningMessage = summary.getString("WARNING");
                    reasonCode = summary.getString("REASON");
                    // Reason codes C0001, C0006 and C0007 skip the token update; the UI block
                    // shows the logout alert for exactly these codes and a sync error for any
                    // other.
                    if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006") && !reasonCode.equals("C0007")) {
                        String refreshedToken = summary.getString("TOKEN");
                        sessionStore.putValue("token", refreshedToken);
                    }
                }
                errorType = "";
            } catch (ClientProtocolException e) {
                errorType = "ClientProtocolException";
            } catch (IOException e) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";
            }
            // Back on the main thread the progress bar hides and the form returns before the
            // outcome is shown; an IOException reaches the final else and uses the io error
            // strings.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(4);
                    contentScrollView.setVisibility(0);
                    sessionStore.putValue("buttonAction", "1");
                    if (errorType.equals("ClientProtocolException")) {
                        dialogHelper.showAlert(CardFundTransferActivity.this, getString(R.string.errorHeaderporotocol),
                                getString(R.string.errorMessageprotocol), Boolean.FALSE);
                    } else if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(CardFundTransferActivity.this, getString(R.string.errorHeader),
                                getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (!errorType.equals("IOException")) {
                        // Success freezes accountList into fromAccounts and builds accountAdapter,
                        // which setupTransferType then attaches to the from or to spinner.
                        if (summaryStatus.equals("Y")) {
                            fromAccounts = accountList.toArray(new AccountItem[accountList.size()]);
                            accountAdapter = new AccountSpinnerAdapter(CardFundTransferActivity.this,
                                    R.layout.custom_spinner, fromAccounts);
                            setupTransferType();
                        } else if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006")
                                && !reasonCode.equals("C0007")) {
                            dialogHelper.showAlert(CardFundTransferActivity.this, "Sync Error", warningMessage,
                                    Boolean.FALSE);
                        } else {
                            dialogHelper.showLogoutAlert(CardFundTransferActivity.this, "Attention!", warningMessage,
                                    "Logout", false, EBLSKYActivity.class);
                        }
                    } else {
                        dialogHelper.showAlert(CardFundTransferActivity.this, getString(R.string.errorHeaderio),
                                getString(R.string.errorMessageio), Boolean.FALSE);
                    }
                    sessionStore.putValue("buttonAction", "1");
                }
            });
        }
    }

    /**
     * Requests an OTP for the prepared transfer. The inner layer carries the chosen channel and,
     * in "data", the JSON from buildTransferData, so the form values at confirmation travel with
     * the request. On success the OTP screen is opened for result, which leads to onActivityResult
     * and TransferTask.
     */
    private class OtpRequestTask implements Runnable {
        OtpRequestTask() {}

        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    contentScrollView.setVisibility(4);
                    progressBar.setVisibility(0);
                    sessionStore.putValue("buttonAction", "0");
                }
            });
            // Timing is only logged; requestStartTime, requestEndTime and elapsedTime are shared
            // fields that the other tasks also write.
            requestStartTime = System.currentTimeMillis();
            try {
                List<NameValuePair> outerParams = new ArrayList<>(20);
                int index = 0;
                outerParams.add(new BasicNameValuePair("ebl_sky_id_out", customerList.get(0).getEblSkyId()));
                outerParams.add(new BasicNameValuePair("imei_no_out", sessionStore.getValue("identifier")));
                List<NameValuePair> innerParams = new ArrayList<>(20);
                innerParams.add(new BasicNameValuePair("cf_id", sessionStore.getValue("cfId")));
                innerParams.add(new BasicNameValuePair("sky_id", sessionStore.getValue("sky_id")));
                innerParams.add(new BasicNameValuePair("otpType", "beneficiary"));
                innerParams.add(new BasicNameValuePair("otp_channel", otpChannel));
                innerParams.add(new BasicNameValuePair("ebl_sky_id", customerList.get(0).getEblSkyId()));
                innerParams.add(new BasicNameValuePair("token", sessionStore.getValue("token")));
                innerParams.add(new BasicNameValuePair("imei_no", sessionStore.getValue("identifier")));
                innerParams.add(new BasicNameValuePair("service_name", "inter_account"));
                // buildTransferData runs on this worker thread and reads the narration view and
                // the to spinner's position; the from and to ids were stored earlier by the
                // spinner listeners.
                innerParams.add(new BasicNameValuePair("data", buildTransferData()));
                List<NameValuePair> postParams = new ArrayList<>(20);
                IvParameterSpec outerIv = cryptoHelper.generateIv();
                String outerIvText = cryptoHelper.getIvString();
                String outerData = cryptoHelper.encrypt(outerParams, AppConfig.OUTER_KEY, outerIv);
                postParams.add(new BasicNameValuePair("post_data_out", outerData));
                postParams.add(new BasicNameValuePair("iv_out", outerIvText));
                IvParameterSpec innerIv = cryptoHelper.generateIv();
                String innerIvText = cryptoHelper.getIvString();
                String dhA = sessionStore.getValue("dh_a_value");
                String dhB = sessionStore.getValue("dh_b_value");
                sharedKey = keyExchange.deriveSharedKey(AppConfig.DH_PRIME, dhB, dhA);
                String innerData = cryptoHelper.encrypt(innerParams, sharedKey, innerIv);
                postParams.add(new BasicNameValuePair("post_data_in", innerData));
                postParams.add(new BasicNameValuePair("iv_in", innerIvText));
                String otpUrl = AppConfig.BASE_URL + "skyotp/generate";
                URL url = new URL(otpUrl);
                responseStream = httpClient.post(getBaseContext(), url, postParams);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
                responseStream.close();
                rawResponse = builder.toString();
                Log.e("et from server: ", rawResponse);
                requestEndTime = System.currentTimeMillis();
                Log.e("total time : ", String.valueOf(elapsedTime = requestEndTime - requestStartTime));
                JSONObject envelope = new JSONObject(rawResponse);
                String encryptedResponse = envelope.getString("response");
                String ivText = envelope.getString("iv");
                IvParameterSpec responseIv = cryptoHelper.toIvSpec(ivText);
                String decrypted = cryptoHelper.decrypt(encryptedResponse, sharedKey, responseIv);
                JSONObject result = new JSONObject(decrypted);
                // Every entry of the "generate" array is processed in turn, so with several
                // entries the last one decides transactionStatus, otpId and the stored token.
                JSONArray jsonArray = result.getJSONArray("generate");
                for (; index < jsonArray.length(); index++) {
                    JSONObject entry = jsonArray.getJSONObject(index);
                    transactionStatus = entry.getString("ISSUCCESS");
                    Log.e("transactionStatus", transactionStatus);
                    if (transactionStatus.equals("Y")) {
                        newToken = entry.getString("TOKEN");
                        sessionStore.putValue("token", newToken);
                        // otp_id is handed to the OTP screen and later sent back with the code in
                        // TransferTask.
                        otpId = entry.getString("otp_id");
                    } else {
                        reasonCode = entry.getString("REASON");
                        warningMessage = entry.getString("WARNING");
                        if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006")
                                && !reasonCode.equals("C0007")) {
                            newToken = entry.getString("TOKEN");
                            sessionStore.putValue("token", newToken);
                        }
                    }
                }
                errorType = "";
            } catch (Exception e) {
                errorType = "Exception";
            }
            // Unlike the summary task, the form becomes visible again only at the end of this
            // block, after the dialog or OTP screen has been started.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(4);
                    sessionStore.putValue("buttonAction", "1");
                    if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(CardFundTransferActivity.this, getString(R.string.errorHeader),
                                getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (transactionStatus.equals("Y")) {
                        Intent intent = new Intent(getBaseContext(), TransactionOTPActivity.class)
                                .putExtra("extra_intent", true)
                                .putExtra("channel", otpChannel)
                                .putExtra("otp_id", otpId);
                        startActivityForResult(intent, 1);
                    } else if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006")
                            && !reasonCode.equals("C0007")) {
                        dialogHelper.showAlertWithRedirect(CardFundTransferActivity.this, "Attention!",
                                "OTP request failed.  " + warningMessage, "Done", Boolean.FALSE,
                                FundTransferActivity.class);
                    } else {
                        dialogHelper.showLogoutAlert(CardFundTransferActivity.this, "Attention!", warningMessage,
                                "Logout", false, EBLSKYActivity.class);
                    }
                    contentScrollView.setVisibility(0);
                }
            });
        }
    }

    /**
     * Fetches the source balance and, on success, shows a confirmation dialog with masked
     * accounts, the amounts and, in mode 1, the card charge. Its confirm button checks the
     * resulting balance and starts OtpRequestTask. The mode selects both the endpoint, through
     * balanceUrl, and the response array key.
     */
    private class BalanceCheckTask implements Runnable {
        /**
         * Holds the last DATA entry whose currency field equals "50"; when none matches it stays
         * null, and reading from it throws inside the try, ending in the generic error alert.
         */
        private JSONObject bdtCardEntry;

        BalanceCheckTask() {}

        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    contentScrollView.setVisibility(4);
                    progressBar.setVisibility(0);
                    sessionStore.putValue("buttonAction", "0");
                }
            });
            try {
                List<NameValuePair> outerParams = new ArrayList<>(20);
                outerParams.add(new BasicNameValuePair("ebl_sky_id_out", customerList.get(0).getEblSkyId()));
                outerParams.add(new BasicNameValuePair("imei_no_out", sessionStore.getValue("identifier")));
                List<NameValuePair> innerParams = new ArrayList<>(20);
                // acc_number is the number picked in the from spinner and accId its id, both
                // stored by setupFromSpinner.
                innerParams.add(new BasicNameValuePair("customer_id", customerList.get(0).getCustomerId()));
                innerParams.add(new BasicNameValuePair("acc_number", fromAccount));
                innerParams.add(new BasicNameValuePair("req_type_code", "01"));
                innerParams.add(new BasicNameValuePair("sky_id", customerList.get(0).getSkyId()));
                innerParams.add(new BasicNameValuePair("token", sessionStore.getValue("token")));
                innerParams.add(new BasicNameValuePair("ebl_sky_id", customerList.get(0).getEblSkyId()));
                innerParams.add(new BasicNameValuePair("imei_no", sessionStore.getValue("identifier")));
                innerParams.add(new BasicNameValuePair("accId", selectedAccountId));
                List<NameValuePair> postParams = new ArrayList<>(20);
                IvParameterSpec outerIv = cryptoHelper.generateIv();
                String outerIvText = cryptoHelper.getIvString();
                String outerData = cryptoHelper.encrypt(outerParams, AppConfig.OUTER_KEY, outerIv);
                postParams.add(new BasicNameValuePair("post_data_out", outerData));
                postParams.add(new BasicNameValuePair("iv_out", outerIvText));
                IvParameterSpec innerIv = cryptoHelper.generateIv();
                String innerIvText = cryptoHelper.getIvString();
                String dhA = sessionStore.getValue("dh_a_value");
                String dhB = sessionStore.getValue("dh_b_value");
                sharedKey = keyExchange.deriveSharedKey(AppConfig.DH_PRIME, dhB, dhA);
                String innerData = cryptoHelper.encrypt(innerParams, sharedKey, innerIv);
                postParams.add(new BasicNameValuePair("post_data_in", innerData));
                postParams.add(new BasicNameValuePair("iv_in", innerIvText));
                // balanceUrl was set by setupTransferType: modes 0 and 2 use the account info
                // endpoint and mode 1 the card balance endpoint.
                URL url = new URL(balanceUrl);
                responseStream = httpClient.post(getBaseContext(), url, postParams);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
                responseStream.close();
                rawResponse = builder.toString();
                Log.e("get from server: ", rawResponse);
                JSONObject envelope = new JSONObject(rawResponse);
                String encryptedResponse = envelope.getString("response");
                String ivText = envelope.getString("iv");
                IvParameterSpec responseIv = cryptoHelper.toIvSpec(ivText);
                String decrypted = cryptoHelper.decrypt(encryptedResponse, sharedKey, responseIv);
                responseJson = new JSONObject(decrypted);
                JSONObject result;
                String arrayKey;
                // The array key follows the endpoint: "get_card_balance" for mode 1 and
                // "get_account_info" otherwise.
                if (transferType == 1) {
                    result = responseJson;
                    arrayKey = "get_card_balance";
                } else {
                    result = responseJson;
                    arrayKey = "get_account_info";
                }
                JSONArray jsonArray = result.getJSONArray(arrayKey);
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject entry = jsonArray.getJSONObject(index);
                    responseStatus = entry.getString("ISSUCCESS");
                    if (responseStatus.equals("Y")) {
                        // The list is cleared for each successful entry before one row is added,
                        // so a successful entry leaves exactly one row.
                        accountDetails.clear();
                        newToken = entry.getString("TOKEN");
                        sessionStore.putValue("token", newToken);
                        Log.e("Status :", responseStatus);
                        JSONArray data = entry.optJSONArray("DATA");
                        if (transferType == 1) {
                            // "50" marks the BDT entry of the card
                            for (int dataIndex = 0; dataIndex < data.length(); dataIndex++) {
                                if (((String) data.getJSONObject(dataIndex).get("currency")).equals("50")) {
                                    bdtCardEntry = data.getJSONObject(dataIndex);
                                }
                            }
                            // CHARGES must be present in mode 1; when its "success" is "true",
                            // ctoaCharge is kept as the percentage the dialog uses for the charge.
                            JSONObject charges = entry.getJSONObject("CHARGES");
                            chargesSuccess = charges.getString("success");
                            if (chargesSuccess.equals("true")) {
                                chargePercent = charges.getString("ctoaCharge");
                            }
                            // For cards the row's first value is the currency field of the matched
                            // entry, its balance comes from BDT_BALANCE and its number from the
                            // entry's accNo.
                            accountStatusName = (String) bdtCardEntry.get("currency");
                            JSONObject bdtBalance = entry.getJSONObject("BDT_BALANCE");
                            // A missing availableBalance is stored as "N/A" rather than failing
                            // the parse.
                            if (bdtBalance.has("availableBalance")) {
                                availableBalance = bdtBalance.getString("availableBalance");
                            } else {
                                availableBalance = "N/A";
                            }
                            accountNumber = (String) bdtCardEntry.get("accNo");
                        } else {
                            // Account modes read only the first DATA element: status name,
                            // available balance and account title, stored into the row in that
                            // order.
                            JSONObject accountInfo = data.getJSONObject(0);
                            accountStatusName = (String) accountInfo.get("ACC_STATUS_NM");
                            availableBalance = (String) accountInfo.get("AVAILABLE_BALANCE");
                            accountNumber = (String) accountInfo.get("ACC_TITLE");
                        }
                        accountDetails.add(new AccountBalance(accountStatusName, availableBalance, accountNumber));
                    } else {
                        warningMessage = entry.getString("WARNING");
                        reasonCode = entry.getString("REASON");
                        if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006")
                                && !reasonCode.equals("C0007")) {
                            newToken = entry.getString("TOKEN");
                            sessionStore.putValue("token", newToken);
                        }
                    }
                }
                Log.e("List of json result ", accountDetails.toString());
                errorType = "";
            } catch (Exception e) {
                errorType = "Exception";
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(4);
                    contentScrollView.setVisibility(0);
                    sessionStore.putValue("buttonAction", "1");
                    // The outcome is chosen in order: a caught exception, then no balance row,
                    // then the confirmation dialog.
                    if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(CardFundTransferActivity.this, getString(R.string.errorHeader),
                                getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (accountDetails.isEmpty()) {
                        if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006")
                                && !reasonCode.equals("C0007")) {
                            // The failure dialog's Done button finishes this activity and starts a
                            // new one with the same title and mode, which gives an empty form.
                            new SweetAlertDialog(CardFundTransferActivity.this, 3).setTitleText("Attention!")
                                    .setContentText("<p>Fund transfer failed.  " + warningMessage + "</p>")
                                    .setConfirmText("Done")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    CardFundTransferActivity.this.finish();
                                    Intent intent = new Intent(getBaseContext(), CardFundTransferActivity.class)
                                            .putExtra("title", screenTitle)
                                            .putExtra("key_extra", transferType);
                                    CardFundTransferActivity.this.startActivity(intent);
                                    dialog.dismissWithAnimation();
                                }
                            }).show();
                        } else {
                            dialogHelper.showLogoutAlert(CardFundTransferActivity.this, "Attention!", warningMessage,
                                    "Logout", false, EBLSKYActivity.class);
                        }
                    } else {
                        // Builds the confirmation dialog fresh on each successful check;
                        // detailRows is cleared first so rows from an earlier check do not remain.
                        final Dialog detailsDialog = new Dialog(CardFundTransferActivity.this);
                        detailsDialog.requestWindowFeature(1);
                        detailsDialog.setContentView(R.layout.show_details_dialog);
                        detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        ((TextView) detailsDialog.findViewById(R.id.payment_name)).setText(screenTitle);
                        // The dialog is sized to 97% of the screen width and 94.7% of its height;
                        // on a 1080 by 2340 screen the int casts give 1047 by 2215 pixels.
                        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
                        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.947);
                        detailsDialog.getWindow().setLayout(width, height);
                        RecyclerView detailsList = (RecyclerView) detailsDialog.findViewById(R.id.detailsRV);
                        detailsList.setLayoutManager(new LinearLayoutManager(CardFundTransferActivity.this));
                        detailRows.clear();
                        // Balance after transfer is the available balance minus the amount, so
                        // 5000.00 minus 1200 gives 3800.0; an "N/A" balance gives 0.0.
                        if (!accountDetails.get(0).getBalance().equals("N/A")) {
                            balanceAfterTransfer = Double.valueOf(accountDetails.get(0).getBalance())
                                    - Double.valueOf(transferAmount);
                        } else {
                            balanceAfterTransfer = 0.0;
                        }
                        NumberFormat.getInstance().format(balanceAfterTransfer).replaceAll(",", "");
                        detailRows.add(new DetailRow("Account Name:", customerList.get(0).getName()));
                        DetailRow fromRow;
                        // Mode 1 adds the card charge to the debit; if the server reported no
                        // charges, a failure dialog is shown instead and the method returns before
                        // the confirmation dialog appears.
                        if (transferType == 1) {
                            if (chargesSuccess.equals("true")) {
                                // Worked example: amount 1000 and ctoaCharge "2.5" give a charge
                                // of 25.0 and a total debit of 1025.0; from a balance of 5000 that
                                // leaves 3975.0 in both balanceAfterCharges and balanceDifference.
                                Double charge = Double.valueOf(transferAmount) * Double.valueOf(chargePercent) / 100.0;
                                totalDebit = Double.valueOf(transferAmount) + charge;
                                NumberFormat format = NumberFormat.getInstance();
                                totalDebitAmount = format.format(totalDebit);
                                upfrontInterest = format.format(charge);
                                balanceAfterCharges = Double.valueOf(accountDetails.get(0).getBalance()) - totalDebit;
                                balanceDifference = Double.valueOf(accountDetails.get(0).getBalance())
                                        - Double.valueOf(totalDebit.doubleValue());
                                NumberFormat remainingFormat = NumberFormat.getInstance();
                                // NumberFormat uses the default locale and keeps at most three
                                // decimals; in a locale with comma grouping, 3975.5 becomes
                                // "3,975.5" and then "3975.5", the value later passed as
                                // AVAILABLE_BAL after a card transfer.
                                remainingBalance = remainingFormat.format(balanceDifference);
                                remainingBalance = remainingBalance.replaceAll(",", "");
                            } else {
                                new SweetAlertDialog(CardFundTransferActivity.this, 3).setTitleText("Attention!")
                                        .setContentText("<p> Fund transfer failed. Card charges not not set yet.  "
                                        + warningMessage + "</p>").setConfirmText("Done")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        CardFundTransferActivity.this.finish();
                                        Intent intent = new Intent(getBaseContext(), CardFundTransferActivity.class)
                                                .putExtra("title", screenTitle)
                                                .putExtra("key_extra", transferType);
                                        CardFundTransferActivity.this.startActivity(intent);
                                        dialog.dismissWithAnimation();
                                    }
                                }).show();
                                return;
                            }
                            // Card numbers keep the first six characters and everything from index
                            // 12, so a 16-digit number shows six digits, six stars and the last
                            // four.
                            fromRow = new DetailRow("From Card",
                                    fromAccount.substring(0, 6) + "******" + fromAccount.substring(12));
                        } else {
                            // Account numbers keep the first seven characters and everything from
                            // index 11, with four stars between.
                            fromRow = new DetailRow("From Account",
                                    fromAccount.substring(0, 7) + "****" + fromAccount.substring(11));
                        }
                        detailRows.add(fromRow);
                        DetailRow toRow;
                        // Mode 2 masks the beneficiary card chosen by spinner position; other
                        // modes mask toAccount as stored by the to spinner listener.
                        if (transferType == 2) {
                            toRow = new DetailRow("To Card",
                                    cardBeneficiaries.get(toSpinner.getSelectedItemPosition()).getAccountNumber()
                                    .substring(0, 6) + "******"
                                    + cardBeneficiaries.get(toSpinner.getSelectedItemPosition()).getAccountNumber()
                                    .substring(12));
                        } else {
                            toRow = new DetailRow("To Account",
                                    toAccount.substring(0, 7) + "****" + toAccount.substring(11));
                        }
                        detailRows.add(toRow);
                        // Money values pass through AppConfig.formatAmount; mode 1 then adds
                        // remaining balance, transfer amount, upfront interest and total debit
                        // rows, while the other modes show only the remaining balance and transfer
                        // amount.
                        detailRows.add(new DetailRow("Available Balance",
                                AppConfig.formatAmount(accountDetails.get(0).getBalance())));
                        if (transferType == 1) {
                            detailRows.add(new DetailRow("Amount available after transfer",
                                    AppConfig.formatAmount(balanceDifference.toString())));
                            detailRows.add(new DetailRow("Transfer Amount", AppConfig.formatAmount(transferAmount)));
                            detailRows.add(new DetailRow("Upfront Interest", AppConfig.formatAmount(upfrontInterest)));
                            detailRows.add(new DetailRow("Total Debit Amount",
                                    AppConfig.formatAmount(totalDebitAmount)));
                        } else {
                            detailRows.add(new DetailRow("Amount available after transfer",
                                    AppConfig.formatAmount(balanceAfterTransfer.toString())));
                            detailRows.add(new DetailRow("Transfer Amount", AppConfig.formatAmount(transferAmount)));
                        }
                        detailsList.setAdapter(new LabelValueAdapter(detailRows));
                        ((Button) detailsDialog.findViewById(R.id.submitBtn))
                                .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Thread thread;
                                // Confirm re-checks funds and connectivity before requesting the
                                // OTP. Account modes block a negative result unless
                                // BalanceChecker.allowsNegativeBalance returns true for the source
                                // number; mode 1 blocks whenever the balance after charges is
                                // negative.
                                if (transferType != 1) {
                                    if (balanceAfterTransfer < 0.0
                                            && !balanceChecker.allowsNegativeBalance(fromAccount)) {
                                        dialogHelper.showAlert(CardFundTransferActivity.this, "Transfer Error",
                                                "Sorry,  insufficient Balance", Boolean.FALSE);
                                        return;
                                    }
                                    if (!networkChecker.isConnected()) {
                                        dialogHelper.showAlert(CardFundTransferActivity.this,
                                                "Internet Connection Error", "Please connect to Internet",
                                                Boolean.FALSE);
                                        return;
                                    }
                                    thread = new Thread(new OtpRequestTask());
                                } else {
                                    if (balanceAfterCharges < 0.0) {
                                        dialogHelper.showAlert(CardFundTransferActivity.this, "Transfer Error",
                                                "Sorry,  insufficient Balance", Boolean.FALSE);
                                        return;
                                    }
                                    if (!networkChecker.isConnected()) {
                                        dialogHelper.showAlert(CardFundTransferActivity.this,
                                                "Internet Connection Error", "Please connect to Internet",
                                                Boolean.FALSE);
                                        return;
                                    }
                                    thread = new Thread(new OtpRequestTask());
                                }
                                // The dialog is dismissed only after the OTP thread starts; each
                                // early return leaves it open so the user can cancel or retry.
                                thread.start();
                                detailsDialog.dismiss();
                            }
                        });
                        ((Button) detailsDialog.findViewById(R.id.cancelBtn))
                                .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                detailsDialog.dismiss();
                            }
                        });
                        detailsDialog.show();
                        contentScrollView.setVisibility(0);
                    }
                }
            });
        }
    }

    /**
     * Downloads the destination card beneficiaries for mode 2, differing from
     * AccountBeneficiaryTask only in sending trn_type "05". On success it replaces the to
     * spinner's adapter and registers its listener; failures mirror the other tasks, with an offer
     * to add a beneficiary when the warning reports an unknown account number.
     */
    private class CardBeneficiaryTask implements Runnable {
        CardBeneficiaryTask() {}

        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    contentScrollView.setVisibility(4);
                    progressBar.setVisibility(0);
                    sessionStore.putValue("buttonAction", "0");
                }
            });
            requestStartTime = System.currentTimeMillis();
            try {
                List<NameValuePair> outerParams = new ArrayList<>(20);
                outerParams.add(new BasicNameValuePair("ebl_sky_id_out", customerList.get(0).getEblSkyId()));
                outerParams.add(new BasicNameValuePair("imei_no_out", sessionStore.getValue("identifier")));
                List<NameValuePair> innerParams = new ArrayList<>(20);
                innerParams.add(new BasicNameValuePair("cf_id", customerList.get(0).getCustomerId()));
                innerParams.add(new BasicNameValuePair("sky_id", customerList.get(0).getSkyId()));
                innerParams.add(new BasicNameValuePair("trn_type", "05"));
                innerParams.add(new BasicNameValuePair("ebl_sky_id", customerList.get(0).getEblSkyId()));
                innerParams.add(new BasicNameValuePair("token", sessionStore.getValue("token")));
                innerParams.add(new BasicNameValuePair("imei_no", sessionStore.getValue("identifier")));
                List<NameValuePair> postParams = new ArrayList<>(20);
                IvParameterSpec outerIv = cryptoHelper.generateIv();
                String outerIvText = cryptoHelper.getIvString();
                String outerData = cryptoHelper.encrypt(outerParams, AppConfig.OUTER_KEY, outerIv);
                postParams.add(new BasicNameValuePair("post_data_out", outerData));
                postParams.add(new BasicNameValuePair("iv_out", outerIvText));
                IvParameterSpec innerIv = cryptoHelper.generateIv();
                String innerIvText = cryptoHelper.getIvString();
                String dhA = sessionStore.getValue("dh_a_value");
                String dhB = sessionStore.getValue("dh_b_value");
                sharedKey = keyExchange.deriveSharedKey(AppConfig.DH_PRIME, dhB, dhA);
                String innerData = cryptoHelper.encrypt(innerParams, sharedKey, innerIv);
                postParams.add(new BasicNameValuePair("post_data_in", innerData));
                postParams.add(new BasicNameValuePair("iv_in", innerIvText));
                String beneficiaryUrl = AppConfig.BASE_URL + "beneficiary/get_beneficiary_account";
                URL url = new URL(beneficiaryUrl);
                responseStream = httpClient.post(getBaseContext(), url, postParams);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
                responseStream.close();
                rawResponse = builder.toString();
                Log.e("get from server: ", rawResponse);
                requestEndTime = System.currentTimeMillis();
                Log.e("total time : ", String.valueOf(elapsedTime = requestEndTime - requestStartTime));
                JSONObject envelope = new JSONObject(rawResponse);
                String encryptedResponse = envelope.getString("response");
                String ivText = envelope.getString("iv");
                IvParameterSpec responseIv = cryptoHelper.toIvSpec(ivText);
                String decrypted = cryptoHelper.decrypt(encryptedResponse, sharedKey, responseIv);
                JSONArray jsonArray = new JSONObject(decrypted).getJSONArray("get_beneficiary_account");
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject entry = jsonArray.getJSONObject(index);
                    transactionStatus = entry.getString("ISSUCCESS");
                    Log.e("Status:", transactionStatus);
                    if (transactionStatus.equals("Y")) {
                        newToken = entry.getString("TOKEN");
                        sessionStore.putValue("token", newToken);
                        JSONArray data = entry.getJSONArray("DATA");
                        // The list is rebuilt for each successful entry with the "Select"
                        // placeholder first, so spinner positions index it directly in
                        // buildTransferData, the dialog and TransferTask.
                        cardBeneficiaries = new ArrayList<>();
                        cardBeneficiaries.add(new Beneficiary("", "Select", "", "", "", "", "", "", "", ""));
                        for (int dataIndex = 0; dataIndex < data.length(); dataIndex++) {
                            JSONObject item = data.getJSONObject(dataIndex);
                            String accountNumberValue = item.getString("accountNumber");
                            String name = item.getString("name");
                            String trnType = item.getString("trnType");
                            String accountRegisterId = item.getString("accountRegisterId");
                            String receiverName = item.getString("rcvrName");
                            String receiverRoutingNo = item.getString("rcvrRtNo");
                            String receiverBranchName = item.getString("rcvrBranName");
                            String receiverDistrictName = item.getString("rcvrDistName");
                            String receiverBankName = item.getString("rcvrBankName");
                            // Constructor order is account number, name, an empty third value,
                            // receiver name, routing number, branch, district, bank, trnType and
                            // accountRegisterId; the placeholder's name "Select" is what the
                            // adapter checks.
                            cardBeneficiaries.add(new Beneficiary(accountNumberValue, name, "", receiverName,
                                    receiverRoutingNo, receiverBranchName, receiverDistrictName, receiverBankName,
                                    trnType, accountRegisterId));
                        }
                    } else {
                        warningMessage = entry.getString("WARNING");
                        reasonCode = entry.getString("REASON");
                        if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006")
                                && !reasonCode.equals("C0007")) {
                            newToken = entry.getString("TOKEN");
                            sessionStore.putValue("token", newToken);
                        }
                    }
                }
                errorType = "";
            } catch (Exception e) {
                errorType = "Exception";
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(4);
                    sessionStore.putValue("buttonAction", "1");
                    if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(CardFundTransferActivity.this, getString(R.string.errorHeader),
                                getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (transactionStatus.equals("Y")) {
                        cardBeneficiaryAdapter = new CardBeneficiaryAdapter(CardFundTransferActivity.this,
                                R.layout.custom_spinner, cardBeneficiaries);
                        toSpinner.setAdapter(cardBeneficiaryAdapter);
                        setupToSpinner();
                    } else if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006")
                            && !reasonCode.equals("C0007")) {
                        // The check ignores case; this case offers an "Add Beneficiary" confirm
                        // that targets FundBeneficiaryAddActivity, while other warnings get a
                        // plain alert with the reason code in the title.
                        if (warningMessage.toLowerCase().contains("account number not found")) {
                            warningMessage = "Beneficiary Card not found";
                            warningMessage = "Beneficiary account not found";
                            dialogHelper.showConfirmDialog(CardFundTransferActivity.this,
                                    "<p>Attention! -" + reasonCode + "</p>",
                                    "Fund transfer failed.  " + warningMessage, "Add Beneficiary", "Cancel",
                                    Boolean.FALSE, FundBeneficiaryAddActivity.class);
                        } else {
                            dialogHelper.showAlert(CardFundTransferActivity.this, "Attention! -" + reasonCode,
                                    "Fund transfer failed.  " + warningMessage, Boolean.FALSE);
                        }
                    } else {
                        dialogHelper.showLogoutAlert(CardFundTransferActivity.this, "Attention!", warningMessage,
                                "Logout", false, EBLSKYActivity.class);
                    }
                    contentScrollView.setVisibility(0);
                }
            });
        }
    }

    /**
     * Same download as CardBeneficiaryTask but with trn_type "07", used by modes 0 and 1; the
     * results still go into cardBeneficiaries and CardBeneficiaryAdapter, so setupToSpinner reads
     * the same list in every mode.
     */
    private class AccountBeneficiaryTask implements Runnable {
        AccountBeneficiaryTask() {}

        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    contentScrollView.setVisibility(4);
                    progressBar.setVisibility(0);
                    sessionStore.putValue("buttonAction", "0");
                }
            });
            requestStartTime = System.currentTimeMillis();
            try {
                List<NameValuePair> outerParams = new ArrayList<>(20);
                outerParams.add(new BasicNameValuePair("ebl_sky_id_out", customerList.get(0).getEblSkyId()));
                outerParams.add(new BasicNameValuePair("imei_no_out", sessionStore.getValue("identifier")));
                List<NameValuePair> innerParams = new ArrayList<>(20);
                innerParams.add(new BasicNameValuePair("cf_id", customerList.get(0).getCustomerId()));
                innerParams.add(new BasicNameValuePair("sky_id", customerList.get(0).getSkyId()));
                innerParams.add(new BasicNameValuePair("trn_type", "07"));
                innerParams.add(new BasicNameValuePair("ebl_sky_id", customerList.get(0).getEblSkyId()));
                innerParams.add(new BasicNameValuePair("token", sessionStore.getValue("token")));
                innerParams.add(new BasicNameValuePair("imei_no", sessionStore.getValue("identifier")));
                List<NameValuePair> postParams = new ArrayList<>(20);
                IvParameterSpec outerIv = cryptoHelper.generateIv();
                String outerIvText = cryptoHelper.getIvString();
                String outerData = cryptoHelper.encrypt(outerParams, AppConfig.OUTER_KEY, outerIv);
                postParams.add(new BasicNameValuePair("post_data_out", outerData));
                postParams.add(new BasicNameValuePair("iv_out", outerIvText));
                IvParameterSpec innerIv = cryptoHelper.generateIv();
                String innerIvText = cryptoHelper.getIvString();
                String dhA = sessionStore.getValue("dh_a_value");
                String dhB = sessionStore.getValue("dh_b_value");
                sharedKey = keyExchange.deriveSharedKey(AppConfig.DH_PRIME, dhB, dhA);
                String innerData = cryptoHelper.encrypt(innerParams, sharedKey, innerIv);
                postParams.add(new BasicNameValuePair("post_data_in", innerData));
                postParams.add(new BasicNameValuePair("iv_in", innerIvText));
                String beneficiaryUrl = AppConfig.BASE_URL + "beneficiary/get_beneficiary_account";
                URL url = new URL(beneficiaryUrl);
                responseStream = httpClient.post(getBaseContext(), url, postParams);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
                responseStream.close();
                rawResponse = builder.toString();
                Log.e("get from server: ", rawResponse);
                requestEndTime = System.currentTimeMillis();
                Log.e("total time : ", String.valueOf(elapsedTime = requestEndTime - requestStartTime));
                JSONObject envelope = new JSONObject(rawResponse);
                String encryptedResponse = envelope.getString("response");
                String ivText = envelope.getString("iv");
                IvParameterSpec responseIv = cryptoHelper.toIvSpec(ivText);
                String decrypted = cryptoHelper.decrypt(encryptedResponse, sharedKey, responseIv);
                JSONArray jsonArray = new JSONObject(decrypted).getJSONArray("get_beneficiary_account");
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject entry = jsonArray.getJSONObject(index);
                    transactionStatus = entry.getString("ISSUCCESS");
                    Log.e("Status:", transactionStatus);
                    if (transactionStatus.equals("Y")) {
                        newToken = entry.getString("TOKEN");
                        sessionStore.putValue("token", newToken);
                        JSONArray data = entry.getJSONArray("DATA");
                        cardBeneficiaries = new ArrayList<>();
                        cardBeneficiaries.add(new Beneficiary("", "Select", "", "", "", "", "", "", "", ""));
                        for (int dataIndex = 0; dataIndex < data.length(); dataIndex++) {
                            JSONObject item = data.getJSONObject(dataIndex);
                            String accountNumberValue = item.getString("accountNumber");
                            String name = item.getString("name");
                            String trnType = item.getString("trnType");
                            String accountRegisterId = item.getString("accountRegisterId");
                            String receiverName = item.getString("rcvrName");
                            String receiverRoutingNo = item.getString("rcvrRtNo");
                            String receiverBranchName = item.getString("rcvrBranName");
                            String receiverDistrictName = item.getString("rcvrDistName");
                            String receiverBankName = item.getString("rcvrBankName");
                            cardBeneficiaries.add(new Beneficiary(accountNumberValue, name, "", receiverName,
                                    receiverRoutingNo, receiverBranchName, receiverDistrictName, receiverBankName,
                                    trnType, accountRegisterId));
                        }
                    } else {
                        warningMessage = entry.getString("WARNING");
                        reasonCode = entry.getString("REASON");
                        if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006")
                                && !reasonCode.equals("C0007")) {
                            newToken = entry.getString("TOKEN");
                            sessionStore.putValue("token", newToken);
                        }
                    }
                }
                errorType = "";
            } catch (Exception e) {
                errorType = "Exception";
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(4);
                    sessionStore.putValue("buttonAction", "1");
                    if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(CardFundTransferActivity.this, getString(R.string.errorHeader),
                                getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (transactionStatus.equals("Y")) {
                        cardBeneficiaryAdapter = new CardBeneficiaryAdapter(CardFundTransferActivity.this,
                                R.layout.custom_spinner, cardBeneficiaries);
                        toSpinner.setAdapter(cardBeneficiaryAdapter);
                        setupToSpinner();
                    } else if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006")
                            && !reasonCode.equals("C0007")) {
                        if (warningMessage.toLowerCase().contains("account number not found")) {
                            warningMessage = "Beneficiary account not found";
                            dialogHelper.showConfirmDialog(CardFundTransferActivity.this,
                                    "<p>Attention! -" + reasonCode + "</p>",
                                    "Fund transfer failed.  " + warningMessage, "Add Beneficiary", "Cancel",
                                    Boolean.FALSE, FundBeneficiaryAddActivity.class);
                        } else {
                            dialogHelper.showAlert(CardFundTransferActivity.this, "Attention! -" + reasonCode,
                                    "Fund transfer failed.  " + warningMessage, Boolean.FALSE);
                        }
                    } else {
                        dialogHelper.showLogoutAlert(CardFundTransferActivity.this, "Attention!", warningMessage,
                                "Logout", false, EBLSKYActivity.class);
                    }
                    contentScrollView.setVisibility(0);
                }
            });
        }
    }

    /**
     * Posts the confirmed transfer with the OTP and its id to transferUrl, then opens the success
     * screen or shows the failure. It reads the same shared form fields as buildTransferData, so a
     * change to how those are filled affects both requests.
     */
    private class TransferTask implements Runnable {
        TransferTask() {}

        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    contentScrollView.setVisibility(4);
                    progressBar.setVisibility(0);
                    sessionStore.putValue("buttonAction", "0");
                }
            });
            requestStartTime = System.currentTimeMillis();
            try {
                List<NameValuePair> outerParams = new ArrayList<>(20);
                int index = 0;
                outerParams.add(new BasicNameValuePair("ebl_sky_id_out", customerList.get(0).getEblSkyId()));
                outerParams.add(new BasicNameValuePair("imei_no_out", sessionStore.getValue("identifier")));
                List<NameValuePair> innerParams = new ArrayList<>(20);
                innerParams.add(new BasicNameValuePair("cf_id", customerList.get(0).getCustomerId()));
                innerParams.add(new BasicNameValuePair("sky_id", customerList.get(0).getSkyId()));
                // The narration is read from the view again on this worker thread, while amount is
                // the trimmed value stored on submit.
                innerParams.add(new BasicNameValuePair("narration", narrationEditText.getText().toString()));
                innerParams.add(new BasicNameValuePair("amount", amount));
                // After trimming, the unused source id goes out as an empty string: mode 1 sends
                // from_account "" and the card id in from_card, modes 0 and 2 the reverse.
                innerParams.add(new BasicNameValuePair("from_account", fromAccountId.trim()));
                innerParams.add(new BasicNameValuePair("trn_type", "07"));
                innerParams.add(new BasicNameValuePair("to_account", toAccountId));
                innerParams.add(new BasicNameValuePair("from_card", fromCardId.trim()));
                // to_card is added only for mode 2, taken from cardBeneficiaries at the to
                // spinner's current position.
                if (transferType == 2) {
                    innerParams.add(new BasicNameValuePair("to_card",
                            cardBeneficiaries.get(toSpinner.getSelectedItemPosition()).getAccountNumber()));
                }
                innerParams.add(new BasicNameValuePair("ebl_sky_id", customerList.get(0).getEblSkyId()));
                innerParams.add(new BasicNameValuePair("token", sessionStore.getValue("token")));
                innerParams.add(new BasicNameValuePair("imei_no", sessionStore.getValue("identifier")));
                // otp_id comes from OtpRequestTask and otp from the OTP screen's result.
                innerParams.add(new BasicNameValuePair("otp_id", otpId));
                innerParams.add(new BasicNameValuePair("otp", otpCode));
                List<NameValuePair> postParams = new ArrayList<>(20);
                IvParameterSpec outerIv = cryptoHelper.generateIv();
                String outerIvText = cryptoHelper.getIvString();
                String outerData = cryptoHelper.encrypt(outerParams, AppConfig.OUTER_KEY, outerIv);
                postParams.add(new BasicNameValuePair("post_data_out", outerData));
                postParams.add(new BasicNameValuePair("iv_out", outerIvText));
                IvParameterSpec innerIv = cryptoHelper.generateIv();
                String innerIvText = cryptoHelper.getIvString();
                String dhA = sessionStore.getValue("dh_a_value");
                String dhB = sessionStore.getValue("dh_b_value");
                sharedKey = keyExchange.deriveSharedKey(AppConfig.DH_PRIME, dhB, dhA);
                String innerData = cryptoHelper.encrypt(innerParams, sharedKey, innerIv);
                postParams.add(new BasicNameValuePair("post_data_in", innerData));
                postParams.add(new BasicNameValuePair("iv_in", innerIvText));
                URL url = new URL(transferUrl);
                responseStream = httpClient.post(getBaseContext(), url, postParams);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
                responseStream.close();
                rawResponse = builder.toString();
                Log.e("get from server: ", rawResponse);
                requestEndTime = System.currentTimeMillis();
                Log.e("total time : ", String.valueOf(elapsedTime = requestEndTime - requestStartTime));
                JSONObject envelope = new JSONObject(rawResponse);
                String encryptedResponse = envelope.getString("response");
                String ivText = envelope.getString("iv");
                IvParameterSpec responseIv = cryptoHelper.toIvSpec(ivText);
                String decrypted = cryptoHelper.decrypt(encryptedResponse, sharedKey, responseIv);
                // The reply array name follows the mode: inter_bank_transfer for 0,
                // card_to_account_transfer for 1, and account_to_card_transfer for 2 or any other
                // value.
                JSONArray jsonArray = new JSONObject(decrypted)
                        .getJSONArray(transferType == 0 ? "inter_bank_transfer"
                        : transferType == 1 ? "card_to_account_transfer"
                        : "account_to_card_transfer");
                for (; index < jsonArray.length(); index++) {
                    JSONObject entry = jsonArray.getJSONObject(index);
                    transactionStatus = entry.getString("ISSUCCESS");
                    Log.e("Status:", transactionStatus);
                    if (transactionStatus.equals("Y")) {
                        newToken = entry.getString("TOKEN");
                        sessionStore.putValue("token", newToken);
                        transferId = entry.getString("TRANSFER_ID");
                        // Only modes 0 and 2 read the new balance from DATA.BALANCE; mode 1 uses
                        // remainingBalance computed in the confirmation dialog.
                        if (transferType != 1) {
                            JSONObject data = entry.getJSONObject("DATA");
                            balance = data.getString("BALANCE");
                        }
                    } else {
                        warningMessage = entry.getString("WARNING");
                        reasonCode = entry.getString("REASON");
                        if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006")
                                && !reasonCode.equals("C0007")) {
                            newToken = entry.getString("TOKEN");
                            sessionStore.putValue("token", newToken);
                        }
                    }
                }
                errorType = "";
            } catch (Exception e) {
                errorType = "Exception";
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(4);
                    sessionStore.putValue("buttonAction", "1");
                    if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(CardFundTransferActivity.this, getString(R.string.errorHeader),
                                getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (transactionStatus.equals("Y")) {
                        // The notification text includes the server balance except in mode 1.
                        if (transferType != 1) {
                            successMessage = "Fund transfer is successful. Your available balance is : " + balance;
                        } else {
                            successMessage = "Fund transfer is successful";
                        }
                        notifier.showNotification("Fund transfer is successful", successMessage);
                        Intent intent = new Intent(getApplicationContext(), FundTransferSucces.class);
                        intent.putExtra("MSG", "SUCCESS");
                        intent.putExtra("BALANCE", transferAmount);
                        // The success screen receives the amount under both "BALANCE" and
                        // "amount", and as available balance the locally computed remainingBalance
                        // in mode 1 or the server balance otherwise.
                        intent.putExtra("AVAILABLE_BAL", transferType == 1 ? remainingBalance : balance);
                        intent.putExtra("TRANSFER_ID", transferId);
                        intent.putExtra("BACK_CLASS", "");
                        intent.putExtra("FROM_ACCOUNT", fromAccount);
                        intent.putExtra("TO_ACCOUNT", toAccount);
                        intent.putExtra("beneficiary_name", beneficiaryName);
                        intent.putExtra("message", "Success");
                        intent.putExtra("transactionRefNo", transferId);
                        intent.putExtra("from", fromAccount);
                        intent.putExtra("to", toAccount);
                        intent.putExtra("isSuccess", "y");
                        intent.putExtra("amount", String.valueOf(transferAmount));
                        // The type label is picked by mode, with mode 0 and any unknown value
                        // sharing the account-to-account text.
                        intent.putExtra("type", transferType == 1 ? "NRBC Card to Account Transfer" : transferType == 2 ? "NRBC Account To Card Transfer" : "NRBC Account to Account Transfer");
                        intent.putExtra("narration", narrationEditText.getText().toString());
                        startActivity(intent);
                    } else if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006")
                            && !reasonCode.equals("C0007")) {
                        if (warningMessage.toLowerCase().contains("account number not found")) {
                            warningMessage = "Beneficiary account not found";
                            dialogHelper.showConfirmDialog(CardFundTransferActivity.this,
                                    "<p>Attention! -" + reasonCode + "</p>",
                                    "Fund transfer failed.  " + warningMessage, "Add Beneficiary", "Cancel",
                                    Boolean.FALSE, FundBeneficiaryAddActivity.class);
                        } else {
                            dialogHelper.showAlert(CardFundTransferActivity.this, "Attention! -" + reasonCode,
                                    "Fund transfer failed.  " + warningMessage, Boolean.FALSE);
                        }
                    } else {
                        dialogHelper.showLogoutAlert(CardFundTransferActivity.this, "Attention!", warningMessage,
                                "Logout", false, EBLSKYActivity.class);
                    }
                    contentScrollView.setVisibility(0);
                }
            });
        }
    }

    /**
     * Spinner adapter over Beneficiary items whose list positions match spinner positions, which
     * the tasks rely on when they read cardBeneficiaries by selected position.
     */
    public class CardBeneficiaryAdapter extends ArrayAdapter<Beneficiary> {
        List<Beneficiary> items;

        public CardBeneficiaryAdapter(Context context, int resource, List<Beneficiary> beneficiaries) {
            super(context, resource, beneficiaries);
            items = beneficiaries;
        }

        /**
         * Inflates a new row on each call without reusing convertView. The placeholder shows its
         * name; other rows show the account number masked from index 7 to 10, then "-" and the
         * name, so 1234567890123 named Savings becomes 1234567****23-Savings.
         */
        public View buildView(int position, View convertView, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
            ((TextView) row.findViewById(R.id.text_main_seen))
                    .setText(items.get(position).getName().toLowerCase().equals("select")
                    ? items.get(position).getName()
                    : items.get(position).getAccountNumber().substring(0, 7) + "****"
                    + items.get(position).getAccountNumber().substring(11) + "-" + items.get(position).getName());
            return row;
        }

        /**
         * Drop-down rows and the collapsed view share buildView, so both show the same masked
         * text.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent);
        }
    }

    /**
     * Spinner adapter over AccountItem arrays, used for both the debit accounts and the cards,
     * masking each item's display text.
     */
    public class AccountSpinnerAdapter extends ArrayAdapter<AccountItem> {
        AccountItem[] items;

        public AccountSpinnerAdapter(Context context, int resource, AccountItem[] accounts) {
            super(context, resource, accounts);
            items = accounts;
        }

        /**
         * Keeps the first seven characters of the display text and everything from index 11.
         * Summary labels are already masked in those positions, so masking again leaves them
         * unchanged: "1234567****23 - USD 500.00" stays the same.
         */
        public View buildView(int position, View convertView, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
            ((TextView) row.findViewById(R.id.text_main_seen))
                    .setText(items[position].getAccountName().toLowerCase().equals("select")
                    ? items[position].getAccountName()
                    : items[position].getDisplayText().substring(0, 7) + "****"
                    + items[position].getDisplayText().substring(11));
            return row;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent);
        }
    }

    /**
     * Input filter that decides from the text already in the field, dest, whether to accept an
     * edit; it does not look at the characters being inserted.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern pattern;

        /**
         * Builds a pattern of up to digitsBeforeZero minus one digits with an optional point and
         * up to digitsAfterZero minus one decimals, or an empty string, or a lone point. With (7,
         * 2) it is [0-9]{0,6}+((\.[0-9]{0,1})?)||(\.)?.
         */
        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            pattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0,"
                    + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (!pattern.matcher(dest).matches()) {
                return "";
            }
            return null;
        }
    }
}
