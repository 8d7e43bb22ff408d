/*
 * Loads limit packages from the server and lets the user pick one to forward to
 * LimitPackageConfirmationActivity. onCreate sets up the views and helpers and starts
 * LoadGroupsTask on a background thread. That task builds a two-layer encrypted request, posts it,
 * decrypts the reply and fills groupItems. It then posts back through mainHandler to either show
 * the list or an alert. The "buttonAction" preference is shared state between the task and
 * onBackPressed. The item click listener copies the chosen package into the fields that the submit
 * button packs into the Bundle.
 */
package com.zenneto.plannet.banking.banking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.ui.adapter.LimitPackageAdapter;

import app.config.AppConfig;

import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import session.AccountInfo;
import session.LimitPackage;
import session.PreferenceStore;

public class LimitPackageActivity extends FragmentActivity {
    private AppState sessionManager;

    /**
     * These fields are written in two places. LoadGroupsTask uses them as scratch values while
     * parsing, so they end up holding the last package parsed. The click listener then overwrites
     * them with the chosen package. Submit only ever sends the chosen values, because the button
     * stays disabled until a row is tapped.
     */
    private String appsGroupId, userGroupName, oatMinTxnLim, oatMaxTxnLim,oatDayTxnLim,oatNoOfTxn,pbMinTxnLim, pbMaxTxnLim,pbDayTxnLim,pbNoOfTxn,
            eatMinTxnLim, eatMaxTxnLim,eatDayTxnLim,eatNoOfTxn,obtMinTxnLim,obtMaxTxnLim,obtDayTxnLim,obtNoOfTxn;
    /**
     * The worker thread sets isSuccess, reason, warning and errorType before posting its result
     * runnable, and that runnable reads them. errorType is "" only when the whole request and
     * parse finished without throwing.
     */
    private String reason, warning, sharedKey, appsUserGroupUrl, responseJson, isSuccess, token, errorType;
    TextView limitText;
    InputStream responseStream;
    KeyExchange keyExchange;
    HttpClient httpHelper;
    PreferenceStore sessionStore;
    CryptoHelper cryptoHelper;
    NetworkChecker connectivity;

    private ListView groupList;
    private LinearLayout contentHolder;
    private ProgressBar progressBar;

    /**
     * Passed as the third constructor argument of every LimitPackage built from the response.
     */
    private String spacer = " ";

    private LimitPackageAdapter adapter;
    /**
     * Filled only by LoadGroupsTask. The adapter is built over this same list, so a clicked row's
     * position indexes straight into it.
     */
    private ArrayList<LimitPackage> groupItems = new ArrayList<LimitPackage>();
    public int retryCount = 0;
    ArrayList<AccountInfo> accountRecords = new ArrayList<AccountInfo>();
    DialogHelper dialogHelper = new DialogHelper();

    Button submitButton;

    @SuppressLint("InlinedApi")
    @Override
    public void onBackPressed() {
        // Back is refused only when both conditions hold: a load is in progress ("buttonAction" is
        // not "1") and the device reports a connection. When offline, or once loading has
        // finished, the session is cleared and the app returns to EBLSKYActivity.
        if (!sessionStore.getString("buttonAction").equals("1") && connectivity.isConnected()) {

            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();

        } else {

            // Both AppState calls run before the new screen starts, so EBLSKYActivity opens with
            // the singleton's session data already reset.
            sessionManager.resetAll();
            sessionManager.clearAll();

            Bundle bundle = new Bundle();
            bundle.putString("loginModule", "01");
            Intent mainPage = new Intent(getBaseContext(), EBLSKYActivity.class);
            mainPage.putExtras(bundle);
            startActivity(mainPage);
        }
    }

    private final Handler mainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(com.zenneto.plannet.R.layout.activity_limit_package);

        contentHolder = (LinearLayout) findViewById(com.zenneto.plannet.R.id.list_layout_holder);
        progressBar = (ProgressBar) findViewById(com.zenneto.plannet.R.id.progressBar);
        // The list area stays hidden until the worker's final runnable makes it visible.
        this.contentHolder.setVisibility(View.INVISIBLE);
        this.progressBar.setVisibility(View.VISIBLE);


        sessionManager = AppState.getInstance();
        cryptoHelper = new CryptoHelper();

        keyExchange = new KeyExchange();

        httpHelper = new HttpClient();
        connectivity = new NetworkChecker(this);

        // The endpoint is made by plain string concatenation, so AppConfig.SERVER_IP_ADDRESS must
        // already end with a path separator.
        appsUserGroupUrl = AppConfig.SERVER_IP_ADDRESS + "api_cards/apps_user_group";

