package com.zenneto.plannet.banking.banking.addcardaccount;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import crypto.CryptoHelper;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.LoginBankingActivity;
import com.zenneto.plannet.banking.servicerequest.ServiceRequestBankingActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import core.DialogHelper;
import app.core.NetworkChecker;
import app.core.AppState;
import app.core.HttpClient;
import crypto.KeyExchange;
import app.config.AppConfig;
import session.PreferenceStore;
import session.AccountItem;
import session.AccountInfo;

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

//this activity provides the user interface and functionality for the OTP confirmation when adding an account or card
public class AddAccountCardOTPActivity extends Activity{
	//UI elements
	private ProgressBar progressBar;
    EditText otpField;
    private ScrollView scrollView;
    Button otpButton;
    String cardNumber,cardExpiry,mobileNumber;
    //instance of the httpclient class
    HttpClient httpClient;
    //instance of the session class to maintain the parameters between activities
    private AppState bankingSession;
    //dh key mechanism and encryption class for the httptpost
    KeyExchange keyAgreement;
    CryptoHelper cipherHelper;
    NetworkChecker connectionChecker;
    //values passed in the intent extras
    	String addWithType,addWithDescription,otpValue,otpId;
    //urls for the POST request
String addCardUrl,resendOtpUrl,addAccountConfirmUrl;

    //session storage
    PreferenceStore sessionStore;

    //variables to process the response
    int retryCount = 0;
    String clientId,debitId,prepaidId,cfId;
    String issueStatus;
    String token, sharedKey;
    String reason,warning;

    //variables to process a possible failure flow
    String responseBody;
    String error;

    int resetFlag = 0;
    //arraylist for populating the account list response
    ArrayList< AccountInfo> accountList=new ArrayList< AccountInfo>();

    //url variable to contain the address
    URL requestUrl = null;
    //input stream variable to process the response
    InputStream responseStream;
    //handler to update the views from the worker thread
    private Handler uiHandler = new Handler();
    DialogHelper dialogHelper = new DialogHelper();

        //refresh the session timeout

