/*
 * Last card step of self registration or password reset: it shows the card passed from the
 * previous screen, asks for an SMS or email OTP channel and posts an encrypted verification
 * request. onCreate reads the extras and builds helpers in initViews, then wires the submit button
 * and the check boxes. Submitting runs VerifyCardRunnable on a new thread. That thread posts UI
 * changes through uiHandler, keeps its results in fields, and finally either opens
 * RegisterConfirmationActivity or shows an error dialog. The buttonAction preference is "0" while
 * a request runs and "1" otherwise, and onBackPressed reads it to decide whether leaving is
 * allowed.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import crypto.CryptoHelper;

import com.zenneto.plannet.R;
import com.zenneto.plannet.firebasePushNotification.PushNotificationPreferences;
import com.zenneto.plannet.library.PinblockTool;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;

import app.config.AppConfig;
import app.config.AppPreferences;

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

/**
 * Card registration step: shows the card details, lets the user pick an OTP channel
 * and submits the encrypted card verification request.
 */

public class RegisterCardStep3Activity extends Activity {

    CryptoHelper cryptoHelper;
    DeviceCodeHelper gCodeProvider;
    String expiry;
    NetworkChecker connectivityChecker;
    String gCode;
    private ScrollView scrollView;
    DialogHelper dialogHelper = new DialogHelper();
    Button submitButton;
    String skyId;
    /**
     * Set by the worker thread from the decrypted reply; the final UI runnable reads it only when
     * errorStatus is not "Exception".
     */
    Boolean success;
    String resetUrl;
    String verifyUrl;
    String responseBody;
    Boolean otpSelected = Boolean.FALSE;
    TextView accountLabel;
    URL requestUrl;
    /**
     * Sent as registration_option and forwarded to the confirmation screen; any value other than
     * "account_number" relabels the account field as Card Number.
     */
    String registerWith;
    PreferenceStore preferences;
    TextView registerChannelText;
    /**
     * "register" selects the verify URL and the raId field name; any other value is treated as a
     * password reset.
     */
    String registerOrForgot;
    /**
     * Created during construction on the main thread, so runnables the worker thread posts to it
     * run on the main thread and may touch views.
     */
    private Handler uiHandler = new Handler();
    HttpClient httpClient;
    PinblockTool pinblockTool;
    CheckBox emailCheckBox;
    private ProgressBar progressBar;
    TextView registerText;
    /**
     * Identifier from the earlier step, sent under the name raId when registering and otpId when
     * resetting.
     */
    String raId;
    /**
     * Set by selectOtpChannel to "sms" or "email" just before the request is built.
     */
    String otpChannel;
    /**
     * "" when the request completes without an exception and "Exception" otherwise; the final UI
     * runnable branches on it.
     */
    String errorStatus;
    EditText cardPinEditText;
    String errorMessage;
    String cardNumber;
    String eblSkyId;
    CheckBox smsCheckBox;
    InputStream responseStream;

