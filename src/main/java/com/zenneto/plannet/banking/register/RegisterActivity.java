/*
 * Drives the self-registration and self-reset screen: it reads the flow type ("register" or a
 * reset) and the identification mode ("account_number" or card) from the launching intent, then
 * shows only the matching input fields. It loads the security-question list from the server on a
 * background thread. A submit click validates the form, encrypts the form values into a single
 * post field, and posts them to one of four endpoints. It then decrypts the reply and opens
 * RegisterOTPActivity on success. Background threads pass results back through shared fields
 * (errorStatus, responseBody, successFlag, isSuccess) and post their UI updates via uiHandler. The
 * "buttonAction" preference is "0" while a request runs and "1" otherwise, and the back button
 * checks it.
 */
package com.zenneto.plannet.banking.register;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import crypto.CryptoHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.SecurityQuestionRecoveryActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;
import com.google.android.material.textfield.TextInputLayout;

import core.DialogHelper;
import app.core.AppInitializer;
import app.core.HttpClient;
import app.core.NetworkChecker;

import app.config.AppConfig;
import app.config.AppPreferences;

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
import org.json.JSONException;
import org.json.JSONObject;

import session.DeviceCodeHelper;
import session.PreferenceStore;

public class RegisterActivity extends Activity {
    TextView stepText;
    TextView headingText;
    TextView channelLabel;
    TextInputLayout accountLayout;
    TextInputLayout expiryLayout;
    TextInputLayout expiryYearLayout;
    TextInputLayout cardLayout;
    TextInputLayout customerIdLayout;
    TextInputLayout mobileLayout;
    CheckBox smsCheckBox;
    CheckBox emailCheckBox;
    EditText accountEdit;
    EditText cardEdit;
    EditText expiryMonthEdit;
    EditText expiryYearEdit;
    EditText customerIdEdit;
    EditText mobileEdit;
    EditText emailEdit;
    Button submitButton;
    /**
     * Raw text from the mobile field, copied in the submit click handler before validateFields
     * reads it. RegistrationSubmitTask later rewrites it without any "+88" or "88" prefix.
     */
    String mobileNumber;
    /**
     * Outcome marker shared by every background task: "" on success or the name of the caught
     * exception class. The UI runnable posted at the end of each task branches on it.
     */
    String errorStatus;
    RelativeLayout otpLayout;
    /**
     * Set only in the reset flow by selectOtpChannel to "sms" or "email". The register flow sends
     * defaultOtpChannel instead.
     */
    String otpChannel;
    String defaultOtpChannel = "sms";
    URL requestUrl;
    String registerWithDisplay;
    /**
     * Either "account_number" or, for cards, "credit_card", taken from the "registerWith" extra.
     * It decides which fields are shown, which are validated and which endpoint is used.
     */
    String registrationMode;
    /**
     * "register" for self-registration. Any other value from the "registerOrForgot" extra is
     * treated as the reset flow.
     */
    String flowType;
    /**
     * Device code from DeviceCodeHelper, filled at the end of initViews and sent as "g_code" in
     * both encrypted requests.
     */
    String gCode;
    String recoveryMobile;
    String recoveryAccount;
    String recoveryChannel;
    NetworkChecker networkChecker;
    String registerUrl;
    String verifyPhoneUrl;
    String accountResetUrl;
    /**
     * Holds "raId" from a register reply or "otpId" from a reset reply. Both values are forwarded
     * to the OTP screen.
     */
    String registrationId;
    String cardResetUrl;
    InputStream responseStream;
    String responseBody;
    Boolean isSuccess;
    String responseMessage;
    CryptoHelper cipherHelper;
    HttpClient httpPoster;
    String successFlag;
    /**
     * Result of the latest selectOtpChannel call, which checkOtpChannel returns to the submit
     * handler.
     */
    Boolean otpChannelSelected = false;
    String otpCode;
    private ProgressBar progressBar;
    /**
     * Created on the main thread during construction, so runnables posted to it from worker
     * threads run on the UI thread.
     */
    private Handler uiHandler = new Handler();
    PreferenceStore preferenceStore;
    DeviceCodeHelper deviceCodeProvider;
    DialogHelper dialogHelper = new DialogHelper();
    private ScrollView contentScroll;
    private EditText securityAnswerEdit;
    private Spinner questionSpinner;
    /**
     * Text of the current spinner item. It is set to the placeholder when the questions load, so a
     * null check alone does not catch an unselected question.
     */
    private String selectedQuestion;
    TextView forgotQuestionLink;
    /**
     * Index 0 holds a placeholder prompt and real questions start at index 1, so spinner positions
     * map straight onto this list.
     */
    private ArrayList<String> securityQuestions;
    String validationUrl;
    String recoverQuestionUrl;
    String cipherKey;

