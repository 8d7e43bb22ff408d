/*
 * Lets the user open a scheme or fixed-deposit account funded from one of their existing accounts,
 * behind a one-time-password step. onCreate binds the layout, and setupViews starts
 * FetchAccountSummaryTask on a worker thread; a successful summary fills the debit-account spinner
 * and starts FetchProductsTask, which fills the product spinner and the per-product installment
 * and term rows. The submit button validates the form, balance and OTP channel, asks for
 * confirmation, then runs SendOtpTask; a successful OTP request opens TransactionOTPActivity with
 * request code 1, and onActivityResult runs CreateDepositTask with the entered OTP. Every request
 * carries two encrypted payloads: an outer one under AppConfig.encryptionKey and an inner one
 * under a key derived from stored key-exchange values. Workers write results into activity fields
 * and then post a Runnable through handler, so the UI thread reads those fields only after the
 * worker has set them.
 */
package com.zenneto.plannet.banking.banking.AccountOpening;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.binding.ScheduledPaymentBindingBase;
import app.config.AppConfig;
import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import crypto.CryptoHelper;
import crypto.KeyExchange;
import json.JsonMapper;
import app.model.DetailRow;
import session.AccountInfo;
import session.AccountItem;
import session.PreferenceStore;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.TransactionOTPActivity;
import com.zenneto.plannet.banking.banking.standingorder.pojoClasses.Product;
import com.zenneto.plannet.banking.banking.standingorder.pojoClasses.SchemeProduct;
import com.zenneto.plannet.banking.billspay.utility.TopupUtilityHome;
import com.zenneto.plannet.banking.fundtransfer.FundTransferActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's fields form the state shared between UI callbacks and the worker Runnables:
 * spinner listeners set fromAccount, balance, productCode, installmentAmount and term, and
 * validation and CreateDepositTask read them later.
 */
