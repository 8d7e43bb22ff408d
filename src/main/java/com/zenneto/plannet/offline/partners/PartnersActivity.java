/*
 * Lists the discount partners of one category, whose id and name arrive as the pcId and name
 * extras. initialize starts a background thread that downloads JSON from the get_zip_partners API,
 * parses each entry into a DiscountPartner in the shared partners list, and posts progress and
 * results through a Handler to the main thread, where a PartnerAdapter is attached. A
 * "buttonAction" value in PreferenceStore is "0" while a load runs and "1" after it, and the home
 * button and back key act only when it is "1" or the device is offline. Tapping a row opens
 * PartnerDetailActivity with that partner's fields as extras.
 */
package com.zenneto.plannet.offline.partners;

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

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import core.DialogHelper;
import app.core.DiscountPartner;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.config.AppConfig;
import app.ui.adapter.PartnerAdapter;
import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnersActivity extends FragmentActivity {

    ListView listView;
    private ProgressBar progressBar;
    private PartnerAdapter partnerAdapter;
    DialogHelper dialogHelper = new DialogHelper();
    /**
     * Created with the activity on the main thread, so runnables posted from the loader thread run
     * on the main looper, where views may be touched.
     */
    private final Handler handler = new Handler();
    NetworkChecker connectivity;
    HttpClient httpHelper;
    PreferenceStore preferences;
    String pcId,apiUrl;
    InputStream inputStream;
    /**
     * Filled by the loader thread and read by the adapter on the main thread.
     */
    ArrayList<DiscountPartner> partners = new ArrayList<>();
    String headerName;


    public void setupButtons()
    {
        ImageView backBtn = (ImageView) findViewById(R.id.imBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView homeBtn = (ImageView) findViewById(R.id.imhome);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                // While a load runs and the device is online, the tap does nothing.
                if (preferences.getString("buttonAction").equals("1") || !connectivity.isConnected()) {
                    Intent intent = new Intent(getApplicationContext(), EBLSKYActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Offline, the alert is shown and no thread starts, so buttonAction keeps whatever value was
     * stored before; the offline checks in the back and home handlers still let the user leave.
     */
    public void loadPartners()
    {
        if(connectivity.isConnected()) {
            Thread numberLoaderThread = new Thread( new PartnerListLoader());
            numberLoaderThread.start();
        } else {
            dialogHelper.showAlert(PartnersActivity.this,"Internet Connection Error","Please connect to Internet",false);
        }
    }

    private class  PartnerListLoader implements Runnable {
        /**
         * Set by run and read by the posted result runnable; an empty value means download and
         * parse finished without an exception.
         */
        String status = "";

        @SuppressLint("NewApi")
        public void run() {
            //Showing ProgressBar
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Marks a load as running before any network work begins.
                    progressBar.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction","0");
                }
            });

            String jsonString="";
            try {
                // pcId is appended to the query as is; for pcId "7" the request goes to
                // AppConfig.baseUrl followed by api/get_zip_partners?pc_id=7.
                URL url = new URL(apiUrl + pcId);
                inputStream = httpHelper.openStream(getBaseContext(), url);
                // The body is decoded as ISO-8859-1 through an 8-character buffer, and readLine
                // drops line breaks, so the lines are joined with nothing between them, which JSON
                // parsing does not need.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"),8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                    sb.append(line);

                inputStream.close();
                jsonString = sb.toString();

                // Cleared only after the download succeeds, so a failed request leaves the earlier
                // contents in place.
                partners.clear();

                JSONObject JO = new JSONObject(jsonString);

                // The response must be an object holding a "partners" array; getString throws
                // JSONException for any missing key in an entry, which ends the loop with the
                // entries parsed so far already added.
                JSONArray jsonArray = JO.getJSONArray("partners");

                //Parse each partner entry.
                for(int i = 0; i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Log.e("Number " + i + " JSONArray", jsonObject.toString());

                    final String productId = jsonObject.getString("pc_id");
                    final String category_name = jsonObject.getString("category_name");
                    final String merchant_name = jsonObject.getString("merchant_name");
                    final String mobile = jsonObject.getString("mobile");
                    final String tenor = jsonObject.getString("tenor");
                    final String zipId = jsonObject.getString("zipId");
                    final String offerType = jsonObject.getString("offerType");
                    final String fromDate = jsonObject.getString("fromDate");
                    final String toDate = jsonObject.getString("toDate");
                    final String remarks = jsonObject.getString("remarks");
                    final String web_site = jsonObject.getString("merchant_web_site");
                    final String image = jsonObject.getString("merchant_image");
                    final String parent_name = jsonObject.getString("parent_name");
                    final String parent_id = jsonObject.getString("parent_id");

                    partners.add(new DiscountPartner(productId, category_name, merchant_name, mobile,tenor, zipId,offerType,fromDate,toDate,remarks,web_site,image,parent_name,parent_id));
                }
                this.status="";
            }catch (JSONException ex){
                // JSONException must be caught before the general Exception clause, which would
                // otherwise absorb it; both lead to the same error dialog.
                this.status="JSONException";
            }catch (Exception e){
                this.status = "Exception";
            }

            // Updating the UI, adding the data to the list
            handler.post(new Runnable() {
                @Override
                @SuppressLint("SetJavaScriptEnabled")
                public void run() {
                    // Runs on the main thread whatever the outcome, so back and home are released
                    // even after a failure.
                    preferences.putString("buttonAction","1");
                    progressBar.setVisibility(View.INVISIBLE);
                    String errorHeader = getString(R.string.errorHeader);
                    String errorMessage = getString(R.string.errorMessage);

                    // A recorded exception shows the errorHeader and errorMessage strings and
                    // attaches no adapter, even if some entries were added before the failure; a
                    // successful but empty array shows a notice instead.
                    if((status.equals("JSONException")||status.equals("Exception"))){
                        dialogHelper.showAlert(PartnersActivity.this,errorHeader,errorMessage,false);
                    }else{
                        if(partners.isEmpty())
                            dialogHelper.showAlert(PartnersActivity.this,"Attention!","No product available yet.",false);
                        else{
                            // A new adapter is built on each successful load; the row click
                            // listener reads items through this field.
                            partnerAdapter = new PartnerAdapter(PartnersActivity.this,partners);
                            listView.setAdapter(partnerAdapter);
                        }
                    }
                }
            });
        }
    }

    public void setHeader()
    {
        // Shows headerName, so it must run after initialize has read the name extra, as onCreate
        // orders it.
        TextView txt = (TextView) findViewById(R.id.txt);
        TextView label_heading = (TextView) findViewById(R.id.label_heading);
        txt.setText(" > Partners" + " > " + headerName);
        label_heading.setText(headerName);
    }

    public void initialize()
    {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        connectivity = new NetworkChecker(PartnersActivity.this);
        httpHelper = new HttpClient();
        preferences = new PreferenceStore(this);
        // The stored "category" value is reset to "0" on each creation.
        preferences.putString("category","0");
        pcId = getIntent().getStringExtra("pcId");
        headerName = getIntent().getStringExtra("name");
        apiUrl = AppConfig.baseUrl + "api/get_zip_partners?pc_id=";
        listView = (ListView) findViewById(R.id.list);
        setupButtons();
        loadPartners();
        // The listener reads partnerAdapter, which is null until a load succeeds; until then the
        // list has no adapter and so no rows to tap.
        setupListClick();
    }

    public void setupListClick()
    {
        listView.setClickable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                DiscountPartner discountPartner = partnerAdapter.getItem(position);
                String header = discountPartner.getName();
                String Tenor = discountPartner.getTenor();
                String url = discountPartner.getWebsite();
                String mobile = discountPartner.getMobile();
                String fromDate = discountPartner.getFromDate();
                String toDate= discountPartner.getToDate();
                String remarks = discountPartner.getRemarks();

                // These keys must match those PartnerDetailActivity reads, including the
                // capitalised "Tenor"; that screen calls equals on fromDate, toDate and remarks,
                // so they need to be non-null.
                Bundle bundle = new Bundle();
                bundle.putString("Tenor", Tenor);
                bundle.putString("header", header);
                bundle.putString("url",url);
                bundle.putString("mobile",mobile);
                bundle.putString("toDate",toDate);
                bundle.putString("fromDate",fromDate);
                bundle.putString("remarks",remarks);

                //Opening offer details activity
                Intent j = new Intent(PartnersActivity.this, PartnerDetailActivity.class);
                j.putExtras(bundle);
                startActivity(j);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a load runs and the device is online, back shows a toast instead of leaving.
        if (preferences.getString("buttonAction").equals("1") || !connectivity.isConnected())
            finish();
        else
            Toast.makeText(getApplicationContext(),"Please wait while content is loading",Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize reads extras and finds views, so it runs after setContentView, and setHeader
        // after it.
        setContentView(R.layout.activity_products);
        initialize();
        setHeader();
    }
}
