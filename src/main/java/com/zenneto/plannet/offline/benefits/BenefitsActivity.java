/*
 * Shows the discount partners of one category in a list, with the category taken from the intent
 * extras "pcId" and "name". onCreate inflates the layout, and initViews creates the helpers, wires
 * the buttons and starts the load; loadPartners either shows a connection dialog or starts
 * FetchPartnersTask on a new thread. That task downloads the partner JSON, strips markup from the
 * details and address fields and fills the shared partners list. It then posts back through the
 * main-thread handler to show the list or a dialog. The session value "buttonAction" is "0" while
 * a load runs and "1" afterwards, and the back and home buttons leave only when it is "1" or the
 * device is offline.
 */
package com.zenneto.plannet.offline.benefits;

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

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;
import core.DialogHelper;
import app.core.DiscountPartner;
import app.core.HttpClient;
import app.core.NetworkChecker;

import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import app.ui.adapter.PartnerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.FragmentActivity;

/**
 * Activity that lists partners for a given partner category
 */
public class BenefitsActivity extends FragmentActivity{

	/**
	 * Assigned by the background task and closed by it once the whole body has been read.
	 */
	InputStream inputStream;
    PreferenceStore session;
    NetworkChecker networkHelper;
	HttpClient httpHelper;
	DialogHelper dialogHelper = new DialogHelper();
	private ProgressBar progressBar;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread, where views may be changed.
	 */
	private final Handler handler = new Handler();
	String pcId;
    String categoryName;
    String partnersUrl;
    ListView partnersList;
    private PartnerAdapter adapter;
    /**
     * Filled by FetchPartnersTask and handed to the adapter once a load succeeds.
     */
    ArrayList<DiscountPartner> partners = new ArrayList<>();

	/**
	 * Removes markup in three passes and then drops two entities. A "<...>" tag within one line is
	 * removed. A "<" with no ">" later on its line is removed together with the rest of that line
	 * and its line break. Then everything up to and including the first remaining ">" is removed.
	 * "&nbsp;" and "&amp;" are deleted rather than replaced by characters, so "<b>Tea &amp;
	 * Cake</b>" becomes "Tea  Cake", with two spaces.
	 */
	private String stripHtml(String html){
        String partialTrimmed = html.replaceAll("<(.*?)\\>","")
                .replaceAll("<(.*?)\\\n","")
                .replaceFirst("(.*?)\\>","")
                .replaceAll("&nbsp;","")
                .replaceAll("&amp;","");

        return partialTrimmed;
    }

