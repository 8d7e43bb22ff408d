/*
 * Loads the data for a fund-transfer form in two background steps and fills two spinners from the
 * results. onCreate starts AccountSummaryTask, which posts an encrypted request for the account
 * summary, decrypts the reply and builds the list of debit accounts; its final runnable, run on
 * the main thread through handler, starts BeneficiaryFetchTask and wires the first spinner.
 * BeneficiaryFetchTask fetches the beneficiary list the same way and, on success, installs
 * DestinationAccountAdapter on the second spinner, whose selection fills the form fields. Both
 * tasks write the same fields (sharedKey, errorType, warningMessage) but never overlap, because
 * the second is only started after the first has finished its request. Each reply may carry a new
 * token, which is stored in preferences for the next request.
 */
package com.zenneto.plannet.banking.fundtransfer;

import app.binding.BeneficiaryFormBaseBinding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;

import app.config.AppConfig;
import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import session.AccountBalance;
import session.AccountInfo;
import session.AccountItem;
import session.Beneficiary;
import session.Notifier;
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
import org.json.JSONObject;

/**
 * Screen state is split between fields filled on the main thread (spinner selections, adapters)
 * and fields written by the background tasks and read later from runnables posted to handler.
 */
public class FundRTGSActivity extends FragmentActivity {

    NetworkChecker networkChecker;
    Notifier accountDataSource;
    String beneficiaryStatus;
    String warningMessage;
    String currency;
    String balance;

    private AppState session;
    private PreferenceStore preferences;
    private InputStream responseStream;
    private CryptoHelper cryptoHelper;
    private KeyExchange keyExchange;
    private HttpClient httpClient;
    /**
     * Created while the activity is being constructed, so it is bound to the main thread's looper;
     * the background tasks post every view change through it.
     */
    private Handler handler = new Handler();
    private DialogHelper dialogHelper = new DialogHelper();

    /**
     * Derived anew by each task before encrypting its inner parameters, and reused to decrypt that
     * task's reply.
     */
    private String sharedKey;
    private String summaryStatus;
    /**
     * Set to an empty string on success or to the name of the caught exception type; the posted
     * result runnable branches on it to pick an alert.
     */
    private String errorType;
    private String reasonCode;
    /**
     * Debit account chosen in the first spinner; set to empty strings when the placeholder row is
     * chosen.
     */
    private String accNum;
    private String accId;
    /**
     * Destination chosen in the second spinner; only accNum2 is cleared when the placeholder row
     * is chosen.
     */
    private String accId2;
    private String accNum2;

    /**
     * Rebuilt for each successful item of the beneficiary reply, always starting with a
     * placeholder whose account number is "Select".
     */
    private List<Beneficiary> beneficiaryList;
    private FromAccountAdapter adapterFrom;
    private DestinationAccountAdapter adapterDest;
    private int fromSelectedPos = -1;

    private BeneficiaryFormBaseBinding binding;
    private String moduleName = "ea_fund_transfer";

    /**
     * Debit accounts built from the summary reply, with a placeholder at index 0 that
     * FromAccountAdapter renders as "Select Account".
     */
    ArrayList<AccountItem> fromAccountList = new ArrayList<AccountItem>();
    /**
     * Taken from AppState in onCreate; summary keys are matched against its entries to decide
     * which accounts appear as debit accounts.
     */
    ArrayList<AccountItem> itemList = new ArrayList<AccountItem>();
    ArrayList<AccountInfo> accountList = new ArrayList<AccountInfo>();
    String strEmpty = "";

    /**
     * Array copy of fromAccountList made after a successful summary, because FromAccountAdapter
     * takes an array.
     */
    AccountItem[] itemArray;
    ArrayList<AccountBalance> accountBalanceList = new ArrayList<AccountBalance>();

