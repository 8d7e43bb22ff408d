/*
 * Drives a payment screen for a scanned Bangla QR code. It reads the parsed QR JSON from the
 * intent and loads the user's debit accounts into a spinner. On Send it fetches the chosen
 * account's balance and shows a confirmation dialog, then requests an OTP; when
 * TransactionOTPActivity returns, it posts the transfer and opens the success screen. Each server
 * call runs on its own Thread and posts its result to the UI through handler, passing it in shared
 * fields such as errorType, reason, warning and transactionStatus. Every successful reply carries
 * a TOKEN that is written back to preferences and sent with the next request.
 */
package com.zenneto.plannet.banking.banglaQR;

import app.binding.PaymentFormBindingBase;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.TransactionOTPActivity;
import com.zenneto.plannet.banking.fundtransfer.FundBeneficiaryAddActivity;
import com.zenneto.plannet.banking.fundtransfer.FundTransferActivity;
import com.zenneto.plannet.banking.qrPayment.QRPaymentActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import core.DialogHelper;
import app.core.AppState;
import app.core.AppInitializer;
import app.core.HttpClient;
import app.core.NetworkChecker;

import session.AccountBalance;
import session.AccountInfo;
import session.AccountItem;
import session.Notifier;
import session.PreferenceStore;

import app.config.AppConfig;

import model.QrPaymentRequest;
import json.JsonMapper;
import app.ui.adapter.LabelValueAdapter;
import app.model.DetailRow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four Runnable tasks below and the UI callbacks all read and write this activity's fields. A
 * task must store its results in fields before posting its closing Runnable to handler, because
 * that Runnable reads those fields on the main thread.
 */
public class BanglaQRPaymentActivity extends AppCompatActivity {

    /**
     * Several bound views hold values other than their names suggest: fromEt holds the tip, toEt
     * the narration, remarksEt the computed fee, narrationEt a fixed fee, yearSpinnerEt the
     * customer id and otpEt the QR reference id.
     */
    private PaymentFormBindingBase binding;

    private AppState userSession;
    private HttpClient httpClient;
    /**
     * OtpRequestTask, FundTransferTask and AccountInfoTask all assign this field and close it once
     * the reply has been read.
     */
    private InputStream responseStream;

    /**
     * Used only for logging: startTime is taken before a request and elapsedTime is logged after
     * the reply, so a request sent at 1000 ms and answered at 1450 ms logs 450.
     */
    long startTime;
    long endTime;
    long elapsedTime;

    NetworkChecker networkChecker;
    Notifier notifier;

    private KeyExchange keyExchangeHelper;
    private CryptoHelper cipherHelper;

    /**
     * Set from ISSUCCESS inside the background loops and read afterwards in the posted UI
     * Runnable, where "Y" selects the success path.
     */
    String transactionStatus;
    String warning;
    /**
     * Chosen per AccountInfoTask run from fromAccountType: a "CC" account uses the card balance
     * endpoint and any other type uses the account info endpoint.
     */
    String cardBalanceUrl = "";
    //ACCOUNT LIST ARRAY
    AccountItem[] accountArray;
    // ACCOUNT LIST
    ArrayList<AccountBalance> accountResults = new ArrayList<>();
    private DialogHelper dialogHelper = new DialogHelper();
    private PreferenceStore sessionPrefs;

    private String otpChannel;
    private String otpValue;
    /**
     * Raw JSON string passed in the intent extra "qrCodeParserResponse"; parseQrData reads it, and
     * FundTransferTask sends it unchanged as qr_data.
     */
    private String qrData;

    AccountSpinnerAdapter accountAdapter;
    private int selectedIndex = -1;
    /**
     * An empty string means the spinner's placeholder row is selected, which validateInputs
     * rejects.
     */
    private String fromAccount;
    /**
     * Looked up from accountList when an account is picked; "CC" switches AccountInfoTask to the
     * card balance call and its card-specific response handling.
     */
    private String fromAccountType;
    private String fromAccountNumber;
    /**
     * Recomputed by each task from the stored Diffie-Hellman values before it encrypts its inner
     * payload, and reused by the same task to decrypt the reply.
     */
    private String sharedKey;
    private String enteredAmount;
    private String availableBalance;
    /**
     * Remaining balance worked out in the confirmation dialog, passed later to the success screen
     * as AVAILABLE_BAL.
     */
    private String availableAfterTransfer;
    private String accountStatus;
    private String accountTitle;
    private String reason;
    private String errorType;
    private String otpId;
    /**
     * Entered amount parsed in the confirmation dialog; it is subtracted from the balance there
     * and later sent to the success screen as BALANCE and amount.
     */
    private double transferAmount;
    String balance;
    String currency;
    private String accountSummaryStatus;
    private String chargeSuccess;
    private String ctoaCharge;
    private String transferId;
    private String transferReference;
    /**
     * Inner JSON string taken from the QR response; parseQrData parses it again for merchant
     * details, and the transfer sends it as qrCodeData.
     */
    private String qrCodeData;
    private String merchantPan;
    /**
     * Set to the merchant PAN from the QR's npsb block; it becomes to_account in both the OTP
     * request data and the transfer.
     */
    private String toAccount;
    private String merchantName;
    private String merchantCategoryCode;
    private String cityName;
    private String currencyCode;
    private String countryCode;
    /**
     * Assigned only when tipAndFeeIndicator is "03", which is also the only case that attaches
     * amountWatcher, so the watcher never reads it while it is unset.
     */
    private String convenienceFeePercentage;
    /**
     * Both stay 0 unless OtpRequestTask finds text in remarksEt (fee) or fromEt (tip). They are
     * fields, so a value read on one attempt remains for the next.
     */
    double convenienceFeeAmountValue = 0;
    double tipAmountValue = 0;
    /**
     * Label/value rows shown in the confirmation dialog's RecyclerView.
     */
    private List<DetailRow> detailItems;
    /**
     * String form of amount plus fee plus tip, computed in OtpRequestTask before the OTP request
     * data is built and later sent as the transfer amount.
     */
    String totalAmount;
    /**
     * Created when the activity is constructed on the main thread, so Runnables posted from the
     * worker threads run on the UI thread where views may be touched.
     */
    private Handler handler = new Handler();

    /**
     * Spinner source built by AccountSummaryTask; index 0 is always a placeholder item, matching
     * the adapter's "Select Account" row.
     */
    ArrayList<AccountItem> accounts = new ArrayList<>();
    /**
     * Account items from AppState, used to match summary keys to accounts and to look up an
     * account's type.
     */
    ArrayList<AccountItem> accountList = new ArrayList<>();
    /**
     * Session account summaries; every request reads its ids from element 0, so this list must not
     * be empty when a task runs.
     */
    ArrayList<AccountInfo> summaryList = new ArrayList<>();

    /**
     * Sent as otpType with every OTP generation request from this screen.
     */
    private String otpType = "ea_fund_transfer";
    /**
     * Set by updateOtpChannel; Send proceeds only when true.
     */
    private boolean otpSelected;

