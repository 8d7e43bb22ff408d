/*
 * Verifies a one-time password typed on a new device and, if the server accepts it, sends the user
 * back to log in again. The launching intent supplies the OTP id, code and user id, and the submit
 * button starts VerifyOtpTask on a background thread when a connection exists. The task encrypts
 * the request fields with a fresh IV, posts them, decrypts the reply and reads each entry's
 * success flag, then posts the outcome to the main thread through mainHandler. A "buttonAction"
 * preference shared by the task and both back handlers is "0" while a request runs and "1"
 * otherwise, which blocks leaving the screen mid-request.
 */
package com.zenneto.plannet.banking.banking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import crypto.CryptoHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.R;
import com.zenneto.plannet.firebasePushNotification.PushNotificationPreferences;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;

import app.config.AppConfig;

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
import org.json.JSONObject;

public class NewDeviceOTPActivity extends Activity
{
    PreferenceStore preferences;
    NetworkChecker connectivity;
    CryptoHelper cipher;
    HttpClient httpHelper;
    InputStream responseStream;
    URL requestUrl = null;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    private Handler mainHandler = new Handler();
    EditText otpInput;
    /**
     * The status, message and error fields are written by the worker thread and read only inside
     * the runnable it posts afterwards.
     */
    String otpValue, otpId, eblSkyId, gCode, verifyUrl, requestError, verifyStatus, serverResponse, errorMessage;
    Button submitButton;
    private ScrollView scrollView;
    private ProgressBar progressBar;
    DialogHelper dialogHelper = new DialogHelper();



    public void setupSubmitListener()
    {
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A request thread is started only when connected; otherwise the user gets a toast
                // and nothing is sent.
                if (connectivity.isConnected())
                    new Thread(new NewDeviceOTPActivity.VerifyOtpTask()).start();

                else
                    Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void initViews()
    {
        preferences = new PreferenceStore(this);
        // Starts at "1" so the user can leave before any request has been made.
        preferences.putValue("buttonAction", "1");
        connectivity = new NetworkChecker(this);
        cipher = new CryptoHelper();
        httpHelper = new HttpClient();
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        otpId = getIntent().getStringExtra("otpId");
        otpValue = getIntent().getStringExtra("otpValue");
        gCode = getIntent().getStringExtra("gCode");
        eblSkyId = getIntent().getStringExtra("ebl_sky_id");
        // The verification endpoint is the configured base URL plus a fixed path.
        verifyUrl = AppConfig.baseUrl+"login/verify_device_activation_otp";
        scrollView = (ScrollView)findViewById(R.id.scrollView1);
        otpInput = (EditText)findViewById(R.id.otp);
        submitButton = (Button)findViewById(R.id.btnOTP);

        ImageView imageViewBack = (ImageView) findViewById(R.id.back);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving is allowed when idle ("1") or offline; during a request with a live
                // connection the value is "0", so a toast is shown instead.
                if(preferences.getValue("buttonAction").equals("1") || !connectivity.isConnected())
                    finish();
                else
                    Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // The system back key follows the same rule as the back icon.
        if(preferences.getValue("buttonAction").equals("1") || !connectivity.isConnected())
            finish();
        else
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_otp);
        // Runs before setupSubmitListener because the listener uses submitButton and connectivity,
        // which initViews assigns.
        initViews();
        setupSubmitListener();
    }

    private class VerifyOtpTask implements Runnable
    {
        VerifyOtpTask() {}

