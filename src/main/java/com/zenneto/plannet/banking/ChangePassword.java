/*
 * Runs a change-password screen. On creation it fetches the password policy over HTTP on a
 * background thread, turns the policy into regex rules and shows the policy text in a WebView. The
 * submit button checks the fields locally and then against those rules, asks for confirmation and
 * starts PasswordChangeTask. That task posts a two-layer encrypted request and, on success, stores
 * the new token and continues into LogoutTask. Back navigation either logs out (locally when
 * offline, through LogoutTask when online) or opens MyNrbc. Tasks report through the shared
 * errorType field and hand results to the UI thread via handler; the stored "buttonAction"
 * preference is "0" while a task runs and "1" after, and the back handlers read it to refuse
 * leaving mid-load.
 */
package com.zenneto.plannet.banking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppConfig;
import app.config.AppPreferences;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.KeyValue;
import app.core.NetworkChecker;
import app.core.ValidationRule;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.MyNrbc;
import com.zenneto.plannet.R;
import com.zenneto.plannet.fingerPrint.BiometricKeyTagStore;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import session.AccountInfo;
import session.PreferenceStore;

/**
 * The activity's fields serve as state shared between the UI thread and the three Runnable tasks.
 * Each task writes its results into fields on a background thread and reads them back in a
 * Runnable it posts to handler.
 */
public class ChangePassword extends Activity {

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper. Runnables posted to it run on the UI thread, and that is how the background tasks
     * reach the views.
     */
    private final Handler handler = new Handler();
    String userId="";
    String profileName="";
    String expiryDate="";
    /**
     * Set from the "firstTime" intent extra. When it equals "firstTime", initViews relabels the
     * current-password field so that it also names a PIN.
     */
    String firstTimeFlag="";
    /**
     * Result slot shared by all three tasks. It holds an empty string on success or the simple
     * name of the caught exception type, and each task's posted Runnable reads it to choose the
     * outcome.
     */
    String errorType="";
    JSONObject  validationJson=null;
    DialogHelper dialogHelper = new DialogHelper();
    /**
     * Regex rules from the policy response, kept in response order with all groups flattened into
     * one list. matchesPolicy checks them in this order, and the order decides which rule's
     * notification the user sees.
     */
    ArrayList<ValidationRule> validationRules = new ArrayList<ValidationRule>();
    /**
     * One message/example pair per validation group in the policy response, filled by
     * ValidationLoader.
     */
    ArrayList<KeyValue> validationGroups=new ArrayList<KeyValue>();
    ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();
    /**
     * Holds a single entry under the key "DESCRIPTION", whose value is the last group's message.
     * ValidationLoader renders every entry of this map as HTML.
     */
    HashMap<String, String> descriptionMap = new HashMap<String, String>();

    private AppState session;
    InputStream responseStream;
    String serverResponse;
    String changePasswordUrl;
    String validationMessage;

    /**
     * matchesPolicy leaves this on the rule that decided a failure, so the submit handler can show
     * that rule's notification.
     */
    public int ruleIndex;
    public int attemptCount = 0;

    PreferenceStore preferenceStore ;

    //URL's
    String logoutUrl;
    String policyUrl;

    HttpClient httpHelper;
    CryptoHelper cryptoHelper;
    NetworkChecker networkMonitor;

    /**
     * Timing of the most recent network task, used only for log output.
     */
    long startTime, endTime, elapsedTime;
    String token;
    String newToken;
    String changeStatus;
    /**
     * Taken from the "goMyNrbc" intent extra, with a default of 0. Any other value makes back
     * navigation open MyNrbc instead of logging out.
     */
    int openMyNrbc = 0;

    String changeReason,changeMessage,changeWarning;

    KeyExchange keyExchange;
    /**
     * Derived from the stored exchange values by each task before it encrypts the inner payload.
     * The same value is then used to decrypt that task's response.
     */
    String sharedKey;
    String logoutResponse;
    String logoutReason;
    String logoutWarning;
    String logoutSuccess;

    private ProgressBar progressBar;
    private RelativeLayout holderLayout;
    private LinearLayout contentLayout;
    private WebView webView;