    @Override
    protected void onResume(){
        super.onResume();
        dialogHelper.refreshSession(getApplication());
    }

    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        // Any touch counts as activity, so the session stays alive while the user types the OTP.
        dialogHelper.refreshSession(getApplication());
    }

    //implement the on create method to populate the UI elements and bind the submit button
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_otp);
        // initViews must run first because the click listener uses otpButton, connectionChecker
        // and the other fields it sets.
        initViews();
        bindSubmitListener();
    }
    //for validating entered details
    private Boolean validateOtp() {
        boolean valid = true;
        String OTP = otpField.getText().toString();

        // Only the length is checked. Six or more characters pass, including longer input and
        // non-digits.
        if (OTP.length() < 6) {
        	otpField.setError("Please enter your 6 digit OTP");
            valid = false;
        } else {
        	otpField.setError(null);
        }
        return valid;
    }

    //for binding the submit button press
    public void bindSubmitListener() {
        otpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the OTP, so an offline user only sees the alert
                // and no request thread starts.
                if(!connectionChecker.isConnected())
                {
                     dialogHelper.showAlert(AddAccountCardOTPActivity.this, getString(R.string.errorHeader), "Please check your internet connection", false);
                }
                else {
                    if(!validateOtp()) {
                    //Dialog shown when the user submits without filling fields
                    Toast.makeText(getBaseContext(), "Please fill out all the fields", Toast.LENGTH_LONG).show();
                    // Returning here keeps the request thread from starting with an invalid OTP.
                    return;
                }

                //submits the OTP in a separate thread to show the progress bar for smooth operation
                new Thread(new SubmitTask()).start();
                }
            }
        });

    }
    //on back button is allow to cancel from dialog
    @Override
    public void onBackPressed() {
        // Back does not close the screen at once; the user must confirm leaving the add flow.
        dialogHelper.showConfirm(this, getString(R.string.errorHeader),  "Do you really want to exit from add account or card?", "Yes", "No", false,ServiceRequestBankingActivity.class);

    }
    public void initViews() {
        //get the intent extras
        addWithType = getIntent().getExtras().getString("addWith");
        addWithDescription = getIntent().getExtras().getString("addWithDes");
        otpValue = getIntent().getExtras().getString("otpValue");
        otpId = getIntent().getExtras().getString("otpId");
        //for otp
        otpField = (EditText)findViewById(R.id.otp);
        // Card number, expiry and mobile are read only for card additions; for "account_number"
        // they stay null. The same test picks the extra post fields, the URL, the reply array and
        // the success message. The extras must exist and contain addWithDes, or this comparison
        // throws.
        if(!addWithDescription.equals("account_number")){
            cardNumber = getIntent().getExtras().getString("card");
            cardExpiry = getIntent().getExtras().getString("expiry");
            mobileNumber = getIntent().getExtras().getString("mobile");
        }
        //for submit button
        otpButton = (Button)findViewById(R.id.btnOTP);

        //session store to store cfid, clientid, debitid
        sessionStore = new PreferenceStore(this);
        //key agreement to generate an agreed key
        keyAgreement = new KeyExchange();
        //set buttonaction flag - to avoid case where user presses back while response is being processed
        sessionStore.put("buttonAction", "1");

        //class to check for internet connectivity
        connectionChecker = new NetworkChecker (this);
        //class with cipher functionality for all the encryption and decryption
        cipherHelper = new CryptoHelper();
        //class with http functionality
        httpClient = new HttpClient();
        //progress bar
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        //back button asks before leaving the screen
        ImageView back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.showConfirm(AddAccountCardOTPActivity.this, getString(R.string.errorHeader), "Do you really want to exit from add account or card?", "Yes", "No", false,ServiceRequestBankingActivity.class);
            }
        });
        //build the URLs for the server and map it to the respective operation
        addAccountConfirmUrl=new StringBuilder().
                append(AppConfig.BASE_URL).append("info_pull/add_account_confirm").toString();

        addCardUrl=new StringBuilder().append(AppConfig.BASE_URL).append("info_pull/add_card").toString();

        resendOtpUrl=new StringBuilder().append(AppConfig.BASE_URL).append("password/resend_otp").toString();
        scrollView = (ScrollView) findViewById(R.id.scrollView1);

        //session instance holding the account list

        bankingSession = AppState.getInstance();
        //get arraylist from session
        accountList = bankingSession.getAccountList();

    }

    /**
     * Runs off the UI thread. It builds a two-layer request, with the outer part under
     * AppConfig.OUTER_KEY and the inner part under a key agreed from the stored DH values. It
     * posts the request, decrypts the reply with the same agreed key and ends with one UI post
     * that picks the dialog. Every exception is caught, so that closing UI post always runs.
     */
    private class SubmitTask implements Runnable {
        @Override
        public void run() {
            //Show the progress bar and hide the scrollview
            uiHandler.post(new Runnable() {
                public void run() {
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    // buttonAction stays 0 while the request is in flight and is set back to 1 in
                    // the closing UI post, which runs on every path.
                    sessionStore.put("buttonAction", "0");
                }
            });

            //pop up error message in case the following operations fail
            try {
                //outer post data, encrypted with the generic key
                List<NameValuePair> postdatasent = new ArrayList<NameValuePair>(20);
                // The session account list must hold at least one entry. An empty list throws here
                // and ends in the generic error dialog.
                postdatasent.add(new BasicNameValuePair("ebl_sky_id_out", accountList.get(0).getEblSkyId()));
                postdatasent.add(new BasicNameValuePair("imei_no_out", sessionStore.get("identifier")));
                //this post data will be encrypted and sent to the service provider (inner post data)
                List<NameValuePair> postdata = new ArrayList<NameValuePair>(20);
                Log.e("getEblSkyId------>", accountList.get(0).getEblSkyId());
                postdata.add(new BasicNameValuePair("ebl_sky_id",  accountList.get(0).getEblSkyId()));
                postdata.add(new BasicNameValuePair("sky_id",  sessionStore.get("sky_id")));
                postdata.add(new BasicNameValuePair("token", sessionStore.get("token")));
                postdata.add(new BasicNameValuePair("imei_no", sessionStore.get("identifier")));
                postdata.add(new BasicNameValuePair("otp_id", otpId));
                postdata.add(new BasicNameValuePair("otp",otpField.getText().toString()));
                //for add card request we need mobile number and card details along
                if(!addWithDescription.equals("account_number")){
                    postdata.add(new BasicNameValuePair("card_number", cardNumber));
                    postdata.add(new BasicNameValuePair("card_type", addWithDescription));
                    postdata.add(new BasicNameValuePair("expiry", cardExpiry));
                    postdata.add(new BasicNameValuePair("mobile_number", mobileNumber));
                }
                //encrypt the outer post data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
                //generate initialization vector and its string
                IvParameterSpec iv1 = cipherHelper.generateIv();
                // The IV string is read right after its generateIv call and before the inner IV is
                // made. The inner IV keeps the same order, so each iv field is sent with its own
                // ciphertext.
                String ivString1 = cipherHelper.getIvString();
                //encrypt the outer post data with the init vector and generic key
                String encodedPostData = cipherHelper.encrypt(postdatasent, AppConfig.OUTER_KEY, iv1);

                //create the outer post data array
                nameValuePairs.add(new BasicNameValuePair("post_data_out", encodedPostData));
                nameValuePairs.add(new BasicNameValuePair("iv_out", ivString1));
                //creating the agreed key for the inner post data encryption
                IvParameterSpec iv2 = cipherHelper.generateIv();
                String ivString2 = cipherHelper.getIvString();
                String dh_a_value = sessionStore.get("dh_a_value");
                String dh_b_value = sessionStore.get("dh_b_value");
                // The agreed key is kept in a field because the reply is decrypted with it later.
                // It must be computed before the request is sent, and both DH values must already
                // be in the session store.
                sharedKey = keyAgreement.computeSharedKey(AppConfig.DH_PARAMETER, dh_b_value, dh_a_value);
                //creating the inner post data with the init vector and agreed key
                String encodedPostDataIn = cipherHelper.encrypt(postdata, sharedKey, iv2);
                //create the final post data array
                nameValuePairs.add(new BasicNameValuePair("post_data_in", encodedPostDataIn));
                nameValuePairs.add(new BasicNameValuePair("iv_in", ivString2));
                //select the urls and url parameters required for the particular service provider
                 if(addWithDescription.equals("account_number")){
                    requestUrl = new URL(addAccountConfirmUrl);
                }
                else{
                     requestUrl = new URL(addCardUrl);
                }
                //send the http post request and get input stream in response
                responseStream = httpClient.post(getBaseContext(), requestUrl, nameValuePairs);
                //process the response using buffered reader (expecting a result in json format)
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder response = new StringBuilder();
                String responseData = null;
                // readLine drops line breaks, so the JSON is rebuilt as a single line. The bytes
                // are decoded as ISO-8859-1.
                while ((responseData = bufferedReader.readLine()) != null) {
                    response.append(responseData);
                }
                //close the response stream
                responseStream.close();
                //read the final response
                responseBody = response.toString();
                //extract the fields from the json response and decrypt
                JSONObject jObject1 = new JSONObject(responseBody);
                // The outer reply carries only the ciphertext in "response" and its IV in "iv". A
                // missing field throws and shows the generic error dialog.
                String key = jObject1.getString("response");
                String ivKey = jObject1.getString("iv");
                IvParameterSpec iv3  = cipherHelper.toIv(ivKey);
                // The reply is encrypted with the same agreed key as the inner request data, using
                // the IV the server returns in the "iv" field.
                String string = cipherHelper.decrypt(key,  sharedKey, iv3);
                JSONObject jObject = new JSONObject(string);
                //for add_account_confirm
                JSONArray add_account_confirm = null;
                if (addWithDescription.equals("account_number")){
                    // The array name follows the request type: add_account_confirm for accounts,
                    // add_card for cards.
                    add_account_confirm = jObject.getJSONArray("add_account_confirm");
                }
                else{
                    add_account_confirm = jObject.getJSONArray("add_card");
                }
                // Each entry overwrites issueStatus, token, reason and warning, so with several
                // entries the last one decides which dialog is shown.
                for (int i = 0; i < add_account_confirm.length(); i++) {
                    JSONObject list = add_account_confirm.getJSONObject(i);
                    issueStatus = list.getString("ISSUCCESS");
                    //if the request was successful
                    if (issueStatus.equals("Y")) {
                        token = list.getString("TOKEN");
                        sessionStore.put("token", token);
                        JSONObject obj = list.getJSONObject("generalInfo");
                        cfId = obj.getString("cfId");
                        sessionStore.put("cfId", cfId);
                        // An empty id is stored as the text "null", so later reads only need to
                        // test for "null". The same rule is applied to clientId, debitId and
                        // prepaidId below.
                        if(sessionStore.get("cfId").equals("null")||
                                sessionStore.get("cfId").equals("")){
                            sessionStore.put("cfId", "null");
                        }
                        clientId = obj.getString("clientId");
                        sessionStore.put("clientId", clientId);
                        if(sessionStore.get("clientId").equals("null")||
                                sessionStore.get("clientId").equals("")){
                            sessionStore.put("clientId", "null");
                        }
                        // debitId and prepaidId may both be empty for one card type, and each is
                        // then stored as "null".
                        debitId = obj.getString("debitId");
                        sessionStore.put("debitId", debitId);
                        if(sessionStore.get("debitId").equals("null")||
                                sessionStore.get("debitId").equals("")){
                            sessionStore.put("debitId", "null");
                        }
                        prepaidId = obj.getString("prepaidId");
                        sessionStore.put("prepaidId", prepaidId);
                        if(sessionStore.get("prepaidId").equals("null")||
                                sessionStore.get("prepaidId").equals("")){
                            sessionStore.put("prepaidId", "null");
                        }
                        String eblSkyId = obj.getString("skyId");
                        //clear old arraylist
                        bankingSession.clearItemList();
                        JSONArray child = list.optJSONArray("accountInfo");
                        if(child.length()>0) {
                            for (int j = 0; j < child.length(); j++) {
                                JSONObject tempObj = child.getJSONObject(j);
                                //get child element
                                String accountno = tempObj.getString("accNo");
                                String account_type = tempObj.getString("accTypeCode");
                                String account_description = tempObj.getString("accName");
                                String branch_code = tempObj.getString("branchCode");
                                String branch_name = tempObj.getString("branchName");
                                String currencyType = tempObj.getString("accCurrency");
                                Log.e("branchCode1 ", branch_code);
                                Log.e("branchName1 ", branch_name);
                                String account_Id = tempObj.getString("accId");
                                String limit = tempObj.getString("credit");
                                String balance = tempObj.getString("debit");
                                String schedule_msg = tempObj.getString("type");

                                //object for arraylist of account list
                                AccountItem object = new AccountItem(eblSkyId,accountno,
                                        account_type,account_description,currencyType,
                                        branch_code,branch_name,account_Id,limit,balance,schedule_msg);
                                bankingSession.addItem(object);
                            }

                        }

                    }
                    //if the request failed
                    else {
                        //variables to check for reset flag, to show the appropriate dialog
                        if (list.has("RESET")) {
                            // resetFlag is a field that starts at 0 and is only overwritten when
                            // RESET is present, so a reply without RESET keeps the value from an
                            // earlier submit.
                            resetFlag = list.getInt("RESET");
                        }
                        reason = list.getString("REASON");
                        warning = list.getString("WARNING");
                        //keep the refreshed token unless the session has been invalidated
                        if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                            token = list.getString("TOKEN");
                            sessionStore.put("token", token);
                        }
                    }
                }
                //the exception handlers are to show specific dialogues in these scenarios
                error="";
            } catch (ClientProtocolException e) {
                error = "ClientProtocolException";
            }
            //shown when the internet connection drops during the request
            catch (IOException e) {
                error = "IOException";
            }
            //just in case
            catch(Exception e){
                error = "Exception";
            }

            //Change the views back after the progress bar is dismissed
            uiHandler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    sessionStore.put("buttonAction", "1");
                    // error is tested before issueStatus on purpose. When the request fails before
                    // the reply is parsed, issueStatus can still be null or hold the value from an
                    // earlier submit. error is always set, either to an exception name or to an
                    // empty string when the try block completes.
                    if(error.equals("ClientProtocolException")){
                        dialogHelper.showAlert(AddAccountCardOTPActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), false);
                    }
                    else if(error.equals("Exception")){
                        dialogHelper.showAlert(AddAccountCardOTPActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    }
                    else if(error.equals("IOException")){
                        dialogHelper.showAlert(AddAccountCardOTPActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), false);
                        }
                        else if (issueStatus.equals("Y")) {
                            if(addWithDescription.equals("account_number")) {
                                dialogHelper.showResult(AddAccountCardOTPActivity.this, getString(R.string.successHeader), "Account added successfully.", "Ok", true, EBLSKYActivity.class);
                            }
                            else if(addWithDescription.equals("debit_card")){
                                dialogHelper.showResult(AddAccountCardOTPActivity.this,getString(R.string.successHeader), "Debit card added successfully. Currently you are assigned with default package which does not allow fund transfer. To use fund transfer feature, please request to change your limit package.", "Ok", true,EBLSKYActivity.class);
                            }else {
                                dialogHelper.showResult(AddAccountCardOTPActivity.this, getString(R.string.successHeader), "Card added successfully.", "Yes", true, EBLSKYActivity.class);
                            }
                        } else {
                            // These three reasons end the session. The token was not refreshed for
                            // them, the session state is reset and cleared, and the dialog leads
                            // to the login screen.
                            if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                                // The session state is reset and cleared before the dialog opens,
                                // so the login screen starts without the old account list.
                                bankingSession.resetAll();
                                bankingSession.clearAll();
                                dialogHelper.showResult(AddAccountCardOTPActivity.this, getString(R.string.errorHeader), warning, "Logout", false, LoginBankingActivity.class);
                            } else {
                                if (resetFlag == 1) {
                                    dialogHelper.showResult(AddAccountCardOTPActivity.this, getString(R.string.errorHeader), warning, "Yes", false, EBLSKYActivity.class);
                                } else {
                                    dialogHelper.showResult(AddAccountCardOTPActivity.this, getString(R.string.errorHeader), warning, "Yes", false, EBLSKYActivity.class);
                                }
                            }
                        }
                    }
            });
        }
    }
}
