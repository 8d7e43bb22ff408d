/*
 * Lets a signed-in user see their current transaction limit package, pick another from a list the
 * server sends, and submit a change request. On creation the screen starts FetchLimitPackagesTask
 * on a worker thread. That task posts one encrypted request, fills the "existing" fields and
 * builds the spinner list. Later the submit button runs SubmitServiceRequestTask with the chosen
 * package id. Both tasks hide the form and set the shared "buttonAction" preference to "0" while
 * busy, then back to "1" when done, and the back and home controls check that flag. Each
 * successful or non-logout reply stores a new token in preferences, which the next request sends.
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
import crypto.CryptoHelper;
import crypto.KeyExchange;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.banking.LimitPackageConfirmationActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;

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

import session.AccountInfo;
import session.LimitPackage;
import session.PreferenceStore;

/**
 * Keeps all request state in fields shared by the main thread and the two worker tasks. Workers
 * write results into these fields, and runnables posted to mainHandler read them back on the main
 * thread to update views.
 */
public class ServiceRequestLimitPackageActivity extends FragmentActivity {

    /**
     * remarksField is only checked for being non-empty in isInputValid. limitPackageField shows
     * the current package name and is made read-only in onCreate.
     */
    private EditText remarksField, limitPackageField;
    private ProgressBar progressBar;
    Button submitButton;
    TextView newDetailsView, existingDetailsView;
    private  ScrollView scrollView;
    private Spinner newLimitPackageSpinner;

    private AppState sessionManager;
    ArrayList<AccountInfo> skyAccounts = new ArrayList<>();
    DialogHelper dialogHelper = new DialogHelper();
    /**
     * The success flags and failureReason are set by the worker tasks and read in the posted UI
     * runnables to pick which dialog to show. serviceWarning belongs to the fetch reply and
     * bankingWarning to the submit reply.
     */
    String bankingWarning, serviceWarning, token, serviceDataIsSuccess, bankingIsSuccess, failureReason;
    PreferenceStore prefs;
    NetworkChecker networkChecker;
    InputStream responseStream;
    HttpClient httpClient;
    CryptoHelper cryptoHelper;
    KeyExchange keyExchangeHelper;
    String serverResponse;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis, used only to log how long a submit
     * took.
     */
    long submitStartTime, submitEndTime, submitDuration;
    String bankingRequestUrl;
    private String serviceDataUrl;
    private String referenceNo;
    /**
     * Holds the decrypted fetch reply; only index 0 of its "get_service_data" array is ever read.
     */
    JSONObject serviceDataJson = null;
    /**
     * Label of the placeholder entry kept at index 0 of the spinner list. isInputValid compares
     * the selected item's user group name with this text to tell that no real package was chosen.
     */
    final String defaultPackageLabel = "Select Your Limit Package";
    /**
     * Created while the activity is constructed, so it posts to the main thread that built the
     * activity. Both tasks use it to touch views from their worker threads.
     */
    private Handler mainHandler = new Handler();
    /**
     * Rebuilt on each fetch: the placeholder first, then every server package except the current
     * one. It is then copied into limitPackages for the adapter.
     */
    private ArrayList<LimitPackage> limitPackageList = new ArrayList<>();
    /**
     * Array backing limitAdapter; getCustomView reads names from it by position, so it must be the
     * same array the adapter was built with.
     */
    LimitPackage[] limitPackages;
    LimitPackageAdapter limitAdapter;

