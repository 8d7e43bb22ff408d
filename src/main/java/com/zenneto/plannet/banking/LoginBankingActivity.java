/*
 * Runs the banking login screen. It wires up the form and the side navigation, then logs in over
 * the network in two steps on background threads. Tapping login validates the fields and starts
 * KeyExchangeTask, which sends a Diffie-Hellman public value under the static AppConfig key and
 * stores both sides' values in PreferenceStore. On success its UI callback starts
 * LoginRequestTask. That task sends the credentials, fills preferences and AppState from the
 * reply, and routes to the next screen. Worker threads return results through the main-thread
 * Handler and shared fields such as errorState, while the "buttonAction" preference marks a
 * request in flight.
 */
package com.zenneto.plannet.banking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import crypto.CryptoHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.PushNotificationActivity;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.banking.LimitPackageActivity;
import com.zenneto.plannet.banking.fundtransfer.FundTransferActivity;
import com.zenneto.plannet.banking.register.RegisterChannelActivity;
import com.zenneto.plannet.banking.register.RegisterTermAndConditionActivity;
import com.zenneto.plannet.firebasePushNotification.PushNotificationPreferences;
import com.zenneto.plannet.offline.googlemap.LocateMapEBL;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.config.AppConfig;

import crypto.KeyExchange;

import session.AccountInfo;
import session.AccountItem;
import session.DeviceCodeHelper;
import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network work here runs on plain threads. Every view change those threads need is posted through
 * handler, because views may only be touched on the UI thread.
 */
public class LoginBankingActivity extends Activity {

    private EditText usernameField;
    private EditText passwordField;
    /**
     * progressBar and holderLayout are toggled as a pair by showProgress and hideProgress, so one
     * of them is visible at a time.
     */
    private ProgressBar progressBar;
    private RelativeLayout holderLayout;

    /**
     * Raw text and stream of the latest response, shared by both tasks. Each task overwrites them
     * before reading, so their values belong only to the most recent request.
     */
    String responseBody;
    InputStream responseStream;

    // helper variables
    HttpClient httpClient;
    /**
     * Used twice: KeyExchangeTask computes the device public value with it, and LoginRequestTask
     * computes the shared secret. Both calls use the same AppConfig.dhPrime.
     */
    KeyExchange dhHelper;
    CryptoHelper cryptoHelper;
    NetworkChecker networkChecker;
    DeviceCodeHelper deviceCodeHelper;
    /**
     * Holds values that cross from one task to the next: the stored identifier sent with each
     * request, "dh_a_value" and "dh_b_value", the "buttonAction" busy flag, and the profile data
     * saved after a successful login.
     */
    PreferenceStore prefStore;

    private int retryDelayMs = 500;
    /**
     * Created while the activity is built on the main thread, so runnables the worker threads post
     * to it run on the UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * AppState singleton. It keeps the remembered user ID as its message and receives the profile
     * and account items parsed from a successful login.
     */
    private AppState sessionManager;

    /**
     * Starts empty and is set from generalInfo. It is compared with "1" during routing and
     * forwarded as-is when loginModule is "06".
     */
    String isSecurityQuestionReset="";
    /**
     * Starts as an empty list but is replaced in initViews by the list AppState returns.
     */
    ArrayList<AccountInfo> userProfiles = new ArrayList<>();
    DialogHelper dialogHelper = new DialogHelper();

    public int retryCount = 0;

    /**
     * Overwritten in initViews by the "loginModule" intent extra, which may be null. The routing
     * after login treats null like "01" and also knows "02", "05" and "06".
     */
    public String loginModule = "01";  // 01:Default 03:FundTransfer 04:PushNotification


    String userName;
    String password;
    String gCode;
    String devExKey;
    String token;
    String serverExKey;
    String dhSharedKey;
    String reason;
    String warning;
    String warningMessage;
    String sessionTimeout;
    String loginSuccess;
    String otpUrl;
    JSONObject statusJson = null;
    /**
     * Key exchange result, taken from the last row of the keyExchange array. "Y" lets the login
     * request start.
     */
    String isSuccess;
    /**
     * Written by a worker thread and read in the UI runnable that thread posts afterwards. An
     * empty string means the request finished without exception; otherwise it names the caught
     * exception type, which picks the dialog text.
     */
    String errorState = "";
    /**
     * Parsed from generalInfo.appsGroupId. A value of zero or less sends the user to
     * LimitPackageActivity instead of the requested module.
     */
    int appsGroupId;
    /**
     * "1" shows the password-change prompt and "2" only adds a warning toast. The value is also
     * passed on to ChangePassword when loginModule is "05".
     */
    String expiry = null;
    String passwordChangeTms;
    String isReset;
    String loginUrl;
    String pendingMessageValue = null;
    String keyExchangeUrl;
    /**
     * newDeviceActivation is "1" when the login reply asks for device activation, which leads to
     * the add-device prompt. newDevice is "1" when the key exchange reports a new device, which
     * changes how LoginRequestTask encrypts and decrypts. Both are fields, so they keep their
     * values across attempts on this screen until a reply overwrites them.
     */
    String newDeviceActivation = "0";
    String newDevice = "0";
    /**
     * These three are set only from a login row carrying NEW_DEVICE_ACTIVATION. If any of them
     * equals "1", the add-device prompt is offered and all three go to NewDeviceChannelActivity.
     */
    String cfId = "0";
    String clientId = "0";
    String prepaidId = "0";
    /**
     * Read back from SharedPreferences right after saveSessionTime stores the value that came in
     * appsSettings.
     */
    String savedSessionTime;
    /**
     * Push token read during setup. In this class it is only passed on to the add-device screen.
     */
    String firebaseRegid;

