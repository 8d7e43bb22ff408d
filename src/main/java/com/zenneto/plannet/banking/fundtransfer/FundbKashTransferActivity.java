/*
 * Runs a screen that moves money from one of the customer's own accounts to a mobile wallet
 * number, with paymentType choosing between the "bkash", "nagad" and "upay" paths. onCreate starts
 * BeneficiaryAccountTask, whose UI step fills the beneficiary spinner and then starts
 * AccountSummaryTask to fill the source-account spinner. A submit validates the form and then
 * either opens the confirmation dialog or, for "nagad", first fetches the payee name and then the
 * live balance through AccountInfoTask. Confirming starts OtpRequestTask; the OTP screen comes
 * back through onActivityResult with request code 2, which starts FundTransferTask. Each network
 * task runs on its own thread, shares results through fields such as errorType, reason, warning
 * and the token in sessionStore, and hands its outcome to the UI thread through handler.
 */
package com.zenneto.plannet.banking.fundtransfer;

import app.binding.BeneficiaryTransferBindingBase;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppState;
import core.DialogHelper;
import app.core.FieldValidator;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.core.ServerRequest;
import app.config.AppConfig;
import app.ui.adapter.LabelValueAdapter;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.TransactionOTPActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import session.AccountBalance;
import session.AccountInfo;
import session.AccountItem;
import session.Beneficiary;
import session.BalanceChecker;
import session.PreferenceStore;

import request.TransferPayload;

import app.model.DetailRow;

import json.JsonMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network tasks below share one shape. On a worker thread each builds an outer list of two
 * identifying fields, encrypted with AppConfig.OUTER_KEY. It builds an inner list encrypted with a
 * key that KeyExchange derives from the stored dh_b_value and dh_a_value, and each list gets its
 * own freshly generated IV. It posts the four fields, decrypts the reply's "response" with that
 * same key and the returned "iv", and then posts a UI step through handler that reads the fields
 * the worker left behind.
 */
@SuppressLint("InlinedApi")
public class FundbKashTransferActivity extends FragmentActivity {
	BeneficiaryTransferBindingBase binding;
	SpinnerAccountAdapter accountAdapter;
	private ProgressBar progressBar;
	private ScrollView scrollView;
	/**
	 * Number of the source account picked in fromSpinner; set by its selection listener and sent
	 * as from_acc and acc_number.
	 */
	String fromAccount;
	/**
	 * Destination wallet number copied from the selected beneficiary; sent as mobile_no and passed
	 * to the success screen as the to-account.
	 */
	String mobileNo;
	/**
	 * Payee name shown in the summaries. It starts as the beneficiary's name and is overwritten by
	 * BeneficiaryNameTask, or for "nagad" by fetchNagadBeneficiary when that reply's name is
	 * non-empty.
	 */
	String payeeName;
	String accountInfoUrl;
	String receiverName;
	/**
	 * Trimmed amount text captured on each submit; the value placed in the OTP and transfer
	 * payloads.
	 */
	String amount;
	String accountRegisterId;
	/**
	 * Holds "sms" or "email" once selectOtpChannel finds a checked box; null until a submit
	 * reaches that check.
	 */
	String otpChannel;
	/**
	 * Ids returned by BeneficiaryInfoTask and sent back unchanged by BeneficiaryNameTask.
	 */
	String bkashId;
	String bkashIdTl;
	/**
	 * Copy of amount taken after validation passes; both confirmation dialogs compute the
	 * remaining balance from it.
	 */
	String amountValue;
	private EditText toAccountInput;
	NetworkChecker networkChecker;
	private EditText amountInput;
	private EditText narrationInput;
	/**
	 * Value of the payment_type intent extra. It is compared with "bkash", "nagad" and "upay", and
	 * most of the if/else chains send any other value down the "upay" branch.
	 */
	String paymentType;
	private EditText receiverNameInput;
	private TextView receiverNameLabel;
	CryptoHelper cryptoHelper;
	private Spinner fromSpinner;
	KeyExchange dhKeyHelper;
	private Spinner beneficiarySpinner;
	PreferenceStore sessionStore;
	Button submitButton;
	/**
	 * Balance left after the transfer as computed by a confirmation dialog; passed to the success
	 * screen as AVAILABLE_BAL.
	 */
	String availableBalance;
	HttpClient httpClient;
	/**
	 * Amount as confirmed in a dialog; the success screen receives it both as BALANCE and as
	 * amount.
	 */
	String transferAmount;
	CheckBox smsCheckBox;
	String beneficiaryAccountUrl;
	CheckBox emailCheckBox;
	String beneficiaryInfoUrl;
	EditText beneficiaryNameEt;
	String beneficiaryResultUrl;
	EditText beneficiaryNumberEt;
	String otpUrl;
	TextView beneficiaryNameLabel;
	String token;
	TextView beneficiaryNumberLabel;
	String latestToken;
	long requestStartTime;
	String transactionResponse;
	long responseTime;
	/**
	 * Rows for whichever confirmation dialog is open. It is cleared before each rebuild, so
	 * reopening a dialog does not stack old rows.
	 */
	private List<DetailRow> summaryRows;
	long elapsedMillis;
	/**
	 * Last ISSUCCESS read by OtpRequestTask or FundTransferTask; OtpRequestTask's UI step branches
	 * on it.
	 */
	String transactionStatus;
	BeneficiaryAdapter beneficiaryAdapter;
	String otpId;
	String reason;
	private ProgressDialog progressDialog;
	String warning;
	private boolean transferSuccess;
	String rawResponse;
	private String transferMessage;
	/**
	 * Recomputed by each task just before it encrypts its inner list, and used again to decrypt
	 * that task's reply.
	 */
	String sharedKey;
	private String transactionId;
	private String summaryStatus;
	private String balance;
	private String currency;
	InputStream beneficiaryStream;
	private String accountId;
	InputStream otpStream;
	/**
	 * OTP entered on the OTP screen, read from the otpResult extra in onActivityResult before
	 * FundTransferTask starts.
	 */
	private String otpCode;
	InputStream accountStream;
	/**
	 * Balance string of the selected source account as shown in the summary; an empty string for
	 * the "Select" placeholder row.
	 */
	private String balanceText;
	private String selectedBeneficiaryId;
	/**
	 * ISSUCCESS of the last beneficiary or account-info reply; the UI steps of those tasks branch
	 * on it.
	 */
	String responseStatus;
	/**
	 * Source balance minus the amount. A negative value stops the transfer unless BalanceChecker
	 * allows overdraft on the account.
	 */
	Double balanceDifference;
	private AppState sessionManager;
	AccountItem[] accountItems;
	AccountItem selectedAccount;
	Beneficiary[] beneficiaryArray;
	private int timeoutMillis = 500;
	/**
	 * Outcome of the last network task: "" when the try block finished, otherwise a label naming
	 * the caught exception type. Each task writes it on its worker thread and reads it back in the
	 * UI step it posts, so those two steps stay paired.
	 */
	String errorType = "";
	ArrayList<AccountBalance> accountList = new ArrayList<AccountBalance>();
	JSONObject responseJson = null;
	LinkedHashMap<String, Object> requestFields = new LinkedHashMap<String, Object>();
	DialogHelper alertDialogHelper = new DialogHelper();
	/**
	 * Rows for fromSpinner: a "Select" placeholder at index 0, followed by the matching active
	 * accounts from the summary.
	 */
	ArrayList<AccountItem> accountsList = new ArrayList<AccountItem>();
	/**
	 * The customer's accounts as held by AppState; the summary reply only adds account numbers
	 * that also appear here.
	 */
	ArrayList<AccountItem> accountsRaw = new ArrayList<AccountItem>();
	/**
	 * Replaced in initViews by AppState's list. Each task reads entry 0 as the customer, so that
	 * list must not be empty.
	 */
	ArrayList<AccountInfo> customerList = new ArrayList<AccountInfo>();
	/**
	 * Beneficiaries parsed from the server before the "Select" placeholder is put in front for the
	 * spinner.
	 */
	ArrayList<Beneficiary> beneficiaryAccounts = new ArrayList<Beneficiary>();
	ArrayList<Beneficiary> spinnerBeneficiaries = new ArrayList<Beneficiary>();
	Boolean otpSelected;
	/**
	 * otpSelected starts as FALSE and otpChecked is set to the same value; later code updates only
	 * otpSelected.
	 */
	Boolean otpChecked = otpSelected = Boolean.FALSE;
	String narrationText = "";
	/**
	 * Sent as otpType when requesting an OTP, and passed on to the OTP screen's bundle.
	 */
	String transferType = "ea_fund_transfer";
	FieldValidator fieldCleaner = new FieldValidator();
	/**
	 * Created when the activity is built on the main thread, so runnables posted from the worker
	 * threads run on the UI thread.
	 */
	private Handler handler = new Handler();
	String pendingMessage = null;
	BalanceChecker balanceChecker = new BalanceChecker();

	/**
	 * Used with matches(), so the whole narration must be either a single non-word character or
	 * one or more letters, digits and spaces. For example "Rent May" passes, while "Rent-May" and
	 * "a_b" fail.
	 */
	private static final String NARRATION_PATTERN = "[\\W]|([a-zA-Z0-9 ]+)";

	// Accepts up to (digitsBeforeZero - 1) integer digits and (digitsAfterZero - 1) decimals
	public class DecimalInputFilter implements InputFilter {

		Pattern mPattern;

