/*
 * Implements the account home screen of a banking app. It shows the signed-in user's name, a
 * profile picture and a menu list whose entries depend on whether the shared AppState session
 * holds any accounts. Menu taps are routed by list position to other screens, except Sync Account
 * and the logout button, which run SyncAccountTask or LogoutTask on a background thread. Both
 * tasks build a two-layer encrypted form post, decrypt the JSON reply, record the outcome in
 * fields such as errorType, and then post a runnable to mainHandler that shows dialogs and
 * navigates. The buttonAction preference is "0" while a sync runs and "1" afterwards, and
 * onBackPressed reads it.
 */
package com.zenneto.plannet;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.ui.adapter.MenuAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.banking.ChangePassword;
import com.zenneto.plannet.banking.ChangeSecurityQuestionActivity;
import com.zenneto.plannet.banking.billspay.utility.topup.TopUpActivity;
import com.zenneto.plannet.banking.fundtransfer.FundTransferActivity;
import com.zenneto.plannet.banking.qrPayment.QRPaymentActivity;
import com.zenneto.plannet.banking.servicerequest.ServiceRequestBankingActivity;
import com.zenneto.plannet.fingerPrint.BiometricKeyTagStore;
import com.zenneto.plannet.fingerPrint.FingerPrintRegistrationActivity;
import com.zenneto.plannet.fingerPrint.FingerprintSupport;
import com.zenneto.plannet.offline.contactcenter.ComplaintCellActivity;
import com.zenneto.plannet.offline.contactcenter.ContactEBLActivity;
import com.zenneto.plannet.offline.googlemap.LocateMapEBL;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;
import com.zenneto.plannet.offline.homeandothers.HelpFAQActivity;
import com.zenneto.plannet.offline.products.ProductsCategoryActivity;
import com.google.android.material.snackbar.Snackbar;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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

import session.AccountInfo;
import session.AccountItem;
import session.PreferenceStore;

/**
 * Keeps its collaborators and all request results in instance fields, so the worker threads and
 * the main-thread runnables they post communicate only through this shared state.
 */
public class MyNrbc extends FragmentActivity
{

    NetworkChecker networkChecker;
    CryptoHelper cryptoHelper;
    PreferenceStore preferenceStore ;
    private AppState sessionManager;
    HttpClient httpClient;
    TextView profileNameView;
    /**
     * Outcome of the last SyncAccountTask or LogoutTask: an empty string on success, or a label
     * naming the caught exception kind. It is written on the worker thread and read by the
     * runnable that thread posts afterwards.
     */
    String errorType;

    KeyExchange keyExchange ;
    /**
     * Recomputed at the start of each request from the stored key-exchange values; the same value
     * encrypts the inner payload and decrypts the reply.
     */
    String sharedKey ;
    String syncUrl ;
    /**
     * Request code that onActivityResult must see before it accepts a picked image.
     */
    private int imagePickRequestCode = 1;
    private ProgressDialog progressDialog;


    InputStream logoutStream ;
    String logoutResponse ;

    String logoutUrl ;
    /**
     * Logout results are filled in by LogoutTask and read only by its main-thread runnable.
     */
    String logoutReason ;
    String logoutSuccess ;
    String logoutWarning ;
    String userName ;
    /**
     * Sync results are filled in by SyncAccountTask; syncWarning becomes the message of the sync
     * error dialog.
     */
    private String syncWarning ;
    private String syncReason ;
    private String syncToken ;
    private String syncSuccess ;
    ProgressBar syncProgressBar ;

    ImageView profileImage ;
    /**
     * Replaced in onCreate by the session's account list. Both tasks take the user id from its
     * first entry, so they assume at least one account is present.
     */
    ArrayList<AccountInfo> userList = new ArrayList<>();
    /**
     * Display labels only. Their order must match the case numbers in handleMainMenuClick and
     * handleGuestMenuClick, because clicks are dispatched by list position.
     */
    ArrayList<String> menuItems ;
    ArrayList<String> guestMenuItems ;
    private RecyclerView menuRecyclerView;

    /**
     * Created when the activity object is constructed, which happens on the main thread, so
     * runnables posted here from the worker tasks run where views and dialogs may be touched.
     */
    private Handler mainHandler = new Handler();
    DialogHelper dialogHelper;

    /**
     * dialogHelper is created before onCreate, so onResume and onUserInteraction can rely on it.
     */
    public MyNrbc(){
        dialogHelper = new DialogHelper();

    }