        public void run()
        {
            // run() executes on the worker thread, so view changes are posted to the UI thread;
            // setting "0" here blocks back navigation until the reply is handled.
            mainHandler.post(new Runnable()
            {
                public void run()
                {
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferences.putValue("buttonAction", "0");
                }
            });

            try
            {
                String gcmRegId = PushNotificationPreferences.getToken(NewDeviceOTPActivity.this);
                List<NameValuePair> postData = new ArrayList(20);
                postData.add(new BasicNameValuePair("ebl_sky_id_out", eblSkyId));
                // The device identifier is read from the same preference store that holds
                // buttonAction.
                postData.add(new BasicNameValuePair("imei_no_out", preferences.getValue("identifier")));
                postData.add(new BasicNameValuePair("g_code", gCode));
                postData.add(new BasicNameValuePair("otpId", otpId));
                postData.add(new BasicNameValuePair("otp", otpInput.getText().toString()));
                postData.add(new BasicNameValuePair("gcm_regid", gcmRegId));
                postData.add(new BasicNameValuePair("os_code", "1"));

                // The payload is sent encrypted, together with the IV used for it
                List<NameValuePair> requestValues  = new ArrayList(20);
                // A new IV is generated for each request, and its encoded form is what goes out as
                // iv_out.
                IvParameterSpec ivSpec =  cipher.generateIv();
                String ivString=cipher.getEncodedIv();
                String params = cipher.encryptParams(postData, AppConfig.key, ivSpec);
                requestValues.add(new BasicNameValuePair("post_data_out", params));
                requestValues.add(new BasicNameValuePair("iv_out", ivString));

                requestUrl = new URL(verifyUrl);
                responseStream = httpHelper.postRequest(getBaseContext(), requestUrl, requestValues);

                // ISO-8859-1 maps every byte to one character, so reading cannot fail on byte
                // values; readLine drops line breaks, so the lines are joined without them.
                BufferedReader responseScanner = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder stringBuilder = new StringBuilder();

                String line;
                while ((line = responseScanner.readLine()) != null)
                    stringBuilder.append(line);

                responseStream.close();

                serverResponse = stringBuilder.toString();
                Log.e("String successful", serverResponse);
                // The reply is a JSON wrapper whose "response" text is decrypted with the shared
                // key and the IV the server returned in "iv".
                JSONObject cryptObject = new JSONObject(serverResponse);
                String jsonData = cryptObject.getString("response");
                String jsonIv = cryptObject.getString("iv");
                IvParameterSpec ivSpecRes =  cipher.ivFromString(jsonIv);
                String response = cipher.decrypt(jsonData, AppConfig.key, ivSpecRes);

                JSONObject jsonObject = new JSONObject(response);
                JSONArray messageArray = jsonObject.getJSONArray("verify_device_activation_otp");

                // Each entry overwrites verifyStatus, so the last entry decides the outcome;
                // errorMessage is taken only from entries whose flag is not "Y".
                for (int i = 0; i < messageArray.length(); i++)
                {
                    JSONObject noteObject = messageArray.getJSONObject(i);
                    verifyStatus = noteObject.getString("ISSUCCESS");

                    if(!verifyStatus.equals("Y"))
                        errorMessage = noteObject.getString("msg");
                }

                // An empty string marks a completed exchange; any exception from the network,
                // decryption or JSON parsing lands in the catch and sets "Exception".
                requestError = "";
            }
            catch (Exception e)
            {
                requestError = "Exception";
            }

            // Posted whatever the try block's result, so the spinner is always hidden and
            // buttonAction restored.
            mainHandler.post(new Runnable()
            {
                public void run()
                {
                    progressBar.setVisibility(View.INVISIBLE);
                    preferences.putValue("buttonAction", "1");

                    // A failed exchange shows the generic error strings rather than a server
                    // message.
                    if(requestError.equals("Exception"))
                        dialogHelper.showDialog(NewDeviceOTPActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                    else
                    {
                        // Only the exact string "Y" counts as success; any other value shows the
                        // server's msg text.
                        if(verifyStatus.equals("Y"))
                        {
                            new SweetAlertDialog(NewDeviceOTPActivity.this, SweetAlertDialog.SUCCESS_TYPE).
                                    setTitleText("Success").setContentText("<p> Your device added successfully. Need to login again.</p>").setConfirmText("Confirm")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            Bundle bundle = new Bundle();
                                            // Tells EBLSKYActivity which login module to open;
                                            // finish() then removes this screen so back does not
                                            // return to the OTP form.
                                            bundle.putString("loginModule", "01");
                                            Intent eblOrLogin = new Intent(getBaseContext(), EBLSKYActivity.class);
                                            eblOrLogin.putExtras(bundle);
                                            startActivity(eblOrLogin);
                                            finish();
                                        }
                                    }).show();
                        }
                        else
                            dialogHelper.showDialog(NewDeviceOTPActivity.this, getString(R.string.errorHeader), errorMessage, Boolean.FALSE);
                    }
                    // The form is shown again in every outcome, so after an error the user can
                    // retype the code and resubmit.
                    scrollView.setVisibility(View.VISIBLE);

                }
            });
        }
    }
}
