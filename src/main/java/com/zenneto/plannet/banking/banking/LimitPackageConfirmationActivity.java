/*
 * Shows a limit package's per-transaction figures taken from the launching Intent and saves the
 * chosen user group to the server through a two-layer encrypted POST. onCreate builds the helpers
 * and preferences, then bindLimitViews fills the labels and, in "login" mode, starts the save at
 * once, while bindSubmitClick wires the button. SaveLimitPackageTask does the network work on a
 * worker thread and passes its outcome back through the fields errorType, isSuccess, reason and
 * warning to a runnable posted on the UI thread. The "buttonAction" preference is "0" while a save
 * is pending and "1" otherwise, and onBackPressed reads it to decide whether leaving is allowed.
 */
package com.zenneto.plannet.banking.banking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.config.AppConfig;

import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import crypto.CryptoHelper;
import crypto.KeyExchange;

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

import session.AccountInfo;
import session.LimitPackage;
import session.PreferenceStore;

public class LimitPackageConfirmationActivity extends FragmentActivity {
/**
 * Labels for four limit groups (oat, eat, obt, pb), each with minimum, maximum, per-day and count
 * values, plus the header and the explanatory text.
 */
TextView  pbMinValue,pbMaxValue,pbDayValue,pbNoValue,eatMinValue,eatMaxValue,eatDayValue,eatNoValue,oatMinValue,oatMaxValue,oatDayValue,oatNoValue,headerText,obtMinValue,obtMaxValue,obtDayValue,obtNoValue,limitPackageText;
    private ListView listView;
     Button submitButton;

    private ProgressBar progressBar;
    /**
     * Read from the Intent extra "appsGroupId" and sent as the inner "appsGroupId" parameter of
     * the save request.
     */
    private String appsGroupId;
    /**
     * Built in onCreate from AppConfig.baseUrl and the group-save path.
     */
    private String saveUrl;
    /**
     * Set by the worker thread only when a result entry is not successful, then read on the UI
     * thread to choose between the logout dialog and a plain alert.
     */
    private String reason;
    private String warning;
    private ArrayList<LimitPackage> entries = new ArrayList<LimitPackage>();
    /**
     * "login" starts the save immediately and keeps the submit button, while any other value makes
     * the screen read-only; the Intent must carry this extra because equals is called on it
     * directly.
     */
    private String type;
    /**
     * Fields for the response stream.
     */
    InputStream is = null;
    /**
     * Fields for helpers.
     */
    CryptoHelper cipherHelper;
    PreferenceStore prefs;
    private AppState session;
    /**
     * Consulted only by onBackPressed.
     */
    NetworkChecker loadingChecker;
    KeyExchange keyExchangeHelper;
    HttpClient httpHelper;
    public int counter = 0;
    /**
     * Filled from AppState in onCreate. The save task reads entry 0 only, so an empty list makes
     * get(0) throw, which the generic catch turns into the standard error alert.
     */
    ArrayList<AccountInfo> skyList = new ArrayList<AccountInfo>();

    DialogHelper alertHelper = new DialogHelper();
    /**
     * Fields for event handling.
     */
    private final Handler handler = new Handler();

    /**
     * Fields for shared key.
     */
    private String sharedKey;

    /**
     * Fields for the save response.
     */
    private String token;
    /**
     * Raw JSON envelope returned by the server, kept before decryption.
     */
    private String responseBody;
    /**
     * Empty string means the request and parsing finished. Otherwise it holds the name of the
     * caught exception type, which selects the error alert.
     */
    private String errorType;
    private String isSuccess;