    private EditText currentPasswordField;
    TextView currentPasswordLabel;
    private EditText newPasswordField;
    private EditText confirmPasswordField;

    Button submitButton;
    ImageView backButton;

    /**
     * Checks run in a fixed order and only the first problem is reported, with both a field error
     * and an alert. Current, new and confirm must all be non-empty, new must equal confirm, and
     * current must differ from new. Returns true only when every check passes. The comparisons use
     * the raw text without trimming.
     */
    private Boolean validateInputs() {
        Boolean isValid = false;

        if (currentPasswordField.getText().toString().length() == 0) {
            currentPasswordField.setError("Current Password is required!");
            dialogHelper.showAlert(this, "Attention!", "Current Password is required", false);
        } else if (newPasswordField.getText().toString().equals("")) {
            newPasswordField.setError("New Password is required!");
            dialogHelper.showAlert(this, "Attention!", "New Password is required", false);
        } else if (confirmPasswordField.getText().toString().equals("")) {
            confirmPasswordField.setError("Confirm Password is required!");
            dialogHelper.showAlert(this, "Attention!", "Confirm Password is required", false);
        } else {
            if (!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                confirmPasswordField.setError("Password match error");
                dialogHelper.showAlert(this, "Attention!", "New password & confirm password must be same", false);
            } else {
                // This branch is reached only when new equals confirm, so comparing current with
                // new also covers the confirm field.
                if (!currentPasswordField.getText().toString().equals(newPasswordField.getText().toString())) {
                    isValid = true;
                } else {
                    newPasswordField.setError("Please enter a new password");
                    dialogHelper.showAlert(this, "Attention!", "Current password & new password must not be same", false);
                }
            }
        }
        return (isValid);
    }

    // Rules with match "1" must match the password, rules with match "0" must not.
    // ruleIndex is left on the failing rule.
    private boolean matchesPolicy(String password) {
        // This initial false is what the method returns when no rules are loaded. A rule whose
        // match value is neither "1" nor "0" just carries its own match result forward, so it
        // decides the outcome only when it is the last rule.
        Boolean matchesPolicy = false;

        // Example with rules [A match "1", B match "0"]. A password that matches A but not B: A
        // leaves the result true, B does not match so true is restored, and the method returns
        // true. A password that fails A breaks with ruleIndex 0 and returns false. One that
        // matches B returns false with ruleIndex 1.
        for (ruleIndex = 0; ruleIndex < validationRules.size(); ruleIndex++) {
            // The pattern is compiled again on every call. matches() requires the whole password
            // to fit the rule, not just a substring.
            Pattern pattern = Pattern.compile(validationRules.get(ruleIndex).getRule());
            Matcher matcher = pattern.matcher(password);

            boolean isMatched = matcher.matches();
            matchesPolicy = isMatched;

            if (validationRules.get(ruleIndex).getMatch().equals("1")) {
                if (!matchesPolicy) {
                    break;
                }
            }

            if (validationRules.get(ruleIndex).getMatch().equals("0")) {
                if (matchesPolicy) {
                    return false;
                }

                // Not matching a forbidden rule counts as passing, so the next rule starts from
                // true.
                matchesPolicy = true;
            }
        }
        return matchesPolicy;
    }