    /**
     * SMS wins if both boxes are ticked, although the listeners from setupCheckBoxes normally
     * leave at most one checked. With neither ticked the flag is cleared and a toast asks for a
     * channel, which stops the submit.
     */
    public void selectOtpChannel() {
        if (this.smsCheckBox.isChecked()) {
            this.otpChannel = "sms";
            this.otpSelected = Boolean.TRUE;
        } else if (this.emailCheckBox.isChecked()) {
            this.otpChannel = "email";
            this.otpSelected = Boolean.TRUE;
            this.smsCheckBox.setChecked(false);
        } else {
            this.otpSelected = Boolean.FALSE;
            Toast.makeText(getApplicationContext(), "Please select OTP channel", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Makes the two boxes behave like radio buttons: clicking one unchecks the other. Clicking an
     * already checked box toggles it off, though, which can leave both unchecked.
     */
    public void setupCheckBoxes() {
        this.smsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterCardStep3Activity.this.emailCheckBox.setChecked(false);
            }
        });
        this.emailCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterCardStep3Activity.this.smsCheckBox.setChecked(false);
            }
        });
    }

    /**
     * Reads the device code once; initViews calls this last, after gCodeProvider has been created.
     */
    public void loadGCode() {
        this.gCode = this.gCodeProvider.getGCode();
    }

    /**
     * Every extra is read through getExtras(), so the launching Intent must carry extras, and
     * registerWith and registerOrForgot must be non-null for the equals checks below.
     */
    public void initViews() {
        this.pinblockTool = new PinblockTool();
        this.registerWith = getIntent().getExtras().getString("registerWith");
        this.raId = getIntent().getExtras().getString("raId");
        this.expiry = getIntent().getExtras().getString("expiry");
        this.cardNumber = getIntent().getExtras().getString("cardNumber");
        this.registerOrForgot = getIntent().getExtras().getString("registerOrForgot");
        this.gCodeProvider = new DeviceCodeHelper(this);
        TextView cardNumberText = (TextView) findViewById(R.id.card_number_tv);
        TextView expiryText = (TextView) findViewById(R.id.expiry_tv);
        this.accountLabel = (TextView) findViewById(R.id.accText);
        if (!this.registerWith.equals("account_number")) {
            this.accountLabel.setText("Card Number");
        }
        cardNumberText.setText(this.cardNumber);
        // The displayed expiry comes from AppPreferences, while the request sends the expiry extra
        // read above.
        expiryText.setText(AppPreferences.getExpiry(this));
        this.smsCheckBox = (CheckBox) findViewById(R.id.sms);
        this.emailCheckBox = (CheckBox) findViewById(R.id.email);
        ((ImageView) findViewById(R.id.imBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterCardStep3Activity registerCardStep3Activity = RegisterCardStep3Activity.this;
                registerCardStep3Activity.dialogHelper.showConfirmDialog(registerCardStep3Activity,
                        registerCardStep3Activity.getString(R.string.errorHeader), "Do you really want to exit from registration process?", "Yes, exit!", "No", Boolean.FALSE,
                        EBLSKYActivity.class);
            }
        });
        this.scrollView = (ScrollView) findViewById(R.id.scrollView1);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.connectivityChecker = new NetworkChecker(this);
        this.cryptoHelper = new CryptoHelper();
        this.httpClient = new HttpClient();
        String url = AppConfig.baseUrl;
        // Both endpoints are built up front, and VerifyCardRunnable picks one based on
        // registerOrForgot.
        this.verifyUrl = url + "registration/verify_card_pin";
        this.resetUrl = url + "password/card_reset_pin_check";
        this.preferences = new PreferenceStore(this);
        // Sets the busy flag to idle on creation, so a "0" left in the store by an earlier run
        // does not block the back button.
        this.preferences.putString("buttonAction", "1");
        this.registerChannelText = (TextView) findViewById(R.id.registerChannel);
        this.registerChannelText.setText("with your Card");
        this.registerText = (TextView) findViewById(R.id.registerText);
        if (this.registerOrForgot.equals("register")) {
            this.registerText.setText("Self registration service");
        } else {
            this.registerText.setText("Password reset service");
        }
        this.cardPinEditText = (EditText) findViewById(R.id.etCardPin);
        this.submitButton = (Button) findViewById(R.id.btnRegistrationSubmit);
        loadGCode();
    }

    /**
     * Has the side effect of setting otpChannel, so it must run before the request fields are
     * built.
     */
    public Boolean isOtpChannelSelected() {
        selectOtpChannel();
        return this.otpSelected;
    }

    public void setupSubmitListener() {
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before the OTP channel, so an offline user sees only the
                // connection toast.
                if (RegisterCardStep3Activity.this.connectivityChecker.isConnected()) {
                    Boolean isOtpSelected = RegisterCardStep3Activity.this.isOtpChannelSelected();
                    if (isOtpSelected.booleanValue()) {
                        new Thread(new VerifyCardRunnable()).start();
                    }
                } else {
                    Toast.makeText(RegisterCardStep3Activity.this.getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving is refused only while a request is running (buttonAction not "1") and the device
        // is online; offline, the exit dialog appears even in the middle of a request.
        if (!this.preferences.getString("buttonAction").equals("1") && this.connectivityChecker.isConnected()) {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        } else {
            DialogHelper dialogHelper2 = this.dialogHelper;
            dialogHelper2.showConfirmDialog(this, getString(R.string.errorHeader), "Do you really want to exit from registration process?", "Yes, exit!", "No", Boolean.FALSE, EBLSKYActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_setp3);
        initViews();
        setupSubmitListener();
        setupCheckBoxes();
    }

    /**
     * Runs off the main thread: every view change goes through uiHandler, and results reach the
     * final UI runnable through activity fields.
     */
    private class VerifyCardRunnable implements Runnable {
        VerifyCardRunnable() {
        }

        @Override
        public void run() {
            RegisterCardStep3Activity.this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 4 is View.INVISIBLE and 0 is View.VISIBLE, so the form is hidden and the
                    // spinner shown; buttonAction "0" marks the request as running for
                    // onBackPressed.
                    RegisterCardStep3Activity.this.scrollView.setVisibility(4);
                    RegisterCardStep3Activity.this.progressBar.setVisibility(0);
                    RegisterCardStep3Activity.this.preferences.putString("buttonAction", "0");
                }
            });
            try {
                // Plain request fields; none of them is posted as is, because all are encrypted
                // into a single value below.
                List<NameValuePair> postDataIn = new ArrayList<>(20);
                if (RegisterCardStep3Activity.this.registerOrForgot.equals("register")) {
                    RegisterCardStep3Activity.this.requestUrl = new URL(RegisterCardStep3Activity.this.verifyUrl);
                    postDataIn.add(new BasicNameValuePair("raId", RegisterCardStep3Activity.this.raId));
                } else {
                    RegisterCardStep3Activity.this.requestUrl = new URL(RegisterCardStep3Activity.this.resetUrl);
                    postDataIn.add(new BasicNameValuePair("otpId", RegisterCardStep3Activity.this.raId));
                }
                postDataIn.add(new BasicNameValuePair("pin", "na"));
                postDataIn.add(new BasicNameValuePair("card_number", RegisterCardStep3Activity.this.cardNumber));
                postDataIn.add(new BasicNameValuePair("card_number_text", RegisterCardStep3Activity.this.cardNumber));
                postDataIn.add(new BasicNameValuePair("expiry", RegisterCardStep3Activity.this.expiry));
                // The stored identifier is sent twice, once as imei_no and once as identifier.
                postDataIn.add(new BasicNameValuePair("imei_no", RegisterCardStep3Activity.this.preferences.getString("identifier")));
                postDataIn.add(new BasicNameValuePair("otp_channel", RegisterCardStep3Activity.this.otpChannel));
                postDataIn.add(new BasicNameValuePair("registration_option", RegisterCardStep3Activity.this.registerWith));
                postDataIn.add(new BasicNameValuePair("gcm_regid", PushNotificationPreferences.getToken(RegisterCardStep3Activity.this)));
                postDataIn.add(new BasicNameValuePair("g_code", RegisterCardStep3Activity.this.gCode));
                postDataIn.add(new BasicNameValuePair("os_code", "01"));
                postDataIn.add(new BasicNameValuePair("identifier", RegisterCardStep3Activity.this.preferences.getString("identifier")));
                List<NameValuePair> postData = new ArrayList<>(20);
                // generateIv is called for each request. The fields are encrypted with
                // AppConfig.encryptionKey and that IV, and only two values are posted: the
                // ciphertext as post_data_out and the getIvString result as iv_out.
                IvParameterSpec ivValueIn = RegisterCardStep3Activity.this.cryptoHelper.generateIv();
                String aesKeyOut = RegisterCardStep3Activity.this.cryptoHelper.getIvString();
                String ciphertext = RegisterCardStep3Activity.this.cryptoHelper.encrypt(postDataIn, AppConfig.encryptionKey, ivValueIn);
                postData.add(new BasicNameValuePair("post_data_out", ciphertext));
                postData.add(new BasicNameValuePair("iv_out", aesKeyOut));
                RegisterCardStep3Activity registerCardStep3Activity = RegisterCardStep3Activity.this;
                registerCardStep3Activity.responseStream = registerCardStep3Activity.httpClient.post(registerCardStep3Activity.getBaseContext(), RegisterCardStep3Activity.this.requestUrl, postData);
                Log.e("RegCardSt3Activity", String.valueOf(RegisterCardStep3Activity.this.responseStream));
                // The body is decoded as ISO-8859-1, and readLine strips line breaks, so a reply
                // spread over several lines is joined into one string before JSON parsing.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(RegisterCardStep3Activity.this.responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    String line = readLine;
                    if (readLine == null) {
                        break;
                    }
                    sb.append(line);
                }
                RegisterCardStep3Activity.this.responseStream.close();
                RegisterCardStep3Activity.this.responseBody = sb.toString();
                Log.e("RegCardSt3Activity", RegisterCardStep3Activity.this.responseBody);
                // The outer JSON carries the encrypted reply under "response" and its IV under
                // "iv". The IV is rebuilt, and the same AppConfig.encryptionKey decrypts the reply
                // into a second JSON object.
                JSONObject jSONObject = new JSONObject(RegisterCardStep3Activity.this.responseBody);
                String cipher = jSONObject.getString("response");
                String ivValueOut = jSONObject.getString("iv");
                IvParameterSpec iv = RegisterCardStep3Activity.this.cryptoHelper.ivFromString(ivValueOut);
                String decryptedString = RegisterCardStep3Activity.this.cryptoHelper.decrypt(cipher, AppConfig.encryptionKey, iv);
                JSONObject jSONObject2 = new JSONObject(decryptedString);
                Log.e("dycc", decryptedString);
                // A missing key makes getBoolean or getString throw. The catch then takes over, so
                // the generic error is shown instead of the server message.
                RegisterCardStep3Activity.this.success = Boolean.valueOf(jSONObject2.getBoolean("success"));
                if (RegisterCardStep3Activity.this.success.booleanValue()) {
                    // Only registrations read an account block. Its skyId is stored as "sky_id"
                    // and its eblSkyId is later passed on as esbId; a reset leaves eblSkyId unset.
                    if (RegisterCardStep3Activity.this.registerOrForgot.equals("register")) {
                        JSONObject accountObject = jSONObject2.getJSONObject("account");
                        RegisterCardStep3Activity.this.eblSkyId = accountObject.getString("eblSkyId");
                        RegisterCardStep3Activity.this.skyId = accountObject.getString("skyId");
                        RegisterCardStep3Activity registerCardStep3Activity2 = RegisterCardStep3Activity.this;
                        registerCardStep3Activity2.preferences.putString("sky_id", registerCardStep3Activity2.skyId);
                    }
                } else {
                    RegisterCardStep3Activity.this.errorMessage = jSONObject2.getString("msg");
                }
                // Cleared only when the whole exchange finishes, whether the server reported
                // success or a rejection.
                RegisterCardStep3Activity.this.errorStatus = "";
            } catch (Exception e) {
                RegisterCardStep3Activity.this.errorStatus = "Exception";
                Log.e("ContentValues", "release exception: " + e.getMessage());
            }
            RegisterCardStep3Activity.this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread after the worker finishes; setting buttonAction back
                    // to "1" lets onBackPressed show the exit dialog again.
                    RegisterCardStep3Activity.this.progressBar.setVisibility(4);
                    RegisterCardStep3Activity.this.preferences.putString("buttonAction", "1");
                    if (RegisterCardStep3Activity.this.errorStatus.equals("Exception")) {
                        RegisterCardStep3Activity registerCardStep3Activity = RegisterCardStep3Activity.this;
                        registerCardStep3Activity.dialogHelper.showAlertDialog(registerCardStep3Activity, registerCardStep3Activity.getString(R.string.errorHeader), RegisterCardStep3Activity.this.getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (RegisterCardStep3Activity.this.success.booleanValue()) {
                        Intent intent = new Intent(RegisterCardStep3Activity.this.getApplicationContext(), RegisterConfirmationActivity.class);
                        intent.putExtra("esbId", RegisterCardStep3Activity.this.eblSkyId);
                        intent.putExtra("registerWith", RegisterCardStep3Activity.this.registerWith);
                        intent.putExtra("registerOrForgot", RegisterCardStep3Activity.this.registerOrForgot);
                        RegisterCardStep3Activity.this.startActivity(intent);
                    } else {
                        RegisterCardStep3Activity registerCardStep32 = RegisterCardStep3Activity.this;
                        registerCardStep32.dialogHelper.showAlertDialog(registerCardStep32, registerCardStep32.getString(R.string.errorHeader), RegisterCardStep3Activity.this.errorMessage, Boolean.FALSE);
                    }
                    // The form is shown again after every outcome, so the user can retry after an
                    // error.
                    RegisterCardStep3Activity.this.scrollView.setVisibility(0);
                }
            });
        }
    }
}
