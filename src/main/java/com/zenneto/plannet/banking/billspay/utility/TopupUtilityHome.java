package com.zenneto.plannet.banking.billspay.utility;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.billspay.utility.topup.TopUpActivity;

import java.util.ArrayList;
import java.util.Arrays;

import app.ui.adapter.MenuAdapter;

/**
 * The bill-payment and top-up menu (home screen's top-up card, and the back target of every bill screen).
 * Each bill screen starts this menu again when it is left, so a chosen screen replaces the menu.
 */
public class TopupUtilityHome extends AppCompatActivity {

    private static final Class<?>[] SCREENS = {
            TopUpActivity.class,
            Akash_DTH.class,
            DPDCBillPaymentActivity.class,
            DescoBillPayActivity.class,
            NescoBillPayActivity.class,
            REBBillPayActivity.class,
            WasaBillPayActivity.class,
            ISPPayment.class
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_list);

        ((TextView) findViewById(R.id.label_heading)).setText(R.string.topup_utility_title);
        ((ImageView) findViewById(R.id.imBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<String> titles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.topup_utility_menu)));
        RecyclerView menu = findViewById(R.id.menuItemRV);
        menu.setLayoutManager(new LinearLayoutManager(this));
        menu.setAdapter(new MenuAdapter(titles, this, new MenuAdapter.MenuItemListener() {
            @Override
            public void onItemClick(int position) {
                startActivity(new Intent(TopupUtilityHome.this, SCREENS[position]));
                finish();
            }
        }));
    }
}