    /**
     * Attached only for a percentage fee. Each change to the amount recomputes the fee into
     * remarksEt, which OtpRequestTask later parses as the fee amount.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            Log.e("count_test", "before: " + before + " start: " + start + " count" + count);
            String amount = binding.amountEt.getText().toString();

            if (amount.length() > 0) {
                // Example: amount "200" with percentage "1.5" gives 200 * 1.5 / 100 = 3.0, shown
                // as "3.0". Clearing the field skips the update, so the last fee stays displayed.
                Float amountValue = Float.parseFloat(amount);
                Float percentage = Float.parseFloat(convenienceFeePercentage);
                Float convenienceFeeAmount = (amountValue * percentage) / 100;
                binding.remarksEt.setText(String.valueOf(convenienceFeeAmount));
            }


        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must be called before the content view is set, so the no-title
        // request comes ahead of DataBindingUtil.setContentView.
        super.onCreate(savedInstanceState);
        // to disable title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_qr_payment_bangla);
        // hide the action bar
        getSupportActionBar().hide();


        AppInitializer.init(this);
        //initialize app state for common reuse
        userSession = AppState.getInstance();
        // get account summary information from APPSTATE
        summaryList = userSession.getAccountList();
        // get account number
        accountList = userSession.getItemList();

        notifier = new Notifier(this);
        networkChecker = new NetworkChecker(this);
        sessionPrefs = new PreferenceStore(this);

        //***KEYEXCHANGE ENCRYPTION/DECRYPTION***
        cipherHelper = new CryptoHelper();
        keyExchangeHelper = new KeyExchange();
        httpClient = new HttpClient();

        // Amount filter
        binding.amountEt.setFilters(new InputFilter[]{new DecimalInputFilter(10, 2)});


        // Click handlers are wired before the QR data is parsed and the account summary is loaded,
        // so the screen reacts as soon as it is shown.
        setupOtpCheckboxes();
        setupCancelButton();
        setupSendButton();

        // parseQrData runs on the main thread because it writes straight into the bound views.
        qrData = getIntent().getStringExtra("qrCodeParserResponse");
        Log.e("::::::::::", "JSON RESPONSE2 : " + qrData);

        parseQrData(qrData);


        // The account list comes from the server each time the screen opens; the spinner is built
        // only after this task's posted result succeeds.
        new Thread(new AccountSummaryTask()).start();


    }

    /**
     * Starts the payment flow; the balance check, confirmation dialog, OTP request and transfer
     * then follow from this click in that order.
     */
    private void setupSendButton() {
        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the channel first sets otpSelected and shows a toast when neither box is
                // checked, even if the device is then found to be offline.
                updateOtpChannel();
                if (!networkChecker.isConnected()) {
                    dialogHelper.showAlert(BanglaQRPaymentActivity.this, "Internet Connection Error", "Please connect to Internet", false);
                    return;
                }

                // && short-circuits, so when no OTP channel is chosen validateInputs does not run
                // and no field errors appear.
                if (otpSelected && validateInputs()) {
                    enteredAmount = binding.amountEt.getText().toString();
                    // The amount text is captured here for the dialog's "Transfer Amount" row
                    // before the background task begins.
                    new Thread(new AccountInfoTask()).start();
                }

            }
        });
    }

    /**
     * The back button does nothing while a request is running and the device is online.
     */
    private void setupCancelButton() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                // Each task writes "0" to buttonAction when it starts and "1" when it finishes, so
                // a running request blocks leaving unless there is no connection.
                if (sessionPrefs.getValue("buttonAction").equals("1")) {
                    finish();
                } else if (!networkChecker.isConnected()) {
                    finish();
                }
            }
        });
    }

    /**
     * Every check runs even after one fails, so all empty fields are flagged at once rather than
     * only the first.
     */
    private boolean validateInputs() {

        boolean validInput = true;
        if (fromAccount.equals("")) {
            Toast.makeText(getBaseContext(), "Required field cannot empty!", Toast.LENGTH_SHORT).show();
            validInput = false;
        }
        if (binding.amountEt.getText().toString().length() == 0) {
            binding.amountEt.setError("Required field cannot empty!");
            validInput = false;
        }
        if (binding.toEt.getText().toString().length() == 0) {
            binding.toEt.setError("Required field cannot empty!");
            validInput = false;
        }
        return validInput;
    }

    /**
     * Requests an OTP for the payment total. On success it opens TransactionOTPActivity for
     * request code 1; onActivityResult then starts FundTransferTask with the entered code.
     */
    private class OtpRequestTask implements Runnable {

        @Override
        public void run() {

            // Hides the form and shows the progress bar while the request runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
// disable user interactions and show progress bar
                    binding.scrollView.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    sessionPrefs.putValue("buttonAction", "0");
                }
            });

            // measure the request time
            startTime = System.currentTimeMillis();

            try {
                // the total (amount, fee and tip) goes into the OTP request's data and then into the transfer
                if (!binding.remarksEt.getText().toString().trim().equals("")) {
                    // Parses the fee text from remarksEt; non-numeric text throws, which the catch
                    // below turns into the generic error dialog.
                    convenienceFeeAmountValue = Double.parseDouble(binding.remarksEt.getText().toString());
                }
                if (!binding.fromEt.getText().toString().trim().equals("")) {
                    tipAmountValue = Double.parseDouble(binding.fromEt.getText().toString());
                }

                // Example: amount "200", fee 3.0 and tip 10.0 give totalAmount "213.0".
                totalAmount = String.valueOf(Double.valueOf(binding.amountEt.getText().toString()) + convenienceFeeAmountValue + tipAmountValue);

                //data out
                List<NameValuePair> dataOut = new ArrayList<NameValuePair>(20);

                // dataOut is encrypted with the fixed AppConfig.AES_KEY, and dataIn with the
                // Diffie-Hellman shared key; each uses its own IV and is posted with its IV
                // string.
                dataOut.add(new BasicNameValuePair("ebl_sky_id_out", summaryList.get(0).getEblSkyId()));
                dataOut.add(new BasicNameValuePair("imei_no_out", sessionPrefs.getValue("identifier")));

                //data In
                List<NameValuePair> dataIn = new ArrayList<NameValuePair>(20);

                dataIn.add(new BasicNameValuePair("cf_id", sessionPrefs.getValue("cfId")));
                dataIn.add(new BasicNameValuePair("sky_id", sessionPrefs.getValue("sky_id")));
                dataIn.add(new BasicNameValuePair("otpType",otpType));
                dataIn.add(new BasicNameValuePair("otp_channel", otpChannel));
                dataIn.add(new BasicNameValuePair("ebl_sky_id", summaryList.get(0).getEblSkyId()));
                dataIn.add(new BasicNameValuePair("token", sessionPrefs.getValue("token")));
                dataIn.add(new BasicNameValuePair("imei_no", sessionPrefs.getValue("identifier")));
                dataIn.add(new BasicNameValuePair("service_name", "bangla_qr_transaction"));
                // buildQrRequestJson reads totalAmount, so this entry must be added after
                // totalAmount is computed above.
                dataIn.add(new BasicNameValuePair("data", buildQrRequestJson()));


                //post data out

                List<NameValuePair> POST_DATA = new ArrayList<NameValuePair>(20);

                //get AES parameters
                IvParameterSpec AES_IV_OUT = cipherHelper.generateIv();
                String AES_IV_STRING_OUT = cipherHelper.getIvString();

                // DataOut Encrypted String
                String DATA_OUT = cipherHelper.encrypt(dataOut, AppConfig.AES_KEY, AES_IV_OUT);
                POST_DATA.add(new BasicNameValuePair("post_data_out", DATA_OUT));
                POST_DATA.add(new BasicNameValuePair("iv_out", AES_IV_STRING_OUT));


                // IV for the inner payload
                IvParameterSpec AES_IV_IN = cipherHelper.generateIv();
                String AES_IV_STRING_IN = cipherHelper.getIvString();

                // stored Diffie-Hellman values
                String DH_A_VALUE = sessionPrefs.getValue("dh_a_value");
                String DH_B_VALUE = sessionPrefs.getValue("dh_b_value");

                // shared key from the Diffie-Hellman values
                sharedKey = keyExchangeHelper.computeSharedKey(AppConfig.DH_PARAMETER, DH_B_VALUE, DH_A_VALUE);

                // DataIn Encrypted
                String DATA_IN = cipherHelper.encrypt(dataIn, sharedKey, AES_IV_IN);

                POST_DATA.add(new BasicNameValuePair("post_data_in", DATA_IN));
                POST_DATA.add(new BasicNameValuePair("iv_in", AES_IV_STRING_IN));

                // posting data to the server and get the response
                String urlText = AppConfig.BASE_URL + "skyotp/generate";
                URL url = new URL(urlText);
                // The reply is read below as one string: readLine drops line breaks, which the
                // JSON parser does not need.
                responseStream = httpClient.post(getBaseContext(), url, POST_DATA);


                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder responseBuilder = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                responseStream.close();

                String response = responseBuilder.toString();

                Log.e("et from server: ", response);
                endTime = System.currentTimeMillis();
                elapsedTime = endTime - startTime;
                Log.e("total time : ", String.valueOf(elapsedTime));
                // The reply envelope has the ciphertext under "response" and its IV under "iv"; it
                // is decrypted with the same sharedKey used for the request.
                JSONObject jObj = new JSONObject(response);
                String encryptedData = jObj.getString("response");
                String initialVec = jObj.getString("iv");

                // Decrypt User Response From Server
                IvParameterSpec AES_IV = cipherHelper.ivFromString(initialVec);
                String decryptedData = cipherHelper.decrypt(encryptedData, sharedKey, AES_IV);
                JSONObject dyc = new JSONObject(decryptedData);


                // Each entry overwrites transactionStatus, so when the array holds several entries
                // the last one decides the outcome.
                JSONArray jsonArrayResponse = dyc.getJSONArray("generate");
                for (int i = 0; i < jsonArrayResponse.length(); i++) {
                    JSONObject jsonResponse = jsonArrayResponse.getJSONObject(i);
                    transactionStatus = jsonResponse.getString("ISSUCCESS");
                    Log.e("transactionStatus", transactionStatus);
                    if (transactionStatus.equals("Y")) {
                        String token = jsonResponse.getString("TOKEN");
                        sessionPrefs.putValue("token", token);
                        otpId = jsonResponse.getString("otp_id");
                    } else {
                        reason = jsonResponse.getString("REASON");
                        warning = jsonResponse.getString("WARNING");
                        // For reason codes C0001, C0006 and C0007 no new token is read or stored,
                        // and the UI shows the logout dialog; any other failure stores the
                        // returned token.
                        if (!(reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007"))) {
                            String token = jsonResponse.getString("TOKEN");
                            sessionPrefs.putValue("token", token);
                        }
                    }

                }

                // An empty errorType tells the posted Runnable that the request completed, so it
                // goes on to check transactionStatus.
                errorType = "";
            } catch (Exception e) {
                errorType = "Exception";
            }
            //post the result back to the main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //enable user interactions and hide progress bar
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    // Re-enables the back button; the form itself is made visible again at the end
                    // of this Runnable, whichever branch runs.
                    sessionPrefs.putValue("buttonAction", "1");
                    // show the result to user using an AlertDialog

                    if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(BanglaQRPaymentActivity.this,
                                getString(R.string.errorHeader),
                                getString(R.string.errorMessage),
                                false);
                    } else if (transactionStatus.equals("Y")) {

                        // Request code 1 is what onActivityResult checks before starting the
                        // transfer; otp_id and channel let the OTP screen match this request.
                        Intent intent = new Intent(getBaseContext(), TransactionOTPActivity.class).putExtra("extra_intent", true).putExtra("channel", otpChannel).putExtra("otp_id", otpId);
                        startActivityForResult(intent, 1);


                    } else {

                        // The same three reason codes that skip the token update lead to the
                        // logout dialog; other failures show the warning and navigate to
                        // FundTransferActivity.
                        if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                            dialogHelper.showLogoutDialog(BanglaQRPaymentActivity.this, "Attention!", warning, "Logout", false, EBLSKYActivity.class);
                        } else {
                            dialogHelper.showAlertAndNavigate(BanglaQRPaymentActivity.this, "Attention!", "OTP request failed.  " + warning, "Done", false, FundTransferActivity.class);
                        }

                    }
                    binding.scrollView.setVisibility(View.VISIBLE);

                }
            });


        }
    }

    /**
     * Sends the transfer after OTP entry, using the otpId and token from the OTP step, the
     * otpValue from the OTP screen and totalAmount from OtpRequestTask.
     */
    private class FundTransferTask implements Runnable {
        @Override
        public void run() {

            handler.post(new Runnable() {
                @Override
                public void run() {
// disable user interactions and show progress bar
                    binding.scrollView.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    sessionPrefs.putValue("buttonAction", "0");
                }
            });
            // measure the request time
            startTime = System.currentTimeMillis();

            try {


                //data out
                List<NameValuePair> dataOut = new ArrayList<NameValuePair>(20);

                dataOut.add(new BasicNameValuePair("ebl_sky_id_out", summaryList.get(0).getEblSkyId()));
                dataOut.add(new BasicNameValuePair("imei_no_out", sessionPrefs.getValue("identifier")));

                //data In
                List<NameValuePair> dataIn = new ArrayList<NameValuePair>(20);

                dataIn.add(new BasicNameValuePair("cf_id", sessionPrefs.getValue("cfId")));
                // Both the full parser response and its inner qrCodeData string are sent, along
                // with the merchant PAN as to_account.
                dataIn.add(new BasicNameValuePair("qr_data", qrData));
                dataIn.add(new BasicNameValuePair("qrCodeData", qrCodeData));
                dataIn.add(new BasicNameValuePair("sky_id", sessionPrefs.getValue("sky_id")));
                dataIn.add(new BasicNameValuePair("narration", binding.toEt.getText().toString()));
                // totalAmount already includes fee and tip, and tip and fee are also sent on their
                // own below.
                dataIn.add(new BasicNameValuePair("amount", totalAmount));
                dataIn.add(new BasicNameValuePair("from_account", fromAccount));
                dataIn.add(new BasicNameValuePair("ebl_sky_id", summaryList.get(0).getEblSkyId()));
                dataIn.add(new BasicNameValuePair("otpId", otpId));
                dataIn.add(new BasicNameValuePair("otp_channel", otpChannel));
                dataIn.add(new BasicNameValuePair("otpValue", otpValue));
                dataIn.add(new BasicNameValuePair("token", sessionPrefs.getValue("token")));
                dataIn.add(new BasicNameValuePair("imei_no", sessionPrefs.getValue("identifier")));
                dataIn.add(new BasicNameValuePair("to_account", toAccount));
                dataIn.add(new BasicNameValuePair("account_type", "account_number"));
                dataIn.add(new BasicNameValuePair("bill_id", binding.billNoEt.getText().toString()));
                // Customer id and reference id come from fields that parseQrData shows or fills
                // when the QR's additional data template calls for them.
                dataIn.add(new BasicNameValuePair("customer_id", binding.yearSpinnerEt.getText().toString()));
                dataIn.add(new BasicNameValuePair("reference_id", binding.otpEt.getText().toString()));
                dataIn.add(new BasicNameValuePair("tip_amount", binding.fromEt.getText().toString()));
                // The value sent under this key is remarksEt's text, which amountWatcher fills
                // with the computed fee amount, not the percentage.
                dataIn.add(new BasicNameValuePair("convenienceFeePercentage", binding.remarksEt.getText().toString()));
                dataIn.add(new BasicNameValuePair("convenienceFeeAmount", String.valueOf(convenienceFeeAmountValue)));
                dataIn.add(new BasicNameValuePair("trn_type", "bangla_qr_transaction"));

                //post data out

                List<NameValuePair> POST_DATA = new ArrayList<NameValuePair>(20);

                //get AES parameters
                IvParameterSpec AES_IV_OUT = cipherHelper.generateIv();
                String AES_IV_STRING_OUT = cipherHelper.getIvString();

                // DataOut Encrypted String
                String DATA_OUT = cipherHelper.encrypt(dataOut, AppConfig.AES_KEY, AES_IV_OUT);
                POST_DATA.add(new BasicNameValuePair("post_data_out", DATA_OUT));
                POST_DATA.add(new BasicNameValuePair("iv_out", AES_IV_STRING_OUT));


                // IV for the inner payload
                IvParameterSpec AES_IV_IN = cipherHelper.generateIv();
                String AES_IV_STRING_IN = cipherHelper.getIvString();

                // stored Diffie-Hellman values
                String DH_A_VALUE = sessionPrefs.getValue("dh_a_value");
                String DH_B_VALUE = sessionPrefs.getValue("dh_b_value");

                // shared key from the Diffie-Hellman values
                sharedKey = keyExchangeHelper.computeSharedKey(AppConfig.DH_PARAMETER, DH_B_VALUE, DH_A_VALUE);

                // DataIn Encrypted
                String DATA_IN = cipherHelper.encrypt(dataIn, sharedKey, AES_IV_IN);

                POST_DATA.add(new BasicNameValuePair("post_data_in", DATA_IN));
                POST_DATA.add(new BasicNameValuePair("iv_in", AES_IV_STRING_IN));

                // posting data to the server and get the response
                String urlText = AppConfig.BASE_URL + "fund_transfer/bangla_qr_transfer";
                URL url = new URL(urlText);
                responseStream = httpClient.post(getBaseContext(), url, POST_DATA);


                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder responseBuilder = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                responseStream.close();

                String response = responseBuilder.toString();

                Log.e("get from server: ", response);
                endTime = System.currentTimeMillis();
                elapsedTime = endTime - startTime;
                Log.e("total time : ", String.valueOf(elapsedTime));
                JSONObject jObj = new JSONObject(response);
                String encryptedData = jObj.getString("response");
                String initialVec = jObj.getString("iv");

                // Decrypt User Response From Server
                IvParameterSpec AES_IV = cipherHelper.ivFromString(initialVec);
                String decryptedData = cipherHelper.decrypt(encryptedData, sharedKey, AES_IV);
                JSONObject dyc = new JSONObject(decryptedData);

                // The reply array for this call sits under "bangla_qr_transfer"; a missing key
                // throws and produces the generic error dialog.
                JSONArray jsonArrayResponse = dyc.getJSONArray("bangla_qr_transfer");
                for (int i = 0; i < jsonArrayResponse.length(); i++) {
                    JSONObject jsonResponse = jsonArrayResponse.getJSONObject(i);


                    transactionStatus = jsonResponse.getString("ISSUCCESS");
                    Log.e("Status:", transactionStatus);
                    if (transactionStatus.equals("Y")) {
                        String token = jsonResponse.getString("TOKEN");
                        sessionPrefs.putValue("token", token);
                        JSONObject responseData = jsonResponse.getJSONObject("DATA");
                        // optString yields an empty string when DATA lacks the key, so a missing
                        // reference reaches the success screen as "".
                        transferId = responseData.optString("transferId");
                        transferReference = responseData.optString("trnReference");
                    } else {
                        warning = jsonResponse.getString("WARNING");
                        reason = (jsonResponse.getString("REASON"));
                        if (!(reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007"))) {
                            String token = jsonResponse.getString("TOKEN");
                            sessionPrefs.putValue("token", token);
                        }
                    }

                }

                errorType = "";
            } catch (Exception e) {
                errorType = "Exception";
            }
            //post the result back to the main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //enable user interactions and hide progress bar
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    sessionPrefs.putValue("buttonAction", "1");
                    // show the result to user using an AlertDialog

                    if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(BanglaQRPaymentActivity.this,
                                getString(R.string.errorHeader),
                                getString(R.string.errorMessage),
                                false);
                    } else if (transactionStatus.equals("Y")) {
                        totalAmount = String.valueOf(Double.parseDouble(totalAmount) + tipAmountValue + convenienceFeeAmountValue);

                        notifier.show("Fund transfer is successful", "Your Bangla QR Fund transfer is Success");


                        // The success screen receives the same values under two sets of keys: the
                        // upper-case ones and the lower-case ones added below.
                        final Intent intent = new Intent(getApplicationContext(), FundTransferSucces.class);
                        intent.putExtra("MSG", "SUCCESS");
                        // transferAmount is the entered amount parsed in the confirmation dialog,
                        // without fee or tip.
                        intent.putExtra("BALANCE", String.valueOf(transferAmount));
                        intent.putExtra("AVAILABLE_BAL", availableAfterTransfer);
                        intent.putExtra("TRANSFER_ID", transferReference);
                        intent.putExtra("BACK_CLASS", "");
                        intent.putExtra("FROM_ACCOUNT", fromAccountNumber);
                        intent.putExtra("TO_ACCOUNT", merchantName);

                        // pass Transaction status to another Activity>
                        intent.putExtra("message", "Success");
                        intent.putExtra("transactionRefNo", transferReference);
                        intent.putExtra("from", fromAccountNumber);
                        intent.putExtra("to", merchantName);
                        intent.putExtra("isSuccess", "y");
                        intent.putExtra("amount", String.valueOf(transferAmount));
                        intent.putExtra("type", "Bangla QR Payment");
                        intent.putExtra("narration", binding.toEt.getText().toString());
                        startActivity(intent);


                    } else {

                        if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                            dialogHelper.showLogoutDialog(BanglaQRPaymentActivity.this, "Attention!", warning, "Logout", false, EBLSKYActivity.class);
                        } else {
                            // Matched case-insensitively: the warning is replaced with a
                            // beneficiary message, and the dialog offers
                            // FundBeneficiaryAddActivity instead of returning to
                            // QRPaymentActivity.
                            if (warning.toLowerCase().contains("account number not found")) {
                                warning = "Beneficiary account not found";
                                dialogHelper.showConfirmAndNavigate(BanglaQRPaymentActivity.this, "Attention! -" + reason, "Fund transfer failed.  " + warning, "Add Beneficiary", "Cancel", false, FundBeneficiaryAddActivity.class);
                            } else {
                                dialogHelper.showAlertAndNavigate(BanglaQRPaymentActivity.this, "Attention!", "Fund transfer failed.  " + warning, "Done", false, QRPaymentActivity.class);
                            }
                        }
                    }
                    binding.scrollView.setVisibility(View.VISIBLE);

                }
            });


        }
    }

    /**
     * Fetches the selected account's or card's balance, then on the main thread builds the
     * confirmation dialog whose submit button starts OtpRequestTask.
     */
    private class AccountInfoTask implements Runnable {

        /**
         * Holds the card entry picked from a card balance reply; each click creates a new task, so
         * it starts null on every run.
         */
        private JSONObject selectedCard;

        @Override
        public void run() {

            handler.post(new Runnable() {
                @Override
                public void run() {
// disable user interactions and show progress bar
                    binding.scrollView.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    sessionPrefs.putValue("buttonAction", "0");
                }
            });

            try {
                //data out
                List<NameValuePair> dataOut = new ArrayList<NameValuePair>(20);

                dataOut.add(new BasicNameValuePair("ebl_sky_id_out", summaryList.get(0).getEblSkyId()));
                dataOut.add(new BasicNameValuePair("imei_no_out", sessionPrefs.getValue("identifier")));

                //data In
                List<NameValuePair> dataIn = new ArrayList<NameValuePair>(20);

                dataIn.add(new BasicNameValuePair("customer_id", summaryList.get(0).getCustomerId()));
                dataIn.add(new BasicNameValuePair("acc_number", fromAccountNumber));
                dataIn.add(new BasicNameValuePair("req_type_code", "01"));
                dataIn.add(new BasicNameValuePair("sky_id", summaryList.get(0).getSkyId()));
                dataIn.add(new BasicNameValuePair("token", sessionPrefs.getValue("token")));
                dataIn.add(new BasicNameValuePair("ebl_sky_id", summaryList.get(0).getEblSkyId()));
                dataIn.add(new BasicNameValuePair("imei_no", sessionPrefs.getValue("identifier")));
                dataIn.add(new BasicNameValuePair("accId", fromAccount));

                //post data out

                List<NameValuePair> POST_DATA = new ArrayList<NameValuePair>(20);

                //get AES parameters
                IvParameterSpec AES_IV_OUT = cipherHelper.generateIv();
                String AES_IV_STRING_OUT = cipherHelper.getIvString();

                // DataOut Encrypted String
                String DATA_OUT = cipherHelper.encrypt(dataOut, AppConfig.AES_KEY, AES_IV_OUT);
                POST_DATA.add(new BasicNameValuePair("post_data_out", DATA_OUT));
                POST_DATA.add(new BasicNameValuePair("iv_out", AES_IV_STRING_OUT));


                // IV for the inner payload
                IvParameterSpec AES_IV_IN = cipherHelper.generateIv();
                String AES_IV_STRING_IN = cipherHelper.getIvString();

                // stored Diffie-Hellman values
                String DH_A_VALUE = sessionPrefs.getValue("dh_a_value");
                String DH_B_VALUE = sessionPrefs.getValue("dh_b_value");

                // shared key from the Diffie-Hellman values
                sharedKey = keyExchangeHelper.computeSharedKey(AppConfig.DH_PARAMETER, DH_B_VALUE, DH_A_VALUE);

                // DataIn Encrypted
                String DATA_IN = cipherHelper.encrypt(dataIn, sharedKey, AES_IV_IN);

                POST_DATA.add(new BasicNameValuePair("post_data_in", DATA_IN));
                POST_DATA.add(new BasicNameValuePair("iv_in", AES_IV_STRING_IN));


                // posting data to the server and get the response
                cardBalanceUrl = !fromAccountType.equals("CC") ? AppConfig.BASE_URL + "info_pull/get_account_info" : AppConfig.BASE_URL + "api_cards/get_card_balance";
                URL url = new URL(cardBalanceUrl);
                responseStream = httpClient.post(getBaseContext(), url, POST_DATA);


                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder responseBuilder = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                responseStream.close();

                String response = responseBuilder.toString();

                Log.e("get from server: ", response);
                JSONObject jObj = new JSONObject(response);
                String encryptedData = jObj.getString("response");
                String initialVec = jObj.getString("iv");

                // Decrypt User Response From Server
                IvParameterSpec AES_IV = cipherHelper.ivFromString(initialVec);
                String decryptedData = cipherHelper.decrypt(encryptedData, sharedKey, AES_IV);
                JSONObject dyc = new JSONObject(decryptedData);

                // The reply array key matches the endpoint chosen above, so the two conditions
                // must stay in step.
                JSONArray jsonArrayResponse = dyc.getJSONArray((!fromAccountType.equals("CC")) ? "get_account_info" : "get_card_balance");

                for (int i = 0; i < jsonArrayResponse.length(); i++) {
                    JSONObject jsonResponse = jsonArrayResponse.getJSONObject(i);
                    String status = jsonResponse.getString("ISSUCCESS");
                    if (status.equals("Y")) {
                        String token = jsonResponse.getString("TOKEN");
                        sessionPrefs.putValue("token", token);


                        JSONArray responseData = jsonResponse.optJSONArray("DATA");

                        Log.e("Status :", status);
                        if (!fromAccountType.equals("CC")) {
                            // For an account, only the first DATA entry is read; its status,
                            // available balance and title feed the dialog.
                            JSONObject tempObject = responseData.getJSONObject(0);
                            accountStatus = (String) tempObject.get("ACC_STATUS_NM");
                            availableBalance = (String) tempObject.get("AVAILABLE_BALANCE");
                            accountTitle = (String) tempObject.get("ACC_TITLE");
                        } else {
                            // pick the card entry whose currency is "50"
                            for (int j = 0; j < responseData.length(); j++) {
                                // The last matching entry wins; if none matches, selectedCard
                                // stays null, the get on it below throws, and the catch shows the
                                // generic error dialog.
                                if (((String) responseData.getJSONObject(j).get("currency")).equals("50")) {
                                    selectedCard = responseData.getJSONObject(j);
                                }
                            }

                            JSONObject charges = jsonResponse.getJSONObject("CHARGES");
                            chargeSuccess = charges.getString("success");
                            // ctoaCharge is read only when CHARGES.success is the string "true";
                            // otherwise it keeps its earlier value.
                            if (chargeSuccess.equals("true")) ctoaCharge = charges.getString("ctoaCharge");
                            // For cards, the currency field of the picked entry is stored in
                            // accountStatus.
                            accountStatus = (String) selectedCard.get("currency");
                            JSONObject bdtBalance = jsonResponse.getJSONObject("BDT_BALANCE");
                            if (bdtBalance.has("availableBalance")) {
                                availableBalance = bdtBalance.getString("availableBalance");
                            } else {
                                // "N/A" is stored when BDT_BALANCE has no availableBalance.
                                availableBalance = "N/A";
                            }
                            accountTitle = (String) selectedCard.get("name");

                        }



                        // The UI step shows the confirmation dialog when this list holds entries;
                        // otherwise it reports the stored warning and reason.
                        accountResults.add(new AccountBalance(accountStatus, availableBalance, accountTitle));


                    } else {
                        warning = jsonResponse.getString("WARNING");
                        reason = (jsonResponse.getString("REASON"));
                        if (!(reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007"))) {
                            String token = jsonResponse.getString("TOKEN");
                            sessionPrefs.putValue("token", token);
                        }
                    }

                }
                Log.e("List of json result ", accountResults.toString());
                errorType = "";
            } catch (Exception e) {
                errorType = "Exception";
            }
            //post the result back to the main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //enable user interactions and hide progress bar
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    binding.scrollView.setVisibility(View.VISIBLE);
                    sessionPrefs.putValue("buttonAction", "1");
                    // show the result to user using an AlertDialog

                    if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(BanglaQRPaymentActivity.this,
                                getString(R.string.errorHeader),
                                getString(R.string.errorMessage),
                                false);
                    } else if (accountResults.isEmpty()) {

                        // Reached when the server reported failure: the three listed codes log the
                        // user out, while other codes show the warning and navigate to
                        // FundTransferActivity.
                        if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                            dialogHelper.showLogoutDialog(BanglaQRPaymentActivity.this, "Attention!", warning, "Logout", false, EBLSKYActivity.class);
                        } else {
                            dialogHelper.showAlertAndNavigate(BanglaQRPaymentActivity.this, "Attention!", "Fund transfer failed.  " + warning, "Done", false, FundTransferActivity.class);
                        }

                    } else {
                        // The confirmation dialog lists the account, merchant, masked account
                        // number, balances and amounts; only its submit button moves the payment
                        // forward.
                        detailItems = new ArrayList<>();
                        final Dialog dialog = new Dialog(BanglaQRPaymentActivity.this);

                        // Include dialog.xml file
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.show_details_dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView paymentName = dialog.findViewById(R.id.payment_name);
                        paymentName.setText("Bangla QR Payment");

                        // Sized from the screen: on a 1080 by 2340 display this gives 1047 by 2215
                        // pixels.
                        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
                        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.947);
                        dialog.getWindow().setLayout(width, height);
                        RecyclerView detailsRV = dialog.findViewById(R.id.detailsRV);
                        detailsRV.setLayoutManager(new LinearLayoutManager(BanglaQRPaymentActivity.this));
                        if (!fromAccountType.equals("CC")) {
                            transferAmount = Double.parseDouble(binding.amountEt.getText().toString());
                        } else transferAmount = Double.parseDouble(binding.amountEt.getText().toString());
                        detailItems.clear();

                        detailItems.add(new DetailRow("Account Name:", accountTitle));
                        detailItems.add(new DetailRow("Merchant Name:", merchantName));
                        // Masks characters 7 to 10: "1234567890123" shows as "1234567****123". The
                        // number must be at least 11 characters long or substring throws.
                        detailItems.add(new DetailRow("From Account:", fromAccountNumber.substring(0, 7) + "****" + fromAccountNumber.substring(11)));
                        detailItems.add(new DetailRow("Availabe Balance:", AppConfig.formatAmount(availableBalance)));
                        detailItems.add(new DetailRow("Transfer Amount:", AppConfig.formatAmount(enteredAmount)));
                        if (!fromAccountType.equals("CC")) {
                            detailItems.add(new DetailRow("Total Transfer Amount:", AppConfig.formatAmount(String.valueOf(transferAmount))));
                        } else
                            detailItems.add(new DetailRow("Total Transfer Amount:", AppConfig.formatAmount(String.valueOf(transferAmount))));

                        // Example: balance "5000" minus amount 200 gives 4800.0. A negative result
                        // makes the submit button show an insufficient balance alert instead of
                        // requesting an OTP.
                        Double remainingBalance = Double.parseDouble(availableBalance) - transferAmount;
                        availableAfterTransfer = String.valueOf(remainingBalance);
                        detailItems.add(new DetailRow("Amount Available After Transfer:", AppConfig.formatAmount(String.valueOf(availableAfterTransfer))));


                        detailsRV.setAdapter(new LabelValueAdapter(detailItems));


                        Button submit = dialog.findViewById(R.id.submitBtn);
                        Button cancel = dialog.findViewById(R.id.cancelBtn);
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // remainingBalance is captured when the dialog is built, so this
                                // check uses the balance fetched for this dialog.
                                if (remainingBalance < 0) {
                                    dialogHelper.showAlert(BanglaQRPaymentActivity.this, "Transfer Error", "Sorry,  insufficient Balance", false);
                                } else {
                                    if (!networkChecker.isConnected()) {
                                        dialogHelper.showAlert(BanglaQRPaymentActivity.this, "Internet Connection Error", "Please connect to Internet", false);
                                        return;
                                    }
                                    // The OTP request starts before the dialog closes, and its
                                    // first posted Runnable hides the form behind the progress
                                    // bar.
                                    new Thread(new OtpRequestTask()).start();
                                    dialog.dismiss();
                                }
                            }
                        });

                        //if cancel button is clicked, close the custom dialog
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Close the dialog.
                                dialog.dismiss();
                            }
                        });
                        //finally show the dialog box
                        dialog.show();
                        binding.scrollView.setVisibility(View.VISIBLE);

                    }
                }
            });
        }
    }

    // custom adapter for spinner to row the from accounts
    public class AccountSpinnerAdapter extends ArrayAdapter<AccountItem> {
        private Context context;
        AccountItem accountItems[] = null;

        /**
         * Keeps its own reference to the array so getCount and getItemView read the same items
         * that AccountSummaryTask placed in the spinner.
         */
        public AccountSpinnerAdapter(Context context, int resource, AccountItem[] objects) {
            super(context, resource, objects);
            this.accountItems = objects;
            this.context = context;

        }

        @Override
        public int getCount() {
            // Counts every array item, including the placeholder at index 0.
            return accountItems.length;
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // inflate custom layout
            return getItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // inflate custom layout
            return getItemView(position, convertView, parent);
        }

        /**
         * Inflates a new row on each call without reusing convertView, and serves both the closed
         * spinner and its dropdown.
         */
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // inflate custom spinner item which contain imageview and text view
            View row = LayoutInflater.from(context).inflate(
                    R.layout.custom_spinner, parent, false);
            TextView label = (TextView) row.findViewById(R.id.text_main_seen);
            // Row 0 always reads "Select Account", whatever the placeholder item holds; other rows
            // show the item's display name.
            if (position == 0)
                label.setText("Select Account");
            else
                label.setText(accountItems[position].getDisplayName());

            ImageView icon = (ImageView) row.findViewById(R.id.imageView1);

            return row;
        }
    }

    // get responses from TransactionOTPActivity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // requestCode = 1 -> comes from TransactionOTPActivity



        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Only request code 1 with RESULT_OK reaches here; the OTP text is stored before
            // FundTransferTask starts and reads it.
            otpValue = data.getStringExtra("otpResult");

            new Thread(new FundTransferTask()).start();

        }


    }

    /**
     * Limits how many digits the amount field accepts before and after the decimal point, using a
     * regex built from the two counts.
     */
    public class DecimalInputFilter implements InputFilter {


        Pattern pattern;

        public DecimalInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With (10, 2), as used in onCreate, this builds
            // "[0-9]{0,9}+((\.[0-9]{0,1})?)||(\.)?": up to nine digits, then an optional point
            // with at most one digit.
            pattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The match runs on dest, the text already in the field before this edit. An empty
            // return drops the typed input, and null keeps it unchanged.
            Matcher matcher = pattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }


    }


    // read the selected OTP channel
    public void updateOtpChannel() {
        // SMS wins when both boxes are checked, and the other box is cleared so only the channel
        // sent to the server stays checked.
        if(binding.smsCheckBox.isChecked()) {
            otpChannel = "sms";
            otpSelected = true;
            binding.emailCheckBox.setChecked(false);
        } else if(binding.emailCheckBox.isChecked()) {
            otpChannel = "email";
            otpSelected = true;
            binding.smsCheckBox.setChecked(false);
        }else{
            otpSelected = false;
            Toast.makeText(getApplicationContext(),"Please select OTP channel",Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Each checkbox clears the other when clicked, so at most one stays checked; both may still be
     * left unchecked.
     */
    public void setupOtpCheckboxes() {
        binding.smsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.emailCheckBox.setChecked(false);
            }
        });
        binding.emailCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.smsCheckBox.setChecked(false);
            }
        });
    }


    /**
     * Requires accountArray, which AccountSummaryTask fills right before calling this method.
     */
    public void setupAccountSpinner() {
        accountAdapter = new AccountSpinnerAdapter(BanglaQRPaymentActivity.this, R.layout.custom_spinner, accountArray);
        binding.accountSpinner.setAdapter(accountAdapter);

        binding.accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /* This method is invoked when an item in the dropdown list is selected. */
            @Override
            public void onItemSelected(final AdapterView<?> parent, View arg1,
                                       final int position, long arg3) {

                AccountItem acc = accountAdapter.getItem(position);

                // The placeholder row clears the account fields, and validateInputs then rejects
                // the empty fromAccount.
                if (position == 0) {
                    fromAccount = "";
                    fromAccountNumber = "";
                    fromAccountType = "";

                } else {

                    // The type comes from the session item with the same account id; if none
                    // matches, fromAccountType keeps its previous value.
                    for (AccountItem item : accountList) if (item.getAccountId().equals(acc.getAccountId())) fromAccountType = item.getAccountType();
                    fromAccountNumber = acc.getAccountNumber();
                    fromAccount = acc.getAccountId();

                }
                Log.e("From Account ", fromAccount);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * With no accounts it shows a warning whose button navigates to FundTransferActivity, and
     * returns false so no spinner is built.
     */
    public boolean hasDebitAccounts() {
        if (accounts.isEmpty()) {
            dialogHelper.showAlertAndNavigate(BanglaQRPaymentActivity.this, "Warning!", "You do not have any account to debit", "Ok", false, FundTransferActivity.class);
            return false;
        }
        return true;
    }

    /**
     * Loads balances for the session's accounts and fills accounts with flag "1" items matched in
     * the summary, followed by flag "0" credit cards; on success the UI step builds the spinner.
     */
    private class AccountSummaryTask implements Runnable {
        @Override
        public void run() {

            handler.post(new Runnable() {
                @Override
                public void run() {
// disable user interactions and show progress bar
                    binding.scrollView.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    sessionPrefs.putValue("buttonAction", "0");
                }
            });

            try {

                // List of key/value data that needs to send to server, this data will pack into post data
                List<NameValuePair> dataOut = new ArrayList<NameValuePair>(20);
                dataOut.add(new BasicNameValuePair("ebl_sky_id_out", summaryList.get(0).getEblSkyId()));
                dataOut.add(new BasicNameValuePair("imei_no_out", sessionPrefs.getValue("identifier")));

                List<NameValuePair> dataIn = new ArrayList<NameValuePair>(20);
                dataIn.add(new BasicNameValuePair("ebl_sky_id", summaryList.get(0).getEblSkyId()));
                dataIn.add(new BasicNameValuePair("client_id", sessionPrefs.getValue("clientId")));
                dataIn.add(new BasicNameValuePair("sky_id", sessionPrefs.getValue("sky_id")));
                dataIn.add(new BasicNameValuePair("cf_id", sessionPrefs.getValue("cfId")));
                dataIn.add(new BasicNameValuePair("token", sessionPrefs.getValue("token")));
                dataIn.add(new BasicNameValuePair("imei_no", sessionPrefs.getValue("identifier")));
                dataIn.add(new BasicNameValuePair("os_code", "01"));
                dataIn.add(new BasicNameValuePair("identifier", sessionPrefs.getValue("identifier")));
                // Post data is a json string which contain the encrypted string and initial vector
                List<NameValuePair> POST_DATA = new ArrayList<NameValuePair>(20);
                IvParameterSpec AES_IV_OUT = cipherHelper.generateIv();
                String AES_IV_STRING_OUT = cipherHelper.getIvString();
                String DATA_OUT = cipherHelper.encrypt(dataOut, AppConfig.AES_KEY, AES_IV_OUT);
                POST_DATA.add(new BasicNameValuePair("post_data_out", DATA_OUT));
                POST_DATA.add(new BasicNameValuePair("iv_out", AES_IV_STRING_OUT));

                IvParameterSpec AES_IV_IN = cipherHelper.generateIv();
                String AES_IV_STRING_IN = cipherHelper.getIvString();
                String DH_A_VALUE = sessionPrefs.getValue("dh_a_value");
                String DH_B_VALUE = sessionPrefs.getValue("dh_b_value");

                sharedKey = keyExchangeHelper.computeSharedKey(AppConfig.DH_PARAMETER, DH_B_VALUE, DH_A_VALUE);
                String DATA_IN = cipherHelper.encrypt(dataIn, sharedKey, AES_IV_IN);
                POST_DATA.add(new BasicNameValuePair("post_data_in", DATA_IN));
                POST_DATA.add(new BasicNameValuePair("iv_in", AES_IV_STRING_IN));

                // posting data to the server and get the response
                String urlText = AppConfig.BASE_URL + "info_pull/get_account_summary";
                URL url = new URL(urlText);
                // Uses a local stream, unlike the other tasks, which store theirs in
                // responseStream.
                InputStream stream = httpClient.post(getBaseContext(), url, POST_DATA);



                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "iso-8859-1"), 8);
                StringBuilder responseBuilder = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                stream.close();

                String response = responseBuilder.toString();

                Log.e("get from server: ", response);
                JSONObject jObj = new JSONObject(response);
                String encryptedData = jObj.getString("response");
                String initialVec = jObj.getString("iv");

                // Decrypt User Response From Server
                IvParameterSpec AES_IV = cipherHelper.ivFromString(initialVec);
                String decryptedData = cipherHelper.decrypt(encryptedData, sharedKey, AES_IV);

                JSONObject dyc = new JSONObject(decryptedData);
                JSONArray jsonArrayResponse = dyc.getJSONArray("get_account_summary");
                // Only the first entry of get_account_summary is read.
                JSONObject jsonResponse = jsonArrayResponse.getJSONObject(0);
                accountSummaryStatus = jsonResponse.getString("ISSUCCESS");
                if (accountSummaryStatus.equals("Y")) {
                    final String token = jsonResponse.getString("TOKEN");
                    sessionPrefs.putValue("token", token);

                    JSONObject balanceObject = jsonResponse.getJSONObject("ACCOUNT_SUMMARY");
                    Iterator<String> myArray = balanceObject.keys();

                    // The list is cleared and the placeholder is added first, so index 0 lines up
                    // with the adapter's "Select Account" row.
                    accounts.clear();

                    accounts.add(new AccountItem("", "Select", "", ""));
                    while (myArray.hasNext()) {
                        String key = myArray.next();
                        for (int i = 0; i < accountList.size(); i++) {
                            // Summary keys are account numbers; each key is compared with every
                            // session item, and a match adds a spinner row showing the number,
                            // currency and balance.
                            if (accountList.get(i).getAccountNumber().equals(key)) {

                                if (balanceObject.get(key) instanceof JSONObject) {

                                    JSONObject currencyObject = balanceObject.getJSONObject(key);
                                    balance = currencyObject.getString("balance");
                                    currency = currencyObject.getString("currency");
                                }

                                // Only items flagged "1" with a non-null number are listed from
                                // the summary.
                                if (accountList.get(i).getAccountFlag().equals("1")) {
                                    if (accountList.get(i).getAccountNumber() != null) {
                                        accounts.add(new AccountItem(accountList.get(i).getAccountNumber(), accountList.get(i).getAccountName(), accountList.get(i).getAccountId(), accountList.get(i).getAccountNumber() + " - " + currency + " " + balance));

                                    }
                                }
                            }

                        }
                    }
                    // credit cards are listed with a masked number
                    for (int i = 0; i < accountList.size(); i++) {
                        // Flag "0" items in category "CC" are added without a balance, with
                        // characters 7 to 10 of the number masked as in the dialog.
                        if (accountList.get(i).getAccountFlag().equals("0")) {


                            if (accountList.get(i).getAccountCategory().equals("CC")) {
                                accounts.add(new AccountItem(accountList.get(i).getAccountNumber(), accountList.get(i).getAccountName(), accountList.get(i).getAccountId(), accountList.get(i).getAccountNumber().substring(0, 7) + "****" + accountList.get(i).getAccountNumber().substring(11)));
                            }
                        }


                    }


                } else {
                    warning = jsonResponse.getString("WARNING");
                    reason = (jsonResponse.getString("REASON"));
                    if (!(reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007"))) {
                        String token = jsonResponse.getString("TOKEN");
                        sessionPrefs.putValue("token", token);
                    }
                }

                errorType = "";

            } catch (ClientProtocolException e) {
                // Each exception type maps to its own error strings below; ClientProtocolException
                // is caught before IOException, which it extends.
                errorType = "ClientProtocolException";
            } catch (IOException e) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";

            }

            //post the result back to the main thread

            handler.post(new Runnable() {
                @Override
                public void run() {
                    //enable user interactions and hide progress bar
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    binding.scrollView.setVisibility(View.VISIBLE);
                    sessionPrefs.putValue("buttonAction", "1");
                    // show the result to user using an AlertDialog

                    if (errorType.equals("ClientProtocolException")) {
                        // Error checks come first, so accountSummaryStatus is read only after the
                        // request completed.
                        dialogHelper.showAlert(BanglaQRPaymentActivity.this,
                                getString(R.string.errorHeaderporotocol),
                                getString(R.string.errorMessageprotocol),
                                false);
                    } else if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(BanglaQRPaymentActivity.this,
                                getString(R.string.errorHeader),
                                getString(R.string.errorMessage),
                                false);
                    } else if (errorType.equals("IOException")) {
                        dialogHelper.showAlert(BanglaQRPaymentActivity.this,
                                getString(R.string.errorHeaderio),
                                getString(R.string.errorMessageio),
                                false);
                    } else if (accountSummaryStatus.equals("Y")) {

                        if (hasDebitAccounts()) {
                            // Copies the list into the array that setupAccountSpinner hands to the
                            // adapter.
                            accountArray = new AccountItem[accounts.size()];
                            accountArray = accounts.toArray(accountArray);

                            setupAccountSpinner();

                        }
                    } else if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                        dialogHelper.showLogoutDialog(BanglaQRPaymentActivity.this, "Attention!", warning, "Logout", false, EBLSKYActivity.class);
                    } else {
                        dialogHelper.showAlert(BanglaQRPaymentActivity.this, "Sync Error", warning, false);
                    }

                    sessionPrefs.putValue("buttonAction", "1");
                }
            });
        }
    }

    /**
     * Builds the JSON sent as the OTP request's data from the total, source account, merchant PAN
     * and transaction type; totalAmount must already be set.
     */
    private String buildQrRequestJson() {
        QrPaymentRequest request = new QrPaymentRequest(
                totalAmount,
                fromAccount,
                toAccount,
                "bangla_qr_transaction"
        );

        JsonMapper mapper = new JsonMapper();
        Log.e("JsonString:", mapper.toJson(request));
        return mapper.toJson(request);
    }


    /**
     * onStart, onResume and every user interaction call dialogHelper.refreshSession with the
     * application.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dialogHelper.refreshSession(getApplication());
    }

    @Override
    protected void onStart() {
        super.onStart();
        dialogHelper.refreshSession(getApplication());
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.refreshSession(getApplication());
    }


    /**
     * Two shapes are handled: a "qrCodeData" string holding the merchant JSON, or a "qrErrors"
     * array, which shows an Invalid QR alert. Any JSONException stops parsing at that point, and
     * values set before it remain.
     */
    public void parseQrData(String response) {
        JSONObject jResponse = null;
        try {
            jResponse = new JSONObject(response);

            // qrCodeData is itself a JSON string, so it is stored for the transfer and then parsed
            // a second time.
            if (jResponse.has("qrCodeData")) {
                qrCodeData = jResponse.getString("qrCodeData");

                JSONObject jQrResponse = null;
                jQrResponse = new JSONObject(qrCodeData);
                // Without an npsb block only a toast is shown, leaving merchantPan and toAccount
                // unset.
                if (jQrResponse.has("npsb")) {
                    JSONObject jQrNpsbResponse = jQrResponse.getJSONObject("npsb");
                    merchantPan = jQrNpsbResponse.getString("merchantPAN");
                    toAccount = merchantPan;
                    binding.receiverEt.setText(AppConfig.maskPan(merchantPan));
                } else {
                    Toast.makeText(getApplicationContext(), "MerchantPan not found.", Toast.LENGTH_LONG).show();
                }
                merchantName = jQrResponse.getString("merchantName");
                merchantCategoryCode = jQrResponse.getString("merchantCategoryCode");
                cityName = jQrResponse.getString("cityName");
                currencyCode = jQrResponse.getString("currencyCode");
                Log.e("currencyCode", currencyCode);

                binding.payerEt.setText(merchantName);
                countryCode = jQrResponse.getString("countryCode");
                // Any country code other than "BD" shows an alert that returns to
                // QRPaymentActivity.
                if (!countryCode.equals("BD")) {
                    dialogHelper.showAlertAndNavigate(BanglaQRPaymentActivity.this, "Attention!", "Seems it's a foreign currency merchant. Foreign currency transaction are not allowed at this moment. For more information please call 16230.", "Done", false, QRPaymentActivity.class);
                }

                // additionalDataFieldTemplate is another nested JSON string, parsed separately.
                if (jQrResponse.has("additionalDataFieldTemplate")) {
                    String additionalDataFieldTemplate = jQrResponse.getString("additionalDataFieldTemplate");
                    // parse the additional data template
                    JSONObject jResponseData = null;
                    jResponseData = new JSONObject(additionalDataFieldTemplate);


                    // When both consumerID and billID contain "***", the customer id and bill
                    // number fields are shown for the user to fill in.
                    if (jResponseData.has("consumerID") && jResponseData.has("billID") && jResponseData.getString("consumerID").contains("***") && jResponseData.getString("billID").contains("***")) {
                        binding.yearLabel.setVisibility(View.VISIBLE);
                        binding.billNoLabel.setVisibility(View.VISIBLE);
                        binding.yearSpinnerEt.setVisibility(View.VISIBLE);
                        binding.billNoEt.setVisibility(View.VISIBLE);


                    }
                    // When both referenceID and billID are non-empty, they are prefilled; the bill
                    // number is made non-focusable, while the reference field stays as set.
                    if (jResponseData.has("referenceID") && jResponseData.has("billID") && !jResponseData.getString("referenceID").equals("") && !jResponseData.getString("billID").equals("")) {

                        binding.otpChannelText.setVisibility(View.VISIBLE);
                        binding.otpEt.setVisibility(View.VISIBLE);
                        binding.otpEt.setText(jResponseData.getString("referenceID"));

                        binding.billNoLabel.setVisibility(View.VISIBLE);
                        binding.billNoEt.setVisibility(View.VISIBLE);
                        binding.billNoEt.setText(jResponseData.getString("billID"));
                        binding.billNoEt.setFocusable(false);
                    }

                    if (jResponseData.has("additionalConsumerDataRequest")) {

                        boolean mobileNumber, emailAddress, addressNo;
                        mobileNumber = jResponseData.getString("additionalConsumerDataRequest").contains("M");
                        emailAddress = jResponseData.getString("additionalConsumerDataRequest").contains("E");
                        addressNo = jResponseData.getString("additionalConsumerDataRequest").contains("A");


                    }


                }
                if (jQrResponse.has("pointOfInitiation")) {
                    String pointOfInitiation = jQrResponse.getString("pointOfInitiation");
                    // Point of initiation "12" makes the amount field read-only.
                    if (pointOfInitiation.equals("12")) {

                        binding.amountEt.setKeyListener(null);
                    }
                }
                // Any transactionAmount makes the amount field read-only, and only a value above 0
                // is written into it; a non-numeric value throws NumberFormatException, which this
                // catch does not handle.
                if (jQrResponse.has("transactionAmount")) {
                    String transactionAmount = jQrResponse.getString("transactionAmount");
                    float amount = Float.parseFloat(transactionAmount);
                    if (amount > 0) {
                        binding.amountEt.setKeyListener(null);
                        binding.amountEt.setText(transactionAmount);
                    } else {
                        binding.amountEt.setKeyListener(null);
                    }
                }

                if (jQrResponse.has("tipAndFeeIndicator")) {
                    String tipAndFeeIndicator = jQrResponse.getString("tipAndFeeIndicator");

                    // "01" shows the tip field fromEt, which OtpRequestTask adds to the total.
                    if (tipAndFeeIndicator.equals("01")) {
                        binding.narrationTextView.setVisibility(View.VISIBLE);
                        binding.fromEt.setVisibility(View.VISIBLE);
                    }

                    // "02" shows the QR's fixed convenienceFeeAmount read-only in narrationEt.
                    if (tipAndFeeIndicator.equals("02")) {
                        String convenienceFeeAmount = jQrResponse.getString("convenienceFeeAmount");
                        binding.narrationLabel.setVisibility(View.VISIBLE);
                        binding.narrationEt.setVisibility(View.VISIBLE);
                        binding.narrationEt.setText(convenienceFeeAmount);

                        binding.narrationEt.setKeyListener(null);
                    }

                    // "03" shows the percentage, makes remarksEt read-only, and attaches
                    // amountWatcher so the fee follows each change to the amount.
                    if (tipAndFeeIndicator.equals("03")) {
                        convenienceFeePercentage = jQrResponse.getString("convenienceFeePercentage");
                        binding.amountLabel.setVisibility(View.VISIBLE);
                        binding.remarksEt.setVisibility(View.VISIBLE);
                        binding.remarksTextView.setVisibility(View.VISIBLE);
                        binding.remarksTextView.setText("Convenience fee is " + convenienceFeePercentage + "%");

                        binding.remarksEt.setKeyListener(null);
                        binding.amountEt.addTextChangedListener(amountWatcher);
                    }
                }

                // pad the mVisa merchant id to 16 digits after the first 6
                if (jQrResponse.has("mVisaMerchantID") && merchantPan.length() == 10) {
                    // Example: a 10-digit PAN "1234567890" keeps "123456", and "7890" is
                    // left-padded with 16 - 10 = 6 zeros, giving "1234560000007890", which is
                    // logged.
                    String updateMvisa = merchantPan.substring(0, 6);
                    String res = merchantPan.substring(6);
                    int count = 16 - merchantPan.length();
                    if (count > 0) {
                        while (count > 0) {

                            res = "0" + res;
                            count--;

                        }


                    }
                    updateMvisa = updateMvisa + res;
                    Log.i("::::::::::", "mVisaMerchantID : " + updateMvisa);

                }

            } else if (jResponse.has("qrErrors")) {

                // Only the first error is read; its description is logged, and the user sees a
                // generic Invalid QR alert that returns to QRPaymentActivity.
                JSONArray jsonArray = jResponse.optJSONArray("qrErrors");
                JSONObject jResponse2 = jsonArray.getJSONObject(0);
                String errorDescription = jResponse2.getString("errorDescription");
                String errorCode = jResponse2.getString("errorCode");

                Log.i("::::::::::", "errorDescription : " + errorDescription);


                dialogHelper.showAlertAndNavigate(BanglaQRPaymentActivity.this, "Attention!", "Invalid QR  ", "Done", false, QRPaymentActivity.class);

            }


        } catch (JSONException e) {
            // A failed parse leaves the screen open with whatever fields were set before the
            // exception.
            e.printStackTrace();
        }

    }

}
