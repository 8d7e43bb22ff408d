/*
 * Shows a stop-cheque form, sends it to the banking service request endpoint and reports the
 * outcome. onCreate builds the account list from AppState, keeping only type C and S accounts
 * behind a placeholder entry, and wires up the spinners, the date picker and the buttons. Submit
 * runs validateInputs on the UI thread, then starts SubmitRequestTask on a new thread. That task
 * builds two parameter lists and calls sendPostRequest, which encrypts them, posts them, and
 * decrypts and parses the reply into fields. The UI thread reads those fields back to choose a
 * dialog. The buttonAction preference is "0" while a request runs and "1" afterwards, and back and
 * home act only when it is "1" or the device is offline.
 */
package com.zenneto.plannet.banking.servicerequest;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import app.config.AppConfig;
import app.core.AppState;
import core.DialogHelper;
import app.core.FieldValidator;
import app.core.HttpClient;
import app.core.NetworkChecker;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import session.AccountInfo;
import session.AccountItem;
import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ServiceRequestStopChequeActivity extends FragmentActivity {

	/**
	 * Used by the account spinner listener to map a selected position back to its AccountItem.
	 */
	AccountSpinnerAdapter adapter;
	private AppState appState;
	/**
	 * Backing array for the account spinner; index 0 is always the placeholder, and
	 * AccountSpinnerAdapter reads it by position.
	 */
	AccountItem[] items;

		private EditText serviceTypeField, payeesNameField, chequeNoField, amountField, reasonField;
		private TextView labelCollectionMethod, labelPayeesName, labelDateOfIssue, labelChequeNo, labelAmount;
		private Spinner collectionMethodSpinner, accountSpinner;
		private ScrollView scrollView;
		private ProgressBar progressBar;
		private String[] collectionMethods;
		private Calendar calendar;
		private DatePickerDialog.OnDateSetListener dateSetListener;
		Button dateOfIssueButton;
		/**
		 * REASON from the last failed reply; starts empty and is compared against three codes to
		 * choose between the logout dialog and a plain alert.
		 */
		String reasonCode = "";
		String warningMessage;
		PreferenceStore preferenceStore;
		JSONObject jsonResponse = null;
		DialogHelper dialogHelper =new DialogHelper();
		String token;
		/**
		 * Set to "Exception" when the background request throws; it is cleared only at the end of
		 * sendPostRequest after a reply is fully parsed.
		 */
		private String errorState = "";		
		ArrayList<AccountItem> accountItems = new ArrayList<>();
		ArrayList<AccountItem> accountOptions = new ArrayList<>();
		/**
		 * First spinner entry; validateInputs compares the selection against the same literal
		 * text, so both must change together.
		 */
		final String placeholderText = "Select Your Account";		
		Handler handler;
		private int delayMillis = 500;
		FieldValidator fieldValidator = new FieldValidator();

        InputStream in;
        HttpClient serviceRequestHttpClient;
        CryptoHelper cryptoHelper;
        KeyExchange clientKeyExchange;
        String url;
        String sharedSecretKey;
        /**
         * ISSUCCESS from the decrypted reply, where "Y" means the request was accepted; read on
         * the UI thread after the request finishes.
         */
        String isSuccess;
        private String referenceNumber;
        Button btnSubmit;
        /**
         * Assigned only when a real account is picked and sent as acc_no.
         */
        String selectedAccount;
        /**
         * Created along with the activity on the main thread, so runnables posted from
         * SubmitRequestTask run on the UI thread.
         */
        private Handler uiHandler = new Handler();
        String pendingError = null;

        ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();

        NetworkChecker networkConnectivity;

    @Override
    public void onBackPressed(){
        // While a request is in flight buttonAction is "0", so back is refused with a toast unless
        // the device has gone offline.
        if(preferenceStore.get("buttonAction").equals("1") || !networkConnectivity.isConnected()) {
            finish();
        }
        else{
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.banking_service_stop_cheque);


        // Initialize helpers
        serviceRequestHttpClient = new HttpClient();
        cryptoHelper = new CryptoHelper();
        clientKeyExchange = new KeyExchange();
        preferenceStore = new PreferenceStore(this);
        // Every stop-cheque submission posts to this one endpoint; type_code in the payload
        // identifies the request kind.
        url = AppConfig.baseUrl + "postapi/bankingServiceRequest";
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        handler = new Handler();
        networkConnectivity = new NetworkChecker(this);


        // Retrieve account information from app state
        appState = AppState.getInstance();
        accounts = appState.getAccountList();
        accountOptions = appState.getItemList();
        // The placeholder is added before the filter so it always sits at index 0, which the
        // spinner listener, the adapter masking and validateInputs all rely on.
        accountItems.add(new AccountItem(placeholderText));


        for(int i = 0; i < accountOptions.size(); i++){
			// Only accounts of type C or S are offered. For example, options of types C, L and S
			// give a spinner of the placeholder plus two accounts.
			if (accountOptions.get(i).getType().equals("C") || accountOptions.get(i).getType().equals("S")){
				accountItems.add(new AccountItem(accountOptions.get(i).getAccountNo()));
			}
		}
        // Sized array for toArray; the adapter needs an array, not the list.
        items = new AccountItem[accountItems.size()];
        items = accountItems.toArray(items);

        // Bind UI widgets
        TextView header = (TextView) findViewById(R.id.headerName);
        header.setText(" > Banking > Service Request > Stop Cheque Request");
        TextView headLabel = (TextView) findViewById(R.id.label_heading);
        headLabel.setText("Stop Cheque Request");
		//service type field is read-only
        serviceTypeField = (EditText)findViewById(R.id.serviceType);
		// A null key listener blocks typing while the field still shows its text.
		serviceTypeField.setKeyListener(null);

		labelCollectionMethod = (TextView)findViewById(R.id.labelCollectionMethod);
		collectionMethodSpinner = (Spinner)findViewById (R.id.collectionMethod);
		labelPayeesName = (TextView)findViewById(R.id.labelPayeesName);
		labelDateOfIssue = (TextView)findViewById(R.id.labelDateOfIssue);
		labelChequeNo = (TextView)findViewById(R.id.labelChequeNo);
		labelAmount = (TextView)findViewById(R.id.labelAmount);
		accountSpinner = (Spinner)findViewById(R.id.accountNo);
		payeesNameField = (EditText)findViewById(R.id.payeesName);
		dateOfIssueButton = (Button)findViewById(R.id.dateOfIssue);
		chequeNoField = (EditText)findViewById(R.id.chequeNo);
		amountField = (EditText)findViewById(R.id.amount);
		reasonField = (EditText)findViewById(R.id.reason);

		//setting value to account number spinner
		//choosing the array list which contain the account numbers
		adapter = new AccountSpinnerAdapter(ServiceRequestStopChequeActivity.this, R.layout.custom_spinner, items);
		accountSpinner.setAdapter(adapter);
		accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Remember the selected account number
				if(position > 0) {
					AccountItem item = adapter.getItem(position);
					selectedAccount = item.getAccountNo();
					Log.e("From Account ", selectedAccount);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		//Spinner list of CollectionMethod
		collectionMethods = getResources().getStringArray(R.array.CollectionMethod);
		collectionMethodSpinner.setAdapter(new CollectionMethodAdapter(this, R.layout.custom_spinner, collectionMethods));
		calendar = Calendar.getInstance();

		// DatePicker months are zero-based like Calendar.MONTH, so the values are copied straight
		// in before the button text is refreshed.
		dateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				setDateText(dateOfIssueButton);
			}
		};

		dateOfIssueButton.setOnClickListener(new View.OnClickListener() {
			@Override
		
			public void onClick(View v)
            {
				// Opens at the last chosen date, or at today's date before anything has been
				// picked.
				new DatePickerDialog(ServiceRequestStopChequeActivity.this, dateSetListener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        //Submit Button

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        // The watchers give live feedback only; submission is gated by validateInputs.
        attachValidators();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Connectivity is checked first, so an offline tap shows an alert and validation
                // is skipped.
                if (!networkConnectivity.isConnected()) {
                    dialogHelper.showAlert(ServiceRequestStopChequeActivity.this, "Internet Connection Error", "Please connect to Internet", Boolean.FALSE);
                } else {
                    if (validateInputs()) {
                        Log.e("", "All required field retrieved");
                        // The network call runs off the UI thread; SubmitRequestTask reports back
                        // through uiHandler.
                        new Thread(new SubmitRequestTask()).start();
                    } else {
                        Toast.makeText(getBaseContext(), "Mandatory fields are required", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        final ImageView backbtn = (ImageView) findViewById(R.id.imBack);
        backbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The back icon does nothing while a request runs and the device is online.
                if(preferenceStore.get("buttonAction").equals("1") || !networkConnectivity.isConnected()) {
                    finish();
                }
            }
        });
        
        final ImageView homebtn = (ImageView) findViewById(R.id.imhome);
        homebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(preferenceStore.get("buttonAction").equals("1") || !networkConnectivity.isConnected()) {
                    Intent intent = new Intent(getApplicationContext(), EBLSKYActivity.class);
                    // Clears the task so the EBLSKYActivity started here becomes the only screen,
                    // with the EXIT extra set.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Sets the given date in the given {@code button} text
     *
     */
	private void setDateText(Button date) {
		// Four-digit year and two-digit month and day with slashes; Locale.US keeps the digits
		// ASCII whatever the device locale.
		String dateFormat = "yyyy/MM/dd";
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
		date.setText(sdf.format(calendar.getTime()));
	}

	/**
	 * Handles Input validation.
	 * Displays error message if validation fails.
	 * @return Boolean true if input is valid
	 */
	private Boolean validateInputs() {
		Boolean isvalidInput = true;
		//check for accountNo field.
		String userSelectedAccountNo = ((AccountItem)accountSpinner.getSelectedItem()).getAccountNo();
		// Only the account and the cheque number gate submission. Both checks always run, so both
		// errors can show from a single tap.
		if (userSelectedAccountNo.equals("Select Your Account")) {
			isvalidInput = false;
			Toast.makeText(this, "Please Select From Account Number", Toast.LENGTH_SHORT).show();
		}
		//validate chequeNoField
			String chequeNo = chequeNoField.getText().toString();
			// An empty cheque number fails, and the error is attached to the field itself.
			if (chequeNo.length() <= 0) {
				isvalidInput = false;
				chequeNoField.setError("Field cannot be left blank.");
			}


		return isvalidInput;
	}

	/**
	 * Adds required-field watchers to the payee name, cheque number and amount fields.
	 */
	private void attachValidators() {
		fieldValidator.addRequiredWatcher(payeesNameField);
		fieldValidator.addRequiredWatcher(chequeNoField);
		fieldValidator.addRequiredWatcher(amountField);

	}
	
	public class CollectionMethodAdapter extends ArrayAdapter<String>{

		public CollectionMethodAdapter(Context context, int resource,
				String[] objects) {
			super(context, resource, objects);
		}

		/**
		 * Inflates a new view on each call, ignoring the recycled one, and labels it from
		 * collectionMethods by position, so the adapter must be built from that same array.
		 */
		public View getCustomView(int i, View view, ViewGroup parent){
			view = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
			TextView text_main_seen = (TextView)view.findViewById(R.id.text_main_seen);
			text_main_seen.setText(collectionMethods[i]);
			return view;
		}
		
		@Override
		public View getDropDownView(int position, View recycledView, ViewGroup parent) {
			return getCustomView(position, recycledView, parent);
		}
		
		@Override
		public View getView(int position, View recycledView, ViewGroup parent) {
			return getCustomView(position, recycledView, parent);
		}
	}
	
	public class AccountSpinnerAdapter extends ArrayAdapter<AccountItem>{

		public AccountSpinnerAdapter(Context context, int resource, AccountItem[] objects) {
			super(context, resource, objects);
		}

		public View getCustomView(int i, View view, ViewGroup parent) {
			view = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);


			String accountNoStr = "";

			// mask the middle digits of real account numbers
			if(i > 0){
				// Needs account numbers of at least 11 characters; indexes 7 to 10 become four
				// asterisks. For example, 1234567890123 shows as 1234567****123, while the
				// placeholder at index 0 is shown as is.
				accountNoStr = (items[i].getAccountNo().substring(0,7) + "****"
						+ items[i].getAccountNo().substring(11));
			}
			else{
				accountNoStr = (items[i].getAccountNo());
			}


			TextView accNo = (TextView)view.findViewById(R.id.text_main_seen);

			accNo.setText(accountNoStr);

			return view;
		}

		@Override
		public View getDropDownView(int position, View recycledView, ViewGroup parent) {
			return getCustomView(position, recycledView, parent);
		}

		@Override
		public View getView(int position, View recycledView, ViewGroup parent) {
			return getCustomView(position, recycledView, parent);
		}
	}

    private class SubmitRequestTask implements Runnable {
         @Override
         public void run() {
             // Posted to the UI thread before any network work: hides the form, shows the progress
             // bar and marks buttonAction "0" so back and home are blocked.
             uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.setVisibility(ScrollView.INVISIBLE);
                                    progressBar.setVisibility(ProgressBar.VISIBLE);
                                    preferenceStore.put("buttonAction", "0");
                                }
                            });
             try {
                 //building http parameters #1
                 List<NameValuePair> params1 = new ArrayList<>(20);
                 // Identity fields come from the first account in the list; an empty list throws,
                 // which the catch below turns into the generic error.
                 final String ebl_sky_id_out = accounts.get(0).getEblSkyId();
                 params1.add(new BasicNameValuePair("ebl_sky_id_out", ebl_sky_id_out));
                 params1.add(new BasicNameValuePair("imei_no_out", preferenceStore.get("identifier")));

                 //building http parameters #2
                 List<NameValuePair> params2 = new ArrayList<>(20);
				 params2.add(new BasicNameValuePair("imei_no", preferenceStore.get("identifier")));
				 // Fixed type code for this request kind, sent with the customer identity and the
				 // token stored from the previous reply.
				 params2.add(new BasicNameValuePair("type_code", "0605"));
                 params2.add(new BasicNameValuePair("ebl_sky_id", accounts.get(0).getEblSkyId()));
                 params2.add(new BasicNameValuePair("sky_id", accounts.get(0).getSkyId()));
				 String token = preferenceStore.get("token");
				 params2.add(new BasicNameValuePair("token", token));
                 params2.add(new BasicNameValuePair("customer_id", accounts.get(0).getCustomerId()));
                 params2.add(new BasicNameValuePair("acc_title", accounts.get(0).getAccountTitle()));

				 // Null if no real account was picked, though validateInputs rejects the
				 // placeholder before this task starts.
				 params2.add(new BasicNameValuePair("acc_no", selectedAccount));

				 params2.add(new BasicNameValuePair("cheque_no", chequeNoField.getText().toString()));
				 params2.add(new BasicNameValuePair("remarks", reasonField.getText().toString()));

				 sendPostRequest(params1, params2);

             } catch (Exception e) {
                 // Network, JSON and decryption failures all end up here and share one generic
                 // error dialog.
                 errorState = "Exception";
             }

             uiHandler.post(new Runnable() {
                 @Override
                 public void run() {
                     progressBar.setVisibility(ProgressBar.INVISIBLE);
                     scrollView.setVisibility(ScrollView.VISIBLE);
                     preferenceStore.put("buttonAction", "1");

                     // The exception check comes first, because isSuccess may not have been set
                     // when the request threw.
                     if (errorState.equals("Exception")) {
                         dialogHelper.showAlert(ServiceRequestStopChequeActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                     } else if (isSuccess.equals("Y")) {
                         dialogHelper.showResultDialog(ServiceRequestStopChequeActivity.this, "Success", referenceNumber, "Done", Boolean.TRUE, ServiceRequestBankingActivity.class);
                     } else {
                    	 // These three reason codes show a logout dialog that goes to
                    	 // EBLSKYActivity; any other failure shows the server's WARNING in a plain
                    	 // alert.
                    	 if(reasonCode.equals("C0001") || reasonCode.equals("C0006") ||reasonCode.equals("C0007")) {
									dialogHelper.showActionDialog(ServiceRequestStopChequeActivity.this, "Attention!", warningMessage, "Logout", false, EBLSKYActivity.class);
				         } else {
								dialogHelper.showAlert(ServiceRequestStopChequeActivity.this, "Service Request Failed", warningMessage, Boolean.FALSE);
						}
                     }
                 }
             });
         }
    }

    private void sendPostRequest(List<NameValuePair> params1, List<NameValuePair> params2) throws Exception {
        //Sending Post request
		//generating iv for first parameter
		IvParameterSpec IV1 = cryptoHelper.createIvSpec();
		String ivToSend1 = cryptoHelper.createIvString();

		String encryptedPostData1 = cryptoHelper.encryptParams(params1, AppConfig.encryptionKey, IV1);

		List<NameValuePair> postParams = new ArrayList<>(20);
		postParams.add(new BasicNameValuePair("post_data_out", encryptedPostData1));
		postParams.add(new BasicNameValuePair("iv_out", ivToSend1));

		//generating iv for second parameter
		IvParameterSpec IV2 = cryptoHelper.createIvSpec();
		String ivToSend2 = cryptoHelper.createIvString();

		// The shared key comes from the stored DH values and the configured prime. It encrypts
		// params2 here and also decrypts the reply below, so both steps must use this same value.
		String dhAValue = preferenceStore.get("dh_a_value");
		String dhBValue = preferenceStore.get("dh_b_value");
		String dhPrimeValue = AppConfig.dhPrime;
		sharedSecretKey = this.clientKeyExchange.computeSharedKey(dhPrimeValue, dhBValue, dhAValue);

		String encryptedPostData2 = cryptoHelper.encryptParams(params2, sharedSecretKey, IV2);

		postParams.add(new BasicNameValuePair("post_data_in", encryptedPostData2));
		postParams.add(new BasicNameValuePair("iv_in", ivToSend2));

		URL postURL = new URL(url);
		in = this.serviceRequestHttpClient.post(this.getBaseContext(), postURL, postParams);

		// ISO-8859-1 maps each byte to one char; readLine drops line breaks, so the body is joined
		// into one string.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
		StringBuilder sb = new StringBuilder();
		String line;

		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		in.close();

		String encryptedPostRes = sb.toString();
		Log.e("String successfully get from server: ", encryptedPostRes);


		//decrypting the response string
		JSONObject reponseJson = new JSONObject(encryptedPostRes);
		//---fetching data portion from response json---
		String data64 = reponseJson.getString("response");
		String iv64 = reponseJson.getString("iv");
		//---end of fetching data portion from response json---

		IvParameterSpec iv = cryptoHelper.parseIvSpec(iv64);

		String dec = cryptoHelper.decrypt(data64, sharedSecretKey, iv);
		JSONObject jsonObject = new JSONObject(dec);

		// The decrypted JSON carries its result under bankingRequest; a missing key throws and
		// leads to the generic error.
		JSONObject serviceResuest = jsonObject.getJSONObject("bankingRequest");


		//json parsing for the banking request
		isSuccess = serviceResuest.getString("ISSUCCESS");
		// On success the reference number is kept for the result dialog, and the rotated TOKEN is
		// saved for the next request.
		if (isSuccess.equals("Y")) {
			referenceNumber = serviceResuest.getString("referenceNo");
			token = serviceResuest.getString("TOKEN");
			preferenceStore.put("token",token);
			Log.e("reference", referenceNumber);

		} else {

			 // WARNING is required on failure; REASON is optional, and reasonCode is assigned only
			 // when REASON is present.
			 warningMessage = serviceResuest.getString("WARNING");
			Log.e("failedMsg:", warningMessage);

			if(serviceResuest.has("REASON")) {
				 reasonCode = serviceResuest.getString("REASON");
			}
			// Except for the three logout codes, a failed reply still carries a new TOKEN, which
			// is stored just as on success.
			if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006") &&!reasonCode.equals("C0007")){
				token = serviceResuest.getString("TOKEN");
				preferenceStore.put("token",token);
			}
		}



		// Reached only when the whole reply parsed, so the UI runnable then chooses between the
		// success and failure dialogs.
		errorState = "";
    }

	@Override
	protected void onResume() {
		super.onResume();
		// The idle timer is restarted on resume and on every user interaction below, so only real
		// inactivity lets it run out.
		this.dialogHelper.resetIdleTimer(this.getApplication());
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		this.dialogHelper.resetIdleTimer(this.getApplication());
	}
}