    /**
     * When both "cfId" and "debitId" preferences differ from the literal string "null", a tap only
     * opens EBLSKYActivity without saving; otherwise it runs a save on a new thread.
     */
    public void bindSubmitClick() {
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(!prefs.get("cfId").equals("null") && !prefs.get("debitId").equals("null")){
            		Intent in = new Intent(getBaseContext(), EBLSKYActivity.class);
                    startActivity(in);
            	}else{
            		Thread thread = new Thread(new SaveLimitPackageTask());
            		thread.start(); //Start the thread
            	}
            }
        });
    }
    /**
     * Needs prefs and progressBar to be set first, as onCreate does, because it reads preferences
     * and may show the progress bar. Each label receives its Intent extra verbatim, with no
     * formatting or validation.
     */
    public void bindLimitViews() {
    	
        this.headerText = (TextView) findViewById(R.id.headerText);
        String message=	getIntent().getStringExtra("userGroupName");
        headerText.setText(message);
        limitPackageText = (TextView) findViewById(R.id.limitPackageText);
        // Same cfId/debitId test as the submit button, so the hint appears exactly when submitting
        // would skip the save.
        if(!prefs.get("cfId").equals("null") && !prefs.get("debitId").equals("null")){
        	limitPackageText.setText("For fund transfer from accounts you have to select your fund transfer limit package.");
        }else{
        	limitPackageText.setVisibility(View.GONE);
        }
        appsGroupId=	getIntent().getStringExtra("appsGroupId");
        oatMinValue = (TextView) findViewById(R.id.oatminvalue);
        String oatMinTxnLim=	getIntent().getStringExtra("oatMinTxnLim");
        oatMinValue.setText(oatMinTxnLim);
        oatMaxValue = (TextView) findViewById(R.id.oatmaxvalue);
        String oatMaxTxnLim=	getIntent().getStringExtra("oatMaxTxnLim");
        oatMaxValue.setText(oatMaxTxnLim);
         oatDayValue = (TextView) findViewById(R.id.oatdayvalue);
         String oatDayTxnLim=	getIntent().getStringExtra("oatDayTxnLim");
         oatDayValue.setText(oatDayTxnLim);
         oatNoValue = (TextView) findViewById(R.id.oatnovalue);
         String oatNoOfTxn=	getIntent().getStringExtra("oatNoOfTxn");
         oatNoValue.setText(oatNoOfTxn);
         eatMinValue = (TextView) findViewById(R.id.eatminvalue);
         String eatMinTxnLim=	getIntent().getStringExtra("eatMinTxnLim");
         eatMinValue.setText(eatMinTxnLim);
         eatMaxValue = (TextView) findViewById(R.id.eatmaxvalue);
         String eatMaxTxnLim=	getIntent().getStringExtra("eatMaxTxnLim");
         eatMaxValue.setText(eatMaxTxnLim);
         eatDayValue = (TextView) findViewById(R.id.eatdayvalue);
         String eatDayTxnLim=	getIntent().getStringExtra("eatDayTxnLim");
         eatDayValue.setText(eatDayTxnLim);
         eatNoValue = (TextView) findViewById(R.id.eatnovalue);
         String eatNoOfTxn=	getIntent().getStringExtra("eatNoOfTxn");
         eatNoValue.setText(eatNoOfTxn);
         
         obtMinValue = (TextView) findViewById(R.id.obtminvalue);
         String obtMinTxnLim=	getIntent().getStringExtra("obtMinTxnLim");
         obtMinValue.setText(obtMinTxnLim);
         obtMaxValue = (TextView) findViewById(R.id.obtmaxvalue);
         String obtMaxTxnLim=	getIntent().getStringExtra("obtMaxTxnLim");
         obtMaxValue.setText(obtMaxTxnLim);
         obtDayValue = (TextView) findViewById(R.id.obtdayvalue);
         String obtDayTxnLim=	getIntent().getStringExtra("obtDayTxnLim");
         obtDayValue.setText(obtDayTxnLim);
         obtNoValue = (TextView) findViewById(R.id.obtnovalue);
         String obtNoOfTxn=	getIntent().getStringExtra("obtNoOfTxn");
         obtNoValue.setText(obtNoOfTxn);
         
         pbMinValue = (TextView) findViewById(R.id.pbminvalue);
         String pbMinTxnLim=	getIntent().getStringExtra("pbMinTxnLim");
         pbMinValue.setText(pbMinTxnLim);
         pbMaxValue = (TextView) findViewById(R.id.pbmaxvalue);
         String pbMaxTxnLim=	getIntent().getStringExtra("pbMaxTxnLim");
         pbMaxValue.setText(pbMaxTxnLim);
         pbDayValue = (TextView) findViewById(R.id.pbdayvalue);
         String pbDayTxnLim=	getIntent().getStringExtra("pbDayTxnLim");
         pbDayValue.setText(pbDayTxnLim);
         pbNoValue = (TextView) findViewById(R.id.pbnovalue);
         String pbNoOfTxn=	getIntent().getStringExtra("pbNoOfTxn");
         pbNoValue.setText(pbNoOfTxn);
         type=	getIntent().getStringExtra("type");
        // In "login" mode the save starts without waiting for the button; the task then shows the
        // progress bar again on the UI thread.
        if(type.equals("login")){
        	progressBar.setVisibility(View.VISIBLE);
        	 Thread thread = new Thread(new SaveLimitPackageTask());
     		thread.start(); //Start the thread
        }
    }

    @Override
    @SuppressLint("InlinedApi") 
    public void onBackPressed() {
    	// Leaving is allowed when no save is pending or the checker reports no loading. A toast
    	// blocks it only when a save is pending and loading is reported.
    	if(prefs.get("buttonAction").equals("1") || !loadingChecker.isLoading()) {
        finish();
    	} else {
			  Toast toast= Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG);   
			  toast.show();
		}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView or the call fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_limit_package_confirmation);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        submitButton = (Button)findViewById(R.id.btnSubmit);
        RelativeLayout topinfo=(RelativeLayout) findViewById(R.id.topinfo);
        session = AppState.getInstance();

        /**
         * Code for initializing libraries.
         */
        cipherHelper = new CryptoHelper();
        keyExchangeHelper = new KeyExchange();
        httpHelper = new HttpClient();
        loadingChecker = new NetworkChecker(this);

        

        /**
         * Code for initializing parameters.
         */
        saveUrl = AppConfig.baseUrl
                + "api_cards/apps_user_group_save";
        prefs = new PreferenceStore(this);
        // Marks no save as pending, so the back button works until a task starts.
        prefs.put("buttonAction", "1");
        /**
     * Code for loading account list from Application Data.
     */
    skyList = session.getAccountList();
    listView = (ListView) findViewById(R.id.list);
        
        // bindLimitViews sets type, which the layout check below reads, so it must run before that
        // check.
        bindLimitViews();
        bindSubmitClick();
     
        /**
         * Code for initializing UI components.
         */
        this.submitButton = (Button) findViewById(R.id.btnSubmit);
        ImageView backBtn = (ImageView)findViewById(R.id.btnBack);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            
          // Login mode keeps the default layout. Other modes hide topinfo, show linearLayout2 and
          // hide submit, so the package is only displayed.
          if(type.equals("login")){
        	  
          }else{
        	  topinfo.setVisibility(View.GONE);
        	  RelativeLayout au=(RelativeLayout) findViewById(R.id.linearLayout2);
        	  au.setVisibility(View.VISIBLE);
        	  this.submitButton.setVisibility(View.GONE);
          }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the session timer each time the screen returns to the foreground.
        alertHelper.resetSessionTimer(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Also restarts it on every touch or key, so inactivity is counted from the user's last
        // action.
        alertHelper.resetSessionTimer(getApplication());
    }
    
    /**
     * Runs on a plain Thread. All view, preference-flag and dialog work is posted to handler,
     * which was created on the UI thread with the activity, so that work runs there.
     */
    private class SaveLimitPackageTask implements Runnable {
        SaveLimitPackageTask() {
        }

        public void run() {
            // Marks the save as pending before any network work, so back presses during the
            // request can be blocked.
            handler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    prefs.put("buttonAction", "0");
                }
            });
            try {
            	  // Outer layer carries the user's sky id and device identifier and is encrypted
            	  // with the static AppConfig key.
            	  List<NameValuePair> outerParams = new ArrayList<NameValuePair>(
                          20);
            	  outerParams.add(new BasicNameValuePair("ebl_sky_id_out", skyList
                          .get(0).getEblSkyId()));
            	  outerParams.add(new BasicNameValuePair("imei_no_out",
                          prefs.get("identifier")));
                // Inner layer carries the group choice and the current session token and is
                // encrypted with the key-exchange shared key.
                List<NameValuePair> innerParams = new ArrayList<NameValuePair>(
                        20);
                Log.e("getEblSkyId------>", skyList.get(0).getEblSkyId());
                innerParams.add(new BasicNameValuePair("ebl_sky_id", skyList
                        .get(0).getEblSkyId()));
                innerParams.add(new BasicNameValuePair("sky_id",
                        prefs.get("sky_id")));
                innerParams.add(new BasicNameValuePair("appsGroupId",
                		appsGroupId));
                innerParams.add(new BasicNameValuePair("token",
                        prefs.get("token")));
                innerParams.add(new BasicNameValuePair("imei_no",
                        prefs.get("identifier")));
                

                // Outer payload uses the static key, inner payload the key-exchange shared key.
                List<NameValuePair> params = new ArrayList<NameValuePair>(20);
                IvParameterSpec outerIV = cipherHelper.createIv();
                String ivOuter = cipherHelper.createIvString();
                String encodedDataOuter = cipherHelper.encrypt(outerParams,
                        AppConfig.encryptionKey, outerIV);
                params.add(new BasicNameValuePair("post_data_out",
                		encodedDataOuter));
                params.add(new BasicNameValuePair("iv_out", ivOuter));

                IvParameterSpec innerIV = cipherHelper.createIv();
                String iv = cipherHelper.createIvString();
                // The shared key is recomputed from stored exchange values on every save and kept
                // in a field because the same key decrypts the response.
                String dh_a_value = prefs.get("dh_a_value");
                String dh_b_value = prefs.get("dh_b_value");
                sharedKey = keyExchangeHelper.computeSharedKey(
                        AppConfig.dhPrime, dh_b_value, dh_a_value);
                String encodedData = cipherHelper.encrypt(innerParams,
                        sharedKey, innerIV);
                params.add(new BasicNameValuePair("post_data_in", encodedData));
                params.add(new BasicNameValuePair("iv_in", iv));

                URL url = new URL(saveUrl);
                is = httpHelper.post(getBaseContext(), url, params);
                // Reads the body as ISO-8859-1 and joins lines with no separator, which is
                // harmless for a JSON body.
                final BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                is.close();
                responseBody = sb.toString();
                // The envelope holds the ciphertext in "response" and its IV in "iv". Decrypting
                // gives a JSON object whose "apps_user_group_save" array carries the results.
                JSONObject json = new JSONObject(responseBody);
                String response = json.getString("response");
                iv = json.getString("iv");
                IvParameterSpec ivs = cipherHelper.ivFromString(iv);
                response = cipherHelper.decrypt(response, sharedKey, ivs);

                JSONObject jbj = new JSONObject(response);
                JSONArray dailyTransactionProcess = jbj
                        .getJSONArray("apps_user_group_save");

                // Each entry overwrites isSuccess and token, so with several entries the last one
                // decides what the UI step shows.
                for (int j = 0; j < dailyTransactionProcess.length(); j++) {
                    JSONObject jb = dailyTransactionProcess.getJSONObject(j);
                    isSuccess = jb.getString("ISSUCCESS");
                    token = jb.getString("TOKEN");
                    // The returned token is stored whatever the outcome, so the next request sends
                    // the refreshed token.
                    prefs.put("token", token);
                    if (isSuccess.equals("Y")) {
                         
                    }else{
                    	reason = jb.getString("REASON");
                        warning = jb.getString("WARNING");
                        // These three codes make the UI step clear the session and force a logout;
                        // any other code leads to a plain warning.
                        if (reason.equals("C0001")
                                || reason.equals("C0006")
                                || reason.equals("C0007")) {
                           
                        } else {
                            token = jb.getString("TOKEN");
                            prefs.put("token", token);

                        }
                    }

                }
                
                // Reached only when the whole try block finishes, so any failure leaves one of the
                // exception names set.
                errorType = "";
            } catch (ClientProtocolException e) {
                // ClientProtocolException extends IOException, so it has to be caught first to get
                // its own alert.
                errorType = "ClientProtocolException";
            } catch (IOException e) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            // Back on the UI thread: hides the progress bar and clears the pending flag before
            // reporting the outcome.
            handler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    prefs.put("buttonAction", "1");
                    if (errorType.equals("ClientProtocolException")) {
                        alertHelper.showAlert(LimitPackageConfirmationActivity.this,
                                getString(R.string.errorHeaderporotocol),
                                getString(R.string.errorMessageprotocol), false);
                    } else if (errorType.equals("Exception")) {
                        alertHelper.showAlert(LimitPackageConfirmationActivity.this,
                                getString(R.string.errorHeader),
                                getString(R.string.errorMessage), false);
                    } else if (errorType.equals("IOException")) {
                        alertHelper.showAlert(LimitPackageConfirmationActivity.this,
                                getString(R.string.errorHeaderio),
                                getString(R.string.errorMessageio), false);
                    } else {
                        // On success it shows a toast and moves on to EBLSKYActivity.
                        if (isSuccess.equals("Y")) {
                                Toast toast= Toast.makeText(getApplicationContext(), "Limit Package added successfully.", Toast.LENGTH_LONG);   
                                toast.show();
                                Intent i = new Intent(getBaseContext(),
                                        EBLSKYActivity.class);
                                startActivity(i);
                               
                        } else {
                            if (reason.equals("C0001")
                                    || reason.equals("C0006")
                                    || reason.equals("C0007")) {
                                // Session state is wiped before the dialog appears; its "Logout"
                                // action opens EBLSKYActivity with the server's warning text.
                                session.resetAll();
                                session.clearAll();
                                alertHelper.showAlertWithAction(
                                        LimitPackageConfirmationActivity.this,
                                        getString(R.string.errorHeader), warning,"Logout",
                                        false, EBLSKYActivity.class);
                            } else {
                                // Other failure codes show the server's warning text and leave the
                                // user on this screen.
                                alertHelper.showAlert(LimitPackageConfirmationActivity.this,
                                        "Attention!", warning, false);
                            }
                        }
                    }

                }
            });
        }
    }



}
