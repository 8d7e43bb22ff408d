package com.zenneto.plannet.banking.fundtransfer;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.TransactionOTPActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;

import core.DialogHelper;
import app.core.HttpClient;
import core.SessionMonitor;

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
import org.json.JSONException;
import org.json.JSONObject;

import session.AccountInfo;
import session.BankItem;
import session.PreferenceStore;

public class FundBeneficiaryAddActivity extends FragmentActivity {
    private String errorState = "";
    private String reasonCode;
    private String token2, warningMessage;
    HttpClient httpClient;
    private ScrollView scrollView;
    private ProgressBar progressBar;
    private SessionMonitor sessionMonitor;
    private String otpChannel;
    private String otpId;
    private String requestUrl;
    CryptoHelper cryptoHelper;
    KeyExchange keyExchange;
    private String sharedSecret;
    private String bkashId,bkashIdTl;
    private String serverResponse;
    private String beneficiaryStatus, isSuccessCode;
    private String bankCode, bankCodeValue, branchName;
    long requestStartTime, requestEndTime, elapsedTime;
    PreferenceStore sessionStore;  // session
    InputStream responseStream;
    private String[] accTypeNames;
    private EditText accountNumberInput2;
private String districtName;
ArrayList<AccountInfo> accountList2 = new ArrayList<AccountInfo>();
ArrayList<BankItem> bankListCopy = new ArrayList<BankItem>();
DialogHelper dialogHelper = new DialogHelper();
TextView statusText;
JSONObject responseJson = null;
private Handler handler = new Handler();
    private class OtpRequestTask implements Runnable {
        @Override
        public void run() {
            handler.post(new Runnable() {
                             public void run() {
                                 scrollView.setVisibility(View.INVISIBLE);

                                 progressBar.setVisibility(View.VISIBLE);
                                 sessionStore.put("buttonAction", "0");

                             }
                         }
            );

            requestStartTime = System.currentTimeMillis();
            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
                nameValuePairs.add(new BasicNameValuePair("cf_id", sessionStore.get("cfId")));
                nameValuePairs.add(new BasicNameValuePair("sky_id", sessionStore.get("sky_id")));
                nameValuePairs.add(new BasicNameValuePair("otpType", "beneficiary"));
                nameValuePairs.add(new BasicNameValuePair("otp_channel", otpChannel));
                nameValuePairs.add(new BasicNameValuePair("ebl_sky_id", accountList2.get(0).getSkyId()));
                nameValuePairs.add(new BasicNameValuePair("token", sessionStore.get("token")));
                nameValuePairs.add(new BasicNameValuePair("imei_no", sessionStore.get("identifier")));

                List<NameValuePair> post_data = new ArrayList<NameValuePair>(20);
                post_data.add(new BasicNameValuePair("ebl_sky_id_out", accountList2.get(0).getSkyId()));
                post_data.add(new BasicNameValuePair("imei_no_out", sessionStore.get("identifier")));

                //get from encryption class
                List<NameValuePair> postDataOpenOut = new ArrayList<NameValuePair>(20);
                IvParameterSpec iv_out = cryptoHelper.generateIv();
                String base64_iv_out = cryptoHelper.getIvBase64();

                String base64_cipherText = cryptoHelper.encrypt(post_data, AppConfig.outerKey, iv_out);

                //cipher text and iv as parameters
                postDataOpenOut.add(new BasicNameValuePair("post_data_out", base64_cipherText));
                postDataOpenOut.add(new BasicNameValuePair("iv_out", base64_iv_out));

                // get from shared preferences for encryption and shared secret key
                IvParameterSpec iv_in = cryptoHelper.generateIv();
                String base64_iv_in = cryptoHelper.getIvBase64();
                String DH_A_value = sessionStore.get("dh_a_value");
                String DH_B_value = sessionStore.get("dh_b_value");

                // GEN SHERED SCRET
                sharedSecret = keyExchange.generateSharedSecret(AppConfig.dhParameter, DH_B_value, DH_A_value);

                String inPostDataCipherText = cryptoHelper.encrypt(nameValuePairs, sharedSecret, iv_in);

                postDataOpenOut.add(new BasicNameValuePair("post_data_in", inPostDataCipherText));
                postDataOpenOut.add(new BasicNameValuePair("iv_in", base64_iv_in));

                requestUrl = AppConfig.baseUrl + "skyotp/generate";
                URL url = new URL(requestUrl);
                responseStream = httpClient.post(getBaseContext(), url, postDataOpenOut);

                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();

                serverResponse = sb.toString();
                Log.e("et from server: ", serverResponse);

                requestEndTime = System.currentTimeMillis();
                elapsedTime = requestEndTime - requestStartTime;
                Log.e("total time : ", String.valueOf(elapsedTime));

                JSONObject jsonResponse = new JSONObject(serverResponse);
                String post_data2 = jsonResponse.getString("response");
                String iv = jsonResponse.getString("iv");
                IvParameterSpec iv_pram = cryptoHelper.decodeIv(iv);
                String dycryptedString = cryptoHelper.decrypt(post_data2, sharedSecret, iv_pram);

                JSONObject json_obj = new JSONObject(dycryptedString);
                JSONArray jsonarray = json_obj.getJSONArray("generate");
                for (int i = 0; i < jsonarray.length(); i++) {

                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    beneficiaryStatus = jsonobject.getString("ISSUCCESS");
                    Log.e("transactionStatus", beneficiaryStatus);
                    if (beneficiaryStatus.equals("Y")) {
                        token2 = jsonobject.getString("TOKEN");
                        sessionStore.put("token", token2);
                        otpId = jsonobject.getString("otp_id");

                    } else {
                        reasonCode = jsonobject.getString("REASON");
                        warningMessage = jsonobject.getString("WARNING");
                        if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                        } else {
                            token2 = jsonobject.getString("TOKEN");
                            sessionStore.put("token", token2);
                        }


                    }
                }
                errorState = "";
            } catch (Exception e) {
                errorState = "Exception";
            }

