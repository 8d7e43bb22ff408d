/*
 * Shows the banking card menu, lets the user pick one of three card brands, then fetches that
 * card's summary from the server and either opens CardInformationActivity with the figures or
 * shows an alert. A list click stores a brand code in cardType and starts CardsLoader on a new
 * thread. CardsLoader posts UI changes through uiHandler and calls httpclientCardsSummary, which
 * sends two encrypted payloads, decrypts the reply and fills the shared card fields along with
 * errorType, issuccess, reason and warning. A second posted runnable then reads those fields to
 * choose what to show. The "buttonAction" preference works as a busy flag, "1" when idle and "0"
 * during a request, and back and home only navigate when it is "1" or the device is offline.
 */
package com.zenneto.plannet.banking.banking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;

import app.config.AppConfig;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.ui.adapter.AccountListAdapter;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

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
import session.PreferenceStore;

public class CardsActivity extends FragmentActivity
{
	AppState accountManager;
	
	TextView userNameLabel;
	String userName;

	private ListView cardList;
	private LinearLayout listContainer;
	private ProgressBar progressBar;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread; CardsLoader relies on this to touch views from its worker thread.
	 */
	private final Handler uiHandler = new Handler();
	
	public int cardSelected = 0;
	
	/*Http client and connectivity checker*/
    HttpClient httpClient;
    NetworkChecker connectivityChecker;
    
	private String clientId;

	/**
	 * Back restarts EBLSKYActivity only when no request is running or there is no connection;
	 * during a load it shows a toast instead, so the user cannot leave mid-request while online.
	 */
	@Override
	@SuppressLint("InlinedApi")
	public void onBackPressed() {
		if (sessionStore.getValue("buttonAction").equals("1")
				|| !connectivityChecker.isConnected()) {
			Intent i = new Intent(getApplicationContext(),
					EBLSKYActivity.class); // EBL-SKY
			// These flags clear the current task, so no activity of this banking section stays on
			// the back stack behind the restarted screen.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.putExtra("EXIT", true);
			startActivity(i);

		} else {
			CharSequence text = "Please wait while content is loading";
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(getApplicationContext(), text,
					duration);
			toast.show();
		}
	}

	/* Initializing Account attribute */

	InputStream is;
	ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();

	/* Initializing SessionStore */
	PreferenceStore sessionStore;

	/* Initializing Card Summary URL */
	private String cardsSummaryUrl;

	/**
	 * Holds the whole response body as read, before decryption; it is also what
	 * httpclientCardsSummary returns.
	 */
	private String rawResponse;

	/**
	 * reason and warning are only written when a summary element reports failure, and issuccess is
	 * rewritten for each element, so the last element decides the outcome.
	 */
	private String reason;
	private String issuccess;
	private String sessionToken;
	private String authToken;

	private String cardType;
	private String checkGeneral;
	private String checkBdt;
	private String checkUsd;
	/**
	 * Kept in a field because the same derived key encrypts the request and decrypts the response
	 * inside one call.
	 */
	private String sharedKey;

	private String cardNumber;
	private String cardHolderName;
	private String cardStatus;

	private String limitBdt;
	private String outstandingBdt;
	private String availableBalanceBdt;

