/*
 * Shows a two-entry menu screen and, alongside it, fetches one banner advertisement from the
 * server. onCreate fills the list, wires the back, home and row-tap handlers, and starts a
 * background thread running AdvertisementLoader. The loader reads the whole response, parses its
 * "add" array into the activity's advertisement fields and records any failure. It then posts a
 * Runnable to the main-thread Handler, which shows an error alert or loads the image into the
 * banner. The advertisement fields are written on the worker thread and read only by that posted
 * Runnable, after parsing has ended.
 */
package com.zenneto.plannet.offline.messagecenter;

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
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.ui.adapter.AccountListAdapter;
import imaging.ImageLoader;
import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends FragmentActivity {

    private ListView messageList;
    private TextView breadcrumb;
    PreferenceStore session;
    String skyId;
    String placeholder = "";
    String advertisementUrl;
    JSONObject jsonResult = null;
    InputStream responseStream;
    DialogHelper dialogHelper = new DialogHelper();
    NetworkChecker network;
    HttpClient downloader;
    /**
     * hasAdvertisement stays "0" unless at least one entry is parsed. An empty "add" array
     * therefore produces no banner and no error alert.
     */
    String advertisementCode = "", advertisementName = "", advertisementImage = "", hasAdvertisement = "0";
    ImageView bannerImage;

    /**
     * The Handler is created while the activity is built on the main thread, so Runnables posted
     * to it from the worker thread run on the main thread, where views may be touched.
     */
    private Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        finish();
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_notification);
        messageList = (ListView) findViewById(R.id.messageLV);
        downloader = new HttpClient();
        network = new NetworkChecker(this);
        session = new PreferenceStore(getApplicationContext());
        skyId = session.getString("sky_id");
        breadcrumb = (TextView) findViewById(R.id.txt);
        breadcrumb.setText(" > Information & Links");

        TextView label_heading = (TextView) findViewById(R.id.label_heading);
        label_heading.setText("Information & Links");

        // The advertisement code in the query comes from a string resource, so the banner this
        // screen asks for can be changed without editing code.
        advertisementUrl = AppConfig.BASE_URL + "api/getAdvertisement?advertisementCode=" + getString(R.string.add_message_center);
        new Thread(new AdvertisementLoader()).start();

        // This lookup runs after the loader thread has started. It still works because the
        // loader's result is posted to the main thread, which cannot run it until onCreate has
        // returned.
        bannerImage = (ImageView) findViewById(R.id.imBanner);
        // The order of this array sets the row positions that the item click listener below tests:
        // 0 is Notification and 1 is News & Events.
        String[] messages = {"Notification", "News & Events"};
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < messages.length; i++) {
            list.add(messages[i]);
        }
        AccountListAdapter adapter = new AccountListAdapter(MessageCenterActivity.this, list);
        messageList.setAdapter(adapter);
        final ImageView goBack = (ImageView) findViewById(R.id.imBack);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("InlinedApi")
            public void onClick(View arg0) {
                finish();
            }

        });
        final ImageView goHome = (ImageView) findViewById(R.id.imhome);
        goHome.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("InlinedApi")
            public void onClick(View arg0) {
                final Intent homepage = new Intent(getApplicationContext(), EBLSKYActivity.class);
                // Together these flags clear the current task and start the home screen as its new
                // root, so pressing back from home does not return here.
                homepage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homepage.putExtra("EXIT", true);
                startActivity(homepage);
            }
        });

        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping Notification only shows a toast. Tapping News & Events opens the list
                // screen.
                if (position == 0) {
                    Toast.makeText(MessageCenterActivity.this, "Under Development....", Toast.LENGTH_LONG).show();
                }
                if (position == 1) {
                    Intent nextPage = new Intent(MessageCenterActivity.this, NewsEventsActivity.class);
                    startActivity(nextPage);
                }
            }
        });

    }


    /**
     * errorType belongs to each loader instance. An empty value tells the posted Runnable that
     * loading succeeded.
     */
    private class AdvertisementLoader implements Runnable {
        String errorType = "";

        @Override
        @SuppressLint("NewApi")
        public void run() {
            try {
                URL link = new URL(advertisementUrl);
                responseStream = downloader.openStream(getBaseContext(), link);
                // readLine strips line breaks, so the lines are joined with no separator. JSON
                // parsing tolerates this between tokens.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                String response = sb.toString();
                JSONObject result = new JSONObject(response);
                // If the "add" key is missing, getJSONArray throws a JSONException, which ends
                // parsing and leads to the error alert instead of a banner.
                JSONArray advertisements = result.getJSONArray("add");
                // Each entry overwrites the same fields. With three entries, only the third one's
                // code, name and image are kept.
                for (int i = 0; i < advertisements.length(); i++) {
                    JSONObject temp = advertisements.getJSONObject(i);
                    Log.e("Number " + i + " JSONArray", temp.toString());
                    advertisementCode = temp.getString("advertisementCode");
                    advertisementName = temp.getString("advertisementName");
                    advertisementImage = temp.getString("addvertisementImage");
                    hasAdvertisement = "1";
                }
                errorType = "";
            } catch (JSONException jsone) {
                errorType = "JSONException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            handler.post(new Runnable() {
                @SuppressLint("SetJavaScriptEnabled")
                @Override
                public void run() {
                    // Error Header and Message
                    String errorHeader = getString(R.string.errorHeader);
                    String error_msg = getString(R.string.errorMessage);
                    // Both failure kinds show the same alert here. Only the success path can load
                    // the banner, and only when an entry was parsed.
                    if (errorType.equals("JSONException")) {
                        dialogHelper.showAlert(MessageCenterActivity.this, errorHeader, error_msg, Boolean.FALSE);
                    } else if (errorType.equals("Exception")) {
                        dialogHelper.showAlert(MessageCenterActivity.this, errorHeader, error_msg, Boolean.FALSE);
                    } else {
                        if (hasAdvertisement.equals("1")) {
                            ImageLoader.with(getApplicationContext()).load(advertisementImage).into(bannerImage);
                        }
                    }
                }
            });

        }
    }
}