        this.sessionStore = new PreferenceStore(this);
        // Set to "1" here, before the worker runs. The worker's first posted runnable sets it to
        // "0", and its final runnable sets it back to "1". Until that first runnable runs, back
        // navigation is still allowed.
        sessionStore.putString("buttonAction", "1");

        // The worker reads element 0 of this list. If the list is empty, get(0) throws, and the
        // generic Exception branch shows the general error dialog.
        accountRecords = sessionManager.getAccountList();

        groupList = (ListView) findViewById(com.zenneto.plannet.R.id.list);
        submitButton = (Button) findViewById(com.zenneto.plannet.R.id.btnSubmit);

        limitText = (TextView) findViewById(com.zenneto.plannet.R.id.limitPackageText);

        // The text is hidden when either stored id is the literal string "null", and shown only
        // when both hold some other value.
        if (sessionStore.getString("cfId").equals("null") || sessionStore.getString("debitId").equals("null")){
            limitText.setVisibility(View.GONE);
        } else {
            limitText.setVisibility(View.VISIBLE);
        }

        // Network and crypto work run off the main thread. Every view change the task makes goes
        // through mainHandler.
        new Thread(new LoadGroupsTask()).start();

        // the package the user taps is the one forwarded (the button waits for a tap)
        submitButton.setEnabled(false);
        // Single-choice mode keeps the tapped row checked, so the highlighted row matches the
        // values the submit button sends.
        groupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping the third row gives position 2, which reads groupItems.get(2),
                // the third package parsed from the response.
                LimitPackage chosen = groupItems.get(position);
                appsGroupId = chosen.getAppsGroupId();
                userGroupName = chosen.getUserGroupName();
                oatMinTxnLim = chosen.getOatMinTxnLim();
                oatMaxTxnLim = chosen.getOatMaxTxnLim();
                oatDayTxnLim = chosen.getOatDayTxnLim();
                oatNoOfTxn = chosen.getOatNoOfTxn();
                pbMinTxnLim = chosen.getPbMinTxnLim();
                pbMaxTxnLim = chosen.getPbMaxTxnLim();
                pbDayTxnLim = chosen.getPbDayTxnLim();
                pbNoOfTxn = chosen.getPbNoOfTxn();
                eatMinTxnLim = chosen.getEatMinTxnLim();
                eatMaxTxnLim = chosen.getEatMaxTxnLim();
                eatDayTxnLim = chosen.getEatDayTxnLim();
                eatNoOfTxn = chosen.getEatNoOfTxn();
                obtMinTxnLim = chosen.getObtMinTxnLim();
                obtMaxTxnLim = chosen.getObtMaxTxnLim();
                obtDayTxnLim = chosen.getObtDayTxnLim();
                obtNoOfTxn = chosen.getObtNoOfTxn();
                submitButton.setEnabled(true);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("appsGroupId", appsGroupId);
                bundle.putString("userGroupName", userGroupName);
                bundle.putString("oatMinTxnLim", oatMinTxnLim);
                bundle.putString("oatMaxTxnLim", oatMaxTxnLim);
                bundle.putString("oatDayTxnLim", oatDayTxnLim);
                bundle.putString("oatNoOfTxn", oatNoOfTxn);
                bundle.putString("pbMinTxnLim", pbMinTxnLim);
                bundle.putString("pbMaxTxnLim", pbMaxTxnLim);
                bundle.putString("pbDayTxnLim", pbDayTxnLim);
                bundle.putString("pbNoOfTxn", pbNoOfTxn);
                bundle.putString("eatMinTxnLim", eatMinTxnLim);
                bundle.putString("eatMaxTxnLim", eatMaxTxnLim);
                bundle.putString("eatDayTxnLim", eatDayTxnLim);
                bundle.putString("eatNoOfTxn", eatNoOfTxn);
                bundle.putString("obtMinTxnLim", obtMinTxnLim);
                bundle.putString("obtMaxTxnLim", obtMaxTxnLim);
                bundle.putString("obtDayTxnLim", obtDayTxnLim);
                bundle.putString("obtNoOfTxn", obtNoOfTxn);
                // A fixed value sent with every submit, alongside the eighteen package fields.
                bundle.putString("type", "login");
                contentHolder.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                Intent loading = new Intent(LimitPackageActivity.this, LimitPackageConfirmationActivity.class);
                loading.putExtras(bundle);
                startActivity(loading);
                // Finishing here removes this screen from the back stack, so leaving the
                // confirmation screen does not return to this list.
                finish();
            }

        });

    }

    /**
     * The background loader. Each run posts once at the start and once at the end to the main
     * thread, and does all network I/O in between.
     */
    private class LoadGroupsTask implements Runnable {

        @Override
        public void run() {

            // This runs on the main thread at some later point. The network request may already be
            // under way by the time the views are hidden and "buttonAction" becomes "0".
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    contentHolder.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    sessionStore.putString("buttonAction", "0");
                }
            });

            try {

                IvParameterSpec ivOut;
                IvParameterSpec ivIn;
                String iv_out;
                String iv_in;
                String postDataOut;
                String postDataIn;

                String dhAVal;
                String dhBVal;
                String postResult;

                List<NameValuePair> postDataList = new ArrayList<NameValuePair>(20);
                List<NameValuePair> postDataListIn = new ArrayList<NameValuePair>(20);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);

                // The outer list holds the id and device identifier under "_out" keys and is
                // encrypted with the static key. The inner list adds the session values, including
                // the current token, and uses the derived key.
                nameValuePairs.add(new BasicNameValuePair("ebl_sky_id_out", accountRecords.get(0).getSkyId()));
                nameValuePairs.add(new BasicNameValuePair("imei_no_out", sessionStore.getString("identifier")));

                postDataListIn.add(new BasicNameValuePair("ebl_sky_id", accountRecords.get(0).getSkyId()));
                Log.e("getEblSkyId------>", accountRecords.get(0).getSkyId());
                postDataListIn.add(new BasicNameValuePair("sky_id", sessionStore.getString("sky_id")));
                postDataListIn.add(new BasicNameValuePair("cf_id", sessionStore.getString("cfId")));
                postDataListIn.add(new BasicNameValuePair("token", sessionStore.getString("token")));
                postDataListIn.add(new BasicNameValuePair("imei_no", sessionStore.getString("identifier")));

                // outer payload is encrypted with the static key
                ivOut = cryptoHelper.generateIv();
                // Read straight after generateIv. The string is sent next to the ciphertext as
                // iv_out, and ivIn/iv_in are produced the same way for the inner layer.
                iv_out = cryptoHelper.getIvString();
                postDataOut = cryptoHelper.encrypt(nameValuePairs, AppConfig.OUT_MESSAGE_ENCRYPTION_KEY, ivOut);

                postDataList.add(new BasicNameValuePair("post_data_out", postDataOut));
                postDataList.add(new BasicNameValuePair("iv_out", iv_out));

                // inner payload is encrypted with the key derived from the stored DH values
                ivIn = cryptoHelper.generateIv();
                iv_in = cryptoHelper.getIvString();
                dhAVal = sessionStore.getString("dh_a_value");
                dhBVal = sessionStore.getString("dh_b_value");
                // The derived key is stored in a field because the same sharedKey later decrypts
                // the server's reply. Only the outer request layer uses the static key.
                sharedKey = keyExchange.computeSharedKey(AppConfig.G, dhBVal, dhAVal);
                postDataIn = cryptoHelper.encrypt(postDataListIn, sharedKey, ivIn);

                postDataList.add(new BasicNameValuePair("post_data_in", postDataIn));
                postDataList.add(new BasicNameValuePair("iv_in", iv_in));

                URL url = new URL(appsUserGroupUrl);
                responseStream = httpHelper.post(getBaseContext(), url, postDataList);
                // The body is decoded as ISO-8859-1 and its lines are joined with no separator.
                // That is fine for JSON, because line breaks are not significant there.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);

                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                responseJson = sb.toString();

                // The reply envelope holds a "response" ciphertext and its "iv". The old IV
                // variables are reused to decrypt it with sharedKey, and any missing key throws a
                // JSONException, which lands in the generic Exception branch.
                JSONObject dynamicPinJson = new JSONObject(responseJson);
                postResult = dynamicPinJson.getString("response");
                iv_in = dynamicPinJson.getString("iv");

                ivOut = cryptoHelper.ivFromString(iv_in);
                postResult = cryptoHelper.decrypt(postResult, sharedKey, ivOut);
                JSONObject decryptedResponse = new JSONObject(postResult);
                JSONArray userGroupResult = decryptedResponse.getJSONArray("apps_user_group");

                // Each entry overwrites isSuccess, and the last entry decides which UI the result
                // runnable shows. In the success branch the stored token is replaced on every
                // entry.
                for (int k = 0; k < userGroupResult.length(); k++) {
                    JSONObject eidObj = userGroupResult.getJSONObject(k);

                    isSuccess = eidObj.getString("ISSUCCESS");
                    token = eidObj.getString("TOKEN");
                    sessionStore.putString("token", token);

                    if (isSuccess.equals("Y")) {

                        JSONArray groupInfoResult = eidObj.getJSONArray("groupInfo");
                        // Every groupInfo element becomes one LimitPackage, appended in response
                        // order. That order is the order the list displays.
                        for (int l = 0; l < groupInfoResult.length(); l++) {

                            JSONObject accountInfoResultInner = groupInfoResult.getJSONObject(l);

                            appsGroupId = accountInfoResultInner.getString("appsGroupId");
                            userGroupName = accountInfoResultInner.getString("userGroupName");

                            oatMinTxnLim = accountInfoResultInner.getString("oatMinTxnLim");
                            oatMaxTxnLim = accountInfoResultInner.getString("oatMaxTxnLim");
                            oatDayTxnLim = accountInfoResultInner.getString("oatDayTxnLim");
                            oatNoOfTxn = accountInfoResultInner.getString("oatNoOfTxn");

                            pbMinTxnLim = accountInfoResultInner.getString("pbMinTxnLim");
                            pbMaxTxnLim = accountInfoResultInner.getString("pbMaxTxnLim");
                            pbDayTxnLim = accountInfoResultInner.getString("pbDayTxnLim");
                            pbNoOfTxn = accountInfoResultInner.getString("pbNoOfTxn");

                            eatMinTxnLim = accountInfoResultInner.getString("eatMinTxnLim");
                            eatMaxTxnLim = accountInfoResultInner.getString("eatMaxTxnLim");
                            eatDayTxnLim = accountInfoResultInner.getString("eatDayTxnLim");
                            eatNoOfTxn = accountInfoResultInner.getString("eatNoOfTxn");

                            obtMinTxnLim = accountInfoResultInner.getString("obtMinTxnLim");
                            obtMaxTxnLim = accountInfoResultInner.getString("obtMaxTxnLim");
                            obtDayTxnLim = accountInfoResultInner.getString("obtDayTxnLim");
                            obtNoOfTxn = accountInfoResultInner.getString("obtNoOfTxn");

                            groupItems.add(new LimitPackage(appsGroupId, userGroupName, spacer, oatMinTxnLim, oatMaxTxnLim, oatDayTxnLim, oatNoOfTxn, pbMinTxnLim, pbMaxTxnLim, pbDayTxnLim, pbNoOfTxn, eatMinTxnLim, eatMaxTxnLim, eatDayTxnLim, eatNoOfTxn, obtMinTxnLim, obtMaxTxnLim, obtDayTxnLim, obtNoOfTxn));

                        }
                    } else {
                        reason = eidObj.getString("REASON");
                        warning = eidObj.getString("WARNING");

                        // On failure the token is refreshed for every reason except C0001, C0006
                        // and C0007. Those same three codes trigger the logout dialog in the
                        // result runnable.
                        if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                            token = eidObj.getString("TOKEN");
                            sessionStore.putString("token", token);
                        }
                    }
                }

                // Cleared only after the whole parse succeeds. ClientProtocolException is a
                // subclass of IOException, so it must be caught first or it would be reported as
                // an I/O error.
                errorType = "";

            } catch (ClientProtocolException e) {
                errorType = "ClientProtocolException";
            } catch (IOException e) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    contentHolder.setVisibility(View.VISIBLE);
                    sessionStore.putString("buttonAction", "1");

                    // The exception categories are checked before isSuccess. So after any failure,
                    // including one that happened before isSuccess was set, only the matching
                    // error dialog is shown.
                    if (errorType.equals("ClientProtocolException")) {
                        dialogHelper.showAlert(LimitPackageActivity.this, getString(com.zenneto.plannet.R.string.errorHeaderporotocol), getString(com.zenneto.plannet.R.string.errorMessageprotocol), false);

                    } else if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(LimitPackageActivity.this, getString(com.zenneto.plannet.R.string.errorHeader), getString(com.zenneto.plannet.R.string.errorMessage), false);

                    } else if (errorType.equals("IOException")) {
                        dialogHelper.showAlert(LimitPackageActivity.this, getString(com.zenneto.plannet.R.string.errorHeaderio), getString(com.zenneto.plannet.R.string.errorMessageio), false);

                    } else if (isSuccess.equals("Y")) {

                        // The adapter is created only on success. On every other path the list
                        // stays without an adapter, and the submit button stays disabled.
                        adapter = new LimitPackageAdapter(getBaseContext(), groupItems);
                        groupList.setAdapter(adapter);

                    } else {
                        // The three listed reason codes show a dialog whose Logout action goes to
                        // EBLSKYActivity. Any other reason shows a plain alert with the code in
                        // its title, for example "Attention! - X".
                        if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                            dialogHelper.showAlertWithAction(LimitPackageActivity.this, "Attention!", warning, "Logout", false, EBLSKYActivity.class);

                        } else {
                            dialogHelper.showAlert(LimitPackageActivity.this, "Attention! - " + reason, warning, false);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onUserInteraction both report activity to dialogHelper, so every resume and
        // every touch reaches it.
        dialogHelper.onUserActivity(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.onUserActivity(getApplication());
    }
}