	private String limitUsd;
	private String outstandingUsd;
	private String availableBalanceUsd;
	private String warning;
	/**
	 * Empty means the last request finished without an exception; otherwise it names the caught
	 * exception kind, which the result runnable checks before reading any response field.
	 */
	private String errorType = "";
	CryptoHelper cryptoHelper;
	KeyExchange keyAgreement;
	private String skyId;
	private int retryDelay = 500;
	/**
	 * startTime is set in CardsLoader, and endTime and elapsedTime are set after the body is read;
	 * they only feed the timing log line.
	 */
	long startTime;
	long endTime;
	long elapsedTime;
	DialogHelper dialogHelper = new DialogHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bankingmain_activity);
		
		accountManager = AppState.getInstance();
		
		/*Initializing Http Client*/
		httpClient = new HttpClient();

		/* Instantiating Session Store */
		sessionStore = new PreferenceStore(this);
		// Marks the screen idle at start, so back and home work before any card is chosen.
		sessionStore.putValue("buttonAction", "1");

		/* retrieve session authToken */
		authToken = sessionStore.getValue("token");

		/* Setting Encrypted parameters */

		cryptoHelper = new CryptoHelper();
		keyAgreement = new KeyExchange();

		connectivityChecker = new NetworkChecker(this);
		final TextView uiHeaderTitle = (TextView) findViewById(R.id.headerName);
		final TextView uiHeading = (TextView) findViewById(R.id.label_heading);

		progressBar = (ProgressBar) findViewById(R.id.progressBarbank);

		listContainer = (LinearLayout) findViewById(R.id.listHolder);

		// Card summary endpoint; every request from this screen posts to it.
		cardsSummaryUrl = AppConfig.BASE_URL + "api_cards/cardsSummary";
		skyId = sessionStore.getValue("sky_id");

		// The first account in this list supplies the user name, client id and ids for every
		// request, so the list must hold at least one entry here.
		this.accounts = this.accountManager.getAccountList();

		userNameLabel = (TextView) findViewById(R.id.labelUserName);
		userName = accounts.get(0).getUserName();
		userNameLabel.setText(userName);

		uiHeaderTitle.setText("Banking > Cards");
		uiHeading.setText("Cards");

		cardList = (ListView) findViewById(R.id.list);

		// The position in this array decides the brand code set in the click listener: 0, 1 and 2
		// map to the three codes in that order.
		String[] items = new String[] { "Visa", "Mastercard","Diners Club International", };
		ArrayList<String> questions = new ArrayList<String>();
		for (int i = 0; i < items.length; i++) {
			questions.add(items[i]);
		}

		AccountListAdapter adapter = new AccountListAdapter(CardsActivity.this, questions);
		cardList.setAdapter(adapter);

		ImageView back = (ImageView) findViewById(R.id.imBack);
		// Same rule as onBackPressed, except that while a request is busy online the click does
		// nothing and shows no toast.
		back.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				if (sessionStore.getValue("buttonAction").equals("1")
						|| !connectivityChecker.isConnected()) {
					Intent i = new Intent(getApplicationContext(),
							EBLSKYActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					i.putExtra("EXIT", true);
					startActivity(i);
				}
			}
		});

		ImageView home = (ImageView) findViewById(R.id.imhome);
		// Home behaves exactly like the back icon.
		home.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				if (sessionStore.getValue("buttonAction").equals("1")
						|| !connectivityChecker.isConnected()) {
					Intent i = new Intent(getApplicationContext(),
							EBLSKYActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					i.putExtra("EXIT", true);
					startActivity(i);
				}
			}
		});
		cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				 // Clicks outside positions 0 to 2 are ignored.
				 if (position == 0 || position == 1 || position == 2) {
	               
					   if(position == 0) {
						    cardType="VISA";
						}
					   
					   if(position == 1) {
						    cardType="Master";
						}
					   
					   if(position == 2) {
						    cardType="DCI";
						}
						
						cardSelected = 1;
						// An empty client id means card features are refused for this account, and
						// the user gets the alert in the else branch.
						clientId = accounts.get(0)
						.getClientId();
					
					   if (!clientId.equals("")) {
						   if (!connectivityChecker.isConnected()) {
								dialogHelper.showAlert(CardsActivity.this,
										"Internet Connection Error",
										"Please connect to Internet",
									Boolean.FALSE);
						}else{

					   // Runs the request off the main thread, since Android does not allow
					   // network calls on the UI thread.
					   new Thread(new CardsLoader()).start();
					   }
					  
				   }else{
					   dialogHelper.showAlert(CardsActivity.this,
								"Attention!",
								"Card facilities are not allowed with this account.",
								Boolean.FALSE);

				   }
					
				} 	

				
			}


		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the session timeout when the screen returns to the foreground.
		dialogHelper.resetSessionTimeout(CardsActivity.this.getApplication());
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Every touch also restarts the timeout, so an active user is not logged out while using
		// this screen.
		dialogHelper.resetSessionTimeout(CardsActivity.this.getApplication());
	}

	/**
	 * Shows the spinner and sets the busy flag, runs the request on the current worker thread,
	 * then posts a runnable that restores the list and turns the shared fields into either a new
	 * screen or an alert.
	 */
	private class CardsLoader implements Runnable {

		@Override
		public void run() {
			uiHandler.post(new Runnable() {
				public void run() {
					listContainer.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					sessionStore.putValue("buttonAction", "0");
				
				}
			});
			startTime= System.currentTimeMillis();
			
			httpclientCardsSummary();

			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					listContainer.setVisibility(View.VISIBLE);
					sessionStore.putValue("buttonAction", "1");

					// Errors are checked first because after an exception the response fields may
					// be unset or left over from an earlier request.
					if (errorType.equals("ClientProtocolException")) {
						dialogHelper.showAlert(CardsActivity.this,
										getString(R.string.errorHeaderporotocol),
										getString(R.string.errorMessageprotocol),
										Boolean.FALSE);
					} else if (errorType.equals("Exception")) {
						dialogHelper.showAlert(CardsActivity.this,
										getString(R.string.errorHeader),
										getString(R.string.errorMessage),
										Boolean.FALSE);
					}

					else if (errorType.equals("IOException")) {
						dialogHelper.showAlert(CardsActivity.this,
										getString(R.string.errorHeaderio),
										getString(R.string.errorMessageio),
									Boolean.FALSE);
					}

					else {

						// When generalInfo's check is not "Y", the user holds no card of the
						// chosen brand, and the else branch alerts using cardType.
						if (issuccess.equals("Y")) {
							if (checkGeneral.equals("Y")) {
								Bundle bun = new Bundle();
								bun.putString("cardNumber", cardNumber);
								bun.putString("name", cardHolderName);
								bun.putString("status", cardStatus);

								// The check flags are always passed so the next screen can tell
								// whether the amount keys exist; the amounts are only added when
								// their flag is "Y".
								bun.putString("checkBDT", checkBdt);
								if (checkBdt.equals("Y")) {
									bun.putString("limitBDT", limitBdt);
									bun.putString("outstandingBDT",
											outstandingBdt);
									bun.putString("availableLimitBDT",
											availableBalanceBdt);
								}
								bun.putString("checkUSD", checkUsd);
								if (checkUsd.equals("Y")) {

									bun.putString("limitUSD", limitUsd);
									bun.putString("outstandingUSD",
											outstandingUsd);
									bun.putString("availableLimitUSD",
											availableBalanceUsd);
								}

								bun.putString("cardName", cardType);

								Intent openResultScreenIntent = new Intent(
										CardsActivity.this,
										CardInformationActivity.class);
								openResultScreenIntent.putExtras(bun);
								startActivity(openResultScreenIntent);

							}else{
								if (cardType.equals("VISA")) {
									dialogHelper.showAlert(CardsActivity.this,
													"Attention!",
													"You don't have Visa credit card.",
													Boolean.FALSE);
								}
								else if (cardType.equals("Master")) {
									dialogHelper.showAlert(CardsActivity.this,
													"Attention!",
													"You don't have Mastercard credit card.",
													Boolean.FALSE);
								}
								else if (cardType.equals("DCI")) {
									dialogHelper.showAlert(CardsActivity.this,
													"Attention!",
													"You don't have Diners Club International credit card.",
											       Boolean.FALSE);
								}
							}

						} else {
							// For these three reason codes the server's warning is shown with a
							// Logout action that leads to EBLSKYActivity; any other code is shown
							// in the alert title next to the warning.
							if (reason.equals("C0001")|| reason.equals("C0006")|| reason.equals("C0007")) {
								dialogHelper.showActionDialog(CardsActivity.this,
										"Attention!",
										warning,
										"Logout",
										false,
										EBLSKYActivity.class);

							} else{
								dialogHelper.showAlert(CardsActivity.this,
										"Attention! - " + reason,
										warning,
										Boolean.FALSE);
							}

						}
					}

				}
			});
		}

	}

	/**
	 * Builds and encrypts the request, posts it, decrypts the reply and copies its values into the
	 * activity's fields. Failures are not thrown but recorded in errorType.
	 */
	private String httpclientCardsSummary() {
		String line = "";
		
		try {
			// The out payload carries only the sky id and device identifier and is encrypted with
			// the fixed OUT_TOKEN_KEY, separate from the session-keyed inner payload.
			List<NameValuePair> nameValues = new ArrayList<NameValuePair>(20);

			nameValues
					.add(new BasicNameValuePair("ebl_sky_id_out", accounts.get(0)
							.getEblSkyId()));

			nameValues.add(new BasicNameValuePair("imei_no_out",
					sessionStore.getValue("identifier")));

			List<NameValuePair> params = new ArrayList<NameValuePair>(20);
			Log.e("getEblSkyId------>",accounts.get(0)
					.getEblSkyId());
			params.add(new BasicNameValuePair("ebl_sky_id", accounts.get(0)
					.getEblSkyId()));
			
			params.add(new BasicNameValuePair("client_id", accounts.get(0)
					.getClientId()));

			params.add(new BasicNameValuePair("sky_id", skyId));
			
			params.add(new BasicNameValuePair("cf_id", accounts.get(0)
					.getCfId()));

			// The token is read from the store on each request rather than from authToken, because
			// every reply can replace it.
			params.add(new BasicNameValuePair("token", sessionStore
					.getValue("token")));
			params.add(new BasicNameValuePair("imei_no", sessionStore
					.getValue("identifier")));
			params.add(new BasicNameValuePair("card_type", cardType));

			/*Creating parameter list for Get Out token*/
			List<NameValuePair> postParams = new ArrayList<NameValuePair>(20);
			
			// Each generateIv is followed at once by getIvString, and that string is sent as the
			// iv for the payload encrypted with the same spec; the out pair and the in pair each
			// get their own IV.
			IvParameterSpec ivSpecOut = cryptoHelper.generateIv();
			String ivStringOut = cryptoHelper.getIvString();
			
			String outToken = cryptoHelper.encrypt(nameValues, AppConfig.OUT_TOKEN_KEY, ivSpecOut);
		
			postParams.add(new BasicNameValuePair("post_data_out", outToken));
			postParams.add(new BasicNameValuePair("iv_out", ivStringOut));
			
		 /*Creating Encrypted parameters for the card summary request*/
			    IvParameterSpec ivSpec = cryptoHelper.generateIv();
				String ivString = cryptoHelper.getIvString();
				String a = sessionStore.getValue("dh_a_value");
				String b = sessionStore.getValue("dh_b_value");
				// Derives the session key from the stored a and b values and the fixed parameter;
				// the same key later decrypts the reply.
				sharedKey=keyAgreement.computeSharedKey(AppConfig.DH_PARAMETER,b,a);
				String postData = cryptoHelper.encrypt(params, sharedKey, ivSpec);
				
				postParams.add(new BasicNameValuePair("post_data_in", postData));
				postParams.add(new BasicNameValuePair("iv_in", ivString));

			URL url = new URL(cardsSummaryUrl);

			is = httpClient.post(getBaseContext(), url, postParams);
			// readLine drops line breaks, so a multi-line body is joined with no separators; this
			// is harmless for the JSON parsed below.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			is.close();
			rawResponse = sb.toString();
			endTime=System.currentTimeMillis();
			elapsedTime=endTime-startTime;
			

		Log.e("total time : ", String.valueOf(elapsedTime));
			
	//Decrypting data for getting different variables...
			
			JSONObject jObject = new JSONObject(rawResponse);
			String encryptedStr;
			encryptedStr = jObject.getString("response");
			
			String iv = jObject.getString("iv");
			IvParameterSpec newSpec=cryptoHelper.createIv(iv);
			String decryptedStr=cryptoHelper.decrypt(encryptedStr, sharedKey, newSpec);


			JSONObject jsonResponse = new JSONObject(decryptedStr);
			
			
			JSONArray cardsSummary = jsonResponse
					.getJSONArray("cardsSummary");
			// Every element overwrites the same fields, so with several elements only the last
			// one's values reach the UI.
			for (int i = 0; i < cardsSummary.length(); i++) {
				JSONObject cardsSummaryTemp = cardsSummary.getJSONObject(i);
				issuccess = cardsSummaryTemp.getString("ISSUCCESS");
				
				if (issuccess.equals("Y")) {
					sessionToken = cardsSummaryTemp.getString("TOKEN");
					// A successful reply carries a new token, which is stored so the next request
					// sends it.
					sessionStore.putValue("token", sessionToken);
					
					JSONObject general = (JSONObject) cardsSummaryTemp
							.get("generalInfo");
					checkGeneral = (String) general.get("check");
					if (checkGeneral.equals("Y")) {
						cardNumber = (String) general.get("cardNumber");
						cardHolderName = (String) general.get("name");
						cardStatus = (String) general.get("cardStatus");
						
						// BDT and USD are only read when generalInfo's check is "Y"; otherwise
						// their fields keep whatever earlier requests left in them.
						JSONObject accountBdt = (JSONObject) cardsSummaryTemp
								.get("BDT");
						checkBdt = (String) accountBdt.get("check");
						if (checkBdt.equals("Y")) {

							limitBdt = (String) accountBdt.get("limit");
							outstandingBdt = (String) accountBdt
									.get("outstanding");
							availableBalanceBdt = (String) accountBdt
									.get("availableBalance");

						}

						JSONObject accountUsd = (JSONObject) cardsSummaryTemp
								.get("USD");
						checkUsd = (String) accountUsd.get("check");
						if (checkUsd.equals("Y")) {
							limitUsd = (String) accountUsd.get("limit");
							outstandingUsd = (String) accountUsd
									.get("outstanding");
							availableBalanceUsd = (String) accountUsd
									.get("availableBalance");

						}

					}

				} else {
					reason = cardsSummaryTemp.getString("REASON");
					warning = cardsSummaryTemp.getString("WARNING");
					// For these three codes the stored token is left unchanged; any other failure
					// still carries a token, and it replaces the stored one.
					if (reason.equals("C0001")|| reason.equals("C0006")|| reason.equals("C0007")) {
					}
					else{
						sessionToken = cardsSummaryTemp.getString("TOKEN");
						sessionStore.putValue("token", sessionToken);
						}

				}
			}
			// Cleared on success so a failure from an earlier request does not show again after a
			// later one works.
			errorType = "";
		} catch (ClientProtocolException e) {
			errorType = "ClientProtocolException";
		} catch (IOException e) {
			errorType = "IOException";
		} catch (Exception e) {
			errorType = "Exception";
		}
		return rawResponse;
	}

}
