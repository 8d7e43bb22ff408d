/*
 * Runs a QR payment screen for a scanned merchant. It loads the merchant's account by merchant
 * code and fetches the user's account summary to fill a debit-account spinner; for school
 * merchants it also loads sessions and terms. On submit it checks the amount, narration and OTP
 * channel, then pulls live account info on a worker thread, shows a confirmation dialog and
 * requests an OTP. When a result with request code 1 comes back, it posts the transfer and opens
 * QRPaymentSuccess. Every server call nests an outer payload encrypted with a fixed app key and an
 * inner payload encrypted with a key KeyExchange computes from two stored values; worker threads
 * report back through uiHandler via shared fields such as errorType, reason and warning, and they
 * set the buttonAction preference to 0 while busy and 1 when done.
 */
package com.zenneto.plannet.banking.qrPayment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.LabelValueAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.TransactionOTPActivity;
import com.zenneto.plannet.banking.fundtransfer.CardFundTransferActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;

import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.FieldValidator;
import app.core.HttpClient;
import app.core.NetworkChecker;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import app.model.DetailRow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.spec.IvParameterSpec;

import model.MerchantResponse;
import model.SchoolResponse;
import model.SchoolSession;
import model.SchoolTerm;

import network.RequestQueueProvider;

import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import request.TransferRequest;

import session.AccountBalance;
import session.AccountItem;
import session.BalanceChecker;
import session.Notifier;
import session.PreferenceStore;
import session.AccountInfo;

/**
 * The activity reads MERCHANT_CODE_KEY and MERCHANT_CATEGORY from its starting intent; teller,
 * ecommerce and school each shape the form, and any other non-null category closes the screen.
 */
public class QRFundTransfer extends AppCompatActivity {

    //TAG for making log
    private static String TAG = "QRFundTransfer";

    //Request URLS
    private ProgressBar progressBar;
    /**
     * Set in initViews to the inter-bank transfer endpoint and replaced by the qr_payment endpoint
     * for school merchants; TransferSubmitTask reads the response array whose name matches that
     * choice.
     */
    String transferUrl;
    String accountSummaryUrl;
    String schoolTermsUrl;
    /**
     * Carries merchantCode as a query parameter, so initViews can only build it after onCreate has
     * read the intent extras.
     */
    String merchantAccountsUrl;

    private AppState accountStore;
    private ScrollView scrollView;
    private Spinner fromSpinner;
    NetworkChecker networkChecker;
    PreferenceStore preferenceStore;
    AccountSpinnerAdapter fromAccountAdapter;

    HttpClient httpClient;
    CryptoHelper cryptoHelper;

    /**
     * Starts empty and is set only by setupFromAccountUi when mode is 0; AccountInfoTask posts to
     * whatever it holds at submit time.
     */
    String accountInfoUrl = "";

    Notifier sessionHelper;
    String infoStatus;
    private String accountStatus;
    String availableBalanceText;
    private String accountTitle;
    private String title;
    /**
     * Read from the key_extra intent extra, defaulting to 1 when absent. Mode 0 enables the
     * account-info URL and from-account adapter in setupFromAccountUi, while mode 1 makes the
     * summary prefer card-flagged accounts and makes the confirmation check use availableBalance.
     */
    private int mode;

    //CheckBox
    private CheckBox smsCheck;
    private CheckBox emailCheck;


    InputStream responseStream;
    String rawResponse;
    SchoolResponse schoolData;

    // EditTexts
    String transferAmount;
    private EditText amountEt, cardEt, narrationEt, otpEt, studentIdEt;
    EditText toAccountEt;

    // Account Info
    String fromAccount;
    private String selectedAccountId;
    String accountId = null;
    String summarySuccess;


    // TextViews
    TextView labelFrom, merchantNameTv, merchantLocationTv, accountNumberTv, termTv, paymentTypeTv, labelSession;
    private TextView labelOtp, labelStudentId;


    String warning;
    /**
     * Cleared and given one entry for each successful account-info item, so after a run it holds
     * the last successful item; the UI step treats an empty list as a failed lookup.
     */
    ArrayList<AccountBalance> accountInfoList = new ArrayList<>();
    JSONObject accountInfoJson = null;

    private String successPrefix;
    private String successMessage;

    // helpers
    DialogHelper dialogHelper = new DialogHelper();

    /**
     * Written on worker threads by the OTP and transfer tasks from the last item's ISSUCCESS and
     * read afterwards on the UI thread, where Y means success.
     */
    String transactionStatus;
    String newToken;
    /**
     * Shared by all worker tasks: reset to empty after a fully parsed response, otherwise set to
     * the kind of exception caught; each UI callback checks it before anything else.
     */
    String errorType = "";

    private String transferId;
    private String balanceAfter;
    String reason;
    String sessionKey;
    KeyExchange dhHelper;
    ArrayList<AccountItem> debitAccounts = new ArrayList<>();

    // amount validation
    Double availableBalance;
    FieldValidator amountFormatter = new FieldValidator();
    Button submitButton;

    // Timer
    long startTime;
    long endTime;
    long elapsedTime;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * worker threads run on the main looper, where views may be changed.
     */
    private Handler uiHandler = new Handler();

    // ArrayList
    ArrayList<SchoolTerm> termsList = new ArrayList<SchoolTerm>();
    ArrayList<SchoolSession> schoolTermsList = new ArrayList<SchoolSession>();
    AccountItem[] accountsArray;
    SchoolTerm[] termsArray;
    SchoolSession[] sessionsArray;

    AccountItem[] ccAccountsArray;
    ArrayList<AccountItem> ccAccountList = new ArrayList<>();
    ArrayList<AccountItem> accountList = new ArrayList<>();
    ArrayList<AccountInfo> userList = new ArrayList<>();

    AccountSpinnerAdapter ccAccountAdapter;
    SessionSpinnerAdapter sessionAdapter;
    TermSpinnerAdapter termAdapter;

    // Spinners
    Spinner termSpinner;
    Spinner paymentTypeSpinner;
    Spinner sessionSpinner;
    String termId;
    String sessionId;
    String sessionName;

    String currency;

    String amount;
    private String otpValue;
    private String otpId;
    private String otpChannel;
    String token;
    String merchantId;


    private boolean otpSelected;

    BalanceChecker balanceChecker = new BalanceChecker();

    String merchantCode;
    String merchantCategory;
    int index;
    /**
     * After the from-account spinner fires, fromAccountIdValue holds the selected account's id,
     * not its number; its single-space default is trimmed before being sent.
     */
    String fromAccountIdValue = " ", narrationValue, separatorValue = " ";
    String balance;
    /**
     * Available balance minus the transfer amount, computed in the confirmation dialog and used by
     * its OK button to detect a shortfall.
     */
    Double balanceDifference;
    String amountAfterTransfer;
    String merchantAccountNumber;
    private int retryDelay = 500;


    //Methods---------------------------------------------------------------------------------------

    private Boolean validateInputs() {
        // Returns true only when both checks pass. The amount must be non-empty, not exactly 0,
        // must not start with a dot, and must parse to at least 1.0; the raw narration must be
        // non-empty. For example 0.5 and .5 both fail and flag the amount field, while 25 with
        // narration rent passes. It reads the amount field, so the submit handler sets that field
        // first.
        boolean allValid = false;
        boolean amountValid;

        if (amount.length() != 0 && !amount.equals("0") && (amount.charAt(0) != '.') && !(Double.parseDouble(amount) < 1.0)){
            amountValid = true;
        } else {
            amountEt.setError("Field cannot be left blank.");
            amountValid = false;
        }

        // The narration check runs even when the amount has already failed, so both fields can
        // show errors at once; allValid takes the amount result only when narration text is
        // present.
        if (narrationEt.getText().toString().length() == 0) {
            narrationEt.setError("Field cannot be left blank.");
        } else {
            allValid = amountValid;
        }

        return allValid;
    }


