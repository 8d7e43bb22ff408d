/*
 * Collects a one-time code from the user and either hands it back to the calling screen or, for a
 * QR cash request, submits the transaction to the server itself. onCreate sets up the helpers,
 * reads the intent extras that pick the endpoint, and then attaches the submit listener. The
 * submit path runs on a worker thread: it encrypts an outer parameter list with a fixed config key
 * and an inner list with a key derived from two stored exchange values, posts both, then decrypts
 * and parses the reply into activity fields. A Runnable posted back to the main thread reads those
 * fields to show an error, logout or redirect dialog, or to open the success screen. The
 * "buttonAction" preference is "0" while the request runs and "1" once the result is handled.
 */
package com.zenneto.plannet.banking;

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
import android.widget.Toast;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.qrPayment.QRPaymentActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.config.AppConfig;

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

import session.PreferenceStore;
import session.AccountInfo;

/**
 * Fields are shared across threads: OtpSubmitTask writes them on its worker thread, and the
 * Runnable it posts afterwards reads them on the main thread.
 */
public class TransactionOTPActivity extends Activity
{
    /**
     * When false, a submit click does nothing at all, not even the length toast.
     */
    boolean extraIntentFlag;
    String transactionType;
    EditText otpInput;
    Button submitButton;
    CryptoHelper cryptoHelper;
    KeyExchange keyExchange;
    PreferenceStore securePrefs;
    long requestStartTime;
    long requestEndTime;
    long requestElapsedTime;
    InputStream responseStream;
    String requestUrl;
    String responseBody;
    String sharedKey;
    /**
     * Holds ISSUCCESS from the last parsed result row; "Y" selects the success path in the
     * main-thread handler.
     */
    String isSuccess;
    String successMessage;
    String amount;
    String toAccount;
    String fromAccount;
    String fromAccountId;
    String merchantCategory;
    String amountAfterTransfer;
    String merchantName;
    String narration;
    String transferId;
    String token;
    /**
     * Reason code of a failed row; C0001, C0006 and C0007 lead to the logout dialog and keep the
     * stored token unchanged.
     */
    String failureReason;
    String failureWarning;
    String balance;
    /**
     * Empty after a request that parsed fully; set to "Exception" when anything in the request
     * block throws.
     */
    String errorState = "";
    String termId;
    String sessionId;
    /**
     * Base success text; only the teller category appends the balance to it.
     */
    String successText = "Your QR-CASH withdrawal request has been successfully processed";
    /**
     * Read only by the teller balance check. Nothing in this class assigns it, so it keeps its
     * default 0 and that check passes.
     */
    private int otpAttempts;
    private AppState sessionManager;
    DialogHelper dialogHelper = new DialogHelper();
    HttpClient httpPoster;
    /**
     * Replaced in initHelpers by the session's list; the submit task reads identifiers from
     * element 0, so the list must be non-empty by then.
     */
    ArrayList<AccountInfo> accountList = new ArrayList<AccountInfo>();

    /**
     * Runs first in onCreate so that the preferences, session list and crypto helpers exist before
     * any submit task uses them.
     */
    private void initHelpers()
    {
        securePrefs = new PreferenceStore(this);
        sessionManager = AppState.getInstance();
        accountList = sessionManager.getAccountList();
        cryptoHelper = new CryptoHelper();
        httpPoster = new HttpClient();
        keyExchange = new KeyExchange();
    }

    /**
     * Created during construction on the main thread, so posts through it run on the UI thread and
     * may touch views and dialogs.
     */
    private Handler mainHandler = new Handler();

