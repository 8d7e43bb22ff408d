/*
 * Shows the contact menu: a fixed three-entry list whose taps open separate activities, back and
 * home buttons, and a banner advertisement fetched on a background thread. onCreate must call
 * setupHeader before loadContent, because the fetcher started there uses adLoader, and loadContent
 * before setupListClicks, because it assigns listView. AdFetcher writes the ad fields it shares
 * with the activity, then posts to the main-thread handler, which shows an error dialog or loads
 * the banner image.
 */
package com.zenneto.plannet.offline.contactcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;
import core.DialogHelper;
import app.core.HttpClient;
import imaging.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import app.ui.adapter.AccountListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactEBLActivity extends FragmentActivity
{
    ImageView backButton;
    ImageView homeButton;
    ImageView bannerImage;
    private ListView listView;
    /**
     * Created in setupHeader and read by AdFetcher, so it must exist before loadContent starts the
     * thread.
     */
    HttpClient adLoader;
    String adsUrl;
    String adHeading = "";
    String adCode = "";
    String adName = "";
    String adImageUrl = "";
    /**
     * Stays "0" until at least one ad is parsed; only "1" lets the banner load.
     */
    String adAvailable = "0";
    InputStream inputStream;

    DialogHelper dialogHelper = new DialogHelper();
    /**
     * Built during activity construction on the main thread, so posts to it run on the UI thread,
     * where views may be touched.
     */
    private Handler handler = new Handler();

    public void setupHeader() {
        adLoader = new HttpClient();
        TextView headingText = (TextView) findViewById(R.id.txt);
        headingText.setText(" > Contact");

        TextView headerText = (TextView) findViewById(R.id.label_heading);
        headerText.setText("Contact");
    }

    public void setupBackButton() {

        backButton = (ImageView) findViewById(R.id.imBack);
        backButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("InlinedApi")
            public void onClick(View v) {
                // Closes this screen and returns to whatever is beneath it in the back stack.
                finish();
            }

        });
    }

    public void setupHomeButton() {

        homeButton = (ImageView) findViewById(R.id.imhome);
        homeButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("InlinedApi")
            public void onClick(View v) {
                Intent i2 = new Intent(getApplicationContext(), EBLSKYActivity.class);
                // The combined flags clear the current task so EBLSKYActivity starts as its only
                // activity.
                i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i2.putExtra("EXIT", true);
                startActivity(i2);
            }
        });
    }

    public void setupListClicks() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the array in loadContent: 0 is "Call Us", 1
                // "E-Mail Feedback", 2 "Address Book". Any other position does nothing.
                if (position == 0) {
                    Intent complaintCell = new Intent(getBaseContext(),
                            ComplaintCellActivity.class);
                    startActivity(complaintCell);
                }

                if (position == 1) {
                    Intent complaintEmail = new Intent(getBaseContext(),
                            ComplaintEmailActivity.class);
                    startActivity(complaintEmail);
                }

                if (position == 2) {
                    Intent addressBook = new Intent(getBaseContext(),
                            AddressBookActivity.class);
                    startActivity(addressBook);
                }

            }
        });

    }

    public void loadContent() {

        //ADS REQUEST
        adsUrl = AppConfig.BASE_URL +
                "api/getAdvertisement?advertisementCode=" + getString(R.string.add_contact);
        // bannerImage is assigned right after this, but the UI update is posted to the main thread
        // and cannot run until onCreate returns, so the view is set by then.
        new Thread(new AdFetcher()).start();
        bannerImage = (ImageView) findViewById(R.id.imBanner);


        listView = (ListView) findViewById(R.id.list);

        // Reordering these entries changes which activity each click position opens.
        String[] list = {"Call Us", "E-Mail Feedback", "Address Book"};

        ArrayList<String> apps = new ArrayList<>(Arrays.asList(list));
        AccountListAdapter listAdapter = new AccountListAdapter(this, apps);
        listView.setAdapter(listAdapter);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android only accepts window features requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_ebl_activity);

        setupHeader();
        loadContent();
        setupBackButton();
        setupHomeButton();
        setupListClicks();

    }

    private class AdFetcher implements Runnable
    {

        /**
         * An empty string means the last fetch succeeded. The UI runnable checks for the two
         * non-empty values.
         */
        String errorCode = "";

        @SuppressLint("NewApi")
        public void run()
        {

            try
            {
                URL url = new URL(adsUrl);

                inputStream = adLoader.openStream(getBaseContext(), url);

                // The response is decoded as ISO-8859-1, and lines are joined without separators,
                // which does not change the JSON.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();

                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                inputStream.close();
                String jsonString = sb.toString();

                JSONObject jsonData = new JSONObject(jsonString);

                // A missing "add" key throws JSONException, which leads to the error dialog.
                JSONArray ads = jsonData.getJSONArray("add");

                // Each ad overwrites the shared fields, so the last one wins: with three ads, the
                // third's image is shown. An empty array leaves adAvailable "0", so there is no
                // banner and no error.
                for (int i = 0; i < ads.length(); i++)
                {
                    JSONObject ad = ads.getJSONObject(i);
                    Log.e("Number "+ i+ " JSONArray" , ad.toString());

                    adCode = ad.getString("advertisementCode");
                    adName = ad.getString("advertisementName");
                    adImageUrl = ad.getString("addvertisementImage");

                    adAvailable="1";

                }

                errorCode = "";

            }

            //Catching exceptions
            catch (JSONException e)
            {
                errorCode = "JSONException";

            }
            catch (Exception e)
            {
                // Covers any other failure, such as a bad URL or a read error.
                errorCode = "Exception";

            }

            //Updating the UI here
            handler.post(new Runnable()
            {
                @SuppressLint("SetJavaScriptEnabled")
                public void run()
                {
                    String errorHeader = getString(R.string.errorHeader);
                    String errorMessage = getString(R.string.errorMessage);

                    // Both error kinds show the same generic message.
                    if (errorCode.equals("JSONException") || errorCode.equals("Exception")) {
                        dialogHelper.showDialog(ContactEBLActivity.this, errorHeader, errorMessage, false);
                    } else {
                        if (adAvailable.equals("1")) {
                            ImageLoader.with(getApplicationContext())
                                    .load(adImageUrl)
                                    .into(bannerImage);
                        }
                    }

                }
            });

        }
    }

}