    /**
     * Fetches the merchant account list for the scanned code with Volley, whose listeners run on
     * the main thread, so views are set directly. Only the first account in the list is used, and
     * its number and merchant id become the payment target for every later request.
     */
    private void loadMerchantInfo() {

        Request<String> request = new StringRequest(Request.Method.GET, merchantAccountsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i(TAG, response);

                        Gson jsonMapper;
                        MerchantResponse merchantResponse;
                        jsonMapper = new Gson();
                        merchantResponse = jsonMapper.fromJson(response, MerchantResponse.class);

                        // Any failure while reading the first account, such as an empty account
                        // list, shows an invalid QR toast and closes the screen.
                        try {

                            merchantNameTv.setText(merchantResponse.getAccounts().get(0).getName());
                            merchantLocationTv.setText(merchantResponse.getAccounts().get(0).getLocation());
                            accountNumberTv.setText("Account No: " + merchantResponse.getAccounts().get(0).getAccountNumber());
                            merchantAccountNumber = merchantResponse.getAccounts().get(0).getAccountNumber();
                            merchantId = merchantResponse.getAccounts().get(0).getMerchantId();

                            // The stored cfId is compared with the literal text null. In that case
                            // no summary is fetched, the from-account UI is set up without fetched
                            // accounts, and an alert is shown; otherwise the summary task fills
                            // the debit accounts.
                            if(preferenceStore.getString("cfId").equals("null")){
                                setupFromAccountUi();
                                dialogHelper.showAlert(QRFundTransfer.this, "Attention!", "You have no CASA account", false);
                            } else {
                                startAccountSummaryFetch();
                            }
                        } catch (Exception e) {
                            Log.e("merchantError", e.getMessage());
                            Toast.makeText(QRFundTransfer.this,"Invalid QR Information !", Toast.LENGTH_SHORT).show();
                            QRFundTransfer.this.finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors only show the error text as a toast; the screen
                        // stays open without merchant details or accounts.
                        Log.i(TAG, "" + error);
                        Toast.makeText(QRFundTransfer.this, "" + error, Toast.LENGTH_SHORT).show();
                    }
                });

