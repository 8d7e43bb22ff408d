/*
 * Runs a transfer to another bank over BEFTN or RTGS as a chain of background requests. On create
 * it loads the debit accounts, and choosing a payment type fetches the beneficiaries. Submit
 * validates the form and fetches the source balance for a confirmation dialog. Confirming requests
 * an OTP, and the OTP screen's result triggers the transfer. Each step is a Runnable on its own
 * thread that posts UI work through mainHandler, sends its request in two encrypted layers, and
 * passes state to later steps through activity fields and the stored session token.
 */
package com.zenneto.plannet.banking.fundtransfer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.FieldValidator;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.ui.adapter.LabelValueAdapter;
import app.model.DetailRow;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.TransactionOTPActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import session.AccountBalance;
import session.AccountInfo;
import session.AccountItem;
import session.BalanceChecker;
import session.Beneficiary;
import session.Notifier;
import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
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

public class FundOtherTransferTransactionActivity extends FragmentActivity {
     /**
      * The receiver, destination, bank, branch, routing, district and city fields are made
      * read-only in bindViews and are filled only by selecting a beneficiary. Amount and narration
      * are typed by the user and read by validateForm and FundTransferTask.
      */
     private EditText receiverNameField, destinationAccountField, bankNameField, branchNameField, routingNoField, amountField, narrationField, districtField, cityField;
     Button submitButton;
     private ProgressBar progressBar;
     private ScrollView scrollView;
     private Spinner fromAccountSpinner, beneficiarySpinner;
     TextView disNameLabel;
     private TextView cityLabel;
     /**
      * Holds the selected beneficiary's accountRegisterId. It is "" for the Select placeholder,
      * which validateForm rejects, and it is posted as accountRegisterId with the transfer.
      */
     String toAccountId;

     CheckBox smsCheckBox, emailCheckBox;
     /**
      * Set to "sms" or "email" by resolveOtpChannel on each submit and posted as otp_channel by
      * OtpRequestTask.
      */
     String otpChannel;

     /**
      * maxAmount and minAmount arrive as strings from the beneficiary reply's SETTINGS.rtgs object
      * and bound only the RTGS amount check in validateForm.
      */
     String maxAmount;
     /**
      * otpId comes from the OTP generate call and goes back with the transfer. transactionStatus
      * is written by both OtpRequestTask and FundTransferTask, so each UI callback reads the value
      * its own task just set. reason holds the code of the latest failed reply of any task.
      */
     String minAmount, reason, fromAccountNumber, otpId, transactionStatus, transactionRefNo;
     String fromAccountId;
     /**
      * sharedKey is recomputed by every task from the stored DH values before it encrypts, and
      * that same value then decrypts the task's reply.
      */
     String amountText, responseBody, otpCode, toAccountNumber, currentToken, sharedKey, responseToken;
     String transferUrl, beneficiaryUrl, accountSummaryUrl, accountInfoUrl, warning;
     /**
      * transactionType starts empty and is set by the payment-type listener before
      * BeneficiaryFetchTask sends it as trn_type.
      */
     String summaryStatus, routingNumber,  accountStatus, transactionType= "", pendingError= null;

     /**
      * errorType hands the outcome from a worker thread to its UI callback: "" after a fully
      * parsed reply, otherwise the name of the caught exception kind. paymentMode is "", "beftn"
      * or "rtgs" and picks the endpoints, reply arrays and validation rules.
      */
     String errorType= "", transferAmount, currency, balance, paymentMode= "";
     /**
      * Available balance minus transfer amount. It is computed when the confirmation dialog is
      * built, checked for a negative value on confirm, and shown again on the success screen.
      */
     Double availableAfterTransfer;
     private String beneficiaryName, destinationBank;
     DebitAccountAdapter debitAccountAdapter;
     BeneficiaryAdapter beneficiaryAdapter;

     /**
      * Shared response stream for the tasks that assign it; AccountSummaryTask declares a local
      * variable of the same name instead.
      */
     InputStream responseStream;
     /**
      * Filled by AccountInfoTask with the source account's currency, available balance and
      * customer name. Its UI callback treats an empty list as a failed lookup.
      */
     ArrayList<AccountBalance> accountBalances= new ArrayList<>();
     /**
      * debitAccountArray and beneficiaryArray back the two spinner adapters. Their getView methods
      * index these fields directly, so each array must be the one handed to the current adapter.
      */
     AccountItem[] debitAccountArray;
     Beneficiary[] beneficiaryArray;
     JSONObject lastResponse = null;
     DialogHelper dialogHelper= new DialogHelper();
     PreferenceStore preferences;
     /**
      * Source-account spinner entries: a Select placeholder first, then the active accounts
      * matched in the summary.
      */
     ArrayList<AccountItem> debitAccounts = new ArrayList<>();
     /**
      * customerAccounts and customerProfiles are replaced from AppState in bindViews. Every task
      * reads its identifiers from customerProfiles.get(0).
      */
     ArrayList<AccountItem> customerAccounts = new ArrayList<>();
     ArrayList<AccountInfo> customerProfiles = new ArrayList<>();
     /**
      * beneficiaries holds the parsed accounts that pass the payment-mode filter.
      * beneficiaryOptions is the spinner list built from it, with a Select placeholder at index 0.
      */
     ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
     ArrayList<Beneficiary> beneficiaryOptions = new ArrayList<>();
     LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
     NetworkChecker networkChecker;
     HttpClient httpClientHelper;
     CryptoHelper cryptoHelper;
     Notifier alertPresenter;
     private AppState sessionStore;
     KeyExchange keyExchangeHelper;
     FieldValidator fieldHelper = new FieldValidator();
     private Spinner paymentTypeSpinner;
     /**
      * Created during field initialisation on the main thread, so it is bound to the main looper.
      * Each Runnable the worker threads post here therefore touches views on the UI thread.
      */
     private Handler mainHandler= new Handler();
     BalanceChecker balanceChecker = new BalanceChecker();
     private int maxInputLength = 500;
     /**
      * True only after resolveOtpChannel finds a checked channel; the submit handler goes no
      * further while it is false.
      */
     boolean otpRequested= false;
     /**
      * Set by OtpRequestTask and FundTransferTask to log how long the request and reply took, in
      * milliseconds.
      */
     long startTimeMillis, endTimeMillis, elapsedMillis;

