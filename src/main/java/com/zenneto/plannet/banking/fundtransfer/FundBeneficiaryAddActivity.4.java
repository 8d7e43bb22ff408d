package com.zenneto.plannet.banking.fundtransfer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;
import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;

import crypto.CryptoHelper;
import crypto.KeyExchange;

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
	// HTTP layer and cipher helpers for encrypted API calls
	HttpClient httpClient;
	CryptoHelper cryptoHelper;
	KeyExchange keyExchange;
	private String sharedSecret;
	private String isSuccessCode;
	private String warningMessage;
	private String reasonCode;
	private String errorState = "";
	private String bankValue;
	private boolean inputValid;
	private String otpChannel;
	private String bankFilterText;
	// OTP channel checkboxes
	CheckBox saveCheckBox;
	CheckBox emailCheck;
	private boolean bkashExtra;
	private String paymentType2;
	private Handler handler=new Handler();

	private String token;
	private String token2;
	private String accountTypeCode;
	private String[] listItems;
	//Urls
	private String addAccountUrl;
	private String accountInfoUrl;
	private String bankUrl;
	private String bankCode2;
	private String endpointUrl;
	private String bkashid1;
	private String bkashid2;
	private ProgressBar progressBar;
	// Used to auto-open the transfer-type picker spinner on load
	Handler uiHandler;
	private ScrollView scrollView;

	LinearLayout defaultLayout, npsbBeneLayout;

	private Spinner accountTypeSpinner, accountOrCardSpinner, bankSpinner, branchSpinner, districtSpinner,
			npsbOtherBankSpinner, npsbAccountType, npsbCardType;
	private TextView accountOrCardLabel, cardLabel, accountNameLabel, amountLabel2,
			amountLabel, npsbAccountNoLabel, receiverCountryLabel;
	TextView accountLabel;
	private EditText edit_npsb_account_no, edit_npsb_account_name, edit_acc_no, amount,
			edit_acc_name, template_name, rcvr_name, routing_no;
	private EditText receiver_city_et, receiver_address_et;
	TextView labelbName, labelbNumber;
	EditText bName, bNumber;
	private TextView bankNameLabel, branchNameLabel, addressLabel,
			branchLabel, accountNumberLabel;

	JSONObject responseJson=null;
	private ProgressDialog loadingDialog;
	DialogHelper dialogHelper = new DialogHelper();
	Button submitButton;
	private ImageView accountIcon;
	private TextView bankLabel;
	private AppState accountStore;
	PreferenceStore sessionStore;
	NetworkChecker connectionChecker;
	ArrayList<AccountInfo> accountList2 = new ArrayList<>();
	ArrayList<BankItem> bankItems = new ArrayList<>();


	public class StringSpinnerAdapter extends ArrayAdapter<String> {

		ArrayList<String> data;

		public StringSpinnerAdapter(Context context, int textViewResourceId,
									ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
			data = objects;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.custom_spinner, parent, false);
			TextView main_text = (TextView) layout.findViewById(R.id.text_main_seen);
			main_text.setText(data.get(position));
			return layout;
		}

	}

	// ─── Back Button ──────────────────────────────────────────────────────────
	public void setupBackButton() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sessionStore.getValue("buttonAction").equals("1")||!connectionChecker.isConnected()){
					finish();
				}
			}
		});
	}

	// ─── Submit Button ────────────────────────────────────────────────────────
	public void setupSubmitButton(){
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (accountTypeCode.equals("11")) {
					selectOtpChannel();
					if (validateForm() && inputValid) {
						showLoading();
						new Thread(new BeneficiaryInfoTask()).start();
					}
				} else if (accountTypeCode.equals("16")) {
					selectOtpChannel();
					if (validateForm() && inputValid) {
						showConfirmDialog();
					}
				}
				else{
					submitTransfer();
				}

			}
		});
	}

	// ─── OTP Channel Selection ────────────────────────────────────────────────
	// Reads the two mutually-exclusive OTP channel checkboxes (sms / email)
	public void selectOtpChannel(){
		if (saveCheckBox.isChecked()) {
			otpChannel = "sms";
			inputValid = true;
		} else if (emailCheck.isChecked()) {
			otpChannel = "email";
			inputValid = true;
		} else {
			inputValid=false;
			(Toast.makeText(getApplicationContext(), "Please select OTP channel", 1)).show();
		}
	}

	public void setupOtpCheckboxes() {
		saveCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailCheck.setChecked(false);
				saveCheckBox.setChecked(true);
			}
		});

		emailCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCheckBox.setChecked(false);
				emailCheck.setChecked(true);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==1){
			if(resultCode== Activity.RESULT_OK){
				bankFilterText=data.getStringExtra("otpResult");
				new Thread(new AddBeneficiaryTask()).start();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (sessionStore.getValue("buttonAction").equals("1")||!connectionChecker.isConnected()) {
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "Please wait while content is loading", 1).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.beneficiary_add);
		AppInitializer.init(this);
		initViews();
		setupSpinners();
		resetForm();
		setupSubmitButton();
		setupContactButton();
		setupBackButton();
		clearFields();
		setupOtpCheckboxes();
	}

	@Override
	protected void onResume() {
		super.onResume();
		dialogHelper.refreshSession(getApplication());

	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		dialogHelper.refreshSession(getApplication());
	}

	@SuppressLint("MissingPermission")
	public void initViews(){
		/// Http Client Object Creation //
		httpClient = new HttpClient();
		loadingDialog = new ProgressDialog(FundBeneficiaryAddActivity.this);
		loadingDialog.setMessage("Retrieving information from bKash");
		loadingDialog.setCancelable(false);
		keyExchange = new KeyExchange();
		cryptoHelper = new CryptoHelper();
		sessionStore = new PreferenceStore(this);
		token = sessionStore.getValue("token");
		sessionStore.setValue("buttonAction", "1");

		scrollView = findViewById(R.id.scrollView1);
		progressBar = findViewById(R.id.progressBar);
		bName = (EditText)findViewById(R.id.bName);
		labelbName=(TextView)findViewById(R.id.labelbName);
		bNumber=(EditText)findViewById(R.id.bNumber);
		labelbNumber=(TextView)findViewById(R.id.labelbNumber);
		accountLabel=(TextView)findViewById(R.id.account_no);
		accountIcon=(ImageView)findViewById(R.id.contact_image_pull);
		accountTypeSpinner = (Spinner) findViewById(R.id.pick_account_type);
		npsbCardType = (Spinner) findViewById(R.id.npsb_card_type_et);
		cardLabel = (TextView) findViewById(R.id.npsb_card_type_tv);
		npsbAccountType = (Spinner) findViewById(R.id.npsb_account_type_et);
		accountOrCardSpinner = findViewById(R.id.pick_account_or_card);
		template_name = findViewById(R.id.template_name);
		npsbOtherBankSpinner = (Spinner) findViewById(R.id.npsb_bank_branch_et);
		edit_acc_name = findViewById(R.id.edit_acc_name);
		edit_acc_name.setKeyListener(null);
		accountNameLabel = findViewById(R.id.account_name);
		npsbAccountNoLabel = findViewById(R.id.npsb_account_no);
		edit_acc_no = findViewById(R.id.edit_acc_no);
		edit_acc_no.setError("this field is required");
		edit_acc_no.addTextChangedListener(amountWatcher);
		rcvr_name = findViewById(R.id.rcvr_name);
		receiverCountryLabel=findViewById(R.id.receiver_country);
		amount=findViewById(R.id.receiver_country_et);
		bankSpinner = findViewById(R.id.bank_name);
		districtSpinner = findViewById(R.id.district_name);
		branchSpinner = findViewById(R.id.branch_name);
		routing_no = findViewById(R.id.routing_no);
		edit_npsb_account_no = findViewById(R.id.edit_npsb_account_no);
		edit_npsb_account_name = findViewById(R.id.edit_npsb_account_name);
		npsbBeneLayout = findViewById(R.id.npsb_bene);
		defaultLayout = findViewById(R.id.otherbank_layout);
		receiver_city_et = findViewById(R.id.receiver_city_et);
		receiver_address_et = findViewById(R.id.receiver_address_et);
		routing_no.setKeyListener(null);
		submitButton = findViewById(R.id.btnSubmit2);

		bankLabel = (TextView) findViewById(R.id.rcvr_name_txt);
		branchLabel = (TextView) findViewById(R.id.rout_no);
		branchNameLabel = (TextView)findViewById(R.id.branchName);
		addressLabel=(TextView)findViewById(R.id.disName);
		bankNameLabel=(TextView)findViewById(R.id.b_name);
		accountNumberLabel=(TextView)findViewById(R.id.account_no);
		amountLabel=(TextView)findViewById(R.id.receiver_city);
		amountLabel2=(TextView)findViewById(R.id.receiver_address);
		accountOrCardLabel=(TextView)findViewById(R.id.account_or_card);
		saveCheckBox = (CheckBox) findViewById(R.id.sms);
		emailCheck = (CheckBox) findViewById(R.id.email);

		//URL Concat
		String baseUrl = AppConfig.baseUrl;
		addAccountUrl = baseUrl + "beneficiary/add_beneficiary_account";
		bankUrl = baseUrl + "beneficiary/get_beftn_banks";
		bankCode2 = baseUrl + "beneficiary/get_other_bank_branch";
		endpointUrl = baseUrl + "beneficiary/get_ibft_banks";
		accountInfoUrl = baseUrl + "beneficiary/get_account_beneficiary_info";

		accountStore = AppState.getInstance();
		accountList2 = accountStore.getAccountList();
		connectionChecker = new NetworkChecker(this);

		Intent intent2 = getIntent();
		bkashExtra = intent2.getBooleanExtra("bkash_extra_key", false);
		paymentType2=intent2.getStringExtra("payment_type");

		uiHandler = new Handler();
		new Thread(new Runnable() {
			private void openTypePicker() {
				if (!bkashExtra) {
					accountTypeSpinner.performClick();
				}
			}

			@Override
			public void run() {
				uiHandler.postDelayed(() -> openTypePicker(), 1000L);
			}
		}).start();

	}

	private class BeneficiaryLookupTask implements Runnable {

		private boolean succeeded = true;

		BeneficiaryLookupTask() {}

		@Override
		public void run() {
			sessionStore.setValue("buttonAction", "0");
			try {
				List<NameValuePair> outerParams = new ArrayList<NameValuePair>(20);
				outerParams.add(new BasicNameValuePair("ebl_sky_id_out",
						accountList2.get(0).getSkyId()));
				outerParams.add(new BasicNameValuePair("imei_no_out", sessionStore.getValue("identifier")));
				List<NameValuePair> innerParams = new ArrayList<NameValuePair>(20);
				innerParams.add(new BasicNameValuePair("sky_id",
						sessionStore.getValue("sky_id")));
				innerParams.add(new BasicNameValuePair("trn_type", "11"));
				innerParams.add(new BasicNameValuePair("token", sessionStore.getValue("token")));
				innerParams.add(new BasicNameValuePair("bkash_id", bkashid1));
				innerParams.add(new BasicNameValuePair("bkash_id_tl", bkashid2));
				innerParams.add(new BasicNameValuePair("ebl_sky_id",
						accountList2.get(0).getSkyId()));
				innerParams.add(new BasicNameValuePair("imei_no", sessionStore.getValue("identifier")));
				List<NameValuePair> requestParams = new ArrayList<NameValuePair>(20);
				// Outer payload is encrypted with the fixed key, inner payload with the derived shared secret
				IvParameterSpec iv = cryptoHelper.generateIv();
				String encodedIv = cryptoHelper.getEncodedIv();
				String encryptedOuter = cryptoHelper.encrypt(outerParams, AppConfig.outerKey, iv);
				requestParams.add(new BasicNameValuePair("post_data_out", encryptedOuter));
				requestParams.add(new BasicNameValuePair("iv_out", encodedIv));
				IvParameterSpec iv2 = cryptoHelper.generateIv();
				String encodedIv2 = cryptoHelper.getEncodedIv();
				String dhPrivateKey = sessionStore.getValue("dh_a_value");
				String dhInviteKey = sessionStore.getValue("dh_b_value");
				sharedSecret = keyExchange.deriveSharedSecret(AppConfig.keyExchangeParam, dhInviteKey, dhPrivateKey);
				String encryptedInner = cryptoHelper.encrypt(innerParams, sharedSecret, iv2);
				requestParams.add(new BasicNameValuePair("post_data_in", encryptedInner));
				requestParams.add(new BasicNameValuePair("iv_in", encodedIv2));
				URL url = new URL(AppConfig.baseUrl + "bkash/get_beneficiary_result");
				InputStream inputStream = httpClient.post(getBaseContext(), url, requestParams);
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
				StringBuilder responseBuilder = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null){
					responseBuilder.append(line);
				}
				inputStream.close();
				String response = responseBuilder.toString();
				Log.e("successfully server: ", response);
				JSONObject jsonResponse = new JSONObject(response);
				String encryptedResponse = jsonResponse.getString("response");
				String responseIv = jsonResponse.getString("iv");
				IvParameterSpec decryptIv = cryptoHelper.ivFromString(responseIv);
				String decryptedJson = cryptoHelper.decrypt(encryptedResponse, sharedSecret, decryptIv);
				responseJson = new JSONObject(decryptedJson);
				JSONArray array = responseJson.getJSONArray("get_beneficiary_result");
				for (int a = 0; a < array.length(); a++) {
					JSONObject object = array.getJSONObject(a);
					isSuccessCode = object.getString("ISSUCCESS");
					if (isSuccessCode.equals("Y")) {
						token2 = object.getString("TOKEN");
						sessionStore.setValue("token", token2);
						JSONObject kycInfo = object.getJSONObject("kycInformation");
						bankValue = kycInfo.getString("fullName");
						JSONObject productInfo = object.getJSONObject("productInfo");
						succeeded = productInfo.optBoolean("success");
						if (!succeeded) {
							warningMessage = productInfo.optString("msg");
						}
					} else {
						reasonCode = object.getString("REASON");
						warningMessage = object.getString("WARNING");
						if (!(reasonCode.equals("C0001")||reasonCode.equals("C0006")||reasonCode.equals("C0007"))) {
							token2 = object.getString("TOKEN");
							sessionStore.setValue("token", token2);
						}
					}
				}
				errorState = "";
			} catch (JSONException var35) {
				errorState = "JSONException";
			} catch (Exception var36) {
				errorState = "Exception";
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					hideLoading();
					sessionStore.setValue("buttonAction","1");
					if(errorState.equals("JSONException")){
						dialogHelper.showError(FundBeneficiaryAddActivity.this,getString(R.string.errorHeaderjson),
								getString(R.string.errorMessagejson),false);
					}else if(errorState.equals("Exception")){
						dialogHelper.showError(FundBeneficiaryAddActivity.this,getString(R.string.errorHeader), getString(R.string.errorMessage),false);
					}else{
						if (isSuccessCode.equals("Y")) {
							if (succeeded) {
								showConfirmDialog();
							} else {
								dialogHelper.showError(FundBeneficiaryAddActivity.this, getString(R.string.errorHeader), warningMessage, false);
							}

						} else {
							if (reasonCode.equals("C0001")||reasonCode.equals("C0006")||reasonCode.equals("C0007")) {
								accountStore.resetAll();
								accountStore.clearAll();
								dialogHelper.showAndRedirect(FundBeneficiaryAddActivity.this,
										getString(R.string.errorHeader), warningMessage,
										"Logout", false, EBLSKYActivity.class);
							} else {
								SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(FundBeneficiaryAddActivity.this,SweetAlertDialog.ERROR_TYPE);
								sweetAlertDialog.setTitleText(getString(R.string.errorHeader));
								sweetAlertDialog.setContentText("<p>" + warningMessage+ "</p>");
								sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog arg0) {
										edit_acc_no.setText("");
										arg0.dismiss();
									}
								});
								sweetAlertDialog.setCancelable(false);
								sweetAlertDialog.show();
							}
						}
					}
				}
			});
		}
	}
}
