/*
 * Final screen of registration or reset, built entirely from the extras sent by the card
 * verification step. initViews shows the esbId and chooses the message and the call center note
 * from registerWith and registerOrForgot. The continue button and the back key both go through
 * goToHome.
 */
package com.zenneto.plannet.banking.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

/**
 * Confirmation screen after a registration or a reset; the call center note
 * is shown only for account number registrations.
 */

public class RegisterConfirmationActivity extends Activity {
    Button continueButton;
    TextView callCenterText;
    TextView messageText;
    String esbId;
    String registerWith;
    TextView esbIdText;
    String registerOrForgot;

    /**
     * Starts EBLSKYActivity with loginModule "01" in its extras and finishes this screen, so back
     * cannot return to the confirmation.
     */
    public void goToHome() {
        Bundle savedLoginData = new Bundle();
        savedLoginData.putString("loginModule", "01");
        Intent i = new Intent(getBaseContext(), EBLSKYActivity.class);
        i.putExtras(savedLoginData);
        startActivity(i);
        finish();
    }

    public void setupContinueButton() {
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterConfirmationActivity.this.goToHome();
            }
        });
    }

    public void initViews() {
        // getStringExtra returns null for a missing key, so registerWith and registerOrForgot must
        // be present for the equals checks below.
        this.registerOrForgot = getIntent().getStringExtra("registerOrForgot");
        this.registerWith = getIntent().getStringExtra("registerWith");
        this.esbId = getIntent().getStringExtra("esbId");
        this.esbIdText = (TextView) findViewById(R.id.esbid);
        this.esbIdText.setText(this.esbId);
        this.continueButton = (Button) findViewById(R.id.btnContinue);
        this.callCenterText = (TextView) findViewById(R.id.callCenter);
        this.messageText = (TextView) findViewById(R.id.message);
        // An account_number registration shows the note, and a card registration hides it. Any
        // reset hides it again below, whatever registerWith holds.
        if (this.registerWith.equals("account_number")) {
            this.callCenterText.setVisibility(View.VISIBLE);
        } else {
            this.callCenterText.setVisibility(View.GONE);
        }
        // The early return keeps the call center visibility chosen above. The reset path falls
        // through instead and forces the note hidden.
        if (this.registerOrForgot.equals("register")) {
            // The esbId is embedded only in the registration text; on a reset it is never set
            // upstream and is not used in the message.
            this.messageText.setText("Thank you for registering at DEMOBANK DEMOAPP.Soon our Call Center will call you to activate your " + this.esbId + ".\nIf you've any query, plz call at 01000000001 or 01000000002.\n\nAfter validation through Call Center, you will get temporary Password through E-mail/SMS to activate your DEMOAPP User Account.  After receiving DEMOAPP User ID & temporary Password, you must change your temporary password on first login.");
            return;
        }
        this.callCenterText.setVisibility(View.GONE);
        this.messageText.setText("Your account has been reset successfully, Please check your email/sms to find the PIN number for further login");
    }

    /**
     * Back behaves like continue, so the user cannot step back into the registration steps.
     */
    @Override
    public void onBackPressed() {
        goToHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_confirmation);
        initViews();
        setupContinueButton();
    }
}