    /**
     * Scratch values for the package being parsed in the fetch loop, overwritten on each iteration
     * before a LimitPackage is built from them. listGroupDescription is also reused by the spinner
     * listener to hold the selected package's description.
     */
    private String listAppsGroupId, listUserGroupName, listGroupDescription = " ", listOatMinTxnLim, listOatMaxTxnLim, listOatDayTxnLim, listOatNoOfTxn, listPbMinTxnLim, listPbMaxTxnLim, listPbDayTxnLim, listPbNoOfTxn, listEatMinTxnLim, listEatMaxTxnLim, listEatDayTxnLim, listEatNoOfTxn, listObtMinTxnLim, listObtMaxTxnLim, listObtDayTxnLim, listObtNoOfTxn;
    /**
     * Limits of the user's current package. They are filled from "appsGroupInfo" on a successful
     * fetch and passed to the confirmation screen when the existing details text is tapped.
     */
    private String existingAppsGroupId, existingUserGroupName, existingGroupDescription = " ", existingOatMinTxnLim, existingOatMaxTxnLim, existingOatDayTxnLim, existingOatNoOfTxn, existingPbMinTxnLim, existingPbMaxTxnLim, existingPbDayTxnLim, existingPbNoOfTxn, existingEatMinTxnLim, existingEatMaxTxnLim, existingEatDayTxnLim, existingEatNoOfTxn, existingObtMinTxnLim, existingObtMaxTxnLim, existingObtDayTxnLim, existingObtNoOfTxn;
    /**
     * Copied from the spinner's selected LimitPackage. Only newAppsGroupId goes into the change
     * request; the rest feed the details screen.
     */
    private String newAppsGroupId, newUserGroupName, newOatMinTxnLim, newOatMaxTxnLim, newOatDayTxnLim, newOatNoOfTxn, newPbMinTxnLim, newPbMaxTxnLim, newPbDayTxnLim, newPbNoOfTxn, newEatMinTxnLim, newEatMaxTxnLim, newEatDayTxnLim, newEatNoOfTxn, newObtMinTxnLim, newObtMaxTxnLim, newObtDayTxnLim, newObtNoOfTxn;
    /**
     * sharedKey is recomputed before each request and then used to decrypt that same request's
     * reply. errorType is "" after a clean run, or names the kind of exception the last task
     * caught.
     */
    private String sharedKey, errorType = "";

