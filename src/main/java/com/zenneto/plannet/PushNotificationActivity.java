/*
 * Shows the signed-in user's notifications in a list fetched as JSON from the server. onCreate
 * clears the badge count and the "push" preference. It then shows an alert when there is no
 * connection, sends the user to login when no sky_id is stored, or otherwise starts
 * NotificationLoader on a background thread. The loader confirms reachability, downloads the
 * "myMessage" array, parses it into messageList, and posts every view change to mainHandler so it
 * runs on the main thread. Tapping a row opens NewsEventsRowActivity with that message's fields.
 */
package com.zenneto.plannet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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

import com.zenneto.plannet.banking.LoginBankingActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.ui.adapter.NewsEventsAdapter;
import badge.BadgeCounter;
import app.config.AppConfig;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.core.NewsEvent;
import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationActivity extends FragmentActivity {

	String serverResponse;
	String accountId;
	InputStream inputStream;
	private ListView listView;
	AsyncTask<Void, Void, Void> loadTask;
	HttpClient networkFetcher;
	NetworkChecker connectionChecker;
	PreferenceStore preferences;
	private int timeoutMillis = 500;
	JSONObject responseJson = null;
	private JSONArray messages = null;
	DialogHelper dialogHelper = new DialogHelper();
	private String pendingText = "";
	Context appContext;
	private TextView headingText;
	private NewsEventsAdapter adapter;
	/**
	 * Created during field initialization on the main thread, so runnables posted to it from the
	 * loader thread run on the UI thread.
	 */
	private Handler mainHandler = new Handler();
	/**
	 * Filled by the loader thread and handed to the adapter only inside a runnable posted after
	 * filling ends.
	 */
	private ArrayList<NewsEvent> messageList = new ArrayList<NewsEvent>();
	private LinearLayout holderLayout;

	String baseUrl;
	private ProgressBar progressBar;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listmain_activity_list);
		networkFetcher = new HttpClient();
		connectionChecker = new NetworkChecker(this);
		preferences = new PreferenceStore(this);
		holderLayout = (LinearLayout) findViewById(R.id.list_layout_holder);
		listView = (ListView) findViewById(R.id.list);
		BadgeCounter.reset(getApplicationContext());

		preferences.putInt("push", 0);
		// The trailing "?" lets the loader append "sky_id=<value>" directly as the query string.
		baseUrl = AppConfig.BASE_URL + "api_my_message/readMessage?";
		headingText = (TextView) findViewById(R.id.txt);
		headingText.setText(" > Message Center > Notification");
		((TextView) findViewById(R.id.label_heading))
				.setText("Notification");
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		appContext = getApplicationContext();
		// responseJson is still null on a new instance, so this block runs on each creation.
		if (responseJson == null) {

			if (!connectionChecker.isConnected()) {
				dialogHelper.showAlert(
						PushNotificationActivity.this,
						"Internet Connection Error",
						"Please connect to Internet", false);
				// Returning here also skips wiring the back, home and list listeners below.
				return;
			} else {
				// An empty stored sky_id counts as not logged in. The login screen opens with
				// loginModule "01" and this activity finishes.
				if (preferences.getString("sky_id").equals("")) {
					Toast.makeText(getApplicationContext(),
							"Please login to view your notification",
							Toast.LENGTH_LONG).show();
					Bundle bn = new Bundle();
					bn.putString("loginModule", "01");
					Intent i = new Intent(getBaseContext(),
							LoginBankingActivity.class);
					i.putExtras(bn);
					startActivity(i);
					finish();
				} else {
					new Thread(new NotificationLoader()).start();
				}
			}
		}

		ImageView backButton = (ImageView) findViewById(R.id.imBack);
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});

		ImageView homeButton = (ImageView) findViewById(R.id.imhome);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						EBLSKYActivity.class);
				// NEW_TASK together with CLEAR_TASK clears the existing task, so EBLSKYActivity
				// starts as its new root. The "EXIT" extra travels with the intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("EXIT", true);
				startActivity(intent);

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View viewClicked,
					int position, long id) {

				final NewsEvent newsInfo = adapter.getItem(position);
				String headLine = newsInfo.getHeadline();
				String creationDtTm = newsInfo.getDate();
				String body = newsInfo.getDescription();

				final Bundle bn = new Bundle();
				bn.putString("Label", " > Message > Notification > Notification Details");
				bn.putString("Headline", headLine);
				bn.putString("Date", creationDtTm);
				bn.putString("Description", body);
				bn.putString("header", "Notification Details");
				Intent i = new Intent(PushNotificationActivity.this, NewsEventsRowActivity.class);
				i.putExtras(bn);
				startActivity(i);
			}
		});

	}

	@Override
	protected void onDestroy() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	private class NotificationLoader implements Runnable {
		boolean online;

		@SuppressLint("NewApi")
		@Override
		public void run() {
			// Everything in this method runs on a worker thread, so view changes go through
			// mainHandler. Posts run in order, which shows the spinner before results and hides it
			// after them.
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
				}
			});

			// confirms real internet access by reaching a public host
			Callable<Boolean> mCallable = new Callable<Boolean>() {
			    @Override
			    public Boolean call() {
				ConnectivityManager cm = 
						(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				// getActiveNetworkInfo returns null when there is no network, and the check then
				// returns false without making any request.
				boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
				if (isConnected){
					try {
						URL url = new URL(AppConfig.onlineCheckUrl("https://www.google.com"));
					
					    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
					    // Only the connect step is bounded to 3 seconds. A 200 or a 302 redirect
					    // counts as online; any other code or an IOException yields false.
					    urlc.setConnectTimeout(3000);
					    urlc.connect();
					    if (urlc.getResponseCode() == 200 || urlc.getResponseCode() == 302)
					         return true;					    
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} 
				return false;
			    }
			};
			// The check runs on its own thread, and get() blocks this loader thread until it
			// finishes, so the download never starts before online is known.
			FutureTask<Boolean> isOnlineTask = new FutureTask<Boolean>(mCallable);

			// run the connectivity check on its own thread
			new Thread(isOnlineTask).start();

				try {
					online = isOnlineTask.get();
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// Posted whenever get() returns normally, whether the check found the
							// network online or not.
							Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();						
						}
					});
				} catch (InterruptedException e) {
					// On interruption or a failed check, online keeps its default false, and the
					// loader goes straight to the empty-list alert.
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

				if (online) {
				
				accountId = preferences.getString("sky_id");
				StringBuilder sb = new StringBuilder(50);
				sb.append(baseUrl);
				// For a stored id "A1", the URL becomes AppConfig.BASE_URL +
				// "api_my_message/readMessage?sky_id=A1". The id is appended as stored, without
				// URL encoding.
				sb.append("sky_id=" + accountId);
				String requestUrl = sb.toString();
				Log.e("requestUrl::", requestUrl);
				
				try {
					URL url = new URL(requestUrl);
					inputStream = networkFetcher.openStream(getBaseContext(),
							url);
				} catch (Exception e) {

					// On failure inputStream is not assigned. When it is null, the reader below
					// throws, its catch logs the error, and serverResponse stays null.
					Log.e("Buffer Error", "Error converting result "
							+ e.toString());
				}

				try {
					// Bytes are decoded as ISO-8859-1 through an 8-character buffer. readLine
					// drops line breaks, so a multi-line body is joined into one string; JSON
					// treats those breaks only as whitespace.
					BufferedReader bReader = new BufferedReader(
							new InputStreamReader(inputStream, "iso-8859-1"), 8);
					StringBuilder sBuilder = new StringBuilder();

					String line = null;
					while ((line = bReader.readLine()) != null) {
						sBuilder.append(line);
					}

					inputStream.close();
					serverResponse = sBuilder.toString();
					Log.e("serverResponse server: ", serverResponse);

				} catch (Exception e) {
					Log.e("Buffer Error", "Error converting result "
							+ e.toString());
				}

				// A failed read leaves this null, and a malformed body leaves responseJson null;
				// both cases end in the empty-list alert.
				if (serverResponse != null) {
					try {
						responseJson = new JSONObject(serverResponse);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (responseJson != null) {
				Log.e("noticeInfoFromJSON", responseJson.toString());
				try {
					messages = responseJson.getJSONArray("myMessage");
					Log.e("get from JSONObject : ", messages.toString());
					
					// Cleared before refilling so a repeated load does not duplicate entries.
					if(!messageList.isEmpty()){
						messageList.clear();
					}					
					// getString throws when headLine, creationDtTm or body is absent, which ends
					// the loop; messages added before that stay in the list.
					for (int i = 0; i < messages.length(); i++) {
						JSONObject messageInfo = messages.getJSONObject(i);
						Log.e("Number " + i + "JSONArray", messageInfo.toString());
						String headLine = messageInfo.getString("headLine");
						String creationDtTm = messageInfo
								.getString("creationDtTm");
						String body = messageInfo.getString("body");
						NewsEvent newsEvent = new NewsEvent(headLine, creationDtTm,
								body);
						messageList.add(newsEvent);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					// An empty list, whether the server sent no messages or any step above failed,
					// goes to the redirect alert. Otherwise the holder is shown and a new adapter
					// wraps messageList.
					if(messageList.isEmpty()){
						dialogHelper.showRedirectAlert(PushNotificationActivity.this,
								getString(R.string.errorHeader),
								"Sorry, currently there is no notice for you",
								"Back", false, EBLSKYActivity.class);
					} else {
						holderLayout.setVisibility(View.VISIBLE);
						adapter = new NewsEventsAdapter(getBaseContext(),
								messageList);
						listView.setAdapter(adapter);

					}				
				}
				

			});
			
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Posted after the result runnable, so the spinner hides only once the list or
					// the alert is in place.
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
}