    /**
     * Dismisses only when the dialog is visible, so calling this after a run in which the dialog
     * was never shown does nothing.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Started on a plain Thread from menu position 0. The network call runs off the UI thread, and
     * every view change is handed back through mainHandler.
     */
    private class SyncAccountTask implements  Runnable{
        @Override
        public void run() {

            // Shows the inline spinner and sets buttonAction to "0", so onBackPressed asks the
            // user to wait until the final runnable sets it back to "1".
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    syncProgressBar.setVisibility(View.VISIBLE);

                    preferenceStore.putValue("buttonAction","0");

                }
            });

            try {
                // Outer layer: only the user id and the device identifier, later encrypted with
                // the fixed AppConfig.outerKey.
                List<NameValuePair> dataOut = new ArrayList<NameValuePair>(20);
                dataOut.add(new BasicNameValuePair("ebl_sky_id_out",userList.get(0).getEblSkyId()));
                dataOut.add(new BasicNameValuePair("imei_no_out",preferenceStore.getValue("identifier")));

                // Inner layer: the full session identifiers and the current token, later encrypted
                // with the computed shared key.
                List<NameValuePair> dataIn = new ArrayList<NameValuePair>(20);
                dataIn.add(new BasicNameValuePair("ebl_sky_id", userList.get(0).getEblSkyId()));
                dataIn.add(new BasicNameValuePair("client_id",preferenceStore.getValue("clientId")));
                dataIn.add(new BasicNameValuePair("sky_id",preferenceStore.getValue("sky_id")));
                dataIn.add(new BasicNameValuePair("cf_id",preferenceStore.getValue("cfId")));
                dataIn.add(new BasicNameValuePair("token",preferenceStore.getValue("token")));
                dataIn.add(new BasicNameValuePair("imei_no",preferenceStore.getValue("identifier")));
                dataIn.add(new BasicNameValuePair("os_code","01"));
                dataIn.add(new BasicNameValuePair("identifier",preferenceStore.getValue("identifier")));

                List<NameValuePair> postData = new ArrayList<NameValuePair>(20);

                // A fresh IV is generated for each layer. Its encoded form is read straight after
                // generation and posted beside the matching ciphertext as iv_out or iv_in.
                IvParameterSpec ivParameterSpecOUT = cryptoHelper.generateIv();
                String ivOUT = cryptoHelper.getEncodedIv();

                String encrypt_out = cryptoHelper.encrypt(dataOut, AppConfig.outerKey, ivParameterSpecOUT);
                postData.add(new BasicNameValuePair("post_data_out", encrypt_out));
                postData.add(new BasicNameValuePair("iv_out", ivOUT));

                IvParameterSpec ivParameterSpecIN = cryptoHelper.generateIv();
                String ivIN = cryptoHelper.getEncodedIv();

                String dh_A_Value = preferenceStore.getValue("dh_a_value");
                String dh_B_Value = preferenceStore.getValue("dh_b_value");
                // Combines the stored dh_b_value and dh_a_value with AppConfig.dhParameter. A
                // failure here or during encryption lands in the generic Exception branch.
                sharedKey = keyExchange.computeSharedKey(AppConfig.dhParameter, dh_B_Value, dh_A_Value);

                String encrypt_in = cryptoHelper.encrypt(dataIn, sharedKey, ivParameterSpecIN);
                postData.add(new BasicNameValuePair("post_data_in", encrypt_in));
                postData.add(new BasicNameValuePair("iv_in", ivIN));
                URL url = new URL(syncUrl);
                // The posted body carries four fields: post_data_out, iv_out, post_data_in and
                // iv_in.
                InputStream response = httpClient.postRequest(getBaseContext(),url,postData);

                String data_from_server = "";
                // Reads the reply line by line as ISO-8859-1 and joins the lines without
                // separators, so line breaks are dropped before JSON parsing.
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(response, "iso-8859-1"), 8);
                StringBuilder responseStrBuilder = new StringBuilder();

                String inputStr;
                while ((inputStr = streamReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);

                response.close();
                data_from_server = responseStrBuilder.toString();

                Log.e("get from server: ",data_from_server);

                // The expected envelope is an object with a response ciphertext and an iv; the
                // reply is decrypted with the same shared key used for the request.
                JSONObject jsonObject = new JSONObject(data_from_server);
                String responseData = jsonObject.getString("response");
                String ivFromResponse = jsonObject.getString("iv");
                IvParameterSpec ivParameterSpecResp = cryptoHelper.decodeIv(ivFromResponse);
                String decryptedResponse = cryptoHelper.decrypt(responseData, sharedKey, ivParameterSpecResp);
                JSONObject decryptedjson = new JSONObject(decryptedResponse);
                // Each element of sync_account overwrites syncSuccess, so when there are several
                // elements the last one decides which dialog appears.
                JSONArray finalResult = decryptedjson.getJSONArray("sync_account");
                for (int dbindex = 0; dbindex < finalResult.length(); dbindex++) {
                    JSONObject jObject = finalResult.getJSONObject(dbindex);
                    syncSuccess = jObject.getString("ISSUCCESS");
                    // On "Y" the session is cleared and rebuilt from the reply. The new token and
                    // ids are written to preferences so that later requests send them.
                    if (syncSuccess.equals("Y")) {
                        sessionManager.resetAll();
                        sessionManager.clearAll();
                        syncToken = jObject.getString("TOKEN");
                        preferenceStore.putValue("token",syncToken);

                        // Several fields are read with a cast on get rather than getString, so a
                        // non-string value raises ClassCastException, which is reported through
                        // the generic Exception branch.
                        JSONObject generalInfo = (JSONObject) jObject.get("generalInfo");
                        String skyID = (String) generalInfo.get("skyId");
                        preferenceStore.putValue("sky_id",skyID);
                        String eblSky = (String) generalInfo.get("eblSkyId");
                        String cfID = generalInfo.getString("cfId");
                        preferenceStore.putValue("cfId",cfID);
                        String clientID = generalInfo.getString("clientId");
                        preferenceStore.putValue("clientId",clientID);
                        String prepaidID = generalInfo.getString("prepaidId");
                        preferenceStore.putValue("prepaidId",prepaidID);
                        String debitID = generalInfo.getString("debitId");
                        preferenceStore.putValue("debitId",debitID);
                        String userName = (String) generalInfo.get("userName");
                        String userEmail = (String) generalInfo.get("userEmail");
                        String userMob1 = (String) generalInfo.get("userMobNo1");
                        String userMob2 = (String) generalInfo.get("userMobNo2");
                        String passwordchange = (String) generalInfo.get("passwordChangeTms");
                        String reset = (String) generalInfo.get("isReset");
                        String billingAddress = generalInfo.getString("billingAddress");

                        sessionManager.resetAll();
                        // After this point the session holds exactly one AccountInfo built from
                        // generalInfo, followed by one AccountItem for each accountInfo entry.
                        sessionManager.addAccount(new AccountInfo(skyID, eblSky, cfID, userName, userEmail, userMob1, userMob2, passwordchange, reset, clientID, billingAddress));

                        JSONArray data = jObject.optJSONArray("accountInfo");
                        if (data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                // Every account field is read with getString, so a missing key
                                // throws JSONException and the whole sync is reported through the
                                // generic error dialog.
                                JSONObject e = data.getJSONObject(i);
                                String accno = e.getString("accNo");
                                String accType = e.getString("accTypeCode");
                                String accName = e.getString("accName");
                                String branchCode = e.getString("branchCode");
                                String branchName = e.getString("branchName");
                                String accCurrency = e.getString("accCurrency");
                                String accID = e.getString("accId");
                                String BranchBalanceCredit = e.getString("credit");
                                String BranchBalanceDebit = e.getString("debit");
                                String accountType = e.getString("type");
                                sessionManager.addItem(new AccountItem(skyID, accno, accType, accName, accCurrency, branchCode, branchName, accID, BranchBalanceCredit, BranchBalanceDebit, accountType));

                            }
                        }

                    } else if (syncSuccess.equals("N")) {

                        // On "N" only REASON and WARNING are kept, and the session is left
                        // untouched.
                        syncReason = jObject.getString("REASON");
                        syncWarning = jObject.getString("WARNING");

                    }
                }
                // Reached only when the whole exchange succeeded. Clearing errorType lets the UI
                // runnable fall through to the result check.
                errorType="";

            }  catch (ClientProtocolException e) {
                errorType ="ClientProtocolException";
            } catch (IOException e) {
                errorType ="IOException";
            } catch (Exception e) {
                errorType="Exception";
            }
            // Posted whatever the outcome, so the progress dialog and spinner are always dismissed
            // and buttonAction returns to "1".
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    syncProgressBar.setVisibility(View.INVISIBLE);

                    preferenceStore.putValue("buttonAction","1");

                    if(errorType.equals("ClientProtocolException")){
                        dialogHelper.showAlert(MyNrbc.this,getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), Boolean.FALSE);
                    }else if(errorType.equals("Exception")){
                        dialogHelper.showAlert(MyNrbc.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                    }else if(errorType.equals("IOException")){
                        dialogHelper.showAlert(MyNrbc.this,getString(R.string.errorHeaderio), getString(R.string.errorMessageio), Boolean.FALSE);
                    }else {
                        // With no error, syncSuccess holds the ISSUCCESS value of the last
                        // element; any value other than "Y" shows syncWarning in an error alert.
                        if(syncSuccess.equals("Y")){

                            final SweetAlertDialog alert = new SweetAlertDialog(MyNrbc.this, SweetAlertDialog.SUCCESS_TYPE);
                            alert.setTitleText(getString(R.string.successHeader));
                            alert.setContentText("Your account synced successfully");
                            alert.setConfirmText("Done");
                            alert.setCancelable(false);
                            alert.setCanceledOnTouchOutside(false);
                            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    alert.dismissWithAnimation();
                                    alert.dismiss();
                                    // Confirming the success dialog starts a server logout, so a
                                    // completed sync is always followed by LogoutTask using the
                                    // sky_id just saved.
                                    new Thread(new LogoutTask()).start();

                                }
                            });

                            alert.show();
                        }else{
                            dialogHelper.showAlert(MyNrbc.this,"Sync Error",syncWarning, Boolean.FALSE);
                        }

                    }
                    // Written again after the dialogs, so the back button is released whichever
                    // branch ran.
                    preferenceStore.putValue("buttonAction","1");
                }
            });
        }

    }

    /**
     * Started from the logout button or after a successful sync. It sends the same two-layer
     * request as SyncAccountTask, but with a smaller inner payload.
     */
    private class LogoutTask implements Runnable{
        @Override
        public void run() {

            try {
                List<NameValuePair> dataOut = new ArrayList<NameValuePair>(20);
                dataOut.add(new BasicNameValuePair("ebl_sky_id_out",userList.get(0).getEblSkyId()));
                dataOut.add(new BasicNameValuePair("imei_no_out",preferenceStore.getValue("identifier")));

                // The inner payload here has only the user id, sky_id and the device identifier;
                // no token is sent.
                List<NameValuePair> dataIn = new ArrayList<NameValuePair>(20);
                dataIn.add(new BasicNameValuePair("ebl_sky_id", userList.get(0).getEblSkyId()));
                dataIn.add(new BasicNameValuePair("sky_id",preferenceStore.getValue("sky_id")));
                dataIn.add(new BasicNameValuePair("imei_no",preferenceStore.getValue("identifier")));

                List<NameValuePair> postData = new ArrayList<NameValuePair>(20);

                IvParameterSpec ivParameterSpecOUT = cryptoHelper.generateIv();
                String ivOUT = cryptoHelper.getEncodedIv();

                String encrypt_out = cryptoHelper.encrypt(dataOut, AppConfig.outerKey, ivParameterSpecOUT);
                postData.add(new BasicNameValuePair("post_data_out", encrypt_out));
                postData.add(new BasicNameValuePair("iv_out", ivOUT));

                IvParameterSpec ivParameterSpecIN = cryptoHelper.generateIv();
                String ivIN = cryptoHelper.getEncodedIv();

                String dh_A_Value = preferenceStore.getValue("dh_a_value");
                String dh_B_Value = preferenceStore.getValue("dh_b_value");
                // The shared key is recomputed from the same stored values rather than reused from
                // an earlier sync.
                sharedKey = keyExchange.computeSharedKey(AppConfig.dhParameter, dh_B_Value, dh_A_Value);

                String encrypt_in = cryptoHelper.encrypt(dataIn, sharedKey, ivParameterSpecIN);
                postData.add(new BasicNameValuePair("post_data_in", encrypt_in));
                postData.add(new BasicNameValuePair("iv_in", ivIN));
                URL url = new URL(logoutUrl);
                logoutStream = httpClient.postRequest(getBaseContext(),url,postData);

                // Same line-joining ISO-8859-1 read as in the sync task; the stream is kept in a
                // field rather than a local.
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(logoutStream, "iso-8859-1"), 8);
                StringBuilder responseStrBuilder = new StringBuilder();

                String inputStr;
                while ((inputStr = streamReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);

                logoutStream.close();
                logoutResponse = responseStrBuilder.toString();

                JSONObject jsonObject = new JSONObject(logoutResponse);
                String responseData = jsonObject.getString("response");
                String ivFromResponse = jsonObject.getString("iv");
                IvParameterSpec ivParameterSpecResp = cryptoHelper.decodeIv(ivFromResponse);
                String decryptedResponse = cryptoHelper.decrypt(responseData, sharedKey, ivParameterSpecResp);
                JSONObject decryptedjson = new JSONObject(decryptedResponse);

                JSONArray finalResult = decryptedjson.getJSONArray("logout");
                // logoutSuccess, logoutWarning and logoutReason are taken from each element in
                // turn, so the last element decides. WARNING is read in both branches and REASON
                // always.
                for (int dbindex = 0; dbindex < finalResult.length(); dbindex++) {
                    JSONObject jObject = finalResult.getJSONObject(dbindex);
                    Log.e("Number "+ dbindex + " " , jObject.toString());
                    logoutSuccess = jObject.getString("ISSUCCESS");
                    if (logoutSuccess.equals("Y")) {

                        logoutWarning = jObject.getString("WARNING");
                    }else{

                        logoutWarning = jObject.getString("WARNING");
                    }
                    logoutReason = jObject.getString("REASON");
                }
                errorType="";

            }  catch (ClientProtocolException e) {
                errorType ="ClientProtocolException";
            } catch (IOException e) {
                errorType ="IOException";
            } catch (Exception e) {
                errorType="Exception";
            }

            mainHandler.post(new Runnable() {
                @Override
                @SuppressLint("InlinedApi")
                public void run() {
                    // Written first, so the back button works again no matter which dialog or
                    // navigation follows.
                    preferenceStore.putValue("buttonAction","1");

                    // Each of the three exception labels shows the same warning dialog. Its
                    // confirm button clears the session and opens the landing screen with
                    // loginModule "01" in the extras.
                    if(errorType.equals("ClientProtocolException")){
                        SweetAlertDialog alert = new SweetAlertDialog(MyNrbc.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.errorHeaderio))
                                .setContentText("<p>Log out issue & "+  getString(R.string.errorMessageio) + "</p>")
                                .setConfirmText("Done");
                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog)
                            {
                                sessionManager.resetAll();
                                sessionManager.clearAll();

                                Bundle bundle = new Bundle();
                                bundle.putString("loginModule", "01");

                                Intent showLanding = new Intent(getBaseContext(), EBLSKYActivity.class);
                                showLanding.putExtras(bundle);
                                startActivity(showLanding);
                            }
                        })
                                .show();

                    }else if(errorType.equals("Exception")){
                        SweetAlertDialog alert = new SweetAlertDialog(MyNrbc.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.errorHeaderio))
                                .setContentText("<p>Log out issue & "+ getString(R.string.errorMessageio) + "</p>")
                                .setConfirmText("Done");
                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog)
                            {
                                sessionManager.resetAll();
                                sessionManager.clearAll();

                                Bundle bundle = new Bundle();
                                bundle.putString("loginModule", "01");

                                Intent showLanding = new Intent(getBaseContext(), EBLSKYActivity.class);
                                showLanding.putExtras(bundle);
                                startActivity(showLanding);
                            }
                        })
                                .show();
                    }else if(errorType.equals("IOException")){
                        SweetAlertDialog alert = new SweetAlertDialog(MyNrbc.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.errorHeaderio))
                                .setContentText("<p>Log out issue & "+ getString(R.string.errorMessageio) + "</p>")
                                .setConfirmText("Done");
                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog)
                            {
                                sessionManager.resetAll();
                                sessionManager.clearAll();

                                Bundle bundle = new Bundle();
                                bundle.putString("loginModule", "01");

                                Intent showLanding = new Intent(getBaseContext(), EBLSKYActivity.class);
                                showLanding.putExtras(bundle);
                                startActivity(showLanding);
                            }
                        })
                                .show();
                    }else {

                        // Server confirmed the logout. The session is cleared and the landing
                        // screen is started with NEW_TASK and CLEAR_TASK, which removes this
                        // activity and everything beneath it from the back stack.
                        if(logoutSuccess.equals("Y")) {
                            sessionManager.resetAll();
                            sessionManager.clearAll();

                            Bundle bundle = new Bundle();
                            bundle.putString("loginModule", "01");
                            Intent intentMainLanding = new Intent(getApplicationContext(), EBLSKYActivity.class);
                            intentMainLanding.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intentMainLanding.putExtras(bundle);
                            startActivity(intentMainLanding);

                            Toast.makeText(getApplicationContext(), "Successfully Logged out\t", 1).show();
                        }else{
                            // Of the failure reasons, only C0007 is acted on: the session is
                            // cleared, the server warning is toasted, the landing screen opens and
                            // this screen finishes. Any other reason leaves the screen as it is.
                            if(logoutReason.equals("C0007")) {
                                sessionManager.resetAll();
                                sessionManager.clearAll();
                                Toast.makeText(getBaseContext(), logoutWarning, Toast.LENGTH_LONG).show();

                                Bundle bundle = new Bundle();
                                bundle.putString("loginModule", "01");
                                Intent showLanding = new Intent(getBaseContext(), EBLSKYActivity.class);
                                showLanding.putExtras(bundle);
                                startActivity(showLanding);
                                finish();
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Positions follow menuItems as built in onCreate, e.g. 0 is Sync Account, 4 the biometric
     * toggle and 15 About Us. Entries that need an account check the session first; with no
     * accounts they open the landing screen with a loginModule code instead of the feature.
     */
    private void handleMainMenuClick(int position) {
        Intent intent = null;
        Bundle bundle = null;

        switch(position) {
            case 0:
                // The blocking dialog is shown before the thread starts and is hidden by the
                // task's final runnable.
                showProgressDialog();
                new Thread(new SyncAccountTask()).start();
                break;
            case 1:
                // Without accounts the QR screen still opens, but with loginModule "03" added to
                // its extras.
                if(sessionManager.getAccountList().isEmpty()) {
                    bundle = new Bundle();
                    bundle.putString("loginModule", "03");
                    intent = new Intent(this.getBaseContext(), QRPaymentActivity.class).putExtra("qr_method", "qr_cash");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    intent = new Intent(this.getBaseContext(), QRPaymentActivity.class).putExtra("qr_method", "qr_cash");
                    startActivity(intent);
                }
                break;

             case 2:

                 if(sessionManager.getAccountList().isEmpty()) {
                     bundle = new Bundle();
                     bundle.putString("loginModule", "07");
                     intent = new Intent(this.getBaseContext(), EBLSKYActivity.class);
                     intent.putExtras(bundle);
                     startActivity(intent);
                 } else {
                     intent = new Intent(this.getBaseContext(), TopUpActivity.class);
                     startActivity(intent);
                 }
             break;
                case 1333:

                    if(sessionManager.getAccountList().isEmpty()) {
                        bundle = new Bundle();
                        bundle.putString("loginModule", "05");
                        intent = new Intent(this.getBaseContext(), EBLSKYActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        intent = new Intent(this.getBaseContext(), TopUpActivity.class);
                        startActivity(intent);
                    }

                    break;
                case 3:

                    if(sessionManager.getAccountList().isEmpty()) {
                        bundle = new Bundle();
                        bundle.putString("loginModule", "05");
                        intent = new Intent(this.getBaseContext(), EBLSKYActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Open Change Password
                        Intent intentChangePassword = new Intent(this, ChangePassword.class);
                        // Two fixed extras are passed to the password screen as they are.
                        intentChangePassword.putExtra("goMyNrbc", 2);
                        intentChangePassword.putExtra("firstTime", "notFirst");
                        intent = intentChangePassword;
                        startActivity(intent);
                    }

                    break;

                case 4:
                    if(sessionManager.getAccountList().isEmpty()) {
                        bundle = new Bundle();
                        bundle.putString("loginModule", "05");
                        intent = new Intent(this.getBaseContext(), EBLSKYActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Open biometric registration or removal
                        if(FingerprintSupport.checkFingerprintHardware(this) == false){
                            Toast.makeText(this, "Fingerprint is not supported", Toast.LENGTH_SHORT).show();
                        } else {
                            if (BiometricKeyTagStore.getBiometricKeyTag(this) == null) {
                                intent =   new Intent(this, FingerPrintRegistrationActivity.class).putExtra("biometric_register_remove_extra", 1);
                            } else {
                                intent =   new Intent(this, FingerPrintRegistrationActivity.class).putExtra("biometric_register_remove_extra", 0);
                            }

                            startActivity(intent);
                            break;
                        }
                        break;
                    }
                        break;

                case 5: // Change Security Question

                    if(sessionManager.getAccountList().isEmpty()) {
                        bundle = new Bundle();
                        bundle.putString("loginModule", "06");
                        intent = new Intent(this.getBaseContext(), EBLSKYActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Open Change Security Question
                        Intent intentChangePassword = new Intent(this, ChangeSecurityQuestionActivity.class);
                        intent = intentChangePassword;
                        startActivity(intent);
                    }

                    break;

                case 6:   //Services

                    if(sessionManager.getAccountList().isEmpty()) {
                        bundle = new Bundle();
                        bundle.putString("loginModule", "06");
                        intent = new Intent(this.getBaseContext(), EBLSKYActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intenthandlingcharge = new Intent(this, ServiceRequestBankingActivity.class);
                        intent = intenthandlingcharge;
                        startActivity(intent);
                    }

                    break;

                case 7: // Fund Transfer
                    if(sessionManager.getAccountList().isEmpty()) {
                        bundle = new Bundle();
                        bundle.putString("loginModule", "03");
                        intent = new Intent(this.getBaseContext(), EBLSKYActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        intent = new Intent(this.getBaseContext(), FundTransferActivity.class);
                        startActivity(intent);
                    }

                    break;

                case 8: // Discount Partner

                    // Positions 8, 9 and 14 open the same category screen and differ only in
                    // categoryType (benefit, partner or product); none of them checks the session.
                    bundle = new Bundle();
                    bundle.putString("categoryType", "benefit");
                    bundle.putInt("fromIntent", 1);
                    intent = new Intent(this.getBaseContext(), ProductsCategoryActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;

                case 9: // EMI Partners
                    bundle = new Bundle();
                    bundle.putString("categoryType", "partner");
                    bundle.putInt("fromIntent", 1);
                    intent = new Intent(this.getBaseContext(), ProductsCategoryActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    break;

                case 10:
                    // Positions 10 to 13 and 15 open their screens directly, with no session check
                    // and no extras.
                    intent = new Intent(this, ContactEBLActivity.class);
                    startActivity(intent);
                    break;

                case 11:
                    intent = new Intent(this, LocateMapEBL.class);
                    startActivity(intent);
                    break;

                case 12:
                    intent = new Intent(this, PushNotificationActivity.class);
                    startActivity(intent);
                    break;

                case 13:                           // Help FAQ's
                    intent = new Intent(this, HelpFAQActivity.class);
                    startActivity(intent);
                    break;

                case 14:                            //  Products Click
                    bundle = new Bundle();
                    bundle.putString("categoryType", "product");
                    bundle.putInt("fromIntent", 1);
                    intent = new Intent(this.getBaseContext(), ProductsCategoryActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;

                case 15:
                    intent = new Intent(this, AboutUsActivity.class);
                    startActivity(intent);
                    break;
        }
    }

    /**
     * Positions follow guestMenuItems: 0 to 2 are the product, benefit and partner categories, and
     * 3 to 6 are the contact, locate, help and about screens. No branch requires an account.
     */
    private void handleGuestMenuClick(int position) {
        Bundle bundle;
        switch (position) {
            case 0:
                bundle = new Bundle();
                bundle.putString("categoryType", "product");
                bundle.putInt("fromIntent", 1);
                Intent intent0 = new Intent(this.getBaseContext(), ProductsCategoryActivity.class);
                intent0.putExtras(bundle);
                startActivity(intent0);
                break;
            case 1:
                bundle = new Bundle();
                bundle.putString("categoryType", "benefit");
                bundle.putInt("fromIntent", 1);
                Intent intent1 = new Intent(this.getBaseContext(), ProductsCategoryActivity.class);
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            case 2:
                bundle = new Bundle();
                bundle.putString("categoryType", "partner");
                bundle.putInt("fromIntent", 1);
                Intent intent2 = new Intent(this.getBaseContext(), ProductsCategoryActivity.class);
                intent2.putExtras(bundle);
                startActivity(intent2);
                break;
            case 3:
                Intent contact = new Intent(this, ContactEBLActivity.class);
                startActivity(contact);
                break;
            case 4:
                Intent locate = new Intent(this, LocateMapEBL.class);
                startActivity(locate);
                break;
            case 5:
                Intent help = new Intent(this, HelpFAQActivity.class);
                startActivity(help);
                break;
            case 6:
                Intent about = new Intent(this, AboutUsActivity.class);
                startActivity(about);
                break;
        }
    }

    /**
     * Collaborators are built first, because the profile name, menu choice and listeners all read
     * the session and preferences during setup.
     */
    @SuppressLint("MissingInflatedId")
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_nrbc);
        networkChecker = new NetworkChecker(this);
        cryptoHelper = new CryptoHelper();
        keyExchange = new KeyExchange();
        preferenceStore = new PreferenceStore(this);
        // AppState comes from getInstance, so its account list reflects whatever login or sync
        // last stored.
        sessionManager = AppState.getInstance();
        httpClient = new HttpClient();
        userList = sessionManager.getAccountList();
        String Baseurl = AppConfig.baseUrl;
        // Both endpoint URLs are the configured base URL plus a fixed path.
        logoutUrl = Baseurl+ "login/logOut";
        syncUrl =Baseurl+ "info_pull/sync_account";
        profileImage = (ImageView) findViewById(R.id.profilePicture);
        profileNameView = (TextView) findViewById(R.id.profileName);

        // Shows the first account's user name, or an empty label for a guest.
        if(sessionManager.getAccountList()
                .isEmpty()){
            profileNameView.setText("");
        }else {
            userName = userList.get(0).getUserName();
            profileNameView.setText(userName);
        }

        syncProgressBar = (ProgressBar) findViewById(R.id.progressBarSync);

        // Not cancelable, so the user cannot dismiss it while the sync thread runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Syncing Account");
        progressDialog.setCancelable(false);

        menuRecyclerView = findViewById(R.id.menuItemRV);
        // Member State
        menuItems = new ArrayList<>();
        menuItems.add("Sync Account");
        menuItems.add("Qr Cash Withdrawal");
        menuItems.add("Top-up");
        menuItems.add("Change Password");
        // The fifth label depends on whether a biometric key tag is already stored, and is chosen
        // once at creation.
        if (BiometricKeyTagStore.getBiometricKeyTag(MyNrbc.this) == null) {
            menuItems.add("Enable Biometric");
        } else {
            menuItems.add("Disable Biometric");
        }
        menuItems.add("Change Security Question");
        menuItems.add("Services");
        menuItems.add("Fund Transfer");
        menuItems.add("Discount Partners");
        menuItems.add("EMI Partners");
        menuItems.add("Contact Harbor Bank");
        menuItems.add("Locate Harbor Bank");
        menuItems.add("Notification");
        menuItems.add("Help");
        menuItems.add("Product");
        menuItems.add("About Us");

        guestMenuItems = new ArrayList<>();
        guestMenuItems.add("Product");
        guestMenuItems.add("Benefits");
        guestMenuItems.add("Partner");
        guestMenuItems.add("Contact Harbor Bank");
        guestMenuItems.add("Locate Harbor Bank");
        guestMenuItems.add("Help");
        guestMenuItems.add("About Us");

        // The adapter and click handler are picked once from the session state at creation. Guests
        // get the short list routed to handleGuestMenuClick; signed-in users get the full list
        // routed to handleMainMenuClick.
        MenuAdapter adapter;
        if(sessionManager.getAccountList().isEmpty()) {
            adapter = new MenuAdapter(
                    guestMenuItems, this, new MenuAdapter.MenuItemListener() {
                @Override
                public void onItemClick(int pos) {
                    handleGuestMenuClick(pos);
                }
            });
        } else {
            adapter = new MenuAdapter(
                    menuItems, this, new MenuAdapter.MenuItemListener() {
                @Override
                public void onItemClick(int pos) {
                    handleMainMenuClick(pos);
                }

            });
        }
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        menuRecyclerView.setAdapter(adapter);


        Button logOut = (Button)findViewById(R.id.logOut);
        logOut.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                // Logged in and online: a server logout runs in the background. Logged in but
                // offline: a toast, the landing screen and finish, with no server call. Not logged
                // in: only a snackbar.
                if(!userList.isEmpty()) {
                    if (networkChecker.isConnected()) {
                        new Thread(new LogoutTask()).start();

                    } else {
                        Toast.makeText(getBaseContext(), "Internet Connection Error, You Are logged out", 1).show();

                        Bundle bundle = new Bundle();
                        bundle.putString("loginModule", "01");
                        Intent showLanding = new Intent(getBaseContext(), EBLSKYActivity.class);
                        showLanding.putExtras(bundle);
                        startActivity(showLanding);
                        finish();
                    }
                }else{
                    final Snackbar snackbar =
                            Snackbar.make(menuRecyclerView,
                                    "You are not logged in !", Snackbar.LENGTH_LONG);

                    snackbar.show();
                }
            }

        });


        // The help button opens the complaint screen for guests and signed-in users alike.
        Button contactCenter = (Button)findViewById(R.id.getHelp);
        contactCenter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                Intent showlogin = new Intent(getBaseContext(), ComplaintCellActivity.class);

                startActivity(showlogin);

            }
        });

        // Crops the default logo to a circle. The new ARGB_8888 bitmap starts transparent, and a
        // circle painted with a clamped shader of the logo copies only the pixels inside it. For a
        // 200x200 logo the centre is (100,100) and the radius 100; the radius uses the width
        // alone.
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.profile_nrbc_logo);
        Bitmap circularBitmap = Bitmap.createBitmap(largeIcon.getWidth(), largeIcon.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(largeIcon, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        Paint circlePaint = new Paint();
        circlePaint.setShader(shader);
        circlePaint.setAntiAlias(true);
        Canvas c = new Canvas(circularBitmap);
        c.drawCircle(largeIcon.getWidth()/2, largeIcon.getHeight()/2, largeIcon.getWidth()/2, circlePaint);
        profileImage.setImageBitmap(circularBitmap);

        // A previously picked photo, flagged by profileimage "1", replaces the circular logo. Its
        // directory comes from imagepath as returned by saveProfileBitmap.
        if(preferenceStore.getValue("profileimage").equals("1")){
            setProfileImage(preferenceStore.getValue("imagepath"));
        }
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Appends profile.jpg to the given directory. If the file is missing, the stack trace is
     * printed and the image already set stays in place.
     */
    private void setProfileImage(String absolutePath) {

        try {
            File f = new File(absolutePath, "profile.jpg");

            Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
            profileImage.setImageBitmap(b);

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Calls show only when the dialog is hidden, so a second call while it is visible has no
     * effect.
     */
    private void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Writes the bitmap as PNG into the app-private directory imageDir under the name profile.jpg,
     * replacing any earlier picture, and returns the directory path. setProfileImage later appends
     * the same file name to that path. The quality value 100 is ignored by the lossless PNG
     * encoder.
     */
    private String saveProfileBitmap(Bitmap bitmapImage){
        ContextWrapper cw = new ContextWrapper(this);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath=new File(directory,"profile.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All four checks must hold; a cancelled pick or a result without a URI changes nothing.
        if ((requestCode == imagePickRequestCode) && (resultCode == RESULT_OK) && (data != null) && (data.getData() != null)) {
            Uri uri = data.getData();

            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                // The flag and path are stored before the image is shown, so the next onCreate
                // reloads the picture through setProfileImage.
                preferenceStore.putValue("profileimage","1");
                preferenceStore.putValue("imagepath",saveProfileBitmap(bitmap));
                profileImage.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @SuppressLint("InlinedApi")
    @Override
    public void onBackPressed() {
        // While buttonAction is not "1" (a sync is running) and the device is online, back only
        // shows a wait toast. Otherwise the landing screen starts in a cleared task with EXIT set
        // to true, instead of returning to the previous screen.
        if(!preferenceStore.getValue("buttonAction").equals("1") && networkChecker.isConnected()){
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", 1).show();
        }else {
            Intent showLanding = new Intent(getApplicationContext(), EBLSKYActivity.class);
            showLanding.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            showLanding.putExtra("EXIT", true);
            startActivity(showLanding);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only signed-in sessions are refreshed, each time the screen resumes.
        if(!sessionManager.getAccountList().isEmpty()) {
            dialogHelper.refreshSession(getApplication());
        }
        }

    @Override
    public void onUserInteraction() {
        // Every touch or key event refreshes a signed-in session as well, so activity on this
        // screen keeps it alive.
        super.onUserInteraction();
        if(!sessionManager.getAccountList().isEmpty()) {
            dialogHelper.refreshSession(getApplication());
        }
    }
}
