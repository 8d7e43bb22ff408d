/*
 * Shows one notice in a WebView, with its content coming from one of two sources chosen by the
 * "message_id" intent extra. Without that extra, the headline, label and HTML description come
 * straight from intent extras and are shown at once in onCreate. With it, NoticeFetchTask runs on
 * a worker thread: it checks that the internet can be reached, downloads the message as JSON and
 * fills newsList. It then posts to the main-thread Handler, which shows either an error dialog or
 * the first entry. Back navigation also depends on messageId.
 */
package com.zenneto.plannet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsEventsRowActivity extends FragmentActivity {
    String headline;
    InputStream is;
    String label;
    private LinearLayout layoutHolder;
    NetworkChecker loader;
    PreferenceStore preferences;
    String serverResponse;
    private TextView txt_headline;
    private TextView txt_label;
    private WebView webview;
    String urlString;
    HttpClient downloader;
    /**
     * Holds a single "DESCRIPTION" entry, so each rendering loop adds exactly one WebView; put
     * replaces the value rather than adding a second entry.
     */
    HashMap<String, String> params = new HashMap<>();
    JSONObject jObj = null;
    private JSONArray message = null;
    /**
     * Filled by NoticeFetchTask on the worker thread and read only in the Runnable it posts
     * afterwards; it is cleared before a refill so entries from an earlier run cannot remain.
     */
    private ArrayList<NewsEvent> newsList = new ArrayList<>();
    DialogHelper dialogHelper = new DialogHelper();
    private String sky_id;
    private String messageId;
    /**
     * Created while the activity is being constructed on the main thread, so runnables posted from
     * NoticeFetchTask run on the main looper, where views may be changed.
     */
    private Handler handler = new Handler();

    /**
     * With no messageId (the extras path) this returns to PushNotificationActivity, otherwise to
     * EBLSKYActivity; finish() then removes this screen so it is not left under the new one.
     */
    private void navigateBack() {
        Intent i;
        if (this.messageId == null) {
            i = new Intent(getApplicationContext(), PushNotificationActivity.class);
        } else {
            i = new Intent(getApplicationContext(), EBLSKYActivity.class);
        }
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once the
        // content is set.
        requestWindowFeature(1);
        setContentView(R.layout.listdetail_activity);
        this.urlString = AppConfig.baseUrl + "api_my_message/readMessage?";
        this.downloader = new HttpClient();
        this.loader = new NetworkChecker(this);
        this.preferences = new PreferenceStore(this);
        this.layoutHolder = (LinearLayout) findViewById(R.id.layout_holder);
        this.txt_label = (TextView) findViewById(R.id.txt);
        this.txt_headline = (TextView) findViewById(R.id.label_heading);
        // A non-null "message_id" selects the network path, and the Headline, Label and
        // Description extras are then not read.
        String stringExtra = getIntent().getStringExtra("message_id");
        this.messageId = stringExtra;
        if (stringExtra == null) {
            this.headline = getIntent().getStringExtra("Headline");
            String stringExtra2 = getIntent().getStringExtra("Label");
            this.label = stringExtra2;
            this.txt_label.setText(stringExtra2);
            this.txt_headline.setText(this.headline);
            this.params.put("DESCRIPTION", getIntent().getStringExtra("Description"));
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                WebView webView = new WebView(this);
                this.webview = webView;
                webView.getSettings().setJavaScriptEnabled(true);
                // Colour 0 is fully transparent, so the layout background shows behind the HTML.
                this.webview.setBackgroundColor(0);
                this.webview.loadDataWithBaseURL("", entry.getValue(), "text/html", "UTF-8", "");
                this.layoutHolder.addView(this.webview);
            }
        } else {
            new Thread(new NoticeFetchTask()).start();
        }
        ImageView back = (ImageView) findViewById(R.id.imBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                NewsEventsRowActivity.this.navigateBack();
            }
        });
        ImageView home = (ImageView) findViewById(R.id.imhome);
        home.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Intent intenthome = new Intent(NewsEventsRowActivity.this.getApplicationContext(), EBLSKYActivity.class);
                // Unlike navigateBack, this listener does not call finish(); it starts
                // EBLSKYActivity with fixed launch flags and an EXIT extra of true.
                intenthome.setFlags(335577088);
                intenthome.putExtra("EXIT", true);
                NewsEventsRowActivity.this.startActivity(intenthome);
            }
        });
    }

    /**
     * Started from onCreate only when messageId is set, and runs off the main thread. It blocks on
     * the connectivity check, then downloads and parses in sequence, and passes results to the UI
     * only through handler posts.
     */
    private class NoticeFetchTask implements Runnable {
        boolean isConnected;

        NoticeFetchTask() {
        }

        @Override // java.lang.Runnable
        @SuppressLint({"NewApi"})
        public void run() {
            NewsEventsRowActivity.this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                }
            });
            // Returns true only when an active network is connected and a request to the URL from
            // AppConfig.onlineCheckUrl answers 200 or 302; any other code, an IOException or no
            // network gives false. The 3000 ms limit covers connecting only, not reading the
            // response.
            RunnableFuture<Boolean> f1 = new FutureTask<>(new Callable<Boolean>() {
                @Override // java.util.concurrent.Callable
                public Boolean call() {
                    ConnectivityManager conMgr = (ConnectivityManager) NewsEventsRowActivity.this.getSystemService("connectivity");
                    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isConnected()) {
                        try {
                            URL url = new URL(AppConfig.onlineCheckUrl("https://www.google.com"));
                            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                            urlc.setConnectTimeout(3000);
                            urlc.connect();
                            if (urlc.getResponseCode() == 200 || urlc.getResponseCode() == 302) {
                                return true;
                            }
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
            // The FutureTask runs on its own thread while this thread waits in get(), so this task
            // stays blocked for the whole check.
            new Thread(f1).start();
            try {
                // The toast is posted only when get() returns normally, whether the answer was
                // true or false; on interruption or an ExecutionException, isConnected keeps its
                // default of false.
                this.isConnected = f1.get().booleanValue();
                NewsEventsRowActivity.this.handler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        Toast.makeText(NewsEventsRowActivity.this.getApplicationContext(), "Please wait while content is loading", 1).show();
                    }
                });
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (ExecutionException e2) {
                e2.printStackTrace();
            }
            // When offline nothing is fetched, newsList stays empty, and the final post shows the
            // no-notice dialog.
            if (this.isConnected) {
                NewsEventsRowActivity newsEventsRowActivity = NewsEventsRowActivity.this;
                newsEventsRowActivity.sky_id = newsEventsRowActivity.preferences.getString("sky_id");
                // urlString already ends in "?", so the query becomes "?&message_id=<id>".
                String request = NewsEventsRowActivity.this.urlString + "&message_id=" + NewsEventsRowActivity.this.messageId;
                Log.e("requestUrl::", request);
                try {
                    URL url = new URL(request);
                    NewsEventsRowActivity newsEventsRowActivity2 = NewsEventsRowActivity.this;
                    newsEventsRowActivity2.is = newsEventsRowActivity2.downloader.openStream(newsEventsRowActivity2, url);
                } catch (Exception e) {
                    Log.e("Buffer Error", "Error converting result " + e.toString());
                }
                try {
                    // Decoded as ISO-8859-1 with an 8-character buffer; lines are joined with no
                    // separator, so line breaks in the response are dropped before JSON parsing.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(NewsEventsRowActivity.this.is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String line = reader.readLine();
                        if (line != null) {
                            sb.append(line);
                        } else {
                            NewsEventsRowActivity.this.is.close();
                            NewsEventsRowActivity.this.serverResponse = sb.toString();
                            Log.e("serverResponse server: ", NewsEventsRowActivity.this.serverResponse);
                            break;
                        }
                    }
                } catch (Exception e2) {
                    Log.e("Buffer Error", "Error converting result " + e2.toString());
                }
                try {
                    NewsEventsRowActivity.this.jObj = new JSONObject(NewsEventsRowActivity.this.serverResponse);
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
                Log.e("noticeInfoFromJSON", NewsEventsRowActivity.this.jObj.toString());
                try {
                    NewsEventsRowActivity newsEventsRowActivity3 = NewsEventsRowActivity.this;
                    // Expects a top-level object with a "myMessage" array whose entries each have
                    // string fields headLine, creationDtTm and body; a missing field ends the loop
                    // with a JSONException, and entries added before it are kept.
                    newsEventsRowActivity3.message = newsEventsRowActivity3.jObj.getJSONArray("myMessage");
                    Log.e("get from JSONObject : ", NewsEventsRowActivity.this.message.toString());
                    if (!NewsEventsRowActivity.this.newsList.isEmpty()) {
                        NewsEventsRowActivity.this.newsList.clear();
                    }
                    for (int i = 0; i < NewsEventsRowActivity.this.message.length(); i++) {
                        JSONObject jObj1 = NewsEventsRowActivity.this.message.getJSONObject(i);
                        Log.e("Number " + i + "JSONArray", jObj1.toString());
                        String headLine = jObj1.getString("headLine");
                        String creationDtTm = jObj1.getString("creationDtTm");
                        String body = jObj1.getString("body");
                        NewsEventsRowActivity.this.newsList.add(new NewsEvent(headLine, creationDtTm, body));
                    }
                } catch (JSONException e4) {
                    e4.printStackTrace();
                }
            }
            // Runs on the handler's thread after parsing. An empty list shows the error dialog,
            // whose Back button leads to EBLSKYActivity. Otherwise only the first entry is used:
            // its headline is shown under the label "Push Notification" and its body is rendered
            // in a new WebView.
            NewsEventsRowActivity.this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (NewsEventsRowActivity.this.newsList.isEmpty()) {
                        NewsEventsRowActivity.this.dialogHelper.showDialog(NewsEventsRowActivity.this, NewsEventsRowActivity.this.getString(R.string.errorHeader), "Sorry, currently there is no notice for you", "Back", Boolean.FALSE, EBLSKYActivity.class);
                        return;
                    }
                    ArrayList<NewsEvent> newsInfo = NewsEventsRowActivity.this.newsList;
                    NewsEventsRowActivity.this.headline = ((NewsEvent) newsInfo.get(0)).getHeadline();
                    NewsEventsRowActivity.this.txt_label.setText("Push Notification");
                    NewsEventsRowActivity.this.txt_headline.setText(NewsEventsRowActivity.this.headline);
                    NewsEventsRowActivity.this.params.put("DESCRIPTION", ((NewsEvent) newsInfo.get(0)).getBody());
                    for (Map.Entry<String, String> entry : NewsEventsRowActivity.this.params.entrySet()) {
                        NewsEventsRowActivity newsEventsRowActivity = NewsEventsRowActivity.this;
                        newsEventsRowActivity.webview = new WebView(newsEventsRowActivity);
                        NewsEventsRowActivity.this.webview.getSettings().setJavaScriptEnabled(true);
                        NewsEventsRowActivity.this.webview.setBackgroundColor(0);
                        NewsEventsRowActivity.this.webview.loadDataWithBaseURL("", entry.getValue(), "text/html", "UTF-8", "");
                        NewsEventsRowActivity.this.layoutHolder.addView(NewsEventsRowActivity.this.webview);
                    }
                }
            });
            NewsEventsRowActivity.this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                }
            });
        }
    }
}
