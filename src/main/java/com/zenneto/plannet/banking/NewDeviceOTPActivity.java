/*
 * Collects one or two six-digit OTPs for adding a device and sends them to the server for
 * verification. initViews reads the channel and ids from the launching Intent and hides the input
 * the channel does not need. setupSubmit checks connectivity and validateOtp, then starts
 * VerifyOtpTask on a new thread. The task encrypts the form fields, posts them, decrypts the reply
 * and records its status fields, posting UI changes back through handler before and after. The
 * "buttonAction" preference is "0" while a request runs and "1" otherwise, and back navigation
 * offers to leave only when it is "1" or the device is offline.
 */
package com.zenneto.plannet.banking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import crypto.CryptoHelper;

import com.zenneto.plannet.R;
import com.zenneto.plannet.firebasePushNotification.PushNotificationPreferences;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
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

public class NewDeviceOTPActivity extends Activity {
	EditText smsOtpField;
	EditText emailOtpField;
	Button submitButton;
	LinearLayout mobileOtpLayout;
	LinearLayout emailOtpLayout;
	NetworkChecker connectivity;
	InputStream responseStream;
	String responseBody;
	HttpClient httpHelper;
	PreferenceStore prefs;
	String verifyUrl;
	String resendUrl;
	String eblSkyId;
	String gCode;
	URL requestUrlObj = null;
	String otpId;
	String otpValue;
	private String otpChannel;
	/**
	 * Set to "" once a reply has been fully parsed, or to "Exception" when any step of the request
	 * throws; the result dialog branches on it first.
	 */
	String resultStatus;
	String warningMessage;
	/**
	 * ISSUCCESS of the last entry in the reply array; "Y" means the OTP was accepted.
	 */
	String verifyStatus;
	/**
	 * Overwritten only when a failed entry carries RESET; otherwise it keeps its previous value,
	 * starting at 0.
	 */
	int resetCount = 0;
	String resultMessage;
	String failReason;
	CryptoHelper crypto;
	private ScrollView scrollView;
	private ProgressBar progressBar;
	/**
	 * Created while the activity is built on the UI thread, so runnables posted to it from
	 * VerifyOtpTask run on the UI thread.
	 */
	private Handler handler = new Handler();
	DialogHelper dialogHelper=new DialogHelper();
	int counter=0;

