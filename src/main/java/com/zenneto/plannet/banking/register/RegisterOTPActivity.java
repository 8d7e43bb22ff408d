/*
 * Runs an OTP entry screen for registration and password reset in two modes. With the
 * "extra_intent" extra set, it only hands the typed mobile code back to the caller as a result.
 * Otherwise it builds a parameter list, encrypts it with CryptoHelper and a fresh IV, and posts it
 * on a worker thread to one of four endpoints chosen by registerWith and registerOrForgot. It then
 * decrypts the reply and opens the next screen on success. The "buttonAction" preference ("0"
 * busy, "1" idle) is shared between the worker and both back handlers. Worker results reach the UI
 * thread through fields and a Handler.
 */
package com.zenneto.plannet.banking.register;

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
import android.widget.TextView;
import android.widget.Toast;

import crypto.CryptoHelper;

import com.zenneto.plannet.R;
import com.zenneto.plannet.firebasePushNotification.PushNotificationPreferences;
import com.zenneto.plannet.fingerPrint.BiometricKeyTagStore;

import app.config.AppConfig;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.core.ServerRequest;
import session.DeviceCodeHelper;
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
import org.json.JSONObject;

public class RegisterOTPActivity extends Activity {
    EditText otpInput, emailOtpInput;
    TextView mobileOtpText, emailOtpText;
    Button submitButton;
    DialogHelper dialogHelper;
    private ProgressBar progressBar;
    private ScrollView scrollView;
    URL endpointUrl = null;
    HttpClient httpClient;
    CryptoHelper cryptoHelper;
    NetworkChecker networkChecker;
    PreferenceStore sharedPrefs;
    private TextView resendOtpView;
    DeviceCodeHelper gCodeProvider;
    /**
     * Only eblSkyId starts as an empty string; the other fields stay null until the worker fills
     * them.
     */
    String resultStatus, errorMessage, responseJson, gCode, skyId, eblSkyId = "";
    /**
     * Set from the "extra_intent" extra; when true, none of the network helpers or endpoint URLs
     * are created.
     */
    boolean extraIntent;
    /**
     * Built from AppConfig.BASE_URL in initViews, and only when extraIntent is false.
     */
    String otpVerificationUrl, verifyPhoneOtpUrl, accountResetConfirmUrl, cardResetOtpVerifyUrl;
    InputStream responseStream;
    String registerWith, registerOrForgot, reference_number, expiry, cardNumber, raId;
    /**
     * Boxed value written by the worker and unboxed in verifyOtpTaskPostExecute, which reads it
     * only when resultStatus is not "Exception".
     */
    Boolean success;
    private AppState sessionManager;
    private Handler handler;
    private String otpId = "";
    private String otpChannel = "";

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, the
     * main thread, so Runnables posted from VerifyOtpTask run there and may touch views.
     */
    public RegisterOTPActivity() {
        dialogHelper = new DialogHelper();
        handler = new Handler();
    }