    /**
     * While a request is running buttonAction is "0", so a tap does nothing unless the device is
     * offline; once a task's result runnable stores "1", a tap finishes the screen.
     */
    View.OnClickListener close = new View.OnClickListener() {
        @SuppressLint("InlinedApi")
        @Override
        public void onClick(View v) {
            if (preferences.getString("buttonAction").equals("1")) {
                finish();
            } else {
                if (!networkChecker.isConnected()){
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        binding = DataBindingUtil.setContentView(this, R.layout.fund_rtgs);
        AppInitializer.initialize(this);

        /** default initialization **/
        session = AppState.getInstance();
        // Both lists come from the shared AppState; accountList.get(0) is read by both tasks for
        // the request identifiers, so it must not be empty when they run.
        accountList = session.getAccountList();
        itemList = session.getItemList();
        accountDataSource = new Notifier(this);
        networkChecker = new NetworkChecker(this);
        preferences = new PreferenceStore(this);
        cryptoHelper = new CryptoHelper();
        keyExchange = new KeyExchange();
        httpClient = new HttpClient();

        // The network call runs off the main thread; the task itself posts the progress view
        // before and the outcome after the request.
        new Thread(new AccountSummaryTask()).start();
        binding.imageView.setOnClickListener(close);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The idle timer is reset on start, on resume and on every user interaction, so it only
        // runs down while the screen is left untouched.
        dialogHelper.resetIdleTimer(getApplication());
    }

    @Override
    protected void onStart(){
        super.onStart();
        dialogHelper.resetIdleTimer(getApplication());
    }

    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        dialogHelper.resetIdleTimer(getApplication());
    }

    /**
     * Returns false and shows a warning whose button leads to FundTransferActivity when there is
     * no debit account; otherwise returns true with no side effect.
     */
    public boolean hasFromAccounts() {
        if (fromAccountList.isEmpty()) {
            dialogHelper.showDialog(this, "Warning!", "You do not have any account to debit", "Ok", Boolean.FALSE, FundTransferActivity.class);
            return false;
        }
        return true;
    }

    /**
     * Must run after itemArray has been built from fromAccountList, since the adapter is created
     * from that array.
     */
    public void setupFromSpinner() {

        adapterFrom = new FromAccountAdapter(FundRTGSActivity.this, R.layout.custom_spinner, itemArray);
        binding.spinnerOne.setAdapter(adapterFrom);

        binding.spinnerOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Index 0 is the placeholder row, so choosing it resets the selection instead of
                // reading the item's key and number.
                AccountItem selectedItem = adapterFrom.getItem(position);

                if (position == 0) {
                    accNum = "";
                    accId = "";
                } else {
                    accId = selectedItem.getKey();
                    accNum = selectedItem.getNumber();
                }
                Log.e("From Account ", accNum);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Expects adapterDest to be set first, as BeneficiaryFetchTask does just before calling this.
     */
    public void setupDestinationSpinner() {
        binding.spinnerTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                Beneficiary selectedItem = adapterDest.getItem(position);

                // For a real beneficiary the form fields are filled from the item; choosing the
                // placeholder clears only accNum2 and leaves the earlier fields and accId2 as they
                // were.
                if (position != 0){
                    accId2 = selectedItem.getAccountRegisterId();
                    accNum2 = selectedItem.getAccountNumber();

                    Log.e("Destination Account ", accId2);
                    // Masks the middle of the account number: characters 0 to 6, then four
                    // asterisks, then everything from index 11; the number must have at least 11
                    // characters or substring throws.
                    binding.editTwo.setText(accNum2.substring(0, 7) + "****" + accNum2.substring(11));
                    binding.editOne.setText(selectedItem.getStatus());
                    binding.editSix.setText(selectedItem.getName());
                    binding.editFive.setText(selectedItem.getIbftAccType());
                    binding.editThree.setText(selectedItem.getRcvrBankName());
                } else {
                    accNum2 = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Renders beneficiaries for the second spinner, using the same row layout for the closed view
     * and the drop-down.
     */
    public class DestinationAccountAdapter extends ArrayAdapter<Beneficiary> {

        List<Beneficiary> aList;

        public DestinationAccountAdapter(Context context, int textViewResourceId, List<Beneficiary> list) {
            super(context, textViewResourceId, list);
            this.aList = list;
        }

        /**
         * A new row is inflated on every call; convertedView is not reused.
         */
        public View customView(int position, View convertedView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView label = (TextView) row.findViewById(R.id.text_main_seen);

            String displayText;
            // The placeholder is recognised by its account number "Select" in any letter case and
            // shown as is.
            if (aList.get(position).getAccountNumber().toLowerCase().equals("select")) {
                displayText = aList.get(position).getAccountNumber();
            } else {
                aList.get(position).getAccountNumber();
                // For example, "12345678901234" with status "Active" shows as
                // "1234567****234-Active": the first seven characters, four asterisks, the
                // characters from index 11, a dash and the status.
                displayText = aList.get(position).getAccountNumber().substring(0, 7) + "****" +
                        aList.get(position).getAccountNumber().substring(11) + "-" +
                        aList.get(position).getStatus();
            }

            label.setText(displayText);
            return row;
        }

        @Override
        public View getDropDownView(int position, View convertedView, ViewGroup parent) {
            return customView(position, convertedView, parent);
        }

        @Override
        public View getView(int position, View convertedView, ViewGroup parent) {
            return customView(position, convertedView, parent);
        }
    }

    /**
     * Fetches the beneficiary list with the same two-layer encrypted request as AccountSummaryTask
     * and, back on the main thread, either installs the destination spinner or shows a dialog
     * chosen by the reason code and warning text.
     */
    private class BeneficiaryFetchTask implements Runnable {

        /**
         * Holds the REASON code of the last failed item so the posted result runnable can choose
         * the dialog.
         */
        String reason;

        BeneficiaryFetchTask() {}

        @Override
        public void run() {
            // Hides the form and shows progress before the request; buttonAction "0" keeps the
            // close button from finishing the screen while connected.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.scrollView.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "0");
                }
            });

            try {
                List<NameValuePair> queryList;
                List<NameValuePair> keys;
                List<NameValuePair> params = new ArrayList<NameValuePair>(20);

                keys = new ArrayList<NameValuePair>(20);
                // The outer parameters carry only the user id and device identifier and are
                // encrypted with the fixed AppConfig.encryptionKey.
                keys.add(new BasicNameValuePair("ebl_sky_id_out", accountList.get(0).getEblSkyId()));
                keys.add(new BasicNameValuePair("imei_no_out", preferences.getString("identifier")));

                // The inner parameters carry the request itself, trn_type "06" included, plus the
                // stored token, and are encrypted with the derived sharedKey.
                queryList = new ArrayList<NameValuePair>(20);
                queryList.add(new BasicNameValuePair("cf_id", accountList.get(0).getCfId()));
                queryList.add(new BasicNameValuePair("sky_id", accountList.get(0).getSkyId()));
                queryList.add(new BasicNameValuePair("trn_type", "06"));
                queryList.add(new BasicNameValuePair("ebl_sky_id", accountList.get(0).getEblSkyId()));
                queryList.add(new BasicNameValuePair("token", preferences.getString("token")));
                queryList.add(new BasicNameValuePair("imei_no", preferences.getString("identifier")));

                // Each layer gets its own IV object and IV string; the strings are sent in iv_out
                // and iv_in next to the matching ciphertext.
                IvParameterSpec iv1 = cryptoHelper.newIvSpec();
                String iv1Str = cryptoHelper.newIvString();

                String encData1 = cryptoHelper.encryptParams (keys, AppConfig.encryptionKey, iv1);
                params.add(new BasicNameValuePair("post_data_out", encData1));
                params.add(new BasicNameValuePair("iv_out", iv1Str));

                IvParameterSpec iv2 = cryptoHelper.newIvSpec();
                String iv2Str = cryptoHelper.newIvString();

                // The shared key is recomputed from AppConfig.dhPrime and the two values stored in
                // preferences; if these values are missing, the call here decides the outcome, and
                // any exception it throws ends up in the generic catch.
                String a = preferences.getString("dh_a_value");
                String b = preferences.getString("dh_b_value");
                sharedKey = keyExchange.computeSharedKey(AppConfig.dhPrime, b, a);
                String encData2 = cryptoHelper.encryptParams(queryList, sharedKey, iv2);
                params.add(new BasicNameValuePair("post_data_in", encData2));
                params.add(new BasicNameValuePair("iv_in", iv2Str));

                // The four encrypted fields go in one POST; the reply stream is stored in the
                // responseStream field and closed after reading.
                String url = AppConfig.baseUrl + "beneficiary/get_beneficiary_account";
                URL wsdl = new URL(url);
                responseStream = httpClient.post(getBaseContext(), wsdl, params);
                // Lines are joined without separators, which suits a single JSON document but
                // would drop line breaks inside string values.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();

                for (String line = null; (line = reader.readLine()) != null;) {
                    builder.append(line);
                }
                responseStream.close();
                String stream = builder.toString();
                Log.e("get from server: ", stream);

                // The reply wraps its payload: "response" holds the ciphertext and "iv" the IV,
                // and both are needed to decrypt with sharedKey.
                JSONObject mainJson = new JSONObject(stream);
                String encryptedText = mainJson.getString("response");
                String iv = mainJson.getString("iv");
                IvParameterSpec ivc = cryptoHelper.ivSpecFrom(iv);

                // Any failure from here on (bad JSON, missing keys, decryption errors) falls to
                // the catch below and is reported as a generic error.
                String jsonText = cryptoHelper.decrypt(encryptedText, sharedKey, ivc);

                JSONObject json = new JSONObject(jsonText);
                JSONArray jsonArray = json.getJSONArray("get_beneficiary_account");

                // Every item in the array is processed, so when there are several items the last
                // one decides beneficiaryStatus, reason and beneficiaryList.
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject item = jsonArray.getJSONObject(j);
                    beneficiaryStatus = item.getString("ISSUCCESS");
                    Log.e("Status:", beneficiaryStatus);
                    // On success the new token replaces the stored one before the next request can
                    // use it.
                    if (beneficiaryStatus.equals("Y")) {
                        String token = item.getString("TOKEN");
                        preferences.putString("token", token);

                        JSONArray jsonArray2 = item.getJSONArray("DATA");
                        String accRegId, accNum, name, rcvrName, rcvrBnkName,
                                ibftAccType, status, rcvrBnkId;
                        beneficiaryList = new ArrayList<Beneficiary>();
                        // The placeholder at index 0 is what lets the spinner's listener ignore
                        // position 0.
                        beneficiaryList.add(new Beneficiary("", "Select","","","","","",""));

                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject data = jsonArray2.getJSONObject(i);
                            accRegId = data.getString("accountRegisterId");
                            accNum = data.getString("accountNumber");
                            name = data.getString("name");
                            rcvrName = data.getString("rcvrName");
                            rcvrBnkName = data.getString("rcvrBankName");
                            rcvrBnkId = data.getString("rcvrBankId");
                            ibftAccType = data.getString("ibftAccType");
                            status = data.getString("status");

                            beneficiaryList.add(new Beneficiary(accRegId, accNum, name,
                                    rcvrName, rcvrBnkName, ibftAccType, status, rcvrBnkId));
                        }
                    } else {
                        // Warning text and reason code are kept for the dialogs shown from the
                        // posted runnable.
                        warningMessage = item.getString("WARNING");
                        this.reason = item.getString("REASON");

                        // For reason codes C0001, C0006 and C0007 the stored token is left
                        // unchanged and the user is later sent to the logout dialog; any other
                        // failure carries a token that is saved.
                        if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                            //do nothing
                        } else {
                            String token = item.getString("TOKEN");
                            preferences.putString("token", token);
                        }
                    }
                }

                // Only reached when the whole block ran without an exception, so an empty
                // errorType marks a parsed reply, whether or not it reported success.
                errorType = "";

            }
            catch (Exception e) {
                // Every exception type is treated alike here, unlike AccountSummaryTask, which
                // tells protocol and I/O errors apart.
                errorType = "Exception";
            }

            // Runs on the main thread after the request, whatever the outcome, and always
            // re-enables closing and shows the form again.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    preferences.putString("buttonAction", "1");

                    // A failed request or reply shows the generic error alert and leaves the
                    // destination spinner unset.
                    if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(FundRTGSActivity.this,
                                getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                    }

                    else {
                        // Setting the adapter before setupDestinationSpinner is needed because the
                        // listener reads adapterDest on each selection.
                        if (beneficiaryStatus.equals("Y")) {
                            adapterDest = new DestinationAccountAdapter(FundRTGSActivity.this,
                                    R.layout.custom_spinner, beneficiaryList);
                            binding.spinnerTwo.setAdapter(adapterDest);
                            setupDestinationSpinner();
                        }

                        else {
                            // These three reason codes lead to the logout dialog, which targets
                            // EBLSKYActivity.
                            if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                                dialogHelper.showLogoutDialog(FundRTGSActivity.this,
                                        "Attention!", warningMessage, "Logout",
                                        false, EBLSKYActivity.class);
                            }

                            else {
                                // A warning containing "account number not found" in any case is
                                // replaced with a shorter message, and the dialog offers to open
                                // FundBeneficiaryAddActivity.
                                if (warningMessage.toLowerCase().contains("account number not found")) {
                                    warningMessage = "Beneficiary account not found";
                                    dialogHelper.showChoiceDialog(FundRTGSActivity.this,
                                            "Attention!", "Fund transfer failed.  " + warningMessage,
                                            "Add Beneficiary", "Cancel", Boolean.FALSE,
                                            FundBeneficiaryAddActivity.class);
                                } else {
                                    // Any other failure shows the warning with a single button,
                                    // passing this activity's class as the dialog's target.
                                    dialogHelper.showDialog(FundRTGSActivity.this, "Attention!",
                                            "Fund transfer failed.  " + warningMessage, "Done",
                                            Boolean.FALSE, FundRTGSActivity.class);
                                }
                            }
                        }
                    }