    /**
     * Needs submitButton, so it must run after loadIntentAndBindViews has bound the views.
     */
    public void setupListeners()
    {
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(extraIntentFlag)
                {
                    // Six or more characters pass: "12345" shows the toast and "123456" proceeds.
                    // The characters themselves are not checked to be digits.
                    if(otpInput.getText().toString().length() > 5)
                    {
                        // A type other than "qrCashOtp" matches neither branch, so the click does
                        // nothing.
                        if(transactionType != null)
                        {
                            if(transactionType.equals("qrCashOtp"))
                                new Thread(new OtpSubmitTask()).start();
                        }

                        else
                        {
                            // With no type, the screen acts only as an input form and returns the
                            // code to a caller that started it for a result.
                            Intent intent = new Intent();
                            intent.putExtra("otpResult", otpInput.getText().toString());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }

                    else
                    {
                        Toast.makeText(TransactionOTPActivity.this, "Minimum OTP length should be 6 digit.", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    public void loadIntentAndBindViews()
    {
        // Defaults to false, which disables the submit button's action.
        extraIntentFlag = getIntent().getBooleanExtra("extra_intent",false);

        transactionType = getIntent().getStringExtra("type");
        if(transactionType != null)
        {
            if(transactionType.equals("qrCashOtp"))
            {
                fromAccountId = getIntent().getStringExtra("from_account_accID");
                fromAccount = getIntent().getStringExtra("from_account");
                merchantName = getIntent().getStringExtra("merchant_name");
                merchantCategory = getIntent().getStringExtra("merchantCategory");
                amount = getIntent().getStringExtra("amount");
                amountAfterTransfer = getIntent().getStringExtra("amountAfterTransfer");
                narration = getIntent().getStringExtra("narration");
                termId = getIntent().getStringExtra("term_id");
                sessionId = getIntent().getStringExtra("session_id");
                toAccount = getIntent().getStringExtra("to_account");
                // If the category extra is absent, requestUrl stays null. The submit task then
                // throws inside its try block and ends in the error dialog.
                if(merchantCategory != null)
                {
                    // "school" posts to qr_payment; every other category, including "teller",
                    // posts to inter_bank_transfer.
                    if(merchantCategory.equals("school"))
                        requestUrl = AppConfig.BASE_URL+"fund_transfer/qr_payment";
                    else
                        requestUrl = AppConfig.BASE_URL+"fund_transfer/inter_bank_transfer";
                }
            }
        }


        otpInput = (EditText) findViewById(R.id.otp);
        submitButton = (Button) findViewById(R.id.btnOTP);

        ImageView backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Finishing without setResult gives the caller RESULT_CANCELED.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Does the network round trip off the main thread. It must only be started after the intent
     * fields and helpers are loaded.
     */
    private class OtpSubmitTask implements Runnable
    {

        @Override
        public void run()
        {

            // Marks the button action as in progress, on the UI thread.
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    securePrefs.putString("buttonAction","0");
                }
            });

            requestStartTime = System.currentTimeMillis();
            try
            {
                // Outer identity fields, encrypted later with the fixed config key.
                List<NameValuePair> data1 = new ArrayList<NameValuePair>(20);
                data1.add(new BasicNameValuePair("ebl_sky_id_out", accountList.get(0).getAccountSkyId()));
                data1.add(new BasicNameValuePair("imei_no_out", securePrefs.getString("identifier")));

                // Inner transaction fields. narration, merchant_id, to_account, otp_id and the
                // school extras are read straight from the intent, not from the cached fields.
                List<NameValuePair> data2 = new ArrayList<NameValuePair>(20);
                data2.add(new BasicNameValuePair("cf_id", accountList.get(0).getCfId()));
                data2.add(new BasicNameValuePair("sky_id", accountList.get(0).getSkyId()));
                data2.add(new BasicNameValuePair("narration", getIntent().getStringExtra("narration")));
                data2.add(new BasicNameValuePair("amount", amount));
                // trim throws if the extra was missing; the catch turns that into the error
                // dialog.
                data2.add(new BasicNameValuePair("from_account", fromAccountId.trim()));
                data2.add(new BasicNameValuePair("trn_type", "qr_cash_withdrawal"));
                data2.add(new BasicNameValuePair("merchant_id", getIntent().getStringExtra("merchant_id")));
                // School payments add term and session details, and termId is sent under both
                // school_term and term_id.
                if(merchantCategory.equals("school"))
                {
                    data2.add(new BasicNameValuePair("school_term", termId));
                    data2.add(new BasicNameValuePair("term_id", termId));
                    data2.add(new BasicNameValuePair("session_id", sessionId));
                    data2.add(new BasicNameValuePair("school_payment_type", getIntent().getStringExtra("school_payment_type")));
                    data2.add(new BasicNameValuePair("student_id", getIntent().getStringExtra("student_id")));
                }

                data2.add(new BasicNameValuePair("to_account",getIntent().getStringExtra("to_account")));
                data2.add(new BasicNameValuePair("ebl_sky_id", accountList.get(0).getAccountSkyId()));
                data2.add(new BasicNameValuePair("token", securePrefs.getString("token")));
                data2.add(new BasicNameValuePair("imei_no", securePrefs.getString("identifier")));
                data2.add(new BasicNameValuePair("otp_id", getIntent().getStringExtra("otp_id")));
                data2.add(new BasicNameValuePair("otp", otpInput.getText().toString()));
                data2.add(new BasicNameValuePair("account_type", "account"));

                // The posted form carries just four entries: each ciphertext paired with its IV
                // string.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
                // Each getIvString call directly follows its generateIv call, and the resulting
                // string is sent beside the ciphertext made with that IV.
                IvParameterSpec ivSpec1 = cryptoHelper.generateIv();
                String ivString1 = cryptoHelper.getIvString();
                String encString1 = cryptoHelper.encrypt(data1, AppConfig.OUTER_KEY, ivSpec1);
                nameValuePairs.add(new BasicNameValuePair("post_data_out", encString1));
                nameValuePairs.add(new BasicNameValuePair("iv_out", ivString1));

                IvParameterSpec ivSpec2 = cryptoHelper.generateIv();
                String ivString2 = cryptoHelper.getIvString();

                String aPubKey = securePrefs.getString("dh_a_value");
                String bPubKey = securePrefs.getString("dh_b_value");
                // Kept in a field because the reply is decrypted with this same key further down.
                sharedKey = keyExchange.computeSharedKey(AppConfig.DH_PARAMETER,bPubKey,aPubKey);
                String encString2 = cryptoHelper.encrypt(data2,sharedKey,ivSpec2);

                nameValuePairs.add(new BasicNameValuePair("post_data_in", encString2));
                nameValuePairs.add(new BasicNameValuePair("iv_in", ivString2));

                URL url = new URL(requestUrl);
                responseStream = httpPoster.post(getBaseContext(), url, nameValuePairs);

                // The body is read as ISO-8859-1 through an 8-character buffer, and lines are
                // joined with no separator.
                BufferedReader rd = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb1 = new StringBuilder();
                String line;
                while((line = rd.readLine()) != null)
                {
                    sb1.append(line);
                }

                responseStream.close();
                responseBody = sb1.toString();
                Log.e("get from server: ", responseBody);
                requestEndTime = System.currentTimeMillis();
                requestElapsedTime = requestEndTime - requestStartTime;
                Log.e("total time : ",String.valueOf(requestElapsedTime));

                // The reply is expected to be JSON with a "response" ciphertext and its "iv"; a
                // missing key throws and leads to the error dialog.
                JSONObject jRoot = new JSONObject(responseBody);
                String encData = jRoot.getString("response");
                String iVector = jRoot.getString("iv");
                IvParameterSpec clientInitVector = cryptoHelper.ivFromString(iVector);
                String decryptedData = cryptoHelper.decrypt(encData,sharedKey,clientInitVector);
                JSONObject jRow = new JSONObject(decryptedData);
                JSONArray jTable;
                // The array name follows the same category choice as the endpoint URL.
                if(merchantCategory.equals("school"))
                     jTable = jRow.getJSONArray("qr_payment");
                else
                    jTable = jRow.getJSONArray("inter_bank_transfer");

                // Each row overwrites the shared fields, so with several rows the last one decides
                // the outcome shown.
                for(int i = 0; i<jTable.length(); i++)
                {
                    JSONObject data = jTable.getJSONObject(i);
                    isSuccess = data.getString("ISSUCCESS");
                    Log.e("Status:", isSuccess);

                    if(isSuccess.equals("Y"))
                    {
                        // A successful row carries a fresh token, which replaces the stored one
                        // for later requests.
                        token = data.getString("TOKEN");
                        securePrefs.putString("token", token);
                        transferId = data.getString("TRANSFER_ID");

                        if(merchantCategory.equals("teller"))
                        {
                            if(otpAttempts != 1)
                            {
                                // The teller category also reads the balance from the nested DATA
                                // object.
                                JSONObject jBalance = data.getJSONObject("DATA");
                                balance = jBalance.getString("BALANCE");
                            }
                        }
                    }

                    else
                    {
                        failureWarning = data.getString("WARNING");
                        failureReason = data.getString("REASON");
                        // Failures other than the three logout codes still return a new token,
                        // which is stored.
                        if(!failureReason.equals("C0001") && !failureReason.equals("C0006") && !failureReason.equals("C0007"))
                        {
                            token = data.getString("TOKEN");
                            securePrefs.putString("token", token);
                        }
                    }
                }
                // Cleared here so an earlier failed attempt's "Exception" does not carry into this
                // result.
                errorState = "";
            }

            catch(Exception error)
            {
                errorState = "Exception";
                Log.e("Exception: ", error.toString());
            }

            // Runs on the main thread after the request, whether it succeeded or threw.
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Re-enables the button action before any dialog or navigation.
                    securePrefs.putString("buttonAction","1");
                    if (errorState.equals("Exception"))
                    {
                        dialogHelper.showMessageDialog(TransactionOTPActivity.this, getString(R.string.errorHeader),
                                getString(R.string.errorMessage), false);
                    } else if (isSuccess.equals("Y"))
                    {
                        // Teller results append "BDT " and the parsed balance to the base text.
                        if (merchantCategory.equals("teller"))
                            successMessage = successText + "Your available balance is : \n" + "BDT "+balance;
                        else
                            successMessage = successText;

                        // The success screen gets two sets of extras, uppercase and lowercase
                        // keys, carrying overlapping values.
                        Intent intent = new Intent(getApplicationContext(), FundTransferSucces.class);
                        intent.putExtra("MSG", "SUCCESS");
                        intent.putExtra("BALANCE", String.valueOf(amount));
                        intent.putExtra("AVAILABLE_BAL", amountAfterTransfer);
                        intent.putExtra("TRANSFER_ID", transferId);
                        intent.putExtra("BACK_CLASS", "");
                        // Masks characters 7 to 10: "12345678901234" becomes "1234567****234". The
                        // account string needs at least 11 characters.
                        intent.putExtra("FROM_ACCOUNT", fromAccount.substring(0, 7) + "****" + fromAccount.substring(11));
                        intent.putExtra("TO_ACCOUNT", toAccount);

                        intent.putExtra("message", "Success");
                        intent.putExtra("transactionRefNo", transferId);
                        intent.putExtra("from", fromAccount.substring(0, 7) + "****" + fromAccount.substring(11));
                        intent.putExtra("to", merchantName);
                        intent.putExtra("isSuccess", "y");
                        intent.putExtra("amount", String.valueOf(amount));
                        intent.putExtra("type", "QR Payment");
                        intent.putExtra("narration", narration);

                        startActivity(intent);
                    } else
                        {
                            // These three reason codes show a logout dialog that leads to
                            // EBLSKYActivity.
                            if (failureReason.equals("C0001") || failureReason.equals("C0006") || failureReason.equals("C0007"))
                            {
                                dialogHelper.showLogoutDialog(TransactionOTPActivity.this, "Attention!", failureWarning,
                                        "Logout", false, EBLSKYActivity.class);
                            } else
                                {
                                    // Any other failure shows the server warning and redirects to
                                    // QRPaymentActivity.
                                    dialogHelper.showRedirectDialog(TransactionOTPActivity.this, "Attention!", "Fund transfer failed.  " + failureWarning,
                                            "Done", false, QRPaymentActivity.class);
                            }
                        }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_otp);
        // Helpers, then intent fields and views, then listeners: each step depends on the one
        // before it.
        initHelpers();
        loadIntentAndBindViews();
        setupListeners();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The session timer restarts on resume and again on every user interaction below.
        dialogHelper.refreshSessionTimer(getApplication());
    }

    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();
        dialogHelper.refreshSessionTimer(getApplication());
    }
}
