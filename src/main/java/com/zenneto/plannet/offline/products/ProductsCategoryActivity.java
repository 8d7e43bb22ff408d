/*
 * Shows a server-fetched list of categories of one type (benefit, partner or product) with a
 * banner advertisement above it. onCreate calls initialize, which reads the type, builds the
 * request URLs and starts CategoryLoader on a background thread. That loader parses the JSON into
 * categories, then on the main thread binds the adapter and chains AdLoader, which loads the
 * banner image. Both loaders and the click handlers share two preference keys: "category" holds
 * the parent id appended to the next category request, and "buttonAction" is "0" while a load runs
 * and "1" after, which gates the back and home buttons.
 */
package com.zenneto.plannet.offline.products;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.zenneto.plannet.MyNrbc;
import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.BenefitsPartnersActivity;
import com.zenneto.plannet.offline.benefits.BenefitsActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;
import com.zenneto.plannet.offline.partners.PartnersActivity;

import app.config.AppConfig;
import core.CategoryItem;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import session.PreferenceStore;
import adapter.CategoryAdapter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsCategoryActivity extends FragmentActivity {

    ListView listView;
    private CategoryAdapter adapter;

    HttpClient httpClient;
    InputStream responseStream;
    String categoryUrl;
    String adUrl;
    String adBaseUrl;
    String selectedId;
    /**
     * Copied from the tapped CategoryItem; selectedId also becomes the "category" preference for
     * the next load.
     */
    String selectedName, selectedParentId, categoryType;
    PreferenceStore prefs;
    DialogHelper dialogHelper = new DialogHelper();
    NetworkChecker networkChecker;

    private ProgressBar progressBar;
    ImageView bannerView;
    /**
     * hasAd turns "1" once any advertisement element has been parsed and is never set back to "0",
     * so earlier ad values stay in place if a later response has none.
     */
    String adCode = "", adName = "", adImageUrl = "", hasAd = "0";

    /**
     * Created with the activity on the main thread, so runnables posted here from the loader
     * threads run where views may be touched.
     */
    private final Handler handler = new Handler();
    /**
     * Filled by CategoryLoader on its background thread and handed to the adapter on the main
     * thread after parsing finishes.
     */
    ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();

    /**
     * 0 while showing the first list; 1 after a tap has reloaded the list in place, which changes
     * what back does.
     */
    private int navLevel = 0;
    private int launchSource = 0; //0 = EBLSKYActivity, 1 = MyNrbc, 2 = BenefitsPartnersActivity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        initialize();
    }

    public void initialize() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        networkChecker = new NetworkChecker(ProductsCategoryActivity.this);
        httpClient =  new HttpClient();

        prefs = new PreferenceStore(this);
        // Resets the parent id so the first request ends in "parent_id=0".
        prefs.put("category", "0");

        categoryType = getIntent().getStringExtra("categoryType");
        // Left ending in "parent_id=" because CategoryLoader appends the current "category"
        // preference on each request.
        categoryUrl = AppConfig.baseUrl + "api/get_categories?type=" + categoryType + "&parent_id=";
        adBaseUrl = AppConfig.baseUrl + "api/getAdvertisement?advertisementCode=";

        listView = (ListView) findViewById(R.id.list);

        // The listeners are attached before loading, but they read prefs and networkChecker, which
        // are already set above.
        bindButtons();
        loadCategories();

        navLevel = 0;
        // Read after loadCategories starts, which is fine because it is only used by back
        // navigation; a missing extra gives 0.
        launchSource = getIntent().getIntExtra("fromIntent", 0); //0 = EBLSKYActivity, 1 = MyNrbc, 2 = BenefitsPartnersActivity

        bindListClicks();
        updateHeading();
    }

    public void bindButtons(){
        final ImageView imBack = (ImageView) findViewById(R.id.imBack);
        imBack.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                // check button availability
                if(!prefs.get("buttonAction").equals("1") && networkChecker.isConnected()){
                    Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
                }else if(navLevel==0){
                    Intent intent;
                    // Values other than 0, 1 and 2 match no case, so the press does nothing.
                    switch (launchSource){ //0 = EBLSKYActivity, 1 = MyNrbc, 2 = BenefitsPartnersActivity
                        case 0:
                            intent = new Intent(ProductsCategoryActivity.this, EBLSKYActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 1:
                            intent = new Intent(ProductsCategoryActivity.this, MyNrbc.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 2:
                            intent = new Intent(ProductsCategoryActivity.this, BenefitsPartnersActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }else{
                    // Starts a fresh instance of this screen with the same type, whose initialize
                    // resets "category" to "0" and reloads the first list; this instance is not
                    // finished and stays on the back stack.
                    Intent intent =new Intent(getApplicationContext(),ProductsCategoryActivity.class).putExtra("categoryType", categoryType);
                    startActivity(intent);
                }
            }
        });

        final ImageView imhome = (ImageView) findViewById(R.id.imhome);
        imhome.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                // check button availability
                if (prefs.get("buttonAction").equals("1") || !networkChecker.isConnected()){
                    Intent intent =new Intent(getApplicationContext(), EBLSKYActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                }
            }
        });
    }

    public void bindListClicks(){
        listView.setClickable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long mylng) {
                // adapter is only created after a successful load, so rows exist to click only
                // after that point.
                CategoryItem item = adapter.getItem(position);
                selectedId = item.getPcId();
                selectedName = item.getName();
                selectedParentId = item.getParentId();
                prefs.put("category", selectedId);
                Intent intent;
                Bundle bundle;
                // An item whose parent id is not "0" stores its own id as the next parent and
                // reloads this list; for example tapping pc_id "12" with parent_id "3" makes the
                // next request end in "parent_id=12". An item with parent id "0" opens the detail
                // screen for categoryType instead.
                if(!selectedParentId.equals("0")){
                    navLevel = 1;
                    loadCategories();
                }else{
                    // Each case passes the same two extras, pcId and name; a type outside these
                    // three opens nothing.
                    switch(categoryType) {
                        case "benefit":
                            bundle = new Bundle();
                            bundle.putString("pcId", selectedId);
                            bundle.putString("name", selectedName);
                            intent = new Intent(ProductsCategoryActivity.this, BenefitsActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case "partner":
                            bundle = new Bundle();
                            bundle.putString("pcId", selectedId);
                            bundle.putString("name", selectedName);
                            intent = new Intent(ProductsCategoryActivity.this, PartnersActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case "product":
                            bundle = new Bundle();
                            bundle.putString("pcId", selectedId);
                            bundle.putString("name", selectedName);
                            intent = new Intent(ProductsCategoryActivity.this, ProductsActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    public void loadCategories(){
        // Offline, only a dialog is shown and no request is made, so buttonAction is not changed
        // here.
        if (!networkChecker.isConnected()) {
            dialogHelper.showDialog(this, "Internet Connection Error", "Please connect to Internet", false);
        }else {
            new Thread(new ProductsCategoryActivity.CategoryLoader()).start();
        }
    }

    private class CategoryLoader implements Runnable {
        /**
         * Empty on success, otherwise names which catch branch ran; read later by the main-thread
         * result runnable.
         */
        String status="";
        @Override
        @SuppressLint("NewApi")
        public void run() {
            // Disabling buttonAction here blocks back navigation until the result runnable sets it
            // to "1" again.
            handler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    prefs.put("buttonAction", "0");
                }
            });
            try {
                // The preference is read at run time, so the request uses whatever id the latest
                // tap stored.
                URL targetUrl = new URL(categoryUrl + prefs.get("category"));
                responseStream = httpClient.open(getBaseContext(), targetUrl);
                // Decodes the body as ISO-8859-1 with an 8-character buffer; readLine drops line
                // breaks, so the lines are joined into one JSON string.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();

                String line;
                while((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                String response = sb.toString();
                // Cleared before parsing so each load replaces the list instead of appending to
                // it.
                categories.clear();
                JSONObject jObj = new JSONObject(response);
                JSONArray jArr = jObj.getJSONArray("categories");

                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject obj = jArr.getJSONObject(i);
                    Log.e("Number " + i + " JSONArray", obj.toString());
                    // getString throws JSONException when a key is missing, which ends the whole
                    // parse and sets status "JSONException".
                    String temp_pcId = obj.getString("pc_id");
                    String temp_name = obj.getString("name");
                    String temp_child_count = obj.getString("child_count");
                    String temp_parent_name = obj.getString("parent_name");
                    String temp_parent_id = obj.getString("parent_id");

                    CategoryItem tempCategoryItem =  new CategoryItem(temp_pcId, temp_name, temp_child_count, temp_parent_name, temp_parent_id);
                    categories.add(tempCategoryItem);
                }
                status="";

            } catch (JSONException e) {
                status="JSONException";
            } catch (Exception e) {
                status="Exception";
            }

            // Runs on the main thread after the network work, in every outcome, so the progress
            // bar is hidden and buttons re-enabled even on failure.
            handler.post(new Runnable() {
                @SuppressLint("SetJavaScriptEnabled")
                public void run() {
                    prefs.put("buttonAction", "1"); //enable button

                    progressBar.setVisibility(View.INVISIBLE);
                    String title  = getString(R.string.errorHeader);
                    String msg  = getString(R.string.errorMessage);

                    if (status.equals("JSONException") || status.equals("Exception")) {
                        dialogHelper.showDialog(ProductsCategoryActivity.this, title, msg, false);
                    }else{
                        // A new adapter is built for each successful load; the ad request is
                        // chained only here, so the banner is fetched after the list is shown and
                        // never after an error or an empty list.
                        if(!categories.isEmpty()){

                            adapter = new CategoryAdapter(ProductsCategoryActivity.this, categories);
                            listView.setAdapter(adapter);

                            new Thread(new ProductsCategoryActivity.AdLoader()).start();

                        }else{
                            // A valid response with an empty "categories" array lands here.
                            dialogHelper.showDialog(ProductsCategoryActivity.this, "Attention!", "No product available yet." , false);
                        }
                    }
                }
            });
        }

    }

    public void updateHeading(){
        TextView tv = (TextView) findViewById(R.id.txt);
        TextView tv_h = (TextView) findViewById(R.id.label_heading);
        bannerView=(ImageView) findViewById(R.id.imBanner);
        // Besides the labels, this sets adUrl, which AdLoader reads; it runs synchronously in
        // initialize, before any result runnable posted to the main thread can start AdLoader.
        switch (categoryType){
            case "benefit":
                tv.setText(" > Discount Partners");
                tv_h.setText("Discount Partners");
                adUrl = adBaseUrl + getString(R.string.add_benefits);
                break;
            case "partner":
                tv.setText(" > EMI Partners");
                tv_h.setText("EMI Partners");
                adUrl = adBaseUrl + getString(R.string.add_partner);
                break;
            case "product":
                tv.setText(" > Products");
                tv_h.setText("Products");
                adUrl = adBaseUrl + getString(R.string.add_product);
                break;
        }
    }

    private class AdLoader implements Runnable {
        String status="";
        @Override
        @SuppressLint("NewApi")
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    // Like CategoryLoader, this blocks back navigation while the banner request
                    // runs.
                    prefs.put("buttonAction", "0");
                }
            });
            try {
                // Built by updateHeading from the base URL and a string resource chosen by
                // categoryType.
                URL targetUrl = new URL(adUrl);
                responseStream = httpClient.open(getBaseContext(), targetUrl);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();

                String line;
                while((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                String response = sb.toString();

                JSONObject jObj = new JSONObject(response);
                // The loop overwrites the ad fields for each element, so with several elements the
                // last one wins; an empty array leaves the previous values and hasAd unchanged.
                JSONArray jArr = jObj.getJSONArray("add");
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject obj = jArr.getJSONObject(i);
                    Log.e("Number " + i + " JSONArray", obj.toString());
                    adCode = obj.getString("advertisementCode");
                    adName = obj.getString("advertisementName");
                    adImageUrl = obj.getString("addvertisementImage");
                    hasAd = "1";

                }
                // Reached only when the whole response parsed, so a partly read array still
                // reports an error.
                status="";

            } catch (JSONException e) {
                status="JSONException";
            } catch (Exception e) {
                status="Exception";
            }

            handler.post(new Runnable() {
                @SuppressLint("SetJavaScriptEnabled")
                public void run() {
                    // Re-enabled in every outcome, matching CategoryLoader.
                    prefs.put("buttonAction", "1"); //enable button

                    progressBar.setVisibility(View.INVISIBLE);
                    String title  = getString(R.string.errorHeader);
                    String msg  = getString(R.string.errorMessage);

                    if (status.equals("JSONException") || status.equals("Exception")) {
                        dialogHelper.showDialog(ProductsCategoryActivity.this, title, msg, false);
                    } else {
                        // Because hasAd stays "1", a later successful load with no elements
                        // reloads the image URL stored earlier.
                        if(hasAd.equals("1")){
                            // Glide fetches and sets the image asynchronously, tied to this
                            // activity's lifecycle.
                            Glide.with(ProductsCategoryActivity.this).load(adImageUrl).into(bannerView); // Load banner
                        }

                    }
                }
            });
        }

    }


    @Override
    public void onBackPressed () {
        // check button availability
        if(!prefs.get("buttonAction").equals("1") && networkChecker.isConnected()){
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }else if(navLevel==0){
            Intent intent;
            switch (launchSource){ //0 = EBLSKYActivity, 1 = MyNrbc, 2 = BenefitsPartnersActivity
                case 0:
                    intent = new Intent(this, EBLSKYActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 1:
                    intent = new Intent(this, MyNrbc.class);
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    intent = new Intent(this, BenefitsPartnersActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }else{
            // As with the back arrow, this instance is not finished, so each press at a deeper
            // level adds another instance to the back stack.
            startActivity(new Intent(getApplicationContext(), ProductsCategoryActivity.class).putExtra("categoryType", categoryType));
        }
    }
}