    public void bindSubmitButton() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Result mode returns only the mobile field as "otpResult" with RESULT_OK and
                // never touches networkChecker, which is still null in this mode.
                if (extraIntent == true) {
                    Intent data = new Intent();
                    data.putExtra("otpResult", otpInput.getText().toString());
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    if (networkChecker.isConnected()) {
                        showLoading();
                        // showLoading hides the form at once; the task itself marks the screen
                        // busy through its own handler post.
                        new Thread(new VerifyOtpTask()).start();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void fetchGCode() {
        // Cached once during initViews and sent later as g_code in every verification request.
        gCode = gCodeProvider.getCode();
    }

    public void initViews() {
        sessionManager = AppState.getInstance();
        sharedPrefs = new PreferenceStore(this);
        // Must be stored before either back handler reads it; starting idle lets the user leave
        // before any request.
        sharedPrefs.putString("buttonAction", "1"); //0=running task, 1=idle
        extraIntent = getIntent().getBooleanExtra("extra_intent", false);
        // Also read for the resend call; in the network mode otpChannel is read again from the
        // extras below.
        otpChannel = getIntent().getStringExtra("otpChannel");
        otpId = getIntent().getStringExtra("otp_id");
        otpInput = findViewById(R.id.otp);
        submitButton = findViewById(R.id.btnOTP);
        resendOtpView = findViewById(R.id.resendOtp);
        scrollView = findViewById(R.id.scrollView1);
        progressBar = findViewById(R.id.progressBar);
        ImageView backButton = findViewById(R.id.back);


        mobileOtpText = findViewById(R.id.mobile_otp_txt);
        emailOtpText = findViewById(R.id.email_otp_txt);

        emailOtpInput = findViewById(R.id.email_otp);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && order matters: while the flag is "1", networkChecker is never called,
                // which keeps this working in result mode, where it is null.
                if (!sharedPrefs.getString("buttonAction").equals("1") && networkChecker.isConnected()) {
                    Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
                } else {
                    finish();
                }
            }
        });
        // Created in both modes, but fetchGCode is only called in the network mode.
        gCodeProvider = new DeviceCodeHelper(this);

