/*
 * Collects a mobile number, an email, an OTP channel and either an account number or a card number
 * with expiry, then sends them in an encrypted request that starts the server's one-time-password
 * step for adding that account or card. onCreate reads the label and type extras, then initViews,
 * bindSubmit and bindChannelCheckBoxes wire the views. On submit, the click handler checks
 * connectivity, channel, fields and (for cards) expiry before starting AddAccountRequestTask on a
 * new thread. That task posts UI changes through uiHandler, encrypts two payloads, posts them,
 * decrypts the reply and stores any returned token. Its result then opens
 * AddAccountCardOTPActivity, logs the user out, or shows an alert.
 */
package com.zenneto.plannet.banking.banking.addcardaccount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.LoginBankingActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;
import com.google.android.material.textfield.TextInputLayout;

import app.config.AppConfig;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import crypto.CryptoHelper;
import crypto.KeyExchange;
import session.AccountInfo;
import session.PreferenceStore;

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

public class AddAccountCardInputActivity extends FragmentActivity {

    CryptoHelper cipher;
    KeyExchange keyExchange;
    PreferenceStore prefs;
    NetworkChecker cd;
    HttpClient httpClient;
    Button btnSubmit;

    InputStream is = null;
    URL conURL;
    /**
     * Replaced in onCreate by the session's account list. Only index 0 is read, for the user name
     * and the id sent in both request payloads.
     */
    ArrayList<AccountInfo> userTaDetailListArray = new ArrayList<AccountInfo>();
    private AppState session;
    TextInputLayout textmobilelayout, textexpirylayout, textcardaccountnolayout, accountHintLayout;
    RelativeLayout otpCodeFormLayout;
    private LinearLayout listHolder;
    private ProgressBar progress;
    TextView labeluserName;
    /**
     * Built while the activity's fields are initialised on the main thread, so runnables posted to
     * it from the worker thread run on the UI thread.
     */
    private final Handler uiHandler = new Handler();
    /**
     * successFlag, responseToken, otpValue, reason, warning and errorType are written by the
     * worker thread and read by the runnable it posts afterwards, so they carry the request result
     * across threads.
     */
    String successFlag, responseToken, otpValue, responseBody;
    String errorType, reason, warning, token, getuserName, newToken;
    /**
     * otpChannel stays null until updateOtpChannel sees a checked box. mobileNumber is captured on
     * submit and loses any country prefix inside the request task. expiry holds the "YY-MM" form
     * built by formatExpiry.
     */
    String otpChannel = null, addLabel, addType, mobileNumber, sharedSecret, expiry, rawExpiry, generateOtpUrl, addAccountUrl;
    Boolean otpChannelSelected = false, expiryValid = false;
    DialogHelper dialog = new DialogHelper();
    CheckBox checkBoxSms, checkBoxEmail;
    private TextWatcher mobileWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Unlocks the account/card field once the mobile field reaches 11 characters through an
        // insertion (before == 0), and locks it again below 11. A deletion that lands on exactly
        // 11 matches neither branch and leaves the state unchanged.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String mobile = etmobileNumber.getText().toString();
            if (mobile.length() == 11 && before == 0) {
                etAccountNumber.setEnabled(true);
                textcardaccountnolayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ripple));
            } else if (mobile.length() < 11) {
                etAccountNumber.setEnabled(false);
            }
        }
    };

    EditText etmobileNumber, etEmail, etExpiry, etAccountNumber;

    private TextWatcher accountNumberWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Uses the length rule for the current type. Accounts unlock the OTP checkboxes at exactly
        // 13 characters. Cards unlock the expiry field at 14 or more. Shorter input locks the same
        // controls again.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String cardAccountNo = etAccountNumber.getText().toString();
            if (addType.equals("account_number")) {
                if (cardAccountNo.length() == 13 && before == 0) {
                    checkBoxSms.setClickable(true);
                    checkBoxEmail.setClickable(true);
                    otpCodeFormLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ripple));
                } else if (cardAccountNo.length() < 13) {
                    checkBoxSms.setClickable(false);
                    checkBoxEmail.setClickable(false);
                }
            } else {
                if (cardAccountNo.length() >= 14 && before == 0) {
                    etExpiry.setEnabled(true);
                    textexpirylayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ripple));
                } else if (cardAccountNo.length() < 14) {
                    etExpiry.setEnabled(false);
                }
            }
        }
    };

    private TextWatcher expiryWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Formats the expiry as MM/YY while typing, and only a full five-character value makes the
        // OTP checkboxes clickable. Typing "1" then "2" gives "12", which is rewritten to "12/".
        // That setText re-enters this method with "12/", which sets the error, but the outer call
        // then clears it because month 12 is valid. With "13", the outer call keeps isValid false
        // and the error stays. "12/25" inserted clears the error and enables both checkboxes.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String expiryMonth = s.toString();
            boolean isValid = true;
            if (expiryMonth.length() == 2 && before == 0) {
                if (Integer.parseInt(expiryMonth) < 1 || Integer.parseInt(expiryMonth) > 12) {
                    isValid = false;
                    etExpiry.setText(expiryMonth + "/");
                    etExpiry.setSelection(etExpiry.getText().length());
                } else {
                    etExpiry.setText(expiryMonth + "/");
                    etExpiry.setSelection(etExpiry.getText().length());
                }
            } else if (expiryMonth.length() == 3 && !expiryMonth.contains("/")) {
                expiryMonth = expiryMonth.substring(0, 2) + "/" + expiryMonth.substring(2);
                etExpiry.setText(expiryMonth);
                etExpiry.setSelection(etExpiry.getText().length());
            } else if (expiryMonth.length() == 5 && before == 0) {
                checkBoxSms.setClickable(true);
                checkBoxEmail.setClickable(true);
                otpCodeFormLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ripple));
            } else if (!(expiryMonth.length() == 5)) {
                checkBoxSms.setClickable(false);
                checkBoxEmail.setClickable(false);
                isValid = false;
            }
            etExpiry.setError(isValid ? null : "Enter a valid date: MM/YY");
        }
    };

    /**
     * Replaces every existing input filter on the field with a single length limit. initViews uses
     * 15 for accounts and 16 for cards.
     */
    private void limitLength(EditText et, int max_length) {
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_length)});
    }

    /**
     * Evaluates all three checks without stopping early, so each field gets its own error or has
     * it cleared in one pass. The result is true only when all three pass. Accounts need at least
     * 13 characters and cards at least 14. The mobile rule depends on the prefix, and the email
     * only needs 7 or more characters.
     */
    private Boolean validateFields() {
        boolean aValid = false;
        boolean mValid = false;
        boolean cValid = false;
        Boolean dataValid;
        if (addType.equals("account_number")) {
            if (etAccountNumber.getText().toString().length() >= 13) {
                etAccountNumber.setError(null);
                aValid = true;
            } else {
                etAccountNumber.setError("Account number field must be 13 digit");
            }
        } else {
            if (etAccountNumber.getText().toString().length() >= 14) {
                etAccountNumber.setError(null);
                aValid = true;
            } else {
                etAccountNumber.setError("Please insert valid card number");
            }
        }

        // Every accepted form is the 11-digit local number plus its prefix: "+88" gives 14
        // characters, "88" gives 13, and "01" alone gives 11.
        if (mobileNumber.startsWith("+88")) {
            if (mobileNumber.length() == 14) {
                etmobileNumber.setError(null);
                mValid = true;
            } else {
                etmobileNumber.setError("Please provide valid mobile number");
            }
        } else if (mobileNumber.startsWith("88")) {
            if (mobileNumber.length() == 13) {
                etmobileNumber.setError(null);
                mValid = true;
            } else {
                etmobileNumber.setError("Please provide valid mobile number");
            }
        } else if (mobileNumber.startsWith("01")) {
            if (mobileNumber.length() == 11) {
                etmobileNumber.setError(null);
                mValid = true;
            } else {
                etmobileNumber.setError("Please provide 11 digit mobile number");
            }
        } else {
            // numbers with any other prefix are not checked here
            mValid = true;
        }
        String eMail = etEmail.getText().toString();
        if (eMail.length() < 7) {
            etEmail.setError("Please enter valid email address");
        } else {
            etEmail.setError(null);
            cValid = true;
        }

        if ((aValid && mValid && cValid)) {
            dataValid = true;
        } else {
            dataValid = false;
        }

        return dataValid;
    }

    public void showError(String message) {
        dialog.showAlert(AddAccountCardInputActivity.this, getString(R.string.errorHeader), message, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_input_account_card);

        // AppState is a shared singleton, so the account list read below is the one kept for the
        // current session.
        session = AppState.getInstance();
        // show user data in activity

        addLabel = this.getIntent().getExtras().getString("addWith");
        // Both extras must be present. addLabel becomes the hint and headings, and addType is
        // compared with "account_number" in initViews, the watchers and the request task.
        addType = this.getIntent().getExtras().getString("addWithDes");

        // The order matters. The extras must be read before initViews, which uses them, and
        // initViews must find the button and checkboxes before the two bind methods attach
        // listeners to them.
        initViews();
        bindSubmit();
        bindChannelCheckBoxes();
        userTaDetailListArray = session.getAccountList();
        labeluserName = (TextView) findViewById(R.id.labelUserName);
        // Takes the first account in the session list. An empty list would throw
        // IndexOutOfBoundsException here.
        getuserName = userTaDetailListArray.get(0).getUserName();

        Log.e("UserName", getuserName);
        labeluserName.setText(getuserName);
        TextView headerName = (TextView) findViewById(R.id.headerName);

        headerName.setText(" > Banking with Example Bank > Add " + addLabel);
        TextView label_heading = (TextView) findViewById(R.id.label_heading);
        label_heading.setText("Add " + addLabel);
        // -----------------------------------------------------------------------------
        // Action to go Back Button
        //------------------------------------------------------------------------------

        ImageView imBack = (ImageView) findViewById(R.id.imBack);
        imBack.setOnClickListener(
                new View.OnClickListener() {
                    @SuppressLint("InlinedApi")
                    @Override
                    public void onClick(View v) {

                        // Uses the same confirmation that onBackPressed shows, so the back icon
                        // and the system back key behave alike.
                        String getquestion = "Do you really want to exit from add account or card?";
                        dialog.showConfirm(AddAccountCardInputActivity.this, getString(R.string.errorHeader), getquestion,
                                "Yes", "No", false, EBLSKYActivity.class);
                    }
                }
        );
        ImageView imhome = (ImageView) findViewById(R.id.imhome);
        imhome.setOnClickListener(
                new View.OnClickListener() {
                    @SuppressLint("InlinedApi")
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), EBLSKYActivity.class);
                        // Clearing the task and starting a new one leaves EBLSKYActivity as the
                        // only screen. The "EXIT" extra is passed along to that activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("EXIT", true);
                        startActivity(intent);
                    }
                }
        );
    }

    public void bindSubmit() {
        btnSubmit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captured here because validateFields and the request task both read the
                        // field rather than the EditText.
                        mobileNumber = etmobileNumber.getText().toString();
                        String message;
                        // Checks run in this order: connectivity, OTP channel, field rules, then
                        // the card expiry. Each failure shows its own message, and the request is
                        // not sent.
                        if (!cd.isConnected()) {
                            message = "Please check your internet connection";
                            showError(message);
                        } else if (isOtpChannelSelected()) {
                            if (validateFields()) {
                                if (addType.equals("account_number")) {
                                    Thread requestThread = new Thread(new AddAccountRequestTask());
                                    requestThread.start();
                                } else if (isExpiryValid()) {
                                    // isExpiryValid has just refreshed rawExpiry, which is why
                                    // this call must come after it. For example, "08/27" becomes
                                    // "27-08".
                                    expiry = formatExpiry(rawExpiry);
                                    Thread requestThread = new Thread(new AddAccountRequestTask());
                                    requestThread.start();
                                } else {
                                    message = "Please input valid card expiry";
                                    showError(message);
                                }
                            } else {
                                Context context = getBaseContext();
                                Toast toast = Toast.makeText(context, "Please fill out all the fields", Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } else {
                            message = "Please select your OTP channel";
                            showError(message);
                        }
                    }
                }
        );
    }

    /**
     * Runs on a background thread started by each valid submit. Every view change is posted to
     * uiHandler, once before the network call and once after it.
     */
    private class AddAccountRequestTask implements Runnable {
        @Override
        public void run() {

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listHolder.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.VISIBLE);
                    // buttonAction is set to "0" while the request is in flight and back to "1" in
                    // the final runnable.
                    prefs.setString("buttonAction", "0");
                }
            });

            try {

                // Outer payload with the user id and device identifier, encrypted below with the
                // static key. mapData is the inner payload, encrypted with the key-exchange
                // secret.
                List<NameValuePair> keyData = new ArrayList<NameValuePair>(20);
                keyData.add(new BasicNameValuePair("ebl_sky_id_out", userTaDetailListArray.get(0).getEblSkyId()));
                keyData.add(new BasicNameValuePair("imei_no_out", prefs.getString("identifier")));

                // account number, card mobile number, email, otp_type, otp_channel, expiry date (for card only)
                List<NameValuePair> mapData = new ArrayList<NameValuePair>(20);
                Log.e("getEblSkyId------>", userTaDetailListArray.get(0).getEblSkyId());
                mapData.add(new BasicNameValuePair("ebl_sky_id", userTaDetailListArray.get(0).getEblSkyId()));
                mapData.add(new BasicNameValuePair("sky_id", prefs.getString("sky_id")));
                mapData.add(new BasicNameValuePair("otp_channel", otpChannel));
                mapData.add(new BasicNameValuePair("token", prefs.getString("token")));
                mapData.add(new BasicNameValuePair("imei_no", prefs.getString("identifier")));

                // Sends the number in local form: "+88" followed by 11 digits becomes just the 11
                // digits. The stripped value also stays in the field and is later passed to the
                // OTP screen.
                if (mobileNumber.startsWith("+88")) {
                    mobileNumber = mobileNumber.substring(3);
                } else if (mobileNumber.startsWith("88")) {
                    mobileNumber = mobileNumber.substring(2);
                }

                mapData.add(new BasicNameValuePair("mobile_number", mobileNumber));
                mapData.add(new BasicNameValuePair("email", etEmail.getText().toString().toLowerCase()));

                // Accounts go to the add_account endpoint with only the number. Cards go to the
                // OTP generate endpoint with the card number, type, "YY-MM" expiry and an OTP
                // type.
                if (addType.equals("account_number")) {
                    conURL = new URL(addAccountUrl);
                    mapData.add(new BasicNameValuePair("account_number", etAccountNumber.getText().toString()));
                } else {
                    conURL = new URL(generateOtpUrl);
                    mapData.add(new BasicNameValuePair("card_number", etAccountNumber.getText().toString()));
                    mapData.add(new BasicNameValuePair("card_type", addType));
                    mapData.add(new BasicNameValuePair("expiry", expiry));
                    mapData.add(new BasicNameValuePair("otpType", "card_add"));
                }

                List<NameValuePair> postData = new ArrayList<>(20);

                // Each payload is encrypted under its own fresh IV. The encoded IV is read
                // straight after its generateIv call and sent beside the ciphertext it pairs with.
                IvParameterSpec keyIV = cipher.generateIv();
                String ivOut = cipher.getEncodedIv();
                String keyDataEncodeOut = cipher.encrypt(keyData, AppConfig.STATIC_KEY, keyIV);
                postData.add(new BasicNameValuePair("post_data_out", keyDataEncodeOut));
                postData.add(new BasicNameValuePair("iv_out", ivOut));

                IvParameterSpec mapDataIV = cipher.generateIv();
                String ivIn = cipher.getEncodedIv();
                String dh_a = prefs.getString("dh_a_value");
                String dh_b = prefs.getString("dh_b_value");
                // Derived from the two stored exchange values. It is kept in a field because the
                // response is decrypted below with the same secret.
                sharedSecret = keyExchange.computeSharedKey(AppConfig.KEY_EXCHANGE_PARAM, dh_b, dh_a);
                String mapDataEncodeIn = cipher.encrypt(mapData, sharedSecret, mapDataIV);
                postData.add(new BasicNameValuePair("post_data_in", mapDataEncodeIn));
                postData.add(new BasicNameValuePair("iv_in", ivIn));
                is = httpClient.post(getBaseContext(), conURL, postData);

                // Reads the body as ISO-8859-1 and joins the lines with no separator, since
                // append("") adds nothing, so the JSON must not depend on line breaks.
                final BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("");
                }
                is.close();
                responseBody = sb.toString();
                Log.e("dyc :", responseBody);
                JSONObject obj = new JSONObject(responseBody);

                // The reply envelope holds an encrypted "response" and its "iv". Only the
                // decrypted inner JSON carries the result.
                String inputData = obj.getString("response");
                String responseIv = obj.getString("iv");

                IvParameterSpec inputIV = cipher.decodeIv(responseIv);
                inputData = cipher.decrypt(inputData, sharedSecret, inputIV);
                JSONObject obj1 = new JSONObject(inputData);
                JSONArray json;

                // The array key follows the endpoint used: "add_account" for accounts and
                // "generate" for cards.
                if (addType.equals("account_number")) {
                    json = obj1.getJSONArray("add_account");
                } else {
                    json = obj1.getJSONArray("generate");
                }

                // Each entry overwrites the shared result fields, so with several entries the last
                // one decides the outcome. A success entry stores the new token. A failure entry
                // stores one only when its reason is not one of the three session-ending codes.
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObject = json.getJSONObject(i);
                    successFlag = jsonObject.getString("ISSUCCESS");
                    if (successFlag.equals("Y")) {
                        responseToken = jsonObject.getString("otp_id");
                        otpValue = jsonObject.getString("otp_value");
                        newToken = jsonObject.getString("TOKEN");
                        prefs.setString("token", newToken);
                    } else {
                        reason = jsonObject.getString("REASON");
                        warning = jsonObject.getString("WARNING");
                        if (!(reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007"))) {
                            newToken = jsonObject.getString("TOKEN");
                            prefs.setString("token", newToken);
                        }
                    }
                }
                // An empty errorType tells the UI runnable that the whole exchange finished,
                // whatever the server's success flag says.
                errorType = "";
            } catch (ClientProtocolException ccp) {
                errorType = "ClientProtocolException";
            } catch (IOException cio) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            // Restores the form and buttonAction, then picks one outcome: an alert for the
            // exception kind, the OTP screen on success, a logout for the three listed reasons, or
            // the server's warning.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progress.setVisibility(View.INVISIBLE);
                    listHolder.setVisibility(View.VISIBLE);
                    prefs.setString("buttonAction", "1");
                    if (errorType.equals("ClientProtocolException")) {
                        dialog.showAlert(AddAccountCardInputActivity.this,
                                getString(R.string.errorHeaderporotocol),
                                getString(R.string.errorMessageprotocol), false);
                    } else if (errorType.equals("Exception")) {
                        dialog.showAlert(AddAccountCardInputActivity.this,
                                getString(R.string.errorHeader),
                                getString(R.string.errorMessage), false);
                    } else if (errorType.equals("IOException")) {
                        dialog.showAlert(AddAccountCardInputActivity.this,
                                getString(R.string.errorHeaderio),
                                getString(R.string.errorMessageio), false);
                    } else {
                        if (successFlag.equals("Y")) {
                            Intent intent = new Intent(getApplicationContext(), AddAccountCardOTPActivity.class);
                            intent.putExtra("addWith", addLabel);
                            intent.putExtra("addWithDes", addType);
                            intent.putExtra("otpId", responseToken);
                            intent.putExtra("otpValue", otpValue);
                            // Only the card flow sends the card number, expiry and prefix-free
                            // mobile to the OTP screen. The account flow relies on the OTP id and
                            // value alone.
                            if (!(addType.equals("account_number"))) {
                                intent.putExtra("card", etAccountNumber.getText().toString());
                                intent.putExtra("expiry", expiry);
                                intent.putExtra("mobile", mobileNumber);
                            }
                            startActivity(intent);
                        } else if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                            // These reason codes clear the session state and show the warning with
                            // a Logout button that leads to LoginBankingActivity.
                            session.resetAll();
                            session.clearAll();
                            dialog.showAlertWithRedirect(AddAccountCardInputActivity.this, getString(R.string.errorHeader), warning, "Logout", false, LoginBankingActivity.class);
                        } else {
                            dialog.showAlert(AddAccountCardInputActivity.this, "Attention!", warning, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears the flag first, so a cleared selection reports false. otpChannel itself keeps its
     * last value. If both boxes were ticked, SMS wins.
     */
    public void updateOtpChannel() {
        otpChannelSelected = false;
        if (checkBoxSms.isChecked()) {
            otpChannel = "sms";
            otpChannelSelected = true;
        } else if (checkBoxEmail.isChecked()) {
            otpChannel = "email";
            otpChannelSelected = true;
            checkBoxSms.setChecked(false);
        }
    }

    public Boolean isOtpChannelSelected() {
        updateOtpChannel();
        return otpChannelSelected;
    }

    /**
     * Each click unchecks the other box, so the two boxes act as a single choice between SMS and
     * email.
     */
    public void bindChannelCheckBoxes() {
        checkBoxSms.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBoxEmail.setChecked(false);
                    }
                }
        );

        checkBoxEmail.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBoxSms.setChecked(false);
                    }
                }
        );
    }

    /**
     * Re-reads the field on every call and also sets rawExpiry, which formatExpiry needs.
     */
    public Boolean isExpiryValid() {
        checkExpiry();
        return expiryValid;
    }

    public void checkExpiry() {
        String message;
        rawExpiry = etExpiry.getText().toString();
        if (rawExpiry.length() < 5) {
            expiryValid = false;
            message = "Please provide valid card expiry";
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            etExpiry.setError(message);
        } else {
            etExpiry.setError(null);
            // Removing "/" from the first two characters lets a one-digit month parse: "1/255"
            // gives month 1. "00/25" and "13/25" are rejected, and only the month is
            // range-checked.
            int month = Integer.valueOf(rawExpiry.substring(0, 2).replace("/", ""));
            if (month > 0 && month <= 12) {
                expiryValid = true;
            } else {
                expiryValid = false;
                message = "Month should be 01 to 12";
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                etExpiry.setError(message);
            }
        }
    }

    public String formatExpiry(String rawExpiry) {
        // Everything after index 3 becomes the year part, and the first two characters become the
        // month: "08/27" gives "27-08". The result is also stored in the expiry field.
        expiry = rawExpiry.substring(3) + "-" + rawExpiry.substring(0, 2);
        return expiry;
    }

    @Override
    public void onBackPressed() {
        String getquestion = "Do you really want to exit from add account or card?";
        dialog.showConfirm(AddAccountCardInputActivity.this, getString(R.string.errorHeader), getquestion,
                "Yes", "No", false, EBLSKYActivity.class);
    }

    public void initViews() {

        httpClient = new HttpClient();
        cipher = new CryptoHelper();
        keyExchange = new KeyExchange();
        cd = new NetworkChecker(this);  //check internet connection
        prefs = new PreferenceStore(this);
        // Starts at "1", the same value the request task restores when it finishes.
        prefs.setString("buttonAction", "1");
        token = prefs.getString("token");
        progress = (ProgressBar) findViewById(R.id.progressBarbank);
        listHolder = (LinearLayout) findViewById(R.id.listHolder);
        otpCodeFormLayout = (RelativeLayout) findViewById(R.id.otpLayout);
        textmobilelayout = (TextInputLayout) findViewById(R.id.mobile);

        textexpirylayout = (TextInputLayout) findViewById(R.id.expiry);
        textcardaccountnolayout = (TextInputLayout) findViewById(R.id.account);

        etmobileNumber = (EditText) findViewById(R.id.etmobile);
        etEmail = (EditText) findViewById(R.id.etemail);
        etExpiry = (EditText) findViewById(R.id.etExpiry);
        etExpiry.addTextChangedListener(expiryWatcher);
        btnSubmit = (Button) findViewById(R.id.btnAddSubmit);
        checkBoxSms = (CheckBox) findViewById(R.id.sms);
        checkBoxEmail = (CheckBox) findViewById(R.id.email);

        etAccountNumber = (EditText) findViewById(R.id.etaccount);
        // Looks up the same view as textcardaccountnolayout and gives it the label passed in the
        // intent as its hint.
        accountHintLayout = (TextInputLayout) findViewById(R.id.account);
        accountHintLayout.setHint(addLabel);

        generateOtpUrl = AppConfig.BASE_URL + "skyotp/generate";

        addAccountUrl = AppConfig.BASE_URL + "info_pull/add_account";

        // Accounts hide the expiry field entirely. Cards keep it and allow one more character in
        // the number field.
        if (addType.equals("account_number")) {
            textexpirylayout.setVisibility(View.GONE);
            limitLength(etAccountNumber, 15);
        } else {
            limitLength(etAccountNumber, 16);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the inactivity timer whenever the screen comes back to the foreground.
        dialog.resetInactivityTimer(getApplicationContext());

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Called on every touch or key event, so any interaction restarts the inactivity timer.
        dialog.resetInactivityTimer(getApplicationContext());

    }
}
