/*
 * Shows one bank account or credit card: its balance, a panel of key-value details and a
 * transaction statement, with a spinner to switch between accounts of the same type. onCreate
 * reads the account fields from the launching Intent and calls initViews to wire the views and
 * helpers. It then uses the type code to pick the account list and statement endpoint, fills the
 * spinner and starts a StatementLoader on a background thread. StatementLoader builds an outer and
 * an inner encrypted payload, posts them, decrypts the reply and fills statementRows and infoMap
 * on the worker thread. It then posts back through the shared Handler so the UI thread renders the
 * results or an error dialog. Choosing another spinner entry changes accountId and runs the loader
 * again, and resuming or touching the screen restarts the session timeout timer.
 */
package com.zenneto.plannet.banking.banking;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.banking.standingorder.DeleteCardConfirm;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;

import app.config.AppConfig;

import adapter.StatementAdapter;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import model.AccountDetail;
import model.AccountSummary;
import model.CardItem;
import model.Customer;
import model.MerchantStatement;
import model.RecordItem;

import session.AccountInfo;
import session.AccountItem;
import session.Notifier;
import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.spec.IvParameterSpec;

import org.angmarch.views.NiceSpinner;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShowAccountDetailsActivity extends AppCompatActivity {

	/**
	 * Replaced in initViews by the session's account list; the loader reads only element 0 for
	 * login, customer and sky ids, so that list must not be empty before a load starts.
	 */
	ArrayList<AccountInfo> accountInfos = new ArrayList<>();
	ArrayList<AccountItem> accountSummaryList = new ArrayList<>();

	private RecyclerView statementList;
	private ImageView backButton, deleteCardView;
	private LinearLayout infoLayout;
	private ProgressBar progressBar;
	private StatementAdapter statementAdapter;

	InputStream responseStream;
	private String responseBody;
	private String statementUrl;
	String status, token;
	private String balance;
	String accountId;
	String currency, logoutUrl, productName;
	public int counter = 0;
	private TextView accountTypeView, balanceView;
	private String holderName, holderPhone, cardExpiry, cardType, accountNumber, cardBdtBalance, cardUsdBalance,
			minimumPayment, accountType, warning;
	private String outstandingBalance = "";
	String limit, balanceText, statementDate, paymentDate;

	private List<CardItem> customerInfoList = new ArrayList<>();
	private List<CardItem> cardItemList = new ArrayList<>();
	private List<CardItem> cardItemBackup = new ArrayList<>();
	private List<RecordItem> recordList = new ArrayList<>();
	/**
	 * Replaced in initViews by the session's item list; onCreate scans it for other accounts of
	 * the same type to offer in the spinner.
	 */
	private ArrayList<AccountItem> accountSummaries = new ArrayList<>();
	private List<AccountDetail> accountInfoList = new ArrayList<>();
	private List<Customer> customerList = new ArrayList<>();
	private List<String> labelList = new ArrayList<>();

	Notifier networkHelper;
	private AppState session;
	PreferenceStore prefs;
	CryptoHelper cryptoHelper;
	KeyExchange keyExchangeHelper;
	/**
	 * Derived on the worker thread for each request and kept so the same key decrypts that
	 * request's response.
	 */
	String skyId, sharedKey;

	String noValue = null, filler = ""
			, zeroValue = "0", emptyValue = ""
			, blankValue = "", fallbackValue = "", defaultValue = "";
	/**
	 * Set by the loader to "" or to the name of the caught exception group; the final UI post
	 * branches on this value.
	 */
	String extraValue = "", errorKey = "";

	private NiceSpinner accountSpinner;
	/**
	 * accountLabels, accountItems and accountItemsFull are parallel lists indexed by spinner
	 * position: masked labels, masked numbers carrying the account id as value, and unmasked
	 * numbers used to match against accountList.
	 */
	private ArrayList<String> accountLabels = new ArrayList<>();
	private ArrayList<AccountSummary> accountItems = new ArrayList<>();
	private ArrayList<AccountSummary> accountItemsFull = new ArrayList<>();
	/**
	 * One of the static lists on AllAccountCardActivity, picked by account type in onCreate;
	 * balances and type labels are read from it.
	 */
	private ArrayList<AccountSummary> accountList;
	/**
	 * Backing list shared with StatementAdapter; it is cleared and refilled on the worker thread,
	 * and the adapter is notified afterwards on the UI thread.
	 */
	private ArrayList<MerchantStatement> statementRows = new ArrayList<>();
	/**
	 * Insertion order is kept, so the info panel rows appear in the order the loader puts them.
	 */
	private LinkedHashMap<String, Object> infoMap = new LinkedHashMap<>();

	/**
	 * Back does not return to the previous screen: it clears the whole task, starts EBLSKYActivity
	 * fresh and passes an EXIT extra set to true.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), EBLSKYActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("EXIT", true);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getSupportActionBar().hide();
		setContentView(R.layout.activity_show_account_details);

		// The "balance" extra is read into both balance and balanceText.
		Intent intent = getIntent();
		accountNumber = intent.getStringExtra("accNo");
		accountType = intent.getStringExtra("accType");
		balance = intent.getStringExtra("balance");
		accountId = intent.getStringExtra("accID");
		productName = intent.getStringExtra("productName");
		holderPhone = intent.getStringExtra("cardreg_mobile");
		cardExpiry = intent.getStringExtra("card_expiry");
		cardType = intent.getStringExtra("cardType");
		currency = intent.getStringExtra("currency");
		outstandingBalance = intent.getStringExtra("outStanding");
		minimumPayment = intent.getStringExtra("minimumPay");
		balanceText = intent.getStringExtra("balance");
		limit = intent.getStringExtra("limit");
		cardBdtBalance = intent.getStringExtra("cardbdtBal");
		cardUsdBalance = intent.getStringExtra("cardusdBal");
		statementDate = intent.getStringExtra("statementDate");
		paymentDate = intent.getStringExtra("paymentDate");

		// initViews must run before the spinner is used below, because it creates accountSpinner,
		// prefs and the crypto and network helpers.
		deleteCardView = findViewById(R.id.delete_card);
		initViews();

		TextView headerText = findViewById(R.id.header);
		TextView currencyText = findViewById(R.id.currencyTV);
		accountTypeView = findViewById(R.id.accType);
		balanceView = findViewById(R.id.balance);
		infoLayout = findViewById(R.id.infoLL);

		// D, L and S show the product name and hide the delete icon; CC shows a fixed "Credit
		// Card" label and the delete icon.
		switch (accountType) {
			case "D":
				accountTypeView.setText(productName);
				headerText.setText("Deposit Account");
				accountList = AllAccountCardActivity.depositAccounts;
				deleteCardView.setVisibility(View.GONE);
				break;
			case "L":
				accountTypeView.setText(productName);
				headerText.setText("Loan Account");
				accountList = AllAccountCardActivity.loanAccounts;
				deleteCardView.setVisibility(View.GONE);
				break;
			case "S":
				accountTypeView.setText(productName);
				headerText.setText("Current & Saving Account");
				accountList = AllAccountCardActivity.savingsAccounts;
				deleteCardView.setVisibility(View.GONE);
				break;
			case "CC":
				accountTypeView.setText("Credit Card");
				headerText.setText("Card Account");
				deleteCardView.setVisibility(View.VISIBLE);
				accountList = AllAccountCardActivity.creditCards;
				break;
		}

		// Account types S, L and D use the account statement endpoint; every other type uses the
		// card statement endpoint.
		if (accountType.equals("S") || accountType.equals("L") || accountType.equals("D")) {
			statementUrl = AppConfig.baseUrl + "info_pull/get_account_statement";
		} else {
			statementUrl = AppConfig.baseUrl + "api_cards/get_card_statement";
		}

		// Sets the balance from the entry whose number matches the launched account; if several
		// match, the last one wins.
		for (int i = 0; i < accountList.size(); i++) {
			if (accountNumber.equals(accountList.get(i).getNumber())) {
				balanceView.setText(accountList.get(i).getValue());
			}
		}

		// For cards the balance comes from the Intent extra and overrides the list value; the
		// currency label changes to USD unless the code is "50", otherwise the layout's default
		// text stays.
		if (accountType.equals("CC")) {
			balanceView.setText(balance);
			if (!currency.equals("50")) {
				currencyText.setText("USD");
			}
		}

		// Numbers longer than 12 characters keep characters 0 to 6 and everything from index 11
		// on, with four asterisks between; for example "1234567890123456" becomes
		// "1234567****23456".
		if (accountNumber.length() > 12) {
			String formatted = accountNumber.substring(0, 7) + "****" + accountNumber.substring(11);
			accountItems.add(new AccountSummary(formatted, accountId, ""));
			accountLabels.add(accountNumber.substring(0, 7) + "****" + accountNumber.substring(11));
		} else {
			accountItems.add(new AccountSummary(accountNumber, accountId, ""));
			accountLabels.add(accountNumber);
		}

		// Keeps the unmasked number at the same index so spinner selection can match it against
		// accountList.
		accountItemsFull.add(new AccountSummary(accountNumber, accountId, ""));

		// The launched account stays at index 0, so it is the spinner's initial entry; other
		// accounts of the same type are appended with masked labels.
		for (int i = 0; i < accountSummaries.size(); i++) {
			if (accountType.equals(accountSummaries.get(i).getType())) {
				if (!accountNumber.equals(accountSummaries.get(i).getNumber())) {
					String id = accountSummaries.get(i).getId();
					String formatted = accountSummaries.get(i).getNumber().substring(0, 7) + "****" +
							accountSummaries.get(i).getNumber().substring(11);
					accountItems.add(new AccountSummary(formatted, id, ""));
					accountItemsFull.add(new AccountSummary(accountSummaries.get(i).getNumber(), id, ""));
					accountLabels.add(formatted);
				}
			}
		}

		accountSpinner.attachDataSource(accountLabels);
		// Network work runs on a plain thread because Android forbids network calls on the main
		// thread; the loader posts its UI changes back through handler.
		new Thread(new StatementLoader()).start();
		bindDeleteCardClick();
	}

	/**
	 * Fetches account statement in background and updates UI with statement data.
	 */
	private class StatementLoader implements Runnable {

		StatementLoader() {
		}

		@Override
		public void run() {
			// Shows the progress bar and sets buttonAction to "0" while loading; the final post
			// sets it back to "1".
			handler.post(() -> {
				progressBar.setVisibility(View.VISIBLE);
				statementList.setVisibility(View.GONE);
				prefs.putString("buttonAction", "0");
			});

			try {
				/* ================= OUTER PAYLOAD ================= */
				List<NameValuePair> outerJson = new ArrayList<>(20);

				// The outer payload carries only the login id and the device identifier, and it is
				// encrypted with the fixed outer key from AppConfig.
				outerJson.add(new BasicNameValuePair("ebl_sky_id_out", accountInfos.get(0).getLoginId()));
				outerJson.add(new BasicNameValuePair("imei_no_out", prefs.getString("identifier")));

				/* ================= INNER PAYLOAD ================= */
				List<NameValuePair> innerJson = new ArrayList<>(20);

				// The inner payload carries customer, token and account id, and it is encrypted
				// with the key derived below; the from and to dates are sent empty.
				innerJson.add(new BasicNameValuePair("customer_id", accountInfos.get(0).getCustomerId()));
				innerJson.add(new BasicNameValuePair("sky_id", accountInfos.get(0).getSkyId()));
				innerJson.add(new BasicNameValuePair("req_type_code", "1"));
				innerJson.add(new BasicNameValuePair("token", prefs.getString("token")));
				innerJson.add(new BasicNameValuePair("ebl_sky_id", accountInfos.get(0).getLoginId()));
				innerJson.add(new BasicNameValuePair("imei_no", prefs.getString("identifier")));
				innerJson.add(new BasicNameValuePair("accId", accountId));
				innerJson.add(new BasicNameValuePair("from_date", ""));
				innerJson.add(new BasicNameValuePair("to_date", ""));

				/* ================= REQUEST BODY ================= */
				List<NameValuePair> body = new ArrayList<>(20);

				// Each encodedIv call directly follows its newIv call, so each hex string sent
				// matches the IV passed to the encrypt call that uses it.
				IvParameterSpec outerIv = cryptoHelper.newIv();
				String outerIvHex = cryptoHelper.encodedIv();
				String encryptedOuter = cryptoHelper.encrypt(outerJson, AppConfig.outerKey, outerIv);

				body.add(new BasicNameValuePair("post_data_out", encryptedOuter));
				body.add(new BasicNameValuePair("iv_out", outerIvHex));

				IvParameterSpec innerIv = cryptoHelper.newIv();
				String innerIvHex = cryptoHelper.encodedIv();

				String keyA = prefs.getString("dh_a_value");
				String keyB = prefs.getString("dh_b_value");
				// Derives the shared key from AppConfig.dhParam and the two stored exchange
				// values; the same key decrypts the response further down.
				sharedKey = keyExchangeHelper.deriveKey(AppConfig.dhParam, keyB, keyA);

				String encryptedInner = cryptoHelper.encrypt(innerJson, sharedKey, innerIv);

				body.add(new BasicNameValuePair("post_data_in", encryptedInner));
				body.add(new BasicNameValuePair("iv_in", innerIvHex));

				/* ================= API CALL ================= */
				URL url = new URL(statementUrl);
				responseStream = requestClient.post(getBaseContext(), url, body);

				// Decodes the reply as ISO-8859-1; readLine strips line breaks, so responseBody is
				// all lines joined together.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(responseStream, "iso-8859-1"), 8);

				StringBuilder builder = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}

				responseStream.close();
				responseBody = builder.toString();

				Log.e("server_response", responseBody);

				/* ================= RESPONSE HANDLING ================= */
				JSONObject root = new JSONObject(responseBody);
				String encResponse = root.getString("response");
				String ivHex = root.getString("iv");

				IvParameterSpec ivSpec = cryptoHelper.parseIv(ivHex);
				String decrypted = cryptoHelper.decrypt(encResponse, sharedKey, ivSpec);

				JSONObject decryptedJson = new JSONObject(decrypted);
				// The array key matches the endpoint chosen in onCreate for this account type.
				JSONArray jsonArray = decryptedJson.getJSONArray(
						accountType.equals("S") || accountType.equals("D") || accountType.equals("L")
								? "get_account_statement"
								: "get_card_statement");

				// The decrypted payload carries the session token, so only its size is logged.
				Log.e("jsonArray :", String.valueOf(jsonArray.length()));

				// status and token are overwritten for each element, so the last element's values
				// decide what the UI post shows.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					status = obj.getString("ISSUCCESS");

					// On success the refreshed token is stored; the failure branch stores its
					// token as well, so the next request always sends the latest one.
					if (status.equals("Y")) {
						token = obj.getString("TOKEN");
						prefs.putString("token", token);

						Log.e("Status :", status);

						JSONArray infoArray = obj.getJSONArray("INFO");
						// INFO[0] holds the loan or deposit fields; for cards, INFO[1] holds the
						// holder name read below.
						JSONObject infoObj = infoArray.getJSONObject(0);

						// Cleared so a reload after a spinner change replaces the previous rows
						// instead of adding to them.
						infoMap.clear();

						switch (accountType) {
							case "CC":
								// Card rows come from the Intent extras, not the response; amounts
								// get " BDT" when currency is "50" and " USD" otherwise, e.g.
								// outstanding "1500" becomes "1500 BDT".
								if (!outstandingBalance.isEmpty()) {
									infoMap.put("Outstanding Balance",
											currency.equals("50")
													? outstandingBalance + " BDT"
													: outstandingBalance + " USD");
								}
								if (!minimumPayment.isEmpty()) {
									infoMap.put("Minimum Payment",
											currency.equals("50")
													? minimumPayment + " BDT"
													: minimumPayment + " USD");
								}
								if (!statementDate.isEmpty()) infoMap.put("Next Statement Date", statementDate);
								if (!paymentDate.isEmpty()) infoMap.put("Last Payment Date", paymentDate);
								if (!limit.isEmpty()) {
									infoMap.put("Limit Balance",
											currency.equals("50")
													? limit + " BDT"
													: limit + " USD");
								}
								break;

							case "L":
								// optString returns "" for absent keys, so missing fields are
								// skipped; dates keep their first 10 characters, so "yyyy-MM-dd
								// HH:mm:ss" becomes "yyyy-MM-dd".
								if (!infoObj.optString("NEXT_INSTALL_AMT").isEmpty()) {
									infoMap.put("Next Installment Amount",
											infoObj.optString("NEXT_INSTALL_AMT") + "  BDT");
								}
								if (!infoObj.optString("NEXT_INSTALL_DUE_DT").isEmpty()) {
									infoMap.put("Next Installment Date",
											infoObj.optString("NEXT_INSTALL_DUE_DT").substring(0, 10));
								}
								if (!infoObj.optString("EXPIRY_DT").isEmpty()) {
									infoMap.put("Expiry Date",
											infoObj.optString("EXPIRY_DT").substring(0, 10));
								}
								if (!infoObj.optString("TOTAL_OUTSTANDING").isEmpty()) {
									infoMap.put("Total Outstanding",
											infoObj.optString("TOTAL_OUTSTANDING") + "  BDT");
								}
								break;

							case "D":
								// Same pattern as the loan case: empty fields are skipped, amounts
								// are suffixed with two spaces and BDT, and dates are cut to 10
								// characters.
								if (!infoObj.optString("INSTL_AMT").isEmpty()) {
									infoMap.put("Installment Amount",
											infoObj.optString("INSTL_AMT") + "  BDT");
								}
								if (!infoObj.optString("LST_INST_PAY_DT").isEmpty()) {
									infoMap.put("Installment Date",
											infoObj.optString("LST_INST_PAY_DT").substring(0, 10));
								}
								if (!infoObj.optString("ACC_MATURITY_DT").isEmpty()) {
									infoMap.put("Maturity Date",
											infoObj.optString("ACC_MATURITY_DT").substring(0, 10));
								}
								break;
						}

						JSONArray dataArray = obj.getJSONArray("DATA");

						if (accountType.equals("CC")) {
							// The holder name is stored for the delete screen; it stays null until
							// a card load succeeds.
							JSONObject holderObj = obj.getJSONArray("INFO").getJSONObject(1);
							holderName = holderObj.getString("name");
						}

						// Cleared before the refill so the adapter only shows rows from this
						// response.
						statementRows.clear();

						if (accountType.equals("S") || accountType.equals("D") || accountType.equals("L")) {
							for (int j = 0; j < dataArray.length(); j++) {
								JSONObject dataObj = dataArray.getJSONObject(j);

								String formattedNo = dataObj.getString("ACCOUNT_NO");
								String prefix = formattedNo.substring(0, 7);
								String suffix = formattedNo.substring(11);

								String tranType = dataObj.getString("TRANS_TYPE");
								String drCr = dataObj.getString("DR_CR");
								String tranDate = dataObj.getString("TRANS_DT");
								String amount = dataObj.getString("AMOUNT_LCY");
								String balance = dataObj.getString("BALANCE");
								String note = dataObj.getString("NARRATION");
								String accCurrency = dataObj.getString("CURRENCY");

								statementRows.add(new MerchantStatement(
										tranDate, amount, drCr, note, accCurrency, balance));
							}
						} else {
							for (int j = 0; j < dataArray.length(); j++) {
								JSONObject dataObj = dataArray.getJSONObject(j);

								String amount = dataObj.getString("Amount");
								String tranTime = dataObj.getString("TranTime");
								String currencyCode = dataObj.getString("Currency");
								String termName = dataObj.getString("TermName");
								String termLocation = dataObj.getString("TermLocation");
								String termCountry = dataObj.optString("TermCountryName");
								String termCity = dataObj.optString("TermCity");
								String sicName = dataObj.optString("TermSICName");
								String termOwner = dataObj.optString("TermOwner");
								String cardNo = dataObj.getString("PAN");

								String dr = dataObj.getString("DrCr");
								// A two-character DrCr value is cut to its first character, e.g.
								// "DR" becomes "D"; values of any other length pass through
								// unchanged.
								String drCr = dr.length() == 2 ? dr.substring(0, 1) : dr;

								// Builds a two-line description: terminal owner and SIC name, then
								// location, city and country.
								String location = termOwner + "," + sicName +
										"\nTerm Location : " + termLocation + "," +
										termCity + "," + termCountry;

								// Only card transactions whose currency code equals the launched
								// card's currency are kept, so a card shows one currency's rows.
								if (currencyCode.equals(currency)) {
									statementRows.add(new MerchantStatement(
											tranTime, amount, drCr, location, currencyCode, ""));
								}
							}
						}

						errorKey = "";
					} else {
						warning = obj.getString("WARNING");
						token = obj.getString("TOKEN");
						prefs.putString("token", token);
					}
				}

				// Also reached when status is not "Y", so the UI post falls through to the status
				// check and shows the server warning.
				errorKey = "";

			} catch (ClientProtocolException e) {
				errorKey = "ClientProtocolException";
			} catch (IOException e) {
				errorKey = "IOException";
			} catch (Exception e) {
				errorKey = "Exception";
			}

			// Runs on the UI thread; every error branch empties the statement list before showing
			// a non-cancelable dialog.
			handler.post(() -> {
				progressBar.setVisibility(View.GONE);
				statementList.setVisibility(View.VISIBLE);
				prefs.putString("buttonAction", "1");

				if (errorKey.equals("ClientProtocolException")) {
					statementRows.clear();
					statementAdapter.notifyDataSetChanged();
					timeoutHelper.showDialog(
							ShowAccountDetailsActivity.this,
							getString(R.string.errorHeaderporotocol),
							getString(R.string.errorMessageprotocol),
							false);

				} else if (errorKey.equals("Exception")) {
					statementRows.clear();
					statementAdapter.notifyDataSetChanged();
					timeoutHelper.showDialog(
							ShowAccountDetailsActivity.this,
							getString(R.string.errorHeader),
							getString(R.string.errorMessage),
							false);

				} else if (errorKey.equals("IOException")) {
					statementRows.clear();
					statementAdapter.notifyDataSetChanged();
					timeoutHelper.showDialog(
							ShowAccountDetailsActivity.this,
							getString(R.string.errorHeaderio),
							getString(R.string.errorMessageio),
							false);

				} else {
					// status holds the last array element's ISSUCCESS value.
					if (status.equals("Y")) {

						// Each entry becomes a horizontal row of two TextViews that share one
						// weight-1 params object, so key and value split the width evenly.
						if (infoMap.size() > 0) {
							infoLayout.removeAllViews();
							infoLayout.setVisibility(View.VISIBLE);

							for (Map.Entry<String, Object> entry : infoMap.entrySet()) {
								LinearLayout.LayoutParams params =
										new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
								params.weight = 1;

								TextView key = new TextView(ShowAccountDetailsActivity.this);
								key.setText(entry.getKey());
								key.setTextSize(12);
								key.setTextColor(Color.WHITE);
								key.setLayoutParams(params);

								TextView value = new TextView(ShowAccountDetailsActivity.this);
								// Every value the loader puts in infoMap is a String, so this cast
								// holds.
								value.setText((CharSequence) entry.getValue());
								value.setTextSize(12);
								value.setTextColor(Color.WHITE);
								value.setLayoutParams(params);

								LinearLayout row = new LinearLayout(ShowAccountDetailsActivity.this);
								row.setOrientation(LinearLayout.HORIZONTAL);
								row.addView(key);
								row.addView(value);

								infoLayout.addView(row);
							}
						} else {
							infoLayout.setVisibility(View.GONE);
						}

						// statementRows was refilled on the worker thread; this notification lets
						// the adapter show the new rows.
						statementAdapter.notifyDataSetChanged();

					} else {
						// A failed response clears old rows and shows the server's WARNING text in
						// the dialog.
						statementRows.clear();
						statementAdapter.notifyDataSetChanged();
						timeoutHelper.showDialog(
								ShowAccountDetailsActivity.this,
								getString(R.string.errorHeader),
								warning,
								false);
					}
				}
			});
		}
	}



	/**
	 * Opens the delete card screen with the card details when the delete icon is tapped.
	 */
	private void bindDeleteCardClick() {
		deleteCardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the card fields from the Intent plus the holder name from the last card
				// load, then finishes so back does not return to this screen.
				Intent intent = new Intent(ShowAccountDetailsActivity.this, DeleteCardConfirm.class);
				intent.putExtra("holdername", holderName);
				intent.putExtra("cardnumber", accountNumber);
				intent.putExtra("holderPhone", holderPhone);
				intent.putExtra("cardType", cardType);
				intent.putExtra("cardExpiry", cardExpiry);
				intent.putExtra("cardusdBal", cardUsdBalance);
				intent.putExtra("cardbdtBal", cardBdtBalance);
				intent.putExtra("accID", accountId);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Shows the load error dialogs and restarts the inactivity timer in onResume and
	 * onUserInteraction.
	 */
	DialogHelper timeoutHelper = new DialogHelper();
	/**
	 * Created on the main thread during activity construction, so its posts run on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Created in initViews and used by the loader to post the encrypted request body.
	 */
	HttpClient requestClient;

	/**
	 * Initializes all views, helpers and click listeners
	 */
	public void initViews() {
		/** Statement list **/
		statementList = findViewById(R.id.statement_details_RV);
		// The adapter wraps statementRows directly, so later changes to that list show after
		// notifyDataSetChanged.
		statementList.setLayoutManager(new LinearLayoutManager(getBaseContext()));
		statementAdapter = new StatementAdapter(statementRows, getBaseContext());
		statementList.setAdapter(statementAdapter);

		backButton = (ImageView) findViewById(R.id.back);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		requestClient = new HttpClient();

		// The shared AppState instance supplies the account lists read below.
		session = AppState.getInstance();
		logoutUrl = AppConfig.baseUrl + "login/logOut";
		prefs = new PreferenceStore(this);
		cryptoHelper = new CryptoHelper();
		keyExchangeHelper = new KeyExchange();
		skyId = prefs.getString("sky_id");
		httpHelper = new NetworkChecker(this);
		// Starts as "1", the same value the loader restores when a load finishes.
		prefs.putString("buttonAction", "1");

		// Both lists replace the field initializers; onCreate and the loader read them after this
		// call.
		accountSummaries = session.getItemList();
		accountInfos = session.getAccountList();

		networkHelper = new Notifier(this);

		accountSpinner = findViewById(R.id.accSpinner);
		accountSpinner.setBackground(getResources().getDrawable(R.drawable.spinner_bg));
		accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner position indexes all three parallel lists: accountItems gives the
				// account id and accountItemsFull gives the unmasked number to match in
				// accountList.
				accountId = accountItems.get(position).getValue();

				for (int i = 0; i < accountList.size(); i++) {
					if (accountItemsFull.get(position).getNumber().equals(accountList.get(i).getNumber())) {
						balanceView.setText(accountList.get(i).getValue());
						if (accountType.equals("CC")) {
							accountTypeView.setText("Credit Card");
						} else {
							// Non-card types show the matched entry's type text instead of the
							// product name set in onCreate.
							accountTypeView.setText(accountList.get(i).getType());
						}
					}
				}
				// Each selection starts a fresh background load for the newly chosen accountId.
				new Thread(new StatementLoader()).start();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the session timeout whenever the screen returns to the foreground.
		timeoutHelper.restartTimer(getApplication());
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Called on every touch or key event, so any user activity keeps the session alive.
		timeoutHelper.restartTimer(getApplication());
	}

	/**
	 * Set in initViews with this activity as its context.
	 */
	NetworkChecker httpHelper;
}