	/**
	 * Checks only lengths, not digits: "sms" needs the SMS field, "email" the email field and
	 * "both" needs both, each at least six characters. Any other channel value passes after
	 * clearing the SMS field's error.
	 */
	private Boolean validateOtp() {
		EditText errorTarget;
		Boolean result = false;
		
		if (otpChannel.equals("sms")) {
			
			if (smsOtpField.getText().toString().length() >= 6) {
				result = true;
			}
			else {
				errorTarget = smsOtpField;
				errorTarget.setError("Please enter your 6 digit OTP");
			}
		}
		else {
			if (otpChannel.equals("email")) {
				
				if (emailOtpField.getText().toString().length() >= 6) {
					result = true;
				}
				else {
					errorTarget = emailOtpField;
					errorTarget.setError("Please enter your 6 digit OTP");
				}
			}
			else {
				if (! otpChannel.equals("both")) {
					smsOtpField.setError(null);
					result = true;
				}
				else {
					// smsValid keeps the SMS result so the email check still runs and marks its
					// own field; SMS "123" with email "654321" returns false with only the SMS
					// field marked.
					Boolean smsValid = true;
					if (smsOtpField.getText().toString().length() < 6) {
						smsOtpField.setError("Please enter your 6 digit OTP");
						smsValid = false;
					}
					if (emailOtpField.getText().toString().length() >= 6) {
						result = smsValid;
					}
					else {
						errorTarget = emailOtpField;
						errorTarget.setError("Please enter your 6 digit OTP");
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Verification runs on a plain Thread because the network call blocks, and each valid click
	 * starts a new task.
	 */
	public void setupSubmit() {
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Thread newThread;

				if (connectivity.isConnected()) {
					if (validateOtp()) {
						newThread = new Thread(new VerifyOtpTask());
						newThread.start();
					}
					else {
						Toast.makeText(getBaseContext(), "Please fill out all the fields", Toast.LENGTH_LONG).show();
					}
				}
				else {
					dialogHelper.showMessage(NewDeviceOTPActivity.this, getString(R.string.errorHeader), "Please check your internet connection", false);
				}
			}
		});
	}

	/**
	 * Must run after setContentView so findViewById finds these views. otpChannel must be
	 * non-null, since it is compared with equals here and in validateOtp.
	 */
	public void initViews() {
		Intent passedIntent;
		ImageView backButton;

		prefs = new PreferenceStore(NewDeviceOTPActivity.this);
		// No request is running yet, so the back button and back key offer the exit dialog.
		prefs.put("buttonAction", "1");
		connectivity = new NetworkChecker(NewDeviceOTPActivity.this);
		crypto = new CryptoHelper();
		httpHelper = new HttpClient();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		passedIntent = getIntent();
		otpId = passedIntent.getStringExtra("otpId");
		otpValue = passedIntent.getStringExtra("otpValue");
		otpChannel = passedIntent.getStringExtra("otp_channel");
		gCode = passedIntent.getStringExtra("gCode");
		eblSkyId = passedIntent.getStringExtra("ebl_sky_id");
		verifyUrl = AppConfig.baseUrl + "login/verify_device_activation_otp";
		resendUrl = AppConfig.baseUrl + "password/resend_otp";
		scrollView=(ScrollView)findViewById(R.id.scrollView1);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(prefs.get("buttonAction").equals("1") || !connectivity.isConnected()){
					dialogHelper.showConfirmDialog(NewDeviceOTPActivity.this, getString(R.string.errorHeader), "Do you really want to exit from add device process?", "Yes", "No", false, EBLSKYActivity.class);
				}else{
					Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
				}
			}
		});
		smsOtpField = (EditText) findViewById(R.id.otp);
		submitButton = (Button) findViewById(R.id.btnOTP);
		emailOtpField = (EditText) findViewById(R.id.email_otp);
		mobileOtpLayout = (LinearLayout) findViewById(R.id.mobile_otp_ll);
		emailOtpLayout = (LinearLayout) findViewById(R.id.email_otp_ll);
		// 8 is the value of View.GONE, so the unused channel's layout takes no space; for "both"
		// or any other value both layouts stay visible.
		if (otpChannel.equals("sms"))
			emailOtpLayout.setVisibility(8);
		else if (otpChannel.equals("email"))
			mobileOtpLayout.setVisibility(8);
	}
	
	@Override
	public void onBackPressed() {
		// While a request runs (buttonAction "0") and the device is online, leaving is refused
		// with a toast; offline, the exit dialog toward EBLSKYActivity is always offered.
		if(prefs.get("buttonAction").equals("1") || !connectivity.isConnected()){
			dialogHelper.showConfirmDialog(this, getString(R.string.errorHeader), "Do you really want to exit from add device process?", "Yes", "No", false, EBLSKYActivity.class);
			
		}else{
			Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_device_otp);
		initViews();
		setupSubmit();
	}
	
	/**
	 * Runs off the UI thread and touches views only inside handler.post runnables.
	 */
	private class VerifyOtpTask implements Runnable {

		@Override
		public void run() {
			// Hides the form, shows the spinner and sets buttonAction to "0" so back navigation is
			// blocked until the final post sets it back.
			handler.post(new Runnable() {
				public void run() {
					scrollView.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					prefs.put("buttonAction", "0");
				}
			});
			try {
				List<NameValuePair> uploadData = null;
				List<NameValuePair> dataList;
				IvParameterSpec iv;
				String encTxt;
				String initialData;
				JSONObject jobj;
				JSONArray jArr;
				JSONObject jObject;
				final String gcmID = PushNotificationPreferences.getToken(NewDeviceOTPActivity.this);
				uploadData = new ArrayList<NameValuePair>(20);
				uploadData.add(new BasicNameValuePair("ebl_sky_id_out", eblSkyId));
				uploadData.add(new BasicNameValuePair("imei_no_out", prefs.get("identifier")));
				uploadData.add(new BasicNameValuePair("g_code", gCode));
				uploadData.add(new BasicNameValuePair("otpId", otpId));
				// For "both" or any other channel the SMS code comes first and the email code
				// follows, so "123456" and "654321" are sent as "123456654321".
				if (otpChannel.equals("sms"))
					uploadData.add(new BasicNameValuePair("otp", smsOtpField.getText().toString()));
				else if (otpChannel.equals("email"))
					uploadData.add(new BasicNameValuePair("otp", emailOtpField.getText().toString()));
				else
					uploadData.add(new BasicNameValuePair("otp", smsOtpField.getText().toString() + emailOtpField.getText().toString()));
				uploadData.add(new BasicNameValuePair("gcm_regid", gcmID));
				uploadData.add(new BasicNameValuePair("os_code", "01"));
				dataList = new ArrayList<NameValuePair>(20);
              	// The encrypted fields and the IV string travel as two form fields, post_data_out
              	// and iv_out; the same AppConfig.cryptoKey decrypts the reply below.
              	iv = crypto.generateIv();
              	initialData = crypto.getIvString();
              	encTxt = crypto.encrypt(uploadData, AppConfig.cryptoKey, iv);
				dataList.add(new BasicNameValuePair("post_data_out", encTxt));
				dataList.add(new BasicNameValuePair("iv_out", initialData));
				requestUrlObj = new URL(verifyUrl);
				responseStream = httpHelper.post(getBaseContext(), requestUrlObj, dataList);
				// Lines are joined without separators, which leaves JSON intact; the body is
				// decoded as ISO-8859-1.
				BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream,"iso-8859-1"),8);
				StringBuilder builder = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					builder.append(line);
				}
				responseStream.close();
				responseBody=builder.toString();
				// The reply's "response" is ciphertext, decrypted with the IV rebuilt from its
				// "iv"; the plaintext holds the array verify_device_activation_otp. A missing key
				// or bad JSON throws and ends in the "Exception" path.
				jobj = new JSONObject(responseBody);
				String aesKey = jobj.getString("response");
				String encodedIv = jobj.getString("iv");
				iv = crypto.ivFromString(encodedIv);
				String decAesKey = crypto.decrypt(aesKey, AppConfig.cryptoKey, iv);
				jObject=new JSONObject(decAesKey);
				jArr = jObject.getJSONArray("verify_device_activation_otp");

				// Each entry overwrites the status fields, so the last entry decides the outcome.
				// MSG is read only for a single channel, while a failed entry must carry REASON
				// and WARNING.
				for(int i=0; i<jArr.length(); i++){
					jObject = jArr.getJSONObject(i);
					verifyStatus = jObject.getString("ISSUCCESS");
					if (otpChannel.equals("sms") || otpChannel.equals("email")){
						resultMessage = jObject.getString("MSG");
					}
					if(! verifyStatus.equals("Y")){
						if (jObject.has("RESET"))
						resetCount = jObject.getInt("RESET");
						failReason = jObject.getString("REASON");
						warningMessage=jObject.getString("WARNING");
					}
				}
				// Reached only when every step above succeeded.
				resultStatus = "";
			}
			catch (Exception ex) {
				resultStatus = "Exception";
			}
			// Runs whether or not the request failed, setting buttonAction back to "1" and showing
			// the form again.
			handler.post(new Runnable() {
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					prefs.put("buttonAction", "1");

					// On success, a single channel shows the server's MSG and "both" shows fixed
					// text; a failure shows WARNING. These dialogs lead to EBLSKYActivity, while
					// an exception shows a generic error and stays here.
					if (!resultStatus.equals("Exception")) {		
						if(verifyStatus.equals("Y")){
							
							if (otpChannel.equals("sms") || otpChannel.equals("email")) {
							dialogHelper.showActionDialog(NewDeviceOTPActivity.this, getString(R.string.successHeader),resultMessage, "Confirm", true, EBLSKYActivity.class);
							}
							else {
								dialogHelper.showActionDialog(NewDeviceOTPActivity.this, getString(R.string.successHeader),"Your device has been added successfully. You need to login again.", "Confirm", true, EBLSKYActivity.class);
							}
						}
						else{
							int reset=resetCount;
							dialogHelper.showActionDialog(NewDeviceOTPActivity.this, getString(R.string.errorHeader), warningMessage, "Yes", false, EBLSKYActivity.class);
						}

					}
					else {
						dialogHelper.showMessage(NewDeviceOTPActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
					}
					scrollView.setVisibility(View.VISIBLE);
				}
			});
		}
	}
}