            handler.post(new Runnable() {
                             public void run() {
                                 progressBar.setVisibility(View.INVISIBLE);
                                 sessionStore.put("buttonAction", "1");

                                 if (errorState.equals("Exception")) {
                                     String errorTitleMessage = getString(R.string.errorHeader);
                                     String errorMessagemsg = getString(R.string.errorMessage);
                                     dialogHelper.showAlert(FundBeneficiaryAddActivity.this, errorTitleMessage, errorMessagemsg, false);
                                 } else {
                                     //check if success call new activity
                                     if (beneficiaryStatus.equals("Y")) {
                                         Intent otpIntent = new Intent(getBaseContext(), TransactionOTPActivity.class).putExtra("extra_intent", true);
                                         startActivityForResult(otpIntent, 1);

                                     } else {
                                         if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                                             //call session new activity
                                             String buttonMessage = "Logout";
                                             String reasonMessage = warningMessage;
                                             boolean ok = false;
                                             //make alert
                                             dialogHelper.showSessionAlert(FundBeneficiaryAddActivity.this, "Attention!", reasonMessage, buttonMessage, ok, EBLSKYActivity.class);

                                         } else {

                                             String buttononMessage = "Done";
                                             String reasononMessage = "OTP request failed.  " + warningMessage;
                                             //make alert
                                             dialogHelper.showActionAlert(FundBeneficiaryAddActivity.this, "Attention!", reasononMessage, buttononMessage, false, FundTransferActivity.class);
                                         }
                                     }
                                 }

                                 scrollView.setVisibility(View.VISIBLE);

                             }

                         }

            );
        }

    }
    ///check beneficiary status

