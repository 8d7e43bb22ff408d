/*
 * Shows one partner's offer, reading every value from intent extras that BenefitsActivity fills:
 * title, details, discount percentage, address, mobile number, web address and validity dates.
 * onCreate removes the title bar, inflates the layout and calls setupDetails before the button
 * setup methods. The call button asks for confirmation, then either dials the number or requests
 * the CALL_PHONE permission. The web button checks the network and then opens the partner's web
 * address. Back closes the screen, and home restarts the home activity in a fresh task.
 */
package com.zenneto.plannet.offline.benefits;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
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

/**
 * Activity for showing details of a partner
 */

public class BenifitsPartnerDetailActivity extends FragmentActivity {

	DialogHelper dialogHelper = new DialogHelper();
    NetworkChecker networkHelper;
	HttpClient httpHelper;
	String header;
	String fromDate;
	String toDate;
	RelativeLayout dateLayout;

	ImageView webButton;
	ImageView homeButton;
	ImageView backButton;
	ImageView callButton;
	String url;
	String phoneNumber;
	//Widgets

	TextView contact;
	TextView titleView;
	TextView details;
	TextView percentage;
	TextView address;
	TextView validity;

    private void requestCallPermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE);
        // Uses request code 0, which is the code onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
    }

    /**
     * Called from onCreate after setContentView, because the findViewById calls need the inflated
     * layout; it also creates networkHelper, which the web button's handler relies on.
     */
    public void setupDetails() {
        networkHelper = new NetworkChecker(this);
        httpHelper = new HttpClient();
        header = getIntent().getStringExtra("header");
        titleView = (TextView) findViewById(R.id.txt);
        String title = " > Benefits > " + header;
        titleView.setText(title);

        TextView labelHeading = (TextView) findViewById(R.id.label_heading);
        labelHeading.setText(getIntent().getStringExtra("header"));

        details = (TextView) findViewById(R.id.details);
        details.setText(getIntent().getStringExtra("details"));

        percentage = (TextView) findViewById(R.id.textpercentage);
        percentage.setText(getIntent().getStringExtra("percentage"));

        address = (TextView) findViewById(R.id.address);
        address.setText(getIntent().getStringExtra("address"));

        contact = (TextView) findViewById(R.id.contact);
        contact.setText(getIntent().getStringExtra("mobileno"));

        url = getIntent().getStringExtra("url");

        //Valid date
        fromDate = getIntent().getStringExtra("fromdate");
        toDate = getIntent().getStringExtra("todate");

        dateLayout = (RelativeLayout) findViewById(R.id.linearLayout6);
        // A "0000-00-00" value in either date hides the validity row; INVISIBLE keeps the row's
        // space in the layout.
        if(fromDate.equals("0000-00-00") || toDate.equals("0000-00-00"))
            dateLayout.setVisibility(View.INVISIBLE);

        validity = (TextView) findViewById(R.id.validity);
        String validDate = "This offer is available from " + fromDate + " to " + toDate;
        validity.setText(validDate);
    }

    public void setupBackButton() {
        backButton = (ImageView)findViewById(R.id.imBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setupHomeButton() {
        homeButton = (ImageView)findViewById(R.id.imhome);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("InlinedApi")
            public void onClick(View v) {
                //Go to home
                Intent i = new Intent(getApplicationContext(), EBLSKYActivity.class);
                // Uses the same flags as the home button in BenefitsActivity: the home activity
                // starts in a new task and the current stack is cleared, with the EXIT extra
                // passed along.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("EXIT", true);
                startActivity(i);
            }
        });
    }

    public void setupCallButton() {
        callButton = (ImageView)findViewById(R.id.imzipcall);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    @SuppressLint("InlinedApi")
                    public void onClick(DialogInterface dialog, int which) {
                        // One listener serves both dialog buttons, so which tells them apart.
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //Call the partner, asking for permission if needed
                                if(!getIntent().getStringExtra("mobileno").isEmpty()) {

                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    phoneNumber = getIntent().getStringExtra("mobileno");
                                    intent.setData(Uri.parse("tel:" + phoneNumber));

                                    // Without the permission, only the request is made and no call
                                    // is placed, so the user has to tap the call button again
                                    // after granting.
                                    if (ContextCompat.checkSelfPermission(BenifitsPartnerDetailActivity.this,
                                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        requestCallPermission();
                                    } else
                                        startActivity(intent);
                                }else{
                                    dialogHelper.showDialog(BenifitsPartnerDetailActivity.this, "Attention!", "No phone number found.", Boolean.valueOf(false));
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                // The header from the intent names the partner in the confirmation question.
                AlertDialog.Builder builder = new AlertDialog.Builder(BenifitsPartnerDetailActivity.this);
                builder.setMessage("Do you want to call " + header + "?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }
        });
    }

    public void setupWebButton() {
        webButton = (ImageView)findViewById(R.id.imweb);
        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if(!networkHelper.isConnected())
					dialogHelper.showDialog(BenifitsPartnerDetailActivity.this, "Internet Connection Error", "Please connect to Internet", Boolean.valueOf(false));
				else{
					// An empty web address shows a notice instead of opening a browser.
					if(url.equals(""))
                        dialogHelper.showDialog(BenifitsPartnerDetailActivity.this, "Attention!", "No url found.", Boolean.valueOf(false));
					else
					{
                        if(!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        // ACTION_VIEW with the web address lets the system pick an app that can
                        // handle it.
                        Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
						startActivity(i);
					}
				}
			}
		});
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, otherwise Android throws an
		// exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.benifits_partner_detail_row);

		// setupDetails comes first because it creates networkHelper, which the web button's
		// handler uses.
		setupDetails();
        setupBackButton();
        setupHomeButton();
        setupWebButton();
        setupCallButton();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0:{
                // Code 0 is the CALL_PHONE request. A grant does nothing further here, while a
                // denial or an empty result from an interrupted request shows two toasts.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    Toast.makeText(getApplicationContext(), "Phone permission was not granted.", Toast.LENGTH_LONG).show();
                    Toast.makeText(getApplicationContext(), "To enable Phone service feature,please go to Settings->Device->Apps->Example Bank App->Permissions.Then Enable Phone permissions.", Toast.LENGTH_LONG).show();

                }
                return;
            }
        }
    }
}
