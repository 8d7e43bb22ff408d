/*
 * Shows a saved beneficiary's details from the launching intent, asks the user to confirm, then
 * sends a two-layer encrypted delete request on a background thread and reports the outcome.
 * initViews must run first because it creates the preferences, crypto, network and progress
 * helpers and reads the beneficiaryId and trnType that the confirm flow and DeleteBeneficiaryTask
 * depend on. Before the network work, the task posts to uiHandler to show the loader and set the
 * stored buttonAction flag to "0". Afterwards it posts again to hide the loader and set the flag
 * to "1", and handleBack reads that flag to decide whether leaving is allowed. Results travel from
 * the worker to the UI through the status, warning, reason and errorStatus fields.
 */
package com.zenneto.plannet.banking.fundtransfer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;

import app.core.AppState;
import core.DialogHelper;
import app.core.FieldValidator;
import app.core.HttpClient;
import app.core.NetworkChecker;

import session.AccountInfo;
import session.PreferenceStore;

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

/**
 * Beneficiary confirmation and delete request screen.
 *
 * This activity shows beneficiary details, asks for confirmation,
 * calls the delete beneficiary service, and shows the result.
 */
public class FundBeneficiaryDeleteDetailsActivity extends androidx.fragment.app.FragmentActivity {

    // Button that confirms the delete.
    Button confTransferButton;

    // Button shown to cancel the delete process.
    Button cancelTransferButton;

    /**
     * Replaced in initViews by the session's account list. The request takes its cf, sky and login
     * ids from the first entry, so an empty list makes list.get(0) throw inside the task, which
     * ends in the generic error alert.
     */
    ArrayList<AccountInfo> list = new ArrayList<>();

    private AppState accountSession;

    PreferenceStore preferences;

    JSONObject responseJson = null;

    // Helper class for dialogs and error messages.
    DialogHelper alertHelper = new DialogHelper();

    FieldValidator appHelper = new FieldValidator();

    // Detects whether the device has an active network connection.
    NetworkChecker networkChecker;

    // Stores an error status if the network call fails.
    String errorStatus = "";

    String responseMessage = null;

    // Used to run UI actions on the Android main thread.
    private Handler uiHandler = new Handler();

    // Common helper class for HTTP requests.
    HttpClient httpClient;

    // URL of the delete beneficiary API.
    String url;

    // Input stream returned from the HTTP request.
    InputStream responseStream;

    // Helper class for encryption and decryption.
    CryptoHelper cryptoHelper;

    // Helper class for key exchange.
    KeyExchange keyExchange;
    /**
     * token is read once in initViews, but the request re-reads the token preference itself, and
     * newToken is the replacement saved from the response. sharedKey is derived in the task and
     * used both to encrypt the inner payload and to decrypt the reply.
     */
    String token, newToken, sharedKey;

    // Raw JSON response from the server.
    String serverResponse;

    // Success status from the delete response.
    String status;

    // Result message, warning and reason from the delete response.
    String successMessage, warning, reason;

    // Content loading helpers.
    private ProgressDialog progressDialog;

    // Beneficiary details shown on the screen.
    private TextView name, accountNumber, receiverName, bankName, districtName, branchName, routingNo;

    // Labels for the beneficiary details.
    private TextView textReceiverName, textBankName, textDistrictName, textBranchName, textRoutingNo;
    /**
     * Both come from intent extras. trnType picks which detail rows are shown, and beneficiaryId
     * comes from the autoId extra and is sent as beneficary_id.
     */
    String trnType, beneficiaryId;

    Intent i = null;

    // Stops this screen and returns to the previous screen.
    public void finishScreen() {
        finish();
    }

