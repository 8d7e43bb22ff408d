/*
 * Shows the details of one partner offer from strings passed as Intent extras, which
 * PartnersActivity fills from the tapped list row, and wires four header buttons. onCreate sets
 * the layout and then calls bindViews before any button setup, because the click handlers read the
 * header and url fields that bindViews stores. Back closes the screen, home restarts
 * EBLSKYActivity as the root of a fresh task, web opens the offer site in a browser when
 * connected, and call asks for confirmation before dialing. A missing phone permission is
 * requested with request code 0, which onRequestPermissionsResult matches to report a refusal.
 */
package com.zenneto.plannet.offline.partners;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;

public class PartnerDetailActivity extends FragmentActivity {

    TextView headerText,mobileText,validityText,remarksText,tenorView;
    ImageView backButton,homeButton,webButton,callButton;
    String mobile,header,url,fromDate,toDate,remarks;
    String placeholder = "";
    NetworkChecker connectivity;
    RelativeLayout validityLayout,remarksLayout;
    HttpClient preferences;
    DialogHelper dialogHelper = new DialogHelper();
    private final Handler handler = new Handler();

    /**
     * Asks the system for CALL_PHONE with request code 0; the answer arrives later in
     * onRequestPermissionsResult, not as a return value.
     */
    private void requestCallPermission()
    {
        ActivityCompat.shouldShowRequestPermissionRationale(PartnerDetailActivity.this, Manifest.permission.CALL_PHONE);
        ActivityCompat.requestPermissions(PartnerDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
    }

    /**
     * Copies the extras into views and fields; it must run after setContentView, since each
     * findViewById looks up the inflated layout.
     */
    public void bindViews()
    {
        connectivity = new NetworkChecker(PartnerDetailActivity.this);
        preferences = new HttpClient();

        header = getIntent().getStringExtra("header");
        headerText = findViewById(R.id.txt);
        headerText.setText(" > Partners" + " > " + header);

        TextView label_heading = (TextView) findViewById(R.id.label_heading);
        label_heading.setText(getIntent().getStringExtra("header"));

        tenorView = findViewById(R.id.tenor);
        tenorView.setText(getIntent().getStringExtra("Tenor"));

        mobileText = findViewById(R.id.contactzip);
        mobileText.setText(getIntent().getStringExtra("mobile"));

        fromDate = getIntent().getStringExtra("fromDate");
        toDate = getIntent().getStringExtra("toDate");

        // The validity block is made INVISIBLE when either date equals the all-zero date string;
        // INVISIBLE still reserves the block's space in the layout, unlike GONE.
        validityLayout = findViewById(R.id.linearLayout6);
        remarksLayout = findViewById(R.id.linearLayoutRemarks);

        //HIDING LAYOUTS
        if(fromDate.equals("0000-00-00")||toDate.equals("0000-00-00"))
            validityLayout.setVisibility(View.INVISIBLE);

        // The sentence is filled in even when its block is hidden, using the date strings exactly
        // as received.
        validityText = findViewById(R.id.validity);
        validityText.setText("This offer is available from "+fromDate+" to "+toDate);

        remarksText = findViewById(R.id.remarks);

        remarks=getIntent().getStringExtra("remarks");

        // An empty remarks string hides the remarks block; otherwise its text is shown, and when
        // the validity block is hidden as well the remarks block is re-anchored first.
        if(remarks.equals(""))
            remarksLayout.setVisibility(View.INVISIBLE);
        else{
            if(fromDate.equals("0000-00-00")||toDate.equals("0000-00-00")){
                // The new wrap-content parameters place the remarks block directly below
                // linearLayout44 with 15-pixel margins on the left, right and bottom, replacing
                // the rules the layout file gave it.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.linearLayout44);
                params.setMargins(15, 0, 15, 15);
                remarksLayout.setLayoutParams(params);
            }
            remarksText.setText(remarks);
        }

        // Kept in a field because the web button handler reads it and may rewrite it.
        url = getIntent().getStringExtra("url");
    }

    public void setupBackButton()
    {
        backButton = (ImageView)findViewById(R.id.imBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each tap opens a Yes/No dialog naming the partner from header; one listener serves both
     * buttons and tells them apart by the which code.
     */
    public void setupCallButton()
    {
        callButton = (ImageView)findViewById(R.id.imzipcall);

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @SuppressLint("InlinedApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            // Yes re-reads the mobile extra rather than the text view; an empty
                            // number shows an alert instead of dialing.
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                if(!getIntent().getStringExtra("mobile").isEmpty()){
                                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                                    mobile = getIntent().getStringExtra("mobile");
                                    callIntent.setData(Uri.parse("tel:"+mobile));

                                    // ACTION_CALL dials at once and needs CALL_PHONE at run time;
                                    // when it is not held, this tap only requests it, and a call
                                    // starts on a tap made after the grant.
                                    if(ContextCompat.checkSelfPermission(PartnerDetailActivity.this,Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED)
                                        requestCallPermission();
                                    else
                                        startActivity(callIntent);
                                }
                                else{
                                    dialogHelper.showAlert(PartnerDetailActivity.this,"Attention!","No phone number found.",false);
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(PartnerDetailActivity.this);
                builder.setMessage("Do you want to call "+header+"?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }
        });
    }

    public void setupHomeButton()
    {
        homeButton = (ImageView) findViewById(R.id.imhome);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),EBLSKYActivity.class);
                // getApplicationContext is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed;
                // with CLEAR_TASK the current task is emptied, EBLSKYActivity becomes its only
                // activity and back cannot return here. EXIT is passed as true.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("EXIT", true);
                startActivity(intent);
            }
        });
    }

    public void setupWebButton()
    {
        webButton = (ImageView) findViewById(R.id.imweb);
        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so offline the connection alert appears even when
                // no url exists.
                if(connectivity.isConnected()) {
                    if(url.equals(""))
                        dialogHelper.showAlert(PartnerDetailActivity.this,"Attention!","No url found.",false);
                    else {
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                }
                else{
                    dialogHelper.showAlert(PartnerDetailActivity.this,"Internet Connection Error","Please connect to Internet",false);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must precede setContentView, since window features are fixed once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zip_partner_detail_row);

        bindViews();
        setupBackButton();
        setupHomeButton();
        setupWebButton();
        setupCallButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 0: {

                // An empty grantResults, which Android delivers when the request is interrupted,
                // counts as a refusal; both toasts are queued and shown one after the other.
                if (!(grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(getApplicationContext(), "Phone permission was not granted.", Toast.LENGTH_LONG).show();
                    Toast.makeText(getApplicationContext(), "To enable Phone service feature,please go to Settings->Device->Apps->Sample App->Permissions.Then Enable Phone permissions.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
}
