/*
 * Menu screen with three cards and a back arrow. Each card opens BkashListActivity with a
 * "payment_type" extra of "bkash", "nagad" or "upay". These are the same key and values that
 * BkashMiniStatement reads to choose its endpoint and heading.
 */
package com.zenneto.plannet.banking.Mobilefinancialservices;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.zenneto.plannet.R;

import core.DialogHelper;

public class MFSListActivity extends AppCompatActivity {

    /**
     * Used only to restart the idle timer on resume and on each user interaction.
     */
    DialogHelper dialogHelper = new DialogHelper();

    //back
    public void setupBackButton() {
        // The back arrow closes this screen and returns to whichever activity started it.
        final ImageView imBack = findViewById(R.id.imBack);
        imBack.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mfslist);
        // mfs_view is the card that launches the bkash flow.
        CardView cardMbank = (CardView) findViewById(R.id.mfs_view);
        CardView cardNagad = (CardView) findViewById(R.id.card_nagad);
        CardView cardUpay = (CardView) findViewById(R.id.uPay_view);
        cardMbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three cards start the same activity and differ only in the payment_type
                // value.
                Intent intent = new Intent(MFSListActivity.this, BkashListActivity.class);
                intent.putExtra("payment_type", "bkash");
                startActivity(intent);
            }
        });
        cardNagad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MFSListActivity.this, BkashListActivity.class);
                intent.putExtra("payment_type", "nagad");
                startActivity(intent);
            }
        });
        cardUpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MFSListActivity.this, BkashListActivity.class);
                intent.putExtra("payment_type", "upay");
                startActivity(intent);
            }
        });
        setupBackButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the idle timer whenever the screen returns to the foreground.
        dialogHelper.resetIdleTimer(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.resetIdleTimer(getApplication());
    }
}