                    // Runs last on every path, so the form becomes visible again even behind an
                    // error dialog.
                    binding.scrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Renders the debit accounts; getCount is taken from the array passed in, which keeps the
     * count in step with itemArray.
     */
    public class FromAccountAdapter extends ArrayAdapter<AccountItem> {

        private Context context;
        AccountItem[] AppArray;

        public FromAccountAdapter(Context context, int textViewResourceId, AccountItem[] AppArray) {
            super(context, textViewResourceId, AppArray);
            this.AppArray = AppArray;
            this.context = context;
        }

        /**
         * The icon view is looked up but left unchanged; only the label text is set.
         */
        public View customView(int position, View convertedView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View row = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView label = (TextView) row.findViewById(R.id.text_main_seen);
            ImageView icon = (ImageView) row.findViewById(R.id.imageView1);

            // Index 0 always shows "Select Account"; other rows show the text built in
            // AccountSummaryTask, such as "1234 - USD 500.00".
            String displayText = position == 0 ? "Select Account" : AppArray[position].getDisplayText();
            label.setText(displayText);
            return row;
        }

        @Override
        public View getDropDownView(int position, View convertedView, ViewGroup parent) {
            return customView(position, convertedView, parent);
        }

        @Override
        public View getView(int position, View convertedView, ViewGroup parent) {
            return customView(position, convertedView, parent);
        }

