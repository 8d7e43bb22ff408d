/*
 * Fetches help text from the server's getHelp endpoint and shows it as HTML in a WebView. onCreate
 * resets the "buttonAction" preference to "0" and, when online, starts HelpFetchTask on a new
 * thread. The task reads and parses the response in the background and posts its result to
 * uiHandler. The posted runnable sets "buttonAction" to "1" and then either shows an error alert
 * or adds the content. The back key, the back image and the home image act only when
 * "buttonAction" is "1" or the device is offline, so navigation waits until loading finishes.
 */
package com.zenneto.plannet.offline.homeandothers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;

import app.config.AppConfig;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;

import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpFAQActivity extends FragmentActivity {

	InputStream responseStream;
	String responseBody, helpText, advertisementUrl, helpUrl;

	private LinearLayout contentLayout;
	private WebView webView;
	private ProgressBar progressBar;

	NetworkChecker connectivityChecker;
	HttpClient urlFetcher;

	/**
	 * Created when the activity is constructed on the main thread, so the runnables that
	 * HelpFetchTask posts here run on the UI thread.
	 */
	private final Handler uiHandler = new Handler();
	ImageView bannerImage;

	PreferenceStore sessionPreferences;

	private JSONArray helpArray = null;

	/**
	 * Maps a key to an HTML string, and one WebView is created per entry. The shown code only ever
	 * stores the "DESCRIPTION" key, so the map holds a single entry.
	 */
	HashMap<String, String> contentMap = new HashMap<String, String>();

	JSONObject responseJson = null, extraJson = null;

	String title = "";
	String header = "";
	String message = "";
	String status = "0";

	DialogHelper alertHelper = new DialogHelper();
	JSONObject detailJson = null;

	@Override
	public void onBackPressed() {
		// While loading, back only shows a toast. Being offline also lets back finish, so the
		// screen cannot get stuck when no fetch is running.
		if (sessionPreferences.getValue("buttonAction").equals("1")
				|| !connectivityChecker.isConnected())
			finish();
		else
			Toast.makeText(getApplicationContext(),
					"Please wait while content is loading", 1).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_faq_activity);

		contentLayout = findViewById(R.id.layout_holder);

		connectivityChecker = new NetworkChecker(this);
		urlFetcher = new HttpClient();
		sessionPreferences = new PreferenceStore(this);

		helpUrl = AppConfig.baseUrl + "api/getHelp";

		advertisementUrl = AppConfig.baseUrl
				+ "api/getAdvertisement?advertisementCode="
				+ getString(R.string.add_help);

		bannerImage = findViewById(R.id.imBanner);

		TextView cibl = findViewById(R.id.cibl);
		cibl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!connectivityChecker.isConnected()) {

					alertHelper.showAlert(HelpFAQActivity.this,
							"Internet Connection Error",
							"Please connect to Internet", false);
				} else {

					// Opens the fixed web address in whatever app handles ACTION_VIEW for a web
					// URL, but only after the connectivity check passes.
					Uri webpage = Uri.parse("http://www.examplebank.example/");
					Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
					startActivity(webIntent);
				}
			}
		});

		ImageView imBack = findViewById(R.id.imBack);
		imBack.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				if (sessionPreferences.getValue("buttonAction").equals("1")
						|| !connectivityChecker.isConnected()) {
					finish();
				}
			}
		});

		ImageView imhome = findViewById(R.id.imhome);
		imhome.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				if (sessionPreferences.getValue("buttonAction").equals("1")
						|| !connectivityChecker.isConnected()) {
					final Intent eblsky = new Intent(getApplicationContext(),
							EBLSKYActivity.class);
					eblsky.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					eblsky.putExtra("EXIT", true);
					startActivity(eblsky);
				}
			}
		});

		progressBar = findViewById(R.id.progressBar);

		// Marks loading as in progress before the fetch starts, and the task sets it to "1" when
		// it is done. When offline it stays "0", but the offline check in the navigation handlers
		// still lets the user leave.
		sessionPreferences.setValue("buttonAction", "0");

		if (!connectivityChecker.isConnected()) {

			alertHelper.showAlert(this, "Internet Connection Error",
					"Please connect to Internet", false);
		} else {
			Thread watchingThread = new Thread(new HelpFetchTask());
			watchingThread.start();
		}

	}

	private class HelpFetchTask implements Runnable {

		/**
		 * "" means success; otherwise it holds "JSONException" or "Exception". The posted UI
		 * runnable reads it to choose between the error alert and the content.
		 */
		String errorType = "";

		@Override
		@SuppressLint("NewApi")
		public void run() {

			// Views may only be changed on the UI thread, so the progress bar is shown by posting
			// to uiHandler.
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
				}
			});

			try {

				URL urlsource;
				urlsource = new URL(helpUrl);
				Log.e("url: ", urlsource.toString());
				responseStream = urlFetcher.fetch(getBaseContext(), urlsource);

				// Decodes the body as ISO-8859-1 with an 8-character buffer and joins lines
				// without separators, so line breaks in the response are dropped.
				BufferedReader r = new BufferedReader(new InputStreamReader(
						responseStream, "iso-8859-1"), 8);
				StringBuilder total = new StringBuilder();
				String line;
				while ((line = r.readLine()) != null) {
					total.append(line);
				}
				responseStream.close();
				responseBody = total.toString();

				responseJson = new JSONObject(responseBody);

				helpArray = responseJson.getJSONArray("help");

				// Only the first element of the "help" array is used. An empty array, a missing
				// "help" key or a missing "helpText" key throws JSONException.
				JSONObject c = helpArray.getJSONObject(0);

				helpText = c.getString("helpText");

				errorType = "";

			} catch (JSONException e) {
				errorType = "JSONException";
			} catch (Exception e) {
				// Any other failure, such as a failed fetch or a stream error, lands here.
				errorType = "Exception";
			}

			uiHandler.post(new Runnable() {

				@SuppressLint("SetJavaScriptEnabled")
				@Override
				public void run() {

					// This is set before the result is shown, so navigation is allowed again even
					// after an error.
					sessionPreferences.setValue("buttonAction", "1");

					progressBar.setVisibility(View.INVISIBLE);

					String errorHeader = getString(R.string.errorHeader);
					String errorMessage = getString(R.string.errorMessage);

					if (errorType.equals("JSONException")
							|| errorType.equals("Exception")) {

						alertHelper.showAlert(HelpFAQActivity.this, errorHeader,
								errorMessage, false);

					} else {

						// Stores helpText under "DESCRIPTION"; put replaces any earlier value for
						// the same key.
						contentMap.put("DESCRIPTION", helpText);

						for (Map.Entry<String, String> ParamEntry : contentMap
								.entrySet()) {

							webView = new WebView(HelpFAQActivity.this);
							// Background color 0 is fully transparent, so the layout behind the
							// WebView shows through. The HTML string is loaded with an empty base
							// URL and UTF-8 encoding.
							webView.getSettings().setJavaScriptEnabled(true);
							webView.setBackgroundColor(0);

							webView.loadDataWithBaseURL("",
									ParamEntry.getValue(), "text/html",
									"UTF-8", "");

							// Each WebView is appended to layout_holder, in the order the map's
							// entries are visited.
							contentLayout.addView(webView);
						}
					}

				}
			});
		}
	}
}