    // Closes the screen unless a request is still running.
    public void handleBack() {
        // buttonAction is "0" only while DeleteBeneficiaryTask is running, so back is blocked
        // during a request. With no connection the screen closes anyway.
        if (preferences.getString("buttonAction").equals("1") || !networkChecker.isConnected()) {
            finishScreen();
        } else {
            Toast.makeText(getApplicationContext(),
                    "Please wait while content is loading", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * The header back image finishes directly, without the buttonAction check that onBackPressed
     * applies.
     */
    public void bindBackButton() {
        ((ImageView) findViewById(com.zenneto.plannet.R.id.back)).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            public void onClick(View v) {
                finish();  //finish current Activity
            }
        });
    }

    // Closes the current screen.
    public void bindCancelButton() {

        cancelTransferButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //finish current Activity
                finish();
            }
        });

    }

    // Asks for confirmation and starts the delete request when the confirm button is tapped.
    public void bindConfirmButton() {
        confTransferButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The request starts only from the dialog's Delete button. "No" just dismisses the
                // dialog and leaves the screen as it was.
                SweetAlertDialog pDialog = new SweetAlertDialog(FundBeneficiaryDeleteDetailsActivity.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Attention!")
                        .setContentText("Do you want to delete this beneficiary account?")
                        .setConfirmText("Delete")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                sweetAlertDialog.dismiss();


                                // Connectivity is checked at the moment of confirmation, so an
                                // offline device gets an alert and no thread is started.
                                if (!networkChecker.isConnected()) {
                                    alertHelper.showAlert(FundBeneficiaryDeleteDetailsActivity.this, "Internet Connection Error", "Please connect to Internet", false);
                                } else {

                                    // Network work runs on a plain thread. All view changes go
                                    // back through uiHandler, which was created on the main thread
                                    // together with the activity.
                                    new Thread(new DeleteBeneficiaryTask()).start();
                                }

                            }
                        })
                        .setCancelText("No")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();
            }
        });

    }

    // Background task that builds the delete request and parses the response.
    private class DeleteBeneficiaryTask implements Runnable {
        public void run() {
            // Posted rather than run here because this method executes on the worker thread, and
            // the dialog and views may only be touched on the main thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                    preferences.putString("buttonAction","0");
                }
            });


            // The sequence is encrypted payload creation, secure request send, response parsing, and decryption.

            try {

                // The outer payload carries only the login id and the device identifier, and it is
                // encrypted with the fixed outer key from AppConfig.
                List<NameValuePair> headerData = new ArrayList<NameValuePair>(
                        20);

                headerData.add(new BasicNameValuePair("ebl_sky_id_out", list.get(0)
                        .getSkyLoginId()));
                headerData.add(new BasicNameValuePair("imei_no_out", preferences
                        .getString("identifier")));

                List<NameValuePair> data = new ArrayList<NameValuePair>(
                        20);

                // The inner payload holds the account ids, beneficiary id, current token and
                // identifier. It is encrypted with the Diffie-Hellman shared key, not the outer
                // key.
                data.add(new BasicNameValuePair("cf_id", list.get(0).getCfId()));
                data.add(new BasicNameValuePair("sky_id", list.get(0).getSkyId()));
                data.add(new BasicNameValuePair("beneficary_id", beneficiaryId));
                data.add(new BasicNameValuePair("ebl_sky_id", list.get(0).getSkyLoginId()));
                data.add(new BasicNameValuePair("token", preferences.getString("token")));
                data.add(new BasicNameValuePair("imei_no", preferences
                        .getString("identifier")));

                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(
                        20);

                IvParameterSpec ivForEncryption = cryptoHelper.generateIv();
                // Each IV's hex form is read right after its generateIv call, before the next IV
                // is generated. It is sent next to the payload it encrypted, as iv_out or iv_in.
                String ivHex = cryptoHelper.getIvHex();
                String inputPlainData = cryptoHelper.encrypt(headerData, AppConfig.OUTER_ENCRYPTION_KEY, ivForEncryption);


                nameValuePair.add(new BasicNameValuePair("post_data_out", inputPlainData
                ));

                nameValuePair.add(new BasicNameValuePair("iv_out", ivHex));

                IvParameterSpec inputIV = cryptoHelper.generateIv();
                String inputIVHex = cryptoHelper.getIvHex();
                String dhAInHex = preferences.getString(
                        "dh_a_value");
                String dhBInHex = preferences.getString(
                        "dh_b_value");
                // Built from the DH parameter and the stored dh_b_value and dh_a_value. The same
                // key is reused below to decrypt the reply.
                sharedKey = keyExchange
                        .computeSharedKey(AppConfig.DH_PARAMETER, dhBInHex, dhAInHex);

                String actualdata = cryptoHelper.encrypt(
                        data, sharedKey, inputIV);

                nameValuePair.add(new BasicNameValuePair("post_data_in", actualdata));

                nameValuePair.add(new BasicNameValuePair("iv_in", inputIVHex));

                URL url2 = new URL(url);
                responseStream = httpClient
                        .post(getBaseContext(),
                                url2, nameValuePair);

                // Lines are read with the ISO-8859-1 charset and appended without separators,
                // since readLine drops the line breaks.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                responseStream.close();




                serverResponse = builder.toString();
                Log.e("serverResposnse: ", serverResponse);

                // The reply is JSON holding an encrypted "response" string and the hex "iv" used
                // for it. A missing key makes getString throw, which sends control to the error
                // path.
                JSONObject jsonObject2 = new JSONObject(serverResponse);
                String jsonObjectPostDataOut = jsonObject2.getString("response");

                String hexValue = jsonObject2.getString("iv");

                IvParameterSpec ivForEncryption2 = cryptoHelper.ivFromHex(hexValue);

                String jsonObjectPostDataOut2 = cryptoHelper
                        .decrypt(jsonObjectPostDataOut, sharedKey,
                                ivForEncryption2);

                JSONObject jsonObject3 = new JSONObject(jsonObjectPostDataOut2);
                JSONArray jsonArrayMainInfo = jsonObject3.getJSONArray("delete_beneficiary_account");
                // Each array entry overwrites status, warning, reason and newToken, so with
                // several entries the last one decides what the UI shows.
                for (int i = 0; i < jsonArrayMainInfo.length(); i++) {

                    JSONObject c = jsonArrayMainInfo.getJSONObject(i);

                    status = c.getString("ISSUCCESS");
                    Log.e("Status:", status);
                    // On success the returned TOKEN replaces the stored one for the next request.
                    // A missing TOKEN throws and ends in the error alert.
                    if (status.equals("Y")) {
                        newToken = c.getString("TOKEN");
                        preferences.putString("token", newToken);
                        successMessage = "Successfully Delete Your Beneficiary Account";


                    } else {

                        warning = c.getString("WARNING");
                        reason = c.getString("REASON");

                        // For reason codes C0001, C0006 and C0007 no TOKEN is read or stored, and
                        // the UI later shows a logout alert. Any other reason still has its TOKEN
                        // saved. For example, {"ISSUCCESS":"N","WARNING":"w","REASON":"C0006"}
                        // sets warning to "w" and skips the token, which leads to the logout alert
                        // showing "w".
                        if(reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {

                        }else {
                            newToken = c.getString("TOKEN");
                            preferences.putString("token", newToken);

                        }

                    }
                }


                // Cleared on success so that a value left from an earlier failed attempt does not
                // trigger the error alert.
                errorStatus = "";
            } catch (Exception ex) {
                // Every failure ends here and shows the same generic error message: network
                // errors, a missing JSON key, decryption errors and an empty account list.
                errorStatus = "Exception";
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    // Marks the request as finished so that handleBack lets the user leave again.
                    preferences.putString("buttonAction","1");
                    if (errorStatus.equals("Exception")) {
                        alertHelper.showAlert(FundBeneficiaryDeleteDetailsActivity.this,
                                getString(com.zenneto.plannet.R.string.errorHeader),
                                getString(com.zenneto.plannet.R.string.errorMessage), false);

                    } else {
                        if (status.equals("Y")) {


                            new SweetAlertDialog(FundBeneficiaryDeleteDetailsActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Success")
                                    .setConfirmText("Done")
                                    .setContentText("<p>Beneficiary Delete Successfully</p>")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // RESULT_OK tells the launching screen that the
                                            // beneficiary was removed.
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    })
                                    .show();


                        } else {


                            if(reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {

                                alertHelper.showLogoutAlert(FundBeneficiaryDeleteDetailsActivity.this,
                                        "Attention!", warning,
                                        "Logout", false,
                                        EBLSKYActivity.class);

                            }else {


                            // Other failures prefix the server warning with a fixed message and
                            // redirect to FundBeneficiaryDeleteActivity.
                            alertHelper.showRedirectAlert(
                                    FundBeneficiaryDeleteDetailsActivity.this,
                                    "Attention!", "Beneficiary Delete failed.  "+warning,
                                    "Done", false,
                                    FundBeneficiaryDeleteActivity.class);

                            }
                        }

                    }
                }
            });


        }
    }


    // Shows the loader while the request is running.
    public void showProgress() {
        // The guards avoid showing the same dialog twice or dismissing one that is not showing.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    // Dismisses the loader once the request completes. This runs on the UI thread.
    public void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    // Sets up helpers, views and the beneficiary details from the intent.
    public void initViews() {

        accountSession = AppState.getInstance();
        list = accountSession.getAccountList();
        httpClient = new HttpClient();
        cryptoHelper = new CryptoHelper();
        keyExchange = new KeyExchange();

        preferences = new PreferenceStore(this);
        token = preferences.getString("token");
        // Starts at "1" so back is allowed until a delete request begins.
        preferences.putString("buttonAction","1");

        networkChecker = new NetworkChecker(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(com.zenneto.plannet.R.string.loader));
        progressDialog.setCancelable(false);

        confTransferButton = (Button) findViewById(com.zenneto.plannet.R.id.btnyes);
        cancelTransferButton = (Button) findViewById(com.zenneto.plannet.R.id.btnno);
        name =(TextView) findViewById(com.zenneto.plannet.R.id.name);
        accountNumber = (TextView) findViewById(com.zenneto.plannet.R.id.accountNumber);
        receiverName =(TextView) findViewById(com.zenneto.plannet.R.id.receiverName);
        bankName = (TextView) findViewById(com.zenneto.plannet.R.id.bankName);
        districtName = (TextView) findViewById(com.zenneto.plannet.R.id.districtName);
        branchName = (TextView) findViewById(com.zenneto.plannet.R.id.branchName);
        routingNo = (TextView) findViewById(com.zenneto.plannet.R.id.routingNo);

        textReceiverName =(TextView) findViewById(com.zenneto.plannet.R.id.textReceiverName);
        textBankName = (TextView) findViewById(com.zenneto.plannet.R.id.textBankName);
        textDistrictName = (TextView) findViewById(com.zenneto.plannet.R.id.textDistrictName);
        textBranchName = (TextView) findViewById(com.zenneto.plannet.R.id.textBranchName);
        textRoutingNo = (TextView) findViewById(com.zenneto.plannet.R.id.textRoutingNo);



        trnType=getIntent().getStringExtra("trnType");
        beneficiaryId=getIntent().getStringExtra("autoId");



        name.setText(getIntent().getStringExtra("name"));
        if (getIntent().getBooleanExtra("bkash_extra_key",false)){
            accountNumber.setText(getIntent().getStringExtra("toAccount"));
        }
        accountNumber.setText(getIntent().getStringExtra("toAccount"));


        // trnType "08" fills and shows the bank, district, branch, routing and receiver rows from
        // the rcvr_* extras. Any other type shows only the receiver row, filled with the name
        // extra and labelled "Name". The trnType extra must be present, because equals is called
        // on it.
        if(trnType.equals("08")){

            receiverName.setText(getIntent().getStringExtra("rcvr_name"));
            routingNo.setText(getIntent().getStringExtra("rcvr_rt_no"));
            districtName.setText(getIntent().getStringExtra("rcvr_dist_name"));
            bankName.setText(getIntent().getStringExtra("rcvr_bank_name"));
            branchName.setText(getIntent().getStringExtra("rcvr_brn_name"));

            receiverName.setVisibility(View.VISIBLE);
            districtName.setVisibility(View.VISIBLE);
            branchName.setVisibility(View.VISIBLE);
            routingNo.setVisibility(View.VISIBLE);
            bankName.setVisibility(View.VISIBLE);

            textReceiverName.setVisibility(View.VISIBLE);
            textBankName.setVisibility(View.VISIBLE);
            textDistrictName.setVisibility(View.VISIBLE);
            textBranchName.setVisibility(View.VISIBLE);
            textRoutingNo.setVisibility(View.VISIBLE);

        }else{

            receiverName.setText(getIntent().getStringExtra("name"));


            receiverName.setVisibility(View.VISIBLE);
            textReceiverName.setVisibility(View.VISIBLE);
            textReceiverName.setText("Name");


        }




        // The endpoint that DeleteBeneficiaryTask posts to.
        url = AppConfig.BASE_URL + "beneficiary/delete_beneficiary_account";

        ((TextView) findViewById(com.zenneto.plannet.R.id.label_heading))
                .setText("Delete Confirmation");

    }


    // Builds the screen and sets up views and listeners.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView. The bind methods follow initViews
        // because they use the buttons it looks up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.zenneto.plannet.R.layout.beneficiary_delete_details);
        initViews();
        bindConfirmButton();
        bindBackButton();
        bindCancelButton();
    }

    // Notifies the dialog helper that the screen is active again.
    protected void onResume() {
        super.onResume();

        alertHelper.notifyInteraction(getApplication());
    }

    // Notifies the dialog helper of each user interaction.
    public void onUserInteraction() {
        super.onUserInteraction();

        alertHelper.notifyInteraction(getApplication());
    }

}
