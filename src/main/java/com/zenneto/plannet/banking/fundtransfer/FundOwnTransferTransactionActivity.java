/*
 * Runs the screen for moving money between the user's own accounts. On create it loads the account
 * summary to fill the source spinner, and each pick of a source rebuilds the destination spinner.
 * Submit checks the form and fetches the source balance to show a confirmation dialog, and
 * confirming posts the transfer and opens the success screen. Each network step is a Runnable on a
 * plain Thread that posts UI changes through the activity's Handler before and after its request,
 * passing results through shared fields such as errorStatus, reason and warning. Every request
 * carries an outer part encrypted with a fixed app key and an inner part encrypted with a key
 * rebuilt from stored dh values, and that same key decrypts the reply. The preference
 * "buttonAction" is "0" while a request runs and "1" otherwise, and both back paths leave only
 * when it is "1" or the device is offline.
 */
package com.zenneto.plannet.banking.fundtransfer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import app.core.AppState;
import app.core.AppInitializer;
import core.DialogHelper;
import app.core.FieldValidator;
import app.core.HttpClient;
import app.core.NetworkChecker;

import app.config.AppConfig;

import app.model.DetailRow;

import app.ui.adapter.LabelValueAdapter;

import session.AccountBalance;
import session.AccountInfo;
import session.AccountItem;
import session.BalanceChecker;
import session.Notifier;
import session.PreferenceStore;

