/*
 * Shows a card's details, passed in through the launching Intent, and lets the user remove that
 * card after typing the same password twice. onCreate fills the bound layout and wires the
 * buttons. The submit handler runs validatePasswords, compares the two fields, asks for
 * confirmation and then calls removeCard. removeCard posts the account id and password. On success
 * it copies the returned ids into PreferenceStore and rebuilds the AppState account item list
 * before showing a success dialog aimed at EBLSKYActivity. Back navigation from both the system
 * key and the on-screen button goes through goHome, and user activity resets the session timer.
 */
package com.zenneto.plannet.banking.banking.standingorder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.binding.CardLayoutBinding;
import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.core.ServerRequest;
import app.config.AppConfig;
import crypto.CryptoHelper;
import crypto.KeyExchange;
import session.AccountItem;
import session.PreferenceStore;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCardConfirm extends AppCompatActivity {
    private Handler handler = new Handler();
    private AppState database;
    CardLayoutBinding binding;
    /**
     * Card details copied from the launching Intent extras in onCreate; accountId is later sent as
     * acc_id by removeCard.
     */
    private String cardNumber, holderName, holderPhone, bdtBalance, usdBalance, cardType, cardExpiry, accountId;
    String token;
    PreferenceStore prefs;
    CryptoHelper helper;
    KeyExchange appHelper;
    HttpClient utilHelper;
    NetworkChecker loader;
    String message = null;
    /**
     * Session timer helper, restarted on resume and on every user interaction with this screen.
     */
    DialogHelper sessionTimer = new DialogHelper();


    @Override
    public void onBackPressed() {
        // Routes the system back key through goHome so it gets the same loading check and
        // destination as the on-screen back button.
        goHome();
    }

    private void goHome() {
        // Navigation is blocked with a toast only when the stored buttonAction is not "1" and the
        // network checker still reports loading. onCreate stores "1", so this branch normally goes
        // straight to EBLSKYActivity and finishes this screen.
        if (!prefs.get("buttonAction").equals("1") && loader.isLoading()) {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        } else {
            startActivity(new Intent(getApplicationContext(), EBLSKYActivity.class));
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Every view reference below comes from this binding, so it has to be set before the
        // fields are filled or listeners attached.
        binding = DataBindingUtil.setContentView(DeleteCardConfirm.this, R.layout.activity_delete_card_confirm);

        getSupportActionBar().hide();
        AppInitializer.init(this);

        prefs = new PreferenceStore(this);//initiate our preferences class
        helper = new CryptoHelper();
        appHelper = new KeyExchange();
        prefs = new PreferenceStore(this);

        // get token from PreferenceStore class
        token = prefs.get("token");
        // Stores buttonAction as "1", the value goHome checks before deciding whether to wait for
        // loading.
        prefs.put("buttonAction", "1");
        utilHelper = new HttpClient();
        loader = new NetworkChecker(this);
        Intent intent = getIntent();
        // The extras are read without defaults, so holderPhone, cardExpiry and cardType must be
        // present for the substring and equals calls below.
        cardNumber = intent.getStringExtra("cardnumber");
        holderName = intent.getStringExtra("holdername");
        holderPhone = intent.getStringExtra("holderPhone");
        bdtBalance = intent.getStringExtra("cardbdtBal");
        usdBalance = intent.getStringExtra("cardusdBal");
        cardType = intent.getStringExtra("cardType");
        cardExpiry = intent.getStringExtra("cardExpiry");
        accountId = intent.getStringExtra("accID");

        binding.cardNumber.setText(cardNumber);
        binding.holderName.setText(holderName);
        // Drops the first two characters of the phone value; for "AB1234" the view shows "1234".
        binding.holderPhone.setText(holderPhone.substring(2));
        // Keeps only the first ten characters of the expiry value, so the extra must be at least
        // ten characters long or substring throws.
        binding.cardExpiry.setText(cardExpiry.substring(0, 10));
        binding.cardUsdBalance.setText(usdBalance + " USD");
        binding.cardBdtBalance.setText(bdtBalance + " BDT");
        // An empty card type hides both the label and the value instead of leaving a blank row.
        if (cardType.equals("")) {
            binding.cardTypeTitle.setVisibility(View.GONE);
            binding.cardType.setVisibility(View.GONE);
        } else {
            binding.cardType.setText(cardType);
        }

        binding.submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Length is checked first, then equality. A mismatch shows an error dialog and no
                // request is sent.
                boolean isSuccess = validatePasswords();
                if (isSuccess) {
                    if (!binding.passwordEditText.getText().toString().equals(binding.confirmPasswordEditText.getText().toString())) {
                        new DialogHelper().showError(DeleteCardConfirm.this, "Attention! ", "Password should same", false
                        );
                    } else {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DeleteCardConfirm.this, SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setTitleText("Attention!");
                        sweetAlertDialog.setContentText("<p>Do You Really Want To Remove This Card ?</p>");
                        sweetAlertDialog.setConfirmText("Confirm")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // The confirmation dialog is dismissed before removeCard
                                        // opens its own progress dialog.
                                        sDialog.dismissWithAnimation();
                                        removeCard();
                                        sDialog.dismiss();
                                    }
                                }).setCancelText("Cancel")
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        sDialog.dismiss();
                                    }
                                }).show();
                    }
                }
            }
        });
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goHome();
            }
        });
    }

    /**
     * Checks each field separately without stopping early, so both fields get an error when both
     * are short. A length of 5 fails and 6 passes. Whether the two fields match is checked by the
     * caller.
     */
    private boolean validatePasswords() {
        int passwordLength = binding.passwordEditText.getText().toString().length();
        int confirmPasswordLength = binding.confirmPasswordEditText.getText().toString().length();
        boolean validate = true;
        if (passwordLength < 6) {
            binding.passwordEditText.setError("Input Valid Password");
            validate = false;
        }
        if (confirmPasswordLength < 6) {
            binding.confirmPasswordEditText.setError("Input Valid Password");
            validate = false;
        }
        return validate;
    }


    /**
     * Sends acc_id and the first password field to api_cards/remove_card, passing
     * "apps_user_group" as an extra argument to ServerRequest. The non-cancelable progress dialog
     * is shown in onStart and hidden in onFinish.
     */
    private void removeCard() {
        // This is the progress bar area
        SweetAlertDialog progressDialog = new SweetAlertDialog(DeleteCardConfirm.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);


        // Array list to hold the post data
        List<NameValuePair> postData = new ArrayList<>(20); // Adjust the length as per the number of POST data;
        postData.add(new BasicNameValuePair("acc_id", accountId));
        postData.add(new BasicNameValuePair("password", binding.passwordEditText.getText().toString()));
        String url = AppConfig.baseUrl + "api_cards/remove_card";
        // send request to the server
        new ServerRequest(DeleteCardConfirm.this, url, postData, "apps_user_group", new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String responseData) {
                Log.e("response", "response: " + responseData);
                // Uses the shared AppState singleton, whose item list is replaced below with the
                // accounts in the response.
                database = AppState.getInstance();
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    Log.e("check database :", database.getAccountList().size() + " ");
                    JSONObject generalInfo = jsonObject.getJSONObject("generalInfo");
                    // Each id is saved, read back, and replaced with the literal string "null"
                    // when empty. Later readers therefore see either a real id or "null"; an empty
                    // cfId, for example, ends up stored as "null".
                    String cfId = generalInfo.getString("cfId");
                    prefs.put("cfId", cfId);
                    if (prefs.get("cfId").equals("null") || prefs.get("cfId").equals("")) {
                        prefs.put("cfId", "null");
                    }
                    String clientId = generalInfo.getString("clientId");
                    prefs.put("clientId", clientId);
                    if (prefs.get("clientId").equals("null") || prefs.get("clientId").equals("")) {
                        prefs.put("clientId", "null");
                    }
                    String debitId = generalInfo.getString("debitId");
                    prefs.put("debitId", debitId);
                    if (prefs.get("debitId").equals("null") || prefs.get("debitId").equals("")) {
                        prefs.put("debitId", "null");
                    }
                    String prepaidId = generalInfo.getString("prepaidId");
                    prefs.put("prepaidId", prepaidId);
                    if (prefs.get("prepaidId").equals("null") || prefs.get("prepaidId").equals("")) {
                        prefs.put("prepaidId", "null");
                    }
                    // skyId is not written to preferences; it is copied into every rebuilt
                    // AccountItem instead.
                    String skyId = generalInfo.getString("skyId");
                    // The old list is cleared before the loop so accounts are not duplicated. If
                    // parsing fails after this point, the list stays partly filled.
                    database.clearItemList();
                    JSONArray jsonArrayAccount = jsonObject.optJSONArray("accountInfo");

                    if (jsonArrayAccount.length() > 0) {
                        for (int i = 0; i < jsonArrayAccount.length(); i++) {
                            JSONObject jsonStatementObject = jsonArrayAccount.getJSONObject(i);
                            String accountNumber = jsonStatementObject.getString("accNo");
                            String acountTypeCode = jsonStatementObject.getString("accTypeCode");
                            String accName = jsonStatementObject.getString("accName");
                            String branchCode = jsonStatementObject.getString("branchCode");
                            String bankName = jsonStatementObject.getString("branchName");
                            String accountCurrency = jsonStatementObject.getString("accCurrency");
                            Log.e("branchCode1 ", branchCode);
                            Log.e("branchName1 ", bankName);
                            String acountId = jsonStatementObject.getString("accId");
                            String credit = jsonStatementObject.getString("credit");
                            String debit = jsonStatementObject.getString("debit");
                            String accType = jsonStatementObject.getString("type");

                            // Each accountInfo entry becomes one AccountItem in AppState, in the
                            // order the response lists them.
                            database.addItem(new AccountItem(skyId, accountNumber, acountTypeCode, accName, accountCurrency, branchCode,
                                    bankName, acountId, credit, debit, accType));
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged. The success dialog below still shows, and
                    // preferences written before the failure stay changed.
                    e.printStackTrace();
                }
                // connection successful and responded
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showSuccess( DeleteCardConfirm.this, "Success", "Card Delete Successfully"
                        ,"OK", true, EBLSKYActivity.class);
            }

            @Override
            public void onStart() {
                // progress start
                progressDialog.show();
            }

            @Override
            public void onFailure(String warning, String reason) {
                Log.e("response_tag", "error response from Server: warning: " + warning + " reason: " + reason);
                // Only the warning text reaches the user; the reason is written to the log.
                new DialogHelper().showError(DeleteCardConfirm.this, "Attention!", warning, false);
            }

            @Override
            public void onFinish() {
                progressDialog.hide();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the inactivity timer each time the screen returns to the foreground.
        sessionTimer.resetTimer(this.getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key on this screen restarts the same timer.
        sessionTimer.resetTimer(this.getApplication());
    }
}
