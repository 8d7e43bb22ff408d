/*
 * Lets the user choose whether to register, or reset, with an account number or with a card, and
 * then opens RegisterActivity. initViews reads registerOrForgot from the extras and titles the
 * screen from it. setupClickListeners forwards that value unchanged together with the chosen
 * option. Both the back icon and the back key only ask for confirmation before leaving to
 * EBLSKYActivity, and a hint overlay appears briefly on start.
 */
package com.zenneto.plannet.banking.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import core.DialogHelper;

import hint.HintOverlay;

public class RegisterChannelActivity extends Activity {
    RelativeLayout accountLayout;
    RelativeLayout creditCardLayout;
    DialogHelper dialogHelper = new DialogHelper();
    /**
     * "register" gives registration wording and any other value gives reset wording; either way
     * the value is passed on to the next screen.
     */
    String registerOrForgot;
    TextView registerText;

    /**
     * Each option sends a machine value in registerWith, which later screens compare against
     * "account_number", plus a display word in registerWithDis.
     */
    public void setupClickListeners() {
        this.accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterChannelActivity.this.getApplicationContext(), RegisterActivity.class);
                intent.putExtra("registerWith", "account_number");
                intent.putExtra("registerWithDis", "account number");
                intent.putExtra("registerOrForgot", RegisterChannelActivity.this.registerOrForgot);
                RegisterChannelActivity.this.startActivity(intent);
            }
        });
        this.creditCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterChannelActivity.this.getApplicationContext(), RegisterActivity.class);
                intent.putExtra("registerWith", "credit_card");
                intent.putExtra("registerWithDis", "card");
                intent.putExtra("registerOrForgot", RegisterChannelActivity.this.registerOrForgot);
                RegisterChannelActivity.this.startActivity(intent);
            }
        });
    }

    public void initViews() {
        // getExtras() must be non-null and must carry registerOrForgot, because the equals check
        // below is called on it.
        this.registerOrForgot = getIntent().getExtras().getString("registerOrForgot");
        this.accountLayout = (RelativeLayout) findViewById(R.id.accountLay);
        this.creditCardLayout = (RelativeLayout) findViewById(R.id.creditLay);
        this.registerText = (TextView) findViewById(R.id.registerText);
        if (this.registerOrForgot.equals("register")) {
            this.registerText.setText("Registration Channel");
        } else {
            this.registerText.setText("Reset Channel");
        }
        ((ImageView) findViewById(R.id.imBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterChannelActivity registerChannelActivity = RegisterChannelActivity.this;
                registerChannelActivity.dialogHelper.showConfirmDialog(registerChannelActivity, registerChannelActivity.getString(R.string.errorHeader), "Do you really want to exit from registration process?", "Yes, exit!", "No", Boolean.FALSE, EBLSKYActivity.class);
            }
        });
    }

    /**
     * Shows the hint overlay over R.id.layout and dismisses it after a fixed 2000 ms via a Handler
     * created on the main thread; the delay does not depend on any loading.
     */
    void showLoader() {
        HintOverlay overlay = HintOverlay.with(this).target(R.id.layout).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                overlay.dismiss();
            }
        }, 2000);
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onBackPressed() {
        this.dialogHelper.showConfirmDialog(this, getString(R.string.errorHeader), "Do you really want to exit from registration process?", "Yes, exit!", "No", Boolean.FALSE, EBLSKYActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registration_channel);
        initViews();
        setupClickListeners();
        showLoader();
    }
}
