package com.zenneto.plannet.banking.banking;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import java.util.ArrayList;

import app.model.DetailRow;
import app.ui.adapter.LabelValueAdapter;

/**
 * A credit card's summary as CardsActivity found it: holder, number, status, and the BDT and USD limits
 * when the card has that part (checkBDT / checkUSD = "Y").
 */
public class CardInformationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_information);
        Bundle extras = getIntent().getExtras();

        ((TextView) findViewById(R.id.label_heading)).setText(extras.getString("cardName"));
        ((ImageView) findViewById(R.id.imBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<DetailRow> rows = new ArrayList<>();
        rows.add(new DetailRow("Card Holder: ", extras.getString("name")));
        rows.add(new DetailRow("Card Number: ", extras.getString("cardNumber")));
        rows.add(new DetailRow("Status: ", extras.getString("status")));
        if ("Y".equals(extras.getString("checkBDT"))) {
            rows.add(new DetailRow("Credit Limit (BDT): ", extras.getString("limitBDT")));
            rows.add(new DetailRow("Outstanding (BDT): ", extras.getString("outstandingBDT")));
            rows.add(new DetailRow("Available Limit (BDT): ", extras.getString("availableLimitBDT")));
        }
        if ("Y".equals(extras.getString("checkUSD"))) {
            rows.add(new DetailRow("Credit Limit (USD): ", extras.getString("limitUSD")));
            rows.add(new DetailRow("Outstanding (USD): ", extras.getString("outstandingUSD")));
            rows.add(new DetailRow("Available Limit (USD): ", extras.getString("availableLimitUSD")));
        }

        RecyclerView list = findViewById(R.id.card_info_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new LabelValueAdapter(rows));
    }
}
