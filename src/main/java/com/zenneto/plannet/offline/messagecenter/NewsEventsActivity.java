/*
 * Loads news and events on a background thread and shows them in a list; tapping a row opens a
 * detail screen with that item's fields. When there is no connection, onCreate shows an alert and
 * stops there. Otherwise NewsLoader fetches the data through ApiEndpoints, refills the shared
 * newsItems list and records any failure in errorType. It then posts Runnables to the main-thread
 * Handler in a fixed order: show the progress bar, then show the list or an alert, then hide the
 * bar. The adapter exists only after a successful load, and row taps depend on it.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.NewsEventsRowActivity;
import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.core.ApiEndpoints;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.core.NewsEvent;
import app.ui.adapter.NewsEventsAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsEventsActivity extends FragmentActivity {

    private LinearLayout listHolder;
    private NewsEventsAdapter newsAdapter;
    private ListView newsList;
    HttpClient session;
    private TextView breadcrumb;
    private NetworkChecker network;
    /**
     * Written by the worker thread and read by the Runnable it posts afterwards. An empty value
     * means the last load succeeded.
     */
    String errorType = "";
    DialogHelper dialogHelper = new DialogHelper();
    private final Handler handler = new Handler();
    private int retryDelay = 500;
    private ProgressBar loadingBar;
    private JSONArray newsArray = null;

    /**
     * Filled on the worker thread and then handed to the adapter on the main thread. The adapter
     * is created only after filling has finished.
     */
    private ArrayList<NewsEvent> newsItems = new ArrayList<NewsEvent>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listmain_activity_list);
        session = new HttpClient();
        listHolder = (LinearLayout) findViewById(R.id.list_layout_holder);
        newsList = (ListView) findViewById(R.id.list);
        breadcrumb = (TextView) findViewById(R.id.txt);
        breadcrumb.setText(" > Message > News & Events");
        TextView label_heading = (TextView) findViewById(R.id.label_heading);
        label_heading.setText("News & Events");
        loadingBar = (ProgressBar) findViewById(R.id.progressBar);

        network = new NetworkChecker(this);
        // Returning here skips everything below. With no connection only the alert is shown, and
        // the loader, the back and home buttons and the row listener are never set up.
        if (!network.isConnected()) {
            dialogHelper
                    .showAlert(this, "Internet Connection Error", "Please connect to Internet", Boolean.FALSE);
            return;
        }
        new Thread(new NewsLoader()).start();

        final ImageView goBack = (ImageView) findViewById(R.id.imBack);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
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
                homepage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homepage.putExtra("EXIT", true);
                startActivity(homepage);
            }
        });

        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has rows only after newsAdapter is assigned on success, so any tap that
                // reaches this listener finds the adapter already set.
                NewsEvent currItem = newsAdapter.getItem(position);
                Bundle datagivePass = new Bundle();
                String headlinee = currItem.getHeadline();
                String datee = currItem.getDate();
                String detailss = currItem.getDetails();
                // The item's fields travel to the detail screen under these string keys, so
                // whatever reads them there must use the same names.
                datagivePass.putString("Headline", headlinee);
                datagivePass.putString("Date", datee);
                datagivePass.putString("Description", detailss);
                datagivePass.putString("header", "News & Events Details");
                datagivePass.putString("Label", " > Message > News & Events > News & Events Details");
                Intent nextPage = new Intent(NewsEventsActivity.this, NewsEventsRowActivity.class);
                nextPage.putExtras(datagivePass);
                startActivity(nextPage);
            }
        });
    }

    private class NewsLoader implements Runnable {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            // The worker thread may not touch views, so showing the bar is posted to the main
            // thread before the network call begins.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            });
            ApiEndpoints apiEndpoints = new ApiEndpoints();
            try {
                JSONObject newsResponse = apiEndpoints.getWhatsNew(getBaseContext());
                newsArray = newsResponse.getJSONArray("news");
                Log.e("News Array", newsArray.toString());
                // Clearing first means that running the loader again replaces the entries instead
                // of appending duplicates.
                if (!newsItems.isEmpty())
                    newsItems.clear();
                for (int i = 0; i < newsArray.length(); i++) {
                    JSONObject temp = newsArray.getJSONObject(i);
                    Log.e("Number " + i + " element from JSONArray", temp.toString());
                    // getString throws when a key is missing from any entry. The whole load then
                    // goes to the JSON error alert, and no adapter is set, even if earlier entries
                    // were added.
                    String title = temp.getString("newsEventsHeadline");
                    Log.e("KEY_SERVICENAME::>>", title);
                    String date = temp.getString("publishDate");
                    String details = temp.getString("newsEventsDetails");
                    newsItems.add(new NewsEvent(title, date, details));
                }
                // Resetting here means a failure from an earlier run does not block a later
                // successful one.
                errorType = "";
            } catch (JSONException jsone) {
                errorType = "JSONException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // JSON parsing failures get their own header and message. Every other
                    // exception, including network errors, uses the general ones.
                    if (errorType.equals("JSONException")) {
                        dialogHelper
                                .showAlert(NewsEventsActivity.this,
                                        getString(R.string.errorHeaderjson),
                                        getString(R.string.errorMessagejson),
                                        Boolean.FALSE);
                    } else if (errorType.equals("Exception")) {
                        dialogHelper
                                .showAlert(NewsEventsActivity.this,
                                        getString(R.string.errorHeader),
                                        getString(R.string.errorMessage),
                                        Boolean.FALSE);
                    } else {
                        Log.e("Final Loan List", newsItems.toString());
                        listHolder.setVisibility(View.VISIBLE);
                        // A new adapter is built over newsItems on each successful load, so the
                        // list shows exactly the entries parsed in this run.
                        newsAdapter = new NewsEventsAdapter(getBaseContext(), newsItems);
                        newsList.setAdapter(newsAdapter);
                    }
                }
            });
            // This is posted after the result Runnable, and a Handler runs posts in order. The bar
            // is therefore hidden only after the list or the alert has appeared, on both the
            // success and failure paths.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
}
