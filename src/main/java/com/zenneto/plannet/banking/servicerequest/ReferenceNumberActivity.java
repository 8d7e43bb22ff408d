/*
 * Fetches the service request reference numbers for the session's sky_id from a remote endpoint
 * and shows them in a list. onCreate builds the request URL and, when connected, starts
 * LoadReferenceNumbersTask on a new thread. The task reads and parses the response into
 * ReferenceNumberItem objects, then posts every UI change back through mHandler. The stored
 * "buttonAction" flag works as a navigation lock: the task sets it to "0" while loading and back
 * to "1" at the end, and the back and home actions check it, or the lack of a connection, before
 * leaving.
 */
package com.zenneto.plannet.banking.servicerequest;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.core.ReferenceNumberItem;
import app.ui.adapter.ReferenceNumberAdapter;

import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceNumberActivity extends FragmentActivity {

    //SESSION
    PreferenceStore sessionStore;

    private TextView breadcrumbText;
    private ListView listView;

    // Progress bar
    private ProgressBar progressBar;
    DialogHelper alertDialogs = new DialogHelper();

    String skyId;
    String requestUrl;
    String errorType = "";

    //Connection Detector class
    NetworkChecker connectivityChecker;

    //JSON array declaration from online response
    private JSONArray referenceNumberArray = null;

    // Reference number items parsed from the response
    private ArrayList<ReferenceNumberItem> referenceItems = new ArrayList<ReferenceNumberItem>();

    InputStream inputStream;

    JSONObject jsonobject = null;
    String serverResponse;

    HttpClient httpClient;

    private LinearLayout panel;
    // Handler to update UI timer, progress bar etc,.
    private final Handler mHandler = new Handler();

    // Adapter for the listview
    private ReferenceNumberAdapter adapter;

    @Override
    public void onBackPressed() {
        // Leaving is allowed when no load is running or the device is offline; otherwise the user
        // only gets a toast asking them to wait.
        if (sessionStore.getValue("buttonAction").equals("1") || !connectivityChecker.isConnected()) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Overrides activity's on create method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listmain_activity_list);

        httpClient = new HttpClient();
        connectivityChecker = new NetworkChecker(this);

        sessionStore = new PreferenceStore(this);
        // Starts at "1" so navigation works even if the load is never started; the task switches
        // it to "0" only while it runs.
        sessionStore.putValue("buttonAction", "1");

        panel = (LinearLayout) findViewById(R.id.list_layout_holder);
        // Listview Data
        listView = (ListView) findViewById(R.id.list);
        // The URL ends with "?" so the task can append "sky_id=<value>" directly as the only query
        // parameter.
        requestUrl = AppConfig.baseUrl + "api_reference_number/referenceNumber?";

        breadcrumbText = (TextView) findViewById(R.id.txt);
        breadcrumbText.setText(" > Service Request > Reference Number");

        TextView headerText = (TextView) findViewById(R.id.label_heading);
        headerText.setText("Reference Number");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        //check connection
        if (connectivityChecker.isConnected()) {
            // fire the worker thread to load the reference numbers
            Thread newsThread = new Thread(new LoadReferenceNumbersTask());
            newsThread.start();

        } else {
            // if there is No Internet Connection
            alertDialogs.showAlertDialog(ReferenceNumberActivity.this, "Internet Connection Error", "Please connect to Internet", false);
            // Returning here also skips wiring the back and home images, so in the offline case
            // only the system back key (onBackPressed) leaves the screen.
            return;
        }
        // Initialize back button action
        ImageView back = (ImageView) findViewById(R.id.imBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike onBackPressed, a tap during loading is ignored without any toast.
                if (sessionStore.getValue("buttonAction").equals("1") || !connectivityChecker.isConnected()) {
                    finish();
                }

            }
        });

        //HOME BUTTON
        ImageView home = (ImageView) findViewById(R.id.imhome);
        home.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {

                if (sessionStore.getValue("buttonAction").equals("1") || !connectivityChecker.isConnected()) {
                    Intent intent = new Intent(getApplicationContext(), EBLSKYActivity.class);
                    // These flags clear the current task and start EBLSKYActivity as the root of a
                    // fresh one, passing EXIT as true.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                }

            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is refreshed through DialogHelper whenever the screen resumes, and again on
        // each user interaction below.
        alertDialogs.refreshSession(this.getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        alertDialogs.refreshSession(this.getApplication());
    }

    /**
     * Runs the network request and parsing off the main thread. mHandler was created while the
     * activity was constructed, so each Runnable posted to it runs on the main thread in the order
     * posted: first the lock, then the result or error display, then the unlock.
     */
    private class LoadReferenceNumbersTask implements Runnable {
        /**
         * Constructor
         */
        LoadReferenceNumbersTask() {
        }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */


        @Override
        @SuppressLint("NewApi")

        public void run() {

            // display progress bar and block navigation
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Views may only be changed on the main thread, hence the post; setting the
                    // flag to "0" blocks back and home until the final post restores it.
                    progressBar.setVisibility(View.VISIBLE);
                    sessionStore.putValue("buttonAction", "0");

                }
            });

            try {

                String sky = "sky_id";
                // The value is concatenated without encoding, so a sky_id of 12345 gives a request
                // ending in referenceNumber?sky_id=12345.
                skyId = sessionStore.getValue(sky);

                String uri = requestUrl + sky + "=" + skyId;

                Log.e("requestUrl::>>", uri);

                URL url = new URL(uri);

                //set parameters and url
                inputStream = httpClient.openStream(getBaseContext(), url);

                // The body is decoded as ISO-8859-1; readLine drops line breaks, so the joined
                // string has no newlines, which does not affect JSON parsing.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        inputStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                inputStream.close();
                serverResponse = sb.toString();

                Log.e("serverResponse get from server: ", serverResponse);

                //get JSON-Object from online response
                jsonobject = new JSONObject(serverResponse);

                // A body that is not a JSON object throws JSONException on the line above, and a
                // missing "referenceNumber" array throws it on the lookup below; both set
                // errorType to "JSONException".
                Log.e("noticeInfoFromJSON", jsonobject.toString());


                // 3.Fetch the reference number array
                referenceNumberArray = jsonobject.getJSONArray("referenceNumber");

                Log.e("News Array(JSONArray) get from JSONObject : ", referenceNumberArray.toString());

                // 4. Check if list is empty, if not empty, then clear the list and update new content
                if (!referenceItems.isEmpty()) {
                    // Clearing first keeps the list from accumulating entries if the task runs
                    // again on the same activity.
                    referenceItems.clear();

                }

                //Pull each object from JSONArray and put its fields into a ReferenceNumberItem
                for (int i = 0; i < referenceNumberArray.length(); i++) {

                    JSONObject jsonObject = referenceNumberArray.getJSONObject(i);

                    Log.e("Number " + i + " element from the JSONArray", jsonObject.toString());

                    // If any entry lacks serviceName, requestDtTm or referenceNo, getString throws
                    // and the loop stops; entries added before it stay in referenceItems and are
                    // still shown after the error dialog. For example, a bad third entry leaves
                    // two rows on screen.
                    String serviceName = jsonObject.getString("serviceName");
                    Log.e("KEY_SERVICENAME::>>", serviceName);

                    String requestDate = (jsonObject.getString("requestDtTm"));
                    Log.e("KEY_DATE", requestDate);

                    String referenceNo = (jsonObject.getString("referenceNo"));
                    Log.e("KEY_REFERENCENO", referenceNo);


                    ReferenceNumberItem singleReferenceNumberItem = new ReferenceNumberItem(serviceName, requestDate, referenceNo);

                    //add to the reference items list
                    referenceItems.add(singleReferenceNumberItem);

                }

                // Reset on success so an earlier error value does not carry over to the display
                // step.
                errorType = "";

            } catch (JSONException e) {
                errorType = "JSONException";

            } catch (Exception e) {
                // Any other failure, such as a malformed URL or an I/O error while reading, lands
                // here.
                errorType = "Exception";
            }

            // 8. After load all the content, close the progress dialog and show different dialog if error occurs
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // errorType selects which error dialog is shown; an empty value means success,
                    // and a successful but empty result instead gets the redirect dialog below.
                    if (errorType.equals("Exception")) {
                        // -Show Exception error
                        alertDialogs.showAlertDialog(ReferenceNumberActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);

                    } else if (errorType.equals("JSONException")) {
                        // -Show JSONException
                        alertDialogs.showAlertDialog(ReferenceNumberActivity.this, getString(R.string.errorHeaderjson), getString(R.string.errorMessagejson), Boolean.FALSE);

                    } else if (errorType.equals("InterruptedException")) {
                        // -Show InterruptedException
                        alertDialogs.showAlertDialog(ReferenceNumberActivity.this, getString(R.string.errorHeaderinterrupted), getString(R.string.errorMessageinterrupted), Boolean.FALSE);

                    } else if (errorType.equals("ExecutionException")) {
                        // -Show ExecutionException
                        alertDialogs.showAlertDialog(ReferenceNumberActivity.this, getString(R.string.errorHeaderexecution), getString(R.string.errorMessageexecution), Boolean.FALSE);

                    } else {
                        // no error: tell the user if no service request was found

                        if (referenceItems.isEmpty()) {
                            // Shown only when the array parsed without error but held no entries;
                            // its "Back" button leads to ServiceRequestBankingActivity.
                            alertDialogs.showRedirectDialog(ReferenceNumberActivity.this, "Attention!", "Sorry, no service request has been made yet.", "Back", Boolean.FALSE, ServiceRequestBankingActivity.class);
                        }
                    }

                    Log.e("Final Loan List", referenceItems.toString());


                    // The panel and adapter are set in every outcome, so after an error the list
                    // shows whatever items were parsed, possibly none.
                    panel.setVisibility(View.VISIBLE);
                    // set the reference items into the list adapter
                    adapter = new ReferenceNumberAdapter(getBaseContext(), referenceItems);

                    // attach the adapter with the listview
                    listView.setAdapter(adapter);
                }
            });


            // 9. Update UI when content loading completed, hide progress bar and allow navigation again
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted after the result Runnable, so it runs after the list is set; only
                    // here does the flag return to "1", re-enabling back and home.
                    progressBar.setVisibility(View.INVISIBLE);
                    sessionStore.putValue("buttonAction", "1");

                }
            });


        }

    }
}
