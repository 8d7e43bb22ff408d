/*
 * Lists branch offices downloaded through ApiEndpoints and places a phone call when one is tapped.
 * onCreate wires the views and starts OfficesFetcher at once. A pull-to-refresh starts another
 * fetch 5 seconds later, but only when a connection is present. The fetcher rebuilds the shared
 * offices list on a background thread and records the outcome in errorType. It then posts work to
 * the main-thread handler: an error dialog for each failure type, or a new adapter. Calling needs
 * CALL_PHONE. Without it, a tap only requests the permission under request code 0, so the user
 * must tap again after granting it.
 */
package com.zenneto.plannet.offline.contactcenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import core.DialogHelper;
import app.core.NetworkChecker;
import app.core.BranchOffice;
import app.core.ApiEndpoints;
import app.core.AppState;

import java.util.ArrayList;

import app.ui.adapter.PhonebookOfficeAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBookOfficesActivity extends FragmentActivity
        implements SwipeRefreshLayout.OnRefreshListener
{

    SwipeRefreshLayout swipeRefresh;
    /**
     * Holds "", "JSONException" or "Exception". The fetcher thread writes it and the posted UI
     * runnable reads it.
     */
    String errorType = "";
    private LinearLayout listHolder;
    private ListView listView;
    private TextView headingText;
    private ProgressBar progressBar;
    private final Handler handler = new Handler();
    private int retryDelay = 500;
    private AppState appState;
    private PhonebookOfficeAdapter officesAdapter;
    private JSONArray officesJson = null;

    NetworkChecker connectionChecker;
    DialogHelper dialogHelper = new DialogHelper();

    /**
     * One list instance is cleared and refilled by every fetch and passed to each new adapter.
     */
    private ArrayList<BranchOffice> offices = new ArrayList<>();

    private void requestCallPermission() {
        int ddd = 0;
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
        }
        // Request code 0 must match the case 0 branch in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CALL_PHONE}, ddd);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 0:
            {
                // On grant, nothing is retried and the tapped call is not placed. A denial, or
                // empty results from a cancelled request, shows two long toasts.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                }
                else
                {
                    //Show permission denied
                    Toast.makeText(getApplicationContext(), "Phone permission was not granted.", Toast.LENGTH_LONG).show();
                    Toast.makeText(getApplicationContext(), "To enable Phone service feature,please go to Settings->Device->Apps->Demo Bank App->Permissions.Then Enable Phone permissions.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listmain_activity_contactebl_list);

        //Connection Check
        connectionChecker = new NetworkChecker(this);

        //Pull to Refresh
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The listener and spinner colors are configured only when the layout is not already
        // refreshing.
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            swipeRefresh.setSoundEffectsEnabled(true);
        }

        listHolder = (LinearLayout) findViewById(R.id.list_layout_holder);
        listView = (ListView) findViewById(R.id.list);

        headingText = (TextView) findViewById(R.id.txt);
        String headingTextValue = " > Contact  > Address Book >  Offices";
        headingText.setText(headingTextValue);

        TextView headerText = (TextView) findViewById(R.id.label_heading);
        headerText.setText("Offices");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        appState = AppState.getInstance();

        // The initial load is not a swipe, so the fetcher shows the progress bar for it.
        new Thread(new OfficesFetcher()).start();

        // Back Button
        ImageView backButton = (ImageView) findViewById(R.id.imBack);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        // Home Button

        ImageView homeButton = (ImageView) findViewById(R.id.imhome);
        homeButton.setOnClickListener(new View.OnClickListener()
        {

            @SuppressLint("InlinedApi")
            public void onClick(View v)
            {

                Intent i2 = new Intent(getApplicationContext(), EBLSKYActivity.class);
                // The combined flags clear the current task so EBLSKYActivity starts as its only
                // activity.
                i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i2.putExtra("EXIT", true);
                startActivity(i2);

            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {


            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id)
            {

                // officesAdapter is assigned only after a successful fetch. Before that the list
                // has no adapter, so no taps can reach this line.
                String phone = officesAdapter.getItem(position).getMobile();

                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phone));

                // The permission is checked on every tap. Without it the call intent is discarded
                // and a permission request is made instead.
                if (ContextCompat.checkSelfPermission(PhoneBookOfficesActivity.this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Call permission has not been granted. Request Call permission.
                    requestCallPermission();
                } else {
                    startActivity(callIntent);
                }
            }

        });

    }

    private void hideRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // When connected, the dialog is shown and the fetch thread starts 5000 ms later, using a
        // Handler tied to the main thread.
        if (connectionChecker.isConnected()) {
            dialogHelper.showDialog(PhoneBookOfficesActivity.this, "Updating Content", "Please wait while content is updating. It will take sometime.", true);
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    new Thread(new OfficesFetcher()).start();
                }


            }, 5000);
        } else {
            dialogHelper.showDialog(PhoneBookOfficesActivity.this, "Internet Connection Error", "Please connect to Internet", false);
            // Stops the spinner the swipe started, since no fetch will run to stop it.
            hideRefreshing();
            return;
        }
    }

    private class OfficesFetcher implements Runnable
    {


        public OfficesFetcher()
        {

        }

        @SuppressLint("NewApi")
        public void run()
        {
            // The progress bar is shown only for loads not started by a swipe, which already shows
            // its own spinner. The change is posted because this runs off the UI thread.
            if (!swipeRefresh.isRefreshing()) {
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
            }
            //Create an instance of ApiEndpoints
            ApiEndpoints requester = new ApiEndpoints();

            try {

                JSONObject responseJson = requester.getEblOffices(getBaseContext());

                // A response without "ebloffices" throws JSONException and shows the JSON-specific
                // dialog.
                officesJson = responseJson.getJSONArray("ebloffices");

                // Clearing first keeps a refresh from appending duplicates to the earlier results.
                if (!offices.isEmpty()) {
                    offices.clear();
                }

                for (int i = 0; i < officesJson.length(); i++) {
                    JSONObject object = officesJson.getJSONObject(i);
                    // All four keys are required. If any object lacks one, getString throws and
                    // the whole fetch fails with nothing listed from this run.
                    String officeId = object.getString("officeId");
                    String branchName = object.getString("branchName");
                    String addressLine1 = object.getString("addressLine1");
                    String phoneNumber = object.getString("mobile");

                    // The constructor takes name, address and phone in that order. officeId is
                    // read but not passed.
                    BranchOffice offices1 = new BranchOffice(
                            branchName,
                            addressLine1,
                            phoneNumber);
                    offices.add(offices1);

                }
                errorType = "";
            }
            //Catching exceptions
            catch (JSONException e) {
                errorType = "JSONException";
            } catch (Exception e) {
                // Covers any other failure, such as a failed request or a null response.
                errorType = "Exception";
            }

            handler.post(new Runnable() {
                public void run() {
                    // A general failure and a parse failure use different string resources for
                    // their dialogs.
                    if (errorType.equals("Exception")) {

                        String errorHeader = getString(R.string.errorHeader);
                        String errorMessage = getString(R.string.errorMessage);
                        dialogHelper.showDialog(PhoneBookOfficesActivity.this, errorHeader, errorMessage, false);
                    } else if (errorType.equals("JSONException")) {
                        String errorHeaderJson = getString(R.string.errorHeaderjson);
                        String errorMessageJson = getString(R.string.errorMessagejson);
                        dialogHelper.showDialog(PhoneBookOfficesActivity.this, errorHeaderJson, errorMessageJson, false);
                    } else {

                        Log.e("Final Loan List", offices.toString());
                        listHolder.setVisibility(View.VISIBLE);


                        // A fresh adapter is made on each successful fetch, wrapping the same
                        // offices list.
                        officesAdapter = new PhonebookOfficeAdapter(getBaseContext(), offices);
                        listView.setAdapter(officesAdapter);

                    }
                }
            });

            // The handler runs posts in order, so this hiding step runs after the result runnable
            // above has set the adapter or shown a dialog.
            if (!swipeRefresh.isFocused()) {
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        hideRefreshing();
                    }
                });
            } else {
                hideRefreshing();
            }

        }

    }


}
