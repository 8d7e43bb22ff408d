/*
 * Lets a user request a new cheque book. onCreate builds the account list from session data, sets
 * up the spinners, and starts BranchLoader on a background thread. BranchLoader fetches branch
 * locations and fills the branch spinner on the main thread. After the form is checked and the
 * user confirms, ChequeSubmitTask runs on a new thread: it builds two encrypted payloads, posts
 * them, decrypts the reply with the derived key, stores any new token and reports the result
 * through DialogHelper. Both workers hide the form behind the progress bar through mainHandler and
 * show it again when done. While a submit runs, the "buttonAction" preference is "0"; afterwards
 * it is "1", and back and home navigation read it.
 */
package com.zenneto.plannet.banking.servicerequest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.config.AppConfig;
import app.core.AppInitializer;
import app.core.AppState;
import app.core.BranchItem;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import session.AccountInfo;
import session.AccountItem;
import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequestChequeNewActivity extends FragmentActivity {

    /**
     * REASON code from a failed reply. The worker thread sets it, and the posted UI runnable reads
     * it to choose between the logout alert and the plain failure alert.
     */
    String reason;

    /**
     * Draws each string through the custom_spinner layout, for both the closed spinner and its
     * dropdown rows. It serves the branch names and the number-of-leaves values.
     */
    public class StringSpinnerAdapter extends ArrayAdapter<String>{
        String[] items;

        public StringSpinnerAdapter(Context context, int resource, String[] array) {
            super(context, resource, array);
            items = array;
        }

        /**
         * Inflates a new custom_spinner row on each call, without reusing convertView, and puts
         * items[position] in its text_main_seen view.
         */
        public View inflateItemView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.text_main_seen);
            textView.setText(items[position]);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return inflateItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return inflateItemView(position, convertView, parent);
        }
    }

    /**
     * Row text comes from the outer collectionMethods field, not from the array passed to the
     * constructor. onCreate passes that same array in, so rows match the adapter's items only
     * while the two stay the same array.
     */
    public class CollectionMethodAdapter extends ArrayAdapter<String> {
        public CollectionMethodAdapter(Context context, int resId, String[] items) {
            super(context, resId, items);
        }

        public View inflateItemView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_spinner, parent, false);
            ((TextView)view.findViewById(R.id.text_main_seen)).setText(collectionMethods[position]);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return inflateItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return inflateItemView(position, convertView, parent);
        }
    }

    /**
     * Positions match the outer accountItems array, whose entry 0 is the "Select Your Account"
     * placeholder built in onCreate.
     */
    public class AccountSpinnerAdapter extends ArrayAdapter<AccountItem> {
        public AccountSpinnerAdapter(Context context, int resId, AccountItem[] accounts) {
            super(context, resId, accounts);
        }

        public View inflateItemView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.text_main_seen);
            // Real accounts are shown with the middle digits masked; the placeholder entry is shown as is
            String accountNo = position > 0 ? accountItems[position].getAccountNo().substring(0, 7) + "****" + accountItems[position].getAccountNo().substring(11) : accountItems[position].getAccountNo();
            textView.setText(accountNo);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return inflateItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return inflateItemView(position, convertView, parent);
        }
    }

    private ScrollView scrollView;
    private ProgressBar progressBar;
    Button submitButton;
    private Spinner accountSpinner;
    private Spinner branchSpinner;
    /**
     * Shared by BranchLoader and ChequeSubmitTask; each opens it and closes it after reading the
     * whole body.
     */
    InputStream responseStream;
    String newToken;
    String postUrl;
    private Spinner noOfLeavesSpinner;
    PreferenceStore preferences;
    CryptoHelper cryptoHelper;
    KeyExchange keySigner;
    /**
     * Key derived in ChequeSubmitTask. It encrypts the inner payload and then decrypts the
     * server's reply, so both steps must use the same derivation.
     */
    private String encryptionKey;
    String unusedText = null;
    /**
     * fromAccountNo, fromAccountId and fromAccountName are set only when the account spinner picks
     * a real account (position above 0), and the submit task sends them.
     */
    String fromAccountNo;
    String fromAccountId;
    String fromAccountName;
    private TextView mailingInfoLabel;
    private TextView branchNameLabel;
    private TextView mailingAddressLabel;
    Handler uiHandler;
    String responseBody;
    private Spinner collectionMethodSpinner;
    private String[] collectionMethods;
    private TextView collectionMethodLabel;
    private TextView noOfLeavesLabel;
    private String[] noOfLeavesValues;
    private String attentionMessage;
    AccountItem[] accountItems;
    AccountSpinnerAdapter accountAdapter;
    HttpClient httpClient;
    NetworkChecker networkChecker;
    long requestStartTime;
    long requestEndTime;
    long elapsedTime;
    private int pollIntervalMs = 500;
    /**
     * Empty after a successful exchange; otherwise "JsonException" or "Exception".
     * ChequeSubmitTask sets it before posting its UI runnable, which then picks the alert.
     */
    private String errorCode="";
    private EditText serviceTypeField;
    private EditText remarksField;
    private EditText branchIdField;
    DialogHelper dialogHelper = new DialogHelper();
    /**
     * "Y" on success. The UI runnable reads it only when errorCode is empty, so it is set on that
     * path.
     */
    String isSuccess;
    /**
     * The placeholder entry first, then only the accounts that pass the type filter in onCreate.
     */
    ArrayList<AccountItem> accountList = new ArrayList<AccountItem>();
    /**
     * Session account data. Its first element supplies the identity fields of both request
     * payloads, so it must hold at least one entry before a submit.
     */
    ArrayList<AccountInfo> eblAccounts = new ArrayList<AccountInfo>();
    ArrayList<AccountItem> accountSessionList = new ArrayList<AccountItem>();
    final String defaultAccountLabel = "Select Your Account";
    /**
     * Parsed branches, with a "Select a branch" placeholder at index 0. branchNames and
     * branchCodes are copied from it in the same order, so spinner position i maps to
     * branchCodes.get(i).
     */
    ArrayList<BranchItem> branchList = new ArrayList<BranchItem>();
    List<String> branchNames = new ArrayList<String>();
    List<String> branchCodes = new ArrayList<String>();
    ArrayList<Object> pendingItems = new ArrayList<Object>();
    List<String> extraItems = new ArrayList<String>();
    String warningMessage;
    private String referenceNo;
    private AppState sessionManager;
    /**
     * Built during field setup, when the activity is created, so its posts run on the thread that
     * created the activity. The workers use it to reach the views.
     */
    private Handler mainHandler = new Handler();

    private void initExtras() {
    }

    /**
     * The simple_list_item_single_choice id only goes to the ArrayAdapter constructor; rows still
     * come from custom_spinner. It must run on the main thread, and BranchLoader calls it from a
     * runnable posted to mainHandler.
     */
    public void populateBranchSpinner() {
        branchSpinner.setAdapter(new StringSpinnerAdapter(this, android.R.layout.simple_list_item_single_choice, branchNames.toArray(new String[branchNames.size()])));
    }

    @Override
    public void onBackPressed() {
        // While buttonAction is not "1" and the device is online, back shows a toast and the
        // activity stays. Offline, or after a submit has finished, it closes.
        if (!preferences.getValue("buttonAction").equals("1")) {
            if (networkChecker.isConnected()) {
                Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
                return;
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.banking_service_cheque);
        // Runs before any helper or preference is created, so whatever it sets up is ready for the
        // rest of onCreate.
        AppInitializer.initialize(this);
        httpClient = new HttpClient();
        cryptoHelper = new CryptoHelper();
        keySigner = new KeyExchange();
        preferences = new PreferenceStore(this);
        postUrl = AppConfig.BASE_URL + "postapi/bankingServiceRequest";
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        uiHandler = new Handler();
        networkChecker = new NetworkChecker(this);
        sessionManager = AppState.getInstance();
        eblAccounts = sessionManager.getAccountList();
        accountSessionList = sessionManager.getItemList();
        // The placeholder sits at position 0, so the submit check reads position 0 as "no account
        // chosen".
        accountList.add(new AccountItem(defaultAccountLabel, ""));
        // Only current ("C") and savings ("S") accounts can request a cheque book
        for (int i = 0; i < accountSessionList.size(); i++) {
            if (accountSessionList.get(i).getAccountType().equals("C") || accountSessionList.get(i).getAccountType().equals("S")) {
                accountList.add(accountSessionList.get(i));
            }
        }
        // The adapter at the later setAdapter call and its row views index this array, so it must
        // be filled before the adapter is created.
        accountItems = accountList.toArray(new AccountItem[accountList.size()]);
        ((TextView) findViewById(R.id.headerName)).setText(" > Banking > New Cheque Book");
        ((TextView) findViewById(R.id.label_heading)).setText("New Cheque Book");
        serviceTypeField = (EditText) findViewById(R.id.serviceType);
        remarksField = (EditText) findViewById(R.id.remarks);
        branchIdField = (EditText) findViewById(R.id.branchId);
        // With no key listener the field cannot be edited from the keyboard, but it still takes
        // the delayed performClick posted below.
        serviceTypeField.setKeyListener(null);
        accountSpinner = (Spinner) findViewById(R.id.accountNo);
        branchSpinner = (Spinner) findViewById(R.id.branch_spinner);
        noOfLeavesLabel = (TextView) findViewById(R.id.labelNoOFleaves);
        noOfLeavesSpinner = (Spinner) findViewById(R.id.noOfLeaves);
        collectionMethodLabel = (TextView) findViewById(R.id.labelCollectionMethod);
        collectionMethodSpinner = (Spinner) findViewById(R.id.collectionMethod);
        branchNameLabel = (TextView) findViewById(R.id.labelBranchName);
        mailingAddressLabel = (TextView) findViewById(R.id.labelMailingAddress);
        mailingInfoLabel = (TextView) findViewById(R.id.labelMailingInfo);
        accountAdapter = new AccountSpinnerAdapter(this, R.layout.custom_spinner, accountItems);
        accountSpinner.setAdapter(accountAdapter);
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // Position 0 is the placeholder, so choosing it leaves the earlier account values
                // in place.
                if (i > 0) {
                    AccountItem item = accountAdapter.getItem(i);
                    fromAccountNo = item.getAccountNo();
                    // fromAccountName holds the account's branch name, which the collect-from
                    // messages show.
                    fromAccountName = item.getBranchName();
                    // The account's branch id goes into a form field, not into the request; the
                    // request's branch comes from the branch spinner.
                    branchIdField.setText(item.getBranchId());
                    fromAccountId = item.getAccountId();
                    Log.e("From Account ", fromAccountNo);
                    branchNameLabel.setText("Please collect it from " + fromAccountName);
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        collectionMethods = getResources().getStringArray(R.array.CollectionMethodForNewChequeBook);
        collectionMethodSpinner.setAdapter(new CollectionMethodAdapter(this, R.layout.custom_spinner, collectionMethods));

        noOfLeavesValues = getResources().getStringArray(R.array.NoOffLeaves);
        noOfLeavesSpinner.setAdapter(new StringSpinnerAdapter(this, R.layout.custom_spinner, noOfLeavesValues));

        collectionMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // Only the first collection method is handled: it shows the branch and
                // requisition-slip labels and hides the mailing info. Other positions leave the
                // labels as they were.
                if (i == 0) {
                    attentionMessage = "Please collect it from " + fromAccountName;
                    branchNameLabel.setVisibility(0);
                    mailingAddressLabel.setVisibility(0);
                    branchNameLabel.setText(attentionMessage);
                    mailingAddressLabel.setText("(Subject to submission of your cheque book requisition slip)");
                    mailingInfoLabel.setVisibility(4);
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        submitButton = (Button) findViewById(R.id.btnSubmit);
        initExtras();

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The branch is checked before the account, so with neither chosen only the branch
                // toast appears.
                if (branchSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(ServiceRequestChequeNewActivity.this, "Please select a branch", Toast.LENGTH_SHORT).show();
                } else if (accountSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(ServiceRequestChequeNewActivity.this, "Please select from account", Toast.LENGTH_SHORT).show();
                }  else {
                    // Nothing is sent until the user presses Confirm; Cancel only closes the
                    // dialog.
                    new SweetAlertDialog(ServiceRequestChequeNewActivity.this, 3).setTitleText("Attention!").setContentText("<p>For this request service charge, TAX/VAT will be applicable and bank may deduct from correspondent account. If you want to proceed, please confirm.</p>").setContentTextSize(14).setConfirmText("Confirm").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            sweetAlertDialog.dismiss();
                            // Connectivity is checked after confirmation, so an offline device
                            // gets an alert and no thread starts.
                            if (!networkChecker.isConnected()) {
                                dialogHelper.showAlert(ServiceRequestChequeNewActivity.this, "Internet Connection Error", "Please connect to Internet", Boolean.valueOf(false));
                                return;
                            }
                            // Each confirmation starts its own ChequeSubmitTask thread.
                            Thread serviceThread = new Thread(new ChequeSubmitTask());
                            serviceThread.start();
                        }
                    }).setCancelText("Cancel").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
                }
            }

        });

        ((ImageView) findViewById(R.id.imBack)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The back icon closes only when buttonAction is "1" or the device is offline.
                // Otherwise the click does nothing, with no toast, unlike onBackPressed.
                if (preferences.getValue("buttonAction").equals("1") || !networkChecker.isConnected()) {
                    finish();
                }
            }
        });

        ((ImageView) findViewById(R.id.imhome)).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            public void onClick(View view) {
                // Under the same rule as the back icon, this starts the home activity with the
                // given flags and an EXIT extra of true.
                if (preferences.getValue("buttonAction").equals("1") || !networkChecker.isConnected()) {
                    Intent intent = new Intent(getApplicationContext(), EBLSKYActivity.class);
                    intent.setFlags(335577088);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                    return;
                }
            }
        });

        // The thread only schedules work: uiHandler was created on the main thread in onCreate, so
        // the click on serviceTypeField runs there about 1000 ms later.
        final Thread servicesThread = new Thread(new Runnable() {
            @Override
            public void run() {
                uiHandler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        serviceTypeField.performClick();
                    }
                },1000);
            }
        });
        servicesThread.start();

        // Branch loading starts last, after every view and adapter it relies on has been found.
        Thread branchThread = new Thread(new BranchLoader());
        branchThread.start();
    }

    private class BranchLoader implements Runnable {
        /**
         * Empty on success, or "JSONException" or "Exception". It carries the outcome from the
         * worker to its posted UI runnable.
         */
        String errorState = "";

        BranchLoader() {
        }

        @SuppressLint("NewApi")
        public void run() {
            // View changes are posted to mainHandler because this code runs off the main thread.
            mainHandler.post(new Runnable() {

                public void run() {
                    scrollView.setVisibility(4);
                    progressBar.setVisibility(0);
                }
            });
            try {
                URL url = new URL(AppConfig.BASE_URL + "api/getBranchLocations");
                responseStream = httpClient.get(getBaseContext(), url);

                // Reads the body as ISO-8859-1 in lines and joins them with no separators, which
                // is enough for JSON.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
                responseStream.close();
                String jsonString = sb.toString();
                // All three lists are cleared before parsing, so a repeated load does not
                // duplicate entries.
                branchList.clear();
                branchNames.clear();
                branchCodes.clear();
                // Expects an object whose "branch" array holds objects with "branchName" and
                // "branchCode" strings; a missing key raises JSONException.
                JSONArray mainJsonArray = new JSONObject(jsonString).getJSONArray("branch");
                // The placeholder's code is the string "null". The submit check rejects position
                // 0, so that code is never sent.
                branchList.add(new BranchItem("Select a branch", "null"));
                for (int i = 0; i < mainJsonArray.length(); i++) {
                    JSONObject jSONObject = mainJsonArray.getJSONObject(i);
                    Log.e("Number " + i + " JSONArray", jSONObject.toString());
                    String name = jSONObject.getString("branchName");
                    String code = jSONObject.getString("branchCode");
                    branchList.add(new BranchItem(name, code));
                }
                this.errorState = "";
            } catch (JSONException e) {
                this.errorState = "JSONException";
            } catch (Exception e2) {
                this.errorState = "Exception";
            }
            mainHandler.post(new Runnable() {
                @SuppressLint("SetJavaScriptEnabled")
                public void run() {
                    scrollView.setVisibility(0);
                    progressBar.setVisibility(4);
                    String errorHeader = getString(R.string.errorHeader);
                    String errorMessage = getString(R.string.errorMessage);
                    // Any error shows the general error alert. On success, names and codes are
                    // copied on the main thread and then the spinner is filled.
                    if (!errorState.equals("JSONException") && !errorState.equals("Exception")) {
                        if (!branchList.isEmpty()) {
                            // Copying in list order keeps branchNames and branchCodes parallel
                            // with the spinner positions.
                            for (int i = 0; i < branchList.size(); i++) {
                                branchNames.add(branchList.get(i).getBranchName());
                                branchCodes.add(branchList.get(i).getBranchCode());
                            }
                            populateBranchSpinner();
                        } else {
                            dialogHelper.showAlert(ServiceRequestChequeNewActivity.this, errorHeader, "no data found", Boolean.valueOf(false));
                        }
                    } else {
                        dialogHelper.showAlert(ServiceRequestChequeNewActivity.this, errorHeader, errorMessage, Boolean.valueOf(false));
                    }
                }

            });
        }
    }

    private class ChequeSubmitTask implements Runnable {
        ChequeSubmitTask() {
        }

        public void run() {
            mainHandler.post(new Runnable() {
                public void run() {
                    scrollView.setVisibility(4);
                    progressBar.setVisibility(0);
                    // Setting "0" here makes back and home navigation wait until the reply has
                    // been handled.
                    preferences.setValue("buttonAction", "0");
                }
            });
            requestStartTime = System.currentTimeMillis();
            try {
                List<NameValuePair> postParams = new ArrayList<NameValuePair>(20);
                // The outer payload carries only the identity id and the device identifier from
                // preferences.
                postParams.add(new BasicNameValuePair("ebl_sky_id_out", eblAccounts.get(0).getEblSkyId()));
                postParams.add(new BasicNameValuePair("imei_no_out", preferences.getValue("identifier")));
                // The inner payload carries the request itself: identity, session token, chosen
                // account, number of leaves, branch code and remarks.
                List<NameValuePair> logParams = new ArrayList<NameValuePair>(20);
                logParams.add(new BasicNameValuePair("imei_no", preferences.getValue("identifier")));
                logParams.add(new BasicNameValuePair("type_code", "0601"));
                logParams.add(new BasicNameValuePair("ebl_sky_id", eblAccounts.get(0).getEblSkyId()));
                logParams.add(new BasicNameValuePair("sky_id", eblAccounts.get(0).getSkyId()));
                logParams.add(new BasicNameValuePair("token", preferences.getValue("token")));
                logParams.add(new BasicNameValuePair("customer_id", eblAccounts.get(0).getCustomerId()));
                logParams.add(new BasicNameValuePair("acc_title", eblAccounts.get(0).getAccountTitle()));
                logParams.add(new BasicNameValuePair("acc_no", fromAccountNo));
                logParams.add(new BasicNameValuePair("accId", fromAccountId));
                logParams.add(new BasicNameValuePair("no_of_leaves", noOfLeavesSpinner.getSelectedItem().toString()));
                // Looks up the code by spinner position, which works because branchCodes is
                // parallel to the spinner items.
                logParams.add(new BasicNameValuePair("collected_branch", branchCodes.get(branchSpinner.getSelectedItemPosition())));
                logParams.add(new BasicNameValuePair("remarks", remarksField.getText().toString()));
                List<NameValuePair> requestParams = new ArrayList<NameValuePair>(20);
                // Outer payload uses the app key; inner payload uses the key derived from the stored exchange values
                IvParameterSpec ivSpecOut = cryptoHelper.generateIv();
                String ivStringOut = cryptoHelper.getIvString();
                String outgoingPayload = cryptoHelper.encrypt(postParams, AppConfig.OUTER_KEY, ivSpecOut);
                requestParams.add(new BasicNameValuePair("post_data_out", outgoingPayload));
                requestParams.add(new BasicNameValuePair("iv_out", ivStringOut));
                IvParameterSpec ivSpecIn = cryptoHelper.generateIv();
                String ivStringIn = cryptoHelper.getIvString();
                String partP = preferences.getValue("dh_a_value");
                String partQ = preferences.getValue("dh_b_value");
                // The key comes from AppConfig.KEY_EXCHANGE_PARAM and two stored preference
                // values. The order of the arguments is fixed by this call.
                encryptionKey = keySigner.deriveKey(AppConfig.KEY_EXCHANGE_PARAM, partQ, partP);
                String incomingPayload = cryptoHelper.encrypt(logParams,encryptionKey, ivSpecIn);
                requestParams.add(new BasicNameValuePair("post_data_in", incomingPayload));
                requestParams.add(new BasicNameValuePair("iv_in", ivStringIn));
                URL requestUrl = new URL(postUrl);
                responseStream = httpClient.post(getBaseContext(), requestUrl, requestParams);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
                responseStream.close();
                responseBody = sb.toString();

                Log.e("String successfully: ", responseBody);
                requestEndTime = System.currentTimeMillis();
                elapsedTime = requestEndTime - requestStartTime;
                Log.e("total time : ", String.valueOf(elapsedTime));
                // The reply is a JSON object with an encrypted "response" and its "iv". It is
                // decrypted with the same derived key, and the result must hold a "bankingRequest"
                // object.
                JSONObject root = new JSONObject(responseBody);
                String encryptedResponse = root.getString("response");
                String iv = root.getString("iv");
                IvParameterSpec ivSpecResponse = cryptoHelper.ivFromString(iv);
                String decryptedResponse = cryptoHelper.decrypt(encryptedResponse, encryptionKey, ivSpecResponse);
                JSONObject jsonObject = new JSONObject(decryptedResponse).getJSONObject("bankingRequest");
                isSuccess = jsonObject.getString("ISSUCCESS");
                // On success the reference number is kept for the alert, and the new TOKEN
                // replaces the stored one for the next request.
                if (isSuccess.equals("Y")) {
                    referenceNo = jsonObject.getString("referenceNo");
                    newToken = jsonObject.getString("TOKEN");
                    preferences.setValue("token", newToken);
                } else {
                    warningMessage = jsonObject.getString("WARNING");
                    Log.e("failedMsg:", warningMessage);
                    reason = jsonObject.getString("REASON");
                    // These reason codes end the session, so no new token is issued
                    if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                        newToken = jsonObject.getString("TOKEN");
                        preferences.setValue("token", newToken);
                    }
                }
                // Reached only when every step above succeeded, so an error from an earlier run is
                // cleared.
                errorCode = "";
            } catch (JSONException e) {
                // JSON errors, including missing reply keys, are reported apart from all other
                // failures.
                errorCode = "JsonException";
            } catch (Exception e2) {
                errorCode = "Exception";
            }

            mainHandler.post(new Runnable() {
                public void run() {
                    // Navigation is allowed again before any alert appears.
                    preferences.setValue("buttonAction", "1");
                    scrollView.setVisibility(0);
                    progressBar.setVisibility(4);
                    // Errors are checked first because isSuccess and reason may not be set when an
                    // exception cut the exchange short.
                    if (errorCode.equals("Exception")) {
                        dialogHelper.showAlert(ServiceRequestChequeNewActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.valueOf(false));
                    } else if (errorCode.equals("JsonException")) {
                        dialogHelper.showAlert(ServiceRequestChequeNewActivity.this, getString(R.string.errorHeaderjson), getString(R.string.errorMessagejson), Boolean.valueOf(false));
                    }  else if (isSuccess.equals("Y")) {
                        // Shows the reference number and passes
                        // ServiceRequestBankingActivity.class to the success dialog.
                        dialogHelper.showSuccessAlert(ServiceRequestChequeNewActivity.this, "Success", referenceNo, "Done", Boolean.valueOf(true), ServiceRequestBankingActivity.class);
                    } else if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                        // The same three reason codes that skip the token update lead to the
                        // logout alert, which shows the server's warning.
                        dialogHelper.showLogoutAlert(ServiceRequestChequeNewActivity.this, "Attention!", warningMessage, "Logout", false, EBLSKYActivity.class);
                    } else {
                        dialogHelper.showAlert(ServiceRequestChequeNewActivity.this, "Service Request Failed", warningMessage, Boolean.valueOf(false));
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is refreshed each time the activity returns to the foreground.
        dialogHelper.refreshSession(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Called on every touch or key event, so each interaction refreshes the session through
        // DialogHelper.
        dialogHelper.refreshSession(getApplication());
    }
}