        @Override
        public int getCount() {
            return AppArray.length;
        }
    }

    /**
     * Requests the account summary and turns it into the debit-account list; its final runnable
     * either shows an alert or builds itemArray, starts BeneficiaryFetchTask and sets up the first
     * spinner.
     */
    private class AccountSummaryTask implements Runnable {

        AccountSummaryTask() {}

        @Override
        public void run() {
            // Same loading state as the beneficiary fetch: form hidden, progress shown, closing
            // blocked while connected.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.scrollView.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "0");
                }
            });

            try {
                List<NameValuePair> queryList;
                List<NameValuePair> keys;
                List<NameValuePair> params = new ArrayList<NameValuePair>(20);

                keys = new ArrayList<NameValuePair>(20);
                keys.add(new BasicNameValuePair("ebl_sky_id_out", accountList.get(0).getEblSkyId()));
                keys.add(new BasicNameValuePair("imei_no_out", preferences.getString("identifier")));

                // Unlike the beneficiary request, the inner identifiers here are read from
                // preferences (clientId, sky_id, cfId) rather than from accountList, and os_code
                // "01" is sent as well.
                queryList = new ArrayList<NameValuePair>(20);
                queryList.add(new BasicNameValuePair("ebl_sky_id", accountList.get(0).getEblSkyId()));
                queryList.add(new BasicNameValuePair("client_id", preferences.getString("clientId")));
                queryList.add(new BasicNameValuePair("sky_id", preferences.getString("sky_id")));
                queryList.add(new BasicNameValuePair("cf_id", preferences.getString("cfId")));
                queryList.add(new BasicNameValuePair("token", preferences.getString("token")));
                queryList.add(new BasicNameValuePair("imei_no", preferences.getString("identifier")));
                queryList.add(new BasicNameValuePair("os_code", "01"));
                queryList.add(new BasicNameValuePair("identifier", preferences.getString("identifier")));

                IvParameterSpec iv1 = cryptoHelper.newIvSpec();
                String iv1Str = cryptoHelper.newIvString();

                // Encryption follows the same two layers as BeneficiaryFetchTask: fixed key
                // outside, derived sharedKey inside, each with its own IV.
                String encData1 = cryptoHelper.encryptParams (keys, AppConfig.encryptionKey, iv1);
                params.add(new BasicNameValuePair("post_data_out", encData1));
                params.add(new BasicNameValuePair("iv_out", iv1Str));

                IvParameterSpec iv2 = cryptoHelper.newIvSpec();
                String iv2Str = cryptoHelper.newIvString();

                String a = preferences.getString("dh_a_value");
                String b = preferences.getString("dh_b_value");
                // The derived key is kept in the field and used again to decrypt this reply.
                sharedKey = keyExchange.computeSharedKey(AppConfig.dhPrime, b, a);
                String encData2 = cryptoHelper.encryptParams(queryList, sharedKey, iv2);
                params.add(new BasicNameValuePair("post_data_in", encData2));
                params.add(new BasicNameValuePair("iv_in", iv2Str));

                String url = AppConfig.baseUrl + "info_pull/get_account_summary";
                URL wsdl = new URL(url);
                // The stream is closed only after it has been read fully; an IOException before
                // that point skips the close.
                InputStream input = httpClient.post(getBaseContext(), wsdl, params);
                BufferedReader reader = new BufferedReader(new InputStreamReader(input, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();

                for (String line = null; (line = reader.readLine()) != null;) {
                    builder.append(line);
                }
                input.close();
                String stream = builder.toString();
                Log.e("get from server: ", stream);

                JSONObject mainJson = new JSONObject(stream);
                String encryptedText = mainJson.getString("response");
                String iv = mainJson.getString("iv");
                IvParameterSpec ivc = cryptoHelper.ivSpecFrom(iv);

                String jsonText = cryptoHelper.decrypt(encryptedText, sharedKey, ivc);

                JSONObject json = new JSONObject(jsonText);
                JSONArray jsonArray = json.getJSONArray("get_account_summary");
                // Only the first item of the array is read; the reply must contain at least one,
                // or a JSON exception falls to the generic catch.
                JSONObject item = jsonArray.getJSONObject(0);

                // The status is kept in a field because the posted runnable reads it to choose
                // between building the spinner and showing a sync error.
                summaryStatus = item.getString("ISSUCCESS");

                if (summaryStatus.equals("Y")) {
                    String token = item.getString("TOKEN");
                    preferences.putString("token", token);

                    JSONObject accountSummary = item.getJSONObject("ACCOUNT_SUMMARY");
                    Iterator<String> iter = accountSummary.keys();

                    // The placeholder is added before any real account, at index 0, matching the
                    // index FromAccountAdapter renders as "Select Account".
                    fromAccountList.add(new AccountItem("","Select","",""));

                    // Each key of ACCOUNT_SUMMARY is matched against every entry of itemList; a
                    // key with no matching entry adds nothing.
                    while (iter.hasNext()) {
                        String key = iter.next();
                        for (int i = 0; i < itemList.size(); i++) {
                            if (itemList.get(i).getKey().equals(key)) {
                                // Balance and currency are only refreshed when the value is an
                                // object; otherwise the values from the previous match are reused
                                // for this row.
                                if (accountSummary.get(key) instanceof JSONObject) {
                                    JSONObject jsonObject = accountSummary.getJSONObject(key);
                                    balance = jsonObject.getString("balance");
                                    currency = jsonObject.getString("currency");
                                }

                                // Only entries whose status is "1" become debit accounts; for
                                // balance "500.00" and currency "USD" on key "1234" the row text
                                // is "1234 - USD 500.00".
                                if (itemList.get(i).getStatus().equals("1")) {
                                    if (itemList.get(i).getKey() != null)
                                        fromAccountList.add(new AccountItem(itemList.get(i).getKey(), itemList.get(i).getName(), itemList.get(i).getAccountId(),
                                                itemList.get(i).getKey() + " - " + currency + " " + balance));
                                }
                            }
                        }
                    }
                }

                else {
                    // Failure keeps the warning for the sync-error alert; the reason code only
                    // decides whether a new token is saved.
                    warningMessage = item.getString("WARNING");
                    reasonCode = item.getString("REASON");

                    // As in the beneficiary fetch, codes C0001, C0006 and C0007 leave the stored
                    // token unchanged.
                    if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                        //do nothing
                    } else {
                        String token = item.getString("TOKEN");
                        preferences.putString("token", token);
                    }
                }

                // Reached only when no exception was thrown, which lets the posted runnable go on
                // to summaryStatus.
                errorType = "";
            }
            catch (ClientProtocolException e) {
                // Catch order matters: ClientProtocolException is an IOException, so it must be
                // caught first to get its own alert.
                errorType = "ClientProtocolException";
            } catch (IOException e) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            // Runs on the main thread after the request and reports the first matching error type,
            // or acts on summaryStatus when errorType is empty.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    binding.scrollView.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "1");

                    // Each caught type maps to its own pair of string resources for the alert
                    // title and message.
                    if (errorType.equals("ClientProtocolException")) {
                        dialogHelper.showAlert(FundRTGSActivity.this,
                                getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), Boolean.FALSE);
                    } else if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(FundRTGSActivity.this,
                                getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (errorType.equals("IOException")) {
                        dialogHelper.showAlert(FundRTGSActivity.this,
                                getString(R.string.errorHeaderio), getString(R.string.errorMessageio), Boolean.FALSE);
                    } else {
                        // Only a successful summary goes on to the beneficiary fetch; a failed one
                        // shows the server's warning as a sync error and stops there.
                        if (summaryStatus.equals("Y")) {
                            if (!hasFromAccounts()) {

                            } else {
                                // itemArray must be built here, before setupFromSpinner creates
                                // the adapter from it.
                                itemArray = fromAccountList.toArray(new AccountItem[fromAccountList.size()]);
                                // The beneficiary request is started only at this point, so it
                                // always runs after the summary request has finished and never
                                // alongside it.
                                new Thread(new BeneficiaryFetchTask()).start();
                                setupFromSpinner();
                            }
                        }

                        else {
                            dialogHelper.showAlert(FundRTGSActivity.this,"Sync Error", warningMessage, Boolean.FALSE);
                        }
                    }

                    preferences.putString("buttonAction", "1");
                }
            });
        }
    }
}
