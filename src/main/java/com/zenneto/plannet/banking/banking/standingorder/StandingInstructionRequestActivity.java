/*
 * Lets the user set up a standing instruction: a repeating payment from one of their own accounts
 * to a destination account, starting on a chosen date, for a set number of terms. At startup a
 * background task fetches the account summary, keeps the active accounts that match the session's
 * account list, and fills a spinner with them. On submit, the form is checked and a second
 * background task posts the request and then opens a success screen, a logout dialog or a redirect
 * dialog. Both tasks build a two-layer encrypted body and decrypt the server reply the same way.
 * Both post UI work to the main-thread handler and flip the "buttonAction" preference that the
 * back button reads.
 */
package com.zenneto.plannet.banking.banking.standingorder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import binding.StandingInstructionRequestBinding;
import app.config.AppConfig;
import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import crypto.CryptoHelper;
import crypto.KeyExchange;
import session.AccountInfo;
import session.AccountItem;
import session.PreferenceStore;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.billspay.utility.TopupUtilityHome;
import com.zenneto.plannet.banking.servicerequest.ServiceRequestBankingActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StandingInstructionRequestActivity extends AppCompatActivity {

    /**
     * Shared app state; its account list is read once in initialize, and entry 0 supplies the
     * login, cf and sky ids for both requests.
     */
    private AppState sessionManager;
    String postResponse;
    String newToken;
    String reason;
    String warning;
    String summaryStatus;
    PreferenceStore preferences;
    String balance, currency;
    InputStream responseStream;
    String accountNumber;
    EditText accountNumberField;
    EditText amountField;
    EditText termField;
    Button submitButton;
    private Spinner fromAccountSpinner;
    /**
     * Created during construction on the UI thread, so runnables posted from the worker threads
     * run on that thread.
     */
    private Handler uiHandler = new Handler();
    StandingInstructionRequestActivity.SpinnerAccountAdapter accountAdapter;
    NetworkChecker stateChecker;
    DatePickerDialog datePickerDialog;
    StandingInstructionRequestBinding binding;
    CryptoHelper cipher;
    KeyExchange dhHelper;
    HttpClient httpClient;
    /**
     * Overwritten by each task from the stored key-exchange values; the same key encrypts the
     * request and decrypts that task's reply.
     */
    String sharedKey;
    AccountItem[] accountItems;
    /**
     * Entries offered in the spinner, built by AccountSummaryTask: a "Select" placeholder first,
     * then each active matching account.
     */
    ArrayList<AccountItem> accountList = new ArrayList<AccountItem>();
    /**
     * Accounts known to the session; only those also present in the server's ACCOUNT_SUMMARY are
     * offered.
     */
    ArrayList<AccountItem> sourceAccounts = new ArrayList<AccountItem>();
    ArrayList<AccountInfo> accountSummaries = new ArrayList<AccountInfo>();
    private DialogHelper dialogHelper = new DialogHelper();
    private String errorKindUnused = "ea_fund_transfer";
    /**
     * errorKind is "" after a successful call, or the simple name of the caught exception type;
     * the UI runnables branch on it.
     */
    String errorKind = "", standingStatus, fromAccount;
    private String startDate, termText, balanceText, destAccountText;
    /**
     * Used only as the loop counter while matching server accounts against sourceAccounts.
     */
    int selectedIndex;
    private String transferRef;
    Boolean falseValue = false;
    /**
     * Null until an account is picked, and "" while the placeholder row is selected; validateForm
     * treats both as no selection.
     */
    private String selectedAccountId;


    /**
     * The back arrow acts only after a task has finished ("buttonAction" is "1") or when offline;
     * otherwise the tap is ignored.
     */
    private void setupBackButton() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg1) {
                if (preferences.getString("buttonAction").equals("1") || !stateChecker.isConnected()) {
                    // When the screen was opened for a specific destination account, leaving is
                    // refused with a prompt instead of closing.
                    if (accountNumber != null) {
                        Toast.makeText(getApplicationContext(), "Please Activate Standing Instruction", Toast.LENGTH_LONG).show();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Checks every field rather than stopping at the first gap, so the user sees all the errors at
     * once; returns false if any check failed.
     */
    private boolean validateForm() {
        boolean valid = true;

        // These snapshots are also read after a successful submit to fill the success screen, so
        // the values shown there are the ones that were validated.
        startDate = binding.startDateInput.getText().toString();
        termText = termField.getText().toString();
        balanceText = amountField.getText().toString();
        destAccountText = binding.destinationAccountInput.getText().toString();

        // no source account is selected until the account list has loaded
        if (selectedAccountId == null || selectedAccountId.isEmpty()) {
            Toast.makeText(this, "Please Select From Account", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        // Each text check only tests for emptiness; content and format are left to the server.
        if (startDate.length() < 1) {
            Toast.makeText(this, "Please Select Start Date", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (termText.length() < 1) {
            termField.setError("Enter valid Value");
            valid = false;
        }

        if (balanceText.length() < 1) {
            amountField.setError("Enter valid Value");
            valid = false;
        }
        if (destAccountText.length() < 1) {
            binding.destinationAccountInput.setError("Enter valid Value");
            valid = false;
        }
        return valid;
    }


    /**
     * Order matters: the helpers and session lists must exist before the account task starts,
     * because that task reads preferences, cipher and accountSummaries on its worker thread.
     */
    private void initialize() {
        sessionManager = AppState.getInstance();
        preferences = new PreferenceStore(this);
        stateChecker = new NetworkChecker(this);
        cipher = new CryptoHelper();
        dhHelper = new KeyExchange();
        httpClient = new HttpClient();

        accountSummaries = sessionManager.getAccountList();
        sourceAccounts = sessionManager.getItemList();

        fromAccountSpinner = binding.fromAccountSpinner;
        accountNumberField = binding.destinationAccountInput;
        amountField = binding.amountInput;
        termField = binding.termInput;
        submitButton = binding.submitButton;

        // When this extra is present, the screen is prefilled from the caller's fdrBalance and
        // terms extras, and the amount and destination are locked.
        accountNumber = getIntent().getStringExtra("mAccount_Number");

        if (accountNumber != null) {
            amountField.setText(getIntent().getStringExtra("fdrBalance"));
            // The terms extra must be numeric text here, because Integer.parseInt throws
            // otherwise; one term is taken off, so an incoming 12 shows 11.
            Integer term = Integer.parseInt(getIntent().getStringExtra("terms"));
            String actuallTerm = String.valueOf(term - 1);
            termField.setText(actuallTerm);
            amountField.setEnabled(false);
            binding.destinationAccountInput.setText(accountNumber);
            binding.destinationAccountInput.setEnabled(false);
        }

        (new Thread(new AccountSummaryTask())).start();

        // The request runs on a new thread only if validateForm passes; a failed check leaves the
        // form as it is.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (validateForm()) {
                    (new Thread(new StandingRequestTask())).start();
                }
            }
        });

        setupBackButton();
    }


    /**
     * Fills the start date as day, dash, first three letters of the month name, dash, year; days
     * below 10 get a leading zero.
     */
    private void setupDatePicker() {
        binding.datePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH);
                // Localized full month names indexed 0 to 11, matching the zero-based monthOfYear
                // passed to onDateSet.
                final String[] months = new DateFormatSymbols().getMonths();
                int year = cal.get(Calendar.YEAR);

                datePickerDialog = new DatePickerDialog(StandingInstructionRequestActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String month = months[monthOfYear];
                        // For example day 5 of month index 0 becomes "05-" followed by the first
                        // three letters of that month's name and the year; day 15 gets no padding.
                        if (dayOfMonth < 10) {
                            binding.startDateInput.setText("0" + dayOfMonth + "-" + month.substring(0, 3) + "-" + year);
                        } else {
                            binding.startDateInput.setText(dayOfMonth + "-" + month.substring(0, 3) + "-" + year);
                        }
                    }
                }, year, month, day);

                // earliest selectable start date is tomorrow
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() + 86400000);
                // The minimum is now plus 86,400,000 ms, which is 24 hours, so today cannot be
                // picked.
                datePickerDialog.show();
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before initialize, since every view reference there comes from
        // it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_standing_instruction_request);
        getSupportActionBar().hide();
        AppInitializer.setup(this);

        initialize();
        setupDatePicker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on each resume and, below, on every user interaction, so activity on this screen
        // keeps the session refreshed through the dialog helper.
        dialogHelper.refreshSession(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.refreshSession(getApplication());
    }

    /**
     * Shows a warning dialog that redirects to the top-up home screen when accountList is empty,
     * and returns false so the spinner is not filled.
     */
    public boolean hasAccounts() {
        if (accountList.isEmpty()) {
            dialogHelper.showRedirectDialog(this, "Warning!",
                    "You do not have any account to debit", "Ok",
                    false, TopupUtilityHome.class);
            return false;

        }
        return true;
    }

    /**
     * Needs accountItems to be set from accountList first; the AccountSummaryTask UI runnable does
     * this just before calling here.
     */
    public void populateAccountSpinner() {
        accountAdapter = new StandingInstructionRequestActivity.SpinnerAccountAdapter(this,
                R.layout.custom_spinner, accountItems);
        fromAccountSpinner.setAdapter(accountAdapter);

        fromAccountSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0,
                                               View arg1, int arg2, long arg3) {

                        AccountItem accountItem = accountAdapter.getItem(arg2);

                        // Row 0 is the placeholder, so choosing it clears the selected id, though
                        // fromAccount keeps any earlier pick.
                        if (arg2 == 0) {
                            selectedAccountId = "";
                        } else {

                            // fromAccount is the raw account number sent as from_account;
                            // selectedAccountId goes out as accId.
                            fromAccount = accountItem.getAccountNumber();
                            selectedAccountId = accountItem.getAccountId();
                        }
                        Log.e("From Account ", selectedAccountId);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
    }


    /**
     * Loads the debitable accounts: it hides the form, calls get_account_summary, builds
     * accountList, then restores the form and fills the spinner or shows an error on the UI
     * thread.
     */
    private class AccountSummaryTask implements Runnable {
        @Override
        public void run() {

            // Setting "buttonAction" to "0" blocks the back arrow until the result runnable sets
            // it back to "1".
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    binding.formLayout.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "0");
                }
            });

            try {

                // Outer payload with only the login id and device identifier, encrypted with the
                // fixed AppConfig key.
                List<NameValuePair> postPlain = new ArrayList<NameValuePair>(20);
                postPlain.add(new BasicNameValuePair("ebl_sky_id_out", accountSummaries.get(0).getLoginId()));
                postPlain.add(new BasicNameValuePair("imei_no_out", preferences.getString("identifier")));

                // Inner payload with the session token and ids, encrypted below with the
                // key-exchange shared key.
                List<NameValuePair> params = new ArrayList<NameValuePair>(20);

                params.add(new BasicNameValuePair("ebl_sky_id", accountSummaries.get(0).getLoginId()));
                params.add(new BasicNameValuePair("client_id", preferences.getString("clientId")));
                params.add(new BasicNameValuePair("sky_id", preferences.getString("sky_id")));
                params.add(new BasicNameValuePair("cf_id", preferences.getString("cfId")));
                params.add(new BasicNameValuePair("token", preferences.getString("token")));
                params.add(new BasicNameValuePair("imei_no", preferences.getString("identifier")));
                params.add(new BasicNameValuePair("os_code", "01"));
                params.add(new BasicNameValuePair("identifier", preferences.getString("identifier")));

                List<NameValuePair> postEncript = new ArrayList<NameValuePair>(20);
                // The IV string is read straight after each newIv call and sent with the
                // ciphertext that IV produced, as iv_out here and iv_in below; keep each pair
                // together.
                IvParameterSpec ivOut = cipher.newIv();
                String iVkey = cipher.getIvString();
                String paramsOut = cipher.encrypt(postPlain, AppConfig.OUTER_KEY, ivOut);
                postEncript.add(new BasicNameValuePair("post_data_out", paramsOut));
                postEncript.add(new BasicNameValuePair("iv_out", iVkey));

                IvParameterSpec ivSession = cipher.newIv();
                iVkey = cipher.getIvString();
                String dh_a_value = preferences.getString("dh_a_value");
                String dh_b_value = preferences.getString("dh_b_value");

                // Derives the shared key from the stored dh_a_value and dh_b_value with the
                // configured prime; it must match the server's side, or the reply will not
                // decrypt.
                sharedKey = dhHelper.computeSharedKey(AppConfig.DH_PRIME, dh_b_value, dh_a_value);

                String paramsIn = cipher.encrypt(params, sharedKey, ivSession);
                postEncript.add(new BasicNameValuePair("post_data_in", paramsIn));
                postEncript.add(new BasicNameValuePair("iv_in", iVkey));

                URL url = new URL(AppConfig.BASE_URL + "info_pull/get_account_summary");
                Log.e("hitted url", url.toString());

                // The body carries four fields: post_data_out, iv_out, post_data_in and iv_in.
                InputStream stream = httpClient.post(getBaseContext(), url, postEncript);

                // Lines are joined with no separator, which is fine for JSON but drops any
                // newlines.
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                stream.close();
                String paramsData = sb.toString();
                Log.e("get from server: ", paramsData);

                // The reply is an envelope with a base64-style "response" ciphertext and its "iv",
                // decrypted with the same sharedKey used for the request.
                JSONObject jObject = new JSONObject(paramsData);
                String encryptedData = jObject.getString("response");

                String iVkey_two = jObject.getString("iv");
                IvParameterSpec parameterSpec = cipher.ivFromString(iVkey_two);

                String decryptedeData = cipher.decrypt(encryptedData, sharedKey, parameterSpec);
                jObject = new JSONObject(decryptedeData);
                JSONArray jArray = jObject.getJSONArray("get_account_summary");

                // Only the first element of get_account_summary is read.
                jObject = jArray.getJSONObject(0);
                summaryStatus = jObject.getString("ISSUCCESS");
                // On "Y" the rotated TOKEN replaces the stored one, so the next request sends the
                // new token.
                if (summaryStatus.equals("Y")) {

                    String session_token = jObject.getString("TOKEN");
                    preferences.putString("token",
                            session_token);
                    JSONObject jObjectAccounts = jObject
                            .getJSONObject("ACCOUNT_SUMMARY");
                    Iterator<?> keys = jObjectAccounts.keys();

                    // The placeholder sits at index 0, which the spinner listener and the adapter
                    // both treat as "no account".
                    accountList.add(new AccountItem("", "Select", "", ""));

                    // ACCOUNT_SUMMARY is keyed by account number; each key is matched against
                    // every session account with the same number.
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        selectedIndex = 0;
                        for (; selectedIndex < sourceAccounts.size(); selectedIndex++) {
                            if (sourceAccounts.get(selectedIndex).getAccountNumber().equals(key)) {
                                // If a key's value is not an object, balance and currency keep the
                                // values from an earlier account.
                                if (jObjectAccounts.get(key) instanceof JSONObject) {
                                    JSONObject jObjectAccountDetail = jObjectAccounts.getJSONObject(key);

                                    balance = jObjectAccountDetail.getString("balance");
                                    currency = jObjectAccountDetail.getString("currency");
                                }

                                // Only accounts whose session status is "1" are added.
                                if (sourceAccounts.get(selectedIndex).getStatus().equals("1")) {
                                    if (sourceAccounts.get(selectedIndex).getAccountNumber() != null) {
                                        // The display text is the number, currency and balance,
                                        // for example "1234567890123 - BDT 500.00".
                                        accountList.add(new AccountItem(sourceAccounts.get(selectedIndex).getAccountNumber(), sourceAccounts.get(selectedIndex).getAccountName(), sourceAccounts.get(selectedIndex).getAccountId(), sourceAccounts.get(selectedIndex).getAccountNumber() + " - " + currency + " " + balance));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Shown later in the "Sync Error" dialog.
                    warning = jObject.getString("WARNING");
                }
                // Reached only when no exception was thrown, including the non-"Y" path; the UI
                // runnable then checks summaryStatus.
                errorKind = "";
            } catch (ClientProtocolException e) {
                // ClientProtocolException is a subclass of IOException, so it must be caught first
                // to get its own message.
                errorKind = "ClientProtocolException";
            } catch (IOException e) {
                errorKind = "IOException";
            } catch (Exception ex) {
                errorKind = "Exception";
            }

            // Always runs, success or failure, so the progress bar is hidden and the back arrow
            // re-enabled in every case.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    binding.formLayout.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "1");
                    if (errorKind.equals("ClientProtocolException")) {
                        dialogHelper.showAlert(StandingInstructionRequestActivity.this,
                                getString(R.string.errorHeaderporotocol),
                                getString(R.string.errorMessageprotocol),
                                falseValue);

                    } else if (errorKind.equals("Exception")) {
                        dialogHelper.showAlert(StandingInstructionRequestActivity.this,
                                getString(R.string.errorHeader),
                                getString(R.string.errorMessage), falseValue);
                    } else if (errorKind.equals("IOException")) {
                        dialogHelper.showAlert(StandingInstructionRequestActivity.this,
                                getString(R.string.errorHeaderio),
                                getString(R.string.errorMessageio), falseValue);
                    } else {
                        // Reached only with errorKind "", which means summaryStatus was set by the
                        // try block.
                        if (summaryStatus.equals("Y")) {
                            if (hasAccounts()) {
                                accountItems = accountList.toArray(new AccountItem[accountList.size()]);
                                populateAccountSpinner();
                            }
                        } else {
                            dialogHelper.showAlert(StandingInstructionRequestActivity.this, "Sync Error",
                                    warning, false);
                        }

                    }

                    // Sets the same value as the start of this runnable, so "buttonAction" ends at
                    // "1" on every branch.
                    preferences.putString("buttonAction", "1");
                }
            });
        }
    }


    /**
     * Submits the standing instruction with the current form values and then routes to the success
     * screen or a dialog, depending on the reply.
     */
    private class StandingRequestTask implements Runnable {
        @Override
        public void run() {

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    binding.formLayout.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "0");
                }
            });
            // Every failure here, network or parse, is mapped to one generic "Exception" error.
            try {
                List<NameValuePair> postPlain = new ArrayList<NameValuePair>(20);
                postPlain.add(new BasicNameValuePair("ebl_sky_id_out", accountSummaries.get(0).getLoginId()));
                postPlain.add(new BasicNameValuePair("imei_no_out", preferences.getString("identifier")));

                List<NameValuePair> params = new ArrayList<NameValuePair>(20);
                // Unlike the summary call, cf_id and sky_id come from the session account record
                // rather than from preferences.
                params.add(new BasicNameValuePair("cf_id", accountSummaries.get(0).getCfId()));
                params.add(new BasicNameValuePair("sky_id", accountSummaries.get(0).getSkyId()));
                params.add(new BasicNameValuePair("ebl_sky_id", accountSummaries.get(0).getLoginId()));

                params.add(new BasicNameValuePair("token", preferences.getString("token")));
                params.add(new BasicNameValuePair("imei_no", preferences.getString("identifier")));
                // Amount, destination and date are trimmed, but inst_term is sent as typed.
                params.add(new BasicNameValuePair("start_pay_date", binding.startDateInput.getText().toString().trim()));
                params.add(new BasicNameValuePair("inst_amount", amountField.getText().toString().trim()));
                params.add(new BasicNameValuePair("destination_account", binding.destinationAccountInput.getText().toString().trim()));
                params.add(new BasicNameValuePair("accId", selectedAccountId));
                params.add(new BasicNameValuePair("from_account", fromAccount));
                // The term text is sent as entered; the screen's own prefill already subtracted
                // one term.
                params.add(new BasicNameValuePair("inst_term", termField.getText().toString()));

                List<NameValuePair> postEncript = new ArrayList<NameValuePair>(20);
                IvParameterSpec ivOut = cipher.newIv();
                String iVkey = cipher.getIvString();
                String paramsOut = cipher.encrypt(postPlain, AppConfig.OUTER_KEY, ivOut);
                postEncript.add(new BasicNameValuePair("post_data_out", paramsOut));
                postEncript.add(new BasicNameValuePair("iv_out", iVkey));

                IvParameterSpec ivSession = cipher.newIv();
                iVkey = cipher.getIvString();
                String dh_a_value = preferences.getString("dh_a_value");
                String dh_b_value = preferences.getString("dh_b_value");

                sharedKey = dhHelper.computeSharedKey(AppConfig.DH_PRIME, dh_b_value, dh_a_value);

                String paramsIn = cipher.encrypt(params, sharedKey, ivSession);
                postEncript.add(new BasicNameValuePair("post_data_in", paramsIn));
                postEncript.add(new BasicNameValuePair("iv_in", iVkey));

                // Uses the same two-layer envelope as the account summary call, but with the form
                // fields in the inner payload.
                URL url = new URL(AppConfig.BASE_URL + "postapi/standing_request");
                responseStream = httpClient.post(getBaseContext(), url, postEncript);

                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                postResponse = sb.toString();
                Log.e("String ", postResponse);

                JSONObject jObject = new JSONObject(postResponse);
                String encryptedData = jObject.getString("response");

                String iVkey_two = jObject.getString("iv");
                IvParameterSpec parameterSpec = cipher.ivFromString(iVkey_two);

                String decryptedeData = cipher.decrypt(encryptedData, sharedKey, parameterSpec);
                jObject = new JSONObject(decryptedeData);
                // Every element is processed, but standingStatus, reason and warning end up
                // holding the last element's values, and those decide the outcome.
                JSONArray jArray = jObject.getJSONArray("standing_request");

                // On success, REF_NO comes from a JSON string nested under data.data that is
                // parsed a second time.
                for (int i = 0; i < jArray.length(); i++) {
                    jObject = jArray.getJSONObject(i);
                    standingStatus = jObject.getString("ISSUCCESS");
                    Log.e("Status", standingStatus);
                    if (standingStatus.equals("Y")) {
                        newToken = jObject.getString("TOKEN");
                        preferences.putString("token", newToken);
                        JSONObject jDataObject = jObject.getJSONObject("data");
                        String data = jDataObject.getString("data");
                        jDataObject = new JSONObject(data);
                        transferRef = jDataObject.getString("REF_NO");
                    } else {
                        reason = jObject.getString("REASON");
                        warning = jObject.getString("WARNING");
                        // For reason codes C0001, C0006 and C0007 the token is not replaced, and
                        // the UI logs the user out instead.
                        if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                            newToken = jObject.getString("TOKEN");
                            preferences.putString("token", newToken);
                        }
                    }
                }
                // Cleared so a failure from an earlier submit does not carry over into this
                // result.
                errorKind = "";
            } catch (Exception e) {
                errorKind = "Exception";
            }

            // The form is shown again at the end of every branch, even after the success screen is
            // started.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    preferences.putString("buttonAction", "1");

                    // The generic error alert takes precedence; only without an exception are
                    // standingStatus and reason read.
                    if (errorKind.equals("Exception")) {
                        dialogHelper.showAlert(StandingInstructionRequestActivity.this,
                                getString(R.string.errorHeader),
                                getString(R.string.errorMessage), false);
                    } else if (standingStatus.equals("Y")) {

                        // The success screen gets the values captured by validateForm, plus the
                        // reference number from the reply.
                        Intent intent = new Intent(getApplicationContext(), com.zenneto.plannet.banking.FundTransferSucces.class);
                        intent.putExtra("MSG", "SUCCESS");
                        // The BALANCE key carries the entered instalment amount, and INTEREST_RATE
                        // carries the term count.
                        intent.putExtra("BALANCE", balanceText);
                        intent.putExtra("INTEREST_RATE", termText);
                        intent.putExtra("TRANSFER_ID", transferRef);
                        intent.putExtra("BACK_CLASS", "");
                        intent.putExtra("mAccount_Number", destAccountText);
                        intent.putExtra("createDate", startDate);
                        intent.putExtra("class", "standingInstruction");
                        // Masks characters 7 to 10 of the source number: "1234567890123" becomes
                        // "1234567****23". The number must have at least 11 characters, or
                        // substring throws.
                        intent.putExtra("FROM_ACCOUNT", fromAccount.substring(0, 7) + "****" + fromAccount.substring(11));
                        startActivity(intent);
                    } else {
                        // These three codes end the session through a logout dialog that leads to
                        // EBLSKYActivity; any other failure offers a redirect to the service
                        // request screen.
                        if ((reason.equals("C0001")) || (reason.equals("C0006")) || (reason.equals("C0007"))) {
                            dialogHelper.showLogoutDialog(StandingInstructionRequestActivity.this, "Attention!", warning, "Logout", false, EBLSKYActivity.class);
                        } else {
                            dialogHelper.showRedirectDialog(StandingInstructionRequestActivity.this, "Attention!", "Activation failed.  " + warning, "Done", false, ServiceRequestBankingActivity.class);
                        }
                    }
                    binding.formLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * Draws every spinner row, both collapsed and in the dropdown, with the custom_spinner layout,
     * showing each account's display name.
     */
    public class SpinnerAccountAdapter extends ArrayAdapter<AccountItem> {

        /**
         * The same array that was passed to the superclass; positions used by getItem and by this
         * array line up.
         */
        AccountItem[] items;
        private Context context;

        public SpinnerAccountAdapter(Context context, int textViewResourceId,
                                     AccountItem[] objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A fresh row is inflated on each call and convertView is not reused.
            View myView = inflater.inflate(R.layout.custom_spinner, parent,
                    false);

            TextView main_text = (TextView) myView
                    .findViewById(R.id.text_main_seen);
            ImageView left_icon = (ImageView) myView
                    .findViewById(R.id.imageView1);


            // Row 0 shows "Select Account" rather than the placeholder's own display text.
            main_text.setText(position == 0 ? "Select Account" : items[position].getDisplayName());
            return myView;
        }

        @Override
        public int getCount() {
            // Counts every entry, placeholder included, so the spinner shows one row per array
            // element.
            return items.length;
        }


    }


}