private class BeneficiaryInfoTask implements Runnable {
    @Override
    public void run() {
        sessionStore.put("buttonAction", "0");

        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
            nameValuePairs.add(new BasicNameValuePair("ebl_sky_id_out", accountList2.get(0).getSkyId()));
            nameValuePairs.add(new BasicNameValuePair("imei_no_out", (sessionStore.get("identifier"))));

            List<NameValuePair> post_data = new ArrayList<NameValuePair>(20);
            post_data.add(new BasicNameValuePair("sky_id", sessionStore.get("sky_id")));
            post_data.add(new BasicNameValuePair("trn_type", "11"));
            post_data.add(new BasicNameValuePair("token", sessionStore.get("token")));
            post_data.add(new BasicNameValuePair("mobile_no", accountNumberInput2.getText().toString()));
            post_data.add(new BasicNameValuePair("ebl_sky_id", accountList2.get(0).getSkyId()));
            post_data.add(new BasicNameValuePair("imei_no", (sessionStore.get("identifier"))));

            //get from encryption class
            List<NameValuePair> postDataOpenOut = new ArrayList<NameValuePair>(20);
            IvParameterSpec iv_out = cryptoHelper.generateIv();
            String base64_iv_out = cryptoHelper.getIvBase64();

            String base64_cipherText = cryptoHelper.encrypt(nameValuePairs, AppConfig.outerKey, iv_out);

            //cipher text and iv as parameters
            postDataOpenOut.add(new BasicNameValuePair("post_data_out", base64_cipherText));
            postDataOpenOut.add(new BasicNameValuePair("iv_out", base64_iv_out));

            // get from shared preferences for encryption and shared secret key
            IvParameterSpec iv_in = cryptoHelper.generateIv();
            String base64_iv_in = cryptoHelper.getIvBase64();
            String DH_A_value = sessionStore.get("dh_a_value");
            String DH_B_value = sessionStore.get("dh_b_value");

            // GEN SHERED SCRET
            sharedSecret = keyExchange.generateSharedSecret(AppConfig.dhParameter, DH_B_value, DH_A_value);

            String inPostDataCipherText = cryptoHelper.encrypt(post_data, sharedSecret, iv_in);


            postDataOpenOut.add(new BasicNameValuePair("post_data_in", inPostDataCipherText));
            postDataOpenOut.add(new BasicNameValuePair("iv_in", base64_iv_in));

            URL url = new URL(AppConfig.baseUrl + "bkash/get_beneficiary_info");
            InputStream responseStream = httpClient.post(getBaseContext(), url, postDataOpenOut);

            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            responseStream.close();
            serverResponse = sb.toString();
            Log.e("successfully server: ", serverResponse);

            JSONObject jsonResponse = new JSONObject(serverResponse);
            String post_data2 = jsonResponse.getString("response");
            String iv = jsonResponse.getString("iv");
            IvParameterSpec iv_pram = cryptoHelper.decodeIv(iv);
            String dycryptedString = cryptoHelper.decrypt(post_data2, sharedSecret, iv_pram);

            responseJson = new JSONObject(dycryptedString);
            JSONArray jsonarray = responseJson.getJSONArray("get_beneficiary_info");
            for (int i = 0; i < jsonarray.length(); i++) {

                JSONObject jsonobject = jsonarray.getJSONObject(i);
                isSuccessCode = jsonobject.getString("ISSUCCESS");
                if (isSuccessCode.equals("Y")) {
                    token2 = jsonobject.getString("TOKEN");

                    sessionStore.put("token", token2);
                    JSONObject jsonobject2 = jsonobject.getJSONObject("DATA");
                    bkashId = jsonobject2.getString("bkashId");

                    JSONObject jsonobjectTL = jsonobject.getJSONObject("TLDATA");
                    bkashIdTl = jsonobjectTL.getString("bkashId");
                } else {
                    reasonCode = jsonobject.getString("REASON");
                    warningMessage = jsonobject.getString("WARNING");
                    if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                    } else {
                        token2 = jsonobject.getString("TOKEN");
                        sessionStore.put("token", token2);
                    }


                }
            }


            errorState = "";


        } catch (JSONException e) {
            errorState = "JSONException";
        } catch (Exception e) {
            errorState = "Exception";
        }
        handler.post(new Runnable() {
                         public void run() {
                             sessionStore.put("buttonAction", "1");

                             if (errorState.equals("JSONException")) {
                                 hideLoading();
                                 //make alert
                                 String errorTitle = getString(R.string.errorHeaderjson);
                                 String errorMessage2 = getString(R.string.errorMessagejson);
                                 dialogHelper.showAlert(FundBeneficiaryAddActivity.this, errorTitle, errorMessage2, false);

                             } else if (errorState.equals("Exception")) {
                                 hideLoading();
                                 //make alert
                                 String errorTitle = getString(R.string.errorHeader);
                                 String errorMessage = getString(R.string.errorMessage);
                                 dialogHelper.showAlert(FundBeneficiaryAddActivity.this, errorTitle, errorMessage, false);

                             } else {
                                 if (isSuccessCode.equals("Y")) {

                                     // wait before the lookup, which runs even if the wait is interrupted
                                     Thread background = new Thread() {
                                         public void run() {

                                             try {
                                                 Thread.sleep(5000);
                                             } catch (Exception e) {

                                                 e.printStackTrace();
                                             } finally {
                                                 new Thread(new BeneficiaryLookupTask()).start();
                                             }

                                         }

                                     };

                                 // start thread
                                     background.start();

                                 } else {
                                     hideLoading();

                                     if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                                         //call session new activity
                                         sessionMonitor.stop();
                                         sessionMonitor.reset();
                                         String buttonMessage = "Logout";
                                         String reasonMessage = warningMessage;
                                         //make alert
                                         dialogHelper.showActionAlert(FundBeneficiaryAddActivity.this, getString(R.string.errorHeader), reasonMessage, buttonMessage, false, EBLSKYActivity.class);

                                     } else {
                                         String buttononMessage = "Done";
                                         String reasononMessage = warningMessage;
                                         //make alert
                                         dialogHelper.showActionAlert(FundBeneficiaryAddActivity.this, getString(R.string.errorHeader), reasononMessage, buttononMessage, false, FundTransferActivity.class);
                                     }
                                 }
                             }

                         }

                     }

        );
    }

}
}