    /**
     * Installs the submit flow: local field checks, then the policy check on the trimmed new
     * password, then a confirmation dialog, and finally the network check and PasswordChangeTask
     * on a new thread. Any failed check clears the new and confirm fields, so both must be typed
     * again.
     */
    public void bindSubmitButton() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateInputs()) {
                    String passwordString = newPasswordField.getText().toString().trim();
                    Boolean matchesPolicy = matchesPolicy(passwordString);

                    if (matchesPolicy) {

                        SweetAlertDialog pDialog = new SweetAlertDialog(ChangePassword.this, SweetAlertDialog.WARNING_TYPE);
                        pDialog.setTitleText("Attention!")
                                .setContentText("Are you sure?")
                                .setConfirmText("Confirm")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // Connectivity is checked when the user confirms, not at
                                        // the first tap.
                                        if (!networkMonitor.isConnected()) {
                                            dialogHelper.showAlert(ChangePassword.this, "Internet Connection Error", "Please connect to Internet", false);
                                        } else {
                                            // The request runs off the UI thread. The task posts
                                            // its own progress changes and results back through
                                            // handler.
                                            new Thread(new PasswordChangeTask()).start();
                                        }
                                    }
                                })
                                .setCancelText("Cancel")
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();

                    } else {
                        newPasswordField.setText("");
                        confirmPasswordField.setText("");
                        // ruleIndex still points at the rule that made matchesPolicy return false.
                        dialogHelper.showAlert(ChangePassword.this, "Wrong Password !", validationRules.get(ruleIndex).getNotification(), false);
                    }
                } else {
                    newPasswordField.setText("");
                    confirmPasswordField.setText("");
                }
            }
        });
    }

    /**
     * Applies the same decision as onBackPressed to the on-screen back image.
     */
    public void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("InlinedApi")
            public void onClick(View v) {
                // Leaving is allowed once no task is marked as running ("buttonAction" is "1") or
                // when the device is offline. Otherwise the user is asked to wait.
                if (preferenceStore.getString("buttonAction").equals("1") || !networkMonitor.isConnected()) {
                    if (openMyNrbc == 0) {
                        // When offline the server cannot be reached, so the session is cleared
                        // locally and the login screen opens with loginModule "01". When online,
                        // LogoutTask informs the server first and handles navigation itself.
                        if (!networkMonitor.isConnected()) {
                            Toast.makeText(getBaseContext(), "Internet Connection Error, You Are logged out", Toast.LENGTH_LONG).show();
                            session.clearAll();
                            session.resetAll();
                            Bundle b = new Bundle();
                            b.putString("loginModule", "01");
                            Intent intent = new Intent(getBaseContext(), EBLSKYActivity.class);
                            intent.putExtras(b);
                            startActivity(intent);
                            finish();
                        } else {
                            new Thread(new LogoutTask()).start();
                        }
                    } else {
                        Intent intent = new Intent(getApplicationContext(), MyNrbc.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Creates the helpers, finds the views and builds the three endpoint URLs from
     * AppConfig.baseUrl. Only when connected does it start the policy download and then load the
     * session, the first account and the intent extras.
     */
    public void initViews() {
        httpHelper = new HttpClient();
        // Both lists start empty here, so they hold only what ValidationLoader adds.
        validationRules.clear();
        validationGroups.clear();

        preferenceStore = new PreferenceStore(this);
        cryptoHelper = new CryptoHelper();
        keyExchange = new KeyExchange();
        networkMonitor = new NetworkChecker(this);
        //password fields
        currentPasswordField = (EditText)findViewById(R.id.currentPassword);
        newPasswordField = (EditText)findViewById(R.id.newPassword);
        currentPasswordLabel = (TextView)findViewById(R.id.curPassword);
        confirmPasswordField = (EditText)findViewById(R.id.confirmPassword);
        contentLayout = (LinearLayout) findViewById(R.id.layout_holder);

        //Progress bars
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        holderLayout = (RelativeLayout)findViewById(R.id.relativeHolderLayout);

        String serverBaseUrl=AppConfig.baseUrl;
        changePasswordUrl = serverBaseUrl + "login/changePassword";
        logoutUrl =serverBaseUrl+"login/logOut";
        // The policy request names validation group VG001 in its query string.
        policyUrl = serverBaseUrl + "api_validation/appsUserPasswordPolicy?vg_code=VG001";
        if(!networkMonitor.isConnected()) {
            dialogHelper.showAlert(this, "Internet Connection Error", "Please connect to Internet", false);
        } else {
            // The loader is started before the session lookups below. It needs only policyUrl,
            // httpHelper, preferenceStore and the layouts found above, and all of these are set by
            // this point.
            new Thread(new ValidationLoader()).start();

            session = AppState.getInstance();
            token = preferenceStore.getString("token");
            accounts = session.getAccountList();

            submitButton = (Button) findViewById(R.id.btnSubmit);
            backButton = (ImageView) findViewById(R.id.btnBack);

            // The first account in the session list supplies the user id and profile name. Both
            // tasks also read the sky ids from this same first account.
            userId = accounts.get(0).getUserId();
            profileName = accounts.get(0).getProfileName();

            expiryDate = getIntent().getStringExtra("expiry");
            firstTimeFlag = getIntent().getStringExtra("firstTime");
            // Falls back to 0 when the extra is absent.
            openMyNrbc = getIntent().getIntExtra("goMyNrbc", 0);

            // When the caller passes "firstTime", the label tells the user that the current PIN is
            // also accepted.
            if(firstTimeFlag.equals("firstTime")) {
                currentPasswordLabel.setText("Current Password/PIN");
            }
        }
    }

    /**
     * Replaces the system back action with the same rules as the back button, so the default
     * finish does not run here.
     */
    @Override
    public void onBackPressed() {
        if (preferenceStore.getString("buttonAction").equals("1") || !networkMonitor.isConnected()) {
            if (openMyNrbc == 0) {
                if (!networkMonitor.isConnected()) {
                    Toast.makeText(getBaseContext(), "Internet Connection Error, You Are logged out", Toast.LENGTH_LONG).show();
                    session.clearAll();
                    session.resetAll();
                    Bundle b = new Bundle();
                    b.putString("loginModule", "01");
                    Intent intent = new Intent(getBaseContext(), EBLSKYActivity.class);
                    intent.putExtras(b);
                    startActivity(intent);
                    finish();
                } else {
                    new Thread(new LogoutTask()).start();
                }
            } else {
                Intent intent = new Intent(getApplicationContext(), MyNrbc.class);
                startActivity(intent);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Android requires requestWindowFeature to run before setContentView. initViews must run
     * before the bind methods because those methods use the buttons it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.password_change);

        initViews();
        bindSubmitButton();
        bindBackButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dialogHelper.resetSessionTimer is given the application on every resume here and on
        // every user interaction below.
        dialogHelper.resetSessionTimer(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.resetSessionTimer(getApplication());
    }

    /**
     * INVISIBLE, not GONE, keeps the form's space in the layout while the spinner is shown.
     */
    public void showProgress() {
        holderLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        holderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Downloads the password policy and fills validationRules and validationGroups. It then
     * switches to the UI thread to allow leaving again and to show the policy message as HTML.
     */
    private class ValidationLoader implements Runnable
    {

        @Override
        public void run()
        {
            // Marks work as in progress, so the back handlers refuse to leave until the posted
            // Runnable sets the value back to "1".
            preferenceStore.putString("buttonAction","0");
            showProgress();
            try
            {
                URL url = new URL(policyUrl);
                responseStream = httpHelper.sendGet(getBaseContext(), url);

                // The body is decoded as ISO-8859-1, and its lines are joined without separators
                // before parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sBuilder = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sBuilder.append(line);
                }

                responseStream.close();
                // Parse response
                serverResponse = sBuilder.toString();
                Log.e("String server: ", serverResponse);
                validationJson = new JSONObject(serverResponse);

                // Expected shape:
                // {"validation":[{"validationGroupData":{"message","example"},"validationData":[{"rule","match","notification","example"},
                // ...]}, ...]}. Rules from every group go into one flat list.
                final JSONArray eJSONArray = validationJson.getJSONArray("validation");
                for (int i = 0; i < eJSONArray.length(); i++) {
                    JSONObject e = eJSONArray.getJSONObject(i);
                    Log.e("Number " + i + " eJSONArray", e.toString());

                    JSONObject validationGroupObject = (JSONObject)e.get("validationGroupData");
                    // Overwritten for each group, so with several groups only the last message
                    // gets displayed.
                    validationMessage = (String) validationGroupObject.get("message");
                    String groupExample = (String) validationGroupObject.get("example");
                    validationGroups.add(new KeyValue(validationMessage, groupExample));

                    JSONArray validationDataJSONArray = e.optJSONArray("validationData");
                    for (int j = 0; j < validationDataJSONArray.length(); j++) {
                        JSONObject validationRuleObject = validationDataJSONArray.getJSONObject(j);
                        Log.e("Number " + j + "JSONArray", validationRuleObject.toString());

                        String rule = validationRuleObject.getString("rule");
                        String isCompulsory = validationRuleObject.getString("match");
                        String cause = validationRuleObject.getString("notification");
                        String example = validationRuleObject.getString("example");

                        validationRules.add(new ValidationRule(rule, isCompulsory, cause, example));
                    }
                }

                // Reset to empty only when the whole parse finishes. A failure part-way through
                // leaves the rules added so far in the list.
                errorType="";
            }
            catch(JSONException jsonException)
            {
                errorType="JSONException";
            }
            catch (Exception e)
            {
                errorType="Exception";
            }

            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    preferenceStore.putString("buttonAction","1");
                    hideProgress();
                    // Only the generic "Exception" case shows an error. A JSONException does not
                    // match that test, so it falls into the else branch, which renders
                    // validationMessage as it stands.
                    if(errorType.equals("Exception"))
                    {
                        dialogHelper.showAlert(ChangePassword.this, getString(R.string.errorHeader), getString(R.string.errorMessage),false);
                    }
                    else
                    {
                        descriptionMap.put("DESCRIPTION", validationMessage);

                        for(Map.Entry<String, String> eHashMap : descriptionMap.entrySet())
                        {
                            // Each pass appends a new WebView to contentLayout. The map has one
                            // key, so each load adds one view.
                            webView = new WebView(getBaseContext());
                            WebSettings webSettings = webView.getSettings();
                            webSettings.setJavaScriptEnabled(true);
                            webView.setBackgroundColor(Color.TRANSPARENT);
                            // Loads the message as HTML with JavaScript enabled and a transparent
                            // background, so it sits on the layout's own background.
                            webView.loadDataWithBaseURL("", eHashMap.getValue(), "text/html", "UTF-8", "");
                            contentLayout.addView(webView);
                        }
                    }
                }
            });
        }
    }

    /**
     * Tells the server to end the session using the same two-layer request format as
     * PasswordChangeTask. Then, on the UI thread, it either opens the login screen or shows a
     * redirect alert.
     */
    private class LogoutTask implements Runnable
    {
        @Override
        public void run()
        {
            // Views may only be changed on the UI thread, so the progress switch is posted rather
            // than done here.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showProgress();
                    preferenceStore.putString("buttonAction","0");
                }
            });
            startTime = System.currentTimeMillis();
            try
            {
                // Outer layer: the sky id and the stored device identifier, encrypted with
                // AppConfig.outerKey.
                List<NameValuePair> logoutNotEncryData = new ArrayList<NameValuePair>(20);
                logoutNotEncryData.add(new BasicNameValuePair("ebl_sky_id_out", accounts.get(0).getEblSkyId()));
                logoutNotEncryData.add(new BasicNameValuePair("imei_no_out", preferenceStore.getString("identifier")));

                // Inner layer: the two ids and the identifier, encrypted with the key derived
                // below.
                List<NameValuePair> logoutEncryData = new ArrayList<NameValuePair>(20);
                logoutEncryData.add(new BasicNameValuePair("ebl_sky_id", accounts.get(0).getEblSkyId()));
                logoutEncryData.add(new BasicNameValuePair("sky_id", accounts.get(0).getSkyId()));
                logoutEncryData.add(new BasicNameValuePair("imei_no", preferenceStore.getString("identifier")));

                List<NameValuePair> logoutPostData = new ArrayList<NameValuePair>(20);
                // Each layer gets its own IV. The string form is read right after its generateIv
                // call and is posted beside the data encrypted with that vector.
                IvParameterSpec ivOutVector = cryptoHelper.generateIv();
                String ivOutval = cryptoHelper.getIvString();
                String encryptionOutkey= AppConfig.outerKey;
                String encryptedOutData = cryptoHelper.encrypt(logoutNotEncryData, encryptionOutkey, ivOutVector);
                logoutPostData.add(new BasicNameValuePair("post_data_out", encryptedOutData));
                logoutPostData.add(new BasicNameValuePair("iv_out", ivOutval));

                IvParameterSpec ivInVector = cryptoHelper.generateIv();
                String ivInval = cryptoHelper.getIvString();

                String dh_a = preferenceStore.getString("dh_a_value");
                String dh_b = preferenceStore.getString("dh_b_value");
                String encryptionKey = AppConfig.exchangeKey;
                // The inner key is derived from AppConfig.exchangeKey and the stored "dh_b_value"
                // and "dh_a_value", passed in that order. The same sharedKey later decrypts the
                // reply.
                sharedKey =  keyExchange.deriveSharedKey(encryptionKey, dh_b, dh_a);

                String encryptedData = cryptoHelper.encrypt(logoutEncryData, sharedKey, ivInVector);
                logoutPostData.add(new BasicNameValuePair("post_data_in", encryptedData));
                logoutPostData.add(new BasicNameValuePair("iv_in", ivInval));

                URL url = new URL(logoutUrl);
                responseStream = httpHelper.sendPost(getBaseContext(), url, logoutPostData);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sBuilder = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sBuilder.append(line);
                }
                responseStream.close();
                logoutResponse = sBuilder.toString();
                Log.e("serverResponse : ", logoutResponse);

                endTime = System.currentTimeMillis();
                elapsedTime = endTime - startTime;
                Log.e("total time logout : ", String.valueOf(elapsedTime));

                // Parse response
                JSONObject nJSONObject = new JSONObject(logoutResponse);
                // The reply is {"response": ciphertext, "iv": ...}. The IV sent back in the reply
                // is used for decryption, not either of the request IVs.
                String encodedResponse=nJSONObject.getString("response");
                String ivlogout=nJSONObject.getString("iv");
                IvParameterSpec ivResponseVector = cryptoHelper.toIvSpec(ivlogout);
                // Decrypt incoming data
                String decryptedResponse = cryptoHelper.decrypt(encodedResponse, sharedKey, ivResponseVector);
                JSONObject decryptedJSONObject = new JSONObject(decryptedResponse);

                final JSONArray nJSONArray = decryptedJSONObject.getJSONArray("logout");
                // If the array holds several entries, only the last entry's values are acted on.
                for (int i = 0; i < nJSONArray.length(); i++)
                {
                    JSONObject n = nJSONArray.getJSONObject(i);
                    Log.e("Number " + i + "JSONArray", n.toString());

                    logoutSuccess = n.getString("ISSUCCESS");

                    // Both branches read WARNING, so only ISSUCCESS and REASON decide what happens
                    // next.
                    if(logoutSuccess.equals("Y"))
                    {
                        logoutWarning = n.getString("WARNING");
                    } else {
                        logoutWarning = n.getString("WARNING");
                    }
                    logoutReason = n.getString("REASON");
                }

                errorType="";
            }
            catch(ClientProtocolException clientProtocolException)
            {
                errorType="ClientProtocolException";
            }
            catch(IOException ioException)
            {
                errorType="IOException";
            }
            catch(Exception exception)
            {
                errorType="Exception";
            }

            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    hideProgress();
                    preferenceStore.putString("buttonAction","1");

                    // Each failure type shows a redirect alert with a Logout action. Only
                    // ClientProtocolException uses its own message string.
                    if(errorType.equals("ClientProtocolException"))
                    {
                        dialogHelper.showRedirectAlert(ChangePassword.this,"Attention!","Log out issue & "+getString(R.string.errorMessageprotocol),"Logout", false, EBLSKYActivity.class);
                    }
                    else if(errorType.equals("Exception"))
                    {
                        dialogHelper.showRedirectAlert(ChangePassword.this,"Attention!","Log out issue & "+getString(R.string.errorMessage),"Logout", false, EBLSKYActivity.class);
                    }
                    else if(errorType.equals("IOException"))
                    {
                        dialogHelper.showRedirectAlert(ChangePassword.this,"Attention!","Log out issue & "+getString(R.string.errorMessage),"Logout", false, EBLSKYActivity.class);
                    }
                    else
                    {
                        // On success the session is cleared and the login screen opens with
                        // FLAG_ACTIVITY_CLEAR_TOP. This path does not call finish().
                        if(logoutSuccess.equals("Y"))
                        {
                            session.clearAll();
                            session.resetAll();
                            Bundle b = new Bundle();
                            b.putString("loginModule", "01");
                            Intent intent = new Intent(getBaseContext(), EBLSKYActivity.class);
                            intent.putExtras(b);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        else
                        {
                            // Of the failure reasons, only "C0007" clears the session and leaves
                            // the screen. Any other reason leaves the screen as it is, with
                            // progress hidden.
                            if(logoutReason.equals("C0007"))
                            {
                                session.clearAll();
                                session.resetAll();
                                Toast.makeText(getBaseContext(), logoutWarning, Toast.LENGTH_LONG).show();
                                Bundle b = new Bundle();
                                b.putString("loginModule", "01");
                                Intent intent = new Intent(getBaseContext(), EBLSKYActivity.class);
                                intent.putExtras(b);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the password change and stores the new token on success. It then either leads into
     * LogoutTask or handles the failure reason.
     */
    private class PasswordChangeTask implements Runnable
    {
        PasswordChangeTask() {}

        @Override
        public void run()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showProgress();
                    preferenceStore.putString("buttonAction","0");
                }
            });
            startTime = System.currentTimeMillis();

            try
            {
                // Outer layer, built from the same fields and key as in LogoutTask.
                List<NameValuePair> changePasswordNotEncryData = new ArrayList<NameValuePair>(20);
                changePasswordNotEncryData.add(new BasicNameValuePair("ebl_sky_id_out", accounts.get(0).getEblSkyId()));
                changePasswordNotEncryData.add(new BasicNameValuePair("imei_no_out", preferenceStore.getString("identifier")));

                List<NameValuePair> changePasswordEncryData = new ArrayList<NameValuePair>(20);
                changePasswordEncryData.add(new BasicNameValuePair("ebl_sky_id", accounts.get(0).getEblSkyId()));
                // The new password is read from the confirm field, which validateInputs has made
                // equal to the new field. It is sent as typed, while the policy check ran on the
                // trimmed text.
                changePasswordEncryData.add(new BasicNameValuePair("new_password", confirmPasswordField.getText().toString()));
                changePasswordEncryData.add(new BasicNameValuePair("sky_id", accounts.get(0).getSkyId()));
                changePasswordEncryData.add(new BasicNameValuePair("old_password", currentPasswordField.getText().toString()));
                // token was read from preferences when the screen opened.
                changePasswordEncryData.add(new BasicNameValuePair("token", token));
                changePasswordEncryData.add(new BasicNameValuePair("imei_no", preferenceStore.getString("identifier")));


                // is_new is "1" only while AppPreferences reports a first-time state. That flag is
                // cleared here, before the request is sent, so every later attempt sends "0"
                // whatever the outcome of this one.
                if(AppPreferences.isFirstTime(ChangePassword.this)) {
                    changePasswordEncryData.add(new BasicNameValuePair("is_new", "1"));
                    AppPreferences.setFirstTime(false, ChangePassword.this);
                } else {
                    changePasswordEncryData.add(new BasicNameValuePair("is_new", "0"));
                }

                List<NameValuePair> changePasswordPostData = new ArrayList<NameValuePair>(20);
                IvParameterSpec ivOutVector = cryptoHelper.generateIv();
                String ivOutval = cryptoHelper.getIvString();
                String encryptionOutkey= AppConfig.outerKey;
                String encryptedOutData = cryptoHelper.encrypt(changePasswordNotEncryData, encryptionOutkey, ivOutVector);
                changePasswordPostData.add(new BasicNameValuePair("post_data_out", encryptedOutData));
                changePasswordPostData.add(new BasicNameValuePair("iv_out", ivOutval));

                IvParameterSpec ivInVector = cryptoHelper.generateIv();
                String ivInval = cryptoHelper.getIvString();


                String dh_a = preferenceStore.getString("dh_a_value");
                String dh_b = preferenceStore.getString("dh_b_value");
                String encryptionKey = AppConfig.exchangeKey;
                // Derived fresh for each request from the stored exchange values, as in
                // LogoutTask.
                sharedKey =  keyExchange.deriveSharedKey(encryptionKey, dh_b, dh_a);

                String encryptedData = cryptoHelper.encrypt(changePasswordEncryData, sharedKey, ivInVector);
                changePasswordPostData.add(new BasicNameValuePair("post_data_in", encryptedData));
                changePasswordPostData.add(new BasicNameValuePair("iv_in", ivInval));

                URL url = new URL(changePasswordUrl);
                responseStream = httpHelper.sendPost(getBaseContext(), url, changePasswordPostData);

                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sBuilder = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sBuilder.append(line);
                }

                responseStream.close();
                serverResponse = sBuilder.toString();
                Log.e("String  server: ", serverResponse);

                endTime = System.currentTimeMillis();
                elapsedTime = endTime - startTime;
                Log.e("total time : ", String.valueOf(elapsedTime));

                // Uses the same envelope as the logout reply. The decrypted body carries a
                // "passwordChange" array.
                JSONObject eJSONObject = new JSONObject(serverResponse);
                String encodedResponse=eJSONObject.getString("response");
                String ivlogout=eJSONObject.getString("iv");
                IvParameterSpec ivResponseVector = cryptoHelper.toIvSpec(ivlogout);
                // Decrypt incoming data
                String decryptedResponse = cryptoHelper.decrypt(encodedResponse, sharedKey, ivResponseVector);

                validationJson = new JSONObject(decryptedResponse);
                JSONArray eJSONArray = validationJson.getJSONArray("passwordChange");
                for (int i = 0; i < eJSONArray.length(); i++)
                {
                    JSONObject n = eJSONArray.getJSONObject(i);
                    changeStatus = n.getString("ISSUCCESS");
                    Log.e("Status:", changeStatus);

                    // On success the returned TOKEN replaces the stored "token" immediately.
                    // REASON goes to changeMessage on success and to changeReason on failure, and
                    // WARNING is kept in both cases.
                    if(changeStatus.equals("Y"))
                    {
                        newToken = n.getString("TOKEN");
                        preferenceStore.putString("token", newToken);
                        changeMessage = n.getString("REASON");
                    }
                    else
                    {
                        changeReason = n.getString("REASON");
                    }
                    changeWarning = n.getString("WARNING");
                }
                errorType="";
            } catch(Exception exception) {
                errorType="Exception";
            }

            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    preferenceStore.putString("buttonAction","1");
                    // Progress is hidden on the error and failure paths. On success it stays
                    // visible until LogoutTask's posted Runnable hides it.
                    if(errorType.equals("Exception"))
                    {
                        hideProgress();
                        dialogHelper.showAlert(ChangePassword.this, getString(R.string.errorHeader), getString(R.string.errorMessage),false);
                    }
                    else
                    {
                        if(changeStatus.equals("Y")) {
                            // Once the password has changed, a null biometric key tag is stored
                            // for this context.
                            BiometricKeyTagStore.saveBiometricKeyTag(ChangePassword.this, null);
                            Toast.makeText(ChangePassword.this, "Password has been changed successfully!", Toast.LENGTH_SHORT).show();

                            SweetAlertDialog alert = new SweetAlertDialog(ChangePassword.this, SweetAlertDialog.SUCCESS_TYPE);
                            alert.setTitleText("Success");
                            alert.setContentText("Password has been changed successfully!");
                            // Continue is the only button on this non-cancelable dialog, and it
                            // starts LogoutTask, so a successful change continues into a logout
                            // request.
                            alert.setConfirmButton("Continue", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    alert.dismiss();
                                    new Thread(new LogoutTask()).start();
                                }
                            });
                            alert.setCancelable(false); //alert not cancelable
                            alert.show();

                        } else {
                            hideProgress();
                            // These three reason codes clear the session and send the user to the
                            // login screen, showing the WARNING text as a toast. Any other reason
                            // keeps the screen, shows the warning and clears all three fields for
                            // another try.
                            if (changeReason.equals("C0007") || changeReason.equals("C0006") || changeReason.equals("C0001")) {
                                session.clearAll();
                                session.resetAll();
                                Toast.makeText(getBaseContext(), changeWarning, Toast.LENGTH_LONG).show();

                                Bundle b = new Bundle();
                                b.putString("loginModule", "01");
                                Intent intent = new Intent(getBaseContext(), EBLSKYActivity.class);
                                intent.putExtras(b);
                                startActivity(intent);
                                finish();
                            } else {
                                dialogHelper.showAlert(ChangePassword.this, "Attention!", changeWarning, false);
                                currentPasswordField.setText("");
                                newPasswordField.setText("");
                                confirmPasswordField.setText("");
                            }
                        }
                    }
                }
            });
        }
    }
}
