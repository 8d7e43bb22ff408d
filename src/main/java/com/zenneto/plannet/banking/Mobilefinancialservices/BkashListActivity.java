package com.zenneto.plannet.banking.Mobilefinancialservices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.fundtransfer.FundBeneficiaryDeleteActivity;
import com.zenneto.plannet.banking.fundtransfer.FundbKashTransferActivity;

import java.util.ArrayList;
import java.util.Arrays;

import app.ui.adapter.MenuAdapter;

/**
 * The menu of one mobile financial service (extra payment_type "bkash", "nagad" or "upay", from
 * MFSListActivity): transfer to a wallet, the wallet beneficiaries, the payment history.
 */
public class BkashListActivity extends AppCompatActivity {

    private String paymentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_list);
        paymentType = getIntent().getStringExtra("payment_type");

        String provider = paymentType.equals("bkash") ? "bKash" : paymentType.equals("nagad") ? "Nagad" : "Upay";
        ((TextView) findViewById(R.id.label_heading)).setText(provider);
        ((ImageView) findViewById(R.id.imBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<String> titles = new ArrayList<>(Arrays.asList(
                getString(R.string.mfs_menu_transfer, provider),
                getString(R.string.mfs_menu_beneficiaries),
                getString(R.string.mfs_menu_history)));
        RecyclerView menu = findViewById(R.id.menuItemRV);
        menu.setLayoutManager(new LinearLayoutManager(this));
        menu.setAdapter(new MenuAdapter(titles, this, new MenuAdapter.MenuItemListener() {
            @Override
            public void onItemClick(int position) {
                openMenuItem(position);
            }
        }));
    }

    private void openMenuItem(int position) {
        Intent intent;
        if (position == 0) {
            intent = new Intent(this, FundbKashTransferActivity.class);
        } else if (position == 1) {
            intent = new Intent(this, FundBeneficiaryDeleteActivity.class).putExtra("bkash_extra_key", true);
        } else {
            intent = new Intent(this, BkashMiniStatement.class);
        }
        intent.putExtra("payment_type", paymentType);
        startActivity(intent);
    }
}