    public void setupClickListeners(){
        //Go Back
        ImageView backButton = (ImageView)findViewById(R.id.imBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("InlinedApi")
            public void onClick(View v) {
                finish();
            }
        });
        //Home button click event
        ImageView homeButton = (ImageView)findViewById(R.id.imhome);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("InlinedApi")
            public void onClick(View v) {
                // Goes home only after loading has finished or when there is no network; while a
                // load is running, the tap is ignored.
                if(session.getValue("buttonAction").equals("1") || !networkHelper.isConnected()) {

                    Intent i = new Intent(getApplicationContext(), EBLSKYActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts the home screen in a fresh task,
                    // which removes this activity and the rest of the back stack.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("EXIT", true);
                    startActivity(i);
                }
            }
        });
    }

	
	public void loadPartners() {
	    if(!networkHelper.isConnected())
	        dialogHelper.showDialog(this, "Internet Connection Error", "Please connect to Internet", Boolean.valueOf(false));
	    else
	    {
	        // The download runs off the main thread, and FetchPartnersTask posts its UI updates
	        // back through handler.
	        new Thread(new FetchPartnersTask()).start();
	    }
	}

    public void setupTitle() {
        TextView txt = (TextView) findViewById(R.id.txt);
        TextView labelHeading = (TextView) findViewById(R.id.label_heading);
        String text1 = " > Benefits > " + categoryName;
        txt.setText(text1);
        labelHeading.setText(categoryName);
    }

    public void initViews(){
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        networkHelper = new NetworkChecker(this);
        httpHelper = new HttpClient();
        session = new PreferenceStore(this);
        session.setValue("category", "0");
        pcId = getIntent().getStringExtra("pcId");
        categoryName = getIntent().getStringExtra("name");
        // FetchPartnersTask appends the category id from the intent to this URL.
        partnersUrl = AppConfig.BASE_URL + "api/get_discount_partners?pc_id=";
        partnersList = (ListView) findViewById(R.id.list);


        // The buttons are wired before the load so that back and home respond while it runs;
        // setupItemClicks can follow loadPartners because rows appear only after the task sets the
        // adapter.
        setupClickListeners();
        loadPartners();
        setupItemClicks();
    }

    public void setupItemClicks(){
        partnersList.setClickable(true);
        partnersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //Retrieve partner attributes
                DiscountPartner partner = adapter.getItem(i);
                String header = partner.getHeader();
                String details = partner.getDetails();
                String address = partner.getAddress();
                String mobileNo = partner.getMobile();
                String percentage = partner.getPercentage();
                String url = partner.getUrl();
                String toDate = partner.getToDate();
                String fromDate = partner.getFromDate();

                //Pass attributes as a bundle
                Bundle b = new Bundle();
                b.putString("details",details);
                b.putString("header",header);
                b.putString("address",address);
                b.putString("mobileno",mobileNo);
                b.putString("percentage",percentage);
                b.putString("url",url);
                b.putString("todate",toDate);
                b.putString("fromdate",fromDate);

                //Launch partner details activity
                Intent intent = new Intent(BenefitsActivity.this,BenifitsPartnerDetailActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Uses the same rule as the home button: the screen closes only after loading has ended or
        // when offline; otherwise a toast asks the user to wait.
        if (session.getValue("buttonAction").equals("1") || !networkHelper.isConnected()) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        initViews();
        // setupTitle runs after initViews because it needs the categoryName that initViews reads
        // from the intent.
        setupTitle();
    }

    /**
     * Runs on a worker thread and reaches the UI only through handler posts; errorType carries the
     * outcome to the final post.
     */
    private class FetchPartnersTask implements Runnable {
        String errorType = "";
        FetchPartnersTask(){
        }

        @SuppressLint("NewApi")
        @Override
        public void run() {
            // Shows the progress bar and sets "buttonAction" to "0", so back and home are held
            // until the final post sets it back to "1".
            handler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    session.setValue("buttonAction", "0");
                }
            });

            try {
                URL url = new URL(partnersUrl + pcId);
                inputStream = httpHelper.openStream(getBaseContext(), url);
                // Decodes the body as ISO-8859-1 and joins the lines without separators, so line
                // breaks in the response are dropped before parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                inputStream.close();
                String paymentOptionsResponse = sb.toString();

                // The list is cleared before parsing. If an entry fails partway, the entries
                // already added stay in the list, but the error branch below then shows a dialog
                // instead of setting the adapter.
                partners.clear();
                JSONObject jsonObject = new JSONObject(paymentOptionsResponse);
                JSONArray visaCategories = jsonObject.getJSONArray("partners");
                // Every field is read with getString, so a missing key in any entry throws
                // JSONException and fails the whole load.
                for (int i = 0; i < visaCategories.length(); i++) {
                    JSONObject childJSONObject = visaCategories.getJSONObject(i);
                    Log.e("Number " + i + " JSONArray", childJSONObject.toString());
                    String pc_id = childJSONObject.getString("pc_id");
                    String category_name = childJSONObject.getString("category_name");
                    String partner_name = childJSONObject.getString("partner_name");
                    String mobile = childJSONObject.getString("mobile");
                    String discountPercentage = childJSONObject.getString("discountPercentage");
                    String discount_id = childJSONObject.getString("discount_id");
                    String offerType = childJSONObject.getString("offerType");
                    String fromDate = childJSONObject.getString("fromDate");
                    String toDate = childJSONObject.getString("toDate");
                    String details = stripHtml(childJSONObject.getString("details"));
                    String _url = childJSONObject.getString("url");
                    String image = childJSONObject.getString("image");
                    String parent_name = childJSONObject.getString("parent_name");
                    String parent_id = childJSONObject.getString("parent_id")  ;
                    String address = stripHtml(childJSONObject.getString("address"));
                    partners.add(new DiscountPartner(pc_id,category_name,partner_name,mobile,discountPercentage
                                            ,discount_id,offerType,fromDate,toDate,details,_url,image
                                            ,parent_name, parent_id, address));
                }
                // An empty errorType marks success for the final post.
                errorType = "";
            } catch (JSONException e) {
                errorType = "JSONException";
            } catch (Exception e) {
                errorType = "Exception";
            }


            // This post runs after both success and failure, so "buttonAction" always returns to
            // "1" and the progress bar is always hidden.
            handler.post(new Runnable() {
                @SuppressLint("SetJavaScriptEnabled")
                public void run() {
                    session.setValue("buttonAction", "1");
                    progressBar.setVisibility(View.INVISIBLE);
                    String errorHeader = getString(R.string.errorHeader);
                    String errorMessage = getString(R.string.errorMessage);
                    if(errorType.equals("JSONException") || errorType.equals("Exception")) {
                        dialogHelper.showDialog(BenefitsActivity.this, errorHeader, errorMessage , Boolean.valueOf(false));
                    }
                    else {
                        // A successful but empty "partners" array shows a notice instead of an
                        // empty list.
                        if (!partners.isEmpty()) {
                            adapter = new PartnerAdapter(BenefitsActivity.this, partners);
                            partnersList.setAdapter(adapter);
                        }
                        else {
                            //No partners available
                            String noProductsAvailable = "No product available yet.";
                            dialogHelper.showDialog(BenefitsActivity.this, "Attention!", noProductsAvailable, Boolean.valueOf(false));
                        }
                    }
                    }
            });

        }
    }

}