    /**
     * Checks the fields for the current registrationMode, plus mobile, email and security
     * question, and marks each bad field with setError. It keeps checking after a failure, so all
     * errors show at once. mobileNumber must already be set from the mobile field.
     */
    private Boolean validateFields() {
        Boolean isValid = true;

        // Account mode needs only the account number. Card mode needs the card number and both
        // expiry parts, which are the fields left visible by updateFieldVisibility.
        if (registrationMode.equals("account_number")) {
            // Validate the account number
            if (accountEdit.getText().toString().length() < 13) {
                accountEdit.setError("Account number field must be 13 digit");
                isValid = false;
            } else {
                accountEdit.setError(null);
            }
        } else {

            // Only a minimum length is checked: 14 or more characters pass, and the content is not
            // inspected.
            if (cardEdit.getText().toString().length() < 14) {
                cardEdit.setError("Please insert valid card number");
                isValid = false;
            } else {
                cardEdit.setError(null);
            }

            if (expiryMonthEdit.getText().toString().length() < 1) {
                expiryMonthEdit.setError("Please insert valid card expiry month");
                isValid = false;
            } else {
                expiryMonthEdit.setError(null);
            }

            if (expiryYearEdit.getText().toString().length() < 1) {
                expiryYearEdit.setError("Please insert valid card expiry year");
                isValid = false;
            } else {
                expiryYearEdit.setError(null);
            }
        }

        // Validate the mobile number
        if (mobileNumber.startsWith("+88")) {
            // The allowed length depends on the prefix. "+88" plus 11 digits is 14, "88" plus 11
            // digits is 13, and a bare "01…" is 11. A number with any other prefix gets no length
            // check here.
            if (mobileNumber.length() != 14) {
                mobileEdit.setError("Please provide valid mobile number");
                isValid = false;
            } else {
                mobileEdit.setError(null);
            }
        } else {
            if (mobileNumber.startsWith("88")) {
                if (mobileNumber.length() != 13) {
                    mobileEdit.setError("Please provide valid mobile number");
                    isValid = false;
                } else {
                    mobileEdit.setError(null);
                }
            } else {
                if (mobileNumber.startsWith("01")) {
                    if (mobileNumber.length() != 11) {
                        mobileEdit.setError("Please provide 11 digit mobile number");
                        isValid = false;
                    } else {
                        mobileEdit.setError(null);
                    }
                }
            }
        }


        // Validate the email field
        if (emailEdit.getText().toString().length() < 5) {
            // Any string of 5 or more characters passes; the address format is not checked.
            emailEdit.setError("Email address field can not be empty");
            isValid = false;
        } else {
            emailEdit.setError(null);
        }

        // Position 0 is the placeholder added by SecurityQuestionLoadTask, so a real question must
        // be at position 1 or above.
        if (questionSpinner.getSelectedItemPosition() < 1) {
            Toast.makeText(this, "Select valid security Question", Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        if (securityAnswerEdit.getText().toString().isEmpty()) {
            securityAnswerEdit.setError("Security answer field can not be empty");
            isValid = false;

        } else {
            securityAnswerEdit.setError(null);
        }

        // selectedQuestion stays null only if the spinner never reported a selection.
        if (selectedQuestion == null) {
            Toast.makeText(this, "Select valid security Question", Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        return isValid;
    }

    /**
     * In the register flow the channel is not asked for and the check always passes. In reset
     * flows SMS wins if checked, then email. With neither checked the flag is set false and a
     * toast asks for a channel.
     */
    public void selectOtpChannel() {
        if (!flowType.equals("register")) {
            if (!smsCheckBox.isChecked()) {
                if (emailCheckBox.isChecked()) {
                    otpChannel = "email";
                    otpChannelSelected = true;
                    smsCheckBox.setChecked(false);
                } else {
                    otpChannelSelected = false;
                    Toast.makeText(getApplicationContext(), "Please select OTP channel", Toast.LENGTH_LONG).show();
                }
            } else {
                otpChannel = "sms";
                otpChannelSelected = true;
            }
        } else {
            otpChannelSelected = true;
        }
    }

    /**
     * Makes the two boxes act like radio buttons by unchecking the other box on each click. Both
     * can still end up unchecked, which selectOtpChannel rejects.
     */
    public void setupCheckBoxes() {
        smsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailCheckBox.setChecked(false);
            }
        });
        emailCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsCheckBox.setChecked(false);
            }
        });
    }

    public void loadDeviceCode() {
        gCode = deviceCodeProvider.getDeviceCode();
    }

    /**
     * Extras are read first because the heading, OTP layout, and field visibility all branch on
     * flowType and registrationMode. The launching intent must carry extras, since getExtras() is
     * dereferenced directly. The field layouts are looked up before updateFieldVisibility runs,
     * and the device code is loaded last.
     */
    public void initViews() {
        registrationMode = getIntent().getExtras().getString("registerWith");
        registerWithDisplay = getIntent().getExtras().getString("registerWithDis");
        flowType = getIntent().getExtras().getString("registerOrForgot");
        contentScroll = (ScrollView) findViewById(R.id.scrollView1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        networkChecker = new NetworkChecker(this);
        cipherHelper = new CryptoHelper();
        httpPoster = new HttpClient();
        deviceCodeProvider = new DeviceCodeHelper(this);
        registerUrl = AppConfig.baseUrl + "registration/save";
        verifyPhoneUrl = AppConfig.baseUrl + "registration/verify_phone";
        accountResetUrl = AppConfig.baseUrl + "password/account_reset";
        cardResetUrl = AppConfig.baseUrl + "password/card_reset";
        validationUrl = AppConfig.baseUrl + "api_validation/appsUserPasswordPolicy?vg_code=VG001";
        recoverQuestionUrl = AppConfig.baseUrl + "login/recover_security_question";
        preferenceStore = new PreferenceStore(this);
        // Marks the screen as idle so onBackPressed offers the exit dialog. The load task sets
        // this back to "0" while it runs.
        preferenceStore.putString("buttonAction", "1");

        channelLabel = (TextView) findViewById(R.id.registerChannel);
        channelLabel.setText("with your " + registerWithDisplay);

        headingText = (TextView) findViewById(R.id.registerText);
        securityAnswerEdit = (EditText) findViewById(R.id.security_answer_edittext);
        questionSpinner = (Spinner) findViewById(R.id.question_spinner);
        forgotQuestionLink = (TextView) findViewById(R.id.forgotSecurityQuestion);
        otpLayout = (RelativeLayout) findViewById(R.id.otpLayout);
        // The OTP channel choice is hidden during registration because that flow always uses SMS.
        // Only the reset flow offers the security-question recovery link.
        if (flowType.equals("register")) {
            headingText.setText("Self Registration");
            otpLayout.setVisibility(View.GONE);
        } else {
            TextView headingLabel = (TextView) findViewById(R.id.label_heading);
            headingLabel.setText("Reset");
            headingText.setText("Self Reset");
            forgotQuestionLink.setVisibility(View.VISIBLE);
        }

        questionSpinner.setVisibility(View.VISIBLE);
        securityAnswerEdit.setVisibility(View.VISIBLE);
        // Questions are fetched off the main thread. The spinner gets its adapter only when the
        // task posts back through uiHandler.
        SecurityQuestionLoadTask questionLoadTask = new SecurityQuestionLoadTask();
        new Thread(questionLoadTask).start();

        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly into securityQuestions because the adapter was built
                // from the same list in the same order.
                selectedQuestion = securityQuestions.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        forgotQuestionLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!networkChecker.isConnected()) {
                    dialogHelper.showAlert(RegisterActivity.this, getString(R.string.errorHeader), "Please check your internet connection", false);
                } else {
                    // After confirmation the recovery screen is started with request code 7.
                    // onActivityResult watches for that code to fetch the question.
                    new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Attention!")
                            .setContentText("Do you want to send your security question on your recovery email address?")
                            .setConfirmText("Confirm")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    sweetAlertDialog.dismiss();
                                    Intent intent = new Intent(getBaseContext(), SecurityQuestionRecoveryActivity.class);
                                    startActivityForResult(intent, 7);

                                }
                            })
                            .setCancelText("Not now!")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    sweetAlertDialog.dismiss();

                                }
                            })

                            .show();
                }
            }
        });

        smsCheckBox = (CheckBox) findViewById(R.id.sms);
        emailCheckBox = (CheckBox) findViewById(R.id.email);
        accountLayout = (TextInputLayout) findViewById(R.id.account);
        stepText = (TextView) findViewById(R.id.step);
        expiryLayout = (TextInputLayout) findViewById(R.id.expiry);
        expiryYearLayout = (TextInputLayout) findViewById(R.id.expiry2);
        cardLayout = (TextInputLayout) findViewById(R.id.card);
        mobileEdit = (EditText) findViewById(R.id.etmobile);
        emailEdit = (EditText) findViewById(R.id.etemail);
        accountEdit = (EditText) findViewById(R.id.etaccount);
        cardEdit = (EditText) findViewById(R.id.etCard);
        expiryMonthEdit = (EditText) findViewById(R.id.etExpiry);
        expiryYearEdit = (EditText) findViewById(R.id.etExpiry2);
        customerIdEdit = (EditText) findViewById(R.id.customer_id_et);
        customerIdLayout = (TextInputLayout) findViewById(R.id.customer_id);
        mobileLayout = (TextInputLayout) findViewById(R.id.mobile);
        submitButton = (Button) findViewById(R.id.btnRegistrationSubmit);

        updateFieldVisibility();
        loadDeviceCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 7, from the forgot-question link, is handled. The recovery data is used only
        // outside the register flow and only when the recovery screen returned RESULT_OK.
        if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK && !flowType.equals("register")) {
                recoveryMobile = data.getStringExtra("mobileNumber");
                recoveryAccount = data.getStringExtra("accNo");
                recoveryChannel = data.getStringExtra("recoveryChannel");
                RecoveryQuestionFetchTask questionFetchTask = new RecoveryQuestionFetchTask();
                new Thread(questionFetchTask).start();

            }
        }
    }

    @Override
    public void onBackPressed() {
        // "1" means no request is running. Exit is also allowed offline, since no request can be
        // in progress then. Otherwise the user is told to wait.
        if (preferenceStore.getString("buttonAction").equals("1") || !networkChecker.isConnected()) {
            dialogHelper.showConfirmDialog(this, getString(R.string.errorHeader), "Do you really want to exit from registration process?", "Yes, exit!", "No", false, EBLSKYActivity.class);
        } else {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        // AppInitializer runs before initViews. setupSubmit and setupCheckBoxes come after
        // initViews because they attach listeners to views that initViews looks up.
        AppInitializer.initialize(this);
        initViews();
        setupSubmit();
        setupCheckBoxes();

        ((ImageView) findViewById(R.id.imBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.showConfirmDialog(RegisterActivity.this, getString(R.string.errorHeader), "Do you really want to exit from registration process?", "Yes, exit!", "No", false, EBLSKYActivity.class);
            }
        });

    }

    /**
     * Runs selectOtpChannel for its side effects and returns the flag it set. It may show a toast
     * and update otpChannel.
     */
    public Boolean checkOtpChannel() {
        selectOtpChannel();
        return otpChannelSelected;
    }

    public void setupSubmit() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured here because validateFields and RegistrationSubmitTask read the field,
                // not the EditText.
                mobileNumber = mobileEdit.getText().toString();

                if (!networkChecker.isConnected()) {
                    dialogHelper.showAlert(RegisterActivity.this, getString(R.string.errorHeader), "Please check your internet connection", false);
                } else {
                    // The order is connectivity, then OTP channel, then field validation. Only
                    // when all pass is the request thread started.
                    if (checkOtpChannel()) {
                        if (!validateFields()) {
                            Toast.makeText(getBaseContext(), "Please fill out all the fields", Toast.LENGTH_SHORT).show();
                        } else {
                            Thread runnableTask;
                            // Both supported modes run the same task, which branches internally.
                            // Any other registrationMode value only shows the generic error.
                            if (registrationMode.equals("account_number")) {
                                runnableTask = new Thread(new RegistrationSubmitTask());
                                runnableTask.start();
                            } else {
                                if (registrationMode.equals("credit_card")) {
                                    runnableTask = new Thread(new RegistrationSubmitTask());
                                    runnableTask.start();
                                } else {
                                    dialogHelper.showAlert(RegisterActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                                }
                            }
                        }
                    } else {
                        dialogHelper.showAlert(RegisterActivity.this, getString(R.string.errorHeader), "Please select your OTP channel", false);
                    }
                }
            }
        });
    }

    /**
     * Account mode shows the account field and hides card number, expiry parts and step text. Card
     * mode hides only the account field. The customer-id field is hidden in both modes.
     */
    public void updateFieldVisibility() {
        LinearLayout hiddenLayout;
        if (registrationMode.equals("account_number")) {
            accountLayout.setVisibility(View.VISIBLE);

            stepText.setVisibility(View.GONE);
            expiryLayout.setVisibility(View.GONE);
            expiryYearLayout.setVisibility(View.GONE);
            hiddenLayout = cardLayout;
        } else {
            hiddenLayout = accountLayout;
        }
        hiddenLayout.setVisibility(View.GONE);
        customerIdLayout.setVisibility(View.GONE);
    }

    /**
     * Fetches the password-policy validation document and builds securityQuestions from its
     * "securityQuestion" arrays. It sets buttonAction to "0" while running and back to "1" when
     * done.
     */
    private class SecurityQuestionLoadTask implements Runnable {

        @Override
        public void run() {
            contentScroll.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            preferenceStore.putString("buttonAction", "0");
            try {
                URL uri = new URL(validationUrl);
                responseStream = httpPoster.get(getBaseContext(), uri);
                // The body is read as ISO-8859-1, one line at a time, and concatenated without
                // line breaks before JSON parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                responseStream.close();
                responseBody = stringBuilder.toString();
                Log.e("String server: ", responseBody);

                JSONObject responseObj = new JSONObject(responseBody);

                JSONArray validationArray = responseObj.getJSONArray("validation");

                for (int i = 0; i < validationArray.length(); i++) {
                    JSONObject securityQuestionsObj = validationArray.getJSONObject(i);

                    JSONArray securityQuestionArray = securityQuestionsObj.optJSONArray("securityQuestion");

                    // The list is rebuilt for each "validation" element. With several elements,
                    // only the last element's questions stay.
                    securityQuestions = new ArrayList<String>();
                    securityQuestions.add("Select your security question ---");
                    for (int x = 0; x < securityQuestionArray.length(); x++) {

                        String securityQuestion = securityQuestionArray.getString(x);

                        // Only the text before the first carriage return is shown
                        String[] q = securityQuestion.split("\r");

                        // Example: "Mother's name?\rextra" splits into "Mother's name?" and
                        // "extra", and only "Mother's name?" is kept.
                        securityQuestions.add(q[0]);
                    }

                    selectedQuestion = securityQuestions.get(0);
                }

                errorStatus = "";
            } catch (JSONException e) {
                errorStatus = "JSONException";
            } catch (Exception e) {
                errorStatus = "Exception";
            }

            // The posted runnable restores the screen, then either shows the generic error for
            // "Exception" or builds the spinner adapter from the loaded list.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    progressBar.setVisibility(View.INVISIBLE);
                    preferenceStore.putString("buttonAction", "1");
                    contentScroll.setVisibility(View.VISIBLE);
                    if (errorStatus.equals("Exception")) {
                        dialogHelper.showAlert(RegisterActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    } else {
                        String[] qArray = securityQuestions.toArray(new String[securityQuestions.size()]);
                        questionSpinner.setAdapter(new QuestionSpinnerAdapter(RegisterActivity.this, R.layout.custom_spinner, qArray));

                    }
                }
            });
        }
    }

    /**
     * Posts the recovery details returned by SecurityQuestionRecoveryActivity to the
     * recover-question endpoint. It shows the server's message as a success or error alert.
     */
    private class RecoveryQuestionFetchTask implements Runnable {
        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    contentScroll.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferenceStore.putString("buttonAction", "0");
                }
            });

            try {
                List<NameValuePair> dataList;

                // Plain form values are gathered here and never sent as is. The whole list is
                // encrypted into one field below.
                dataList = new ArrayList<NameValuePair>(20);
                dataList.add(new BasicNameValuePair("g_code", gCode));
                dataList.add(new BasicNameValuePair("os_code", "01"));
                dataList.add(new BasicNameValuePair("mobile_number", recoveryMobile));
                dataList.add(new BasicNameValuePair("account_number", recoveryAccount));
                dataList.add(new BasicNameValuePair("recovery_channel", recoveryChannel));

                List<NameValuePair> data = new ArrayList<NameValuePair>(20);
                // A fresh IV is made per request. Its string form goes out as "iv_out" next to the
                // ciphertext in "post_data_out", both under AppConfig.encryptionKey.
                IvParameterSpec iv = cipherHelper.generateIv();
                String iviv = cipherHelper.getIvString();
                String dc = cipherHelper.encrypt(dataList, AppConfig.encryptionKey, iv);
                data.add(new BasicNameValuePair("post_data_out", dc));
                data.add(new BasicNameValuePair("iv_out", iviv));

                URL uri = new URL(recoverQuestionUrl);
                responseStream = httpPoster.post(getBaseContext(), uri, data);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                responseStream.close();
                responseBody = stringBuilder.toString();

                Log.e("get from server: ", responseBody);

                String responsePack = responseBody;
                JSONObject responseObject = new JSONObject(responsePack);
                // The reply wraps its ciphertext in "response" and its IV in "iv". The IV is
                // parsed and the payload decrypted with the same key used for the request.
                String d = responseObject.getString("response");
                String ivp = responseObject.getString("iv");
                IvParameterSpec ivo = cipherHelper.parseIv(ivp);
                String cp = cipherKey = AppConfig.encryptionKey;
                String csb = cipherHelper.decrypt(d, cp, ivo);
                Log.e("dyc : ", csb);
                JSONObject jsonObject = new JSONObject(csb);
                JSONArray securityQuestionQuestions = jsonObject.getJSONArray("recover_security_question");

                // With several entries, only the last entry's "success" and "msg" remain in the
                // shared fields.
                for (int i = 0; i < securityQuestionQuestions.length(); i++) {
                    JSONObject jsonChildNode = securityQuestionQuestions.getJSONObject(i);
                    successFlag = jsonChildNode.getString("success");
                    responseMessage = jsonChildNode.getString("msg");
                }

                // Cleared only when the whole request and parse succeeded. The UI runnable then
                // falls through to the server's success flag.
                errorStatus = "";
            } catch (ClientProtocolException e) {
                errorStatus = "ClientProtocolException";
            } catch (IOException e) {
                errorStatus = "IOException";
            } catch (Exception e) {
                errorStatus = "Exception";
            }

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    preferenceStore.putString("buttonAction", "1");
                    contentScroll.setVisibility(View.VISIBLE);
                    // Protocol, generic and I/O failures each show their own string resources.
                    // Only a clean run reaches the check of successFlag against "true".
                    if (errorStatus.equals("ClientProtocolException")) {
                        dialogHelper.showAlert(RegisterActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), false);
                    } else {
                        if (errorStatus.equals("Exception")) {
                            dialogHelper.showAlert(RegisterActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                        } else {
                            if (errorStatus.equals("IOException")) {
                                dialogHelper.showAlert(RegisterActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), false);
                            } else {
                                if (!successFlag.equals("true")) {
                                    dialogHelper.showAlert(RegisterActivity.this, "System Error", responseMessage, false);
                                } else {
                                    dialogHelper.showAlert(RegisterActivity.this, getString(R.string.successHeader), responseMessage, true);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the registration or reset form, posts it encrypted to the endpoint chosen by mode and
     * flow, and decrypts the reply. On success it opens RegisterOTPActivity with the returned id
     * and the values that screen needs.
     */
    private class RegistrationSubmitTask implements Runnable {
        @Override
        public void run() {

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    contentScroll.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferenceStore.putString("buttonAction", "0");
                }
            });

            try {
                List<NameValuePair> dataList;

                dataList = new ArrayList<NameValuePair>(20);

                // The endpoint depends on mode and flow. Account plus register uses
                // registration/save and also sends customer_id. Account plus reset uses
                // password/account_reset. Card plus register uses registration/verify_phone. Card
                // plus reset uses password/card_reset.
                if (registrationMode.equals("account_number")) {
                    dataList.add(new BasicNameValuePair("account_number", accountEdit.getText().toString()));
                    AppPreferences.setAccountNumber(accountEdit.getText().toString(), RegisterActivity.this);
                    if (flowType.equals("register")) {
                        requestUrl = new URL(registerUrl);
                        dataList.add(new BasicNameValuePair("imei_no", preferenceStore.getString("identifier")));
                        dataList.add(new BasicNameValuePair("customer_id", customerIdEdit.getText().toString()));
                    } else {
                        requestUrl = new URL(accountResetUrl);
                        dataList.add(new BasicNameValuePair("imei_no", preferenceStore.getString("identifier")));
                    }
                } else {
                    if (flowType.equals("register")) {
                        requestUrl = new URL(verifyPhoneUrl);
                        dataList.add(new BasicNameValuePair("imei_no", preferenceStore.getString("identifier")));
                    } else {
                        requestUrl = new URL(cardResetUrl);
                        dataList.add(new BasicNameValuePair("imei_no", preferenceStore.getString("identifier")));
                    }

                    dataList.add(new BasicNameValuePair("card_number", cardEdit.getText().toString()));
                    // Expiry is sent year first. For example, year "27" and month "09" become
                    // "27-09". The same value is saved to AppPreferences and later passed to the
                    // OTP screen.
                    dataList.add(new BasicNameValuePair("expiry", expiryYearEdit.getText().toString().trim() + "-" + expiryMonthEdit.getText().toString().trim()));
                    AppPreferences.setExpiry(expiryYearEdit.getText().toString().trim() + "-" + expiryMonthEdit.getText().toString().trim(), RegisterActivity.this);
                }

                dataList.add(new BasicNameValuePair("security_question", selectedQuestion));
                dataList.add(new BasicNameValuePair("security_answer", securityAnswerEdit.getText().toString().trim()));

                // Strips the country prefix so only the local number is sent. "+8801234567890"
                // becomes "01234567890", and "8801234567890" becomes the same.
                if (mobileNumber.startsWith("+88")) {
                    mobileNumber = mobileNumber.substring(3);
                } else {
                    if (mobileNumber.startsWith("88")) {
                        mobileNumber = mobileNumber.substring(2);
                    }
                }
                dataList.add(new BasicNameValuePair("mobile_number", mobileNumber.trim()));
                dataList.add(new BasicNameValuePair("email", emailEdit.getText().toString().toLowerCase().trim()));

                // Registration always sends defaultOtpChannel ("sms"). Resets send the channel
                // chosen in selectOtpChannel.
                if (flowType.equals("register")) {
                    dataList.add(new BasicNameValuePair("otp_channel", defaultOtpChannel));
                } else {
                    dataList.add(new BasicNameValuePair("otp_channel", otpChannel));
                }

                dataList.add(new BasicNameValuePair("registration_option", registrationMode));
                dataList.add(new BasicNameValuePair("g_code", gCode));
                dataList.add(new BasicNameValuePair("os_code", "01"));
                dataList.add(new BasicNameValuePair("identifier", preferenceStore.getString("identifier")));

                // This uses the same envelope as the recovery request, a fresh IV plus encrypted
                // fields, but through encryptParams and decryptText.
                List<NameValuePair> data = new ArrayList<NameValuePair>(20);
                IvParameterSpec iv = cipherHelper.generateIv();
                String iviv = cipherHelper.getIvString();
                String dc = cipherHelper.encryptParams(dataList, AppConfig.encryptionKey, iv);
                data.add(new BasicNameValuePair("post_data_out", dc));
                data.add(new BasicNameValuePair("iv_out", iviv));

                responseStream = httpPoster.post(getBaseContext(), requestUrl, data);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                responseStream.close();
                responseBody = stringBuilder.toString();

                Log.e("String successful", responseBody);

                // The decrypted JSON always has "success". On true, the id and "otp" are read. On
                // false, only "msg" is read and later shown as the error text.
                JSONObject responseObj = new JSONObject(responseBody);
                String d = responseObj.getString("response");
                String ivp = responseObj.getString("iv");
                String cp = AppConfig.encryptionKey;
                IvParameterSpec ivo = cipherHelper.parseIv(ivp);
                String csb = cipherHelper.decryptText(d, cp, ivo);
                JSONObject jsonObject = new JSONObject(csb);
                isSuccess = jsonObject.getBoolean("success");

                if (isSuccess) {
                    if (flowType.equals("register")) {
                        registrationId = jsonObject.getString("raId");
                    } else {
                        registrationId = jsonObject.getString("otpId");
                    }

                    otpCode = jsonObject.getString("otp");
                } else {
                    responseMessage = jsonObject.getString("msg");
                }
                errorStatus = "";
            } catch (Exception ex) {
                errorStatus = "Exception";
            }

            // Any exception in the request shows the generic error. Otherwise isSuccess picks
            // between opening the OTP screen and showing the server message. The content is made
            // visible again in every case.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    preferenceStore.putString("buttonAction", "1");

                    if (errorStatus.equals("Exception")) {
                        dialogHelper.showAlert(RegisterActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    } else {
                        if (isSuccess) {
                            Intent intent = new Intent(getApplicationContext(), RegisterOTPActivity.class);
                            intent.putExtra("registerOrForgot", flowType);
                            intent.putExtra("registerWith", registrationMode);
                            intent.putExtra("raId", registrationId);
                            // The same id goes out under both "raId" and "otp_id", so the OTP
                            // screen can read whichever key its flow uses.
                            intent.putExtra("otp_id", registrationId);
                            if (flowType.equals("register")) {
                                intent.putExtra("otpChannel", defaultOtpChannel);
                            } else {
                                intent.putExtra("otpChannel", otpChannel);
                            }
                            if (!registrationMode.equals("account_number")) {
                                intent.putExtra("expiry", expiryYearEdit.getText().toString().trim() + "-" + expiryMonthEdit.getText().toString().trim());
                                intent.putExtra("cardNumber", cardEdit.getText().toString());
                            }

                            startActivity(intent);
                        } else {
                            dialogHelper.showAlert(RegisterActivity.this, getString(R.string.errorHeader), responseMessage, false);
                        }
                    }
                    contentScroll.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * Renders spinner items from the given array with the custom_spinner layout. Both the closed
     * spinner and the drop-down list use the same layout.
     */
    public class QuestionSpinnerAdapter extends ArrayAdapter<String> {
        String[] qArray;

        public QuestionSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            qArray = objects;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * A new row is inflated for every call and convertView is not reused. The row's text is
         * the array entry at that position, so position must be within qArray.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.text_main_seen);
            main_text.setText(qArray[position]);
            return mySpinner;
        }
    }

}