		public DecimalInputFilter(int digitsBeforeZero,int digitsAfterZero)
		{
			// For (7,2) this compiles [0-9]{0,6}+((\.[0-9]{0,1})?)||(\.)?, whose middle empty
			// alternative makes "" match. "123456", "12.5" and "." match; "1234567" and "12.55" do
			// not, because the possessive {0,6}+ cannot give back digits.
			mPattern=Pattern.compile("[0-9]{0,"+(digitsBeforeZero-1)+"}+((\\.[0-9]{0,"+(digitsAfterZero-1)+"})?)||(\\.)?");
		}
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// The test runs on dest, the text before this edit, not on the text that would result.
			// Typing into "123456" is allowed and gives "1234567"; after that, further insertions
			// return "" and are dropped. Deletions still apply, because the replaced range of dest
			// is removed whatever the filter returns.
			Matcher matcher=mPattern.matcher(dest);
			if(!matcher.matches())
				return "";
			return null;
		}
	}

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is set, so this call has to stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The binding must exist before initViews runs, because initViews writes
		// binding.headerText for the "nagad" and other non-"bkash" types.
		binding = (BeneficiaryTransferBindingBase) DataBindingUtil.setContentView(this, R.layout.fund_transfer_to_bkash);

		// initViews looks up every view and helper that the setup calls below rely on, so it has
		// to run first.
		initViews();

		setupOtpCheckboxes();

		setupBeneficiarySpinner();

		clearFields();

		setupSubmitButton();

		setupBackButton();

		// The form stays hidden behind the progress bar until BeneficiaryAccountTask's UI step
		// shows it again, whether the load succeeded or failed.
		scrollView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		Thread accountInfoThread = new Thread(new BeneficiaryAccountTask());
		accountInfoThread.start();
	}

	/**
	 * Accepts amounts from 50 to 30000 inclusive. On failure it clears the field and sets an
	 * error, for example "49.5" for the minimum and "30000.5" for the maximum. Empty text returns
	 * false without touching the field, so leaving the amount blank on focus loss shows nothing.
	 */
	private boolean isAmountValid() {
		String amount = amountInput.getText().toString();
		if (amount.isEmpty()) {
			return false;
		}

		Double amt = Double.valueOf(amount);
		if (amt < 50) {
			amountInput.setText("");
			amountInput.setError("Sorry, minimum transaction amount is TK. 50");
			return false;
		}
		else if (amt > 30000) {
			amountInput.setText("");
			amountInput.setError("Sorry, maximum transaction amount is TK. 30,000");
			return false;
		}
		return true;
	}
	/**
	 * Runs all of its checks rather than stopping at the first, so each problem gets its toast or
	 * field error on a single submit.
	 */
	private Boolean validateForm() {
		boolean valid = true;
		// The "Select" placeholder built at index 0 in AccountSummaryTask is what this
		// case-insensitive comparison catches.
		String source = fromSpinner.getSelectedItem().toString();

		if (source.toLowerCase().equals("select")) {
			Toast.makeText(getBaseContext(), "Please select from account number", Toast.LENGTH_SHORT).show();
			valid = false;
		}

		// This setError runs after isAmountValid's own message, so the text left on the field is
		// this one, whether the amount was too low or too high.
		if (!isAmountValid()) {
			amountInput.setError("minimum limit 50 Taka.");
			valid = false;
		}


		// Position 0 is the "Select" placeholder that BeneficiaryAccountTask puts in front of the
		// server's list.
		if (beneficiarySpinner.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(), "Please select beneficiary account number", Toast.LENGTH_LONG).show();
			valid = false;
		}

		// An empty narration only marks the field and leaves valid unchanged; isNarrationValid
		// also accepts empty text.
		if (narrationInput.getText().toString().isEmpty()) {
			narrationInput.setError("Provide narration !");
		} else {
			narrationInput.setError(null);
		}
		return valid;
	}

	/**
	 * Used only for "nagad": posts the selected wallet number through ServerRequest, not the
	 * two-layer encryption the tasks use. On a parsed reply it starts AccountInfoTask, which
	 * fetches the live balance and opens the confirmation dialog.
	 */
	private void fetchNagadBeneficiary() {

		// The progress dialog is shown in onStart and hidden in onFinish, and it cannot be
		// cancelled by the user.
		final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
		pDialog.setTitleText("Loading");
		pDialog.setCancelable(false);
		List<NameValuePair> nameValuePair = new ArrayList<>(20);
		nameValuePair.add(new BasicNameValuePair("mobile_no", mobileNo));
		String hitUrl = AppConfig.BASE_URL + "beneficiary/get_nagad_beneficiary";
		Log.e("hitted url", hitUrl);
		new ServerRequest(FundbKashTransferActivity.this, hitUrl, nameValuePair, new ServerRequest.RequestCallback() {
			@Override
			public void onSuccess(String response) {
				Log.e("response ", "response: " + response);
				try {
					JSONObject object;
					object = new JSONObject(response);
					// An empty name keeps the beneficiary name already in payeeName. A reply
					// without a "name" key throws JSONException, which is only printed, so
					// AccountInfoTask is not started.
					if (!object.getString("name").equals("")) {
						payeeName = object.getString("name");
					}
					// The balance lookup runs only after the payee name has been settled, so the
					// dialog shows the final payeeName.
					Thread accountSummaryThread = new Thread(new AccountInfoTask());
					accountSummaryThread.start();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				pDialog.show();
			}

			@Override
			public void onFailure(String errorMassage, String errorHeader) {
				new DialogHelper().showAlert(FundbKashTransferActivity.this, "Attention! " + errorHeader, errorMassage, false);

			}

			@Override
			public void onFinish() {
				pDialog.hide();
			}

		});
	}

	/**
	 * Guarded so that calling it while nothing is shown does no harm; the several exit paths of
	 * the beneficiary lookup each call it.
	 */
	private void dismissProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	@SuppressLint("NewApi")
	private boolean isNarrationValid(String narration) {
		Pattern regex =
				Pattern.compile(NARRATION_PATTERN);
		boolean check = regex.matcher(narration).matches();
		if (narration.isEmpty()) {
			check = true;
		} else {
			if (!check) {
				Toast.makeText(getBaseContext(), "Special character not allowed in narration fields", Toast.LENGTH_LONG).show();
			}

			if (check) {
				// \W also covers the space, so this pattern mainly limits the length, since the
				// first check already fixed which characters may appear.
				regex =
						Pattern.compile("[0-9a-zA-Z\\W]{1,35}");
				check = regex.matcher(narration).matches();
				if (!check) {
					Toast.makeText(getBaseContext(), "Maximum 35 Character allowed in narration fields", Toast.LENGTH_LONG).show();
				}
			}
		}
		return check;
	}

	/**
	 * Serialises the transfer details sent as the data field of the OTP request. It reads the
	 * narration from the view, so it has to run while the activity still exists.
	 */
	private String buildTransferJson() {
		String narrationString = narrationInput.getText().toString();
		String amount = this.amount;
		String fromAccount = this.fromAccount;
		String mobileNo = this.mobileNo;
		String receiverName = "";
		String recid = "";
		// Receiver name and register id are filled only for "upay"; the other types send empty
		// strings for both.
		if (paymentType.equals("upay")) {
			receiverName = this.receiverName;
			recid = accountRegisterId;
		}
		TransferPayload body = new TransferPayload(narrationString, amount, fromAccount, mobileNo, receiverName, recid);
		JsonMapper mapper = new JsonMapper();
		Log.e("JsonString:", mapper.toJson(body));
		return mapper.toJson(body);
	}

	/**
	 * Confirmation for the "bkash" and "upay" paths. It shows the summary rows and, on Submit,
	 * checks the balance and the network before starting OtpRequestTask. The dialog is dismissed
	 * only once the OTP request has started, or when Cancel is pressed.
	 */
	private void showTransferConfirmation() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.show_details_dialog);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView paymentType = (TextView) dialog.findViewById(R.id.payment_name);
		// Any paymentType other than "bkash" is given the upay title here; "nagad" never reaches
		// this method, because the submit handler routes it through fetchNagadBeneficiary instead.
		String typeText = (this.paymentType.equals("bkash")) ? "Confirm to bkash Transfer" : "Confirm to upay Transfer";
		paymentType.setText(typeText);
		// The dialog fills 97% of the screen width and 94.7% of its height.
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
		int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.947);
		dialog.getWindow().setLayout(width, height);
		RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.detailsRV);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Example: balanceText "10000.00" and amountValue "2500" give balanceDifference 7500.0 and
		// availableBalance "7500.0". An empty balanceText, from the placeholder row, would make
		// Double.valueOf throw, but validateForm rejects that row first.
		balanceDifference = Double.valueOf(amountValue);
		balanceDifference = Double.valueOf(balanceText) - balanceDifference;
		String balanceDiff = NumberFormat.getInstance().format(balanceDifference);
		availableBalance = String.valueOf(balanceDifference);
		transferAmount = amountValue;
		balanceDiff.replaceAll(",", "");
		summaryRows.clear();
		// The account name is taken from the first customer entry, not from the selected account.
		summaryRows.add(new DetailRow("Account Name", customerList.get(0).getCustomerName()));
		summaryRows.add(new DetailRow("From Account", AppConfig.maskAccount(fromAccount)));
		if (this.paymentType.equals("bkash")) {
			summaryRows.add(new DetailRow("bKash Account", mobileNo));
			summaryRows.add(new DetailRow("bKash Account Name", payeeName));
		}
		else {
			summaryRows.add(new DetailRow("upay Account", mobileNo));
			summaryRows.add(new DetailRow("upay Account Name", payeeName));
		}
		summaryRows.add(new DetailRow("Available Balance", AppConfig.formatAmount(balanceText)));
		summaryRows.add(new DetailRow("Transfer Amount", AppConfig.formatAmount(amountValue)));
		summaryRows.add(new DetailRow("Amount available after transfer", AppConfig.formatAmount(balanceDifference.toString())));
		recyclerView.setAdapter(new LabelValueAdapter(summaryRows));

		Button submitButton = (Button) dialog.findViewById(R.id.submitBtn);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A shortfall is allowed only when BalanceChecker reports overdraft for this
				// account number; otherwise the dialog stays open with an error.
				if (balanceDifference < 0 && !balanceChecker.allowsOverdraft(fromAccount.toString())) {
					alertDialogHelper.showAlert(FundbKashTransferActivity.this,
							"Transfer Error", "Sorry,  insufficient Balance", false);
					return;
				}
				if (!networkChecker.isConnected()) {
					alertDialogHelper.showAlert(FundbKashTransferActivity.this,
							"Internet Connection Error", "Please connect to Internet",
							false);
					return;
				} else {
					// Starting the OTP request and then dismissing means the dialog closes only on
					// this path; the two early returns leave it open so the user can cancel.
					Thread thread = new Thread(new OtpRequestTask());
					thread.start();
					dialog.dismiss();
				}
			}
		});
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Guarded so that repeated selections of a "bkash" beneficiary do not show the dialog twice.
	 */
	private void showProgress() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Attaches FieldValidator's required-field watchers to the to-account and amount fields.
	 */
	private void clearFields() {
		fieldCleaner.addRequiredWatcher(toAccountInput);
		fieldCleaner.addRequiredWatcher(amountInput);
	}

	/**
	 * Copies the chosen beneficiary into mobileNo, the to-account field and payeeName. For "upay"
	 * it also fills the receiver name and register id, and for "bkash" it starts the remote name
	 * lookup. Selecting the placeholder at position 0 still copies its blank account number, and
	 * it hides the looked-up name and number fields.
	 */
	public void setupBeneficiarySpinner() {
		beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Reads from beneficiaryAdapter, which exists only after BeneficiaryAccountTask
				// found at least one beneficiary; the listener is attached earlier in onCreate.
				Beneficiary beneficiary = beneficiaryAdapter.getItem(i);
				mobileNo = beneficiary.getAccountNumber();
				toAccountInput.setText(beneficiary.getAccountNumber());
				// Removing the key listener makes the to-account field read-only, so the number
				// can only come from the spinner.
				toAccountInput.setKeyListener(null);
				payeeName = beneficiary.getName();
				selectedBeneficiaryId = beneficiary.getReceiverName();
				if (paymentType.equals("upay")) {
					receiverName = beneficiary.getReceiverName();
					accountRegisterId = beneficiary.getRegisterId();
					receiverNameInput.setVisibility(View.VISIBLE);
					receiverNameLabel.setVisibility(View.VISIBLE);
					receiverNameInput.setText(receiverName);
				}

				// Only "bkash" has the remote name check: BeneficiaryInfoTask, then
				// BeneficiaryNameTask after a delay, which keeps the progress dialog up until the
				// name comes back.
				if (i != 0) {
					if (paymentType.equals("bkash")) {
						showProgress();
						Thread info = new Thread(new BeneficiaryInfoTask());
						info.start();
					}
				} else {
					beneficiaryNameEt.setVisibility(View.GONE);
					beneficiaryNameLabel.setVisibility(View.GONE);
					beneficiaryNumberLabel.setVisibility(View.GONE);
					beneficiaryNumberEt.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	public void setupBackButton() {
		((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow closes the screen only when no task is marked as running ("1") or
				// the device is offline; otherwise a tap does nothing, unlike onBackPressed, which
				// shows a toast.
				if (sessionStore.getString("buttonAction").equals("1") || !networkChecker.isConnected()) {
					finish();
				}
			}
		});
	}

	/**
	 * Submit flow: the network check, then the form checks, then one of the two confirmation
	 * paths. The || chain short-circuits, so a failed validateForm skips the narration and
	 * OTP-channel checks and their toasts.
	 */
	public void setupSubmitButton() {
		submitButton = (Button) findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!networkChecker.isConnected()) {
					alertDialogHelper.showAlert(FundbKashTransferActivity.this,
							"Internet Connection Error", "Please connect to Internet",
							false);
					return;
				}
				// amount is stored before validation, so it changes even when the submit is
				// rejected.
				amount = amountInput.getText().toString().trim();
				if (!validateForm()
						|| !isNarrationValid(narrationInput.getText().toString().trim())
						|| !checkOtpChannel()
				) {
					return;
				}
				Log.e("", "All required field retrieved");
				narrationText = narrationInput.getText().toString();
				amountValue = amount;
				// Only "nagad" fetches the payee name and the live balance before confirming; the
				// other types confirm straight away using the balance from the account summary.
				if (!paymentType.equals("nagad")) {
					showTransferConfirmation();
				} else {
					fetchNagadBeneficiary();
				}
			}
		});
	}

	/**
	 * Shows a warning and returns false when there are no rows to debit. AccountSummaryTask calls
	 * it before building the source spinner.
	 */
	public boolean hasDebitAccount() {

		if (accountsList.isEmpty()) {
			alertDialogHelper.showAlertWithButton(FundbKashTransferActivity.this,
					"Warning!", "You do not have any account to debit",
					"Ok", false);
			return false;
		}
		return true;
	}

	/**
	 * SMS wins when both boxes are checked, and the email box is then unchecked. With neither
	 * checked, otpSelected becomes false and a toast asks for a channel.
	 */
	public void selectOtpChannel() {
		if (smsCheckBox.isChecked()) {
			otpChannel = "sms";
			emailCheckBox.setChecked(false);
			otpSelected = true;
		} else if (emailCheckBox.isChecked()) {
			otpChannel = "email";
			otpSelected = true;
			smsCheckBox.setChecked(false);
		} else {
			otpSelected = false;
			Toast.makeText(getApplicationContext(),
					"Please select OTP channel", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The click handlers make the two boxes act like radio buttons: a tap checks the tapped box,
	 * even if it was already checked, and unchecks the other.
	 */
	public void setupOtpCheckboxes() {
		smsCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailCheckBox.setChecked(false);
				smsCheckBox.setChecked(true);
			}
		});
		emailCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smsCheckBox.setChecked(false);
				emailCheckBox.setChecked(true);
			}
		});

	}

	/**
	 * Must run after accountItems is built, because SpinnerAccountAdapter draws each row from that
	 * array by position.
	 */
	public void setupAccountSpinner() {
		accountAdapter = new SpinnerAccountAdapter(this, R.layout.custom_spinner, accountItems);
		fromSpinner.setAdapter(accountAdapter);
		fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				AccountItem item = accountAdapter.getItem(i);
				fromAccount = item.getAccountNumber();
				accountId = item.getAccountId();
				// For the placeholder row these are empty strings, which is why validateForm
				// rejects "select" before any balance arithmetic.
				balanceText = item.getBalance();
				Log.e("From Account ", fromAccount);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	/**
	 * Loads the account summary and builds the source-account rows. BeneficiaryAccountTask starts
	 * it only after at least one beneficiary was found.
	 */
	private class AccountSummaryTask implements Runnable {
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					scrollView.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					sessionStore.putString("buttonAction", "0");
				}
			});
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
				// Two identifying fields go in the outer list encrypted with the fixed key; the
				// session fields and token go in the inner list encrypted with the derived key.
				nameValuePairs.add(new BasicNameValuePair("ebl_sky_id_out", customerList.get(0).getEblSkyId()));
				nameValuePairs.add(new BasicNameValuePair("imei_no_out", sessionStore.getString("identifier")));

				List<NameValuePair> nameValuePairsIn = new ArrayList<NameValuePair>(20);
				nameValuePairsIn.add(new BasicNameValuePair("ebl_sky_id", customerList.get(0).getEblSkyId()));
				nameValuePairsIn.add(new BasicNameValuePair("client_id", sessionStore.getString("clientId")));
				nameValuePairsIn.add(new BasicNameValuePair("sky_id", sessionStore.getString("sky_id")));
				nameValuePairsIn.add(new BasicNameValuePair("cf_id", sessionStore.getString("cfId")));
				nameValuePairsIn.add(new BasicNameValuePair("token", sessionStore.getString("token")));
				nameValuePairsIn.add(new BasicNameValuePair("imei_no", sessionStore.getString("identifier")));
				nameValuePairsIn.add(new BasicNameValuePair("os_code", "01"));
				nameValuePairsIn.add(new BasicNameValuePair("identifier", sessionStore.getString("identifier")));

				List<NameValuePair> nameValuePairsOut = new ArrayList<NameValuePair>(20);
				// getEncodedIv is called right after each generateIv, and the encoded value is
				// sent beside the payload encrypted with that IV. Keep each pair together if these
				// lines are reordered.
				IvParameterSpec iv = cryptoHelper.generateIv();
				String iv_encoded = cryptoHelper.getEncodedIv();
				String post_data = cryptoHelper.encrypt(nameValuePairs, AppConfig.OUTER_KEY, iv);
				nameValuePairsOut.add(new BasicNameValuePair("post_data_out", post_data));
				nameValuePairsOut.add(new BasicNameValuePair("iv_out", iv_encoded));
				IvParameterSpec iv2 = cryptoHelper.generateIv();
				String iv_encoded2 = cryptoHelper.getEncodedIv();
				String a = sessionStore.getString("dh_a_value");
				String b = sessionStore.getString("dh_b_value");
				// The key is derived again from the values stored in sessionStore, so a changed
				// exchange shows up in the next request.
				sharedKey = dhKeyHelper.computeSharedKey(AppConfig.DH_PARAMETER, b, a);
				post_data = cryptoHelper.encrypt(nameValuePairsIn, sharedKey, iv2);
				nameValuePairsOut.add(new BasicNameValuePair("post_data_in", post_data));
				nameValuePairsOut.add(new BasicNameValuePair("iv_in", iv_encoded2));

				URL url = new URL(AppConfig.BASE_URL + "info_pull/get_account_summary");
				InputStream inputStream = httpClient.post(getBaseContext(), url, nameValuePairsOut);
				// The reply is read as ISO-8859-1 and its lines are joined without separators
				// before the JSON parse.
				BufferedReader reader = new BufferedReader
						(new InputStreamReader(inputStream, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				inputStream.close();
				String jsonString = sb.toString();
				Log.e("get from server: ", jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);
				String resp = jsonObj.getString("response");
				String ret_iv = jsonObj.getString("iv");
				iv2 = cryptoHelper.decodeIv(ret_iv);
				String dc = cryptoHelper.decrypt(resp, sharedKey, iv2);
				JSONObject summaryJson = new JSONObject(dc);
				JSONArray jsonArray = summaryJson.getJSONArray("get_account_summary");
				JSONObject object = jsonArray.getJSONObject(0);
				summaryStatus = object.getString("ISSUCCESS");
				// On "Y" the new TOKEN replaces the stored one, so the next request sends the
				// refreshed token.
				if (summaryStatus.equals("Y")) {
					String newToken = object.getString("TOKEN");
					sessionStore.putString("token", newToken);
					JSONObject accSummary = object.getJSONObject("ACCOUNT_SUMMARY");
					// ACCOUNT_SUMMARY is keyed by account number. Each key is matched against
					// accountsRaw, and a number absent from accountsRaw is skipped.
					Iterator keys = accSummary.keys();
					// The placeholder row is added before any real account, so index 0 of the
					// spinner is "Select" with an empty balance.
					selectedAccount = new AccountItem("", "Select", "", "Select");
					selectedAccount.setBalance("");
					accountsList.add(selectedAccount);
					while (keys.hasNext()) {
						String accountNo = (String) keys.next();
						for (int i = 0; i < accountsRaw.size(); i++) {
							if (accountsRaw.get(i).getAccountNumber().equals(accountNo)) {
								Object details = accSummary.get(accountNo);
								// balance and currency are fields, so a summary entry that is not
								// a JSON object leaves the previous account's values in place for
								// this row.
								if (details instanceof JSONObject) {
									JSONObject accountDetails = accSummary.getJSONObject(accountNo);
									balance = accountDetails.getString("balance");
									currency = accountDetails.getString("currency");
								}
								// Only accounts whose status is "1" become spinner rows.
								if (accountsRaw.get(i).getStatus().equals("1")) {

									// The display text masks the number. Example: "1011100012345"
									// keeps substring(0,7) "1011100" and substring(11) "45",
									// giving "1011100****45 - " followed by the currency and the
									// balance. A number shorter than 11 characters throws, and the
									// task ends in the generic Exception branch.
									selectedAccount = new AccountItem(
											accountsRaw.get(i).getAccountNumber(),
											accountsRaw.get(i).getAccountTitle(),
											accountsRaw.get(i).getAccountId(),
											accountsRaw
													.get(i)
													.getAccountNumber()
													.substring(0, 7)
													+ "****"
													+ accountsRaw
													.get(i)
													.getAccountNumber()
													.substring(11)
													+ " - "
													+ currency
													+ " "
													+ balance
									);
									selectedAccount.setBalance(balance);
									accountsList.add(selectedAccount);
								}
							}
						}
					}
				} else {
					// For reason codes C0001, C0006 and C0007 no TOKEN is read; any other failure
					// still refreshes the stored token.
					warning = object.getString("WARNING");
					reason = object.getString("REASON");
					if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {

					} else {
						String newToken = object.getString("TOKEN");
						sessionStore.putString("token", newToken);
					}
				}
				// Reached only when the whole try block finished, which clears an error left by an
				// earlier task.
				errorType = "";
			} catch (ClientProtocolException e) {
				errorType = "ClientProtocolException";
			} catch (IOException e) {
				errorType = "IOException";
			} catch (Exception e) {
				errorType = "Exception";
			}
			// Shows the form and marks loading finished before choosing a message, so the screen
			// is usable behind any alert.
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					scrollView.setVisibility(View.VISIBLE);
					sessionStore.putString("buttonAction", "1");
					if (errorType.equals("ClientProtocolException")) {
						alertDialogHelper.showAlert(FundbKashTransferActivity.this,
								getString(R.string.errorHeaderporotocol),
								getString(R.string.errorMessageprotocol), false);
					} else if (errorType.equals("Exception")) {
						alertDialogHelper.showAlert(FundbKashTransferActivity.this,
								getString(R.string.errorHeader),
								getString(R.string.errorMessage), false);
					} else if (errorType.equals("IOException")) {
						alertDialogHelper.showAlert(FundbKashTransferActivity.this,
								getString(R.string.errorHeaderio),
								getString(R.string.errorMessageio), false);
					} else {
						// The spinner is built only on "Y". A failure with C0001, C0006 or C0007
						// shows a logout message; any other failure shows the server's warning.
						if (summaryStatus.equals("Y")) {
							if (hasDebitAccount()) {
								accountItems = new AccountItem[accountsList.size()];
								accountItems = accountsList
										.toArray(accountItems);
								setupAccountSpinner();
							}
						} else {
							if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
								alertDialogHelper.showLogoutMessage(FundbKashTransferActivity.this,
										"Attention!", warning, "Logout", false, EBLSKYActivity.class);

							} else {
								alertDialogHelper.showAlert(FundbKashTransferActivity.this,
										"Error", warning, false);
							}
						}
					}
					sessionStore.putString("buttonAction", "1");
				}
			});
		}
	}

	/**
	 * First request of the screen, started from onCreate. It loads the saved beneficiaries for
	 * this payment type and, when any exist, fills the beneficiary spinner and starts
	 * AccountSummaryTask.
	 */
	private class BeneficiaryAccountTask implements Runnable {
		@Override
		public void run() {
			// Set directly on the worker thread rather than through handler; onCreate has already
			// put up the progress bar.
			sessionStore.putString("buttonAction", "0");
			try {
				//Target: Retrieve beneficiary account
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
				nameValuePairs.add(new BasicNameValuePair("ebl_sky_id_out", customerList.get(0).getEblSkyId()));
				nameValuePairs.add(new BasicNameValuePair("imei_no_out", sessionStore.getString("identifier")));

				List<NameValuePair> nameValuePairsIn = new ArrayList<NameValuePair>(20);
				nameValuePairsIn.add(new BasicNameValuePair("sky_id", sessionStore.getString("sky_id")));
				// Sends trn_type "11" for "bkash", "15" for "nagad" and "16" for anything else.
				if(paymentType.equals("bkash"))
				{
					nameValuePairsIn.add(new BasicNameValuePair("trn_type", "11"));
				}
				else if (paymentType.equals("nagad"))
				{
					nameValuePairsIn.add(new BasicNameValuePair("trn_type", "15"));
				}
				else {
					nameValuePairsIn.add(new BasicNameValuePair("trn_type", "16"));

				}
				nameValuePairsIn.add(new BasicNameValuePair("token", sessionStore.getString("token")));
				nameValuePairsIn.add(new BasicNameValuePair("ebl_sky_id", customerList.get(0).getEblSkyId()));
				nameValuePairsIn.add(new BasicNameValuePair("imei_no", sessionStore.getString("identifier")));


				List<NameValuePair> nameValuePairsOut = new ArrayList<NameValuePair>(20);
				IvParameterSpec iv = cryptoHelper.generateIv();
				String iv_encoded = cryptoHelper.getEncodedIv();
				String post_data = cryptoHelper.encrypt(nameValuePairs, AppConfig.OUTER_KEY, iv);
				nameValuePairsOut.add(new BasicNameValuePair("post_data_out", post_data));
				nameValuePairsOut.add(new BasicNameValuePair("iv_out", iv_encoded));
				IvParameterSpec iv2 = cryptoHelper.generateIv();
				String iv_encoded2 = cryptoHelper.getEncodedIv();
				String a = sessionStore.getString("dh_a_value");
				String b = sessionStore.getString("dh_b_value");
				sharedKey = dhKeyHelper.computeSharedKey(AppConfig.DH_PARAMETER, b, a);
				post_data = cryptoHelper.encrypt(nameValuePairsIn, sharedKey, iv2);
				nameValuePairsOut.add(new BasicNameValuePair("post_data_in", post_data));
				nameValuePairsOut.add(new BasicNameValuePair("iv_in", iv_encoded2));

				URL url = new URL(beneficiaryAccountUrl);
				beneficiaryStream = httpClient.post(getBaseContext(), url, nameValuePairsOut);
				BufferedReader reader = new BufferedReader
						(new InputStreamReader(beneficiaryStream, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				beneficiaryStream.close();
				rawResponse = sb.toString();
				Log.e("successfully server: ", rawResponse);
				JSONObject jsonObj = new JSONObject(rawResponse);
				String resp = jsonObj.getString("response");
				String ret_iv = jsonObj.getString("iv");
				iv2 = cryptoHelper.decodeIv(ret_iv);
				String dc = cryptoHelper.decrypt(resp, sharedKey, iv2);
				responseJson = new JSONObject(dc);
				// Each element carries its own ISSUCCESS; a "Y" element adds its DATA entries, and
				// any other element sets reason and warning.
				JSONArray jsonArray = responseJson.getJSONArray("get_beneficiary_account");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject accJsonObj = jsonArray.getJSONObject(i);
					responseStatus = accJsonObj.getString("ISSUCCESS");
					if (responseStatus.equals("Y")) {
						latestToken = accJsonObj.getString("TOKEN");
						sessionStore.putString("token", latestToken);
						// optJSONArray returns null when DATA is missing. The loop then throws,
						// and the task reports the generic Exception.
						JSONArray resultArray = accJsonObj.optJSONArray("DATA");

						for (int j = 0; j < resultArray.length(); j++) {
							JSONObject accountObject = resultArray.getJSONObject(j);
							Log.e("Number " + j + "JSONArray", accountObject.toString());
							beneficiaryAccounts.add(new Beneficiary(accountObject.getString("accountNumber"),
									accountObject.getString("name"),
									accountObject.getString("conacteNameAcc"),
									accountObject.getString("rcvrName"),
									accountObject.getString("accountRegisterId")));
						}
					} else {
						reason = accJsonObj.getString("REASON");
						warning = accJsonObj.getString("WARNING");
						if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {

						} else {
							latestToken = accJsonObj.getString("TOKEN");
							sessionStore.putString("token", latestToken);
						}
					}
				}

				errorType = "";


			} catch (JSONException e) {
				errorType = "JSONException";


			} catch (Exception e) {
				errorType = "Exception";
			}


			// This UI step is the one that reveals the form hidden in onCreate.
			handler.post(new Runnable() {
				@Override
				public void run() {
					scrollView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					sessionStore.putString("buttonAction", "1");
					if (errorType.equals("JSONException")) {
						alertDialogHelper.showAlert(FundbKashTransferActivity.this,
								getString(R.string.errorHeaderjson), getString(R.string.errorMessagejson), false);
					} else if (errorType.equals("Exception")) {
						alertDialogHelper.showAlert(FundbKashTransferActivity.this,
								getString(R.string.errorHeader), getString(R.string.errorMessage), false);
					} else {
						// An empty list takes the reason branch, which reads the reason set by a
						// failed element above.
						if (!beneficiaryAccounts.isEmpty()) {
							// The placeholder takes position 0, which validateForm and the
							// selection listener both rely on.
							spinnerBeneficiaries.add(new Beneficiary(" ", " ", "Select"));
							for (int i = 0; i < beneficiaryAccounts.size(); i++) {

								// "upay" entries keep the receiver name and register id that
								// FundTransferTask later sends; the other types use the
								// three-field form.
								if (paymentType.equals("upay")) {
									spinnerBeneficiaries.add(
											new Beneficiary(beneficiaryAccounts.get(i).getAccountNumber(),
													beneficiaryAccounts.get(i).getName(),
													beneficiaryAccounts.get(i).getDisplayName(),
													beneficiaryAccounts.get(i).getReceiverName(),
													beneficiaryAccounts.get(i).getRegisterId()
											)
									);
								}
								else
								{
									spinnerBeneficiaries.add(new Beneficiary(beneficiaryAccounts.get(i).getAccountNumber(), beneficiaryAccounts.get(i).getName(), beneficiaryAccounts.get(i).getDisplayName()));
								}

							}
							beneficiaryArray = new Beneficiary[spinnerBeneficiaries.size()];
							beneficiaryArray = spinnerBeneficiaries.toArray(beneficiaryArray);
							beneficiaryAdapter = new BeneficiaryAdapter(getBaseContext(),
									R.layout.custom_spinner,
									beneficiaryArray);
							beneficiarySpinner.setAdapter(beneficiaryAdapter);

							// The source accounts load only after the beneficiaries, so the two
							// lists never load at the same time.
							Thread ac = new Thread(new AccountSummaryTask());
							ac.start();
						} else {
							// These three reason codes reset and clear AppState before the logout
							// alert; other failures show the warning with a Done button.
							if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
								sessionManager.resetAll();
								sessionManager.clearAll();
								alertDialogHelper.showLogoutAlert(FundbKashTransferActivity.this,
										getString(R.string.errorHeader),
										warning, "Logout", false, EBLSKYActivity.class);

							} else {
								alertDialogHelper.showAlertWithButton(FundbKashTransferActivity.this,
										getString(R.string.errorHeader),
										warning, "Done", false);
							}
						}
					}
				}
			});
		}

	}
	/**
	 * Builds a fresh custom_spinner row for both the closed spinner and its drop-down, ignoring
	 * convertView.
	 */
	public class SpinnerAccountAdapter extends ArrayAdapter<AccountItem> {
		public SpinnerAccountAdapter(Context context,
									 int textViewResourceId, AccountItem[] accountItems) {
			super(context, textViewResourceId, accountItems);
		}

		public View customView(int position, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
			TextView txt = (TextView) row.findViewById(R.id.text_main_seen);
			// The text comes from the activity's accountItems field by position, not from getItem,
			// so that field must stay the array this adapter was built with.
			txt.setText(accountItems[position].getDisplayText());
			return row;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return customView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return customView(position, convertView, parent);
		}
	}

	/**
	 * Same row layout as SpinnerAccountAdapter, showing each beneficiary's display name.
	 */
	public class BeneficiaryAdapter extends ArrayAdapter<Beneficiary> {
		public BeneficiaryAdapter(Context context,
								  int textViewResourceId, Beneficiary[] beneficiaries) {
			super(context, textViewResourceId, beneficiaries);
		}

		public View customView(int position, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
			TextView txt = (TextView) row.findViewById(R.id.text_main_seen);
			// Reads the activity's beneficiaryArray by position, so that field must stay the array
			// passed to this adapter's constructor.
			txt.setText(beneficiaryArray[position].getDisplayName());
			return row;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return customView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return customView(position, convertView, parent);
		}
	}

	/**
	 * Posts the transfer itself after the OTP has been entered; it is started from
	 * onActivityResult once otpCode is set. It sends the OTP id from OtpRequestTask together with
	 * the amount, narration, source account and wallet number.
	 */
	private class FundTransferTask implements Runnable {
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					sessionStore.putString("buttonAction", "0");
					scrollView.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
				}
			});

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);

				nameValuePairs.add(new BasicNameValuePair("ebl_sky_id_out", customerList.get(0).getEblSkyId()));
				nameValuePairs.add(new BasicNameValuePair("imei_no_out", sessionStore.getString("identifier")));

				List<NameValuePair> nameValuePairsIn = new ArrayList<NameValuePair>(20);
				nameValuePairsIn.add(new BasicNameValuePair("cf_id", sessionStore.getString("cfId")));
				nameValuePairsIn.add(new BasicNameValuePair("sky_id", sessionStore.getString("sky_id")));
				nameValuePairsIn.add(new BasicNameValuePair("ebl_sky_id", customerList.get(0).getEblSkyId()));
				nameValuePairsIn.add(new BasicNameValuePair("otp_code", otpCode));
				nameValuePairsIn.add(new BasicNameValuePair("otp_id", otpId));
				nameValuePairsIn.add(new BasicNameValuePair("otp_channel", otpChannel));
				nameValuePairsIn.add(new BasicNameValuePair("token", sessionStore.getString("token")));
				nameValuePairsIn.add(new BasicNameValuePair("imei_no", sessionStore.getString("identifier")));
				// to_acc is sent empty; the destination travels as mobile_no.
				nameValuePairsIn.add(new BasicNameValuePair("to_acc", ""));
				nameValuePairsIn.add(new BasicNameValuePair("narration", narrationInput.getText().toString()));
				nameValuePairsIn.add(new BasicNameValuePair("amount", amount));
				nameValuePairsIn.add(new BasicNameValuePair("from_acc", fromAccount));
				nameValuePairsIn.add(new BasicNameValuePair("mobile_no", mobileNo));
				// Only "upay" adds the receiver name and register id, taken from the selected
				// beneficiary.
				if (paymentType.equals("upay")) {
					nameValuePairsIn.add(new BasicNameValuePair("rcvr_name", receiverName));
					nameValuePairsIn.add(new BasicNameValuePair("account_register_id", accountRegisterId));
				}


				List<NameValuePair> nameValuePairsOut = new ArrayList<NameValuePair>(20);
				IvParameterSpec iv = cryptoHelper.generateIv();
				String iv_encoded = cryptoHelper.getEncodedIv();
				String post_data = cryptoHelper.encrypt(nameValuePairs, AppConfig.OUTER_KEY, iv);
				nameValuePairsOut.add(new BasicNameValuePair("post_data_out", post_data));
				nameValuePairsOut.add(new BasicNameValuePair("iv_out", iv_encoded));
				IvParameterSpec iv2 = cryptoHelper.generateIv();
				String iv_encoded2 = cryptoHelper.getEncodedIv();
				String a = sessionStore.getString("dh_a_value");
				String b = sessionStore.getString("dh_b_value");
				sharedKey = dhKeyHelper.computeSharedKey(AppConfig.DH_PARAMETER, b, a);
				post_data = cryptoHelper.encrypt(nameValuePairsIn, sharedKey, iv2);
				nameValuePairsOut.add(new BasicNameValuePair("post_data_in", post_data));
				nameValuePairsOut.add(new BasicNameValuePair("iv_in", iv_encoded2));
				URL url = null;

				// The endpoint and, further down, the reply's array key both follow paymentType,
				// so a new type needs both updated.
				if (paymentType.equals("bkash"))
					url = new URL(AppConfig.BASE_URL + "bkash/fund_transfer");
				else if(paymentType.equals("nagad"))
					url = new URL(AppConfig.BASE_URL + "fund_transfer/nagad_transfer");
				else {
					url = new URL(AppConfig.BASE_URL + "fund_transfer/upay_transfer");
				}

				InputStream inputStream = httpClient.post(getBaseContext(), url, nameValuePairsOut);
				BufferedReader reader = new BufferedReader
						(new InputStreamReader(inputStream, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				inputStream.close();
				rawResponse = sb.toString();
				Log.e("et from server: ", rawResponse);
				JSONObject jsonObject = new JSONObject(rawResponse);
				String resp = jsonObject.getString("response");
				String ret_iv = jsonObject.getString("iv");
				iv2 = cryptoHelper.decodeIv(ret_iv);
				String dc = cryptoHelper.decrypt(resp, sharedKey, iv2);
				// Example: "nagad" reads the "nagad_transfer" array, and any type other than
				// "bkash" and "nagad" reads "upay_transfer".
				String tranType = paymentType.equals("bkash") ? "fund_transfer" : (paymentType.equals("nagad")) ? "nagad_transfer" : "upay_transfer";
				JSONArray array = new JSONObject(dc).getJSONArray(tranType);

				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					transactionStatus = object.getString("ISSUCCESS");
					Log.e("transactionStatus", transactionStatus);
					// TOKEN is read before the status check here, so a failed element without a
					// TOKEN throws and is reported as the generic Exception.
					latestToken = object.getString("TOKEN");
					sessionStore.putString("token", latestToken);
					if (transactionStatus.equals("Y")) {
						if (paymentType.equals("bkash")) {
							// "bkash" reports its result in bkashFtResponse. On failure the
							// reversal outcome is appended to the message, for example msg
							// "Failed" becomes "Failed. Reversed successfully".
							JSONObject bkashft = object.getJSONObject("bkashFtResponse");
							transferSuccess = bkashft.getBoolean("success");
							transferMessage = bkashft.getString("msg");
							if (!transferSuccess) {
								JSONObject reversalResponse = object.getJSONObject("reversalResponse");
								boolean reversed = reversalResponse.optBoolean("success");
								transferMessage = (reversed) ? transferMessage + ". Reversed successfully" : transferMessage + ". Reversed unsuccessfully";
							}
							bkashft = object.getJSONObject("bkashFtResponse");
							transactionId = bkashft.getString("transactionId");
						}
						else
						{
							// The other types report success and the transfer id inside DATA.
							JSONObject data = object.getJSONObject("DATA");
							transactionId = data.getString("transferId");
							transferSuccess = data.getBoolean("success");
						}

					} else {
						// A failed element sets reason and warning, which the UI step shows when
						// transferSuccess is false.
						reason = object.getString("REASON");
						warning = object.getString("WARNING");

						if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
						} else {
							latestToken = object.getString("TOKEN");
							sessionStore.putString("token", latestToken);
						}

					}
				}

				errorType = "";
			} catch (Exception e) {
				errorType = "Exception";
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					sessionStore.putString("buttonAction", "1");
					if (errorType.equals("Exception")) {
						alertDialogHelper.showAlert(FundbKashTransferActivity.this,
								getString(R.string.errorHeader),
								getString(R.string.errorMessage), false);
					} else if (transferSuccess) {
						// The success screen gets the same values under several keys: the transfer
						// id as TRANSFER_ID and transactionRefNo, the accounts as
						// FROM_ACCOUNT/from and TO_ACCOUNT/to, and the confirmed amount as BALANCE
						// and amount.
						Intent intent = new Intent(getApplicationContext(), FundTransferSucces.class);
						intent.putExtra("MSG", "SUCCESS");
						intent.putExtra("BALANCE", transferAmount);
						intent.putExtra("AVAILABLE_BAL", availableBalance);
						intent.putExtra("TRANSFER_ID", transactionId);
						intent.putExtra("BACK_CLASS", "");
						intent.putExtra("FROM_ACCOUNT", fromAccount);
						intent.putExtra("TO_ACCOUNT", mobileNo);
						String type = paymentType.equals("bkash") ? "bKash" : (paymentType.equals("nagad")) ? "Nagad" : "Upay";
						intent.putExtra("type", type);
						intent.putExtra("message", "Success");
						intent.putExtra("transactionRefNo", transactionId);
						intent.putExtra("from", fromAccount);
						intent.putExtra("to", mobileNo);
						intent.putExtra("isSuccess", "y");
						intent.putExtra("amount", String.valueOf(transferAmount));
						intent.putExtra("narration", narrationInput.getText().toString());
						startActivity(intent);
					} else {
						// As with the other tasks, these three reason codes clear AppState and log
						// out, and any other failure shows the warning.
						if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
							sessionManager.resetAll();
							sessionManager.clearAll();
							alertDialogHelper.showLogoutAlert(FundbKashTransferActivity.this,
									getString(R.string.errorHeader),
									warning, "Logout", false, EBLSKYActivity.class);

						} else {
							alertDialogHelper.showAlertWithButton(FundbKashTransferActivity.this,
									getString(R.string.errorHeader),
									warning, "Done", false);
						}
					}
					scrollView.setVisibility(View.VISIBLE);
				}
			});
		}

	}


	/**
	 * Used only on the "nagad" path: fetches the live available balance of the selected account,
	 * then builds and shows the Nagad confirmation dialog with the same Submit and Cancel
	 * behaviour as showTransferConfirmation.
	 */
	private class AccountInfoTask implements Runnable {
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {

					scrollView.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					sessionStore.putString("buttonAction", "0");

				}
			});

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);

				nameValuePairs.add(new BasicNameValuePair("ebl_sky_id_out", customerList.get(0).getEblSkyId()));
				nameValuePairs.add(new BasicNameValuePair("imei_no_out", sessionStore.getString("identifier")));

				List<NameValuePair> nameValuePairsIn = new ArrayList<NameValuePair>(20);
				// Identifies the account both by number and by the accountId saved from the source
				// spinner.
				nameValuePairsIn.add(new BasicNameValuePair("customer_id", customerList.get(0).getCustomerId()));
				nameValuePairsIn.add(new BasicNameValuePair("acc_number", fromAccount));
				nameValuePairsIn.add(new BasicNameValuePair("req_type_code", "01"));
				nameValuePairsIn.add(new BasicNameValuePair("sky_id", customerList.get(0).getSkyId()));
				nameValuePairsIn.add(new BasicNameValuePair("token", sessionStore.getString("token")));
				nameValuePairsIn.add(new BasicNameValuePair("ebl_sky_id", customerList.get(0).getEblSkyId()));
				nameValuePairsIn.add(new BasicNameValuePair("imei_no", sessionStore.getString("identifier")));
				nameValuePairsIn.add(new BasicNameValuePair("accId", accountId));

				List<NameValuePair> nameValuePairsOut = new ArrayList<NameValuePair>(20);
				IvParameterSpec iv = cryptoHelper.generateIv();
				String iv_encoded = cryptoHelper.getEncodedIv();
				String post_data = cryptoHelper.encrypt(nameValuePairs, AppConfig.OUTER_KEY, iv);
				nameValuePairsOut.add(new BasicNameValuePair("post_data_out", post_data));
				nameValuePairsOut.add(new BasicNameValuePair("iv_out", iv_encoded));
				IvParameterSpec iv2 = cryptoHelper.generateIv();
				String iv_encoded2 = cryptoHelper.getEncodedIv();
				String a = sessionStore.getString("dh_a_value");
				String b = sessionStore.getString("dh_b_value");
				sharedKey = dhKeyHelper.computeSharedKey(AppConfig.DH_PARAMETER, b, a);
				post_data = cryptoHelper.encrypt(nameValuePairsIn, sharedKey, iv2);
				nameValuePairsOut.add(new BasicNameValuePair("post_data_in", post_data));
				nameValuePairsOut.add(new BasicNameValuePair("iv_in", iv_encoded2));


				URL url = new URL(accountInfoUrl);
				accountStream = httpClient.post(getBaseContext(), url, nameValuePairsOut);
				BufferedReader reader = new BufferedReader
						(new InputStreamReader(accountStream, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				accountStream.close();
				rawResponse = sb.toString();
				Log.e("String  ", rawResponse);

				JSONObject jsonObj = new JSONObject(rawResponse);
				String resp = jsonObj.getString("response");
				String ret_iv = jsonObj.getString("iv");
				iv2 = cryptoHelper.decodeIv(ret_iv);
				String dc = cryptoHelper.decrypt(resp, sharedKey, iv2);
				responseJson = new JSONObject(dc);
				JSONArray jsonArray;

				jsonArray = responseJson.getJSONArray("get_account_info");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject accJsonObj = jsonArray.getJSONObject(i);
					responseStatus = accJsonObj.getString("ISSUCCESS");

					if (responseStatus.equals("Y")) {
						// The list is cleared only on "Y", so a failure reply leaves it as it was
						// before this request.
						accountList.clear();
						latestToken = accJsonObj.getString("TOKEN");
						sessionStore.putString("token", latestToken);
						Log.e("Status :", responseStatus);
						// Only the first DATA entry is used. The casts below throw if the server
						// sends these fields as non-strings, and the task then reports the generic
						// Exception.
						JSONObject root = accJsonObj.optJSONArray("DATA").getJSONObject(0);
						String accountStatus = (String) root.get("CURRENCY_NM");
						Log.e("accountStatus :", accountStatus);
						String balance = (String) root.get("AVAILABLE_BALANCE");
						Log.e("availBalance :", balance);
						String accountHolder = customerList.get(0).getCustomerName();
						Log.e("customerName :", accountHolder);
						// Stores the currency name, the available balance and the first customer's
						// name.
						accountList.add(new AccountBalance(accountStatus, balance, accountHolder));
					}
					else
					{
						reason = accJsonObj.getString("REASON");
						warning = accJsonObj.getString("WARNING");

						if(reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007"))
						{
						}
						else {
							latestToken = accJsonObj.getString("TOKEN");
							sessionStore.putString("token", latestToken);
						}
					}
				}

				Log.e("List of json result ", accountList.toString());

				errorType = "";
			} catch (Exception e) {

				errorType = "Exception";
			}

			handler.post(new Runnable() {
				@Override
				public void run() {

					progressBar.setVisibility(View.INVISIBLE);
					scrollView.setVisibility(View.VISIBLE);
					sessionStore.putString("buttonAction", "1");
					if (errorType.equals("Exception")) {
						alertDialogHelper.showAlert(FundbKashTransferActivity.this,
								getString(R.string.errorHeader),
								getString(R.string.errorMessage), false);
					} else if (accountList.isEmpty()) {

						if(reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007"))
						{
							alertDialogHelper.showLogoutMessage(FundbKashTransferActivity.this,
									"Attention!", warning, "Logout", false, EBLSKYActivity.class);
						}
						else {
							alertDialogHelper.showAlertWithButton(FundbKashTransferActivity.this,
									"Attention!", "Fund transfer failed.  " + warning, "Done", false);
						}
					} else {

						final Dialog dialog = new Dialog(FundbKashTransferActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.show_details_dialog);

						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

						TextView paymentType = (TextView) dialog.findViewById(R.id.payment_name);
						paymentType.setText("Nagad Fund Transfer");
						int width = (int)(getResources().getDisplayMetrics().widthPixels*0.97);
						int height = (int)(getResources().getDisplayMetrics().heightPixels*0.947);
						dialog.getWindow().setLayout(width, height);
						RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.detailsRV);

						recyclerView.setLayoutManager(new LinearLayoutManager(FundbKashTransferActivity.this));
						// Uses the freshly fetched balance rather than balanceText. Example:
						// "12000.50" minus "1000" gives 11000.5, stored in availableBalance as
						// "11000.5".
						balanceDifference = Double.valueOf(accountList.get(0).getBalance()) - Double.valueOf(amountValue);
						availableBalance = String.valueOf(balanceDifference);
						transferAmount = amountValue;
						summaryRows.clear();
						summaryRows.add(new DetailRow("Account Name", accountList.get(0).getAccountName()));
						summaryRows.add(new DetailRow("From Account", AppConfig.maskAccount(fromAccount)));
						summaryRows.add(new DetailRow("Nagad Account", mobileNo));
						summaryRows.add(new DetailRow("Nagad Account Name", payeeName));
						summaryRows.add(new DetailRow("Available Balance", AppConfig.formatAmount(accountList.get(0).getBalance())));
						summaryRows.add(new DetailRow("Transfer Amount", AppConfig.formatAmount(amountValue)));
						summaryRows.add(new DetailRow("Amount available after transfer", AppConfig.formatAmount(availableBalance)));
						recyclerView.setAdapter(new LabelValueAdapter(summaryRows));

						Button submitButton = (Button) dialog.findViewById(R.id.submitBtn);
						submitButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Same overdraft rule as the other dialog: a negative result
								// passes only when BalanceChecker allows overdraft on the source
								// account.
								if (balanceDifference < 0 && !balanceChecker.allowsOverdraft(fromAccount.toString())) {
									alertDialogHelper.showAlert(FundbKashTransferActivity.this,
											"Transfer Error", "Sorry,  insufficient Balance", false);
									return;
								}
								if (!networkChecker.isConnected()) {
									alertDialogHelper.showAlert(FundbKashTransferActivity.this,
											"Internet Connection Error", "Please connect to Internet",
											false);
									return;
								} else {
									Thread thread = new Thread(new OtpRequestTask());
									thread.start();
									dialog.dismiss();
								}
							}
						});
						Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
						cancelBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
						scrollView.setVisibility(View.VISIBLE);
					}
				}
			});
		}

	};

	/**
	 * Asks the server to send an OTP over the chosen channel, attaching the transfer details as
	 * JSON. On "Y" it keeps the otp_id and opens TransactionOTPActivity with request code 2, which
	 * onActivityResult matches.
	 */
	private class OtpRequestTask implements Runnable {
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					scrollView.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					sessionStore.putString("buttonAction", "0");
				}
			});
			// Start time for the elapsed time logged once the reply has been read.
			requestStartTime = System.currentTimeMillis();
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
				nameValuePairs.add(new BasicNameValuePair("ebl_sky_id_out", customerList.get(0).getEblSkyId()));
				nameValuePairs.add(new BasicNameValuePair("imei_no_out", sessionStore.getString("identifier")));

				List<NameValuePair> nameValuePairsIn = new ArrayList<NameValuePair>(20);
				nameValuePairsIn.add(new BasicNameValuePair("cf_id", sessionStore.getString("cfId")));
				nameValuePairsIn.add(new BasicNameValuePair("sky_id", sessionStore.getString("sky_id")));
				nameValuePairsIn.add(new BasicNameValuePair("otpType", transferType));
				nameValuePairsIn.add(new BasicNameValuePair("otp_channel", otpChannel));
				nameValuePairsIn.add(new BasicNameValuePair("ebl_sky_id", customerList.get(0).getEblSkyId()));
				nameValuePairsIn.add(new BasicNameValuePair("token", sessionStore.getString("token")));
				nameValuePairsIn.add(new BasicNameValuePair("imei_no", sessionStore.getString("identifier")));
				// service_name follows paymentType, with any value other than "bkash" and "nagad"
				// sent as "upay".
				if (paymentType.equals("bkash"))
					nameValuePairsIn.add(new BasicNameValuePair("service_name", "bkash"));
				else if (paymentType.equals("nagad"))
					nameValuePairsIn.add(new BasicNameValuePair("service_name", "nagad"));
				else {
					nameValuePairsIn.add(new BasicNameValuePair("service_name", "upay"));
				}
				// buildTransferJson reads narrationInput from this worker thread.
				nameValuePairsIn.add(new BasicNameValuePair("data", buildTransferJson()));

				List<NameValuePair> nameValuePairsOut = new ArrayList<NameValuePair>(20);
				IvParameterSpec iv = cryptoHelper.generateIv();
				String iv_encoded = cryptoHelper.getEncodedIv();
				String post_data = cryptoHelper.encrypt(nameValuePairs, AppConfig.OUTER_KEY, iv);
				nameValuePairsOut.add(new BasicNameValuePair("post_data_out", post_data));
				nameValuePairsOut.add(new BasicNameValuePair("iv_out", iv_encoded));
				IvParameterSpec iv2 = cryptoHelper.generateIv();
				String iv_encoded2 = cryptoHelper.getEncodedIv();
				String a = sessionStore.getString("dh_a_value");
				String b = sessionStore.getString("dh_b_value");
				sharedKey = dhKeyHelper.computeSharedKey(AppConfig.DH_PARAMETER, b, a);
				post_data = cryptoHelper.encrypt(nameValuePairsIn, sharedKey, iv2);
				nameValuePairsOut.add(new BasicNameValuePair("post_data_in", post_data));
				nameValuePairsOut.add(new BasicNameValuePair("iv_in", iv_encoded2));


				URL url = new URL(otpUrl);
				otpStream = httpClient.post(getBaseContext(), url, nameValuePairsOut);
				BufferedReader reader = new BufferedReader
						(new InputStreamReader(otpStream, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				otpStream.close();
				transactionResponse = sb.toString();
				Log.e("et from server: ", transactionResponse);
				responseTime = System.currentTimeMillis();
				elapsedMillis = responseTime - requestStartTime;
				Log.e("total time : ", String.valueOf(elapsedMillis));
				JSONObject jsonObj = new JSONObject(transactionResponse);
				String resp = jsonObj.getString("response");
				String ret_iv = jsonObj.getString("iv");
				iv2 = cryptoHelper.decodeIv(ret_iv);
				String dc = cryptoHelper.decrypt(resp, sharedKey, iv2);
				// The reply's array is keyed "generate"; each element's ISSUCCESS overwrites
				// transactionStatus, so the last element decides the UI branch.
				JSONArray jsonArray = new JSONObject(dc).getJSONArray("generate");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject accJsonObj = jsonArray.getJSONObject(i);
					transactionStatus = accJsonObj.getString("ISSUCCESS");
					Log.e("transactionStatus", transactionStatus);
					if (transactionStatus.equals("Y")) {
						latestToken = accJsonObj.getString("TOKEN");
						sessionStore.putString("token", latestToken);
						// The otp_id saved here is sent back with the code in FundTransferTask.
						otpId = accJsonObj.getString("otp_id");
					} else {
						reason = accJsonObj.getString("REASON");
						warning = accJsonObj.getString("WARNING");

						if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
						} else {
							latestToken = accJsonObj.getString("TOKEN");
							sessionStore.putString("token", latestToken);
						}

					}
				}
				errorType = "";

			} catch (Exception e) {

				errorType = "Exception";
			}

			handler.post(new Runnable() {
				@Override
				public void run() {

					progressBar.setVisibility(View.INVISIBLE);
					sessionStore.putString("buttonAction", "1");
					if (errorType.equals("Exception")) {
						alertDialogHelper.showAlert(FundbKashTransferActivity.this,
								getString(R.string.errorHeader),
								getString(R.string.errorMessage), false);
					} else if (transactionStatus.equals("Y")) {
						Bundle bundle = new Bundle();
						bundle.putString("transferType", "bkashTransfer");
						bundle.putString("otpChannel", otpChannel);
						bundle.putString("otpType", transferType);
						bundle.putString("narration", narrationInput.getText().toString());
						bundle.putString("amount", amount);
						bundle.putString("to_acc", mobileNo);
						bundle.putString("from_acc", fromAccount.toString());
						bundle.putString("otpId", otpId);
						Intent intent = new Intent(
								getBaseContext(),
								TransactionOTPActivity.class).putExtra(
								"extra_intent", true);

						// Request code 2 is the value onActivityResult checks before reading
						// otpResult.
						startActivityForResult(intent, 2);
					} else {
						if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
							sessionManager.resetAll();
							sessionManager.clearAll();
							alertDialogHelper.showLogoutAlert(FundbKashTransferActivity.this,
									getString(R.string.errorHeader),
									warning, "Logout", false, EBLSKYActivity.class);

						} else {
							alertDialogHelper.showAlertWithButton(FundbKashTransferActivity.this,
									getString(R.string.errorHeader),
									"OTP request failed.  " + warning, "Done", false);
						}
					}
					scrollView.setVisibility(View.VISIBLE);
				}
			});
		}

	};


	/**
	 * First half of the "bkash" name check: it registers the wallet number and receives two ids. A
	 * successful reply starts BeneficiaryNameTask after a pause, and the progress dialog from the
	 * spinner listener stays up across both requests.
	 */
	private class BeneficiaryInfoTask implements Runnable {
		@Override
		public void run() {
			sessionStore.putString("buttonAction", "0");

			try {
				//Target: Retrieve beneficiary information

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
				nameValuePairs.add(new BasicNameValuePair("ebl_sky_id_out", customerList.get(0).getEblSkyId()));
				nameValuePairs.add(new BasicNameValuePair("imei_no_out", sessionStore.getString("identifier")));

				List<NameValuePair> nameValuePairsIn = new ArrayList<NameValuePair>(20);
				nameValuePairsIn.add(new BasicNameValuePair("sky_id", sessionStore.getString("sky_id")));
				// trn_type is fixed at "11" here, whatever the paymentType.
				nameValuePairsIn.add(new BasicNameValuePair("trn_type", "11"));
				nameValuePairsIn.add(new BasicNameValuePair("token", sessionStore.getString("token")));
				nameValuePairsIn.add(new BasicNameValuePair("mobile_no", mobileNo));
				nameValuePairsIn.add(new BasicNameValuePair("ebl_sky_id", customerList.get(0).getEblSkyId()));
				nameValuePairsIn.add(new BasicNameValuePair("imei_no", sessionStore.getString("identifier")));


				List<NameValuePair> nameValuePairsOut = new ArrayList<NameValuePair>(20);
				IvParameterSpec iv = cryptoHelper.generateIv();
				String iv_encoded = cryptoHelper.getEncodedIv();
				String post_data = cryptoHelper.encrypt(nameValuePairs, AppConfig.OUTER_KEY, iv);
				nameValuePairsOut.add(new BasicNameValuePair("post_data_out", post_data));
				nameValuePairsOut.add(new BasicNameValuePair("iv_out", iv_encoded));
				IvParameterSpec iv2 = cryptoHelper.generateIv();
				String iv_encoded2 = cryptoHelper.getEncodedIv();
				String a = sessionStore.getString("dh_a_value");
				String b = sessionStore.getString("dh_b_value");
				sharedKey = dhKeyHelper.computeSharedKey(AppConfig.DH_PARAMETER, b, a);
				post_data = cryptoHelper.encrypt(nameValuePairsIn, sharedKey, iv2);
				nameValuePairsOut.add(new BasicNameValuePair("post_data_in", post_data));
				nameValuePairsOut.add(new BasicNameValuePair("iv_in", iv_encoded2));

				URL url = new URL(beneficiaryInfoUrl);
				beneficiaryStream = httpClient.post(getBaseContext(), url, nameValuePairsOut);
				BufferedReader reader = new BufferedReader
						(new InputStreamReader(beneficiaryStream, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				beneficiaryStream.close();
				rawResponse = sb.toString();
				Log.e("successfully server: ", rawResponse);
				JSONObject jsonObj = new JSONObject(rawResponse);
				String resp = jsonObj.getString("response");
				String ret_iv = jsonObj.getString("iv");
				iv2 = cryptoHelper.decodeIv(ret_iv);
				String dc = cryptoHelper.decrypt(resp, sharedKey, iv2);
				responseJson = new JSONObject(dc);
				JSONArray jsonArray = responseJson.getJSONArray("get_beneficiary_info");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject accJsonObj = jsonArray.getJSONObject(i);
					responseStatus = accJsonObj.getString("ISSUCCESS");
					if (responseStatus.equals("Y")) {
						latestToken = accJsonObj.getString("TOKEN");
						sessionStore.putString("token", latestToken);
						JSONObject data = accJsonObj.getJSONObject("DATA");
						// The ids come from both DATA and TLDATA; BeneficiaryNameTask sends them
						// as bkash_id and bkash_id_tl.
						bkashId = data.getString("bkashId");
						JSONObject tldata = accJsonObj.getJSONObject("TLDATA");
						bkashIdTl = tldata.getString("bkashId");
					} else {
						reason = accJsonObj.getString("REASON");
						warning = accJsonObj.getString("WARNING");
						if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {

						} else {
							latestToken = accJsonObj.getString("TOKEN");
							sessionStore.putString("token", latestToken);
						}
					}
				}

				errorType = "";

			} catch (JSONException e) {
				errorType = "JSONException";


			} catch (Exception e) {
				errorType = "Exception";
			}


			handler.post(new Runnable() {
				@Override
				public void run() {
					sessionStore.putString("buttonAction", "1");
					if (errorType.equals("JSONException")) {
						dismissProgress();
						alertDialogHelper.showAlert(FundbKashTransferActivity.this,
								getString(R.string.errorHeaderjson), getString(R.string.errorMessagejson), false);
					} else if (errorType.equals("Exception")) {
						dismissProgress();
						alertDialogHelper.showAlert(FundbKashTransferActivity.this,
								getString(R.string.errorHeader), getString(R.string.errorMessage), false);
					} else {
						// On success the progress dialog is left showing; BeneficiaryNameTask's UI
						// step dismisses it. Each failure branch here dismisses it at once.
						if (responseStatus.equals("Y")) {
							// wait before requesting the beneficiary result
							new Thread() {
								@Override
								public void run() {
									try {
										// Waits 5000 ms off the UI thread before asking for the
										// result. The finally block starts the name request even
										// if the sleep is interrupted.
										Thread.sleep(5000);
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										Thread info = new Thread(new BeneficiaryNameTask());
										info.start();
									}


								}
							}.start();
						} else {
							dismissProgress();
							if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
								sessionManager.resetAll();
								sessionManager.clearAll();
								alertDialogHelper.showLogoutAlert(FundbKashTransferActivity.this,
										getString(R.string.errorHeader),
										warning, "Logout", false, EBLSKYActivity.class);


							} else {
								alertDialogHelper.showAlertWithButton(FundbKashTransferActivity.this,
										getString(R.string.errorHeader),
										warning, "Done", false);
							}
						}
					}
				}
			});
		}

	}


	/**
	 * Second half of the "bkash" name check. It fetches the wallet holder's name, shows it with
	 * the number when productInfo reports success, and otherwise shows productInfo's message.
	 */
	private class BeneficiaryNameTask implements Runnable {
		/**
		 * A new task object starts as true for each run. optBoolean below yields false when
		 * "success" is missing, which counts as no match.
		 */
		private boolean nameMatched = true;

		@Override
		public void run() {
			sessionStore.putString("buttonAction", "0");
			try {
				//Target: Retrieve beneficiary name

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
				nameValuePairs.add(new BasicNameValuePair("ebl_sky_id_out", customerList.get(0).getEblSkyId()));
				nameValuePairs.add(new BasicNameValuePair("imei_no_out", sessionStore.getString("identifier")));

				List<NameValuePair> nameValuePairsIn = new ArrayList<NameValuePair>(20);
				nameValuePairsIn.add(new BasicNameValuePair("sky_id", sessionStore.getString("sky_id")));
				nameValuePairsIn.add(new BasicNameValuePair("trn_type", "11"));
				nameValuePairsIn.add(new BasicNameValuePair("token", sessionStore.getString("token")));
				nameValuePairsIn.add(new BasicNameValuePair("bkash_id", bkashId));
				nameValuePairsIn.add(new BasicNameValuePair("bkash_id_tl", bkashIdTl));
				nameValuePairsIn.add(new BasicNameValuePair("ebl_sky_id", customerList.get(0).getEblSkyId()));
				nameValuePairsIn.add(new BasicNameValuePair("imei_no", sessionStore.getString("identifier")));


				List<NameValuePair> nameValuePairsOut = new ArrayList<NameValuePair>(20);
				IvParameterSpec iv = cryptoHelper.generateIv();
				String iv_encoded = cryptoHelper.getEncodedIv();
				String post_data = cryptoHelper.encrypt(nameValuePairs, AppConfig.OUTER_KEY, iv);
				nameValuePairsOut.add(new BasicNameValuePair("post_data_out", post_data));
				nameValuePairsOut.add(new BasicNameValuePair("iv_out", iv_encoded));
				IvParameterSpec iv2 = cryptoHelper.generateIv();
				String iv_encoded2 = cryptoHelper.getEncodedIv();
				String a = sessionStore.getString("dh_a_value");
				String b = sessionStore.getString("dh_b_value");
				sharedKey = dhKeyHelper.computeSharedKey(AppConfig.DH_PARAMETER, b, a);
				post_data = cryptoHelper.encrypt(nameValuePairsIn, sharedKey, iv2);
				nameValuePairsOut.add(new BasicNameValuePair("post_data_in", post_data));
				nameValuePairsOut.add(new BasicNameValuePair("iv_in", iv_encoded2));


				URL url = new URL(beneficiaryResultUrl);
				InputStream inputStream = httpClient.post(getBaseContext(), url, nameValuePairsOut);
				BufferedReader reader = new BufferedReader
						(new InputStreamReader(inputStream, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				inputStream.close();
				String result = sb.toString();
				Log.e("successfully server: ", result);
				JSONObject jsonObj = new JSONObject(result);
				String resp = jsonObj.getString("response");
				String ret_iv = jsonObj.getString("iv");
				iv2 = cryptoHelper.decodeIv(ret_iv);
				String dc = cryptoHelper.decrypt(resp, sharedKey, iv2);
				responseJson = new JSONObject(dc);
				JSONArray jsonArray = responseJson.getJSONArray("get_beneficiary_result");


				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject accJsonObj = jsonArray.getJSONObject(i);
					responseStatus = accJsonObj.getString("ISSUCCESS");
					if (responseStatus.equals("Y")) {
						latestToken = accJsonObj.getString("TOKEN");
						sessionStore.putString("token", latestToken);
						// Overwrites payeeName with the holder's full name, which the confirmation
						// dialog then shows.
						JSONObject kycInfo = accJsonObj.getJSONObject("kycInformation");
						payeeName = kycInfo.getString("fullName");
						JSONObject productInfo = accJsonObj.getJSONObject("productInfo");
						nameMatched = productInfo.optBoolean("success");

						if (!nameMatched) {
							warning = productInfo.optString("msg");
						}

					} else {
						reason = accJsonObj.getString("REASON");
						warning = accJsonObj.getString("WARNING");

						if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
						} else {
							latestToken = accJsonObj.getString("TOKEN");
							sessionStore.putString("token", latestToken);
						}
					}
				}
				errorType = "";
			} catch (JSONException e) {
				errorType = "JSONException";

			} catch (Exception e) {
				errorType = "Exception";
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					// Dismissed before any branch, which ends the dialog kept open since
					// BeneficiaryInfoTask started.
					dismissProgress();
					sessionStore.putString("buttonAction", "1");
					if (errorType.equals("JSONException")) {
						alertDialogHelper.showAlert(FundbKashTransferActivity.this,
								getString(R.string.errorHeaderjson), getString(R.string.errorMessagejson), false);
					} else if (errorType.equals("Exception")) {
						alertDialogHelper.showAlert(FundbKashTransferActivity.this,
								getString(R.string.errorHeader), getString(R.string.errorMessage), false);
					} else {
						if (responseStatus.equals("Y")) {

							// On a match the four name and number views appear; selecting the
							// placeholder hides them again.
							if (nameMatched) {
								beneficiaryNameEt.setVisibility(View.VISIBLE);
								beneficiaryNameLabel.setVisibility(View.VISIBLE);
								beneficiaryNumberLabel.setVisibility(View.VISIBLE);
								beneficiaryNumberEt.setVisibility(View.VISIBLE);
								beneficiaryNameEt.setText(payeeName);
								beneficiaryNumberEt.setText(mobileNo);
							} else {
								alertDialogHelper.showAlertWithButton(FundbKashTransferActivity.this,
										getString(R.string.errorHeader),
										warning, "Done", false);
							}
						} else {
							if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
								sessionManager.resetAll();
								sessionManager.clearAll();
								alertDialogHelper.showLogoutAlert(FundbKashTransferActivity.this,
										getString(R.string.errorHeader),
										warning, "Logout", false, EBLSKYActivity.class);

							} else {
								alertDialogHelper.showAlertWithButton(FundbKashTransferActivity.this,
										getString(R.string.errorHeader),
										warning, "Done", false);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Sets up helpers, views, endpoint URLs and the header text from the payment_type extra. Every
	 * later method reads the fields set here, and a missing extra makes the paymentType
	 * comparisons below throw.
	 */
	public void initViews() {
		paymentType = getIntent().getStringExtra("payment_type");
		httpClient = new HttpClient();
		cryptoHelper = new CryptoHelper();
		dhKeyHelper = new KeyExchange();

		sessionStore = new PreferenceStore(this);
		token = sessionStore.getString("token");

		// Starts the busy flag at "1", so back navigation works until a task marks itself running.
		sessionStore.putString("buttonAction", "1");
		networkChecker = new NetworkChecker(this);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// The progress dialog used only by the "bkash" name lookup, driven through showProgress
		// and dismissProgress.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Retrieving information from bKash");
		progressDialog.setCancelable(false);

		accountInfoUrl = AppConfig.BASE_URL + "info_pull/get_account_info";
		sessionManager = AppState.getInstance();
		// AppState's lists replace the empty ones created at field initialisation.
		customerList = sessionManager.getAccountList();
		summaryRows = new ArrayList<DetailRow>();

		accountsRaw = sessionManager.getItemList();

		fromSpinner = (Spinner) findViewById(R.id.editFrom);
		beneficiarySpinner = (Spinner) findViewById(R.id.beneficiaryDropdown);
		toAccountInput = (EditText) findViewById(R.id.editTo);

		amountInput = (EditText) findViewById(R.id.editAmount);
		// DecimalInputFilter(7,2) limits the amount field as traced at its pattern, and it is the
		// only filter set on that field.
		InputFilter[] FilterArray= new InputFilter[1];
		FilterArray[0]=new DecimalInputFilter(7,2);
		amountInput.setFilters(FilterArray);
		narrationInput = (EditText) findViewById(R.id.editNarration);
		smsCheckBox = (CheckBox) findViewById(R.id.sms);
		emailCheckBox = (CheckBox) findViewById(R.id.email);
		beneficiaryNameEt = (EditText) findViewById(R.id.bName);
		beneficiaryNameLabel = (TextView) findViewById(R.id.labelbName);
		beneficiaryNumberEt = (EditText) findViewById(R.id.bNumber);
		receiverNameInput = (EditText) findViewById(R.id.receiverNameEt);
		receiverNameLabel = (TextView) findViewById(R.id.labelReceiverName);

		// The looked-up wallet number is display-only.
		beneficiaryNumberEt.setKeyListener(null);
		beneficiaryNumberLabel = (TextView) findViewById(R.id.labelbNumber);


		beneficiaryAccountUrl = AppConfig.BASE_URL + "beneficiary/get_beneficiary_account";
		otpUrl = AppConfig.BASE_URL + "skyotp/generate";

		// "bkash" and "nagad" set the same beneficiary info and result URLs; neither URL is set
		// for other types, and those types never start the tasks that use them.
		if (paymentType.equals("bkash")) {
			beneficiaryInfoUrl = AppConfig.BASE_URL + "bkash/get_beneficiary_info";
			beneficiaryResultUrl = AppConfig.BASE_URL + "bkash/get_beneficiary_result";
		} else if (paymentType.equals("nagad")) {
			beneficiaryInfoUrl = AppConfig.BASE_URL + "bkash/get_beneficiary_info";
			beneficiaryResultUrl = AppConfig.BASE_URL + "bkash/get_beneficiary_result";
			binding.headerText.setText("Transfer to Nagad");
		} else {
			binding.headerText.setText("Transfer to upay");
		}

		// Leaving the amount field runs the range check at once, clearing an amount outside 50 to
		// 30000.
		amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					isAmountValid();
				}
			}
		});

	}
	/**
	 * Applies selectOtpChannel's side effects, which set otpChannel and may uncheck a box, before
	 * reporting whether a channel was chosen.
	 */
	public Boolean checkOtpChannel() {
		selectOtpChannel();
		return otpSelected;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		// Only a RESULT_OK from the OTP screen started with code 2 triggers the transfer; any
		// other result leaves the form as it is.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				otpCode = data.getStringExtra("otpResult");
				Thread thread = new Thread(new FundTransferTask());
				thread.start();
			}
		}
	}

	/**
	 * While a task has marked buttonAction "0", back shows a toast instead of closing, unless the
	 * device is offline.
	 */
	@Override
	public void onBackPressed() {
		if (sessionStore.getString("buttonAction").equals("1")
				|| !networkChecker.isConnected()) {
			finish();
		} else {
			Toast.makeText(getApplicationContext(),
					"Please wait while content is loading", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Resuming the screen calls DialogHelper.refreshSession with the application.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		alertDialogHelper.refreshSession(getApplication());
	}

	/**
	 * Each user touch also calls refreshSession, as onResume does.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		alertDialogHelper.refreshSession(getApplication());
	}

}