        // Caching is off, so each scan queries the server instead of reusing an earlier merchant
        // response.
        request.setShouldCache(false);
        RequestQueueProvider.getInstance(this).addToRequestQueue(request);
    }


    private void loadPaymentTypes() {

        // The three labels are fixed, and the selected label's text is sent as the school payment
        // type in both the OTP data and the transfer request.
        List<String> payList = new ArrayList<>();
        payList.add("Monthly");
        payList.add("Miscellaneous");
        payList.add("Other");

        paymentTypeSpinner.setAdapter(AppConfig.createSpinnerAdapter(this, payList));
    }

    private void loadSchoolTerms() {

        // Loads sessions and terms for the merchant code; it runs only for school merchants after
        // the account summary succeeds. Sessions fill the session spinner right away, while terms
        // stay in schoolData and are filtered when a session is selected.
        Request<String> request = new StringRequest(Request.Method.GET, schoolTermsUrl + "?merchantCode=" + merchantCode,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("schoolz", response);

                        Gson jsonMapper;
                        jsonMapper = new Gson();
                        schoolData = jsonMapper.fromJson(response, SchoolResponse.class);

                        if (schoolData.isSuccess()) {
                            // schoolTermsList is not cleared before this loop, so a repeated call
                            // appends its sessions after those already held.
                            for(int i=0; schoolData.getSessions().size()> i; i++) {
                                schoolTermsList.add(new SchoolSession(schoolData.getSessions().get(i).getId(), schoolData.getSessions().get(i).getName()));

                            }
                            //convert arraylist to array
                            sessionsArray = schoolTermsList.toArray(new SchoolSession[schoolTermsList.size()]);
                            //adapter use for spinner array
                            sessionAdapter = new QRFundTransfer.SessionSpinnerAdapter(QRFundTransfer.this, R.layout.custom_spinner, Arrays.asList(sessionsArray));
                            sessionSpinner.setAdapter(sessionAdapter);
                            // The session listener is attached after the adapter, so the spinner's
                            // initial selection triggers term filtering for the first session
                            // without user action.
                            setupTermSpinner();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        request.setShouldCache(false);
        RequestQueueProvider.getInstance(this).addToRequestQueue(request);
    }


    @SuppressLint("NewApi")
    private boolean validateNarration(final String txt) {
        boolean valid;

        String regx = "[\\W]|([a-zA-Z0-9 ]+)";
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(txt);
        valid = matcher.matches();

        // an empty narration is accepted here
        if(txt.isEmpty()){
            valid = true;
        }
        else {
            if (!valid) {
                Toast.makeText(getBaseContext(), "Special character not allowed in narration fields", Toast.LENGTH_LONG).show();
            }

            if (valid) {
                // validating length of alphanumeric and special characters
                String regx2 = "[0-9a-zA-Z\\W]{1,35}";
                Pattern pattern2 = Pattern.compile(regx2);
                Matcher matcher2 = pattern2.matcher(txt);
                valid = matcher2.matches();

                if (!valid) {
                    Toast.makeText(getBaseContext(), "Maximum 35 Character allowed in narration fields", Toast.LENGTH_LONG).show();
                }
            }
        }
        return valid;
    }


    /**
     * Runs on a worker thread after submit validation. It fetches the status and available balance
     * of the selected account, then on the UI thread either reports the failure or opens the
     * confirmation dialog, whose OK button starts GenerateOtpTask.
     */
    private class AccountInfoTask implements Runnable {

        @Override
        public void run() {
            // Hides the form and sets buttonAction to 0, so back navigation stays blocked until
            // the final UI step sets it back to 1.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferenceStore.putString("buttonAction", "0");
                }
            });

            try {
                List<NameValuePair> outerList = new ArrayList<NameValuePair>(20);
                // userList comes from AppState in initViews; its first entry supplies the user ids
                // for the requests on this screen.
                outerList.add(new BasicNameValuePair("ebl_sky_id_out", userList.get(0).getEblSkyId()));
                outerList.add(new BasicNameValuePair("imei_no_out", preferenceStore.getString("identifier")));

                List<NameValuePair> arrayList = new ArrayList<NameValuePair>(20);

                arrayList.add(new BasicNameValuePair("customer_id", userList.get(0).getCustomerId()));
                arrayList.add(new BasicNameValuePair("acc_number", fromAccount));
                arrayList.add(new BasicNameValuePair("req_type_code", "01"));
                arrayList.add(new BasicNameValuePair("sky_id", userList.get(0).getSkyId()));
                arrayList.add(new BasicNameValuePair("token", preferenceStore.getString("token")));
                arrayList.add(new BasicNameValuePair("ebl_sky_id", userList.get(0).getEblSkyId()));
                arrayList.add(new BasicNameValuePair("imei_no", preferenceStore.getString("identifier")));
                arrayList.add(new BasicNameValuePair("accId", selectedAccountId));

                List<NameValuePair> namePairs = new ArrayList<NameValuePair>(20);

                // outer payload uses the app key, inner payload the key derived from the DH values
                IvParameterSpec iv_out = cryptoHelper.generateIv();
                // Each encoded IV is read right after its generateIv call and sent beside the
                // payload encrypted with that IV, so the two pairs must not be reordered.
                String iv_out_base64 = cryptoHelper.getEncodedIv();
                String post_data_out_base64 = cryptoHelper.encrypt(outerList, AppConfig.OUTER_KEY, iv_out);
                namePairs.add(new BasicNameValuePair("post_data_out", post_data_out_base64));
                namePairs.add(new BasicNameValuePair("iv_out", iv_out_base64));

                IvParameterSpec iv_in = cryptoHelper.generateIv();
                String iv_in_base64 = cryptoHelper.getEncodedIv();
                String dhA = preferenceStore.getString("dh_a_value");
                String dhB = preferenceStore.getString("dh_b_value");
                // The session key is recomputed from the stored values on every request and kept
                // in the field, because the same key decrypts the server's reply further down.
                sessionKey = dhHelper.computeSharedKey(AppConfig.DH_PRIME, dhB, dhA);
                String post_data_in_base64 = cryptoHelper.encrypt(arrayList, sessionKey, iv_in);
                namePairs.add(new BasicNameValuePair("post_data_in", post_data_in_base64));
                namePairs.add(new BasicNameValuePair("iv_in", iv_in_base64));

                // SERVER REQUEST
                URL url = new URL(accountInfoUrl);
                responseStream = httpClient.post(getBaseContext(), url, namePairs);

                // The body is read as ISO-8859-1 text. readLine drops line breaks, so the lines
                // are joined without them, which still leaves the JSON body parseable.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                responseStream.close();
                rawResponse = response.toString();
                Log.e("get from server: ", rawResponse);

                // The reply is a JSON wrapper holding an encrypted response and its IV. Both keys
                // must be present; otherwise getString throws and the task ends in the generic
                // error dialog.
                JSONObject jsonObject = new JSONObject(rawResponse);
                String encResponse = jsonObject.getString("response");
                String encIv = jsonObject.getString("iv");
                IvParameterSpec ivParameterSpecIn = cryptoHelper.ivFromString(encIv);
                String decryptedResponse = cryptoHelper.decrypt(encResponse, sessionKey, ivParameterSpecIn);

                accountInfoJson = new JSONObject(decryptedResponse);
                JSONArray jsonArray = accountInfoJson.getJSONArray("get_account_info");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject accountInfo = jsonArray.getJSONObject(i);

                    // Each item carries ISSUCCESS; a Y item stores its token and replaces the list
                    // with the first entry of its DATA array.
                    infoStatus = accountInfo.getString("ISSUCCESS");
                    if (infoStatus.equals("Y")) {

                        accountInfoList.clear();


                        newToken = accountInfo.getString("TOKEN");
                        preferenceStore.putString("token", newToken);

                        Log.e("Status :", infoStatus);

                        JSONArray accountInfoPrimary = accountInfo.optJSONArray("DATA");
                        JSONObject accountInfoSecond = accountInfoPrimary.getJSONObject(0);

                        accountStatus = (String) accountInfoSecond.get("ACC_STATUS_NM");
                        availableBalanceText = (String) accountInfoSecond.get("AVAILABLE_BALANCE");
                        accountTitle = (String) accountInfoSecond.get("ACC_TITLE");
                        accountInfoList.add(new AccountBalance(accountStatus, availableBalanceText, accountTitle));

                    }

                    // error handling
                    else {
                        warning = accountInfo.getString("WARNING");
                        reason = accountInfo.getString("REASON");

                        // For reasons C0001, C0006 and C0007 no new token is stored, and those
                        // same reasons later lead to the logout dialog instead of a plain failure
                        // message.
                        if (!(reason.equals("C0001")) && !(reason.equals("C0006")) && !(reason.equals("C0007"))) {
                            newToken = accountInfo.getString("TOKEN");
                            preferenceStore.putString("token", newToken);
                        }
                    }
                }
                Log.e("List of json result ", accountInfoList.toString());
                errorType = "";

            } catch (Exception e) {
                // Any failure, whether network, decryption or a missing JSON key, collapses into
                // this one flag, which the UI step reports with the generic error strings.
                errorType = "Exception";

            }

            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Back on the main thread, the form reappears and buttonAction returns to 1
                    // before any outcome is handled, so the user can leave even while a dialog is
                    // open.
                    progressBar.setVisibility(View.INVISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    preferenceStore.putString("buttonAction", "1");

                    if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(QRFundTransfer.this, getString(R.string.errorHeader),
                                getString(R.string.errorMessage), false);

                    }

                    else if (accountInfoList.isEmpty()) {

                        // An empty list means no successful item was seen, so reason and warning
                        // here come from the failing item.
                        if ((reason.equals("C0001")) || (reason.equals("C0006")) || (reason.equals("C0007"))) {

                            dialogHelper.showAlertAndLogout(QRFundTransfer.this,
                                    "Attention!", warning, "Logout", false, EBLSKYActivity.class);
                        } else {

                            // Confirming this failure closes the screen and opens
                            // CardFundTransferActivity with the title and mode this screen was
                            // started with.
                            new SweetAlertDialog(QRFundTransfer.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Attention!")
                                    .setContentText("<p> Fund transfer failed. " + " " + warning  + "</p>")
                                    .setConfirmText("Done")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            QRFundTransfer.this.finish();
                                            Intent in = new Intent(getBaseContext(), CardFundTransferActivity.class).putExtra("title", title).putExtra("key_extra", mode);
                                            startActivity(in);

                                        }
                                    })
                                    .show();
                        }

                    } else {

                        // Builds the confirmation dialog listing account name, masked source
                        // account, available balance, balance after transfer and transfer amount.
                        final List<DetailRow> transferList = new ArrayList<>();
                        final Dialog dialog = new Dialog(QRFundTransfer.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.show_details_dialog);

                        TextView paymentName = (TextView)dialog.findViewById(R.id.payment_name);

                        // Only the three known categories set a dialog title; any other category
                        // keeps the layout's default text.
                        if(merchantCategory.equals("teller")) {
                            paymentName.setText("QR Cash Withdrawal");
                        }
                        else if(merchantCategory.equals("ecommerce")) {
                            paymentName.setText("Merchant Payment");
                        }
                        else if(merchantCategory.equals("school")) {
                            paymentName.setText("School Payment");
                        }

                        // The dialog takes 97 percent of each screen dimension, truncated to whole
                        // pixels; a 1080 by 2340 screen gives 1047 by 2269.
                        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
                        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.97);
                        dialog.getWindow().setLayout(width, height);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                        RecyclerView transferDetails = (RecyclerView) dialog.findViewById(R.id.detailsRV);
                        transferDetails.setLayoutManager(new LinearLayoutManager(QRFundTransfer.this));

                        // A balance of N/A gives a difference of 0, so the later shortfall check
                        // passes for such accounts. Otherwise the difference is numeric; for
                        // example, 5000.50 minus 1200 gives 3800.5.
                        if (!accountInfoList.get(0).getAvailableBalance().equals("N/A")) {

                            balanceDifference = Double.valueOf(accountInfoList.get(0).getAvailableBalance()) - Double.valueOf(transferAmount);
                        } else {
                            balanceDifference = 0.0;
                        }

                        // NumberFormat follows the device locale and keeps at most three fraction
                        // digits by default, then the commas are stripped. In an English locale,
                        // 12345.678 becomes 12,345.678 and then 12345.678.
                        NumberFormat nFormat = NumberFormat.getInstance();

                        amountAfterTransfer = nFormat.format(balanceDifference);
                        amountAfterTransfer = amountAfterTransfer.replaceAll(",","");

                        transferList.add(new DetailRow("Account Name", userList.get(0).getAccountName()));
                        // Replaces the four characters after the first seven with asterisks, which
                        // needs an account number of at least 11 characters; for example,
                        // 1234567890123 shows as 1234567****23.
                        transferList.add(new DetailRow("From Account", fromAccount.substring(0, 7) + "****" + fromAccount.substring(11)));
                        transferList.add(new DetailRow("Available Balance", accountInfoList.get(0).getAvailableBalance()));
                        transferList.add(new DetailRow("Amount available after transfer", amountAfterTransfer));
                        transferList.add(new DetailRow("Transfer Amount", transferAmount));


                        LabelValueAdapter transferDetailsAdapter = new LabelValueAdapter(transferList);

                        transferDetails.setAdapter(transferDetailsAdapter);

                        Button btnOK = (Button) dialog.findViewById(R.id.submitBtn);
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // OK dismisses the dialog only after the OTP task starts; the
                                // failing branches return before dismiss, so the dialog stays open
                                // behind their alerts.
                                if(mode != 1) {


                                    // When mode is not 1, a negative difference blocks the payment
                                    // only if balanceChecker.hasBalance returns false for the
                                    // source account.
                                    if ((balanceDifference < 0) && (!balanceChecker.hasBalance(fromAccount))) {
                                        dialogHelper.showAlert(QRFundTransfer.this, "Transfer Error",
                                                "Sorry,  insufficient Balance", false);
                                        return;
                                    }

                                    else {
                                        if (!networkChecker.isConnected()) {
                                            dialogHelper.showAlert(QRFundTransfer.this, "Internet Connection Error",
                                                    "Please connect to Internet", false);
                                            return;
                                        } else {
                                            Thread newTokenGenerateOTPTask = new Thread(new GenerateOtpTask());
                                            newTokenGenerateOTPTask.start();
                                        }


                                    }
                                } else {
                                    // When mode is 1, this check reads the availableBalance field
                                    // instead of the difference computed above.
                                    if (availableBalance < 0) {
                                        dialogHelper.showAlert(QRFundTransfer.this, "Transfer Error",
                                                "Sorry,  insufficient Balance", false);
                                        return;
                                    } else {
                                        if (!networkChecker.isConnected()) {
                                            dialogHelper.showAlert(QRFundTransfer.this, "Internet Connection Error",
                                                    "Please connect to Internet", false);
                                            return;
                                        } else {
                                            Thread newTokenGenerateOTPTask = new Thread(new GenerateOtpTask());
                                            newTokenGenerateOTPTask.start();
                                        }
                                    }

                                }

                                dialog.dismiss();
                            }


                        });

                        Button btnCancel = (Button) dialog.findViewById(R.id.cancelBtn);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                        scrollView.setVisibility(View.VISIBLE);
                    }
                }
            });


        }
    }


    private class GenerateOtpTask implements Runnable {

        /**
         * Asks the server to send an OTP over the chosen channel, with the transfer details from
         * buildRequestJson in the data field. On success it opens TransactionOTPActivity with
         * everything the later transfer needs, and the request time is logged.
         */
        @Override
        public void run() {

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferenceStore.putString("buttonAction", "0");
                }
            });

            // startTime and endTime are fields shared with TransferSubmitTask and feed only the
            // timing log.
            startTime = System.currentTimeMillis();

            try {
                List<NameValuePair> outerList = new ArrayList<NameValuePair>(20);
                outerList.add(new BasicNameValuePair("ebl_sky_id_out", userList.get(0).getEblSkyId()));
                outerList.add(new BasicNameValuePair("imei_no_out", preferenceStore.getString("identifier")));

                List<NameValuePair> arrayList = new ArrayList<NameValuePair>(20);

                // Unlike the account-info call, this request takes the customer and sky ids from
                // stored preferences rather than from userList.
                arrayList.add(new BasicNameValuePair("cf_id", preferenceStore.getString("cfId")));
                arrayList.add(new BasicNameValuePair("sky_id", preferenceStore.getString("sky_id")));
                arrayList.add(new BasicNameValuePair("otpType", "beneficiary"));
                arrayList.add(new BasicNameValuePair("otp_channel", otpChannel));
                arrayList.add(new BasicNameValuePair("ebl_sky_id", userList.get(0).getEblSkyId()));
                arrayList.add(new BasicNameValuePair("token", preferenceStore.getString("token")));
                arrayList.add(new BasicNameValuePair("imei_no", preferenceStore.getString("identifier")));
                arrayList.add(new BasicNameValuePair("service_name", "qr_transaction"));
                // The data field repeats the fields the final transfer request sends, so the OTP
                // request carries the full payment details.
                arrayList.add(new BasicNameValuePair("data", buildRequestJson()));

                List<NameValuePair> namePairs = new ArrayList<NameValuePair>(20);

                IvParameterSpec iv_out = cryptoHelper.generateIv();
                String iv_out_base64 = cryptoHelper.getEncodedIv();
                String post_data_out_base64 = cryptoHelper.encrypt(outerList, AppConfig.OUTER_KEY, iv_out);
                namePairs.add(new BasicNameValuePair("post_data_out", post_data_out_base64));
                namePairs.add(new BasicNameValuePair("iv_out", iv_out_base64));

                IvParameterSpec iv_in = cryptoHelper.generateIv();
                String iv_in_base64 = cryptoHelper.getEncodedIv();
                String dhA = preferenceStore.getString("dh_a_value");
                String dhB = preferenceStore.getString("dh_b_value");
                sessionKey = dhHelper.computeSharedKey(AppConfig.DH_PRIME, dhB, dhA);
                String post_data_in_base64 = cryptoHelper.encrypt(arrayList, sessionKey, iv_in);
                namePairs.add(new BasicNameValuePair("post_data_in", post_data_in_base64));
                namePairs.add(new BasicNameValuePair("iv_in", iv_in_base64));

                String url = AppConfig.BASE_URL + "skyotp/generate";
                // SERVER REQUEST
                URL reqUrl = new URL(url);
                responseStream = httpClient.post(getBaseContext(), reqUrl, namePairs);

                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                responseStream.close();
                rawResponse = response.toString();
                Log.e("et from server: ", rawResponse);

                endTime = System.currentTimeMillis();
                elapsedTime = endTime - startTime;
                Log.e("total time : ", String.valueOf(elapsedTime));

                JSONObject jsonObject = new JSONObject(rawResponse);
                String encResponse = jsonObject.getString("response");
                String encIv = jsonObject.getString("iv");
                IvParameterSpec ivParameterSpecIn = cryptoHelper.ivFromString(encIv);
                String decryptedResponse = cryptoHelper.decrypt(encResponse, sessionKey, ivParameterSpecIn);

                JSONObject json = new JSONObject(decryptedResponse);
                JSONArray jsonArray = json.getJSONArray("generate");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    transactionStatus = jsonObject2.getString("ISSUCCESS");
                    Log.e("transactionStatus", transactionStatus );
                    // A successful item supplies the otp_id that TransactionOTPActivity receives
                    // and that TransferSubmitTask later sends along with the entered OTP.
                    if (transactionStatus.equals("Y")) {

                        newToken = jsonObject2.getString("TOKEN");
                        preferenceStore.putString("token", newToken);
                        otpId = jsonObject2.getString("otp_id");

                    }
                    // error handling
                    else {

                        reason = jsonObject2.getString("REASON");
                        warning = jsonObject2.getString("WARNING");

                        if (!(reason.equals("C0001")) && !(reason.equals("C0006")) && !(reason.equals("C0007"))) {
                            newToken = jsonObject2.getString("TOKEN");
                            preferenceStore.putString("token", newToken);
                        }
                    }
                }
                errorType = "";

            } catch (Exception e) {
                errorType = "Exception";
            }


            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    // buttonAction is reset right away, but the form reappears only at the end of
                    // this runnable, after the outcome has been handled.
                    progressBar.setVisibility(View.INVISIBLE);
                    preferenceStore.putString("buttonAction", "1");

                    if (errorType.equals("Exception")) {

                        dialogHelper.showAlert(QRFundTransfer.this, getString(R.string.errorHeader),
                                getString(R.string.errorMessage), false);
                    }

                    else {

                        // transactionStatus holds the last item's ISSUCCESS, so only that item
                        // decides whether the OTP screen opens.
                        if (transactionStatus.equals("Y")) {

                            // The extras carry the whole payment to the OTP screen; school fields
                            // are added only for school merchants and come from the current
                            // spinner selections and the student id field.
                            Intent in = new Intent(getBaseContext(), TransactionOTPActivity.class);
                            in.putExtra("extra_intent", true);
                            in.putExtra("channel", otpChannel);
                            in.putExtra("otp_id", otpId);
                            in.putExtra("type", "qrCashOtp");
                            in.putExtra("from_account_accID", fromAccountIdValue);
                            in.putExtra("from_account", fromAccount);
                            in.putExtra("merchant_id", merchantId);
                            in.putExtra("narration", narrationEt.getText().toString());
                            if(merchantCategory.equals("school")) {
                                in.putExtra("school_payment_type", paymentTypeSpinner.getSelectedItem().toString());
                                in.putExtra("term_id", termId);
                                in.putExtra("session_id",sessionId);
                                in.putExtra("student_id", studentIdEt.getText().toString());
                            }
                            in.putExtra("to_account", merchantAccountNumber);
                            in.putExtra("merchant_name", merchantNameTv.getText().toString().trim());
                            in.putExtra("merchantCategory", merchantCategory);
                            in.putExtra("amount", amount);
                            in.putExtra("amountAfterTransfer", amountAfterTransfer);
                            in.putExtra("narration",narrationEt.getText().toString());

                            // The transfer itself starts later, in onActivityResult, once an OTP
                            // result with request code 1 comes back.
                            startActivity(in);


                        } else if ((reason.equals("C0001")) || (reason.equals("C0006")) || (reason.equals("C0007"))) {
                            dialogHelper.showAlertAndLogout(QRFundTransfer.this, "Attention!", warning, "Logout", false, EBLSKYActivity.class);
                        }
                        else {
                            dialogHelper.showAlert(QRFundTransfer.this, "Attention", "Otp Request Failed" + warning, false);
                        }
                    }

                    scrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    private class TransferSubmitTask implements Runnable {

        /**
         * Posts the confirmed payment with the entered OTP and its otp_id; it is started only from
         * onActivityResult. On success it opens QRPaymentSuccess; otherwise it shows either the
         * logout dialog or a failure dialog that opens QRPaymentActivity.
         */
        @Override
        public void run() {

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferenceStore.putString("buttonAction", "0");
                }
            });

            startTime = System.currentTimeMillis();


            try {
                List<NameValuePair> outerList = new ArrayList<NameValuePair>(20);
                outerList.add(new BasicNameValuePair("ebl_sky_id_out", userList.get(0).getEblSkyId()));
                outerList.add(new BasicNameValuePair("imei_no_out", preferenceStore.getString("identifier")));

                List<NameValuePair> arrayList = new ArrayList<NameValuePair>(20);

                // Every category is sent with the same transaction type. School merchants add
                // term, session, payment type and student id, with the term id sent under two
                // keys.
                arrayList.add(new BasicNameValuePair("cf_id", userList.get(0).getCustomerId()));
                arrayList.add(new BasicNameValuePair("sky_id", userList.get(0).getSkyId()));
                arrayList.add(new BasicNameValuePair("narration", narrationEt.getText().toString()));
                arrayList.add(new BasicNameValuePair("amount", amount));
                // fromAccountIdValue holds the account id picked in the spinner, trimmed so the
                // single-space default becomes empty.
                arrayList.add(new BasicNameValuePair("from_account", fromAccountIdValue.trim()));
                arrayList.add(new BasicNameValuePair("trn_type", "qr_cash_withdrawal"));
                arrayList.add(new BasicNameValuePair("merchant_id", merchantId));
                if(merchantCategory.equals("school")) {
                    arrayList.add(new BasicNameValuePair("school_term", termId));
                    arrayList.add(new BasicNameValuePair("term_id", termId));
                    arrayList.add(new BasicNameValuePair("session_id", sessionId));
                    arrayList.add(new BasicNameValuePair("school_payment_type", paymentTypeSpinner.getSelectedItem().toString()));
                    arrayList.add(new BasicNameValuePair("student_id", studentIdEt.getText().toString()));
                }
                arrayList.add(new BasicNameValuePair("to_account", merchantAccountNumber));
                arrayList.add(new BasicNameValuePair("ebl_sky_id", userList.get(0).getEblSkyId()));
                arrayList.add(new BasicNameValuePair("token", preferenceStore.getString("token")));
                arrayList.add(new BasicNameValuePair("imei_no", preferenceStore.getString("identifier")));
                arrayList.add(new BasicNameValuePair("otp_id", otpId));
                arrayList.add(new BasicNameValuePair("otp", otpValue));
                arrayList.add(new BasicNameValuePair("account_type", "account"));


                List<NameValuePair> namePairs = new ArrayList<NameValuePair>(20);

                IvParameterSpec iv_out = cryptoHelper.generateIv();
                String iv_out_base64 = cryptoHelper.getEncodedIv();
                String post_data_out_base64 = cryptoHelper.encrypt(outerList, AppConfig.OUTER_KEY, iv_out);
                namePairs.add(new BasicNameValuePair("post_data_out", post_data_out_base64));
                namePairs.add(new BasicNameValuePair("iv_out", iv_out_base64));

                IvParameterSpec iv_in = cryptoHelper.generateIv();
                String iv_in_base64 = cryptoHelper.getEncodedIv();
                String dhA = preferenceStore.getString("dh_a_value");
                String dhB = preferenceStore.getString("dh_b_value");
                sessionKey = dhHelper.computeSharedKey(AppConfig.DH_PRIME, dhB, dhA);
                String post_data_in_base64 = cryptoHelper.encrypt(arrayList, sessionKey, iv_in);
                namePairs.add(new BasicNameValuePair("post_data_in", post_data_in_base64));
                namePairs.add(new BasicNameValuePair("iv_in", iv_in_base64));


                // SERVER REQUEST
                URL url = new URL(transferUrl);
                responseStream = httpClient.post(getBaseContext(), url, namePairs);

                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                responseStream.close();
                rawResponse = response.toString();
                Log.e("get from server: ", rawResponse);

                endTime = System.currentTimeMillis();
                elapsedTime = endTime - startTime;
                Log.e("total time : ", String.valueOf(elapsedTime));

                JSONObject jsonObject = new JSONObject(rawResponse);
                String encResponse = jsonObject.getString("response");
                String encIv = jsonObject.getString("iv");
                IvParameterSpec ivParameterSpecIn = cryptoHelper.ivFromString(encIv);
                String decryptedResponse = cryptoHelper.decrypt(encResponse, sessionKey, ivParameterSpecIn);


                JSONObject json = new JSONObject(decryptedResponse);
                JSONArray jsonArray;
                // The response array name follows the endpoint chosen in initViews, qr_payment for
                // school merchants and inter_bank_transfer otherwise; a missing array makes
                // getJSONArray throw, and the generic error is shown.
                if(merchantCategory.equals("school")) {
                    jsonArray = json.getJSONArray("qr_payment");
                } else {
                    jsonArray = json.getJSONArray("inter_bank_transfer");
                }

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    transactionStatus = jsonObject2.getString("ISSUCCESS");
                    Log.e("Status:", transactionStatus);
                    if (transactionStatus.equals("Y")) {
                        newToken = jsonObject2.getString("TOKEN");
                        preferenceStore.putString("token", newToken);

                        transferId = jsonObject2.getString("TRANSFER_ID");
                        // Only teller payments with a mode other than 1 read the post-transfer
                        // balance from DATA; balanceAfter is shown only in the teller success
                        // message.
                        if(merchantCategory.equals("teller")) {
                            if(mode != 1) {
                                JSONObject jsonObject3 = jsonObject2.getJSONObject("DATA");

                                balanceAfter = jsonObject3.getString("BALANCE");
                            }
                        }
                    }
                    // error handling
                    else {

                        warning = jsonObject2.getString("WARNING");
                        reason = jsonObject2.getString("REASON");

                        if (!(reason.equals("C0001")) && !(reason.equals("C0006")) && !(reason.equals("C0007"))) {
                            newToken = jsonObject2.getString("TOKEN");
                            preferenceStore.putString("token", newToken);
                        }
                    }
                }
                errorType = "";

            } catch (Exception e) {
                errorType = "Exception";
                Log.e("Exception: ", e.toString());
            }

            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    progressBar.setVisibility(View.INVISIBLE);
                    preferenceStore.putString("buttonAction", "1");

                    if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(QRFundTransfer.this, getString(R.string.errorHeader),
                                getString(R.string.errorMessage), false);

                    }
                    else if (transactionStatus.equals("Y")) {

                        // For tellers, the success text adds the returned balance in BDT to the
                        // prefix set in initViews; other categories show the prefix alone.
                        if (merchantCategory.equals("teller")) {
                            successMessage = successPrefix + "Your available balance is : \n" + "BDT " + balanceAfter;
                        } else {
                                successMessage = successPrefix;
                        }

                        Intent in = new Intent(QRFundTransfer.this, QRPaymentSuccess.class);
                        in.putExtra("MSG", successMessage);
                        // The BALANCE extra carries the paid amount, not an account balance, and
                        // the source account is masked the same way as in the confirmation dialog.
                        in.putExtra("BALANCE", amount);
                        in.putExtra("FROM_ACCOUNT", fromAccount.substring(0, 7) + "****" + fromAccount.substring(11));
                        in.putExtra("TRANSFER_ID", transferId);
                        in.putExtra("MERCHANT_NAME", merchantNameTv.getText().toString().trim());
                        in.putExtra("merchantCategory", merchantCategory);
                        startActivity(in);


                    }

                    else if ((reason.equals("C0001")) || (reason.equals("C0006")) || (reason.equals("C0007"))) {
                        dialogHelper.showAlertAndLogout(QRFundTransfer.this, "Attention!", warning, "Logout", false, EBLSKYActivity.class);
                    }
                    else {

                        // Other failures offer a Done button that opens QRPaymentActivity instead
                        // of returning to this form.
                        dialogHelper.showAlertAndOpen(QRFundTransfer.this, "Attention!",
                                "Fund transfer failed. " + " " + warning, "Done", false, QRPaymentActivity.class);

                    }

                    scrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    private class AccountSummaryTask implements Runnable {

        /**
         * Fetches balances for the user's accounts and keeps those allowed as a debit source. On
         * the UI thread it then builds the from-account adapter, loads school terms for school
         * merchants and wires the from-account spinner. loadMerchantInfo starts it once the
         * merchant is known.
         */
        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferenceStore.putString("buttonAction", "0");
                }
            });

            try {
                List<NameValuePair> outerList = new ArrayList<NameValuePair>(20);
                outerList.add(new BasicNameValuePair("ebl_sky_id_out", userList.get(0).getEblSkyId()));
                outerList.add(new BasicNameValuePair("imei_no_out", preferenceStore.getString("identifier")));

                List<NameValuePair> arrayList = new ArrayList<NameValuePair>(20);
                arrayList.add(new BasicNameValuePair("ebl_sky_id", userList.get(0).getEblSkyId()));
                arrayList.add(new BasicNameValuePair("client_id", preferenceStore.getString("clientId")));
                arrayList.add(new BasicNameValuePair("sky_id", preferenceStore.getString("sky_id")));
                arrayList.add(new BasicNameValuePair("cf_id", preferenceStore.getString("cfId")));
                arrayList.add(new BasicNameValuePair("token", preferenceStore.getString("token")));
                arrayList.add(new BasicNameValuePair("imei_no", preferenceStore.getString("identifier")));
                arrayList.add(new BasicNameValuePair("os_code", "01"));
                arrayList.add(new BasicNameValuePair("identifier", preferenceStore.getString("identifier")));

                List<NameValuePair> namePairs = new ArrayList<NameValuePair>(20);

                IvParameterSpec iv_out = cryptoHelper.generateIv();
                String iv_out_base64 = cryptoHelper.getEncodedIv();
                String post_data_out_base64 = cryptoHelper.encrypt(outerList, AppConfig.OUTER_KEY, iv_out);
                namePairs.add(new BasicNameValuePair("post_data_out", post_data_out_base64));
                namePairs.add(new BasicNameValuePair("iv_out", iv_out_base64));

                IvParameterSpec iv_in = cryptoHelper.generateIv();
                String iv_in_base64 = cryptoHelper.getEncodedIv();
                String dhA = preferenceStore.getString("dh_a_value");
                String dhB = preferenceStore.getString("dh_b_value");
                sessionKey = dhHelper.computeSharedKey(AppConfig.DH_PRIME, dhB, dhA);
                String post_data_in_base64 = cryptoHelper.encrypt(arrayList, sessionKey, iv_in);
                namePairs.add(new BasicNameValuePair("post_data_in", post_data_in_base64));
                namePairs.add(new BasicNameValuePair("iv_in", iv_in_base64));

                // SERVER REQUEST
                URL url = new URL(accountSummaryUrl);
                InputStream stream = httpClient.post(getBaseContext(), url, namePairs);

                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "iso-8859-1"), 8);
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                stream.close();
                String serverResponse = response.toString();
                Log.e("get from server: ", serverResponse);

                JSONObject jsonObject = new JSONObject(serverResponse);
                String encResponse = jsonObject.getString("response");
                String encIv = jsonObject.getString("iv");
                IvParameterSpec ivParameterSpecIn = cryptoHelper.ivFromString(encIv);
                String decryptedResponse = cryptoHelper.decrypt(encResponse, sessionKey, ivParameterSpecIn);

                JSONObject jsonObject2 = new JSONObject(decryptedResponse);
                JSONArray jsonArray = jsonObject2.getJSONArray("get_account_summary");

                // Only the first item of get_account_summary is read; its ISSUCCESS decides
                // between filling the debit list and keeping the warning and reason.
                JSONObject jsonObject3 = jsonArray.getJSONObject(0);

                summarySuccess = jsonObject3.getString("ISSUCCESS");

                if (summarySuccess.equals("Y")) {

                    newToken = jsonObject3.getString("TOKEN");
                    preferenceStore.putString("token",newToken);

                    JSONObject acSummary ;
                    String key;

                    acSummary = jsonObject3.getJSONObject("ACCOUNT_SUMMARY");

                    // ACCOUNT_SUMMARY is keyed by account number, and each key is matched against
                    // the AppState account list, so summary entries for accounts not in that list
                    // are ignored.
                    for (Iterator keys = acSummary.keys(); keys.hasNext();) {

                        key = (String) keys.next();

                        for (index = 0; index < accountList.size(); index++) {
                            if (accountList.get(index).getAccountNumber().equals(key)) {
                                Object objAt = acSummary.get(key);
                                // When a matched value is not a JSON object, balance and currency
                                // keep the values set by an earlier match, and those go into this
                                // account's label.
                                if (objAt instanceof JSONObject) {

                                    JSONObject account = acSummary.getJSONObject(key);

                                    balance = account.getString("balance");
                                    currency = account.getString("currency");
                                }

                                // In mode 1, an account whose card flag is 1 is taken; in every
                                // other case, including mode 1 accounts without that card flag, a
                                // debit flag of 1 decides. The label is the masked number plus
                                // currency and balance, for example 1234567****23 - BDT 500.00.
                                if (mode == 1 && accountList.get(index).getCardFlag().equals("1")) {
                                    debitAccounts.add(new AccountItem(accountList.get(index).getAccountNumber(), accountList.get(index).getAccountName(), accountList.get(index).getAccountId(), accountList.get(index).getAccountNumber().substring(0, 7) + "****" + accountList.get(index).getAccountNumber().substring(11) + " - " + currency + " " + balance));
                                }  else if(accountList.get(index).getDebitFlag().equals("1")) {
                                    debitAccounts.add(new AccountItem(accountList.get(index).getAccountNumber(), accountList.get(index).getAccountName(), accountList.get(index).getAccountId(), accountList.get(index).getAccountNumber().substring(0, 7) + "****" + accountList.get(index).getAccountNumber().substring(11) + " - " + currency + " " + balance));
                                }
                            }
                        }
                    }
                }

              else {
                    warning = jsonObject3.getString("WARNING");
                    reason = jsonObject3.getString("REASON");

                    if (!(reason.equals("C0001")) && !(reason.equals("C0006")) && !(reason.equals("C0007"))) {
                        newToken = jsonObject3.getString("TOKEN");
                        preferenceStore.putString("token", newToken);
                    }
                }

                errorType = "";

            } catch (ClientProtocolException e) {
                // ClientProtocolException extends IOException, so it has to be caught first for
                // its own error message to be chosen.
                errorType = "ClientProtocolException";

            } catch (IOException e) {
                errorType = "IOException";

            } catch (Exception e) {
                errorType = "Exception";
            }

            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    progressBar.setVisibility(View.INVISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    preferenceStore.putString("buttonAction", "1");

                    // Each failure kind maps to its own pair of string resources; an empty
                    // errorType means the response parsed, and summarySuccess then decides what
                    // happens.
                    if (errorType.equals("ClientProtocolException")) {
                        dialogHelper.showAlert(QRFundTransfer.this, getString(R.string.errorHeaderporotocol),
                                getString(R.string.errorMessageprotocol), false);

                    } else if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(QRFundTransfer.this, getString(R.string.errorHeader),
                                getString(R.string.errorMessage), false);

                    } else if (errorType.equals("IOException")) {
                        dialogHelper.showAlert(QRFundTransfer.this, getString(R.string.errorHeaderio),
                                getString(R.string.errorMessageio), false);

                    } else {
                        if (summarySuccess.equals("Y")) {

                            //convert arraylist to array
                            accountsArray = debitAccounts.toArray(new AccountItem[debitAccounts.size()]);

                            //adapter use for spinner array
                            fromAccountAdapter = new AccountSpinnerAdapter(QRFundTransfer.this, R.layout.custom_spinner, accountsArray);

                            // Sessions and terms are requested only after the summary succeeds, so
                            // a failed summary leaves the school spinners empty.
                            if(merchantCategory.equals("school")) {
                                loadSchoolTerms();
                            }

                            // setupFromAccountUi must run after the adapter above is built,
                            // because in mode 0 it attaches that adapter to the spinner.
                            setupFromAccountUi();
                        } else {

                            dialogHelper.showAlert(QRFundTransfer.this,
                                    "Sync Error",
                                    warning,
                                    false);
                        }
                    }
                    preferenceStore.putString("buttonAction", "1");
                }
            });
        }
    }


    private String buildRequestJson() {

        // Serialises the payment fields with Gson for the OTP request. The locals shadow the
        // fields of the same name. For non-school merchants the five school values stay empty
        // strings rather than null, and for school merchants the term id also fills the school
        // term slot.
        String narration = narrationEt.getText().toString();
        String amount = this.amount;
        String fromAccount = fromAccountIdValue.trim();
        String merchantId = this.merchantId;
        String schoolTerm = "", termId = "", sessionId = "", paymentType = "", studentID = "";

        if(merchantCategory.equals("school")) {
            termId = this.termId;
            sessionId = this.sessionId;
            paymentType = paymentTypeSpinner.getSelectedItem().toString();
            studentID = studentIdEt.getText().toString();
            schoolTerm = termId;

        }
        String toAccount = merchantAccountNumber;

        // The argument order must match the TransferRequest constructor; as in TransferSubmitTask,
        // the transaction type is the same for every category.
        TransferRequest body = new TransferRequest(narration, amount, fromAccount, "qr_cash_withdrawal", merchantId, schoolTerm, termId, sessionId, paymentType, studentID, toAccount);

        Gson mapper = new Gson();
        String JsonString = mapper.toJson(body);
        Log.e("JsonString:", JsonString);

        return JsonString;
    }

    // Setup listeners
    private void setupAmountFilter() {
        // FieldValidator adds a required-field watcher to the amount field; the decimal input
        // filter is installed separately in initViews.
        amountFormatter.addRequiredWatcher(amountEt);

    }


    public void setupBackButton() {
        // The header back arrow closes the screen only when no task is running (buttonAction is 1)
        // or the device is offline; otherwise the tap does nothing, unlike onBackPressed, which
        // shows a wait toast.
        ImageView back = (ImageView) QRFundTransfer.this.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View arg0) {

                if (preferenceStore.getString("buttonAction").equals("1") || !networkChecker.isConnected()) {
                    QRFundTransfer.this.finish();
                }
            }
        });
    }


    public void setupSubmitButton() {

        // Submit runs its checks in order: OTP channel, connectivity, amount and narration
        // presence, then narration characters. Only when all pass does it start AccountInfoTask,
        // which leads to the confirmation dialog.
        submitButton = (Button) QRFundTransfer.this.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The channel is resolved before the connectivity check, so a missing channel
                // shows its toast even when offline.
                selectOtpChannel();

                if (!networkChecker.isConnected()){
                    dialogHelper.showAlert(QRFundTransfer.this, "Internet Connection Error",
                            "Please connect to Internet", false);
                }

                else {

                    if (otpSelected) {
                        // The trimmed amount goes into the field that validateInputs, the OTP data
                        // and the transfer request all read.
                        amount = amountEt.getText().toString().trim();

                        if (validateInputs()) {

                            // validateNarration shows its own toast on failure, which is why this
                            // branch has no else.
                            if (validateNarration(narrationEt.getText().toString().trim())) {

                                Log.e("", "All required field retrieved");

                                Log.e("URL built: ", accountInfoUrl);
                                narrationValue = narrationEt.getText().toString();
                                // transferAmount keeps the amount used in the confirmation
                                // dialog's balance arithmetic and display.
                                transferAmount = amount;

                                Thread accountInfoTask = new Thread(new AccountInfoTask());
                                accountInfoTask.start();

                            }
                        } else {
                            Toast.makeText(getBaseContext(), "Mandatory fields are required", Toast.LENGTH_SHORT).show();
                        }
                    }
                }


            }
        });
    }

    // Show error if no accounts are found
    public void warnNoAccounts() {
        // Called from setupFromAccountUi only in mode 0; an empty debit list shows a warning and
        // leaves the screen open.
        if (debitAccounts.isEmpty()) {
            dialogHelper.showAlert(QRFundTransfer.this, "Warning", "You do not have any account to debit", false);
        }
    }


    public void selectOtpChannel() {

        // SMS wins when both boxes are ticked, and the email box is then cleared to match. With
        // neither box ticked, otpSelected becomes false and submit stops after the toast.
        if (smsCheck.isChecked()) {
            otpChannel = "sms";
            otpSelected = true;
            emailCheck.setChecked(false);
        } else if (emailCheck.isChecked()) {
            otpChannel = "email";
            otpSelected = true;
            smsCheck.setChecked(false);
        } else {
            otpSelected = false;
            Toast.makeText(getApplicationContext(), "Please select OTP channel", Toast.LENGTH_LONG).show();
        }
    }


    public void setupOtpCheckboxes() {
        // Ticking either box clears the other, so clicks leave at most one channel selected;
        // selectOtpChannel applies the same rule again on submit.
        smsCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailCheck.setChecked(false);
            }
        });

        emailCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsCheck.setChecked(false);
            }
        });
    }


    public void setupFromAccountSpinner() {
        // A selection stores the account number used in requests and masking, and the account id
        // sent as from_account. The spinner also fires for its first item once an adapter is laid
        // out, so these fields get set without a user choice.
        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AccountItem accountItem = fromAccountAdapter.getItem(position);
                fromAccount = accountItem.getAccountNumber();
                selectedAccountId = accountItem.getAccountId();

                fromAccountIdValue = selectedAccountId;

                Log.e("From Account ", fromAccount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setupFromAccountUi() {
        // Only mode 0 warns about missing accounts, sets the account-info URL and attaches the
        // from-account adapter; the selection listener is attached in every mode.
        if(mode == 0) {
            warnNoAccounts();


            labelFrom.setText("From(Account Number)");
            accountInfoUrl = AppConfig.BASE_URL + "info_pull/get_account_info";
            fromSpinner.setAdapter(fromAccountAdapter);
        }
            setupFromAccountSpinner();
    }


    public void startAccountSummaryFetch() {
        // The summary task reads its response synchronously, so it runs on a thread of its own
        // instead of the main thread.
        Thread accountSummaryTask = new Thread(new AccountSummaryTask());
        accountSummaryTask.start();
    }


    public void initViews() {

        // Looks up views, creates helpers and URLs, loads the user's accounts from AppState, and
        // adjusts the form for the merchant category. It depends on merchantCode and
        // merchantCategory already being read by onCreate, and it sets buttonAction to 1 so the
        // screen can be left before any task starts.
        smsCheck = (CheckBox) findViewById(R.id.sms);
        emailCheck = (CheckBox) findViewById(R.id.email);

        toAccountEt = (EditText) findViewById(R.id.to_account_et);

        httpClient = new HttpClient();
        sessionHelper = new Notifier(QRFundTransfer.this);

        cryptoHelper = new CryptoHelper();
        dhHelper = new KeyExchange();

        preferenceStore = new PreferenceStore(this);
        token = preferenceStore.getString("token");
        preferenceStore.putString("buttonAction", "1");

        networkChecker = new NetworkChecker(this);

        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        transferUrl = AppConfig.BASE_URL + "fund_transfer/inter_bank_transfer";
        accountSummaryUrl = AppConfig.BASE_URL + "info_pull/get_account_summary";
        schoolTermsUrl = AppConfig.BASE_URL + "schools/get_school_terms";
        merchantAccountsUrl = AppConfig.BASE_URL + "api_merchant_accounts/get_merchant_account_list?merchantCode=" + merchantCode;

        accountStore = AppState.getInstance();
        userList = accountStore.getAccountList();
        // userList holds the user details and accountList the accounts; the summary task matches
        // server balances against accountList by account number.
        accountList = accountStore.getItemList();

        ccAccountList.clear();

        // Collects accounts of type CC, labelled with their raw account number, into an array for
        // their own spinner adapter.
        for (index = 0; index < accountList.size(); index++) {

            if(accountList.get(index).getAccountType().equals("CC")) {

                ccAccountList.add(new AccountItem(accountList.get(index).getAccountNumber(), accountList.get(index).getAccountName(), accountList.get(index).getAccountId(), accountList.get(index).getAccountNumber()));
            }
        }
        ccAccountsArray = ccAccountList.toArray(new AccountItem[ccAccountList.size()]);

        otpEt = (EditText) findViewById(R.id.editOTP);
        labelOtp = (TextView) findViewById(R.id.labelOTP);
        // The OTP input stays hidden; the OTP value arrives through onActivityResult instead.
        labelOtp.setVisibility(View.GONE);
        otpEt.setVisibility(View.GONE);
        labelStudentId = (TextView) findViewById(R.id.labelStId);
        studentIdEt = (EditText) findViewById(R.id.editStId);

        termTv = (TextView) findViewById(R.id.term_tv);
        paymentTypeTv = (TextView) findViewById(R.id.payment_type_tv);
        termSpinner = (Spinner) findViewById(R.id.term_spinner);
        paymentTypeSpinner = (Spinner) findViewById(R.id.payment_type_spinner);
        labelSession = (TextView) findViewById(R.id.labelSession);
        sessionSpinner = (Spinner) findViewById(R.id.editSession);

        TextView headerTv = (TextView) findViewById(R.id.header);

        // Each known category sets the header and the success prefix. School also swaps the
        // transfer URL and shows the student, term, payment type and session inputs.
        if(merchantCategory != null) {
            if(merchantCategory.equals("teller")) {
                headerTv.setText("QR Cash Withdrawal");
               successPrefix = "Your QR-CASH withdrawal request has been successfully processed, please contact with designated booth to collect your cash. ";

            } else if (merchantCategory.equals("ecommerce")) {
                headerTv.setText("Merchant Payment");
                successPrefix = "Your QR Payment request has been successfully processed. ";

            } else if(merchantCategory.equals("school")) {

                transferUrl = AppConfig.BASE_URL + "fund_transfer/qr_payment";
                headerTv.setText("School Payment");
                successPrefix = "Your School Payment request has been successfully processed. ";

                labelStudentId.setVisibility(View.VISIBLE);
                studentIdEt.setVisibility(View.VISIBLE);
                termSpinner.setVisibility(View.VISIBLE);
                termTv.setVisibility(View.VISIBLE);
                paymentTypeSpinner.setVisibility(View.VISIBLE);
                paymentTypeTv.setVisibility(View.VISIBLE);
                labelSession.setVisibility(View.VISIBLE);
                sessionSpinner.setVisibility(View.VISIBLE);

                loadPaymentTypes();

            }  else {
                // finish only schedules the close, so the rest of initViews and onCreate still run
                // for an unknown category.
                QRFundTransfer.this.finish();
            }
        }


        fromSpinner = (Spinner) findViewById(R.id.editFrom);
        amountEt = (EditText) findViewById(R.id.editAmount);
        cardEt = (EditText) findViewById(R.id.editACard);
        // DecimalInputFilter(6, 2) lets the field reach six digits before the decimal point and
        // two after, as traced in that class.
        amountEt.setFilters(new InputFilter[]{new DecimalInputFilter(6, 2)});

        narrationEt = (EditText) findViewById(R.id.editNarration);

        ccAccountAdapter = new AccountSpinnerAdapter(QRFundTransfer.this, R.layout.custom_spinner, ccAccountsArray);


        labelFrom = (TextView) findViewById(R.id.labelFrom);

        merchantNameTv = (TextView) findViewById(R.id.txt_merchant_name);
        merchantLocationTv = (TextView) findViewById(R.id.txt_merchant_location);
        accountNumberTv = (TextView) findViewById(R.id.txt_account_number);

        Intent in = getIntent();
        // A missing key_extra defaults mode to 1; it is read late here, but nothing earlier in
        // this method uses it.
        mode = in.getIntExtra("key_extra", 1);
        title = in.getStringExtra("title");


        setupOtpCheckboxes();
    }


    public void setupTermSpinner() {
        // Wires the session spinner. Choosing a session stores its id and name, rebuilds the term
        // adapter from the schoolData terms whose session id matches, and then attaches the term
        // listener. A session with no terms leaves the term spinner empty, and termId keeps its
        // earlier value.
        sessionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SchoolSession schoolSession = sessionAdapter.getItem(position);
                sessionId = schoolSession.getId();
                sessionName = schoolSession.getName();
                termsList.clear();
                for(int i=0; schoolData.getTerms().size()> i; i++) {
                    String s = schoolData.getTerms().get(i).getSessionId();

                    if(sessionId.equals(s)) {
                        termsList.add(new SchoolTerm(schoolData.getTerms().get(i).getTermId(), schoolData.getTerms().get(i).getSessionId(), schoolData.getTerms().get(i).getName()));
                    }

                }

                //convert arraylist to array
                termsArray = termsList.toArray(new SchoolTerm[termsList.size()]);
                //adapter use for spinner array
                termAdapter = new QRFundTransfer.TermSpinnerAdapter(QRFundTransfer.this, R.layout.custom_spinner, Arrays.asList(termsArray));
                termSpinner.setAdapter(termAdapter);
                setupSessionSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    //Spinner values listener
    public void setupSessionSpinner() {

        // Wires the term spinner so the chosen term id is sent with school payments; it is called
        // again on each session change, replacing the previous listener.
        termSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SchoolTerm schoolTerm = termAdapter.getItem(position);
                termId = schoolTerm.getTermId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK starts the transfer; the OTP arrives in the otpResult
        // extra and must be stored before TransferSubmitTask reads otpValue.
        if (requestCode == 1)
            if (resultCode == RESULT_OK) {
                otpValue = data.getStringExtra("otpResult");
                Thread transferTask = new Thread(new TransferSubmitTask());
                transferTask.start();

            }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when no task is running or the device is offline; otherwise
        // a wait toast is shown and the screen stays.
        if (preferenceStore.getString("buttonAction").equals("1") || !networkChecker.isConnected()) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the intent extras are read before initViews, which builds the merchant
        // URL and the category UI from them, and loadMerchantInfo runs last because it needs those
        // views and URLs.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qrfund_transfer);


        Intent intent = getIntent();
        if (intent != null) {
            merchantCode = intent.getStringExtra("MERCHANT_CODE_KEY");
            merchantCategory = intent.getStringExtra("MERCHANT_CATEGORY");
        }

        AppInitializer.initialize(this);

        initViews();
        setupAmountFilter();
        setupSubmitButton();
        setupBackButton();
        loadMerchantInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onUserInteraction fires for every touch, key or trackball event, so dialogHelper.touch
        // is called on each interaction as well as on every resume.
        dialogHelper.touch(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.touch(getApplication());

    }


    /**
     * Shows each debit account's label through custom_spinner, using the same view for the closed
     * spinner and for its drop-down rows.
     */
    public class AccountSpinnerAdapter extends ArrayAdapter<AccountItem> {
        AccountItem[] accounts;

        public AccountSpinnerAdapter(Context context, int textViewResourceId,
                                     AccountItem[] accounts) {
            super(context, textViewResourceId, accounts);
            this.accounts = accounts;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }

        public View getItemView(int position, View convertView, ViewGroup parent) {
            View mySpinner = getLayoutInflater().inflate(R.layout.custom_spinner, parent,
                    false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.text_main_seen);
            // The label is masked again at the same positions; since the summary task already put
            // asterisks there, 1234567****23 - BDT 500.00 comes out unchanged. A new view is
            // inflated on every call instead of reusing convertView.
            main_text.setText(accounts[position].getDisplayText().substring(0, 7) + "****" + accounts[position].getDisplayText().substring(11));
            return mySpinner;
        }
    }

    //Spinner Adapter
    public class TermSpinnerAdapter extends ArrayAdapter<SchoolTerm> {
        /**
         * Shows only each term's name; the term listener reads the term id through getItem on the
         * same list.
         */
        List<SchoolTerm> items;


        public TermSpinnerAdapter(Context context, int textViewResourceId,
                                  List<SchoolTerm> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }

        public View getItemView(int position, View convertView, ViewGroup parent) {
            View mySpinner = getLayoutInflater().inflate(R.layout.custom_spinner, parent,
                    false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.text_main_seen);
            main_text.setText(items.get(position).getName());

            return mySpinner;
        }
    }


    public class SessionSpinnerAdapter extends ArrayAdapter<SchoolSession> {
        /**
         * Shows only each session's name; the session listener reads the id and name through
         * getItem on the same list.
         */
        List<SchoolSession> items;


        public SessionSpinnerAdapter(Context context, int textViewResourceId,
                                    List<SchoolSession> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }

        public View getItemView(int position, View convertView, ViewGroup parent) {
            View mySpinner = getLayoutInflater().inflate(R.layout.custom_spinner, parent,
                    false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.text_main_seen);
            main_text.setText(items.get(position).getName());

            return mySpinner;
        }
    }


    public class DecimalInputFilter implements InputFilter {
        /**
         * Restricts amount input by matching a pattern against dest, the field's text before the
         * edit. When that text does not match, the inserted text is replaced by an empty string;
         * otherwise null keeps the edit as typed. Deletions still apply because their source is
         * already empty.
         */
        Pattern amountPattern;

        public DecimalInputFilter(final int beforeDecimal, final int afterDecimal) {
            // The counts are reduced by one because the check sees the text before the edit. With
            // 6 and 2, 12345 matches, so a sixth digit is accepted, giving 123456, which no longer
            // matches and blocks further input; likewise 12.3 matches and admits one more decimal
            // digit to reach 12.34.
            amountPattern = Pattern.compile("[0-9]{0," + (beforeDecimal - 1) + "}" +
                    "+((\\.[0-9]{0," + (afterDecimal - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = amountPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

}
