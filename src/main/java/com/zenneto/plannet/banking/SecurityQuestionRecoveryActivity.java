/*
 * Collects a mobile number and either an account or card number, validates them and returns them
 * to the calling activity through setResult; no request is made here, but submitting offline is
 * refused. The sms box stands for channel "account" and the email box for "card", and each click
 * unchecks the other box and relabels the number field. On submit, checkChannel sets
 * recoveryChannel before validateInput uses it to choose the required length, then the mobile
 * number loses its country prefix and is returned.
 */
package com.zenneto.plannet.banking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenneto.plannet.R;

import core.DialogHelper;
import app.core.NetworkChecker;

public class SecurityQuestionRecoveryActivity extends Activity {
	CheckBox smsCheckBox;
	CheckBox emailCheckBox;
	Boolean channelSelected = false;
	String mobileNumber;
	String recoveryChannel;
	EditText accountField;
	EditText mobileField;
	TextView accountLabel;
	NetworkChecker connectivity;
	Button submitButton;
	private ScrollView scrollView;
	private ProgressBar progressBar;
	DialogHelper dialogHelper=new DialogHelper();

	/**
	 * The mobile length depends on the prefix: "+88" needs 14 characters, "88" needs 13 and "01"
	 * needs 11, so "+8801712345678", "8801712345678" and "01712345678" all pass. Any other prefix
	 * passes the mobile check, and the number field is checked separately.
	 */
	private Boolean validateInput() {
		Boolean result = false;
		EditText errorTarget;
		Boolean isError = true;

		if (mobileNumber.startsWith("+88")) {

			if (mobileNumber.length() == 14) {
				mobileField.setError(null);
				isError = false;
			}
			else {
				errorTarget = mobileField;
				errorTarget.setError("Please provide valid mobile number");
			}
		}
		else {
			if (mobileNumber.startsWith("88")) {

				if (mobileNumber.length() == 13) {
					mobileField.setError(null);
					isError = false;
				}
				else {
					errorTarget = mobileField;
					errorTarget.setError("Please provide valid mobile number");
				}
			}
			else {
				if (mobileNumber.startsWith("01")) {

					if (mobileNumber.length() != 11) {
						errorTarget = mobileField;
						errorTarget.setError("Please provide 11 digit mobile number");
					}
					else {
						mobileField.setError(null);
						isError = false;
					}
				}
				else
					isError = false;
			}
		}
		// Needs at least 13 characters for "account" and 14 otherwise. recoveryChannel must
		// already be set by checkChannel; when it is null, "account".equals gives false and 14
		// applies. A short number fails the whole check even when the mobile number is valid.
		if (accountField.getText().toString().length() < ("account".equals(recoveryChannel) ? 13 : 14)) {
			accountField.setError("Please insert valid card number");
			isError = true;
		}
		else {
			accountField.setError(null);
		}
		if (!isError)
			result = true;
		return result;
	}

	/**
	 * When both boxes are checked the sms box wins and "account" is chosen. With neither checked
	 * it shows a toast, and setupSubmit then shows a dialog as well.
	 */
	public void selectChannel() {
		if (smsCheckBox.isChecked()) {
			recoveryChannel = "account";
			channelSelected = true;
		}
		else {
			if (emailCheckBox.isChecked()) {
				recoveryChannel = "card";
				channelSelected = true;
				smsCheckBox.setChecked(false);
			}
			else {
				channelSelected = false;
				Toast.makeText(getApplicationContext(), "Please select OTP channel", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Each box unchecks the other, so clicks leave at most one selected.
	 */
	public void setupChannelListeners() {
		smsCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				emailCheckBox.setChecked(false);
				accountLabel.setText("Account Number");
			}
		});
		emailCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				smsCheckBox.setChecked(false);
				accountLabel.setText("Card Number");
			}
		});
	}

	public Boolean checkChannel() {
		selectChannel();
		return channelSelected;
	}

	public void setupSubmit() {
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent resultIntent;

				// Read before the connectivity check because both validateInput and the prefix
				// stripping below work on this field.
				mobileNumber = mobileField.getText().toString();
				if (connectivity.isConnected()) {

					if (checkChannel()) {

						if (validateInput()) {
							resultIntent = new Intent();
							// Returns the local form, so "+8801712345678" becomes "01712345678"
							// and "8801712345678" becomes "01712345678".
							if (mobileNumber.startsWith("+88")) {
								mobileNumber = mobileNumber.substring(3);
							}
							else {
								if (mobileNumber.startsWith("88")) {
									mobileNumber = mobileNumber.substring(2);
								}
							}
							resultIntent.putExtra("mobileNumber", mobileNumber);
							resultIntent.putExtra("accNo", accountField.getText().toString());
							resultIntent.putExtra("recoveryChannel", recoveryChannel);
							// The caller receives mobileNumber, accNo and recoveryChannel with
							// RESULT_OK. The back button and back key finish without setting a
							// result, so the caller gets RESULT_CANCELED.
							setResult(RESULT_OK, resultIntent);
							finish();
						}
						else {
							Toast.makeText(getBaseContext(), "Please fill out all the fields", Toast.LENGTH_LONG).show();
						}
					}
					else {
						dialogHelper.showMessage(SecurityQuestionRecoveryActivity.this, getString(R.string.errorHeader), "Please select your OTP channel", false);
						
					}
				}
				else {dialogHelper.showMessage(SecurityQuestionRecoveryActivity.this, getString(R.string.errorHeader), "Please check your internet connection", false);
					
				}
			}
		});
	}

	public void initViews() {
		ImageView backButton;
		
		scrollView=(ScrollView)findViewById(R.id.scrollView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		connectivity = new NetworkChecker(SecurityQuestionRecoveryActivity.this);
        accountField = (EditText) findViewById(R.id.accNo);
        mobileField = (EditText) findViewById(R.id.mobileNumber);
        accountLabel = (TextView) findViewById(R.id.labelAccountNo);
        submitButton = (Button) findViewById(R.id.btnRegistrationSubmit);
        smsCheckBox = (CheckBox) findViewById(R.id.sms);
        emailCheckBox = (CheckBox) findViewById(R.id.email);
		backButton = (ImageView) findViewById(R.id.btnBack);
		backButton.setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		        finish();
		    }
		});
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_security_recovery);
		// The listener setup that follows needs the views found by initViews, so it must come
		// after it.
		initViews();
		setupSubmit();
		setupChannelListeners();
	}
}