    @Override
    protected void onResume() {
        super.onResume();
        dialogHelper.resetTimer(ServiceRequestLimitPackageActivity.this.getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.resetTimer(ServiceRequestLimitPackageActivity.this.getApplication());
    }

    /**
     * Back works only when no task is running (buttonAction is "1") or the device is offline;
     * otherwise the user gets a toast and stays on the screen.
     */
    @Override
    public void onBackPressed() {
        if (prefs.getString("buttonAction").equals("1") || !networkChecker.isConnected()) {
            //go back
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the helpers, resolves both endpoint URLs, looks up views and wires every control. The
     * fetch thread is started last, after all listeners are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.banking_service_limit_package);

        //set dependencies
        httpClient = new HttpClient();
        cryptoHelper = new CryptoHelper();
        keyExchangeHelper = new KeyExchange();
        prefs = new PreferenceStore(this);

        //initialise url
        bankingRequestUrl = AppConfig.baseUrl + "postapi/bankingServiceRequest";
        serviceDataUrl = AppConfig.baseUrl + "postapi/get_service_data";

        //initialise UI elements
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        networkChecker = new NetworkChecker(this);
        sessionManager = AppState.getInstance();
        // Both tasks use only the first account's id. If the list is empty, get(0) throws inside
        // the task; that falls into the generic Exception branch and shows the error dialog.
        skyAccounts = sessionManager.getAccountList();


        TextView headerText = (TextView) findViewById(R.id.headerName);
        headerText.setText(" > Banking with EBL > Service Request > Limit Package Change");
        TextView title = (TextView) findViewById(R.id.label_heading);
        title.setText("Limit Package Change");

        //initialise UI elements
        remarksField = (EditText) findViewById(R.id.remarks);
        limitPackageField = (EditText) findViewById(R.id.limitPackage);
        // With its key listener removed, the field can't be typed into but can still display the
        // current package name set after the fetch.
        limitPackageField.setKeyListener(null);
        newLimitPackageSpinner = (Spinner) findViewById(R.id.newLimitPackageSpinner);
        newDetailsView = (TextView) findViewById(R.id.showNewDetails);
        existingDetailsView = (TextView) findViewById(R.id.showExistingDetails);

        newLimitPackageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder row added first during the fetch, so selecting it
                // leaves the previously copied new* values untouched.
                if(position != 0) {
                    // limitAdapter is assigned only after a successful fetch, and only then does
                    // the spinner have rows beyond the placeholder.
                    LimitPackage limitPackage = limitAdapter.getItem(position);
                    newAppsGroupId = limitPackage.getAppsGroupId();
                    newUserGroupName = limitPackage.getUserGroupName();
                    listGroupDescription = limitPackage.getGroupDescription();
                    newDetailsView.setText(listGroupDescription);
                    newOatMinTxnLim = limitPackage.getOatMinTxnLim();
                    newOatMaxTxnLim = limitPackage.getOatMaxTxnLim();
                    newOatDayTxnLim = limitPackage.getOatDayTxnLim();
                    newOatNoOfTxn = limitPackage.getOatNoOfTxn();
                    newPbMinTxnLim = limitPackage.getPbMinTxnLim();
                    newPbMaxTxnLim = limitPackage.getPbMaxTxnLim();
                    newPbDayTxnLim = limitPackage.getPbDayTxnLim();
                    newPbNoOfTxn = limitPackage.getPbNoOfTxn();
                    newEatMinTxnLim = limitPackage.getEatMinTxnLim();
                    newEatMaxTxnLim = limitPackage.getEatMaxTxnLim();
                    newEatDayTxnLim = limitPackage.getEatDayTxnLim();
                    newEatNoOfTxn = limitPackage.getEatNoOfTxn();
                    newObtMinTxnLim = limitPackage.getObtMinTxnLim();
                    newObtMaxTxnLim = limitPackage.getObtMaxTxnLim();
                    newObtDayTxnLim = limitPackage.getObtDayTxnLim();
                    newObtNoOfTxn = limitPackage.getObtNoOfTxn();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opens the confirmation screen with the chosen package's limits under plain keys and type
        // "newservice". Until a package has been picked, the new* fields are still null, and those
        // nulls are what get passed.
        newDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("appsGroupId", newAppsGroupId);
                bundle.putString("userGroupName", newUserGroupName);
                bundle.putString("oatMinTxnLim", newOatMinTxnLim);
                bundle.putString("oatMaxTxnLim", newOatMaxTxnLim);
                bundle.putString("oatDayTxnLim", newOatDayTxnLim);
                bundle.putString("oatNoOfTxn", newOatNoOfTxn);
                bundle.putString("pbMinTxnLim", newPbMinTxnLim);
                bundle.putString("pbMaxTxnLim", newPbMaxTxnLim);
                bundle.putString("pbDayTxnLim", newPbDayTxnLim);
                bundle.putString("pbNoOfTxn",newPbNoOfTxn);
                bundle.putString("eatMinTxnLim", newEatMinTxnLim);
                bundle.putString("eatMaxTxnLim", newEatMaxTxnLim);
                bundle.putString("eatDayTxnLim", newEatDayTxnLim);
                bundle.putString("eatNoOfTxn", newEatNoOfTxn);
                bundle.putString("obtMinTxnLim", newObtMinTxnLim);
                bundle.putString("obtMaxTxnLim", newObtMaxTxnLim);
                bundle.putString("obtDayTxnLim", newObtDayTxnLim);
                bundle.putString("obtNoOfTxn", newObtNoOfTxn);

                bundle.putString("type", "newservice");
                Intent intent = new Intent(ServiceRequestLimitPackageActivity.this, LimitPackageConfirmationActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Uses the same keys as the new-package bundle, but takes the values from the existing*
        // fields and sets type to "existingservice". These values stay null until a fetch
        // succeeds.
        existingDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("appsGroupId", existingAppsGroupId);
                bundle.putString("userGroupName", existingUserGroupName);
                bundle.putString("oatMinTxnLim", existingOatMinTxnLim);
                bundle.putString("oatMaxTxnLim", existingOatMaxTxnLim);
                bundle.putString("oatDayTxnLim", existingOatDayTxnLim);
                bundle.putString("oatNoOfTxn", existingOatNoOfTxn);
                bundle.putString("pbMinTxnLim", existingPbMinTxnLim);
                bundle.putString("pbMaxTxnLim", existingPbMaxTxnLim);
                bundle.putString("pbDayTxnLim", existingPbDayTxnLim);
                bundle.putString("pbNoOfTxn",existingPbNoOfTxn);
                bundle.putString("eatMinTxnLim", existingEatMinTxnLim);
                bundle.putString("eatMaxTxnLim", existingEatMaxTxnLim);
                bundle.putString("eatDayTxnLim", existingEatDayTxnLim);
                bundle.putString("eatNoOfTxn", existingEatNoOfTxn);
                bundle.putString("obtMinTxnLim", existingObtMinTxnLim);
                bundle.putString("obtMaxTxnLim", existingObtMaxTxnLim);
                bundle.putString("obtDayTxnLim", existingObtDayTxnLim);
                bundle.putString("obtNoOfTxn", existingObtNoOfTxn);

                bundle.putString("type", "existingservice");
                Intent intent = new Intent(ServiceRequestLimitPackageActivity.this, LimitPackageConfirmationActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //initialise UI elements
        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity first, then isInputValid; a submit thread starts only when
                // both pass.
                if (!networkChecker.isConnected()) {
                    dialogHelper.showAlert(ServiceRequestLimitPackageActivity.this, "Internet Connection Error", "Please connect to Internet", false);
                } else {
                    if (isInputValid()) {
                        // Each accepted tap starts its own thread. The form is hidden only when
                        // that task's first posted runnable runs on the main thread.
                        new Thread(new SubmitServiceRequestTask()).start();
                    }
                }
            }
        });

        //initialise UI elements
        ImageView imgBack = (ImageView) findViewById(R.id.imBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same busy rule as onBackPressed, but a press while busy is silently
                // ignored here, with no toast.
                if (prefs.getString("buttonAction").equals("1") || !networkChecker.isConnected()) {
                    finish();
                }
            }
        });

