package com.zenneto.plannet.offline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.products.ProductsCategoryActivity;

import java.util.ArrayList;
import java.util.Arrays;

import app.ui.adapter.MenuAdapter;

/**
 * Benefits and partners menu of the home screen: discount partners (category type "benefit") and EMI
 * partners ("partner"), each opening the category list with fromIntent 2 (whose back leads here again).
 */
public class BenefitsPartnersActivity extends AppCompatActivity {

    private static final String[] CATEGORY_TYPES = {"benefit", "partner"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_list);

        ((TextView) findViewById(R.id.label_heading)).setText(R.string.benefits_partners_title);
        ((ImageView) findViewById(R.id.imBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<String> titles = new ArrayList<>(Arrays.asList(
                getString(R.string.benefits_partners_discount), getString(R.string.benefits_partners_emi)));
        RecyclerView menu = findViewById(R.id.menuItemRV);
        menu.setLayoutManager(new LinearLayoutManager(this));
        menu.setAdapter(new MenuAdapter(titles, this, new MenuAdapter.MenuItemListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("categoryType", CATEGORY_TYPES[position]);
                bundle.putInt("fromIntent", 2);
                startActivity(new Intent(BenefitsPartnersActivity.this, ProductsCategoryActivity.class).putExtras(bundle));
                finish();
            }
        }));
    }
}