import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FundOwnTransferTransactionActivity extends FragmentActivity {

    /**
     * ISSUCCESS flag of the account summary reply; the posted UI code reads it after the worker
     * thread finishes to decide between filling the source spinner and showing the warning.
     */
    private String summaryStatus;
    private EditText narrationInput;
    /**
     * Raw body of the last account info or transfer reply, used for logging; both tasks overwrite
     * it.
     */
    String responseBody;
    /**
     * reason and warning hold the REASON code and WARNING text of the last failed reply; the codes
     * C0001, C0006 and C0007 lead to the logout alert and skip saving a new token, any other code
     * gives a failure message.
     */
    String reason;
    String currency;
    /**
     * accountBalance and currency are set for each account key while the summary is parsed, then
     * copied into that account's display text in the source list.
     */
    String accountBalance;
    String availableBalance;
    /**
     * String form of amountAfterTransfer, sent to the success screen as AVAILABLE_BAL; 3799.5
     * becomes "3799.5", without grouping or fixed decimals.
     */
    String availableAfterTransfer;
    Double amountAfterTransfer;
    /**
     * Array copies of fromAccounts and toAccounts handed to the spinner adapters; toItems stays
     * null until the first source selection.
     */
    AccountItem[] fromItems, toItems;
    AccountSpinnerAdapter fromAdapter, toAdapter;
    /**
     * fromAccount and toAccount hold account numbers, fromAccountId the id of the chosen source
     * item; the transfer sends the id as from_account but the number as to_account.
     */
    String fromAccount, toAccount, fromAccountId;
    Button submitButton;
    String batchNo, narration, transferStatus, warning, transactionDate;
    private List<DetailRow> detailRows;
    private String accountSummaryUrl;
    private String otpResult;
    private ProgressBar progressBar;
    /**
     * token is read once in initViews, but every request reads the current token from
     * preferenceStore, since each reply may store a new one. amount is the trimmed field text;
     * transferAmount is its copy taken at submit for the summary and the success screen.
     */
    String accountInfoUrl, transferUrl, token, amount, transferAmount;
    long startTime, endTime;
    long elapsedTime;
    int accountIndex;
    private ScrollView scrollView;
    InputStream responseStream;
    private String accountStatus;
    private String accountTitle;
    private Notifier notifier;
    private AppState accountRepository;
    /**
     * Filled by AccountInfoTask: each successful item clears the list before adding its balance,
     * so after a success it holds exactly one entry, the one read as index 0.
     */
    ArrayList<AccountBalance> accountBalances = new ArrayList<AccountBalance>();
    JSONObject accountInfoJson = null;

    private EditText amountInput;

    private CheckBox smsCheckBox;
    private CheckBox emailCheckBox;
    private Spinner fromSpinner, toSpinner;
    DialogHelper dialogHelper = new DialogHelper();
    /**
     * errorStatus is empty after a clean run, or the name of the caught exception type; it is
     * written on a worker thread and read by the code posted afterwards. successFlag is the
     * ISSUCCESS value of the last account info item.
     */
    String errorStatus = "", successFlag;
    /**
     * After a successful summary, index 0 of fromAccounts is the "Select" entry, followed by the
     * debitable accounts.
     */
    ArrayList<AccountItem> fromAccounts = new ArrayList<AccountItem>();
    ArrayList<AccountItem> toAccounts = new ArrayList<AccountItem>();
    /**
     * allAccounts and accountInfos are replaced in initViews with the lists held by AppState;
     * accountInfos.get(0) supplies the user ids for every request, so it must not be empty.
     */
    ArrayList<AccountItem> allAccounts = new ArrayList<AccountItem>();
    ArrayList<AccountInfo> accountInfos = new ArrayList<AccountInfo>();
    FieldValidator fieldValidator = new FieldValidator();
    private int timeout = 500;
    /**
     * Built together with the activity on the main thread, so runnables posted from the worker
     * threads run on the UI thread.
     */
    private Handler handler = new Handler();
    int counter = 0;
    String newToken;
    /**
     * Decides per source account number whether a negative balance after the transfer is accepted.
     */
    BalanceChecker balanceChecker = new BalanceChecker();
    /**
     * Rebuilt by each task from the stored dh values just before it encrypts its inner part, and
     * reused to decrypt that task's reply.
     */
    String sharedKey;
    /**
     * Must run after initViews, which assigns amountInput.
     */
    private void addAmountWatcher() {
        fieldValidator.addRequiredWatcher(amountInput);
    }

    KeyExchange keyExchange;
    HttpClient httpClient;
    NetworkChecker networkChecker;
    CryptoHelper cryptoHelper;
    PreferenceStore preferenceStore;

    /**
     * Every check runs even after one has failed, so several toasts can show at once. The caller
     * must assign amount first, as the submit handler does; true comes back only when neither
     * spinner sits on "Select" and the amount is non-empty.
     */
    private Boolean validateInputs() {
        Boolean validInputs = true;

        // The selected text is lowercased, so the "Select" entry matches "select".
        if(fromSpinner.getSelectedItem().toString().toLowerCase().equals("select")) {
            Toast.makeText(getBaseContext(), "Please select from account number", Toast.LENGTH_SHORT).show();
            validInputs = false;
        }
        if(toSpinner.getSelectedItem().toString().toLowerCase().equals("select")) {
            Toast.makeText(getBaseContext(), "Please select to account number", Toast.LENGTH_SHORT).show();
            validInputs = false;
        }
        // Only emptiness is checked here; the digit limits come from the input filter set in
        // initViews.
        if(amount.length() == 0) {
            amountInput.setError( "Field cannot be left blank." );
            Toast.makeText(getBaseContext(), "Please input amount field", Toast.LENGTH_SHORT).show();
            validInputs = false;
        }
        return validInputs;
    }
    /**
     * Two passes. The first pattern accepts either one non-word character alone or a run of
     * letters, digits and spaces; the second allows 1 to 35 characters. "Rent for March" passes
     * both; "Rent_March" and "a-b" fail the first, since the underscore is neither in the set nor
     * a non-word character and a non-word character passes only on its own; 40 letters pass the
     * first but fail the second.
     */
    @SuppressLint("NewApi")
    private boolean isValidNarration(String text) {
        boolean valid = false;

        Pattern pattern = Pattern.compile("[\\W]|([a-zA-Z0-9 ]+)");

        Matcher matcher = pattern.matcher(text);

        valid = matcher.matches();

        // An empty narration fails the first pattern, as both alternatives need at least one
        // character, so it is accepted here without a toast.
        if(text.isEmpty()) {
            valid = true;
        }
        else {
            if(!valid) {
                Toast.makeText(getBaseContext(), "Special character not allowed in narration fields", Toast.LENGTH_LONG).show();
            }
            if (valid) {
                // \W includes the space, so any text that passed the first pattern fits this
                // character class and only the length can fail; 36 characters are rejected.
                pattern = Pattern.compile("[0-9a-zA-Z\\W]{1,35}");
                matcher = pattern.matcher(text);
                valid = matcher.matches();

                if(!valid) {
                    Toast.makeText(getBaseContext(), "Maximum 35 Character allowed in narration fields", Toast.LENGTH_LONG).show();

                }
            }
        }

        return valid;
    }


    /**
     * Records the destination account number each time a destination item is picked;
     * setupFromSpinner calls it again after every rebuild of the destination adapter.
     */
    public void setupToSpinnerListener() {
        toSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                AccountItem tItem = toAdapter.getItem(position);
                toAccount = tItem.accountNumber();
                Log.e("Destination Account ", toAccount);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Extract the data from the intent
            otpResult = data.getStringExtra("otpResult");
            Thread transferTask = new Thread(new TransferTask());
            transferTask.start();
        }
    }

    @Override
    public void onBackPressed() {

        // "1" means no request is running; being offline also lets the user leave.
        if (preferenceStore.get("buttonAction").equals("1") || !networkChecker.isConnected())
        {
            // Opens FundTransferActivity and finishes this one so it does not stay on the back
            // stack.
            Intent intent = new Intent(getApplicationContext(),
                    FundTransferActivity.class);
            startActivity(intent);
            finish();
        }

        else {
            // A request is still running
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.zenneto.plannet.R.layout.fund_transfer_form);
        AppInitializer.initialize(this);

        initViews();
        Thread accountSummaryTask = new Thread(new AccountSummaryTask());
        accountSummaryTask.start();
        addAmountWatcher();
        setupSubmitButton();
        setupBackButton();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground.
        dialogHelper.checkSession(getApplication());

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.checkSession(getApplication());
    }



    /**
     * Unlike onBackPressed, the image button clears the task and starts FundTransferActivity as a
     * new root with EXIT set to true, and while a request runs it does nothing and shows no
     * message.
     */
    public void setupBackButton(){

        ImageView btnSubmit = (ImageView) findViewById(com.zenneto.plannet.R.id.back);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            public void onClick(View v) {

                if(preferenceStore.get("buttonAction").equals("1") || !networkChecker.isConnected())
                {
                    Intent intent = new Intent(getApplicationContext(),
                            FundTransferActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("EXIT", true );
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Submit checks connectivity, trims the amount into the amount field, validates, copies
     * narration and amount, then starts AccountInfoTask; the transfer itself starts only from the
     * confirmation dialog. The narration is validated trimmed but stored as typed.
     */
    public void setupSubmitButton(){

        submitButton = (Button) findViewById(com.zenneto.plannet.R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (!networkChecker.isConnected()) {
                    dialogHelper.showMessage(FundOwnTransferTransactionActivity.this, "Internet Connection Error", "Please connect to Internet", Boolean.FALSE);

                }
                else
                {

                    amount = amountInput.getText().toString().trim();

                    // && short-circuits, so narration toasts appear only after the spinner and
                    // amount checks pass.
                    if (validateInputs() && isValidNarration(narrationInput.getText().toString().trim())) {
                        Log.e("", "All required field retrieved");
                        Log.e("URL built: ", accountInfoUrl);

                        narration = narrationInput.getText().toString();
                        transferAmount = amount;
                        Thread accountInfoTask = new Thread(new AccountInfoTask());
                        accountInfoTask.start();
                    }
                }

            }
        });

    }



    /**
     * Called only after a successful summary, when the "Select" entry is already in the list. A
     * size of 2 means "Select" plus one debitable account, which is too few for an own transfer,
     * so a warning shows and the spinner is not filled; "Select" plus two accounts gives size 3
     * and true.
     */
    public boolean checkAccountCount(){

        boolean check = true;

        if(fromAccounts.isEmpty()){
            dialogHelper.showAlert(this, "Warning!", "You do not have any account to debit", "Ok", Boolean.FALSE, FundTransferActivity.class);
            return false;
        }
        else if(fromAccounts.size() <= 2){
            // The list also holds the "Select" entry
            dialogHelper.showAlert(this, "Warning!", "You have only one account", "Ok", Boolean.FALSE, FundTransferActivity.class);
            return false;
        }
        else{
            check = true;
        }
        return check;

    }


    /**
     * Clicking either box unchecks the other, so at most one stays checked and both may be off.
     */
    public void setupCheckBoxes(){
        smsCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                emailCheckBox.setChecked(false);
            }
        });
        emailCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                smsCheckBox.setChecked(false);
            }
        });
    }

    /**
     * Builds the source adapter from fromItems, so it must run after the summary code has filled
     * that array.
     */
    public void setupFromSpinner(){

        fromAdapter = new AccountSpinnerAdapter(this, com.zenneto.plannet.R.layout.custom_spinner, fromItems);
        fromSpinner.setAdapter(fromAdapter);

        fromSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            // The spinner also reports the entry it selects first, the "Select" entry at position
            // 0, so this runs once as soon as the adapter is set.
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                AccountItem fItem = fromAdapter.getItem(position);
                fromAccount = fItem.accountNumber();
                fromAccountId = fItem.accountId();
                Log.e("From Account ", fromAccount);
                // On the first selection toItems is still null and toAccounts is empty, so
                // skipping the clear changes nothing; after that the list is rebuilt from scratch
                // on every pick.
                if(toItems != null)
                    toAccounts.clear();

                // "Select" goes back to index 0 so that validateInputs can demand a real
                // destination.
                toAccounts.add(new AccountItem("", "Select", "", ""));

                for(int i = 0; i< allAccounts.size();i++){

                    // Only accounts flagged transferable "1" whose number differs from the chosen
                    // source enter the destination list, so the source can never also be the
                    // target. The fourth constructor argument here is the plain account number,
                    // where the source list passes a masked number with a balance.
                    if(allAccounts.get(i).transferable().equals("1") && (!allAccounts.get(i).accountNumber().equals(fromAccount)))
                        toAccounts.add(new AccountItem(allAccounts.get(i).accountNumber(), allAccounts.get(i).accountName(), allAccounts.get(i).accountId(), allAccounts.get(i).accountNumber()));
                }

                // A new array and adapter are built on each pick, since the adapter reads from the
                // array it was given.
                toItems = toAccounts.toArray(new AccountItem[toAccounts.size()]);
                toAdapter = new AccountSpinnerAdapter(getBaseContext(), com.zenneto.plannet.R.layout.custom_spinner, toItems);
                toSpinner.setAdapter(toAdapter);

                FundOwnTransferTransactionActivity.this.setupToSpinnerListener();

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }



    /**
     * Sets buttonAction to "1" before any task runs, so back navigation works until the summary
     * request marks the screen busy.
     */
    public void initViews() {
        httpClient = new HttpClient();
        cryptoHelper = new CryptoHelper();
        keyExchange = new KeyExchange();
        preferenceStore = new PreferenceStore(this);
        // Stored token at creation time; the requests read the preference again instead of this
        // copy.
        token = preferenceStore.get("token");
        preferenceStore.put("buttonAction", "1");
        networkChecker = new NetworkChecker(this);
        scrollView = (ScrollView) findViewById(com.zenneto.plannet.R.id.scrollView1);
        progressBar = (ProgressBar) findViewById(com.zenneto.plannet.R.id.progressBar);
        notifier = new Notifier(this);
        String baseUrl = AppConfig.BASE_URL;
        // All three endpoints share AppConfig.BASE_URL.
        transferUrl = baseUrl + "fund_transfer/own_account_transfer";
        accountInfoUrl = baseUrl + "info_pull/get_account_info";
        accountSummaryUrl = baseUrl + "info_pull/get_account_summary";
        accountRepository = AppState.getInstance();
        detailRows = new ArrayList<DetailRow>();
        // Lists shared through the AppState singleton: accountInfos gives user and customer ids,
        // allAccounts the accounts with their debitable and transferable flags.
        accountInfos = accountRepository.getAccountList();
        allAccounts = accountRepository.getItemList();
        fromSpinner = (Spinner) findViewById(com.zenneto.plannet.R.id.editFrom);
        toSpinner = (Spinner) findViewById(com.zenneto.plannet.R.id.to_spinner);
        amountInput = (EditText) findViewById(com.zenneto.plannet.R.id.editAmount);
        // Seven whole digits and two decimals; see DecimalDigitsInputFilter for how the limit is
        // checked.
        amountInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 2)});
        narrationInput = (EditText) findViewById(com.zenneto.plannet.R.id.editNarration);
        emailCheckBox = (CheckBox) findViewById(com.zenneto.plannet.R.id.email);
        smsCheckBox = (CheckBox) findViewById(com.zenneto.plannet.R.id.sms);
        setupCheckBoxes();
    }

    // Fetches the balance of the source account and shows the transfer summary
    private class AccountInfoTask implements Runnable {

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferenceStore.put("buttonAction", "0");
                }
            });
            try {
                // The outer list carries only the user id and device identifier, the inner list
                // the full balance request for fromAccount, with request type "01".
                List<NameValuePair> outerParams = new ArrayList<NameValuePair>(20);
                outerParams.add(new BasicNameValuePair("ebl_sky_id_out", accountInfos.get(0).userId()));
                outerParams.add(new BasicNameValuePair("imei_no_out", preferenceStore.get("identifier")));
                List<NameValuePair> innerParams = new ArrayList<NameValuePair>(20);
                innerParams.add(new BasicNameValuePair("customer_id", accountInfos.get(0).customerId()));
                innerParams.add(new BasicNameValuePair("acc_number", fromAccount));
                innerParams.add(new BasicNameValuePair("req_type_code", "01"));
                innerParams.add(new BasicNameValuePair("sky_id", accountInfos.get(0).skyId()));
                innerParams.add(new BasicNameValuePair("token", preferenceStore.get("token")));
                innerParams.add(new BasicNameValuePair("ebl_sky_id", accountInfos.get(0).userId()));
                innerParams.add(new BasicNameValuePair("imei_no", preferenceStore.get("identifier")));
                innerParams.add(new BasicNameValuePair("accId", fromAccountId));
                List<NameValuePair> requestParams = new ArrayList<NameValuePair>(20);
                // The outer layer uses the app key, the inner layer the key agreed with the server
                IvParameterSpec outerIv = cryptoHelper.generateIv();
                // The encoded text of each IV is read right after its generateIv call and sent
                // beside the cipher text, as iv_out for the outer part and iv_in for the inner
                // part.
                String outerIvText = cryptoHelper.getEncodedIv();
                String outerData = cryptoHelper.encrypt(outerParams, AppConfig.OUTER_KEY, outerIv);
                requestParams.add(new BasicNameValuePair("post_data_out", outerData));
                requestParams.add(new BasicNameValuePair("iv_out", outerIvText));
                IvParameterSpec innerIv = cryptoHelper.generateIv();
                String innerIvText = cryptoHelper.getEncodedIv();
                String dhAValue = preferenceStore.get("dh_a_value");
                String dhBValue = preferenceStore.get("dh_b_value");
                // The key comes from AppConfig.KEY_EXCHANGE_MODULUS and the stored B and A values
                // and is rebuilt for each request; the same key must decrypt this reply.
                sharedKey = keyExchange.computeSharedKey(AppConfig.KEY_EXCHANGE_MODULUS, dhBValue, dhAValue);
                String innerData = cryptoHelper.encrypt(innerParams, sharedKey, innerIv);
                requestParams.add(new BasicNameValuePair("post_data_in", innerData));
                requestParams.add(new BasicNameValuePair("iv_in", innerIvText));
                URL url = new URL(accountInfoUrl);
                responseStream = httpClient.post(getBaseContext(), url, requestParams);
                // The body is read as ISO-8859-1 and its lines are joined without separators,
                // which leaves the JSON intact since line breaks between tokens carry no meaning.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                responseStream.close();
                responseBody = builder.toString();
                Log.e("get from server: ", responseBody);
                // The reply is an envelope whose "response" holds the cipher text and "iv" its IV;
                // the decrypted text is the JSON with the get_account_info array.
                JSONObject responseJson = new JSONObject(responseBody);
                String encryptedResponse = responseJson.getString("response");
                String responseIv = responseJson.getString("iv");
                IvParameterSpec responseIvSpec = cryptoHelper.ivFromString(responseIv);
                String decryptedResponse = cryptoHelper.decrypt(encryptedResponse, sharedKey, responseIvSpec);
                accountInfoJson = new JSONObject(decryptedResponse);
                JSONArray jsonArray = accountInfoJson.getJSONArray("get_account_info");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    successFlag = item.getString("ISSUCCESS");
                    if (successFlag.equals("Y")) {
                        accountBalances.clear();
                        newToken = item.getString("TOKEN");
                        preferenceStore.put("token", newToken);
                        Log.e("Status :", successFlag);
                        // DATA is an array here and only its first element is read; if a field is
                        // not a String, the casts throw ClassCastException, which the catch below
                        // turns into the generic error dialog.
                        JSONObject data = item.optJSONArray("DATA").getJSONObject(0);
                        accountStatus = (String) data.get("ACC_STATUS_NM");
                        availableBalance = (String) data.get("AVAILABLE_BALANCE");
                        accountTitle = (String) data.get("ACC_TITLE");
                        accountBalances.add(new AccountBalance(accountStatus, availableBalance, accountTitle));
                    } else {
                        warning = item.getString("WARNING");
                        reason = item.getString("REASON");
                        // These reasons end the session; any other failure still carries a new token
                        if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                            newToken = item.getString("TOKEN");
                            preferenceStore.put("token", newToken);
                        }
                    }
                }
                Log.e("List of json result ", accountBalances.toString());
                errorStatus = "";
            } catch (Exception e) {
                errorStatus = "Exception";
            }
            // Runs on the UI thread after the request: clears the busy flag and picks the outcome
            // from errorStatus and accountBalances.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    preferenceStore.put("buttonAction", "1");
                    if (errorStatus.equals("Exception")) {
                        dialogHelper.showMessage(FundOwnTransferTransactionActivity.this,
                                getString(com.zenneto.plannet.R.string.errorHeader),
                                getString(com.zenneto.plannet.R.string.errorMessage), Boolean.FALSE);
                    } else if (accountBalances.isEmpty()) {
                        if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                            dialogHelper.showAlert(FundOwnTransferTransactionActivity.this, "Attention!",
                                    "Fund transfer failed.  " + warning, "Done", Boolean.FALSE,
                                    FundOwnTransferTransactionActivity.class);
                        } else {
                            dialogHelper.showLogoutAlert(FundOwnTransferTransactionActivity.this, "Attention!", warning,
                                    "Logout", false, EBLSKYActivity.class);
                        }
                    } else {
                        final Dialog dialog = new Dialog(FundOwnTransferTransactionActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(com.zenneto.plannet.R.layout.show_details_dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ((TextView) dialog.findViewById(com.zenneto.plannet.R.id.payment_name))
                                .setText("Own Account Fund Transfer");
                        // The dialog takes 97% of the screen width and 94.7% of its height, cut
                        // down to whole pixels; 1080 by 2340 pixels gives 1047 by 2215.
                        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
                        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.947);
                        dialog.getWindow().setLayout(width, height);
                        RecyclerView detailsView = (RecyclerView) dialog.findViewById(com.zenneto.plannet.R.id.detailsRV);
                        detailsView.setLayoutManager(new LinearLayoutManager(FundOwnTransferTransactionActivity.this));
                        detailRows.clear();
                        // Balance minus transfer amount: "5000.00" and "1200.50" give 3799.5. A
                        // balance of "N/A" gives 0.0, which passes the negative check on confirm.
                        if (!accountBalances.get(0).availableBalance().equals("N/A")) {
                            amountAfterTransfer = Double.valueOf(accountBalances.get(0).availableBalance())
                                    - Double.valueOf(transferAmount);
                        } else {
                            amountAfterTransfer = 0.0;
                        }
                        NumberFormat numberFormat = NumberFormat.getInstance();
                        availableAfterTransfer = String.valueOf(amountAfterTransfer);
                        numberFormat.format(amountAfterTransfer).replaceAll(",", "");
                        // The account name always comes from the first entry of accountInfos,
                        // whichever account was chosen.
                        detailRows.add(new DetailRow("Account Name:", accountInfos.get(0).accountName()));
                        // Masking keeps the first 7 characters and everything from index 11:
                        // "1234567890123" becomes "1234567****23". A number shorter than 11
                        // characters throws StringIndexOutOfBoundsException here.
                        detailRows.add(new DetailRow("From Account",
                                fromAccount.substring(0, 7) + "****" + fromAccount.substring(11)));
                        detailRows.add(new DetailRow("To Account",
                                toAccount.substring(0, 7) + "****" + toAccount.substring(11)));
                        detailRows.add(new DetailRow("Available Balance",
                                AppConfig.formatAmount(accountBalances.get(0).availableBalance())));
                        detailRows.add(new DetailRow("Amount available after transfer",
                                AppConfig.formatAmount(amountAfterTransfer.toString())));
                        detailRows.add(new DetailRow("Transfer Amount", AppConfig.formatAmount(transferAmount)));
                        detailsView.setAdapter(new LabelValueAdapter(detailRows));
                        ((Button) dialog.findViewById(com.zenneto.plannet.R.id.submitBtn))
                                .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A negative balance after the transfer blocks confirmation unless
                                // balanceChecker allows it for the source account; the dialog
                                // stays open so the user can cancel.
                                if (amountAfterTransfer < 0.0 && !balanceChecker.allowsNegativeBalance(fromAccount)) {
                                    dialogHelper.showMessage(FundOwnTransferTransactionActivity.this, "Transfer Error",
                                            "Sorry,  insufficient Balance", Boolean.FALSE);
                                    return;
                                }
                                if (!networkChecker.isConnected()) {
                                    dialogHelper.showMessage(FundOwnTransferTransactionActivity.this,
                                            "Internet Connection Error", "Please connect to Internet", Boolean.FALSE);
                                    return;
                                }
                                // The transfer reads the form fields again on its own thread, so
                                // it sends the values that were on screen at confirmation.
                                new Thread(new TransferTask()).start();
                                dialog.dismiss();
                            }
                        });
                        ((Button) dialog.findViewById(com.zenneto.plannet.R.id.cancelBtn))
                                .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only closes the dialog; the form keeps its values, so a
                                // new submit fetches the balance again.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        scrollView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    // Sends the own account transfer request
    private class TransferTask implements Runnable {
        /**
         * Body of the success notification, set only when the transfer succeeds.
         */
        private String message;

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferenceStore.put("buttonAction", "0");
                }
            });
            // Times the request from before it is built until the body is read; the result is only
            // logged.
            startTime = System.currentTimeMillis();
            try {
                List<NameValuePair> outerParams = new ArrayList<NameValuePair>(20);
                outerParams.add(new BasicNameValuePair("ebl_sky_id_out", accountInfos.get(0).userId()));
                outerParams.add(new BasicNameValuePair("imei_no_out", preferenceStore.get("identifier")));
                List<NameValuePair> innerParams = new ArrayList<NameValuePair>(20);
                // The inner list names the service "own_account" and carries the narration as
                // typed, the amount trimmed at submit, the trimmed source account id and the
                // destination number.
                innerParams.add(new BasicNameValuePair("cf_id", accountInfos.get(0).customerId()));
                innerParams.add(new BasicNameValuePair("sky_id", accountInfos.get(0).skyId()));
                innerParams.add(new BasicNameValuePair("narration", narrationInput.getText().toString()));
                innerParams.add(new BasicNameValuePair("amount", amount));
                innerParams.add(new BasicNameValuePair("from_account", fromAccountId.trim()));
                innerParams.add(new BasicNameValuePair("service_name", "own_account"));
                innerParams.add(new BasicNameValuePair("to_account", toAccount));
                innerParams.add(new BasicNameValuePair("ebl_sky_id", accountInfos.get(0).userId()));
                innerParams.add(new BasicNameValuePair("token", preferenceStore.get("token")));
                innerParams.add(new BasicNameValuePair("imei_no", preferenceStore.get("identifier")));
                List<NameValuePair> requestParams = new ArrayList<NameValuePair>(20);
                // Same two-part envelope as the balance request, with fresh IVs and a key rebuilt
                // from the stored dh values.
                IvParameterSpec outerIv = cryptoHelper.generateIv();
                String outerIvText = cryptoHelper.getEncodedIv();
                String outerData = cryptoHelper.encrypt(outerParams, AppConfig.OUTER_KEY, outerIv);
                requestParams.add(new BasicNameValuePair("post_data_out", outerData));
                requestParams.add(new BasicNameValuePair("iv_out", outerIvText));
                IvParameterSpec innerIv = cryptoHelper.generateIv();
                String innerIvText = cryptoHelper.getEncodedIv();
                String dhAValue = preferenceStore.get("dh_a_value");
                String dhBValue = preferenceStore.get("dh_b_value");
                sharedKey = keyExchange.computeSharedKey(AppConfig.KEY_EXCHANGE_MODULUS, dhBValue, dhAValue);
                String innerData = cryptoHelper.encrypt(innerParams, sharedKey, innerIv);
                requestParams.add(new BasicNameValuePair("post_data_in", innerData));
                requestParams.add(new BasicNameValuePair("iv_in", innerIvText));
                URL url = new URL(transferUrl);
                responseStream = httpClient.post(getBaseContext(), url, requestParams);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                responseStream.close();
                responseBody = builder.toString();
                Log.e("get from server: ", responseBody);
                endTime = System.currentTimeMillis();
                elapsedTime = endTime - startTime;
                Log.e("total time : ", String.valueOf(elapsedTime));
                JSONObject responseJson = new JSONObject(responseBody);
                String encryptedResponse = responseJson.getString("response");
                String responseIv = responseJson.getString("iv");
                IvParameterSpec responseIvSpec = cryptoHelper.ivFromString(responseIv);
                String decryptedResponse = cryptoHelper.decrypt(encryptedResponse, sharedKey, responseIvSpec);
                // The decrypted JSON holds an own_account_transfer array; with several items, the
                // last one sets transferStatus, which decides the outcome.
                JSONArray jsonArray = new JSONObject(decryptedResponse).getJSONArray("own_account_transfer");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    transferStatus = item.getString("ISSUCCESS");
                    Log.e("Status:", transferStatus);
                    if (transferStatus.equals("Y")) {
                        newToken = item.getString("TOKEN");
                        preferenceStore.put("token", newToken);
                        // DATA is a single object here, unlike the array in the balance reply;
                        // BATCH_NO becomes the reference shown on the success screen.
                        JSONObject data = item.getJSONObject("DATA");
                        batchNo = data.getString("BATCH_NO");
                        transactionDate = data.getString("TRANSACTION_DATE");
                    } else {
                        warning = item.getString("WARNING");
                        reason = item.getString("REASON");
                        if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                            newToken = item.getString("TOKEN");
                            preferenceStore.put("token", newToken);
                        }
                    }
                }
                errorStatus = "";
            } catch (Exception e) {
                // Any failure during send, decrypt or parse is shown as the generic error dialog,
                // and no transfer status is read.
                errorStatus = "Exception";
            }
            // Unlike the other tasks, the form comes back only at the end, after the outcome
            // dialog or success screen has been started.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    preferenceStore.put("buttonAction", "1");
                    if (errorStatus.equals("Exception")) {
                        dialogHelper.showMessage(FundOwnTransferTransactionActivity.this,
                                getString(com.zenneto.plannet.R.string.errorHeader),
                                getString(com.zenneto.plannet.R.string.errorMessage), Boolean.FALSE);
                    } else if (transferStatus.equals("Y")) {
                        message = "Fund transfer is successful";
                        notifier.showNotification("Fund transfer is successful", message);
                        // The same values go out under two sets of keys, such as batchNo as
                        // TRANSFER_ID and transactionRefNo and fromAccount as FROM_ACCOUNT and
                        // from, with "Own" as the transfer type.
                        Intent intent = new Intent(getApplicationContext(), FundTransferSucces.class);
                        intent.putExtra("MSG", "SUCCESS");
                        intent.putExtra("BALANCE", transferAmount);
                        intent.putExtra("AVAILABLE_BAL", availableAfterTransfer);
                        intent.putExtra("TRANSFER_ID", batchNo);
                        intent.putExtra("BACK_CLASS", "");
                        intent.putExtra("FROM_ACCOUNT", fromAccount);
                        intent.putExtra("TO_ACCOUNT", toAccount);
                        intent.putExtra("message", "Success");
                        intent.putExtra("transactionRefNo", batchNo);
                        intent.putExtra("from", fromAccount);
                        intent.putExtra("to", toAccount);
                        intent.putExtra("isSuccess", "y");
                        intent.putExtra("amount", transferAmount);
                        intent.putExtra("type", "Own");
                        intent.putExtra("narration", narrationInput.getText().toString());
                        startActivity(intent);
                    } else if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                        // The match ignores case and looks for a substring; such a failure
                        // replaces the warning text and offers to open FundBeneficiaryAddActivity.
                        if (warning.toLowerCase().contains("account number not found")) {
                            warning = "Beneficiary account not found";
                            dialogHelper.showConfirm(FundOwnTransferTransactionActivity.this, "Attention! -" + reason,
                                    "Fund transfer failed.  " + warning, "Add Beneficiary", "Cancel", Boolean.FALSE,
                                    FundBeneficiaryAddActivity.class);
                        } else {
                            dialogHelper.showAlert(FundOwnTransferTransactionActivity.this, "Attention!",
                                    "Fund transfer failed.  " + warning, "Done", Boolean.FALSE,
                                    FundOwnTransferTransactionActivity.class);
                        }
                    } else {
                        // Reached only for the reason codes C0001, C0006 and C0007.
                        dialogHelper.showLogoutAlert(FundOwnTransferTransactionActivity.this, "Attention!", warning,
                                "Logout", false, EBLSKYActivity.class);
                    }
                    scrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    // Loads the account summary and fills the source account list
    private class AccountSummaryTask implements Runnable {

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferenceStore.put("buttonAction", "0");
                }
            });
            try {
                List<NameValuePair> outerParams = new ArrayList<NameValuePair>(20);
                outerParams.add(new BasicNameValuePair("ebl_sky_id_out", accountInfos.get(0).userId()));
                outerParams.add(new BasicNameValuePair("imei_no_out", preferenceStore.get("identifier")));
                List<NameValuePair> innerParams = new ArrayList<NameValuePair>(20);
                innerParams.add(new BasicNameValuePair("ebl_sky_id", accountInfos.get(0).userId()));
                // Apart from the first user id, the inner ids here come from the preference store
                // rather than accountInfos; os_code "01" is sent with the device identifier.
                innerParams.add(new BasicNameValuePair("client_id", preferenceStore.get("clientId")));
                innerParams.add(new BasicNameValuePair("sky_id", preferenceStore.get("sky_id")));
                innerParams.add(new BasicNameValuePair("cf_id", preferenceStore.get("cfId")));
                innerParams.add(new BasicNameValuePair("token", preferenceStore.get("token")));
                innerParams.add(new BasicNameValuePair("imei_no", preferenceStore.get("identifier")));
                innerParams.add(new BasicNameValuePair("os_code", "01"));
                innerParams.add(new BasicNameValuePair("identifier", preferenceStore.get("identifier")));
                List<NameValuePair> requestParams = new ArrayList<NameValuePair>(20);
                IvParameterSpec outerIv = cryptoHelper.generateIv();
                String outerIvText = cryptoHelper.getEncodedIv();
                String outerData = cryptoHelper.encrypt(outerParams, AppConfig.OUTER_KEY, outerIv);
                requestParams.add(new BasicNameValuePair("post_data_out", outerData));
                requestParams.add(new BasicNameValuePair("iv_out", outerIvText));
                IvParameterSpec innerIv = cryptoHelper.generateIv();
                String innerIvText = cryptoHelper.getEncodedIv();
                String dhAValue = preferenceStore.get("dh_a_value");
                String dhBValue = preferenceStore.get("dh_b_value");
                sharedKey = keyExchange.computeSharedKey(AppConfig.KEY_EXCHANGE_MODULUS, dhBValue, dhAValue);
                String innerData = cryptoHelper.encrypt(innerParams, sharedKey, innerIv);
                requestParams.add(new BasicNameValuePair("post_data_in", innerData));
                requestParams.add(new BasicNameValuePair("iv_in", innerIvText));
                URL url = new URL(accountSummaryUrl);
                // A local stream, unlike the other tasks, which keep theirs in the shared
                // responseStream field.
                InputStream stream = httpClient.post(getBaseContext(), url, requestParams);
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                stream.close();
                String response = builder.toString();
                Log.e("get from server: ", response);
                JSONObject responseJson = new JSONObject(response);
                String encryptedResponse = responseJson.getString("response");
                String responseIv = responseJson.getString("iv");
                IvParameterSpec responseIvSpec = cryptoHelper.ivFromString(responseIv);
                String decryptedResponse = cryptoHelper.decrypt(encryptedResponse, sharedKey, responseIvSpec);
                // Only the first element of get_account_summary is read.
                JSONObject summary = new JSONObject(decryptedResponse).getJSONArray("get_account_summary").getJSONObject(0);
                summaryStatus = summary.getString("ISSUCCESS");
                if (summaryStatus.equals("Y")) {
                    String receivedToken = summary.getString("TOKEN");
                    preferenceStore.put("token", receivedToken);
                    JSONObject accountSummary = summary.getJSONObject("ACCOUNT_SUMMARY");
                    // ACCOUNT_SUMMARY is keyed by account number; each key is matched against
                    // allAccounts by number to find the account's name, id and flags.
                    Iterator<String> keys = accountSummary.keys();
                    // "Select" is added before any match, so it is index 0, and checkAccountCount
                    // counts it.
                    fromAccounts.add(new AccountItem("", "Select", "", ""));
                    while (keys.hasNext()) {
                        String accountKey = keys.next();
                        for (accountIndex = 0; accountIndex < allAccounts.size(); accountIndex++) {
                            AccountItem account = allAccounts.get(accountIndex);
                            if (account.accountNumber().equals(accountKey)) {
                                // Balance and currency are read only when the key's value is a
                                // JSON object.
                                if (accountSummary.get(accountKey) instanceof JSONObject) {
                                    JSONObject balanceJson = accountSummary.getJSONObject(accountKey);
                                    accountBalance = balanceJson.getString("balance");
                                    currency = balanceJson.getString("currency");
                                }
                                // Only accounts flagged debitable "1" can be a source. For number
                                // 1234567890123, currency X and balance 5000.00, the display text
                                // is "1234567****23 - X 5000.00".
                                if (account.debitable().equals("1")) {
                                    fromAccounts.add(new AccountItem(account.accountNumber(), account.accountName(),
                                            account.accountId(),
                                            account.accountNumber().substring(0, 7) + "****"
                                                    + account.accountNumber().substring(11) + " - " + currency + " "
                                                    + accountBalance));
                                }
                            }
                        }
                    }
                } else {
                    warning = summary.getString("WARNING");
                    reason = summary.getString("REASON");
                    if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                        String receivedToken = summary.getString("TOKEN");
                        preferenceStore.put("token", receivedToken);
                    }
                }
                errorStatus = "";
            } catch (ClientProtocolException e) {
                errorStatus = "ClientProtocolException";
            } catch (IOException e) {
                errorStatus = "IOException";
            } catch (Exception e) {
                errorStatus = "Exception";
            }
            // Each caught exception type gets its own error strings; with no exception,
            // summaryStatus decides between filling the spinner, a sync error and the logout
            // alert.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    preferenceStore.put("buttonAction", "1");
                    if (errorStatus.equals("ClientProtocolException")) {
                        dialogHelper.showMessage(FundOwnTransferTransactionActivity.this,
                                getString(com.zenneto.plannet.R.string.errorHeaderporotocol),
                                getString(com.zenneto.plannet.R.string.errorMessageprotocol), Boolean.FALSE);
                    } else if (errorStatus.equals("Exception")) {
                        dialogHelper.showMessage(FundOwnTransferTransactionActivity.this,
                                getString(com.zenneto.plannet.R.string.errorHeader),
                                getString(com.zenneto.plannet.R.string.errorMessage), Boolean.FALSE);
                    } else if (errorStatus.equals("IOException")) {
                        dialogHelper.showMessage(FundOwnTransferTransactionActivity.this,
                                getString(com.zenneto.plannet.R.string.errorHeaderio),
                                getString(com.zenneto.plannet.R.string.errorMessageio), Boolean.FALSE);
                    } else if (summaryStatus.equals("Y")) {
                        // When the count check fails, fromItems stays unset and the source spinner
                        // is left without an adapter.
                        if (checkAccountCount()) {
                            fromItems = fromAccounts.toArray(new AccountItem[fromAccounts.size()]);
                            setupFromSpinner();
                        }
                    } else if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                        dialogHelper.showMessage(FundOwnTransferTransactionActivity.this, "Sync Error", warning,
                                Boolean.FALSE);
                    } else {
                        dialogHelper.showLogoutAlert(FundOwnTransferTransactionActivity.this, "Attention!", warning,
                                "Logout", false, EBLSKYActivity.class);
                    }
                    preferenceStore.put("buttonAction", "1");
                }
            });
        }
    }

    /**
     * Keeps its own reference to the items array so createView can read names by position.
     */
    public class AccountSpinnerAdapter extends ArrayAdapter<AccountItem> {
        AccountItem[] items;

        public AccountSpinnerAdapter(Context context, int resource, AccountItem[] items) {
            super(context, resource, items);
            this.items = items;
        }

        /**
         * Inflates a new row on every call, ignoring convertView, and serves both the closed
         * spinner and its drop-down list.
         */
        public View createView(int position, View convertView, ViewGroup parent) {
            View row = getLayoutInflater().inflate(com.zenneto.plannet.R.layout.custom_spinner, parent, false);
            // The "Select" entry shows its name, accounts show their display text
            ((TextView) row.findViewById(com.zenneto.plannet.R.id.text_main_seen))
                    .setText(items[position].accountName().toLowerCase().equals("select")
                            ? items[position].accountName() : items[position].displayName());
            return row;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createView(position, convertView, parent);
        }
    }

    // Limits the amount to a number of whole and fraction digits
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern pattern;

        /**
         * With (7, 2) the pattern becomes [0-9]{0,6}+((\.[0-9]{0,1})?)||(\.)?: up to six digits,
         * optionally a dot and one digit, or a lone dot, or nothing.
         */
        public DecimalDigitsInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
            pattern = Pattern.compile("[0-9]{0," + (digitsBeforeDecimal - 1) + "}+((\\.[0-9]{0,"
                    + (digitsAfterDecimal - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The text tested is dest, the field before this change. "" drops the inserted text,
            // while null keeps the edit as typed; a deletion still goes through, since its
            // replacement is empty anyway. "123456" matches, so a seventh digit is accepted, while
            // "1234567" does not, so further typing is dropped; likewise "12.3" accepts one more
            // digit and "12.34" accepts nothing more.
            if (!pattern.matcher(dest).matches()) {
                return "";
            }
            return null;
        }
    }

}