        ImageView imgHome = (ImageView) findViewById(R.id.imhome);
        imgHome.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                // The home icon follows the same rule: it only acts when the flag is "1" or the
                // device is offline.
                if (prefs.getString("buttonAction").equals("1") || !networkChecker.isConnected()) {
                    Intent in = new Intent(getApplicationContext(), EBLSKYActivity.class);
                    // NEW_TASK together with CLEAR_TASK replaces the whole task stack with the
                    // started activity, and the EXIT extra is handed to that activity.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    in.putExtra("EXIT", true);
                    startActivity(in);
                }
            }
        });

        //get limit package details (both existing and new available list)from server
        new Thread(new FetchLimitPackagesTask()).start();
    }

    //fetch limit packages of a particular account
    private class FetchLimitPackagesTask implements Runnable {
        FetchLimitPackagesTask() {

        }

        /**
         * Runs on a worker thread in three steps: post the busy state, do the encrypted fetch and
         * parse the result into fields, then post one runnable. That runnable restores the form
         * and chooses what to show from errorType and serviceDataIsSuccess.
         */
        @Override
        public void run() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //disable form
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    // "0" marks the screen busy; the back key, back icon and home icon all check
                    // for "1" and do nothing useful while "0" is set.
                    prefs.putString("buttonAction", "0");
                }
            });
            try {
                // add parameters not to be encrypted
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
                nameValuePairs.add(new BasicNameValuePair("ebl_sky_id_out",
                        skyAccounts.get(0).getEblSkyId()));
                nameValuePairs.add(new BasicNameValuePair("imei_no_out",
                        prefs.getString("identifier")));

                // add parameters to be encrypted
                List<NameValuePair> nameValuePairsIn = new ArrayList<NameValuePair>(
                        20);
                nameValuePairsIn.add(new BasicNameValuePair("sky_id",
                        prefs.getString("sky_id")));
                nameValuePairsIn.add(new BasicNameValuePair("token", prefs
                        .getString("token")));
                nameValuePairsIn.add(new BasicNameValuePair("ebl_sky_id",
                        skyAccounts.get(0).getEblSkyId()));
                nameValuePairsIn.add(new BasicNameValuePair("imei_no",
                        prefs.getString("identifier")));

                // encrypt outer parameters with Message Key
                List<NameValuePair> nameValuePairs_out = new ArrayList<NameValuePair>(20);
                // Each of the two encryptions gets a fresh IV from generateIv. getIvString is read
                // before the next generateIv call, so each iv_* value travels with the data it was
                // used for.
                IvParameterSpec ivParameter = cryptoHelper.generateIv();
                String ivString = cryptoHelper.getIvString();
                String encryptedData = cryptoHelper.encrypt(nameValuePairs, AppConfig.messageKey, ivParameter);
                nameValuePairs_out.add(new BasicNameValuePair("post_data_out", encryptedData));
                nameValuePairs_out.add(new BasicNameValuePair("iv_out", ivString));

                // encrypt input parameters with shared key

                IvParameterSpec ivParameterIn = cryptoHelper.generateIv();
                String ivStringIn = cryptoHelper.getIvString();
                String dh_a_value = prefs.getString("dh_a_value");
                String dh_b_value = prefs.getString("dh_b_value");
                // Arguments are passed in the order dhParam, "dh_b_value", "dh_a_value". The
                // result is kept in sharedKey because the reply below is decrypted with this same
                // key.
                sharedKey = keyExchangeHelper.computeSharedKey(AppConfig.dhParam, dh_b_value, dh_a_value);
                String encryptedDataIn = cryptoHelper.encrypt(nameValuePairsIn, sharedKey, ivParameterIn);
                nameValuePairs_out.add(new BasicNameValuePair("post_data_in", encryptedDataIn));
                nameValuePairs_out.add(new BasicNameValuePair("iv_in", ivStringIn));

                // make the connection and obtain the input stream
                URL urlObject = new URL(serviceDataUrl);
                // The posted body has four fields: post_data_out, iv_out, post_data_in and iv_in.
                responseStream = httpClient.post(getBaseContext(), urlObject, nameValuePairs_out);

                //get server response
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null)
                    sb.append(line);
                responseStream.close();
                serverResponse = sb.toString();
                Log.e("String server: ", serverResponse);

                // The reply envelope is {"response": ciphertext, "iv": iv string}. Despite their
                // names, inputiv holds the ciphertext and outputiv holds the IV that decrypts it.
                JSONObject parent = new JSONObject(serverResponse);
                String inputiv = parent.getString("response");
                String outputiv = parent.getString("iv");

                // Decrypt the server response
                IvParameterSpec iv = cryptoHelper.ivFromString(outputiv);
                String decryptresponse = cryptoHelper.decrypt(inputiv, sharedKey, iv);
                // The list is emptied before refilling, so a repeated fetch doesn't append
                // duplicates behind the old entries.
                if(!limitPackageList.isEmpty()){
                    limitPackageList.clear();
                }
                serviceDataJson = new JSONObject(decryptresponse);
                JSONArray jsonArray = serviceDataJson.getJSONArray("get_service_data");
                // Only the first element is read. An empty array throws JSONException, which leads
                // to the JSON error dialog.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                serviceDataIsSuccess = jsonObject.getString("ISSUCCESS");
                // Only the exact value "Y" counts as success; any other ISSUCCESS value takes the
                // failure branch.
                if (serviceDataIsSuccess.equals("Y")) {
                    // session granted
                    token = jsonObject.getString("TOKEN");
                    // The saved token replaces the one this request sent, and the next request
                    // reads it back from prefs.
                    prefs.putString("token", token);
                    JSONObject existingInfo = jsonObject.getJSONObject("appsGroupInfo");
                    existingAppsGroupId = existingInfo.getString("appsGroupId");
                    existingUserGroupName = existingInfo.getString("userGroupName");
                    existingGroupDescription = existingInfo.getString("groupDescription");
                    existingOatMinTxnLim = existingInfo.getString("oatMinTxnLim");
                    existingOatMaxTxnLim = existingInfo.getString("oatMaxTxnLim");
                    existingOatDayTxnLim = existingInfo.getString("oatDayTxnLim");
                    existingOatNoOfTxn = existingInfo.getString("oatNoOfTxn");
                    existingPbMinTxnLim = existingInfo.getString("pbMinTxnLim");
                    existingPbMaxTxnLim = existingInfo.getString("pbMaxTxnLim");
                    existingPbDayTxnLim = existingInfo.getString("pbDayTxnLim");
                    existingPbNoOfTxn = existingInfo.getString("pbNoOfTxn");
                    existingEatMinTxnLim = existingInfo.getString("eatMinTxnLim");
                    existingEatMaxTxnLim = existingInfo.getString("eatMaxTxnLim");
                    existingEatDayTxnLim = existingInfo.getString("eatDayTxnLim");
                    existingEatNoOfTxn = existingInfo.getString("eatNoOfTxn");
                    existingObtMinTxnLim = existingInfo.getString("obtMinTxnLim");
                    existingObtMaxTxnLim = existingInfo.getString("obtMaxTxnLim");
                    existingObtDayTxnLim = existingInfo.getString("obtDayTxnLim");
                    existingObtNoOfTxn = existingInfo.getString("obtNoOfTxn");
                    // Placeholder row with an empty id and empty limits. Its user group name is
                    // defaultPackageLabel, which the spinner listener's position check and
                    // isInputValid both rely on.
                    limitPackageList.add(new LimitPackage("", defaultPackageLabel, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
                    JSONArray jsonArrayAll = jsonObject.getJSONArray("appsGroupList");
                    for (int i = 0; i < jsonArrayAll.length(); i++) {
                        JSONObject listjsonObjectAll = jsonArrayAll.getJSONObject(i);
                        listAppsGroupId = listjsonObjectAll.getString("appsGroupId");
                        listUserGroupName = listjsonObjectAll.getString("userGroupName");
                        listGroupDescription = listjsonObjectAll.getString("groupDescription");
                        listOatMinTxnLim = listjsonObjectAll.getString("oatMinTxnLim");
                        listOatMaxTxnLim = listjsonObjectAll.getString("oatMaxTxnLim");
                        listOatDayTxnLim = listjsonObjectAll.getString("oatDayTxnLim");
                        listOatNoOfTxn = listjsonObjectAll.getString("oatNoOfTxn");
                        listPbMinTxnLim = listjsonObjectAll.getString("pbMinTxnLim");
                        listPbMaxTxnLim = listjsonObjectAll.getString("pbMaxTxnLim");
                        listPbDayTxnLim = listjsonObjectAll.getString("pbDayTxnLim");
                        listPbNoOfTxn = listjsonObjectAll.getString("pbNoOfTxn");
                        listEatMinTxnLim = listjsonObjectAll.getString("eatMinTxnLim");
                        listEatMaxTxnLim = listjsonObjectAll.getString("eatMaxTxnLim");
                        listEatDayTxnLim = listjsonObjectAll.getString("eatDayTxnLim");
                        listEatNoOfTxn = listjsonObjectAll.getString("eatNoOfTxn");
                        listObtMinTxnLim = listjsonObjectAll.getString("obtMinTxnLim");
                        listObtMaxTxnLim = listjsonObjectAll.getString("obtMaxTxnLim");
                        listObtDayTxnLim = listjsonObjectAll.getString("obtDayTxnLim");
                        listObtNoOfTxn = listjsonObjectAll.getString("obtNoOfTxn");

                        // Skips the package whose appsGroupId matches the current one. For
                        // example, a server list [A, B, C] with current package B gives
                        // [placeholder, A, C], so B can't be chosen again.
                        if(!listAppsGroupId.equals(existingAppsGroupId)) {
                            limitPackageList.add(new LimitPackage(listAppsGroupId, listUserGroupName, listGroupDescription, listOatMinTxnLim, listOatMaxTxnLim, listOatDayTxnLim, listOatNoOfTxn, listPbMinTxnLim, listPbMaxTxnLim, listPbDayTxnLim, listPbNoOfTxn, listEatMinTxnLim, listEatMaxTxnLim, listEatDayTxnLim, listEatNoOfTxn, listObtMinTxnLim, listObtMaxTxnLim, listObtDayTxnLim, listObtNoOfTxn));
                        }
                    }
                } else {
                    // session denied
                    failureReason = jsonObject.getString("REASON");
                    serviceWarning = jsonObject.getString("WARNING");

                    // For REASON C0001, C0006 or C0007, no TOKEN is read. For every other failure
                    // reason, the reply's TOKEN is read and saved.
                    if (failureReason.equals("C0001") || failureReason.equals("C0006") || failureReason.equals("C0007")) {
                        // session expired or user deleted the account
                    } else {
                        //update session token
                        token = jsonObject.getString("TOKEN");
                        prefs.putString("token", token);
                    }
                }
                // Reset after each parse that doesn't throw, so an error tag from an earlier run
                // doesn't steer this run's UI branch.
                errorType = "";
            } catch (JSONException e) {
                errorType = "JSONException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            // Always posted after the work, whatever the outcome. The busy flag is released before
            // any dialog appears.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //release button
                    prefs.putString("buttonAction", "1");

                    //enable form
                    scrollView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);

                    if(errorType.equals("JSONException")) {
                        dialogHelper.showAlert(ServiceRequestLimitPackageActivity.this, getString(R.string.errorHeaderjson), getString(R.string.errorMessagejson), false);
                    } else if(errorType.equals("Exception")) {
                        dialogHelper.showAlert(ServiceRequestLimitPackageActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    } else {
                        if (serviceDataIsSuccess.equals("Y")) {
                            // set view values
                            limitPackages = limitPackageList.toArray(new LimitPackage[limitPackageList.size()]);
                            limitAdapter = new LimitPackageAdapter(getBaseContext(), R.layout.custom_spinner, limitPackages);
                            newLimitPackageSpinner.setAdapter(limitAdapter);

                            limitPackageField.setText(existingUserGroupName);
                            existingDetailsView.setText(existingGroupDescription);
                        } else {
                            // For the three logout reasons, session state is wiped through
                            // resetAll and clearAll before the dialog whose action targets the
                            // home activity. Any other failure shows serviceWarning with an action
                            // back to ServiceRequestBankingActivity.
                            if (failureReason.equals("C0001") || failureReason.equals("C0006") || failureReason.equals("C0007")) {
                                // session expired or user deleted the account
                                sessionManager.resetAll();
                                sessionManager.clearAll();
                                dialogHelper.showAlertWithAction(ServiceRequestLimitPackageActivity.this, getString(R.string.errorHeader), serviceWarning, "Logout", false, EBLSKYActivity.class);
                            } else {
                                dialogHelper.showAlertWithAction(ServiceRequestLimitPackageActivity.this, getString(R.string.errorHeader), serviceWarning, "Done", false, ServiceRequestBankingActivity.class);
                            }
                        }
                    }
                }
            });
        }
    }

    //submit the limit package change request
    private class SubmitServiceRequestTask implements Runnable {
        SubmitServiceRequestTask() {

        }

        /**
         * Follows the same busy, work and restore shape as the fetch task. It sends type_code
         * "lp", the customer id from "cfId" and newAppsGroupId to the banking request endpoint,
         * and logs the elapsed time.
         */
        @Override
        public void run() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //disable form
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    prefs.putString("buttonAction", "0");
                }
            });

            // Taken after the busy state has been posted, so the measured span covers building,
            // encryption, the network call and reading the reply.
            submitStartTime = System.currentTimeMillis();

            try {
                // add parameters not to be encrypted
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
                nameValuePairs.add(new BasicNameValuePair("ebl_sky_id_out",
                        skyAccounts.get(0).getEblSkyId()));
                nameValuePairs.add(new BasicNameValuePair("imei_no_out",
                        prefs.getString("identifier")));

                // add parameters to be encrypted
                List<NameValuePair> nameValuePairsIn = new ArrayList<NameValuePair>(
                        20);

                nameValuePairsIn.add(new BasicNameValuePair("imei_no",
                        prefs.getString("identifier")));
                nameValuePairsIn.add(new BasicNameValuePair("type_code", "lp"));
                nameValuePairsIn.add(new BasicNameValuePair("ebl_sky_id",
                        skyAccounts.get(0).getEblSkyId()));
                nameValuePairsIn.add(new BasicNameValuePair("sky_id",
                        prefs.getString("sky_id")));
                nameValuePairsIn.add(new BasicNameValuePair("token", prefs
                        .getString("token")));
                nameValuePairsIn.add(new BasicNameValuePair("customer_id",
                        prefs.getString("cfId")));
                // newAppsGroupId holds the value copied at the last spinner selection other than
                // the placeholder.
                nameValuePairsIn.add(new BasicNameValuePair("appsGroupId", newAppsGroupId));

                // encrypt outer parameters with Message Key
                List<NameValuePair> nameValuePairs_out = new ArrayList<NameValuePair>(20);
                IvParameterSpec ivParameter = cryptoHelper.generateIv();
                String ivString = cryptoHelper.getIvString();
                String encryptedData = cryptoHelper.encrypt(nameValuePairs, AppConfig.messageKey, ivParameter);
                nameValuePairs_out.add(new BasicNameValuePair("post_data_out", encryptedData));
                nameValuePairs_out.add(new BasicNameValuePair("iv_out", ivString));

                // encrypt input parameters with shared key
                IvParameterSpec ivParameterIn = cryptoHelper.generateIv();
                String ivStringIn = cryptoHelper.getIvString();
                String dh_a_value = prefs.getString("dh_a_value");
                String dh_b_value = prefs.getString("dh_b_value");
                // Recomputed from preferences here rather than reused from the fetch, so it
                // reflects whatever dh values are stored when submit runs.
                sharedKey = keyExchangeHelper.computeSharedKey(AppConfig.dhParam, dh_b_value, dh_a_value);
                String encryptedDataIn = cryptoHelper.encrypt(nameValuePairsIn, sharedKey, ivParameterIn);
                nameValuePairs_out.add(new BasicNameValuePair("post_data_in", encryptedDataIn));
                nameValuePairs_out.add(new BasicNameValuePair("iv_in", ivStringIn));

                // make the connection and obtain the input stream
                URL urlObject = new URL(bankingRequestUrl);
                responseStream = httpClient.post(getBaseContext(), urlObject, nameValuePairs_out);

                //get server response
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null)
                    sb.append(line);
                responseStream.close();
                serverResponse = sb.toString();
                Log.e("String successfully get from server: ", serverResponse);

                submitEndTime = System.currentTimeMillis();
                // Example: a start of 1200 ms and an end of 3450 ms give 2250 ms. This is only
                // reached when the reply was read without throwing.
                submitDuration = submitEndTime - submitStartTime;
                Log.e("total time : ", String.valueOf(submitDuration));

                JSONObject parent = new JSONObject(serverResponse);
                String inputiv = parent.getString("response");
                String outputiv = parent.getString("iv");

                // Decrypt the server response
                IvParameterSpec iv = cryptoHelper.ivFromString(outputiv);
                String decryptedBankingResponse = cryptoHelper.decrypt(inputiv, sharedKey, iv);
                JSONObject resJson = new JSONObject(decryptedBankingResponse);
                // The result object sits under "bankingRequest". On "Y", referenceNo is kept so
                // the success dialog can show it as its message.
                JSONObject jsonObject = resJson.getJSONObject("bankingRequest");
                bankingIsSuccess = jsonObject.getString("ISSUCCESS");
                if (bankingIsSuccess.equals("Y")) { // session granted
                    referenceNo = jsonObject.getString("referenceNo");
                    token = jsonObject.getString("TOKEN");
                    prefs.putString("token", token);
                } else { // session denied
                    bankingWarning = jsonObject.getString("WARNING");
                    Log.e("failedMsg:", bankingWarning);
                    failureReason = jsonObject.getString("REASON");
                    // The same three reasons as in the fetch skip the token; every other failure
                    // saves the returned TOKEN.
                    if (failureReason.equals("C0001") || failureReason.equals("C0006") || failureReason.equals("C0007")) {
                        // session expired or user deleted the account
                        // session expired, need to login in order to upgrade session
                    } else {
                        token = jsonObject.getString("TOKEN");
                        prefs.putString("token", token);
                    }
                }
                errorType = "";
            } catch (JSONException e) {
                // This tag is spelled "JsonException", and the UI check below matches that
                // spelling rather than the fetch task's "JSONException".
                errorType = "JsonException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread once the submit work ends, whatever the outcome. It
                    // shows the form again before deciding which dialog to display.
                    scrollView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);

                    // release button
                    prefs.putString("buttonAction", "1");

                    if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(ServiceRequestLimitPackageActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    } else if (errorType.equals("JsonException")) {
                        dialogHelper.showAlert(ServiceRequestLimitPackageActivity.this, getString(R.string.errorHeaderjson), getString(R.string.errorMessagejson), false);
                    } else {
                        // Success shows referenceNo with an action leading to
                        // ServiceRequestBankingActivity. A failure that isn't a logout shows
                        // bankingWarning in a plain alert, and the user stays on this screen.
                        if (bankingIsSuccess.equals("Y")) {
                            dialogHelper.showAlertWithAction(ServiceRequestLimitPackageActivity.this, getString(R.string.successHeader), referenceNo, "Done", true, ServiceRequestBankingActivity.class);
                        } else {
                            if (failureReason.equals("C0001") || failureReason.equals("C0006") || failureReason.equals("C0007")) {
                                // session expired or user deleted the account
                                sessionManager.resetAll();
                                sessionManager.clearAll();
                                dialogHelper.showAlertWithAction(ServiceRequestLimitPackageActivity.this, getString(R.string.errorHeader), bankingWarning, "Logout", false, EBLSKYActivity.class);
                            } else {
                                dialogHelper.showAlert(ServiceRequestLimitPackageActivity.this, "Service Request Failed", bankingWarning, false);
                            }
                        }
                    }
                }
            });
        }
    }

    //validate user input
    private boolean isInputValid() {
        // Both checks always run, so a missing package and empty remarks can each raise a toast.
        // The method returns true only when neither check fails.
        boolean isttrueandFalse = true;
        // The placeholder is recognised by its label text, not by its spinner position.
        if(((LimitPackage)newLimitPackageSpinner.getSelectedItem()).getUserGroupName().equals(defaultPackageLabel)){
            Toast.makeText(ServiceRequestLimitPackageActivity.this, "Please Select From Limit Package", Toast.LENGTH_SHORT).show();
            isttrueandFalse = false;
        }
        if (remarksField.getText().toString().isEmpty()) {
            Toast.makeText(ServiceRequestLimitPackageActivity.this, "Please Give remarks", Toast.LENGTH_SHORT).show();
            isttrueandFalse = false;
        }
        return isttrueandFalse;
    }

    /**
     * Renders each LimitPackage by its user group name in the custom_spinner layout, for both the
     * closed spinner and its drop-down list.
     */
    public class LimitPackageAdapter extends ArrayAdapter<LimitPackage> {

        public LimitPackageAdapter(Context context, int textViewResourceId,
                                 LimitPackage[] limitPackages) {
            super(context, textViewResourceId, limitPackages);
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a new row on every call without reusing convertView. The label comes from the
         * outer limitPackages array at the same position.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater = getLayoutInflater();
            View row = layoutInflater.inflate(R.layout.custom_spinner, parent, false);
            TextView label = (TextView) row.findViewById(R.id.text_main_seen);
            label.setText(limitPackages[position].getUserGroupName());

            return row;
        }
    }
}