public class SchemeAccountOpeningActivity extends AppCompatActivity {
    private AppState sessionManager;
    /**
     * Array copy of debitAccounts made after a successful summary, used as the backing data of
     * AccountSpinnerAdapter; index 0 is the placeholder entry.
     */
    AccountItem[] accountItems;
    PreferenceStore sessionStore;
    NetworkChecker timeoutChecker;
    CryptoHelper cryptoHelper;
    KeyExchange keyExchangeHelper;
    HttpClient httpHelper;
    /**
     * Created while the activity is constructed on the main thread, so Runnables posted to it run
     * on the UI thread; the workers use it for every view change.
     */
    private Handler handler = new Handler();
    ScheduledPaymentBindingBase binding;
    /**
     * "Scheme" or "FDR", set by configureAccountType and inserted into the confirmation dialog
     * text.
     */
    private String productLabel;
    AccountSpinnerAdapter accountAdapter;
    private String fromAccount;
    private String accountType;
    /**
     * Either "scheme" or "fdr". It selects the validation branch, the request fields
     * CreateDepositTask sends, and the response array name it reads.
     */
    private String accountTypeKey;
    /**
     * Both URLs are set by configureAccountType; productsUrl is read by FetchProductsTask and
     * createUrl by CreateDepositTask.
     */
    private String productsUrl;
    private String createUrl;
    /**
     * Filled by FetchAccountSummaryTask with a placeholder followed by the accounts that may be
     * debited; nothing here clears it before filling.
     */
    ArrayList<AccountItem> debitAccounts = new ArrayList<>();
    /**
     * Session item list whose entries are matched by number against the account-summary keys;
     * customers supplies the identifiers, always taken from its first entry.
     */
    ArrayList<AccountItem> accounts = new ArrayList<>();
    ArrayList<AccountInfo> customers = new ArrayList<>();
    /**
     * errorStatus is "" after a request that reached its end, otherwise the name of the caught
     * exception type; the posted UI Runnables branch on it. sharedKey is recomputed by every task
     * and reused to decrypt that task's response.
     */
    String warning, errorStatus = "", isSuccess, sharedKey;
    private String accountNumber;
    /**
     * balance holds the selected account's balance as text; validateBalance parses it with
     * Double.parseDouble.
     */
    String reason, balance;
    /**
     * Field used as the loop counter in FetchAccountSummaryTask's account matching.
     */
    int loopIndex;
    /**
     * status holds ISSUCCESS from the latest OTP or create response; token is the rotated session
     * token copied into sessionStore.
     */
    String status, token, fromAccountNumber, accountBalance, currency;
    String responseBody;
    private DialogHelper dialogHelper = new DialogHelper();
    InputStream responseStream;
    /**
     * Set by the product, installment and term spinner listeners and sent by CreateDepositTask.
     */
    String productCode, productName, installmentAmount, term;
    /**
     * Product spinner labels: index 0 is defaultProductLabel, then one "id-name" label per product
     * in response order.
     */
    String[] productLabels;
    /**
     * Flat rows keyed by product id, one per installment amount and one per term value, so the
     * product listener can filter them by the chosen code.
     */
    private List<DetailRow> installmentList = new ArrayList<DetailRow>();
    private List<DetailRow> termList = new ArrayList<DetailRow>();
    /**
     * Values for the currently selected product only; the installment and term listeners index
     * into these lists by spinner position.
     */
    ArrayList<String> installmentLabels = new ArrayList<>();
    ArrayList<String> termLabels = new ArrayList<>();
    private Spinner accountSpinner;
    private Spinner productSpinner;
    boolean radioChecked = false;
    String radioChoice;
    Button submitButton;
    /**
     * Cleared on every submit click and set by validateBalance; it decides whether a failed
     * validation shows the insufficient-balance dialog.
     */
    boolean insufficientBalance = false;
    /**
     * First product label; validateForm treats it as no product chosen.
     */
    final String defaultProductLabel = "Select Product Type";
    /**
     * otpChannel is "sms" or "email" and otpSelected tells whether one was chosen, both set by
     * selectOtpChannel; otpId comes from SendOtpTask and otpValue from the OTP screen's result.
     */
    private String otpChannel;
    Boolean otpSelected = false;
    private String otpId;
    private String otpValue;
    /**
     * Filled from a successful create response and passed as extras to the success screen.
     */
    private String referenceNo, maturityAmount, maturityDate, interestRate;
    /**
     * The back image closes the screen only while sessionStore holds "1" for buttonAction or the
     * device is offline; each task writes "0" while it runs and "1" when its result is shown, so a
     * tap during a request on a connected device does nothing.
     */
    private void setupBackButton() {
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sessionStore.getString("buttonAction").equals("1") || !timeoutChecker.isConnected()) {
                    finish();
                }
            }
        });
    }

    /**
     * Compares the selected account's balance with the amount to be debited. For fdr the typed
     * principal is checked: balance "5000" against amount "6000" gives 5000 < 6000, so
     * insufficientBalance becomes true and the method returns false. For scheme the chosen
     * installment is checked: balance "1000" against installment "500" passes. The two branches
     * exclude each other, so only one check can fail. The submit handler calls it only after
     * validateForm returns true, through the && short-circuit, so an account is selected by then.
     */
    private boolean validateBalance() {
        String userInput, originalValue;
        boolean firstCheck = true;
        boolean secondCheck = true;

        if (accountTypeKey.equals("fdr")) {
            userInput = binding.fdrAmountEdit.getText().toString();
            originalValue = balance;
            if (Double.parseDouble(originalValue) < Double.parseDouble(userInput)) {
                insufficientBalance = true;
                firstCheck = false;
            }
        }
        if (!accountTypeKey.equals("fdr")) {
            userInput = balance;
            originalValue = installmentAmount;
            if (Double.parseDouble(userInput) < Double.parseDouble(originalValue)) {
                insufficientBalance = true;
                secondCheck = false;
            }
        }
        return firstCheck && secondCheck;
    }

    /**
     * Both the account and product toasts can appear on the same click, since allValid is only
     * switched to false. For fdr an empty amount or one below 1 returns false at once with an
     * error on the field; for example "0.5" parses to 0.5 and gives "Amount can not be zero".
     */
    private boolean validateForm() {
        boolean allValid;
        String amount;
        if (fromAccount == null || fromAccount.isEmpty()) {
            Toast.makeText(this, "Please Select From Account", Toast.LENGTH_SHORT).show();
            allValid = false;
        } else {
            allValid = true;
        }
        // The selected item is a label from the product adapter that FetchProductsTask installs,
        // so this compares against the default first entry.
        if (productSpinner.getSelectedItem().toString().equals(defaultProductLabel)) {
            Toast.makeText(this, "Please Select From Product", Toast.LENGTH_SHORT).show();
            allValid = false;
        }

        if (accountTypeKey.equals("fdr")) {
            amount = binding.fdrAmountEdit.getText().toString();
            if (amount.length() < 1) {
                binding.fdrAmountEdit.setError("Amount field can not be empty");
                return false;
            }
            if (Double.parseDouble(amount) < 1) {
                binding.fdrAmountEdit.setError("Amount can not be zero");
                return false;
            }
        }
        return allValid;
    }

    /**
     * Stores the text of the chosen installment. The adapter was built from installmentLabels in
     * the same product-listener call, so a position maps to the same entry until the next product
     * selection clears the list.
     */
    private void setupInstallmentSpinner() {
        binding.installmentAmountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                installmentAmount = installmentLabels.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Stores the text of the chosen term, indexed the same way as the installment spinner against
     * the termLabels list built for the current product.
     */
    private void setupTermSpinner() {
        binding.schemaTermSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                term = termLabels.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Creates the helpers, loads the session's customer and account lists, starts the
     * account-summary request and wires the submit and back buttons. It uses binding, so onCreate
     * must bind the layout first.
     */
    private void setupViews()
    {
        sessionManager = AppState.getInstance();
        sessionStore = new PreferenceStore(this);
        timeoutChecker = new NetworkChecker(this);
        cryptoHelper = new CryptoHelper();
        keyExchangeHelper = new KeyExchange();
        httpHelper = new HttpClient();
        customers = sessionManager.getAccountList();
        accounts = sessionManager.getItemList();
        accountSpinner=binding.sourceAccountSpinner;
        productSpinner=binding.paymentTypeSpinner;
        submitButton=binding.submitButton;
        // The fetch starts before configureAccountType runs, but productsUrl is read only by
        // FetchProductsTask, which starts from a Runnable posted to the main thread; that Runnable
        // cannot run until onCreate has returned, so the URL is set by then.
        Thread task = new Thread(new FetchAccountSummaryTask());
        task.start();

        submitButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  // Runs first so otpChannel and otpSelected reflect the current checkboxes; with
                  // neither checked it shows its own toast.
                  selectOtpChannel();
                  // Cleared so a flag left from an earlier click cannot bring up the balance
                  // dialog again.
                  insufficientBalance = false;
                  Dialog alertDialog;
                  // validateBalance runs only if validateForm passes, so it never parses the
                  // balance of an unselected account.
                  if (validateForm() && validateBalance()) {
                      // Valid form but no OTP channel: the toast from selectOtpChannel is the only
                      // feedback and no dialog is built.
                      if (!otpSelected) {
                          return;
                      }
                      // Confirmation dialog; its content is an HTML paragraph naming the product
                      // type from productLabel.
                      alertDialog = new SweetAlertDialog(SchemeAccountOpeningActivity.this, SweetAlertDialog.WARNING_TYPE)
                              .setTitleText("Attention!")
                              .setContentText("<p>Do You Want To Open " + productLabel + " Account</p>")
                              .setConfirmText("Confirm")
                              .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                  @Override
                                  public void onClick(SweetAlertDialog sweetAlert) {
                                      sweetAlert.dismissWithAnimation();
                                      // The OTP request starts only after the user confirms;
                                      // Cancel just closes the dialog.
                                      Thread task = new Thread(new SendOtpTask());
                                      task.start();
                                      sweetAlert.dismiss();
                                  }
                              })
                              .setCancelText("Cancel")
                              .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                      @Override
                                      public void onClick(SweetAlertDialog sweetAlert)
                                      {
                                          sweetAlert.dismissWithAnimation();
                                          sweetAlert.dismiss();
                                      }
                              });
                  }
                  else {
                      // Form errors were already shown as toasts or field errors, so only a
                      // balance failure leads to a dialog.
                      if (!insufficientBalance) {
                          return;
                      }
                      alertDialog = new SweetAlertDialog(SchemeAccountOpeningActivity.this, SweetAlertDialog.WARNING_TYPE)
                              .setTitleText("Attention!")
                              .setContentText("<p>Insufficient balance. Please try with another account</p>")
                              .setConfirmText("Ok")
                              .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                  @Override
                                  public void onClick(SweetAlertDialog sDialog) {
                                      sDialog.dismissWithAnimation();
                                  }
                              });
                  }
                  // Each path that reaches this line has assigned alertDialog in one of the two
                  // branches above.
                  alertDialog.show();
              }
          }
        );

        setupBackButton();
    }

    /**
     * Worker that loads balances for the session's accounts and builds the list of accounts that
     * may be debited, then reports the result on the UI thread.
     */
    private class FetchAccountSummaryTask implements  Runnable{
        List<NameValuePair> httpParams, jsonParams, encryptedParams;
        IvParameterSpec ivSpec;
        String data, ivStringA, ivStringB;
        URL url;
        @Override
        public void run()   {

            // Hides the form, shows the progress bar and marks buttonAction "0" so the back button
            // is inert while the request runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.scrollView.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    sessionStore.putString("buttonAction","0");
                }
            });

            try {
                // Outer payload holding the user id and device identifier, encrypted below with
                // the fixed AppConfig key.
                httpParams = new ArrayList<NameValuePair>(20);
                httpParams.add(new BasicNameValuePair("ebl_sky_id_out", customers.get(0).getEblSkyId()));
                httpParams.add(new BasicNameValuePair("imei_no_out", sessionStore.getString("identifier")));

                // Inner payload with the session identifiers and current token, encrypted below
                // with the derived shared key.
                jsonParams = new ArrayList<NameValuePair>(20);
                jsonParams.add(new BasicNameValuePair("ebl_sky_id", customers.get(0).getEblSkyId()));
                jsonParams.add(new BasicNameValuePair("client_id", sessionStore.getString("clientId")));
                jsonParams.add(new BasicNameValuePair("sky_id", sessionStore.getString("sky_id")));
                jsonParams.add(new BasicNameValuePair("cf_id", sessionStore.getString("cfId")));
                jsonParams.add(new BasicNameValuePair("token", sessionStore.getString("token")));
                jsonParams.add(new BasicNameValuePair("imei_no", sessionStore.getString("identifier")));
                jsonParams.add(new BasicNameValuePair("os_code", "01"));
                jsonParams.add(new BasicNameValuePair("identifier",sessionStore.getString("identifier")));

                encryptedParams = new ArrayList<NameValuePair>(20);
                // Each payload gets its own IV; ivStringA goes out as iv_out beside the outer
                // ciphertext.
                ivSpec = cryptoHelper.generateIv();
                ivStringA = cryptoHelper.generateIvString();
                data = cryptoHelper.encrypt(httpParams, AppConfig.encryptionKey, ivSpec);
                encryptedParams.add(new BasicNameValuePair("post_data_out",data));
                encryptedParams.add(new BasicNameValuePair("iv_out",ivStringA));

                ivSpec = cryptoHelper.generateIv();
                ivStringB = cryptoHelper.generateIvString();
                String dhA = sessionStore.getString("dh_a_value");
                String dhB = sessionStore.getString("dh_b_value");
                // The key is derived from AppConfig.dhParameter and the two values stored in
                // sessionStore, and kept in sharedKey so the response below can be decrypted with
                // it.
                sharedKey = keyExchangeHelper.computeSharedKey(AppConfig.dhParameter,dhB,dhA);
                data = cryptoHelper.encrypt(jsonParams, sharedKey, ivSpec);
                encryptedParams.add(new BasicNameValuePair("post_data_in",data));
                encryptedParams.add(new BasicNameValuePair("iv_in",ivStringB));

                url = new URL(AppConfig.baseUrl+"info_pull/get_account_summary");
                InputStream responseStream = httpHelper.post(getBaseContext(), url, encryptedParams);

                // The whole response is read as ISO-8859-1 text and the lines are joined with no
                // separator.
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder responseBuilder = new StringBuilder();
                String line = null;
                while ((line = responseReader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                responseStream.close();

                String responseBody = responseBuilder.toString();

                Log.e("get from server: ", responseBody);

                Log.e("hitted url", url.toString());

                // The server's reply is an envelope with "response" ciphertext and its "iv";
                // decrypting it with the same sharedKey gives the JSON that holds the result
                // array.
                JSONObject jsonObject = new JSONObject(responseBody);
                String dataA = jsonObject.getString("response");
                String iv = jsonObject.getString("iv");

                IvParameterSpec ivSpec = cryptoHelper.parseIv(iv);
                String dataB = cryptoHelper.decrypt(dataA, sharedKey, ivSpec);

                jsonObject = new JSONObject(dataB);
                // Only the first element of get_account_summary is read.
                JSONArray jArray = jsonObject.getJSONArray("get_account_summary");
                JSONObject json_data = jArray.getJSONObject(0);

                isSuccess = json_data.getString("ISSUCCESS");
                // On success the returned token replaces the stored one, so the next request sends
                // it.
                if (isSuccess.equals("Y")) {
                    token = json_data.getString("TOKEN");
                    sessionStore.putString("token", token);
                    JSONObject json_data_info = json_data.getJSONObject("ACCOUNT_SUMMARY");
                    // ACCOUNT_SUMMARY keys are account numbers; each key is matched against every
                    // session account with the same number.
                    Iterator iterator = json_data_info.keys();
                    // Placeholder at index 0; the adapter shows it as "Select Account" and the
                    // spinner listener maps it to an empty fromAccount. Because it is added here,
                    // the list is not empty after a successful response.
                    debitAccounts.add(new AccountItem("","Select","",""));
                    while (iterator.hasNext()) {
                        final String currentKey = (String) iterator.next();
                        for (loopIndex = 0; loopIndex < accounts.size(); loopIndex++) {
                            if (accounts.get(loopIndex).getNumber().equals(currentKey)) {
                                Object object = json_data_info.get(currentKey);
                                // Only an entry that is a JSON object supplies balance and
                                // currency; those fields keep whatever values they last held
                                // otherwise.
                                if (object instanceof JSONObject) {
                                    JSONObject json_data_info_lev1 = json_data_info.getJSONObject(currentKey);
                                    accountBalance = json_data_info_lev1.getString("balance");
                                    currency = json_data_info_lev1.getString("currency");
                                }
                                // Only accounts whose flag is "1" become debit choices. The
                                // display text is "number - currency balance", for example "12345
                                // - USD 250.00", and the balance is also stored on the item for
                                // validateBalance.
                                if (accounts.get(loopIndex).getFlag().equals("1")) {
                                    if(accounts.get(loopIndex).getNumber()!=null) {
                                        AccountItem debitAccount = new AccountItem(accounts.get(loopIndex).getNumber(), accounts.get(loopIndex).getAccountName(),
                                                accounts.get(loopIndex).getId(), accounts.get(loopIndex).getNumber() + " - " + currency + " " + accountBalance);
                                        debitAccount.setBalance(accountBalance);
                                        debitAccounts.add(debitAccount);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // On failure warning and reason are kept for the UI. The token is refreshed
                    // unless the reason is C0001, C0006 or C0007.
                    warning = json_data.getString("WARNING");
                    reason = json_data.getString("REASON");

                    if(!reason.equals("C0001")&&!reason.equals("C0006")&&!reason.equals("C0007")){
                        token = json_data.getString("TOKEN");
                        sessionStore.putString("token", token);
                    }
                }

                // Reached only when no exception was thrown, so "" marks a request that completed.
                errorStatus = "";
            } catch (ClientProtocolException p) {
                errorStatus = "ClientProtocolException";
            }catch (IOException exp) {
                errorStatus = "IOException";
            }catch (Exception exp) {
                errorStatus = "Exception";
            }

            // On the UI thread: restores the form, re-enables back through buttonAction "1", then
            // shows an exception dialog, builds the spinner, or shows the server warning.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    binding.scrollView.setVisibility(View.VISIBLE);
                    sessionStore.putString("buttonAction","1");
                    if (errorStatus.equals("ClientProtocolException")) {
                        dialogHelper.showError(SchemeAccountOpeningActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), false);
                    } else if (errorStatus.equals("Exception")) {
                        dialogHelper.showError(SchemeAccountOpeningActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);} else if (errorStatus.equals("IOException")) {

                        dialogHelper.showError(SchemeAccountOpeningActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), false);
                    }else  if (isSuccess.equals("Y")) {
                        boolean canProceed = hasDebitAccounts();
                        if (canProceed) {
                            accountItems = debitAccounts.toArray(new AccountItem[debitAccounts.size()]);
                            setupAccountSpinner();
                        }
                        // Products are fetched only after a successful summary, so the two
                        // requests run one after the other.
                        Thread task = new Thread(new FetchProductsTask());
                        task.start();
                    } else {
                        dialogHelper.showError(SchemeAccountOpeningActivity.this, "Sync Error", warning, false);
                    }
                    sessionStore.putString("buttonAction","1");
                }
            });
        }
    }

    /**
     * Shows a warning dialog, given TopupUtilityHome as its target, and returns false when no
     * debit entries were collected; otherwise returns true.
     */
    public boolean hasDebitAccounts(){
        if(debitAccounts.isEmpty()){
            dialogHelper.showDialog(SchemeAccountOpeningActivity.this,"Warning!","You do not have any account to debit",
                    "Ok", false, TopupUtilityHome.class);
            return false;
        }
        return true;
    }

    /**
     * Worker that loads the products for the chosen account type and flattens their installment
     * and term options into rows keyed by product id.
     */
    private class FetchProductsTask implements  Runnable{
        List<NameValuePair> httpParams, jsonParams, encryptedParams;
        IvParameterSpec ivSpec;
        String data, ivStringA, ivStringB;
        URL url;
        @Override
        public void run()   {

            // Unlike the other tasks, it sets buttonAction straight from the worker thread and
            // changes no views before the request.
            sessionStore.putString("buttonAction","0");
            try {
                httpParams = new ArrayList<NameValuePair>(20);
                httpParams.add(new BasicNameValuePair("ebl_sky_id_out", customers.get(0).getEblSkyId()));
                httpParams.add(new BasicNameValuePair("imei_no_out", sessionStore.getString("identifier")));

                jsonParams = new ArrayList<NameValuePair>(20);
                // The inner payload here takes sky_id from the first customer entry rather than
                // from sessionStore.
                jsonParams.add(new BasicNameValuePair("sky_id", customers.get(0).getSkyId()));
                jsonParams.add(new BasicNameValuePair("token", sessionStore.getString("token")));
                jsonParams.add(new BasicNameValuePair("ebl_sky_id", customers.get(0).getEblSkyId()));
                jsonParams.add(new BasicNameValuePair("imei_no", sessionStore.getString("identifier")));

                encryptedParams = new ArrayList<NameValuePair>(20);
                ivSpec = cryptoHelper.generateIv();
                ivStringA = cryptoHelper.generateIvString();
                data = cryptoHelper.encrypt(httpParams, AppConfig.encryptionKey, ivSpec);
                encryptedParams.add(new BasicNameValuePair("post_data_out",data));
                encryptedParams.add(new BasicNameValuePair("iv_out",ivStringA));

                ivSpec = cryptoHelper.generateIv();
                ivStringB = cryptoHelper.generateIvString();
                String dhA = sessionStore.getString("dh_a_value");
                String dhB = sessionStore.getString("dh_b_value");
                sharedKey = keyExchangeHelper.computeSharedKey(AppConfig.dhParameter,dhB,dhA);
                data = cryptoHelper.encrypt(jsonParams, sharedKey, ivSpec);
                encryptedParams.add(new BasicNameValuePair("post_data_in",data));
                encryptedParams.add(new BasicNameValuePair("iv_in",ivStringB));

                url = new URL(productsUrl);
                responseStream = httpHelper.post(getBaseContext(), url, encryptedParams);

                BufferedReader responseReader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder responseBuilder = new StringBuilder();
                String line = null;
                while ((line = responseReader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                responseStream.close();

                responseBody = responseBuilder.toString();

                Log.e("hitted url", url.toString());
                Log.e("successfully server: ", responseBody);

                JsonMapper jsonMapper = new JsonMapper();
                // The response body is mapped straight into SchemeProduct by JsonMapper, without
                // the decryption step the other tasks use.
                SchemeProduct schemeProduct = jsonMapper.fromJson(responseBody,SchemeProduct.class);
                List<Product> products = schemeProduct.getProducts();
                // Cleared so that a repeated run does not add duplicate rows.
                installmentList.clear();
                termList.clear();
                List<String> temp = new ArrayList<String>();
                // The default label goes first, so product i from the response sits at spinner
                // position i + 1.
                temp.add(defaultProductLabel);
                List<String> instAmt;
                List<String> termVal;
                String productId;

                for(int i=0;i<products.size();i++){
                    // Label format is id, hyphen, name: product id "P01" with name "Monthly Saver"
                    // gives "P01-Monthly Saver", which the product listener splits again.
                    temp.add(products.get(i).getProductId()+"-"+
                            products.get(i).getProductName());
                    productId = products.get(i).getProductId();
                    instAmt = products.get(i).getInstallmentAmount();
                    termVal = products.get(i).getTermValue();
                    // Each installment amount and term value becomes its own row tagged with the
                    // product id, for example two terms of "P01" give two rows keyed "P01".
                    for(String str: instAmt){
                        installmentList.add(new DetailRow(productId,str));
                    }
                    for(String str: termVal){
                        termList.add(new DetailRow(productId,str));
                    }
                }
                if (temp.size()>0) {
                    productLabels = temp.toArray(new String[temp.size()]);
                }
                errorStatus = "";
            } catch (com.google.gson.JsonParseException json) {
                errorStatus = "JSONException";
            }
            catch (Exception exp) {
                errorStatus = "Exception";
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    sessionStore.putString("buttonAction","1");
                    // On success the product adapter is built from productLabels and the selection
                    // listener is attached after it.
                    if (errorStatus.equals("JSONException")) {
                        dialogHelper.showError(SchemeAccountOpeningActivity.this, getString(R.string.errorHeaderjson), getString(R.string.errorMessagejson), false);
                    } else if (errorStatus.equals("Exception")) {
                        dialogHelper.showError(SchemeAccountOpeningActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    } else {
                    ArrayAdapter<String> productAdapter = new ArrayAdapter<String>(SchemeAccountOpeningActivity.this,
                            R.layout.custom_spinner, R.id.text_main_seen, productLabels);
                    productSpinner.setAdapter(productAdapter);
                    setupProductSpinner();
                    }
                }
            });
        }
    }

    /**
     * On each product choice it takes the code and name from the label, filters the stored rows by
     * that code, and rebuilds the installment and term spinners with their listeners.
     */
    public void setupProductSpinner(){
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, final long id) {

                // Splitting "P01-Monthly Saver" on "-" gives code "P01" and name "Monthly Saver";
                // a name with its own hyphen keeps only its first part, so "P02-Fixed-Plus" gives
                // name "Fixed".
                String pStr[] = productLabels[position].split("-");
                // Position 0 is the default label, so productCode keeps its earlier value; before
                // any product is chosen it is null, equals(null) matches no row, and both spinners
                // end up empty.
                if(pStr.length>0&&position!=0){
                    productCode = pStr[0];
                    productName = pStr[1];
                }
                // Cleared before refilling so only the new product's values remain.
                installmentLabels.clear();
                termLabels.clear();

                for(DetailRow detailRow: installmentList){
                    if(detailRow.getKey().equals(productCode)){
                        installmentLabels.add(detailRow.getValue());
                    }
                }

                for(DetailRow detailRow: termList){
                    if(detailRow.getKey().equals(productCode)){
                        termLabels.add(detailRow.getValue());
                    }
                }

                // The adapters get array snapshots of the lists, while the installment and term
                // listeners read the live lists by position.
                ArrayAdapter<String> installmentAdapter = new ArrayAdapter<String>(SchemeAccountOpeningActivity.this,
                        R.layout.custom_spinner, R.id.text_main_seen, installmentLabels.toArray(new String[installmentLabels.size()]));
                binding.installmentAmountSpinner.setAdapter(installmentAdapter);

                ArrayAdapter<String> termAdapter = new ArrayAdapter<String>(SchemeAccountOpeningActivity.this,
                        R.layout.custom_spinner, R.id.text_main_seen, termLabels.toArray(new String[termLabels.size()]));
                binding.schemaTermSpinner.setAdapter(termAdapter);
                // The term and installment listeners are attached again each time a product is
                // selected.
                setupTermSpinner();
                setupInstallmentSpinner();

          }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reads the "acctype" extra: "scheme" selects the scheme setup, and any other value selects
     * fixed deposit. Each branch sets the header text, URLs, accountTypeKey, productLabel and
     * which amount input is visible: the installment spinner for scheme, the typed amount field
     * for fdr.
     */
    private void configureAccountType()
    {
        accountType = getIntent().getStringExtra("acctype");
        if(accountType.equals("scheme")) {
            binding.headerText.setText("Scheme Account");
            accountTypeKey = "scheme";
            productLabel="Scheme";
            productsUrl=AppConfig.baseUrl+"api/get_scheme_products";
            createUrl=AppConfig.baseUrl+"fund_transfer/create_scheme";

            //Set visibility
            binding.installmentAmountSpinner.setVisibility(View.VISIBLE);
            binding.installmentAmountLabel.setText("Scheme - Installment amount");

            //Hide
            binding.fdrAmountEdit.setVisibility(View.GONE);       //input amount edit text
        }
        else {
            binding.headerText.setText("Fixed Deposit Account");
            productsUrl=AppConfig.baseUrl+"api/get_fdr_products";
            createUrl=AppConfig.baseUrl+"fund_transfer/create_fdr";
            accountTypeKey = "fdr";
            productLabel="FDR";

            binding.installmentAmountLabel.setText("FDR- principal amount");

            //Hide
            binding.installmentAmountSpinner.setVisibility(View.GONE);    //spinner amount-installment

            binding.interestLabel.setVisibility(View.GONE);   //interest label
            binding.schemaInterestEdit.setVisibility(View.GONE);  //interest amount
            binding.fdrAmountEdit.setVisibility(View.VISIBLE);   //input amount edit text
        }
        // The radio group is hidden for both account types.
        binding.schemeRadioGroup.setVisibility(View.GONE);
    }

    // Check valid OTP channel is selected or not
    public void selectOtpChannel() {
        // SMS is checked first, so with both boxes checked the channel is "sms" and the email box
        // is unchecked.
        if (binding.smsCheckBox.isChecked()) {
            otpChannel = "sms";
            otpSelected = true;
            binding.emailCheckBox.setChecked(false);
        } else if (binding.emailCheckBox.isChecked()) {
            otpChannel = "email";
            otpSelected = true;
            binding.smsCheckBox.setChecked(false);
        } else {
            // With neither box checked otpSelected becomes false and a toast asks for a channel;
            // the submit handler then returns.
            otpSelected = false;
            Context context = getApplicationContext();
            CharSequence text = "Please select OTP channel";
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
    }

    // Listen for OTP channel selection
    public void setupOtpCheckBoxes() {
        // Clicking either box unchecks the other, so at most one channel stays checked through
        // these clicks; the clicked box toggles as usual.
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
     * Renders AccountItem rows with the custom_spinner layout, using the same view for the closed
     * spinner and the dropdown.
     */
    public class AccountSpinnerAdapter extends ArrayAdapter<AccountItem> {

        private Context context;
        AccountItem[] items;

        public AccountSpinnerAdapter(Context context, int textViewResourceId,
                                     AccountItem[] objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count comes from the array passed to the constructor, here accountItems
            // including its placeholder.
            return items.length;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }

        /**
         * Inflates a fresh row on every call; position 0 always shows "Select Account", and other
         * positions show the item's display name, built as "number - currency balance" by the
         * summary task.
         */
        public View getItemView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View row = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView label = (TextView) row.findViewById(R.id.text_main_seen);

            ImageView imgview = (ImageView) row.findViewById(R.id.imageView1);
            if (position == 0) {
                label.setText("Select Account");
            } else {
                label.setText(items[position].getDisplayName());
            }

            return row;
        }
    }

    /**
     * Installs the adapter over accountItems and a listener that records the chosen account's id
     * in fromAccount, its number in fromAccountNumber, and its balance.
     */
    public void setupAccountSpinner(){
        accountSpinner.setAdapter(accountAdapter = new AccountSpinnerAdapter(SchemeAccountOpeningActivity.this, R.layout.custom_spinner, accountItems));
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, final long id) {
                AccountItem accountItem = accountAdapter.getItem(position);
                // The placeholder sets fromAccount to "", which makes validateForm reject the
                // form; fromAccountNumber and balance keep any earlier values.
                if (position == 0) {
                    fromAccount = "";

                } else {                    fromAccountNumber = accountItem.getNumber();
                    fromAccount = accountItem.getId();
                    balance = accountItem.getBalance();
                }
                Log.e("From Account ", fromAccount);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Worker that asks the server to send an OTP over the chosen channel, keeps the returned
     * otp_id, and on success opens the OTP entry screen.
     */
    private class SendOtpTask implements  Runnable{
        long requestStartTime, requestEndTime, requestElapsedTime;
        List<NameValuePair> httpParams, jsonParams, encryptedParams;
        IvParameterSpec ivSpec;
        String data, ivStringA, ivStringB;
        URL url;
        @Override
        public void run()   {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.scrollView.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    sessionStore.putString("buttonAction","0");
                }
            });

            try {
                // Start time for the duration written to the log once the response has been read.
                requestStartTime = System.currentTimeMillis();
                        httpParams = new ArrayList<NameValuePair>(20);
                        httpParams.add(new BasicNameValuePair("ebl_sky_id_out", customers.get(0).getEblSkyId()));
                        httpParams.add(new BasicNameValuePair("imei_no_out", sessionStore.getString("identifier")));

                        jsonParams = new ArrayList<NameValuePair>(20);
                        jsonParams.add(new BasicNameValuePair("cf_id", sessionStore.getString("cfId")));
                        jsonParams.add(new BasicNameValuePair("sky_id", sessionStore.getString("sky_id")));
                        // The request type is fixed as "beneficiary" and the channel comes from
                        // selectOtpChannel.
                        jsonParams.add(new BasicNameValuePair("otpType", "beneficiary"));
                        jsonParams.add(new BasicNameValuePair("otp_channel", otpChannel));
                        jsonParams.add(new BasicNameValuePair("ebl_sky_id", customers.get(0).getEblSkyId()));
                        jsonParams.add(new BasicNameValuePair("token", sessionStore.getString("token")));
                        jsonParams.add(new BasicNameValuePair("imei_no", sessionStore.getString("identifier")));

                        encryptedParams = new ArrayList<NameValuePair>(20);
                        ivSpec = cryptoHelper.generateIv();
                        ivStringA = cryptoHelper.generateIvString();
                        data = cryptoHelper.encrypt(httpParams, AppConfig.encryptionKey, ivSpec);
                        encryptedParams.add(new BasicNameValuePair("post_data_out",data));
                        encryptedParams.add(new BasicNameValuePair("iv_out",ivStringA));

                        ivSpec = cryptoHelper.generateIv();
                        ivStringB = cryptoHelper.generateIvString();
                        String dhA = sessionStore.getString("dh_a_value");
                        String dhB = sessionStore.getString("dh_b_value");
                        sharedKey = keyExchangeHelper.computeSharedKey(AppConfig.dhParameter,dhB,dhA);
                        data = cryptoHelper.encrypt(jsonParams, sharedKey, ivSpec);
                        encryptedParams.add(new BasicNameValuePair("post_data_in",data));
                        encryptedParams.add(new BasicNameValuePair("iv_in",ivStringB));

                        url = new URL(AppConfig.baseUrl+"skyotp/generate");

                        responseStream = httpHelper.post(getBaseContext(), url, encryptedParams);

                            BufferedReader responseReader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                            StringBuilder responseBuilder = new StringBuilder();
                            String line = null;
                            while ((line = responseReader.readLine()) != null) {
                                responseBuilder.append(line);
                            }
                            responseStream.close();

                            String responseBody = responseBuilder.toString();

                            Log.e("et from server: ", responseBody);
                            requestEndTime = System.currentTimeMillis();
                            Log.e("total time : ", String.valueOf(requestElapsedTime = requestEndTime - requestStartTime));
                            JSONObject jsonObject = new JSONObject(responseBody);
                            String dataA = jsonObject.getString("response");
                            String iv = jsonObject.getString("iv");

                            IvParameterSpec ivSpec = cryptoHelper.parseIv(iv);
                            String dataB = cryptoHelper.decrypt(dataA, sharedKey, ivSpec);
                            jsonObject = new JSONObject(dataB);

                            // Every element of the "generate" array is processed in turn, so
                            // status, token, otpId, reason and warning end up with the values of
                            // the last element.
                            JSONArray jsonArray = jsonObject.getJSONArray("generate");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject post = jsonArray.getJSONObject(i);
                                status = post.getString("ISSUCCESS");
                                Log.e("transactionStatus", status);
                                if (status.equals("Y")) {
                                    token = post.getString("TOKEN");
                                    sessionStore.putString("token", token);
                                    // otp_id is passed to the OTP screen and later sent by
                                    // CreateDepositTask with the entered value.
                                    otpId = post.getString("otp_id");
                                } else {
                                    reason = post.getString("REASON");
                                    warning = post.getString("WARNING");
                                    if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                                        token = post.getString("TOKEN");
                                        sessionStore.putString("token", token);
                                    }
                                }
                            }
                            errorStatus = "";
                }catch (Exception exp) {
                    errorStatus = "Exception";
                }

            // On the UI thread: shows an exception dialog, opens the OTP screen, shows a logout
            // dialog for reasons C0001, C0006 and C0007, or shows a failure dialog targeting
            // FundTransferActivity.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    sessionStore.putString("buttonAction","1");
                    if(errorStatus.equals("Exception")){
                        dialogHelper.showError(SchemeAccountOpeningActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    } else {
                        // The exception branch is checked first, so status is read only after a
                        // response was parsed.
                        if (status.equals("Y")) {
                            Intent intent = new Intent(getBaseContext(), TransactionOTPActivity.class).putExtra("extra_intent", true).
                                    putExtra("channel", otpChannel).
                                    putExtra("otp_id",otpId);
                            // Request code 1 is the value onActivityResult checks before starting
                            // the deposit creation.
                            startActivityForResult(intent,1);
                        } else if(reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                            dialogHelper.showActionDialog(SchemeAccountOpeningActivity.this, "Attention!", warning, "Logout",
                                    false, EBLSKYActivity.class);
                        } else {
                            dialogHelper.showDialog(SchemeAccountOpeningActivity.this, "Attention!", "OTP request failed.  " + warning, "Done",
                                    false, FundTransferActivity.class);
                        }
                    }
                    // The form is shown again whichever branch ran.
                    binding.scrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * When OTP is sent, send POST parameters to server,
     * also send OTP input-result to server
     */
    private class CreateDepositTask implements  Runnable{
        /**
         * Each Runnable instance builds its own request lists, while the results go into activity
         * fields that the posted UI Runnable reads.
         */
        List<NameValuePair> httpParams, jsonParams, encryptedParams;
        IvParameterSpec ivSpec;
        String data, ivStringA, ivStringB;
        URL url;
        @Override
        public void run()   {

            // Hides the form, shows progress and disables back, as in the other tasks.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.scrollView.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    sessionStore.putString("buttonAction","0");
                }
            });

            try {
                httpParams = new ArrayList<NameValuePair>(20);
                httpParams.add(new BasicNameValuePair("ebl_sky_id_out", customers.get(0).getEblSkyId()));
                httpParams.add(new BasicNameValuePair("imei_no_out", sessionStore.getString("identifier")));

                jsonParams = new ArrayList<NameValuePair>(20);
                // This task takes cf_id and sky_id from the first customer entry, unlike
                // SendOtpTask, which reads them from sessionStore.
                jsonParams.add(new BasicNameValuePair("cf_id", customers.get(0).getCfId()));
                jsonParams.add(new BasicNameValuePair("sky_id", customers.get(0).getSkyId()));
                jsonParams.add(new BasicNameValuePair("ebl_sky_id", customers.get(0).getEblSkyId()));
                jsonParams.add(new BasicNameValuePair("token", sessionStore.getString("token")));
                jsonParams.add(new BasicNameValuePair("imei_no", sessionStore.getString("identifier")));
                // fromAccount is the account id chosen in the spinner; otp_id and otp_value pair
                // the server's OTP reference with the code the user typed.
                jsonParams.add(new BasicNameValuePair("from_account", fromAccount));
                jsonParams.add(new BasicNameValuePair("otp_id", otpId));
                jsonParams.add(new BasicNameValuePair("otp_value", otpValue));

                // Scheme requests send the chosen installment_amount; fdr requests send the typed
                // amount as "amount" and the term with surrounding spaces trimmed.
                if (accountTypeKey.equals("scheme")) {
                    jsonParams.add(new BasicNameValuePair("product_code", productCode));
                    jsonParams.add(new BasicNameValuePair("product_name", productName));
                    jsonParams.add(new BasicNameValuePair("installment_amount", installmentAmount));
                    jsonParams.add(new BasicNameValuePair("term", term));
                } else if (accountTypeKey.equals("fdr")) {
                    jsonParams.add(new BasicNameValuePair("product_code", productCode));
                    jsonParams.add(new BasicNameValuePair("product_name", productName));
                    jsonParams.add(new BasicNameValuePair("amount", binding.fdrAmountEdit.getText().toString()));
                    jsonParams.add(new BasicNameValuePair("term", term.trim()));
                }
                encryptedParams = new ArrayList<NameValuePair>(20);
                ivSpec = cryptoHelper.generateIv();
                ivStringA = cryptoHelper.generateIvString();
                data = cryptoHelper.encrypt(httpParams, AppConfig.encryptionKey, ivSpec);
                encryptedParams.add(new BasicNameValuePair("post_data_out",data));
                encryptedParams.add(new BasicNameValuePair("iv_out",ivStringA));

                ivSpec = cryptoHelper.generateIv();
                ivStringB = cryptoHelper.generateIvString();
                String dhA = sessionStore.getString("dh_a_value");
                String dhB = sessionStore.getString("dh_b_value");
                sharedKey = keyExchangeHelper.computeSharedKey(AppConfig.dhParameter,dhB,dhA);
                data = cryptoHelper.encrypt(jsonParams, sharedKey, ivSpec);
                encryptedParams.add(new BasicNameValuePair("post_data_in",data));
                encryptedParams.add(new BasicNameValuePair("iv_in",ivStringB));

                url = new URL(createUrl);
                responseStream = httpHelper.post(getBaseContext(), url, encryptedParams);

                BufferedReader responseReader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                    StringBuilder responseBuilder = new StringBuilder();
                    String line = null;
                    while ((line = responseReader.readLine()) != null) {
                        responseBuilder.append(line);
                    }
                    responseStream.close();

                    responseBody = responseBuilder.toString();

                    Log.e("String ", responseBody);

                    JSONObject jsonObject = new JSONObject(responseBody);
                    String dataA = jsonObject.getString("response");
                    String iv = jsonObject.getString("iv");

                    IvParameterSpec ivSpec = cryptoHelper.parseIv(iv);
                    String dataB = cryptoHelper.decrypt(dataA, sharedKey, ivSpec);
                    jsonObject = new JSONObject(dataB);
                    // The result array name follows the account type: "create_scheme" or
                    // "create_fdr".
                    JSONArray jsonArray = jsonObject.getJSONArray(accountTypeKey.equals("scheme") ? "create_scheme" : "create_fdr");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject post = jsonArray.getJSONObject(i);
                        status = post.getString("ISSUCCESS");
                        Log.e("Status", status);
                        if (status.equals("Y")) {
                            token = post.getString("TOKEN");
                            sessionStore.putString("token", token);
                            // The DATA object holds the new account's details, with keys that
                            // differ by type: MATURITY_AMT, MATURITY_DATE and INTEREST_RATE for
                            // scheme; FDR_AMOUNT and INT_RATE for fdr. REF_NO is read for both.
                            JSONObject hlrObj = post.getJSONObject("DATA");
                            accountNumber = post.getString("ACCNO");
                            if (accountTypeKey.equals("scheme")) {
                                maturityAmount = hlrObj.getString("MATURITY_AMT");
                                maturityDate = hlrObj.getString("MATURITY_DATE");
                                interestRate = hlrObj.getString("INTEREST_RATE");
                            } else {
                                //FDR
                                maturityAmount = hlrObj.getString("FDR_AMOUNT");
                                interestRate = hlrObj.getString("INT_RATE");
                            }
                            referenceNo = hlrObj.getString("REF_NO");
                        } else {
                            reason = post.getString("REASON");
                            // Any "|" characters are removed from the warning before it is shown.
                            warning = post.getString("WARNING").replace("|", "");
                            if(!reason.equals("C0001")&&!reason.equals("C0006")&&!reason.equals("C0007")) {
                            token = post.getString("TOKEN");
                            sessionStore.putString("token", token); }
                        }
                    }
                errorStatus="";
             }catch (Exception exp) {
                errorStatus = "Exception";
            }
            // On the UI thread: on success builds the success-screen intent, otherwise shows the
            // logout dialog for reasons C0001, C0006 and C0007 or an error dialog with the server
            // warning.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    sessionStore.putString("buttonAction","1");
                    if(errorStatus.equals("Exception")){
                        dialogHelper.showError(SchemeAccountOpeningActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    } else {
                           if(status.equals("Y")){
                               Intent intent;
                               // Both types open FundTransferSucces; scheme also passes its term
                               // and maturity date, and fdr passes only its class tag.
                               if(accountTypeKey.equals("fdr")){
                                   intent = new Intent(getApplicationContext(), FundTransferSucces.class);
                                    intent.putExtra("class", "fdr");
                               }else{
                                   intent = new Intent(getApplicationContext(), FundTransferSucces.class);
                                   intent.putExtra("class", "scheme");
                                   intent.putExtra("terms", term);
                                   intent.putExtra("MATURITY_DATE",maturityDate);
                               } intent.putExtra("MSG", "SUCCESS");
                               intent.putExtra("BALANCE",maturityAmount );
                               // fdrBalance carries installmentAmount for both types.
                               intent.putExtra("fdrBalance", installmentAmount);
                               intent.putExtra("INTEREST_RATE", interestRate);
                               intent.putExtra("TRANSFER_ID", referenceNo);
                               intent.putExtra("BACK_CLASS", "");
                               intent.putExtra("mAccount_Number", accountNumber);
                               // Masks the source account: the first 7 characters, then "****",
                               // then everything from index 11. For example "1234567890123456"
                               // becomes "1234567****23456". The number needs at least 11
                               // characters.
                               intent.putExtra("FROM_ACCOUNT", fromAccountNumber.substring(0, 7) + "****" + fromAccountNumber.substring(11));
                               intent.putExtra("message", "Success");
                               intent.putExtra("transactionRefNo", referenceNo);
                               intent.putExtra("from", fromAccountNumber.substring(0, 7) + "****" + fromAccountNumber.substring(11));
                               intent.putExtra("to", "");
                               intent.putExtra("isSuccess", "y");
                               intent.putExtra("amount", String.valueOf(maturityAmount));
                               intent.putExtra("type", "Deposit Created");
                               intent.putExtra("narration", "Deposit");
                               // The success screen gets maturityAmount as both BALANCE and
                               // amount, and the reference number as both TRANSFER_ID and
                               // transactionRefNo.
                               startActivity(intent);
                            }
                            else if(reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                            dialogHelper.showActionDialog(SchemeAccountOpeningActivity.this, "Attention!", warning, "Logout",
                                    false, EBLSKYActivity.class);
                        } else {
                            dialogHelper.showError(SchemeAccountOpeningActivity.this, getString(R.string.errorHeader), warning, false);
                        }
                    }
                    binding.scrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * Only request code 1 with RESULT_OK continues. The entered code is read from the "otpResult"
     * extra and CreateDepositTask starts on a new thread; a cancelled OTP screen leads to nothing
     * further.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
           if (resultCode == RESULT_OK) {
                otpValue = data.getStringExtra("otpResult");
                Thread postTask = new Thread(new CreateDepositTask());
                postTask.start();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupViews and configureAccountType, which both use its
        // views.
        binding= DataBindingUtil.setContentView(this, R.layout.activity_scheme_account_opening);
        getSupportActionBar().hide();
        // Application setup runs before setupViews, which creates the session helpers and starts
        // the first request.
        AppInitializer.initialize(SchemeAccountOpeningActivity.this);
        setupViews();
        configureAccountType();
        setupOtpCheckBoxes();
    }

    /**
     * Sets radioChoice to "One" or "repeat" according to which radio button was clicked, and only
     * when that button ends up checked; radioChecked keeps the clicked button's state.
     */
    public void onRadioButtonClicked(View view) {
        radioChecked= ((RadioButton) view).isChecked();
        switch(view.getId()) {
            case R.id.radio_pirates:
                if (radioChecked) {
                    radioChoice = "One";
                }
                break;
            case R.id.radio_ninjas:
                if (radioChecked) {
                    radioChoice = "repeat";
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The DialogHelper timeout is refreshed on resume, on start and on every user interaction.
        dialogHelper.refreshTimeout(getApplication());
    }

    @Override
    protected void onStart() {
        super.onStart();
        dialogHelper.refreshTimeout(getApplicationContext());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.refreshTimeout(getApplication());
    }
}
