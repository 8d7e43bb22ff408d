/*
 * Collects a customer's name, contact number, email and division for one product, posts them to
 * the server's apply endpoint, and reports the reply in a dialog. onCreate reads the "CardName"
 * extra into the title, fills the division spinner and wires the submit button. A tap checks
 * connectivity, then validateFields, and only then starts SubmitRequestTask on a new thread. That
 * worker stores the parsed reply and a status string in activity fields, then posts a runnable to
 * mainHandler, which reads those fields on the UI thread to pick the dialog and clear the form.
 */
package com.zenneto.plannet.offline.products;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;
import core.DialogHelper;
import app.core.FieldValidator;
import app.core.HttpClient;
import app.core.NetworkChecker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductApplyActivity extends FragmentActivity {

    HttpClient httpClient;
    /**
     * Created when the activity is constructed on the main thread, so runnables the worker posts
     * here run on the UI thread and may touch views.
     */
    private final Handler mainHandler = new Handler();
    InputStream responseStream;
    NetworkChecker networkChecker;
    private Spinner locationSpinner;
    private String productName;
    Button submitButton;
    private EditText nameField;
    private EditText contactField;
    private EditText emailField;
    private TextView titleView;
    private String[] divisions;
    DialogHelper dialogHelper = new DialogHelper();
    FieldValidator viewHelper = new FieldValidator();
    String responseBody;
    String isSuccess;
    String responseMessage;
    String applyUrl;
    /**
     * Empty means the last request parsed fully; "JSONException" or "Exception" records which
     * catch ran. The worker writes it and the posted UI runnable reads it.
     */
    String requestStatus = "";
    JSONObject responseJson = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.apply_activity);
        httpClient = new HttpClient();
        networkChecker = new NetworkChecker(this);

        // The endpoint is built once per screen from the configured base URL.
        applyUrl = AppConfig.baseUrl + "postapi/applyProductRequest";

        nameField = (EditText) findViewById(R.id.customerName);
        contactField = (EditText) findViewById(R.id.contactNumber);
        emailField = (EditText) findViewById(R.id.email);
        locationSpinner = (Spinner) findViewById(R.id.mylocation);
        titleView = (TextView) findViewById(R.id.callbackFor);

        Intent productNameIntent = getIntent();
        String cardName = productNameIntent.getStringExtra("CardName");
        titleView.setText(cardName);
        divisions = getResources().getStringArray(R.array.Divisions);

        locationSpinner.setAdapter(new DivisionAdapter(this, R.layout.custom_spinner, divisions));
        // Read back from the title view after setText, so it carries the same text as the
        // "CardName" extra and is later sent as product_name.
        productName = titleView.getText().toString();

        final TextView txtview = (TextView) this.findViewById(R.id.txt);
        txtview.setText(" > " + productName + " > Apply for Product");
        final TextView bankname = (TextView) this.findViewById(R.id.label_heading);
        bankname.setText("Apply for Product");
        submitButton = (Button) findViewById(R.id.btnSubmit);
        hideKeyboardOnTouch();
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The connectivity check runs first, so field errors only appear when a connection
                // is present.
                if (!networkChecker.isConnected()) {

                    dialogHelper.show(ProductApplyActivity.this, "Internet Connection Error", "Please connect to Internet", false);

                } else {
                    if (validateFields()) {

                        // Network I/O runs off the UI thread; each valid tap starts its own
                        // thread.
                        Thread submitThread = new Thread(new SubmitRequestTask());
                        submitThread.start();

                    } else {
                        Toast.makeText(getBaseContext(), "Mandatory fields are required", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ImageView backListener = (ImageView) findViewById(R.id.imBack);
        backListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView homeListener = (ImageView) findViewById(R.id.imhome);
        homeListener.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("InlinedApi")
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), EBLSKYActivity.class);
                // Opens the home screen as the root of a new task, with the existing task cleared;
                // the "EXIT" extra is passed along.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("EXIT", true);
                startActivity(i);
            }
        });
    }

    /**
     * Checks all three fields without stopping at the first blank one, so every empty field gets
     * its error mark. For example, a blank name and email with a filled contact sets two errors
     * and returns false. Only a blank name also shows a toast. Whitespace-only text has length 1
     * or more and passes.
     */
    private Boolean validateFields() {
        Boolean validator = Boolean.valueOf(true);
        if (this.nameField.getText().toString().length() < 1) {
            this.nameField.setError("Name field cannot be left blank.");
            Toast.makeText(getApplicationContext(), "Name field is required!", Toast.LENGTH_SHORT).show();
            validator = Boolean.valueOf(false);
        }
        if (this.contactField.getText().toString().length() < 1) {
            this.contactField.setError("Contact Number field cannot be left blank.");
            validator = Boolean.valueOf(false);
        }
        if (this.emailField.getText().toString().length() < 1) {
            this.emailField.setError("Email field cannot be left blank.");
            validator = Boolean.valueOf(false);
        }

        return validator;
    }

    /**
     * Only registers the three input fields with FieldValidator.addRequiredWatcher.
     */
    private void hideKeyboardOnTouch() {
        this.viewHelper.addRequiredWatcher(this.nameField);
        this.viewHelper.addRequiredWatcher(this.contactField);
        this.viewHelper.addRequiredWatcher(this.emailField);
    }

    /**
     * Runs on a worker thread. It must not touch views directly, so its results pass to the UI
     * through shared fields and mainHandler.
     */
    private class SubmitRequestTask implements Runnable {
        @Override
        public void run() {

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
                // The product id comes from the "ProductId" extra of the launching intent.
                String productId = getIntent().getStringExtra("ProductId");
                nameValuePairs.add(new BasicNameValuePair("product_id", productId));
                nameValuePairs.add(new BasicNameValuePair("name", nameField.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("contact_no", contactField.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("email", emailField.getText().toString()));
                // The selected item is one of the division strings the adapter was built from.
                nameValuePairs.add(new BasicNameValuePair("my_location", locationSpinner.getSelectedItem().toString()));
                nameValuePairs.add(new BasicNameValuePair("product_name", productName));
                Log.e("namevalu pair:::", nameValuePairs.toString());

                URL url = new URL(applyUrl);
                responseStream = httpClient.post(getBaseContext(), url, nameValuePairs);

                // The body is decoded as ISO-8859-1 through an 8-character buffer. readLine drops
                // line breaks, so the lines are joined with no separators before JSON parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                responseBody = sb.toString();
                Log.e("String successfully get from server: ", responseBody);

                // Expects a top-level object with key "ebl365" holding the strings "isSuccess" and
                // "message". A malformed body or a missing key throws JSONException.
                responseJson = new JSONObject(responseBody);
                JSONObject requestJson = responseJson.getJSONObject("ebl365");
                Log.e("tagService", requestJson.toString());
                isSuccess = requestJson.getString("isSuccess");
                Log.e("requestStatus", isSuccess);
                responseMessage = requestJson.getString("message");
                Log.e("requestMsg", responseMessage);
                // Reset on success so a status left by an earlier failed attempt does not carry
                // into this one.
                requestStatus = "";
            } catch (JSONException je) {
                requestStatus = "JSONException";
            } catch (Exception e) {
                requestStatus = "Exception";
            }
            // Show the outcome on the UI thread
            mainHandler.post(new Runnable() {
                public void run() {
                    if (requestStatus.equals("Exception")) {
                        dialogHelper.show(ProductApplyActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.valueOf(false));
                    } else if (requestStatus.equals("JSONException")) {
                        dialogHelper.show(ProductApplyActivity.this, getString(R.string.errorHeaderjson), getString(R.string.errorMessagejson), Boolean.valueOf(false));
                    } else {
                        // Only the exact string "1" counts as success, and only that branch passes
                        // true to the dialog.
                        if (isSuccess.equals("1")) {
                            dialogHelper.show(ProductApplyActivity.this, "Success", responseMessage, Boolean.valueOf(true));
                        } else
                            dialogHelper.show(ProductApplyActivity.this, "Service Request Failed", responseMessage, Boolean.valueOf(false));

                    }
                    // The form is cleared after every outcome, failures included, so a retry means
                    // re-entering the data. The spinner keeps its selection.
                    clearForm();
                }
            });
        }
    }

    public void clearForm() {
        this.nameField.setText("");
        this.contactField.setText("");
        this.emailField.setText("");
    }

    /**
     * Spinner adapter that builds both the closed view and each dropdown row from the
     * custom_spinner layout, taking labels from the activity's divisions array by position.
     */
    public class DivisionAdapter extends ArrayAdapter<String> {

        public DivisionAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        public View createItemView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no views are
            // recycled.
            View view = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
            TextView viewTxt = (TextView) view.findViewById(R.id.text_main_seen);
            String current = divisions[position];
            viewTxt.setText(current);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }
    }
}