     /**
      * First step, started by onCreate on a worker thread. It posts the encrypted account-summary
      * request. On success it adds to debitAccounts every customer account that appears in the
      * summary with status flag "1", then fills the source spinner on the UI thread.
      */
     private class AccountSummaryTask implements Runnable {
          public void run() {
               // Hides the form and shows the progress bar before the request. Setting
               // buttonAction to "0" blocks the back arrow and onBackPressed until the final
               // callback sets it back to "1".
               mainHandler.post(new Runnable() {
                    public void run() {
                         scrollView.setVisibility(View.INVISIBLE);
                         progressBar.setVisibility(View.VISIBLE);
                         preferences.put("buttonAction", "0");
                    }
               });
               try {

                    // The outer layer carries only the profile id and the stored identifier and is
                    // encrypted below with the static AppConfig key.
                    List<NameValuePair> outerParams = new ArrayList<>(20);
                    outerParams.add(new BasicNameValuePair("ebl_sky_id_out", customerProfiles.get(0).getEblSkyId()));
                    outerParams.add(new BasicNameValuePair("imei_no_out", preferences.get("identifier")));




                    // The inner layer carries the request fields, including the current session
                    // token, and is encrypted with the key derived from the stored DH values.
                    List<NameValuePair> postParamsIp = new ArrayList<>(20);
                    postParamsIp.add(new BasicNameValuePair("ebl_sky_id", customerProfiles.get(0).getEblSkyId()));
                    postParamsIp.add(new BasicNameValuePair("client_id", preferences.get("clientId")));
                    postParamsIp.add(new BasicNameValuePair("sky_id", preferences.get("sky_id")));
                    postParamsIp.add(new BasicNameValuePair("cf_id", preferences.get("cfId")));
                    postParamsIp.add(new BasicNameValuePair("token", preferences.get("token")));
                    postParamsIp.add(new BasicNameValuePair("imei_no", preferences.get("identifier")));
                    postParamsIp.add(new BasicNameValuePair("os_code", "01"));
                    postParamsIp.add(new BasicNameValuePair("identifier", preferences.get("identifier")));


                    // The outer part is encrypted with the static key, the inner part with the key derived from the stored DH values
                    List<NameValuePair> listParams = new ArrayList<>(20);
                    IvParameterSpec IvOut=  cryptoHelper.createIvSpec();
                    String outIv = cryptoHelper.createIvString();
                    String outData = cryptoHelper.encryptParams(outerParams, AppConfig.encryptionKey, IvOut);
                    listParams.add(new BasicNameValuePair("post_data_out", outData));
                    listParams.add(new BasicNameValuePair("iv_out", outIv));

                    IvParameterSpec IvIn = cryptoHelper.createIvSpec();
                    String inIv = cryptoHelper.createIvString();
                    String dhPublicA = preferences.get("dh_a_value");
                    String dhPublicB = preferences.get("dh_b_value");
                    // The prime and both stored values go to computeSharedKey. The result is kept
                    // in the field because the reply at the end is decrypted with the same key.
                    sharedKey = keyExchangeHelper.computeSharedKey(AppConfig.dhPrime, dhPublicB, dhPublicA);
                    String inData = cryptoHelper.encryptParams(postParamsIp, sharedKey, IvIn);
                    listParams.add(new BasicNameValuePair("post_data_in", inData));
                    listParams.add(new BasicNameValuePair("iv_in", inIv));



                    URL url = new URL(accountSummaryUrl);
                    // The reply is read line by line into one string. readLine drops the line
                    // breaks, which JSON parsing does not need.
                    InputStream responseStream = httpClientHelper.post(getBaseContext(), url, listParams);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                         sb.append(line);
                    }
                    responseStream.close();
                    String result = sb.toString();
                    Log.e("get from server: ", result);
                    // The outer JSON holds the ciphertext in response and its IV in iv. Only the
                    // decrypted text holds the get_account_summary array, and only its first
                    // element is read.
                    JSONObject json_o = new JSONObject(result);


                    String inResponse= json_o.getString("response");
                    String outIV= json_o.getString("iv");
                    // The server's IV string is turned back into a spec, and the reply is
                    // decrypted with the same shared key used for the request.
                    IvParameterSpec ivParam= cryptoHelper.ivSpecFromString(outIV);
                    String userInfo = cryptoHelper.decryptResponse(inResponse, sharedKey, ivParam);
                    JSONObject jsonObj = new JSONObject(userInfo);
                    JSONArray jsonArr = jsonObj.getJSONArray("get_account_summary");

                    JSONObject c = jsonArr.getJSONObject(0);
                    summaryStatus = c.getString("ISSUCCESS");

                    if (summaryStatus.equals("Y")) {

                         // A successful reply carries a new token that replaces the stored one;
                         // later requests send that token.
                         String token = c.getString("TOKEN");
                         preferences.put("token", token);
                         JSONObject accountSummery = c.getJSONObject("ACCOUNT_SUMMARY");

                         // For each account-number key in ACCOUNT_SUMMARY, the inner loop looks
                         // for the customer account with the same number, so summary entries for
                         // other accounts are ignored.
                         Iterator<String> keys = accountSummery.keys();
                         debitAccounts.add(new AccountItem("", "Select", "", ""));

                         while (keys.hasNext()) {
                              String key = keys.next();
                              for (int i = 0; i < customerAccounts.size(); i++) {
                                   if (customerAccounts.get(i).getAccountNumber().equals(key)) {

                                        // balance and currency are updated only when the entry is
                                        // a JSON object; otherwise the label below uses the values
                                        // left by the previous matching entry.
                                        if (accountSummery.get(key) instanceof JSONObject) {
                                             JSONObject json_obj = accountSummery.getJSONObject(key);

                                             balance = json_obj.getString("balance");
                                             currency = json_obj.getString("currency");

                                        }

                                        // Only accounts whose status flag is "1" become debit
                                        // options; others are matched but skipped.
                                        if (customerAccounts.get(i).getStatusFlag().equals("1")) {

                                             // The label masks the middle of the number:
                                             // 1234567890123 becomes 1234567****23, followed by
                                             // currency and balance. A number shorter than 11
                                             // characters makes substring throw, and the task ends
                                             // as "Exception".
                                             debitAccounts.add(new AccountItem(customerAccounts.get(i).getAccountNumber(),
                                                     customerAccounts.get(i).getLabel(), customerAccounts.get(i).getAccountId(), customerAccounts.get(i).getAccountNumber().substring(0, 7) + "****" + customerAccounts.get(i).getAccountNumber().substring(11) + " - " + currency + " " + balance));

                                        }

                                   }
                              }

                         }
                    } else {
                         // On failure WARNING and REASON are kept for the UI callback. For reason
                         // codes C0001, C0006 and C0007 no token is read, and the callback shows
                         // the logout dialog instead of an error.
                         warning = c.getString("WARNING");
                         reason = c.getString("REASON");
                         if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {

                         } else {

                              String token = c.getString("TOKEN");
                              preferences.put("token", token);
                         }
                    }
                    // Reached only when every step above succeeded, so the callback can tell a
                    // parsed reply from a caught exception.
                    errorType = "";


               } catch (ClientProtocolException e) {
                    errorType = "ClientProtocolException";

               } catch (IOException e) {
                    errorType = "IOException";

               } catch (Exception e) {
                    errorType = "Exception";

               }
               // Runs on the UI thread after the request whatever the outcome. It restores the
               // form, re-enables leaving, and picks the message from errorType first, then
               // summaryStatus, then reason.
               mainHandler.post(new Runnable() {
                    public void run() {
                         progressBar.setVisibility(View.INVISIBLE);
                         scrollView.setVisibility(View.VISIBLE);
                         preferences.put("buttonAction", "1");

                         if (errorType.equals("ClientProtocolException")) {
                              dialogHelper.showError(FundOtherTransferTransactionActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), false);
                              preferences.put("buttonAction", "1");
                         } else if (errorType.equals("Exception")) {
                              dialogHelper.showError(FundOtherTransferTransactionActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                              preferences.put("buttonAction", "1");
                         } else {
                              if (errorType.equals("IOException")) {
                                   dialogHelper.showError(FundOtherTransferTransactionActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), false);
                                   preferences.put("buttonAction", "1");
                              } else {

                                   if (summaryStatus.equals("Y")) {

                                        if (hasDebitAccounts()) {
                                             // On success the list becomes the array that the
                                             // adapter and its getView read, and the spinner is
                                             // populated.
                                             debitAccountArray = debitAccounts.toArray(new AccountItem[debitAccounts.size()]);
                                             populateFromAccountSpinner();
                                        }

                                   } else {
                                        if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                                             dialogHelper.showLogoutDialog(FundOtherTransferTransactionActivity.this, "Attention!", warning, "Logout", false, EBLSKYActivity.class);
                                        } else {
                                             dialogHelper.showError(FundOtherTransferTransactionActivity.this, "Error", warning, false);
                                        }
                                   }
                                   preferences.put("buttonAction", "1");

                              }
                         }

                    }
               });
          }
     }


     /**
      * Returns false and shows a dialog whose button targets FundTransferActivity when no debit
      * entries were collected. The caller fills the spinner only on true.
      */
     public boolean hasDebitAccounts() {
          boolean validated = true;
          if (debitAccounts.isEmpty()) {
               validated = false;
               dialogHelper.showDialog(this, "Warning!", "You do not have any account to debit", "Ok", false, FundTransferActivity.class);
          }
          return validated;
     }

     /**
      * Final step, started by onActivityResult once the OTP screen returns a code. It posts the
      * transfer to transferUrl with the form fields, beneficiary, source account, otpId and OTP.
      * On success it opens FundTransferSucces with the reference number.
      */
     private class FundTransferTask implements Runnable {

          public void run() {
               mainHandler.post(new Runnable() {
                    public void run() {

                         scrollView.setVisibility(View.INVISIBLE);
                         progressBar.setVisibility(View.VISIBLE);
                         preferences.put("buttonAction", "0");

                    }
               });

               // The timer starts before the request is built, so the logged time includes
               // encryption, network and reading the reply.
               startTimeMillis = System.currentTimeMillis();

               try {

                    List<NameValuePair> outerParams = new ArrayList<>(20);
                    outerParams.add(new BasicNameValuePair("ebl_sky_id_out", customerProfiles.get(0).getEblSkyId()));
                    outerParams.add(new BasicNameValuePair("imei_no_out", preferences.get("identifier")));




                    // Narration and the read-only beneficiary fields are read from the views at
                    // send time. The amount and destination come from the values captured by the
                    // submit handler.
                    List<NameValuePair> postParamsIp = new ArrayList<>(20);
                    postParamsIp.add(new BasicNameValuePair("cf_id", customerProfiles.get(0).getCustomerId()));
                    postParamsIp.add(new BasicNameValuePair("sky_id", customerProfiles.get(0).getSkyId()));
                    postParamsIp.add(new BasicNameValuePair("narration", narrationField.getText().toString()));
                    postParamsIp.add(new BasicNameValuePair("amount", amountText));
                    postParamsIp.add(new BasicNameValuePair("to_acc", toAccountNumber));
                    postParamsIp.add(new BasicNameValuePair("from_account", fromAccountId));
                    postParamsIp.add(new BasicNameValuePair("ebl_sky_id", customerProfiles.get(0).getEblSkyId()));
                    postParamsIp.add(new BasicNameValuePair("otp_id", otpId));
                    postParamsIp.add(new BasicNameValuePair("otp", otpCode));
                    postParamsIp.add(new BasicNameValuePair("rcvr_rt_no", routingNoField.getText().toString()));
                    postParamsIp.add(new BasicNameValuePair("rcvr_brn_name", branchNameField.getText().toString()));
                    postParamsIp.add(new BasicNameValuePair("rcvr_dist_name", districtField.getText().toString()));
                    postParamsIp.add(new BasicNameValuePair("rcvr_bank_name", bankNameField.getText().toString()));
                    postParamsIp.add(new BasicNameValuePair("rcvr_name", receiverNameField.getText().toString()));
                    postParamsIp.add(new BasicNameValuePair("token", preferences.get("token")));
                    postParamsIp.add(new BasicNameValuePair("imei_no", preferences.get("identifier")));

                    // toAccountId is the registered beneficiary id from the spinner selection,
                    // sent alongside the plain destination number in to_acc.
                    postParamsIp.add(new BasicNameValuePair("accountRegisterId", toAccountId));



                    List<NameValuePair> listParams = new ArrayList<>(20);
                    IvParameterSpec IvOut=  cryptoHelper.createIvSpec();
                    String outIv = cryptoHelper.createIvString();
                    String outData = cryptoHelper.encryptParams(outerParams, AppConfig.encryptionKey, IvOut);
                    listParams.add(new BasicNameValuePair("post_data_out", outData));
                    listParams.add(new BasicNameValuePair("iv_out", outIv));

                    IvParameterSpec IvIn = cryptoHelper.createIvSpec();
                    String inIv = cryptoHelper.createIvString();
                    String dhPublicA = preferences.get("dh_a_value");
                    String dhPublicB = preferences.get("dh_b_value");
                    sharedKey = keyExchangeHelper.computeSharedKey(AppConfig.dhPrime, dhPublicB, dhPublicA);
                    String inData = cryptoHelper.encryptParams(postParamsIp, sharedKey, IvIn);
                    listParams.add(new BasicNameValuePair("post_data_in", inData));
                    listParams.add(new BasicNameValuePair("iv_in", inIv));


                    // transferUrl is set by the payment-type listener, so it points at the BEFTN
                    // or RTGS endpoint chosen before submit.
                    URL url = new URL(transferUrl);
                    responseStream = httpClientHelper.post(getBaseContext(), url, listParams);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                         sb.append(line);
                    }
                    responseStream.close();
                    String result = sb.toString();
                    responseBody = result;
                    Log.e("String ", result);

                    endTimeMillis = System.currentTimeMillis();
                    elapsedMillis = endTimeMillis - startTimeMillis;
                    Log.e("total time : ", String.valueOf(elapsedMillis));

                    // The raw reply is also kept in responseBody before parsing, so the last reply
                    // of any task is available in that field.
                    JSONObject json_o = new JSONObject(responseBody);

                    String inResponse= json_o.getString("response");
                    String outIV= json_o.getString("iv");
                    IvParameterSpec ivParam= cryptoHelper.ivSpecFromString(outIV);
                    String userInfo = cryptoHelper.decryptResponse(inResponse, sharedKey, ivParam);
                    JSONObject jsonObj = new JSONObject(userInfo);

                    JSONArray jsonArr;
                    // The decrypted reply names its array after the service: rtgs_fund_transfer
                    // for RTGS, beftn otherwise.
                    if(paymentMode.equals("rtgs")){
                         jsonArr = jsonObj.getJSONArray("rtgs_fund_transfer");
                    } else {
                         jsonArr = jsonObj.getJSONArray("beftn");
                    }

                    // Each element overwrites transactionStatus, so when several are present the
                    // last one decides what the user sees.
                    for (int j = 0; j < jsonArr.length(); j++) {
                         JSONObject c = jsonArr.getJSONObject(j);
                         transactionStatus = c.getString("ISSUCCESS");
                         Log.e("Status",transactionStatus);
                         if (transactionStatus.equals("Y")) {
                              responseToken = c.getString("TOKEN");
                              preferences.put("token", responseToken);
                              JSONObject data = c.getJSONObject("DATA");
                              // REF_NO is kept for the notification and the success screen.
                              transactionRefNo = data.getString("REF_NO");
                              Log.e("transactionRefNo", transactionRefNo);


                         } else {
                              reason = c.getString("REASON");
                              warning = c.getString("WARNING");
                              if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {

                              } else {

                                   responseToken = c.getString("TOKEN");
                                   preferences.put("token", responseToken);
                              }
                         }


                    }
                    errorType = "";

               } catch (Exception e) {
                    errorType = "Exception";
               }

               // Unlike the other callbacks, this one restores the scroll view only at the end,
               // after the result screen or dialog has been started.
               mainHandler.post(new Runnable() {
                    public void run() {

                         progressBar.setVisibility(View.INVISIBLE);
                         preferences.put("buttonAction", "1");

                         if (errorType.equals("Exception")) {
                              dialogHelper.showError(FundOtherTransferTransactionActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                         } else {
                              if (transactionStatus.equals("Y")) {

                                   // On success a notification shows the reference number.
                                   // FundTransferSucces then receives the amounts, accounts,
                                   // beneficiary details and service type through extras.
                                   alertPresenter.showNotification("Fund transfer is successful", "Please save this reference number:  " + transactionRefNo);

                                   Intent in = new Intent(getApplicationContext(), FundTransferSucces.class);
                                   in.putExtra("MSG", "SUCCESS");
                                   in.putExtra("BALANCE", transferAmount);
                                   // availableAfterTransfer was set when AccountInfoTask built the
                                   // confirmation dialog, which always comes before this task in
                                   // the submit flow.
                                   in.putExtra("AVAILABLE_BAL", AppConfig.formatAmount(availableAfterTransfer.toString()));
                                   in.putExtra("TRANSFER_ID", transactionRefNo);
                                   in.putExtra("BACK_CLASS", "");
                                   in.putExtra("FROM_ACCOUNT", fromAccountNumber);
                                   in.putExtra("TO_ACCOUNT",toAccountNumber);
                                   in.putExtra("beneficiary_name", beneficiaryName);
                                   in.putExtra("destinationBank", destinationBank);
                                   in.putExtra("routing_number",routingNumber);
                                   in.putExtra("message", "Success");
                                   in.putExtra("transactionRefNo",transactionRefNo);
                                   in.putExtra("from", fromAccountNumber);
                                   in.putExtra("to", toAccountNumber);
                                   in.putExtra("isSuccess", "y");
                                   in.putExtra("amount", String.valueOf(transferAmount));
                                   if (paymentMode.equals("rtgs")){
                                        in.putExtra("type", "rtgs");
                                   }
                                   else {
                                        in.putExtra("type", "beftn");
                                   }
                                   in.putExtra("narration", narrationField.getText().toString());

                                   startActivity(in);


                              } else {
                                   // The three listed reason codes force the logout dialog. Any
                                   // other failure shows the warning, with a button that targets
                                   // this activity class.
                                   if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                                        dialogHelper.showLogoutDialog(FundOtherTransferTransactionActivity.this, "Attention!", warning, "Logout", false, EBLSKYActivity.class);
                                   } else
                                        dialogHelper.showDialog(FundOtherTransferTransactionActivity.this, "Attention!", "Fund transfer failed.  " + warning, "Done", false, FundOtherTransferTransactionActivity.class);

                              }
                         }
                         scrollView.setVisibility(View.VISIBLE);

                    }
               });
          }
     }

     /**
      * Reads the checkboxes in priority order, so SMS wins when both are checked. Email is chosen
      * only when SMS is unchecked, so the setChecked(false) changes nothing. With neither checked,
      * otpRequested becomes false and a toast asks for a channel, which stops the submit flow.
      */
     public void resolveOtpChannel() {
          if (smsCheckBox.isChecked()) {
               this.otpChannel = "sms";
               otpRequested = true;
          } else if (emailCheckBox.isChecked()) {
               this.otpChannel = "email";
               otpRequested = true;
               smsCheckBox.setChecked(false);
          }  else {
               otpRequested = false;
               Toast.makeText(getApplicationContext(), "Please select OTP channel", Toast.LENGTH_LONG).show();
          }

     }

     /**
      * Second step, started by the submit handler after validation. It fetches the source
      * account's currency and available balance. On the UI thread it then shows a confirmation
      * dialog with masked accounts, the balance before and after, and the amount. Confirming
      * starts OtpRequestTask.
      */
     private class AccountInfoTask implements Runnable {
          public void run() {
               mainHandler.post(new Runnable() {
                    public void run() {
                         scrollView.setVisibility(View.INVISIBLE);
                         progressBar.setVisibility(View.VISIBLE);
                         preferences.put("buttonAction", "0");

                    }
               });

               try {

                    List<NameValuePair> outerParams = new ArrayList<>(20);
                    outerParams.add(new BasicNameValuePair("ebl_sky_id_out", customerProfiles.get(0).getEblSkyId()));
                    outerParams.add(new BasicNameValuePair("imei_no_out", preferences.get("identifier")));




                    List<NameValuePair> postParamsIp = new ArrayList<>(20);
                    postParamsIp.add(new BasicNameValuePair("customer_id", customerProfiles.get(0).getCustomerId()));
                    // fromAccountNumber and fromAccountId come from the source spinner's current
                    // selection.
                    postParamsIp.add(new BasicNameValuePair("acc_number", fromAccountNumber));
                    postParamsIp.add(new BasicNameValuePair("req_type_code", "01"));
                    postParamsIp.add(new BasicNameValuePair("sky_id", customerProfiles.get(0).getSkyId()));
                    postParamsIp.add(new BasicNameValuePair("token", preferences.get("token")));
                    postParamsIp.add(new BasicNameValuePair("ebl_sky_id", customerProfiles.get(0).getEblSkyId()));
                    postParamsIp.add(new BasicNameValuePair("imei_no", preferences.get("identifier")));
                    postParamsIp.add(new BasicNameValuePair("accId", fromAccountId));


                    List<NameValuePair> listParams = new ArrayList<>(20);
                    IvParameterSpec IvOut=  cryptoHelper.createIvSpec();
                    String outIv = cryptoHelper.createIvString();
                    String outData = cryptoHelper.encryptParams(outerParams, AppConfig.encryptionKey, IvOut);
                    listParams.add(new BasicNameValuePair("post_data_out", outData));
                    listParams.add(new BasicNameValuePair("iv_out", outIv));

                    IvParameterSpec IvIn = cryptoHelper.createIvSpec();
                    String inIv = cryptoHelper.createIvString();
                    String dhPublicA = preferences.get("dh_a_value");
                    String dhPublicB = preferences.get("dh_b_value");
                    sharedKey = keyExchangeHelper.computeSharedKey(AppConfig.dhPrime, dhPublicB, dhPublicA);
                    String inData = cryptoHelper.encryptParams(postParamsIp, sharedKey, IvIn);
                    listParams.add(new BasicNameValuePair("post_data_in", inData));
                    listParams.add(new BasicNameValuePair("iv_in", inIv));


                    URL url = new URL(accountInfoUrl);
                    responseStream = httpClientHelper.post(getBaseContext(), url, listParams);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                         sb.append(line);
                    }
                    responseStream.close();
                    String result = sb.toString();
                    responseBody= result;
                    Log.e("String  ", result);

                    JSONObject json_o = new JSONObject(responseBody);

                    String inResponse= json_o.getString("response");
                    String outIV= json_o.getString("iv");
                    IvParameterSpec ivParam= cryptoHelper.ivSpecFromString(outIV);
                    String userInfo = cryptoHelper.decryptResponse(inResponse, sharedKey, ivParam);

                    // The decrypted reply is also kept in lastResponse, which BeneficiaryFetchTask
                    // overwrites the same way.
                    lastResponse = new JSONObject(userInfo);

                    JSONArray jsonArr = lastResponse.getJSONArray("get_account_info");
                    Log.e("jsonArray :", jsonArr.toString());

                    for (int j = 0; j < jsonArr.length(); j++) {
                         JSONObject c = jsonArr.getJSONObject(j);


                         accountStatus = c.getString("ISSUCCESS");
                         if (accountStatus.equals("Y")) {
                              // The list is cleared only for a successful element, just before its
                              // single entry is added.
                              accountBalances.clear();
                              responseToken = c.getString("TOKEN");
                              preferences.put("token", responseToken);
                              Log.e("Status :", accountStatus);
                              JSONArray accountInfo = c.optJSONArray("DATA");
                              JSONObject data = accountInfo.getJSONObject(0);
                              // Only the first DATA entry is used. This local accountStatus holds
                              // CURRENCY_NM and shadows the field of the same name.
                              String accountStatus = (String) data.get("CURRENCY_NM");
                              Log.e("accountStatus :", accountStatus);
                              String availBalance = (String) data.get("AVAILABLE_BALANCE");
                              Log.e("availBalance :", availBalance);
                              String accountName = customerProfiles.get(0).getCustomerName();
                              Log.e("customerName :", accountName);
                              accountBalances.add(new AccountBalance(accountStatus, availBalance, accountName));

                         } else {
                              reason = c.getString("REASON");
                              warning = c.getString("WARNING");
                              if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {

                              } else {

                                   responseToken = c.getString("TOKEN");
                                   preferences.put("token", responseToken);
                              }
                         }


                    }
                    Log.e("List of json result ", accountBalances.toString());
                    errorType = "";

               } catch (Exception e) {
                    errorType = "Exception";

               }
               mainHandler.post(new Runnable() {
                    public void run() {

                         progressBar.setVisibility(View.INVISIBLE);
                         scrollView.setVisibility(View.VISIBLE);
                         preferences.put("buttonAction", "1");

                         if (errorType.equals("Exception")) {
                              dialogHelper.showError(FundOtherTransferTransactionActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                         } else {
                              // An empty list means no successful element was parsed. The reason
                              // code then chooses between the logout dialog and a failure dialog
                              // leading to FundTransferActivity.
                              if (accountBalances.isEmpty()) {
                                   if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                                        dialogHelper.showLogoutDialog(FundOtherTransferTransactionActivity.this, "Attention!", warning, "Logout", false, EBLSKYActivity.class);
                                   } else
                                        dialogHelper.showDialog(FundOtherTransferTransactionActivity.this, "Attention!", "Fund transfer failed.  " + warning, "Done", false, FundTransferActivity.class);
                              } else {


                                   List<DetailRow> details;
                                   details = new ArrayList<>();
                                   final Dialog dialog = new Dialog(FundOtherTransferTransactionActivity.this);
                                   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                   dialog.setContentView(R.layout.show_details_dialog);
                                   dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                   TextView payment_name= (TextView) dialog.findViewById(R.id.payment_name);

                                   payment_name.setText(paymentMode.equals("rtgs") ? "RTGS Fund Transfer" : "Other Bank Fund Transfer");
                                   // The dialog takes 97% of the screen width and 94.7% of its
                                   // height; a 1080×2340 screen gives 1047×2215 pixels after
                                   // truncation.
                                   int width = (int)(getResources().getDisplayMetrics().widthPixels*0.97);
                                   int height = (int)(getResources().getDisplayMetrics().heightPixels*0.947);
                                   dialog.getWindow().setLayout(width, height);
                                   RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.detailsRV);
                                   rv.setLayoutManager(new LinearLayoutManager(FundOtherTransferTransactionActivity.this));
                                   details.clear();

                                   // Both strings are parsed as doubles: an available balance of
                                   // "5000.00" and an amount of "1200" give 3800.0. A negative
                                   // result means the amount exceeds the balance.
                                   availableAfterTransfer = Double.valueOf(accountBalances.get(0).getAvailableBalance()) - Double.valueOf(transferAmount);
                                   details.add(new DetailRow("Account Name:", customerProfiles.get(0).getCustomerName()));
                                   // The source number is masked as in the spinner, keeping the
                                   // first seven characters and everything from index 11.
                                   details.add(new DetailRow("From Account", fromAccountNumber.substring(0, 7) + "****" + fromAccountNumber.substring(11)));
                                   details.add(new DetailRow("To Account", AppConfig.formatAccount(toAccountNumber)));
                                   details.add(new DetailRow("Available Balance", AppConfig.formatAmount(accountBalances.get(0).getAvailableBalance())));
                                   details.add(new DetailRow("Amount available after transfer", AppConfig.formatAmount(availableAfterTransfer.toString())));
                                   details.add(new DetailRow("Transfer Amount", AppConfig.formatAmount(transferAmount)));

                                   LabelValueAdapter adapter = new LabelValueAdapter(details);
                                   rv.setAdapter(adapter);

                                   Button mcancel = (Button) dialog.findViewById(R.id.cancelBtn);
                                   Button submit = (Button) dialog.findViewById(R.id.submitBtn);
                                   submit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                             // The transfer is refused only when the balance would
                                             // go negative and balanceChecker.hasSufficientBalance
                                             // also returns false for the source account.
                                             // Otherwise the connection is checked before the OTP
                                             // request starts.
                                             if (availableAfterTransfer < 0 && !balanceChecker.hasSufficientBalance(fromAccountNumber.toString())) {

                                                  dialogHelper.showError(FundOtherTransferTransactionActivity.this, "Transfer Error", "Sorry,  insufficient Balance", false);

                                             } else {

                                                  if (!networkChecker.isConnected()){
                                                       dialogHelper.showError(FundOtherTransferTransactionActivity.this, "Internet Connection Error", "Please connect to Internet", false);
                                                  } else {
                                                       // The dialog closes once the OTP thread has started;
                                                       // a connection error leaves it open so the user can
                                                       // retry.
                                                       new Thread(new FundOtherTransferTransactionActivity.OtpRequestTask()).start();
                                                       dialog.dismiss();
                                                  }


                                             }

                                        }
                                   });

                                   mcancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                             dialog.dismiss();

                                        }
                                   });

                                   dialog.show();
                                   scrollView.setVisibility(View.VISIBLE);

                              }
                         }

                    }
               });

          }

     }


     /**
      * Third step. It asks the server to generate an OTP over the chosen channel for the chosen
      * service and keeps the returned otp_id. On success it opens TransactionOTPActivity with
      * request code 2, so onActivityResult can collect the code.
      */
     private class OtpRequestTask implements Runnable {

          public void run() {
               mainHandler.post(new Runnable() {
                    public void run() {
                         scrollView.setVisibility(View.INVISIBLE);
                         progressBar.setVisibility(View.VISIBLE);
                         preferences.put("buttonAction", "0");

                    }
               });

               startTimeMillis = System.currentTimeMillis();
               try {

                    List<NameValuePair> outerParams = new ArrayList<>(20);
                    outerParams.add(new BasicNameValuePair("ebl_sky_id_out", customerProfiles.get(0).getEblSkyId()));
                    outerParams.add(new BasicNameValuePair("imei_no_out", preferences.get("identifier")));




                    List<NameValuePair> postParamsIp = new ArrayList<>(20);
                    postParamsIp.add(new BasicNameValuePair("cf_id", preferences.get("cfId")));
                    postParamsIp.add(new BasicNameValuePair("sky_id", preferences.get("sky_id")));
                    // otpType is always "beneficiary" here; only the channel and the service name
                    // vary.
                    postParamsIp.add(new BasicNameValuePair("otpType", "beneficiary"));
                    postParamsIp.add(new BasicNameValuePair("otp_channel", otpChannel));
                    postParamsIp.add(new BasicNameValuePair("ebl_sky_id", customerProfiles.get(0).getEblSkyId()));
                    postParamsIp.add(new BasicNameValuePair("token", preferences.get("token")));
                    postParamsIp.add(new BasicNameValuePair("imei_no", preferences.get("identifier")));
                    // Only "beftn" selects the BEFTN service; any other paymentMode, including "",
                    // is sent as rtgs.
                    if (paymentMode.equals("beftn")){
                         postParamsIp.add(new BasicNameValuePair("service_name", "beftn"));
                    } else {
                         postParamsIp.add(new BasicNameValuePair("service_name", "rtgs"));
                    }


                    List<NameValuePair> listParams = new ArrayList<>(20);
                    IvParameterSpec IvOut=  cryptoHelper.createIvSpec();
                    String outIv = cryptoHelper.createIvString();
                    String outData = cryptoHelper.encryptParams(outerParams, AppConfig.encryptionKey, IvOut);
                    listParams.add(new BasicNameValuePair("post_data_out", outData));
                    listParams.add(new BasicNameValuePair("iv_out", outIv));

                    IvParameterSpec IvIn = cryptoHelper.createIvSpec();
                    String inIv = cryptoHelper.createIvString();
                    String dhPublicA = preferences.get("dh_a_value");
                    String dhPublicB = preferences.get("dh_b_value");
                    sharedKey = keyExchangeHelper.computeSharedKey(AppConfig.dhPrime, dhPublicB, dhPublicA);
                    String inData = cryptoHelper.encryptParams(postParamsIp, sharedKey, IvIn);
                    listParams.add(new BasicNameValuePair("post_data_in", inData));
                    listParams.add(new BasicNameValuePair("iv_in", inIv));


                    // This endpoint is built here from AppConfig.baseUrl, while the other URLs are
                    // built in bindViews or the payment-type listener.
                    String reqAddress = AppConfig.baseUrl + "skyotp/generate";
                    URL url = new URL(reqAddress);
                    responseStream = httpClientHelper.post(getBaseContext(), url, listParams);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);


                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                         sb.append(line);
                    }
                    responseStream.close();
                    String result = sb.toString();
                    responseBody = result;
                    Log.e("et from server: ", result);

                    endTimeMillis = System.currentTimeMillis();
                    elapsedMillis = endTimeMillis - startTimeMillis;
                    Log.e("total time : ", String.valueOf(elapsedMillis));

                    JSONObject json_o = new JSONObject(responseBody);

                    String inResponse= json_o.getString("response");
                    String outIV= json_o.getString("iv");
                    IvParameterSpec ivParam= cryptoHelper.ivSpecFromString(outIV);
                    String userInfo = cryptoHelper.decryptResponse(inResponse, sharedKey, ivParam);
                    JSONObject jsonObj = new JSONObject(userInfo);
                    JSONArray jsonArr = jsonObj.getJSONArray("generate");

                    // As in the transfer task, each element overwrites transactionStatus, and the
                    // last element decides whether the OTP screen opens.
                    for (int j = 0; j < jsonArr.length(); j++) {
                         JSONObject c = jsonArr.getJSONObject(j);
                         transactionStatus = c.getString("ISSUCCESS");
                         Log.e("transactionStatus",transactionStatus);
                         if (transactionStatus.equals("Y")) {
                              responseToken = c.getString("TOKEN");
                              preferences.put("token", responseToken);
                              // otp_id links the code the user will enter to this request;
                              // FundTransferTask sends it back as otp_id.
                              otpId = c.getString("otp_id");

                         } else {
                              reason = c.getString("REASON");
                              warning = c.getString("WARNING");
                              if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {

                              } else {

                                   responseToken = c.getString("TOKEN");
                                   preferences.put("token", responseToken);
                              }

                         }

                    }
                    errorType = "";

               } catch (Exception e) {
                    errorType = "Exception";
               }

               mainHandler.post(new Runnable() {
                    public void run() {
                         progressBar.setVisibility(View.INVISIBLE);
                         preferences.put("buttonAction", "1");

                         if (errorType.equals("Exception")) {
                              dialogHelper.showError(FundOtherTransferTransactionActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                         } else {
                              if (transactionStatus.equals("Y")) {

                                   // Request code 2 must match the check in onActivityResult,
                                   // which is where the flow continues.
                                   Intent in = new Intent(getBaseContext(), TransactionOTPActivity.class).putExtra("extra_intent", true);
                                   startActivityForResult(in, 2);


                              } else {
                                   if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                                        dialogHelper.showLogoutDialog(FundOtherTransferTransactionActivity.this, "Attention!", warning, "Logout", false, EBLSKYActivity.class);
                                   } else
                                        dialogHelper.showDialog(FundOtherTransferTransactionActivity.this, "Attention!", "OTP request failed.  " + warning, "Done", false, FundTransferActivity.class);
                              }
                         }
                         scrollView.setVisibility(View.VISIBLE);

                    }
               });
          }
     }


     /**
      * Continues the flow only for request code 2 with RESULT_OK. The code from the otpResult
      * extra is stored and FundTransferTask starts. Any other result ends the flow without sending
      * a transfer.
      */
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          if (requestCode == 2) {
               if (resultCode == RESULT_OK) {
                    otpCode = data.getStringExtra("otpResult");

                    new Thread(new FundOtherTransferTransactionActivity.FundTransferTask()).start();
               }
          }

     }

     /**
      * Binds debitAccountArray to the source spinner. Each selection copies the entry's number and
      * id into the fields that later tasks send. The Select placeholder yields empty strings,
      * which validateForm rejects.
      */
     public void populateFromAccountSpinner() {

          debitAccountAdapter = new DebitAccountAdapter(getBaseContext(), R.layout.custom_spinner, this.debitAccountArray);
          fromAccountSpinner.setAdapter(debitAccountAdapter);
          fromAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
               @Override
               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    AccountItem accountItem = debitAccountAdapter.getItem(position);
                    fromAccountNumber = accountItem.getAccountNumber();
                    fromAccountId = accountItem.getAccountId();

                    Log.e("From Account ", fromAccountNumber);
               }

               @Override
               public void onNothingSelected(AdapterView<?> parent) {

               }
          });

     }

     /**
      * Draws both the closed spinner and its drop-down rows with the same layout. The placeholder
      * shows its label, and real accounts show the masked display text built in
      * AccountSummaryTask.
      */
     public class DebitAccountAdapter extends ArrayAdapter<AccountItem> {
          public DebitAccountAdapter(Context context, int textViewResourceId, AccountItem[] accounts) {
               super(context, textViewResourceId, accounts);
          }

          @Override
          public View getDropDownView(int position, View convertView, ViewGroup parent) {
               return getView(position, convertView, parent);
          }

          @Override
          public View getView(int position, View convertView, ViewGroup parent) {

               // A new row view is inflated on every call; convertView is not reused.
               View mySpinner = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
               TextView main_text = (TextView) mySpinner.findViewById(R.id.text_main_seen);
               // The label is lowercased before the comparison, so any casing of "select" marks
               // the placeholder.
               main_text.setText(debitAccountArray[position].getLabel().toLowerCase().equals("select") ? debitAccountArray[position].getLabel() : debitAccountArray[position].getDisplayText());


               return mySpinner;

          }
     }

     /**
      * Shows each beneficiary's conacteNameAcc value, which is "Select" for the placeholder built
      * in BeneficiaryFetchTask.
      */
     private class BeneficiaryAdapter extends ArrayAdapter<Beneficiary> {

          public BeneficiaryAdapter(Context context, int textViewResourceId, Beneficiary[] beneficiaries) {
               super(context, textViewResourceId, beneficiaries);
          }

          @Override
          public View getDropDownView(int position, View convertView, ViewGroup parent) {
               return getView(position, convertView, parent);
          }

          @Override
          public View getView(int position, View convertView, ViewGroup parent) {

               View mySpinner = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
               TextView main_text = (TextView) mySpinner.findViewById(R.id.text_main_seen);
               main_text.setText(beneficiaryArray[position].getConacteNameAcc());
               return mySpinner;

          }
     }

     /**
      * Returns true for empty text. Otherwise the first pattern allows either one non-word
      * character or a run of letters, digits and spaces: "Rent May" passes, while "Rent-May" fails
      * and shows the special-character toast. Text that passes is then limited to 1 to 35
      * characters, so 36 letters fail with the length toast.
      */
     @SuppressLint("NewApi")
     private boolean validateNarration(String s) {
          String pattern = "[\\W]|([a-zA-Z0-9 ]+)";
          boolean result = Pattern.compile(pattern).matcher(s).matches();
          if(s.isEmpty())
          {
               return  true;
          }
          else {
               if (!result) {
                    Toast.makeText(getBaseContext(), "Special character not allowed in narration fields", Toast.LENGTH_LONG).show();

                    result= false;
               }
               if(result){
                    pattern="[0-9a-zA-Z\\W]{1,35}";
                    result= Pattern.compile(pattern).matcher(s).matches();

                    if(!result){
                         Toast.makeText(getBaseContext(), "Maximum 35 Character allowed in narration fields", Toast.LENGTH_LONG).show();
                    }

               }

               return result;
          }


     }

     /**
      * Runs every check without stopping at the first failure, so all applicable toasts and field
      * errors appear at once. amountText must already hold the trimmed amount.
      */
     private Boolean validateForm() {

          boolean valid = true;

          if (fromAccountId.equals("")) {
               valid = false;
               Toast.makeText(getBaseContext(), "Please select from account number", Toast.LENGTH_SHORT).show();
          }


          if (toAccountId.equals("")) {
               valid = false;
               Toast.makeText(getBaseContext(), "Please select to account number", Toast.LENGTH_SHORT).show();

          }


          // A beneficiary is required only once a payment type other than the prompt is selected.
          // The prompt text must match the first item in setupPaymentTypeSpinner.
          if(!paymentTypeSpinner.getSelectedItem().toString().equals("Select payment type")){

               if (beneficiarySpinner.getSelectedItem().toString().toLowerCase().equals("select")) {
                    valid = false;
                    Toast.makeText(getBaseContext(), "Please select to account number", Toast.LENGTH_SHORT).show();

               }
          }

          if (paymentMode.equals("rtgs")){
               // The length test keeps an empty amount away from Double.parseDouble, which throws
               // on "" and on "." alike; the general check further down reports those cases.
               if(amountText.length()>0) {
                    if (amountText.equals(".") || (Double.parseDouble(amountText) < 1)) {

                         valid = false;
                         amountField.setError(new StringBuilder().append("Amount must ").append(minAmount).append(" to ").append(maxAmount).toString());
                    } else {


                         Double enterAmount = Double.parseDouble(amountText);
                         Double minimumAmount = 1000D;
                         Double maximumAmount = 1000D;
                         // The server limits replace the 1000 defaults only when both strings are
                         // non-empty. The range is half-open: with a minimum of "100000" and a
                         // maximum of "5000000", 100000 passes while 5000000 is rejected.
                         if(!maxAmount.equals("") && !minAmount.equals("")){
                              minimumAmount = Double.parseDouble(minAmount);
                              maximumAmount = Double.parseDouble(maxAmount);
                         }

                         if ((enterAmount < minimumAmount) || (enterAmount >= maximumAmount)) {

                              valid = false;
                              amountField.setError(new StringBuilder().append("Amount must ").append(minimumAmount).append(" to ").append(maximumAmount).toString());
                         }
                    }
               }
          }


          // BEFTN has a fixed floor of 100 and no upper bound here: 99.99 fails and 100 passes.
          if (paymentMode.equals("beftn")){
               if(amountText.length()>0) {
                    if (amountText.equals(".") || (Double.parseDouble(amountText) < 100)) {

                         valid = false;
                         amountField.setError(new StringBuilder().append("Amount must be ").append("100").append(" or Above").toString());
                    }

               }
          }

          // Applies in both modes: empty, "." or below 1 is invalid. The || order parses only
          // after the empty and "." cases have been ruled out.
          if (amountText.length() < 1 || amountText.equals(".") || (Double.parseDouble(amountText) < 1)) {

               valid = false;
               amountField.setError("Please Enter Valid Amount");
          }

          // getSelectedItem returns null when the spinner has no adapter or no items, as happens
          // when the account summary did not load.
          if (fromAccountSpinner.getSelectedItem() == null) {
               Toast.makeText(getBaseContext(), "You must have From account", Toast.LENGTH_LONG).show();
               valid = false;
          }

          if (destinationAccountField.getText().toString().length() < 1) {
               Toast.makeText(getBaseContext(), "You must have Destination account", Toast.LENGTH_LONG).show();
               valid = false;
          }


          if (narrationField.getText().toString().length() < 1) {
               Toast.makeText(getBaseContext(), "Narration field can't blank", Toast.LENGTH_LONG).show();
               valid = false;
          }


          return valid;
     }

     private void setupPaymentTypeSpinner(){
          // Positions 0, 1 and 2 are what setPaymentTypeListener switches on, so this order must
          // stay in step with it.
          String[] items = new String[]{"Select payment type", "BEFTN", "RTGS"};
          ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, R.id.text_main_seen, items);
          paymentTypeSpinner.setAdapter(adapter);
     }

     /**
      * Choosing BEFTN or RTGS sets paymentMode, transactionType and transferUrl. It then starts
      * BeneficiaryFetchTask, which filters beneficiaries by the new mode. RTGS also shows the city
      * fields.
      */
     public void setPaymentTypeListener(){
          paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The prompt position only hides the city fields; paymentMode and transferUrl
                    // keep whatever the previous choice set.
                    if(position == 0){
                         cityField.setVisibility(View.GONE);
                         cityLabel.setVisibility(View.GONE);
                    }
                    if(position == 1){
                         transactionType = "08";
                         paymentMode = "beftn";
                         transferUrl = AppConfig.baseUrl + "fund_transfer/beftn";
                         new Thread(new FundOtherTransferTransactionActivity.
                                 BeneficiaryFetchTask()).start();
                         disNameLabel.setVisibility(View.VISIBLE);
                         districtField.setVisibility(View.VISIBLE);
                         cityField.setVisibility(View.GONE);
                         cityLabel.setVisibility(View.GONE);
                    }

                    else if(position == 2){
                         transactionType = "08";
                         paymentMode = "rtgs";
                         transferUrl = AppConfig.baseUrl + "fund_transfer/rtgs_fund_transfer";
                         new Thread(new FundOtherTransferTransactionActivity.
                                 BeneficiaryFetchTask()).start();
                         cityField.setVisibility(View.VISIBLE);
                         cityLabel.setVisibility(View.VISIBLE);
                         disNameLabel.setVisibility(View.VISIBLE);
                         districtField.setVisibility(View.VISIBLE);
                    }
               }
               public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing, just another required interface callback
               }

          });
     }

     /**
      * Copies the chosen beneficiary into the read-only fields and into the fields used by the
      * transfer and the success screen. The city is filled only in RTGS mode.
      */
     public void setBeneficiarySelectionListener() {

          beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Beneficiary beneficiary = beneficiaryAdapter.getItem(position);
                    destinationAccountField.setText(beneficiary.getAccountNumber());
                    routingNoField.setText(beneficiary.getRcvrRtNo());
                    bankNameField.setText(beneficiary.getRcvrBankName());
                    branchNameField.setText(beneficiary.getRcvrBranchName());
                    districtField.setText(beneficiary.getRcvrDistName());
                    receiverNameField.setText(beneficiary.getRcvrName());
                    toAccountId = beneficiary.getAccountRegisterId();

                    if (paymentMode.equals("rtgs")){
                         cityField.setText(beneficiary.getRcvrCity());
                    }
                    beneficiaryName = beneficiary.getRcvrName();
                    destinationBank = beneficiary.getRcvrBankName();
                    routingNumber = beneficiary.getRcvrRtNo();

                    Log.e("bank: ", beneficiary.getRcvrBankName());
                    Log.e("branch: ", beneficiary.getRcvrBranchName());
                    Log.e("dist: ", beneficiary.getRcvrDistName());
                    Log.e("name: ", beneficiary.getRcvrName());

               }

               public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing, just another required interface callback
               }

          });


     }

     /**
      * Started on each payment-type choice. It fetches the registered beneficiaries for
      * transactionType, keeps those valid for paymentMode, and records the RTGS amount limits. On
      * the UI thread it then fills the beneficiary spinner or explains why it is empty.
      */
     private class BeneficiaryFetchTask implements Runnable {

          public void run() {
               mainHandler.post(new Runnable() {
                    public void run() {
                         scrollView.setVisibility(View.INVISIBLE);
                         progressBar.setVisibility(View.VISIBLE);
                         preferences.put("buttonAction", "0");

                    }
               });
               try {

                    List<NameValuePair> outerParams = new ArrayList<>(20);
                    outerParams.add(new BasicNameValuePair("ebl_sky_id_out", customerProfiles.get(0).getEblSkyId()));
                    outerParams.add(new BasicNameValuePair("imei_no_out", preferences.get("identifier")));




                    List<NameValuePair> postParamsIp = new ArrayList<>(20);
                    postParamsIp.add(new BasicNameValuePair("sky_id", customerProfiles.get(0).getSkyId()));
                    postParamsIp.add(new BasicNameValuePair("trn_type", transactionType));
                    postParamsIp.add(new BasicNameValuePair("token", preferences.get("token")));
                    postParamsIp.add(new BasicNameValuePair("ebl_sky_id", customerProfiles.get(0).getEblSkyId()));
                    postParamsIp.add(new BasicNameValuePair("imei_no", preferences.get("identifier")));


                    List<NameValuePair> listParams = new ArrayList<>(20);
                    IvParameterSpec IvOut=  cryptoHelper.createIvSpec();
                    String outIv = cryptoHelper.createIvString();
                    String outData = cryptoHelper.encryptParams(outerParams, AppConfig.encryptionKey, IvOut);
                    listParams.add(new BasicNameValuePair("post_data_out", outData));
                    listParams.add(new BasicNameValuePair("iv_out", outIv));

                    IvParameterSpec IvIn = cryptoHelper.createIvSpec();
                    String inIv = cryptoHelper.createIvString();
                    String dhPublicA = preferences.get("dh_a_value");
                    String dhPublicB = preferences.get("dh_b_value");
                    sharedKey = keyExchangeHelper.computeSharedKey(AppConfig.dhPrime, dhPublicB, dhPublicA);
                    String inData = cryptoHelper.encryptParams(postParamsIp, sharedKey, IvIn);
                    listParams.add(new BasicNameValuePair("post_data_in", inData));
                    listParams.add(new BasicNameValuePair("iv_in", inIv));


                    URL url = new URL(beneficiaryUrl);
                    responseStream = httpClientHelper.post(getBaseContext(), url, listParams);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);

                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                         sb.append(line);
                    }
                    responseStream.close();
                    String result = sb.toString();
                    responseBody = result;
                    Log.e("successfully server: ", result);

                    JSONObject json_o = new JSONObject(responseBody);

                    String inResponse= json_o.getString("response");
                    String outIV= json_o.getString("iv");
                    IvParameterSpec ivParam= cryptoHelper.ivSpecFromString(outIV);
                    String userInfo = cryptoHelper.decryptResponse(inResponse, sharedKey, ivParam);

                    // Both lists are cleared before parsing, so a new payment-type choice replaces
                    // the previous entries instead of adding to them.
                    beneficiaries.clear();
                    beneficiaryOptions.clear();
                    lastResponse = new JSONObject(userInfo);
                    JSONArray jsonArr = lastResponse.getJSONArray("get_beneficiary_account");
                    for (int j = 0; j < jsonArr.length(); j++) {
                         JSONObject c = jsonArr.getJSONObject(j);
                         accountStatus = c.getString("ISSUCCESS");
                         if (accountStatus.equals("Y")) {
                              responseToken = c.getString("TOKEN");
                              preferences.put("token", responseToken);
                              JSONArray beneficiaryAccounts = c.optJSONArray("DATA");
                              for (int k = 0; k < beneficiaryAccounts.length(); k++) {
                                   JSONObject bfObj = beneficiaryAccounts.getJSONObject(k);
                                   Log.e("Number " + k +"JSONArray", bfObj.toString());
                                   String accountNo = bfObj.getString("accountNumber");
                                   String accId = bfObj.getString("accountRegisterId");
                                   String name = bfObj.getString("name");
                                   String cn = bfObj.getString("conacteNameAcc");
                                   String rn = bfObj.getString("rcvrName");
                                   String rr = bfObj.getString("rcvrRtNo");
                                   String rb = bfObj.getString("rcvrBranName");
                                   String rd = bfObj.getString("rcvrDistName");
                                   String rank = bfObj.getString("rcvrBankName");
                                   String trn = bfObj.getString("trnType");
                                   String rrId = bfObj.getString("rrId");
                                   String rcvrAddress = bfObj.getString("rcvrAddress");
                                   String rcvrCity = bfObj.getString("rcvrCity");
                                   // RTGS needs routing id, address and city to be present
                                   if(paymentMode.equals("rtgs")){
                                        // org.json's getString turns a JSON null into the text
                                        // "null", which is why these fields are compared with that
                                        // literal.
                                        if (!rrId.equals("null") && !rcvrAddress.equals("null") && !rcvrCity.equals("null")){
                                             beneficiaries.add(new Beneficiary(accountNo, name, cn, rn, rr, rb, rd, rank, trn, accId, rcvrCity));
                                        }

                                   }
                                   else if(paymentMode.equals("beftn")){
                                        // BEFTN keeps every entry; when paymentMode is neither
                                        // mode, nothing is kept.
                                        beneficiaries.add(new Beneficiary(accountNo, name, cn, rn, rr, rb, rd, rank, trn, accId, rcvrCity));

                                   }


                              }

                              // The RTGS limits are read in both modes. A missing SETTINGS or rtgs
                              // object throws JSONException, which is reported through the JSON
                              // error dialog.
                              JSONObject mainObject = c.getJSONObject("SETTINGS");
                              JSONObject rtgs = mainObject.getJSONObject("rtgs");
                              minAmount = rtgs.getString("minimum_amount");
                              maxAmount = rtgs.getString("maximum_amount");

                         } else {

                              reason = c.getString("REASON");
                              warning = c.getString("WARNING");
                              if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                              } else {
                                   responseToken = c.getString("TOKEN");
                                   preferences.put("token", responseToken);
                              }
                         }


                    }
                    errorType = "";
               } catch (JSONException e) {

                    // JSONException is caught before Exception so that malformed or incomplete
                    // replies get their own message.
                    errorType = "JSONException";
               } catch (Exception e) {
                    errorType = "Exception";
               }
               // The callback restores the form first, then reports a JSON error, another error,
               // or an empty list, and otherwise fills the spinner.
               mainHandler.post(new Runnable() {
                    public void run() {
                         preferences.put("buttonAction", "1");
                         scrollView.setVisibility(View.VISIBLE);
                         progressBar.setVisibility(View.GONE);
                         if (errorType.equals("JSONException")) {
                              dialogHelper.showError(FundOtherTransferTransactionActivity.this, getString(R.string.errorHeaderjson), getString(R.string.errorMessagejson), false);
                         } else if (errorType.equals("Exception")) {
                              dialogHelper.showError(FundOtherTransferTransactionActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                         } else {
                              if (beneficiaries.isEmpty()) {
                                   // With no recorded reason, the empty list means no beneficiary
                                   // qualified, and the dialog's button leads to
                                   // FundBeneficiaryAddActivity.
                                   if (reason == null && beneficiaries.size() < 1) {

                                        dialogHelper.showDialog(FundOtherTransferTransactionActivity.this, "Attention!", "No beneficiary account found", "Done", false, FundBeneficiaryAddActivity.class);
                                   } else if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                                        dialogHelper.showLogoutDialog(FundOtherTransferTransactionActivity.this, "Attention!", warning, "Logout", false, EBLSKYActivity.class);
                                   } else {
                                             dialogHelper.showDialog(FundOtherTransferTransactionActivity.this, "Attention!", warning, "Done", false, FundOtherTransferTransactionActivity.class);

                                   }


                              } else {

                                   // The placeholder at index 0 is what the spinner shows first.
                                   // Choosing it fills the detail fields with empty strings and
                                   // sets toAccountId to "".
                                   beneficiaryOptions.add(new Beneficiary("", "Select", "Select", "", "", "", "", "", "", "", ""));

                                   for (int i = 0; i < beneficiaries.size(); i++) {
                                        // Each entry is copied field by field into a new
                                        // Beneficiary, in the constructor's argument order.
                                        beneficiaryOptions.add(new Beneficiary(beneficiaries.get(i).getAccountNumber(),
                                                beneficiaries.get(i).getName(), beneficiaries.get(i).getConacteNameAcc(), beneficiaries.get(i).getRcvrName(), beneficiaries.get(i).getRcvrRtNo(),
                                                beneficiaries.get(i).getRcvrBranchName(), beneficiaries.get(i).getRcvrDistName(), beneficiaries.get(i).getRcvrBankName(),
                                                beneficiaries.get(i).getTrnType(), beneficiaries.get(i).getAccountRegisterId(), beneficiaries.get(i).getRcvrCity()));
                                   }

                                   beneficiaryArray = beneficiaryOptions.toArray(new Beneficiary[beneficiaryOptions.size()]);
                                   beneficiaryAdapter = new BeneficiaryAdapter(getBaseContext(), R.layout.custom_spinner, beneficiaryArray);
                                   beneficiarySpinner.setAdapter(beneficiaryAdapter);

                              }

                         }

                    }
               });
          }
     }

     private void clearFieldErrors() {
          fieldHelper.addRequiredWatcher(receiverNameField);
          fieldHelper.addRequiredWatcher(destinationAccountField);
          fieldHelper.addRequiredWatcher(amountField);

     }

     /**
      * Creates the helpers and endpoint URLs, binds the views and loads the session lists. It must
      * run after setContentView and before any listener or task, because all of them use these
      * fields.
      */
     public void bindViews(){
          smsCheckBox= findViewById(R.id.sms);
          emailCheckBox= findViewById(R.id.email);
          httpClientHelper = new HttpClient();
          cryptoHelper = new CryptoHelper();
          preferences = new PreferenceStore(FundOtherTransferTransactionActivity.this);
          currentToken = preferences.get("token");
          // Starting at "1" lets the user leave before the first request begins.
          preferences.put("buttonAction", "1");
          alertPresenter = new Notifier(FundOtherTransferTransactionActivity.this);
          keyExchangeHelper = new KeyExchange();

          beneficiaries.clear();
          beneficiaryUrl = AppConfig.baseUrl + "beneficiary/get_beneficiary_account";
          accountSummaryUrl = AppConfig.baseUrl + "info_pull/get_account_summary";
          accountInfoUrl = AppConfig.baseUrl + "info_pull/get_account_info";
          networkChecker = new NetworkChecker(FundOtherTransferTransactionActivity.this);
          scrollView = (ScrollView)findViewById(R.id.scrollView1);
          receiverNameField  = (EditText)findViewById(R.id.receiver_name);
          receiverNameField.setError(null);
          destinationAccountField = (EditText)findViewById(R.id.destination_account);
          destinationAccountField.setError(null);
          bankNameField = (EditText)findViewById(R.id.bank_name);
          branchNameField = (EditText)findViewById(R.id.branch_name);
          routingNoField = (EditText)findViewById(R.id.routing_no);
          amountField = (EditText)findViewById(R.id.edit_amount);
          // Precision 7 and scale 2 set the limits that DecimalInputFilter enforces on each
          // keystroke in the amount field.
          DecimalInputFilter decimalInputFilter = new DecimalInputFilter(7, 2);

          amountField.setFilters(new InputFilter[]{decimalInputFilter});

          narrationField = (EditText)findViewById(R.id.narration);
          fromAccountSpinner = (Spinner)findViewById(R.id.source_account1);
          districtField = (EditText)findViewById(R.id.district_name);
          disNameLabel = (TextView)findViewById(R.id.disName);


          submitButton = (Button)findViewById(R.id.btnSubmit1);

          beneficiarySpinner = (Spinner)findViewById(R.id.beneficiaryDropdown);
          paymentTypeSpinner = (Spinner)findViewById(R.id.payment_type_spinner);

          cityField = (EditText)findViewById(R.id.city_name_et);
          cityLabel = (TextView)findViewById(R.id.city_name_tv);
          // Clearing the key listener stops keyboard edits, so these fields change only through
          // the beneficiary selection listener.
          routingNoField.setKeyListener(null);
          cityField.setKeyListener(null);
          bankNameField.setKeyListener(null);
          branchNameField.setKeyListener(null);
          districtField.setKeyListener(null);
          destinationAccountField.setKeyListener(null);
          receiverNameField.setKeyListener(null);

          progressBar = findViewById(R.id.progressBar);
          sessionStore = AppState.getInstance();

          // The session lists replace the empty defaults only when non-empty. With no profile,
          // every task's customerProfiles.get(0) throws and ends with the generic error dialog.
          if (!sessionStore.getAccountList().isEmpty()) {
               customerProfiles = sessionStore.getAccountList();
          }

          if (!sessionStore.getItemList().isEmpty()) {
               customerAccounts = sessionStore.getItemList();
          }


     }

     /**
      * Submit flow: resolve the OTP channel, require a connection and a channel, capture the
      * trimmed amount, validate the form and then the narration. Only then are the amount and
      * destination stored and AccountInfoTask started.
      */
     public void setSubmitListener(){
          submitButton.setOnClickListener(new View.OnClickListener() {
               public void onClick(View paramView) {

                    resolveOtpChannel();
                    if (!networkChecker.isConnected()){
                         dialogHelper.showError(FundOtherTransferTransactionActivity.this, "Internet Connection Error", "Please connect to Internet", false);

                    }
                    else {

                         if(otpRequested){
                              amountText = amountField.getText().toString().trim();

                              if(validateForm()){
                                   if(validateNarration(narrationField.getText().toString().trim())) {
                                        // transferAmount and toAccountNumber are fixed here, so
                                        // the confirmation, the transfer and the success screen
                                        // all use these values.
                                        transferAmount= amountText;
                                        toAccountNumber = destinationAccountField.getText().toString();
                                        new Thread(new FundOtherTransferTransactionActivity.AccountInfoTask()).start();
                                   }
                              }
                              else {
                                   Toast.makeText(getBaseContext(), "Mandatory fields are required", Toast.LENGTH_SHORT).show();
                              }
                         }


                    }

               }
          });
     }

     public void setBackClickListener(){
          ImageView backButton=  findViewById(R.id.back);
          backButton.setOnClickListener(new View.OnClickListener() {
               @Override public void onClick(View v) {
                    // The back arrow leaves only when no request is running or the device is
                    // offline; otherwise it does nothing, whereas onBackPressed shows a toast.
                    if (preferences.get("buttonAction").equals("1") || !networkChecker.isConnected()) {

                         finish();
                    }

               }
          });
     }

     // Rejects the edit when the current text does not fit the amount format
     public class DecimalInputFilter implements InputFilter
     {
          Pattern pattern;

          public DecimalInputFilter(int precision, int scale) {
               // With precision 7 and scale 2 the pattern allows up to six digits with an optional
               // point and at most one decimal, or an empty text, or a lone point.
               pattern = Pattern.compile("[0-9]{0," + (precision - 1) + "}+((\\.[0-9]{0," + (scale - 1) + "})?)||(\\.)?");
          }

          @Override
          public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
               // The test is made on dest, the text before this edit, so one more character is
               // still accepted. From "123456", typing 7 gives "1234567", and further typing is
               // then blocked; likewise "12.3" can become "12.34" but no more. Returning ""
               // replaces the new input with nothing, so deletions, whose input is already empty,
               // still go through.
               Matcher matcher = pattern.matcher(dest);
               if (!matcher.matches())
                    return "";
               return null;
          }
     }

     @Override
     public void onBackPressed() {
          // Same gate as the back arrow; while a request runs the user gets a toast instead of
          // leaving.
          if (preferences.get("buttonAction").equals("1") || !networkChecker.isConnected()) {
               finish();
          } else {
               Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
          }
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // requestWindowFeature must come before setContentView, and the views must exist before
          // bindViews. The listeners are attached next, and AccountSummaryTask starts last so it
          // finds every field set.
          requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
          setContentView(R.layout.transaction_transfer_other);
          AppInitializer.initialize(this);
          bindViews();
          clearFieldErrors();
          setSubmitListener();
          setBeneficiarySelectionListener();
          setBackClickListener();
          setupPaymentTypeSpinner();
          setPaymentTypeListener();
          new Thread(new AccountSummaryTask()).start();

     }


     @Override
     protected void onResume() {
          super.onResume();
          dialogHelper.refreshSession(this.getApplication());
     }

     @Override
     public void onUserInteraction() {
          super.onUserInteraction();
          // onUserInteraction runs for each key, touch or trackball event sent to this activity,
          // so refreshSession is called on every one of them as well as on resume.
          dialogHelper.refreshSession(this.getApplication());
     }
}
