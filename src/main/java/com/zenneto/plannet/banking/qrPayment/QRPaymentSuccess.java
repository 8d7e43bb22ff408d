/*
 * Shows the outcome of a QR payment using values passed in the launching Intent, then sends the
 * user onward. onCreate binds the views, fills them from the extras and wires two buttons.
 * merchantCategory is read once there and kept in a field, because the home button's listener
 * branches on it later. onResume and every user touch call refreshSession on the shared
 * DialogHelper with the application.
 */
package com.zenneto.plannet.banking.qrPayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.billspay.utility.TopupUtilityHome;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import core.DialogHelper;

import java.text.DecimalFormat;

/**
 * Displays the result of a completed QR code payment,
 * including transfer details like account number, merchant name, amount, and transfer ID.
 */

public class QRPaymentSuccess extends androidx.appcompat.app.AppCompatActivity {
    String merchantCategory;
    Button homeButton;
    TextView messageText;
    TextView fromAccountText;
    TextView branchNameText;
    TextView amountText;
    TextView transactionIdText;
    ImageView backButton;
    TextView merchantNameText;

    /**
     * Shared helper whose refreshSession is called both when the screen resumes and on each user
     * interaction.
     */
    DialogHelper sessionManager = new DialogHelper();

    private void initViews() {
        branchNameText = (TextView) findViewById(R.id.branchName);
        messageText = (TextView) findViewById(R.id.txt_msg);
        transactionIdText = (TextView) findViewById(R.id.txt_transaction_id);
        merchantNameText = (TextView) findViewById(R.id.txt_merchant_name);
        fromAccountText = (TextView) findViewById(R.id.txt_from_account);
        amountText = (TextView) findViewById(R.id.txt_amount);
        homeButton = (Button) findViewById(R.id.btn_home);
        backButton = (ImageView) findViewById(R.id.back);
    }

    /**
     * Unlike the home button, this finishes the success screen after starting EBLSKYActivity, so
     * pressing back from there does not return here.
     */
    private void goToHome() {
        startActivity(new Intent(this, EBLSKYActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrpayment_success);
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            // BALANCE arrives as a string and must hold a plain integer for Integer.parseInt.
            // DecimalFormat groups by the last grouping interval, which is three digits here, so
            // "1500000" becomes "1,500,000" and is shown below as "BDT 1,500,000".
            String formattedBalance = new DecimalFormat("#,##,###").format(Integer.parseInt(intent.getStringExtra("BALANCE")));
            messageText.setText(intent.getStringExtra("MSG"));
            merchantCategory = intent.getStringExtra("merchantCategory");
            // Only teller, ecommerce and school change the label; any other category keeps the
            // layout's own text. School also relabels the home button, matching its different
            // destination in the click listener.
            if (merchantCategory.equals("teller")) {
                branchNameText.setText("Branch Name");
            } else if (merchantCategory.equals("ecommerce")) {
                branchNameText.setText("Merchant Name");
            } else if (merchantCategory.equals("school")) {
                branchNameText.setText("School Name");
                homeButton.setText("Success");
            }
            merchantNameText.setText(intent.getStringExtra("MERCHANT_NAME"));
            fromAccountText.setText(intent.getStringExtra("FROM_ACCOUNT"));
            amountText.setText("BDT " + formattedBalance);
            transactionIdText.setText(intent.getStringExtra("TRANSFER_ID"));
        }
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // School payments lead to TopupUtilityHome and every other category to
                // QRStatementActivity. This screen is not finished, so it stays on the back stack.
                if (QRPaymentSuccess.this.merchantCategory.equals("school")) {
                    QRPaymentSuccess.this.startActivity(new Intent(QRPaymentSuccess.this, TopupUtilityHome.class));
                } else {
                    QRPaymentSuccess.this.startActivity(new Intent(QRPaymentSuccess.this, QRStatementActivity.class));
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QRPaymentSuccess.this.goToHome();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.sessionManager.refreshSession(getApplication());
    }

    /**
     * The session is refreshed on every touch, not only when the screen comes back to the front.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        this.sessionManager.refreshSession(getApplication());
    }
}
