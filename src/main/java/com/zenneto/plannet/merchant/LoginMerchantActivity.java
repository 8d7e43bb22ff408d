/*
 * Signs a merchant in and opens the dashboard on success. The login button first checks
 * connectivity and that both fields are filled, then starts a LoginRequest on a background thread.
 * LoginRequest posts the form fields, the stored identifier and the AppConfig codes to the
 * merchant login endpoint, and parses the reply as JSON. On success it saves the merchant's id,
 * account number, name, address and category in PreferenceStore, where the dashboard reads them.
 * The worker hands its outcome to the UI through the fields errorState, successFlag and
 * serverMessage, and every dialog or navigation step is posted to the main-thread Handler.
 */
package com.zenneto.plannet.merchant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenneto.plannet.R;

import app.config.AppConfig;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import crypto.CryptoHelper;
import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginMerchantActivity extends Activity {
    // Widget
    EditText usernameField, passwordField;
    Button loginButton;
    TextView forgotPasswordView;
    // Objects
    PreferenceStore session;
    DialogHelper dialogs        = new DialogHelper();
    NetworkChecker network      = new NetworkChecker(this);
    /**
     * Built while the activity is constructed on the main thread, so runnables that LoginRequest
     * posts here run on the UI thread.
     */
    private final Handler handler = new Handler();
    CryptoHelper appState       = new CryptoHelper();
    // Multi Thread
    HttpClient http             = new HttpClient();
    /**
     * LoginRequest sets this to "Exception" when any network, read or JSON step throws, and resets
     * it to empty once the try block completes.
     */
    String errorState           = "";
    // Network Request
    InputStream response;
    String responseText, successFlag;
    String serverMessage, loginUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_merchant_login);
        // App Data Store
        session = new PreferenceStore(this);
        // Retrieve Id by widget
        usernameField = findViewById(R.id.username);
        passwordField = findViewById(R.id.password);
        loginButton = findViewById(R.id.ebl_button);
        forgotPasswordView = findViewById(R.id.forgotButton);

        loginUrl      = AppConfig.baseUrl + "api_merchant_accounts/login";

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!network.isOnline()) {
                    dialogs.show(LoginMerchantActivity.this, "Internet Connection Error", "Please connect to Internet", false);
                } else if (!usernameField.getText().toString().equals("") && !passwordField.getText().toString().equals("")) {
                    // Reached only when online and both fields are non-empty; an empty field makes
                    // the click do nothing. The request runs off the main thread because the POST
                    // blocks.
                    new Thread(new LoginRequest()).start();
                }
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogs.show(LoginMerchantActivity.this, "Attention!", "Please contact with Acme Financial for reset password", false);
            }
        });
    }


    /************* Merchant Login Request ***************/
    private class LoginRequest implements Runnable {
        LoginRequest() {}
        public void run()  {
            handler.post(new Runnable() {
                public void run() {
                    // buttonAction is "0" while the request is in flight and "1" once its result
                    // is handled. Both writes go through the same handler, so they run in posting
                    // order.
                    session.put("buttonAction", "0");
                }
            });
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>(20);
                // The username is trimmed, but the password is sent exactly as typed, so
                // surrounding spaces are part of it.
                params.add(new BasicNameValuePair("username", usernameField.getText().toString().trim()));
                params.add(new BasicNameValuePair("password", passwordField.getText().toString()));
                // imei_no and identifier both carry the same stored identifier value.
                params.add(new BasicNameValuePair("imei_no", session.get("identifier")));
                params.add(new BasicNameValuePair("v_code", AppConfig.vCode));
                params.add(new BasicNameValuePair("identifier", session.get("identifier")));
                params.add(new BasicNameValuePair("g_code", AppConfig.gCode));
                java.net.URL loginURL = new URL(loginUrl);
                response = http.post(getBaseContext(), loginURL, params);
                Log.e("Input Stream", response.toString());

                // The whole body is decoded as ISO-8859-1 and its lines are joined without
                // separators before JSON parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                response.close();
                responseText = sb.toString();
                Log.e("get from server: ", responseText);

                JSONObject jsonObj = new JSONObject(responseText);
                // Only the exact text "true" counts as a login. Any other value, such as "false"
                // or "1", takes the message branch.
                successFlag = jsonObj.getString("success");
                if(successFlag.equals("true")) {
                    // A missing data object or any missing merchant field throws, so the user sees
                    // the generic error and nothing further is stored.
                    JSONObject dataObj = jsonObj.getJSONObject("data");
                    session.put("merchantId", dataObj.getString("merchantId"));
                    session.put("merchantAccountNo", dataObj.getString("merchantAccountNo"));
                    session.put("merchantName", dataObj.getString("merchantName"));
                    session.put("merchantAddress", dataObj.getString("merchantAddress"));
                    session.put("merchantCategory", dataObj.getString("merchantCategory"));
                } else {
                    // A failure reply without "msg" also throws and ends in the generic error
                    // dialog.
                    serverMessage = jsonObj.getString("msg");
                }
                errorState = "";
            } catch(Exception e) {
                errorState = "Exception";
            }

            handler.post(new Runnable() {
                public void run() {
                    session.put("buttonAction", "1");
                    if(errorState.equals("Exception")) {
                        dialogs.show(LoginMerchantActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage),false);
                    } else {
                        // successFlag is set whenever errorState is empty, because reaching the
                        // reset in the try block means the "success" read has already run.
                        if (successFlag.equals("true")) {
                            Intent goToDashboard = new Intent(LoginMerchantActivity.this, MerchantDashboardActivity.class);
                            // The login screen is not finished, so it stays beneath the dashboard
                            // on the back stack.
                            startActivity(goToDashboard);
                        } else {
                            dialogs.show(LoginMerchantActivity.this, "Attention!", serverMessage, false);
                        }
                    }
                }
            });
        }
    }
}
