/*
 * Shows the products for the category id passed in the launching intent, fetched as JSON on worker
 * threads, and opens a details screen when a row is tapped. initViews wires up the views and
 * helpers, then starts ProductListTask. A row click stores the chosen productId and depositName in
 * fields and starts ProductInfoTask, which reads them. Each task posts to the main-thread handler
 * before and after its network work, setting the "buttonAction" preference to "0" and then "1" and
 * toggling the progress bar. That preference decides whether the home button and back navigation
 * may leave this screen.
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
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.core.Product2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import app.ui.adapter.ProductAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import session.PreferenceStore;

public class ProductsActivity extends FragmentActivity {

    PreferenceStore prefs;

    /**
     * Created while the activity is constructed on the main thread, so the worker tasks use it to
     * run view and dialog updates back on that thread.
     */
    private final Handler handler = new Handler();
    DialogHelper dialogHelper = new DialogHelper();

    NetworkChecker networkChecker;
    HttpClient connectionHelper;
    /**
     * Only ProductListTask writes this field; ProductInfoTask declares a local of the same name
     * instead.
     */
    InputStream inputStream;
    ListView productList;

    /**
     * One list instance, cleared and refilled on the worker thread by each ProductListTask run,
     * then handed to a new adapter in that task's posted callback.
     */
    ArrayList<Product2> products = new ArrayList<>();
    private ProductAdapter listAdapter;

    String productsUrl;
    String productInfoUrl;
    String pcId;
    /**
     * These four are overwritten by ProductInfoTask, but only productDetails is read afterwards,
     * when deciding whether to open the details screen.
     */
    String productPcId = "";

    String categoryName = "";
    String productName = "";
    String tagline = "";
    String productDetails = "";
    /**
     * Set by the row click on the main thread before ProductInfoTask starts; the task uses
     * productId in its URL and depositName in the outgoing bundle.
     */
    String productId;
    String depositName;

    private ProgressBar progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        initViews();
    }

    public void setupButtons() {
        ImageView imBack = findViewById(R.id.imBack);
        imBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imhome = findViewById(R.id.imhome);
        imhome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaves only when no request is running or the device is offline; otherwise a tap
                // does nothing. The flags clear the task, so EBLSKYActivity starts as the only
                // activity.
                if (prefs.getString("buttonAction").equals("1") || !networkChecker.isOnline()) {
                    Intent intent = new Intent(getApplicationContext(), EBLSKYActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                }
            }
        });
    }

    public void loadProducts() {
        // When offline, only a dialog is shown and nothing is retried later.
        if (!networkChecker.isOnline()) {
            dialogHelper.showDialog(this, "Internet Connection Error", "Please connect to Internet", false);
        } else {
            Thread thread = new Thread(new ProductListTask());
            thread.start();
        }
    }

    public void loadProductInfo() {
        if (!networkChecker.isOnline()) {
            dialogHelper.showDialog(this, "Internet Connection Error", "Please connect to Internet", false);
        } else {
            Thread thread = new Thread(new ProductInfoTask());
            thread.start();
        }
    }

    public void initViews() {
        progress = (ProgressBar) findViewById(R.id.progressBar);
        networkChecker = new NetworkChecker(this);
        connectionHelper = new HttpClient();
        prefs = new PreferenceStore(this);

        // Resets the shared "category" preference to "0" each time this screen is created.
        prefs.putString("category", "0");

        pcId = getIntent().getStringExtra("pcId");

        // The tasks append the id to these prefixes, e.g. pcId "7" gives baseUrl +
        // "api/get_products?pc_id=7".
        productsUrl = AppConfig.baseUrl + "api/get_products?pc_id=";
        productInfoUrl = AppConfig.baseUrl + "api/get_product_info?product_id=";

        productList = (ListView) findViewById(R.id.list);

        setupButtons();
        loadProducts();
        // Attaching the listener after the load starts is fine: the list has no rows to tap until
        // the load callback sets listAdapter.
        setupListClick();
    }

    public void setupListClick() {

        productList.setClickable(true);
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                // position indexes the current adapter, which wraps the products list from the
                // last successful load.
                Product2 product = listAdapter.getItem(position);
                productId = product.getProductId();
                depositName = product.getDepositName();
                // The fields are written before the worker thread starts, and Thread.start makes
                // those writes visible to ProductInfoTask.
                loadProductInfo();
            }
        });
    }

    // "buttonAction" is "0" while a request is running; leaving is blocked until then unless offline.
    @Override
    public void onBackPressed() {

        if (prefs.getString("buttonAction").equals("1") || !networkChecker.isOnline()) {
            Intent intent = new Intent(getApplicationContext(), EBLSKYActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("EXIT", true);
            startActivity(intent);

            // Unlike the home button, this path also finishes this activity.
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Runs on a worker thread. errorCode carries the outcome to the posted callback: an empty
     * string means success, otherwise it holds the kind of exception caught.
     */
    private class ProductListTask implements Runnable {
        String errorCode = "";

        ProductListTask() {
        }

        @SuppressLint("NewApi")
        public void run() {

            // This is posted, not run inline, so the progress bar and "0" flag may appear after
            // the request has already started.
            handler.post(new Runnable() {
                public void run() {
                    progress.setVisibility(View.VISIBLE);
                    prefs.putString("buttonAction", "0");
                }
            });

            try {
                URL url = new URL(productsUrl + pcId);

                inputStream = connectionHelper.openStream(getBaseContext(), url);
                // Reads the whole body as ISO-8859-1 and joins lines without separators, which
                // leaves the JSON meaning unchanged.
                BufferedReader r = new BufferedReader(new InputStreamReader(
                        inputStream, "iso-8859-1"), 8);
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                inputStream.close();

                String response = total.toString();

                products.clear();
                // The body must be an object with a "products" array. If that key or any field
                // read below is missing, a JSONException is thrown, and the loop stops with the
                // list holding only the entries parsed so far.
                JSONArray jsonObj = new JSONObject(response)
                        .getJSONArray("products");

                for (int i = 0; i < jsonObj.length(); i++) {
                    JSONObject c = jsonObj.getJSONObject(i);
                    Log.e("Number " + i + " JSONArray", c.toString());

                    // These locals shadow the activity fields of the same names, so the fields
                    // stay unchanged here.
                    String productPcId = c.getString("pc_id");
                    String categoryName = c.getString("category_name");
                    String productName = c.getString("productName");
                    String tagline = c.getString("tagline");
                    String productId = c.getString("product_id");
                    String depositName = c.getString("parent_name");
                    String depositId = c.getString("parent_id");

                    products.add(new Product2(productPcId, categoryName, productName, tagline, productId, depositName, depositId));
                }

                errorCode = "";

            } catch (JSONException e) {
                errorCode = "JSONException";
            } catch (Exception e) {
                errorCode = "Exception";
            }

            // Runs for every outcome, so navigation is re-enabled and the progress bar is hidden
            // even after a failure.
            handler.post(new Runnable() {
                @SuppressLint("SetJavaScriptEnabled")
                public void run() {
                    prefs.putString("buttonAction", "1");
                    progress.setVisibility(View.INVISIBLE);

                    String errorHeader = getString(R.string.errorHeader);
                    String errorMessage = getString(R.string.errorMessage);

                    // Both exception kinds lead to the same generic dialog.
                    if (errorCode.equals("JSONException") || errorCode.equals("Exception")) {
                        dialogHelper.showDialog(ProductsActivity.this, errorHeader, errorMessage, false);
                    } else {
                        // An empty "products" array shows a notice, and the list keeps whatever
                        // adapter it had before.
                        if (!products.isEmpty()) {
                            listAdapter = new ProductAdapter(ProductsActivity.this, products);
                            productList.setAdapter(listAdapter);
                        } else {
                            dialogHelper.showDialog(ProductsActivity.this, "Attention!", "No product available yet.", false);
                        }
                    }
                }
            });

        }
    }


    /**
     * Runs on a worker thread and fetches details for the productId chosen by the last row click,
     * reporting the outcome through errorCode the same way ProductListTask does.
     */
    private class ProductInfoTask implements Runnable {
        String errorCode = "";

        ProductInfoTask() {
        }

        @SuppressLint("NewApi")
        public void run() {

            handler.post(new Runnable() {
                public void run() {
                    progress.setVisibility(View.VISIBLE);
                    prefs.putString("buttonAction", "0");
                }
            });

            try {
                // Cleared first, so an empty "product_info" array leaves it empty, and the
                // callback then shows the "no details" notice instead of opening the screen.
                productDetails = "";
                URL url = new URL(productInfoUrl + productId);

                InputStream inputStream = connectionHelper.openStream(getBaseContext(), url);
                BufferedReader r = new BufferedReader(new InputStreamReader(
                        inputStream, "iso-8859-1"), 8);
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                inputStream.close();

                String response = total.toString();
                JSONArray jsonObj = new JSONObject(response)
                        .getJSONArray("product_info");

                // Each element overwrites the same fields, so only the last one counts: with two
                // elements, the second one's productDetails is used.
                for (int i = 0; i < jsonObj.length(); i++) {
                    JSONObject c = jsonObj.getJSONObject(i);
                    Log.e("Number " + i + " JSONArray", c.toString());

                    productPcId = c.getString("pc_id");
                    categoryName = c.getString("category_name");
                    productName = c.getString("productName");
                    tagline = c.getString("tagline");
                    productDetails = c.getString("productDetails");
                }

                errorCode = "";

            } catch (JSONException e) {
                errorCode = "JSONException";
            } catch (Exception e) {
                errorCode = "Exception";
            }

            handler.post(new Runnable() {
                @SuppressLint("SetJavaScriptEnabled")
                public void run() {
                    prefs.putString("buttonAction", "1");
                    progress.setVisibility(View.INVISIBLE);

                    String errorHeader = getString(R.string.errorHeader);
                    String errorMessage = getString(R.string.errorMessage);

                    if (errorCode.equals("JSONException") || errorCode.equals("Exception")) {
                        dialogHelper.showDialog(ProductsActivity.this, errorHeader, errorMessage, false);
                    } else {

                        // The receiver must read the exact keys "Deposit Name", "Description" and
                        // "ProductId", including the space in the first.
                        if (!productDetails.isEmpty()) {
                            Bundle bundle = new Bundle();

                            // depositName comes from the tapped row, not from this response.
                            bundle.putString("Deposit Name", depositName);
                            bundle.putString("Description", productDetails);
                            bundle.putString("ProductId", productId);

                            Intent intent = new Intent(getApplicationContext(), ProductDetailsActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            dialogHelper.showDialog(ProductsActivity.this, "Attention!", "No product details available yet.", false);
                        }

                    }
                }
            });

        }
    }

}