        if (!extraIntent) {
            networkChecker = new NetworkChecker(this);
            cryptoHelper = new CryptoHelper();
            httpClient = new HttpClient();

            String baseUrl = AppConfig.BASE_URL;
            otpVerificationUrl = baseUrl + "registration/otp_verification";
            verifyPhoneOtpUrl = baseUrl + "registration/verify_phone_otp";
            accountResetConfirmUrl = baseUrl + "password/account_reset_confirm";
            cardResetOtpVerifyUrl = baseUrl + "password/card_reset_otp_verify";

            // In the network mode the caller must supply registerWith and registerOrForgot,
            // because both are compared with equals here and in the worker.
            registerWith = getIntent().getExtras().getString("registerWith");
            registerOrForgot = getIntent().getExtras().getString("registerOrForgot");

            // The card fields are read only for flows other than "account_number", and only the
            // card branch of the worker sends or forwards them.
            if (!registerWith.equals("account_number")) {
                reference_number = getIntent().getExtras().getString("reference_number");
                expiry = getIntent().getExtras().getString("expiry");
                cardNumber = getIntent().getExtras().getString("cardNumber");
            }
            raId = getIntent().getExtras().getString("raId");
            otpChannel = getIntent().getExtras().getString("otpChannel");
            // Registration shows the second field for the email code, which the worker appends to
            // the mobile code; reset flows keep it hidden and send only the mobile code.
            if (registerOrForgot.equals("register")) {
                mobileOtpText.setVisibility(View.VISIBLE);
                emailOtpText.setVisibility(View.VISIBLE);
                emailOtpInput.setVisibility(View.VISIBLE);
            }
            fetchGCode();
        }
    }

    /**
     * Posts otpId and otpChannel through ServerRequest. The callbacks hide the form on start,
     * restore it on finish, show a dialog on failure and only log a success reply. It never
     * changes buttonAction, so back stays allowed during a resend.
     */
    public void resendOtp() {
        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("otpType", "beneficiary"));
        params.add(new BasicNameValuePair("otpId", otpId));
        params.add(new BasicNameValuePair("otp_channel", otpChannel));

        String url = AppConfig.BASE_URL + "skyotp/resend_otp";

        new ServerRequest(RegisterOTPActivity.this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String jsonResponse) {
                Log.e("json_response", jsonResponse);
            }

            @Override
            public void onStart() {
                scrollView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String failureHeader, String failureMessage) {
                dialogHelper.showMessage(RegisterOTPActivity.this, "Attention! " + failureHeader, failureMessage, false);
            }

            @Override
            public void onFinish() {
                scrollView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void showLoading() {
        scrollView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Same guard as the back image: leaving is blocked only while a verification runs and the
        // device reports a connection.
        if (!sharedPrefs.getString("buttonAction").equals("1") && networkChecker.isConnected()) {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_otp);

        // initViews must run first, because the click listeners read the views and flags it
        // assigns.
        initViews();
        bindSubmitButton();

        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendOtp();
            }
        });
    }

    /**
     * Runs on a plain Thread, so every view change and the busy flag go through handler posts in
     * its pre and post steps.
     */
    private class VerifyOtpTask implements Runnable {

        @Override
        public void run() {
            // The busy flag is set in a posted Runnable, so it flips to "0" once the main thread
            // runs that post.
            verifyOtpTaskPreExecute();
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>(20);
                // Endpoint table: account and register use otp_verification with raId; account
                // reset uses account_reset_confirm; card and register use verify_phone_otp; card
                // reset uses card_reset_otp_verify. In both reset branches raId is sent under the
                // name otpId. Any registerOrForgot other than "register" counts as reset.
                if (registerWith.equals("account_number")) {
                    if (registerOrForgot.equals("register")) {
                        endpointUrl = new URL(otpVerificationUrl);
                        params.add(new BasicNameValuePair("imei_no", sharedPrefs.getString("identifier")));
                        params.add(new BasicNameValuePair("raId", raId));
                    } else {
                        endpointUrl = new URL(accountResetConfirmUrl);
                        params.add(new BasicNameValuePair("imei_no", sharedPrefs.getString("identifier")));
                        params.add(new BasicNameValuePair("otpId", raId));
                    }

                } else {
                    params.add(new BasicNameValuePair("reference_number", reference_number));
                    if (registerOrForgot.equals("register")) {
                        endpointUrl = new URL(verifyPhoneOtpUrl);
                        params.add(new BasicNameValuePair("imei_no", sharedPrefs.getString("identifier")));
                        params.add(new BasicNameValuePair("raId", raId));
                    } else {
                        endpointUrl = new URL(cardResetOtpVerifyUrl);
                        params.add(new BasicNameValuePair("imei_no", sharedPrefs.getString("identifier")));
                        params.add(new BasicNameValuePair("otpId", raId));
                    }
                }

                String deviceToken = PushNotificationPreferences.getToken(RegisterOTPActivity.this);

                params.add(new BasicNameValuePair("imei_no", sharedPrefs.getString("identifier")));

                if (registerOrForgot.equals("register")) {
                    // The two codes are joined without a separator, so a mobile "1234" and an
                    // email "5678" are sent as "12345678".
                    String otp = otpInput.getText().toString() + emailOtpInput.getText().toString();
                    params.add(new BasicNameValuePair("otp", otp));
                } else {
                    params.add(new BasicNameValuePair("otp", otpInput.getText().toString()));
                }
                params.add(new BasicNameValuePair("otp_channel", otpChannel));
                params.add(new BasicNameValuePair("g_code", gCode));
                params.add(new BasicNameValuePair("os_code", "01"));
                params.add(new BasicNameValuePair("gcm_regid", deviceToken));
                params.add(new BasicNameValuePair("identifier", sharedPrefs.getString("identifier")));

                // params to be sent
                List<NameValuePair> postData = new ArrayList<NameValuePair>(20);
                // encrypting parameters
                IvParameterSpec iv = cryptoHelper.generateIv();
                String ivString = cryptoHelper.getIvString();
                // Only the encrypted form of the full list is posted, paired with the IV string
                // taken right after generateIv.
                String encryptedData = cryptoHelper.encrypt(params, AppConfig.ENCRYPTION_KEY, iv);
                postData.add(new BasicNameValuePair("post_data_out", encryptedData));
                postData.add(new BasicNameValuePair("iv_out", ivString));

                // Execute request and read the response stream
                responseStream = httpClient.post(getBaseContext(), endpointUrl, postData);

                // ISO-8859-1 maps each byte to one character, and readLine drops line breaks, so a
                // multi-line reply is joined into one string before JSON parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                responseStream.close();
                responseJson = sb.toString();
                Log.e("String successful", responseJson);

                // Cryptography Logic
                JSONObject object = new JSONObject(responseJson);
                // The reply is an envelope with "response" (ciphertext) and "iv"; a missing key
                // throws JSONException and falls into the exception path.
                String dycc = object.getString("response");
                String iv_local = object.getString("iv");

                // Build the IV from the one sent by the server
                iv = cryptoHelper.ivFromString(iv_local);
                // Decrypted with the same AppConfig.ENCRYPTION_KEY used for the request and the IV
                // the server returned, not the one generated above.
                String jsonString = cryptoHelper.decrypt(dycc, AppConfig.ENCRYPTION_KEY, iv);
                Log.e("dycc", jsonString);

                // Getting response object from jsonString
                JSONObject jsonObject = new JSONObject(jsonString);

                // getBoolean throws if "success" is absent, which also ends in the exception path.
                success = jsonObject.getBoolean("success");
                if (success) {
                    // Only account flows store anything here. Registration saves skyId under
                    // "sky_id" and keeps eblSkyId for the next screen. Reset stores a null
                    // biometric key tag. Card flows store nothing at this point.
                    if (registerWith.equals("account_number")) {
                        if (registerOrForgot.equals("register")) {
                            JSONObject account = jsonObject.getJSONObject("account");
                            eblSkyId = account.getString("eblSkyId");
                            skyId = account.getString("skyId");
                            // Save skyId
                            sharedPrefs.putString("sky_id", skyId);
                        } else {
                            BiometricKeyTagStore.saveBiometricKeyTag(RegisterOTPActivity.this, null);
                        }
                    }
                } else {
                    // Kept for the dialog shown by verifyOtpTaskPostExecute.
                    errorMessage = jsonObject.getString("msg");
                }
                // An empty string marks a completed exchange, whatever "success" said. Any failure
                // above, from URL building through network, decryption and JSON, sets "Exception"
                // instead.
                resultStatus = "";
            } catch (Exception e) {
                resultStatus = "Exception";
            }
            // Runs after both the normal and the exception path, so the busy flag is always reset.
            verifyOtpTaskPostExecute();
        }

        public void verifyOtpTaskPreExecute() {
            handler.post(new Runnable() {
                public void run() {
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    sharedPrefs.putString("buttonAction", "0"); //0=running task, 1=idle
                }
            });
        }

        public void verifyOtpTaskPostExecute() {
            handler.post(new Runnable() {
                public void run() {

                    progressBar.setVisibility(View.INVISIBLE);

                    // Reset to idle before any dialog or navigation, so back works again after a
                    // failure.
                    sharedPrefs.putString("buttonAction", "1"); //0=running task, 1=idle
                    // Exceptions show the generic string resources; a server refusal shows the
                    // server's "msg" instead.
                    if (resultStatus.equals("Exception")) {
                        dialogHelper.showMessage(RegisterOTPActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    } else {
                        if (success) {
                            Intent intent;
                            // Account flows go to RegisterConfirmationActivity with eblSkyId as
                            // "esbId". Card flows go to RegisterCardStep3Activity with raId,
                            // expiry and cardNumber. This activity is not finished, so back
                            // returns here.
                            if (registerWith.equals("account_number")) {
                                intent = new Intent(getApplicationContext(), RegisterConfirmationActivity.class);
                                // Send esbId to success page
                                intent.putExtra("esbId", eblSkyId);
                                intent.putExtra("registerWith", registerWith);
                            } else {
                                intent = new Intent(getApplicationContext(), RegisterCardStep3Activity.class);
                                intent.putExtra("registerWith", registerWith);
                                intent.putExtra("raId", raId);
                                intent.putExtra("expiry", expiry);
                                intent.putExtra("cardNumber", cardNumber);
                            }
                            intent.putExtra("registerOrForgot", registerOrForgot);

                            startActivity(intent);
                        } else {
                            dialogHelper.showMessage(RegisterOTPActivity.this, getString(R.string.errorHeader), errorMessage, false);
                        }
                    }
                    // Restores the form in every outcome; the progress bar was already hidden
                    // above.
                    scrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