    RelativeLayout mainLayout;
    Button branchesButton;
    TextView callButton, registerButton, forgotButton;
    CheckBox saveIdCheckBox;
    Animation slideAnimation;
    ImageView closeButton, backButton;


    /**
     * Checks only that the fields read at tap time are not empty, and reports the first missing
     * one in a toast, so an empty user name hides a missing password. It relies on userName and
     * password being set just before the call, as the login button handler does.
     */
    private Boolean validateInput() {
        Boolean isInputValid = true;
        if (userName.length() <= 0) {
            isInputValid = false;
            Toast.makeText(getBaseContext(), "User name is required", Toast.LENGTH_SHORT).show();
        } else if (password.length() <= 0) {
            isInputValid = false;
            Toast.makeText(getBaseContext(), "Password is required", Toast.LENGTH_SHORT).show();
        }
        return isInputValid;
    }

    /**
     * Reads "sessionTime" from the private preferences file named after this class's simple name,
     * the same file saveSessionTime writes. A missing key gives the empty string.
     */
    @SuppressLint("NewApi")
    private String getSavedSessionTime() {
        SharedPreferences settings = getBaseContext().getSharedPreferences(LoginBankingActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        String savedSessionTime = settings.getString("sessionTime", "");
        Log.e("sessionTime", savedSessionTime);
        if (savedSessionTime.isEmpty()) {
            Log.i("TAG ", "sessionTime not found.");
            return "";
        }
        return savedSessionTime;
    }

    /**
     * Stores the server's session time under "sessionTime". commit() writes synchronously, so the
     * getSavedSessionTime call that follows it in the login callback reads the new value.
     */
    private void saveSessionTime(String sessionTimeVal){

        SharedPreferences prefs = this.getSharedPreferences(LoginBankingActivity.class.getSimpleName(),Context.MODE_PRIVATE);
        Log.i("sessionTime","Saving SessionTime on app version " );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sessionTime", sessionTimeVal);
        editor.commit();
    }

    /**
     * Attaches the secondary navigation handlers. It must run after initViews, which looks up
     * every view used here.
     */
    public void bindClickListeners(){

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(),"Currently not available",Toast.LENGTH_LONG).show();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), RegisterTermAndConditionActivity.class);
                startActivity(intent);
            }
        });

        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), RegisterChannelActivity.class);
                // The channel screen is opened with "registerOrForgot" set to "forgot"; the
                // register link opens the terms screen instead.
                intent.putExtra("registerOrForgot","forgot");
                startActivity(intent);
            }
        });

        branchesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            /*== Intent for branches map*/
                Intent intentMap = new Intent(getApplicationContext(),LocateMapEBL.class);
                startActivity(intentMap);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buttonAction is "0" only while a request is in flight. Leaving is refused only
                // when a request is in flight and the network is up, so an offline user can leave.
                // Same rule as onBackPressed.
                if (!prefStore.get("buttonAction").equals("1") && networkChecker.isOnline()) {
                    Toast.makeText(getApplicationContext(),"Please wait while content is loading", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), EBLSKYActivity.class);
                    // NEW_TASK with CLEAR_TASK clears the current task before the home activity
                    // starts, and finish() closes this screen, so nothing of the login stack stays
                    // underneath.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                    finish();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back icon, this opens the home activity without clearing the task or
                // finishing this screen, and it ignores the busy flag.
                Intent intent = new Intent(getApplicationContext(),EBLSKYActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The save-ID checkbox is shown, sliding in, while the user name field has focus. Losing focus
     * or tapping the main layout hides it again. It uses slideAnimation, so initViews must have
     * run first.
     */
    public void setupFocusListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveIdCheckBox.clearAnimation();
                saveIdCheckBox.setVisibility(View.INVISIBLE);

            }
        };

        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                CheckBox compLeft = saveIdCheckBox;
                if (hasFocus) {
                    compLeft.setVisibility(View.VISIBLE);
                    saveIdCheckBox.startAnimation(slideAnimation);
                } else {
                    compLeft.clearAnimation();
                    saveIdCheckBox.setVisibility(View.INVISIBLE);

                }
            }
        };
        usernameField.setOnFocusChangeListener(focusListener);
        mainLayout.setOnClickListener(clickListener);
    }

    /**
     * Creates the helpers, builds the three endpoint URLs from AppConfig.baseUrl and looks up the
     * views. onCreate calls it after setContentView, since findViewById needs the inflated layout,
     * and before the setup methods that read these fields.
     */
    @SuppressLint("NewApi")
    public void initViews() {
        httpClient = new HttpClient();
        prefStore = new PreferenceStore(this);
        // Marks the screen idle ("1") from the start, so back navigation works before any request
        // is made.
        prefStore.put("buttonAction", "1");  // behave like a button flag
        cryptoHelper = new CryptoHelper();
        dhHelper = new KeyExchange();
        deviceCodeHelper = new DeviceCodeHelper(this);
        firebaseRegid = PushNotificationPreferences.getToken(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        holderLayout = (RelativeLayout) findViewById(R.id.relativeHolderLayout);
        loginUrl = AppConfig.baseUrl + "login/userLogin";
        otpUrl = AppConfig.baseUrl + "login/get_device_activation_otp";
        keyExchangeUrl = AppConfig.baseUrl + "api_key_exchange/keyExchange";
        networkChecker = new NetworkChecker(this);
        sessionManager = AppState.getInstance();
        userProfiles = sessionManager.getAccountList();

        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        usernameField = (EditText) findViewById(R.id.username);
        passwordField = (EditText) findViewById(R.id.password);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        saveIdCheckBox= (CheckBox) findViewById(R.id.saveid);
        // Stays hidden until the user name field gains focus; see setupFocusListeners.
        saveIdCheckBox.setVisibility(View.INVISIBLE);
        registerButton= (TextView) findViewById(R.id.registerButton);
        forgotButton= (TextView) findViewById(R.id.forgotButton);
        callButton=(TextView) findViewById(R.id.callButton);
        branchesButton = (Button) findViewById(R.id.branches);
        backButton = (ImageView) findViewById(R.id.back);
        closeButton = (ImageView) findViewById(R.id.close);

        // A user ID remembered through the save-ID checkbox is stored as the AppState message and
        // filled in here.
        if (!sessionManager.getMessage().isEmpty())  {
            String userMessage=sessionManager.getMessage();
            usernameField.setText(userMessage);
        }
        usernameField.setCursorVisible(true);
        slideAnimation=AnimationUtils.loadAnimation(this,R.anim.right_to_left);

        usernameField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usernameField.setCursorVisible(true);
            }
        });

        // get login module from extras
        loginModule = getIntent().getStringExtra("loginModule");

        // Read once during setup, then sent as g_code in the login request and passed to the
        // add-device screen.
        gCode = deviceCodeHelper.getGCode();
    }

    /**
     * Shows the form and wires the login button. This button is the only way into the network
     * flow, because LoginRequestTask is started only from KeyExchangeTask's callback.
     */
    public void setupLoginButton() {
        final Button login_btn = (Button) findViewById(R.id.ebl_button);
        login_btn.setVisibility(View.VISIBLE);
        passwordField.setVisibility(View.VISIBLE);
        usernameField.setVisibility(View.VISIBLE);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With save-ID checked, the typed user name replaces the remembered one in
                // AppState. initViews fills it into the field the next time the screen opens.
                if (saveIdCheckBox.isChecked()){
                    sessionManager.clearMessage();
                    userName = usernameField.getText().toString();
                    sessionManager.setMessage(userName);
                }

                // Both values are re-read here, after the save-ID step, so validateInput sees what
                // the user typed at this tap.
                userName = usernameField.getText().toString();
                password = passwordField.getText().toString();

                // Connectivity is checked before validation, so an offline user sees the
                // connection dialog even when the fields are empty.
                if (!networkChecker.isOnline()) {
                    dialogHelper.showDialog(LoginBankingActivity.this, "Internet Connection Error", "Please connect to Internet", Boolean.FALSE);
                } else if (validateInput()) {
                    // The key exchange runs off the UI thread and starts the login request itself
                    // when it succeeds.
                    new Thread(new KeyExchangeTask()).start();
                } else {
                    // validateInput has already named the missing field; this adds a second,
                    // generic toast.
                    Toast.makeText(getBaseContext(), "Please Try again.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * this is the interface for progress bar update in results
     */
    public void showProgress() {
        // Hides the form area while a request runs; hideProgress reverses it.
        holderLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

     @Override
     @SuppressLint("InlinedApi")
    public void onBackPressed() {
         // Same rule as the back icon in bindClickListeners: it refuses while a request is in
         // flight and online. Otherwise it clears the task, opens the home activity with "EXIT"
         // set and finishes.
         if (!prefStore.get("buttonAction").equals("1")&& networkChecker.isOnline()) {
             Toast.makeText(getApplicationContext(),"Please wait while content is loading", Toast.LENGTH_LONG).show();
         } else {
             Intent intent = new Intent(getApplicationContext(), EBLSKYActivity.class);
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                     | Intent.FLAG_ACTIVITY_CLEAR_TOP
                     | Intent.FLAG_ACTIVITY_CLEAR_TASK);
             intent.putExtra("EXIT", true);
             startActivity(intent);
             finish();
         }
     }

    /**
     * Generate a DH(Diffie-Hellman) public value
     * exchange keys with the server
     */
    private class KeyExchangeTask implements Runnable {

        /**
         * Runs on a worker thread. It posts the busy state, sends the device public value, parses
         * the server reply into shared fields, then posts a runnable that decides whether
         * LoginRequestTask starts.
         */
        @Override
        public void run() {

            // set the progress bar to on, show loading and disable the button
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                    // Marks a request in flight, which blocks back navigation until the closing
                    // runnable resets it.
                    prefStore.put("buttonAction", "0");
                }
            });

            SecureRandom r = new SecureRandom();
            // nextInt(99) yields 0 to 98, so the private value lies between 11 and 109; for
            // example 40 becomes "51". It is stored as "dh_a_value" because LoginRequestTask needs
            // it again to derive the shared key.
            String chosenRandomNum = String.valueOf(r.nextInt(99) + 11);
            prefStore.put("dh_a_value", chosenRandomNum);
            // Public value built from the AppConfig prime, base "5" and the private value. The
            // server's counterpart returns as SERVEREXKEY.
            devExKey = dhHelper.generatePublicValue(AppConfig.dhPrime, "5", chosenRandomNum);

            try {
                // The fields are collected in plain form and then wrapped, so the server receives
                // only post_data and iv_out. imei_no and identifier both carry the stored
                // "identifier" preference.
                List<NameValuePair> post = new ArrayList<>(20);
                post.add(new BasicNameValuePair("dev_ex_key", devExKey));
                post.add(new BasicNameValuePair("ebl_sky_id", usernameField.getText().toString()));
                post.add(new BasicNameValuePair("imei_no", prefStore.get("identifier")));
                post.add(new BasicNameValuePair("v_code", AppConfig.versionCode));
                post.add(new BasicNameValuePair("identifier", prefStore.get("identifier")));

                List<NameValuePair> newPost = new ArrayList<>(20);

                // iv parameter for encrypt
                IvParameterSpec iv = cryptoHelper.generateIvSpec();
                String ivKey = cryptoHelper.generateIvString();

                // encrypt the post data
                String encPost = cryptoHelper.encryptPostData(post, AppConfig.encryptionKey, iv);
                newPost.add(new BasicNameValuePair("post_data", encPost));
                newPost.add(new BasicNameValuePair("iv_out", ivKey));

                Log.e("POST DATA", newPost.toString());

                URL url = new URL(keyExchangeUrl);
                Log.d("url_test", "my url: " + keyExchangeUrl);
                responseStream = httpClient.sendRequest(getBaseContext(), url, newPost);
                Log.e("Input Stream", responseStream.toString());

                // Convert response to string using String Builder
                BufferedReader bReader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sBuilder = new StringBuilder();

                String line;
                while ((line = bReader.readLine()) != null)
                    sBuilder.append(line);

                responseStream.close();
                responseBody = sBuilder.toString();

                Log.e("get from server: ", responseBody);
                // The outer JSON holds the ciphertext under "response" and its IV under "iv". A
                // missing key throws JSONException, which the catch below turns into the generic
                // error.
                JSONObject json = new JSONObject(responseBody);
                String response = json.getString("response");
                String ivOut = json.getString("iv");

                // transform from string to IvParameterSpec
                IvParameterSpec ivParamSpec = cryptoHelper.parseIv(ivOut);
                // decrypt the response
                String decryptedResponse = cryptoHelper.decryptResponse(response, AppConfig.encryptionKey, ivParamSpec);

                Log.e("get from server: ", decryptedResponse);
                JSONObject json_Decrypted_Response = new JSONObject(decryptedResponse);
                // The decrypted body must contain a "keyExchange" array. An empty array leaves
                // isSuccess, serverExKey and reason as they were.
                JSONArray json_Array = json_Decrypted_Response.getJSONArray("keyExchange");

                // Each row overwrites the shared fields, so when there are several rows the last
                // one decides the outcome.
                for (int i = 0; i < json_Array.length(); i++) {
                    JSONObject row = json_Array.getJSONObject(i);
                    isSuccess = row.getString("ISSUCCESS");
                    Log.e("isSuccess", isSuccess);

                    // Only a success row supplies the server public value, stored as "dh_b_value"
                    // for LoginRequestTask, and it resets newDevice to "0".
                    if (isSuccess.equals("Y")) {
                        serverExKey = row.getString("SERVEREXKEY");
                        prefStore.put("dh_b_value", serverExKey);
                        newDevice = "0"; // not new device
                    } else {
                        // A failing row with NEW_DEVICE "1" still lets the login continue on the
                        // new-device path. Without that key, newDevice keeps the value it already
                        // had, "0" at first.
                        if (row.has("NEW_DEVICE")) {
                            newDevice = row.getString("NEW_DEVICE");   // new device for the user
                        }
                        reason = row.getString("REASON");
                        warning = row.getString("WARNING");

                        Log.e("reason", reason);
                    }


                }
                // Reached only when sending and parsing finished without exception.
                errorState = "";
            } catch (Exception e) {
                // Any failure, whether network, JSON or decryption, ends in the same generic error
                // dialog.
                errorState = "Exception";
            }

            // dismiss the progress bar, enable the button and show the dialog with exception message
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Clears the busy flag. LoginRequestTask posts it back to "0" as it begins.
                    prefStore.put("buttonAction", "1");

                    // There are three outcomes. An exception shows the generic error. Success, or
                    // a failure flagged as a new device, starts LoginRequestTask with the progress
                    // bar still showing. Any other failure hides the progress bar and shows the
                    // server's warning.
                    if (errorState.equals("Exception")) {
                        hideProgress();
                        dialogHelper.showDialog(LoginBankingActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);

                    } else if (isSuccess.equals("Y") || (isSuccess.equals("N") && newDevice.equals("1"))) {

                        // start login task
                        new Thread(new LoginRequestTask()).start();
                    } else {
                        hideProgress();
                        // Reason "V0001" shows the warning in a non-cancelable dialog with web
                        // links made clickable. Its Done button opens a fresh login screen with
                        // loginModule "01".
                        if (reason.equals("V0001")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginBankingActivity.this);

                            SpannableString s = new SpannableString(warning);
                            Linkify.addLinks(s, Linkify.WEB_URLS);

                            builder.setTitle("Attention!");
                            builder.setMessage(s).setCancelable(false).setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("loginModule", "01");
                                    Intent intent = new Intent(getBaseContext(), LoginBankingActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            // Other failure reasons show the warning text in a plain dialog.
                            dialogHelper.showDialog(LoginBankingActivity.this, "Attention!", warning, Boolean.FALSE);
                        }
                    }
                }
            });
        }
    }

    /*====================================
     * Login User on the server
     *
     * If a new device is reported, the
     * response is decrypted with the static
     * key instead of the DH shared key.
     ====================================*/
    private class LoginRequestTask implements Runnable {
        /**
         * Worker-thread login. It always sends an outer payload encrypted with the static key, and
         * for a known device also an inner payload encrypted with the Diffie-Hellman shared key.
         * It then parses the decrypted reply into preferences and AppState and posts the result
         * handling and navigation to the UI thread.
         */
        @Override
        public void run() {
            // disable the button as request is sent
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Sets the busy flag again; the key exchange callback cleared it just before
                    // starting this task.
                    prefStore.put("buttonAction", "0");
                }
            });

            try {
                // Outer payload, sent in every case under the static key. It carries the user ID
                // and the stored identifier.
                List<NameValuePair> postOut = new ArrayList<>(20);
                postOut.add(new BasicNameValuePair("ebl_sky_id_out", usernameField.getText().toString()));
                postOut.add(new BasicNameValuePair("imei_no_out", prefStore.get("identifier")));

                // Inner payload with the password, gCode and os_code "01". It is sent only when
                // newDevice is not "1".
                List<NameValuePair> post = new ArrayList<>(20);
                post.add(new BasicNameValuePair("ebl_sky_id", usernameField.getText().toString()));
                post.add(new BasicNameValuePair("password", passwordField.getText().toString()));
                post.add(new BasicNameValuePair("imei_no", prefStore.get("identifier")));
                post.add(new BasicNameValuePair("g_code", gCode));
                post.add(new BasicNameValuePair("os_code", "01"));
                post.add(new BasicNameValuePair("identifier", prefStore.get("identifier")));

                // A new device has no shared key to use, so the password goes into the outer
                // payload together with new_device "1", and the inner payload is left out.
                if (newDevice.equals("1")) {
                    postOut.add(new BasicNameValuePair("password", passwordField.getText().toString()));
                    postOut.add(new BasicNameValuePair("new_device", "1"));
                }

                // The form that is actually posted: post_data_out and iv_out in every case, plus
                // post_data_in and iv_in for a known device.
                List<NameValuePair> newPost = new ArrayList<>(20);

                // iv parameter for encrypt
                IvParameterSpec ivOut = cryptoHelper.generateIvSpec();
                String ivKeyOut = cryptoHelper.generateIvString();
                // encrypt the postOut data
                String encPostOut = cryptoHelper.encryptPayload(postOut, AppConfig.encryptionKey, ivOut);
                newPost.add(new BasicNameValuePair("post_data_out", encPostOut));
                newPost.add(new BasicNameValuePair("iv_out", ivKeyOut));

                if (!newDevice.equals("1")) {
                    // iv parameter for encrypt
                    IvParameterSpec iv = cryptoHelper.generateIvSpec();
                    String ivKey = cryptoHelper.generateIvString();

                    // Both values come from the exchange that just ran: "dh_a_value" was stored by
                    // this device and "dh_b_value" came from SERVEREXKEY.
                    String devKey = prefStore.get("dh_a_value");
                    String serverKey = prefStore.get("dh_b_value");
                    // Kept in a field because the reply below is decrypted with the same key.
                    dhSharedKey = dhHelper.computeSharedSecret(AppConfig.dhPrime, serverKey, devKey);

                    // encrypt the post data
                    String encPost = cryptoHelper.encryptPayload(post, dhSharedKey, iv);
                    Log.e("encIn,,,,,,," ,encPost);
                    newPost.add(new BasicNameValuePair("post_data_in", encPost));
                    newPost.add(new BasicNameValuePair("iv_in", ivKey));

                    Log.e("postData,,,,,,," ,newPost.toString());
                }

                URL url = new URL(loginUrl);
                responseStream = httpClient.sendRequest(getBaseContext(), url, newPost);

                // Convert response to string using String Builder
                BufferedReader bReader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sBuilder = new StringBuilder();

                String line;
                while ((line = bReader.readLine()) != null)
                    sBuilder.append(line);

                responseStream.close();
                responseBody = sBuilder.toString();

                Log.e("get from server: ", responseBody);
                JSONObject json = new JSONObject(responseBody);
                String response = json.getString("response");
                String ivOut2 = json.getString("iv");

                // transform from string to IvParameterSpec
                IvParameterSpec ivParamSpec = cryptoHelper.parseIv(ivOut2);

                // decrypt the response
                if (newDevice.equals("1"))
                    dhSharedKey = AppConfig.encryptionKey;
                // On the new-device path dhSharedKey is first set to the static key, matching how
                // the request was encrypted. Otherwise the shared key computed for the request is
                // reused.
                String decryptedResponse = cryptoHelper.decryptPayload(response, dhSharedKey, ivParamSpec);

                JSONObject json_Decrypted_Response = new JSONObject(decryptedResponse);
                // The decrypted body must contain an "ebl365" array. Its rows are processed in
                // order and each overwrites the shared fields, so the last row's status drives the
                // UI.
                JSONArray json_Array = json_Decrypted_Response.getJSONArray("ebl365");

                for (int i = 0; i < json_Array.length(); i++) {

                    JSONObject row = json_Array.getJSONObject(i);

                    loginSuccess = row.getString("ISSUCCESS");

                    // When NEW_DEVICE_ACTIVATION is present, it brings the three flags that decide
                    // whether the add-device prompt is offered. The full profile is read only when
                    // login succeeded and activation is not required.
                    if (row.has("NEW_DEVICE_ACTIVATION")) {
                        newDeviceActivation = row.getString("NEW_DEVICE_ACTIVATION");
                        cfId = row.getString("cfId");
                        clientId = row.getString("clientId");
                        prepaidId = row.getString("prepaidId");
                    }
                    if (loginSuccess.equals("Y") && !newDeviceActivation.equals("1")) {
                        // get data as on success
                        token = row.getString("TOKEN");
                        prefStore.put("token",token);
                        warningMessage = row.getString("warningMessage");

                        // get general user information
                        JSONObject gObj = (JSONObject) row.get("generalInfo");
                        String skyId = (String) gObj.get("skyId");
                        prefStore.put("sky_id", skyId);
                        String ebl365SkyId = (String) gObj.get("eblSkyId");

                        // These locals shadow the cfId, clientId and prepaidId fields, so the
                        // field values used by the add-device prompt are left untouched here.
                        String cfId = gObj.getString("cfId");
                        prefStore.put("cfId",cfId);
                        // An empty value or the literal "null" is stored as the string "null", so
                        // absence has one marker in preferences; the same rule follows for
                        // clientId, prepaidId and debitId.
                        if(prefStore.get("cfId").equals("null") || prefStore.get("cfId").equals("")){
                            prefStore.put("cfId","null");
                        }

                        String clientId = gObj.getString("clientId");
                        prefStore.put("clientId",clientId);
                        if(prefStore.get("clientId").equals("null") || prefStore.get("clientId").equals("")){
                            prefStore.put("clientId","null");
                        }

                        String prepaidId = gObj.getString("prepaidId");
                        prefStore.put("prepaidId",prepaidId);
                        if(prefStore.get("prepaidId").equals("null") || prefStore.get("prepaidId").equals("")){
                            prefStore.put("prepaidId","null");
                        }

                        String debitId = gObj.getString("debitId");
                        prefStore.put("debitId",debitId);
                        if(prefStore.get("debitId").equals("null") || prefStore.get("debitId").equals("")){
                            prefStore.put("debitId","null");
                        }
                        String userName = (String) gObj.get("userName");
                        String usereMail = (String) gObj.get("userEmail");
                        String userMobNo1 = (String) gObj.get("userMobNo1");
                        String userMobNo2 = (String) gObj.get("userMobNo2");
                        passwordChangeTms = (String) gObj.get("passwordChangeTms");
                        isReset = (String) gObj.get("isReset");
                        expiry = (String) gObj.get("expiry");
                        String appsGroupId2 = (String) gObj.get("appsGroupId");
                        // Integer.parseInt throws on a value that is not a number, and the generic
                        // catch turns that into the error dialog.
                        appsGroupId = Integer.parseInt(appsGroupId2);
                        String billingAddress = gObj.getString("billingAddress");

                        //  get securityQuestion
                        String securityQuestion = (String) gObj.get("securityQuestion");
                        String securityAnswer = (String) gObj.get("securityAnswer");
                        isSecurityQuestionReset = (String) gObj.get("isSecurityQuestionReset");
                        prefStore.put("securityQuestion", securityQuestion);
                        prefStore.put("securityAnswer", securityAnswer);

                        // AppState is reset before the profile is added, and the account items
                        // added next carry the same skyId.
                        sessionManager.resetAll();
                        sessionManager.addAccount(new AccountInfo(skyId, ebl365SkyId, cfId, userName, usereMail, userMobNo1, userMobNo2, passwordChangeTms, isReset, clientId, billingAddress));

                        // optJSONArray returns null when "accountInfo" is missing. The length call
                        // then throws, and the generic catch reports an error.
                        JSONArray te = row.optJSONArray("accountInfo");
                        if (te.length() > 0) {
                            for (int k = 0; k < te.length(); k++) {
                                JSONObject innerObject = te.getJSONObject(k);
                                String accNo = innerObject.getString("accNo");
                                String accTypeCode = innerObject.getString("accTypeCode");
                                String accName = innerObject.getString("accName");
                                String branchCode = innerObject.getString("branchCode");
                                String branchName = innerObject.getString("branchName");
                                String accCurrency = innerObject.getString("accCurrency");
                                String accId = innerObject.getString("accId");
                                String credit = innerObject.getString("credit");
                                String debit = innerObject.getString("debit");
                                String type = innerObject.getString("type");
                                sessionManager.addItem(new AccountItem(skyId, accNo, accTypeCode, accName, accCurrency, branchCode, branchName, accId, credit, debit, type));
                            }
                        }
                        JSONObject tq = (JSONObject) row.get("appsSettings");
                        // This value is persisted by saveSessionTime in the UI callback.
                        sessionTimeout = tq.getString("sessionTime");
                    } else if (loginSuccess.equals("N")) {
                        // get reason on failure
                        reason = row.getString("REASON");
                        warning = row.getString("WARNING");
                    }
                }
                errorState = "";

            } catch (ClientProtocolException e) {
                // ClientProtocolException is a subclass of IOException, so it has to be caught
                // first. Each type maps to its own dialog text.
                errorState = "ClientProtocolException";
            } catch (IOException e) {
                errorState = "IOException";
            } catch (Exception e) {
                errorState = "Exception";
            }

            // enable the button, hide the progress bar and show the exception message
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Progress is hidden for every outcome; the busy flag is cleared at the end of
                    // this runnable.
                    hideProgress();
                    if (errorState.equals("ClientProtocolException")) {
                        dialogHelper.showDialog(LoginBankingActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), Boolean.FALSE);
                    } else if (errorState.equals("Exception")) {
                        dialogHelper.showDialog(LoginBankingActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (errorState.equals("IOException")) {
                        dialogHelper.showDialog(LoginBankingActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), Boolean.FALSE);
                    } else if (!loginSuccess.equals("Y")) {
                        // Reached when no exception occurred but loginSuccess is not "Y"; warning
                        // holds the server's message.
                        dialogHelper.showDialog(LoginBankingActivity.this, "Login Error", warning, Boolean.FALSE);
                    } else {
                        // The session time is persisted before any navigation and read straight
                        // back into savedSessionTime.
                        saveSessionTime(sessionTimeout);
                        savedSessionTime = getSavedSessionTime();
                        // A login flagged for device activation skips the normal routing. The
                        // prompt appears only when cfId, clientId or prepaidId is "1"; otherwise
                        // the user is told to contact an admin.
                        if (newDeviceActivation.equals("1")) {
                            if (cfId.equals("1") || clientId.equals("1") || prepaidId.equals("1")) {
                                SweetAlertDialog pDialog = new SweetAlertDialog(LoginBankingActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Attention!")
                                        .setContentText("It seems like a new device. Do you want to add this device?")
                                        .setConfirmText("Add device")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                sDialog.dismiss();
                                                // Hands the add-device screen the user ID, gCode,
                                                // push token and the three flags, then closes this
                                                // screen.
                                                Intent intent = new Intent(LoginBankingActivity.this, NewDeviceChannelActivity.class);
                                                intent.putExtra("ebl_sky_id_out", usernameField.getText().toString());
                                                intent.putExtra("gCode",gCode);
                                                intent.putExtra("firebaseRegid",firebaseRegid);
                                                intent.putExtra("addNewDevicecfId",cfId);
                                                intent.putExtra("addNewDeviceclientId",clientId);
                                                intent.putExtra("addNewDeviceprepaidId",prepaidId);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                pDialog.setCancelText("Not now!");
                                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        sDialog.dismiss();
                                    }
                                })
                                        .show();
                                // new device
                            } else {
                                dialogHelper.showDialog(LoginBankingActivity.this, getString(R.string.errorHeaderio), "Please contact with system admin.", Boolean.FALSE);
                            }
                        } else {
                            // With expiry "1" the warning is shown and only a password change is
                            // offered. finish() runs right after show(), without waiting for the
                            // tap.
                            if (expiry.equals("1")) {
                                SweetAlertDialog pDialog = new SweetAlertDialog(LoginBankingActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Attention!")
                                        .setContentText("<p> Attention! -"+ warningMessage+"</p>")
                                        .setConfirmText("Change password")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("expiry", "1");
                                                bundle.putString("firstTime", "firstTime");
                                                Intent intent = new Intent(getBaseContext(), ChangePassword.class);
                                                intent.putExtras(bundle);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            }
                                        })
                                        ;
                                pDialog.show();
                                finish();
                            } else {
                                // Routing order: a first-time or reset password comes first, then
                                // a security-question reset, then a missing limit package
                                // (appsGroupId of zero or less), and only then the module named by
                                // loginModule.
                                if (passwordChangeTms.equals("0") || isReset.equals("1")) {
                                    Intent intent = new Intent(getBaseContext(), ChangePassword.class).putExtra("firstTime", "firstTime");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();

                                } else if(isSecurityQuestionReset.equals("1")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("isSecurityQuestionReset", "1");
                                    Intent intent = new Intent(getBaseContext(), ChangeSecurityQuestionActivity.class);
                                    intent.putExtras(bundle);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);

                                } else if(appsGroupId <= 0){
                                    Intent intent = new Intent(getBaseContext(), LimitPackageActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();

                                }else {
                                    // With expiry "2" the login still goes through, and the
                                    // warning appears as a toast.
                                    if (expiry.equals("2")) {
                                        Toast.makeText(getApplicationContext(), "Attention! - " + warningMessage, Toast.LENGTH_LONG).show();
                                    }

                                    // null (no extra) and "01" both go to the home activity. "02"
                                    // opens nothing, and a value not listed here also leaves this
                                    // screen open.
                                    if (loginModule == null || loginModule.equals("01")) {
                                        Intent intent = new Intent(getBaseContext(), EBLSKYActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();

                                    } else if (loginModule.equals("02")) {
                                    // no screen is opened for this module


                                    } else if (loginModule.equals("03")) {
                                        Intent intent = new Intent(getBaseContext(), FundTransferActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();

                                    } else if (loginModule.equals("04")) {
                                        Intent intent = new Intent(getBaseContext(), PushNotificationActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();

                                    } else if (loginModule.equals("05")) {
                                        // Module "05" passes the current expiry value on to
                                        // ChangePassword as a non-first-time change.
                                        Intent intent = new Intent(getBaseContext(), ChangePassword.class).putExtra("expiry", expiry).putExtra("firstTime", "notFirst");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else if (loginModule.equals("06")) {
                                        Intent intent = new Intent(getBaseContext(), ChangeSecurityQuestionActivity.class).putExtra("isSecurityQuestionReset", isSecurityQuestionReset);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                    // Runs after every outcome, which re-enables back navigation.
                    prefStore.put("buttonAction", "1");
                }
            });
        }
    }

    /**
     * The steps run in a fixed order. requestWindowFeature must come before setContentView, the
     * layout must be set before initViews looks up views, and initViews must run before the
     * listener setup methods that read its fields.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        startActivity(new Intent(this,EBLSKYActivity.class));
        setContentView(R.layout.activity_login);
        AppInitializer.initialize(this);

        initViews();
        setupFocusListeners();
        setupLoginButton();
        bindClickListeners();
    }

    /**
     * Handles request code 0 only. A grant needs no action; a refusal shows two toasts explaining
     * where to enable the phone permission. Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            "Phone permission was not granted.", Toast.LENGTH_LONG).show();
                    Toast.makeText(
                            getApplicationContext(),
                            "To enable Phone service feature,please go to Settings->Device->Apps->DEMO BANKING->Permissions.Then Enable Phone permissions.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
    /**
     * interface for hide progress bar in result
     */
    public void hideProgress() {
        // Reverses showProgress. Both task callbacks call it on the UI thread before showing a
        // dialog or moving on.
        progressBar.setVisibility(View.INVISIBLE);
        holderLayout.setVisibility(View.VISIBLE);
    }
}
