/*
 * Shows one product's HTML description with an "Apply Now" button and forwards the product to
 * ProductApplyActivity when that button is pressed. onCreate runs its helpers in a fixed order:
 * initViews reads the "Deposit Name" and "ProductId" extras, showDescription creates the WebView
 * and the button, and only then does setApplyListener attach to that button. Swapping those last
 * two would leave applyButton null. Back finishes the screen; home restarts EBLSKYActivity as a
 * cleared task with "EXIT" set to true.
 */
package com.zenneto.plannet.offline.products;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailsActivity extends FragmentActivity {

    ImageView backButton;
    ImageView homeButton;

    private Button applyButton;

    private WebView descriptionView;

    String productId;

    /**
     * Filled with a single "DESCRIPTION" entry, so the loop in showDescription builds exactly one
     * WebView and one button.
     */
    HashMap<String, String> descriptions = new HashMap<String, String>();

    private LinearLayout layoutHolder;

    private TextView headerText;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "InlinedApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listdetail_activity);

        initViews();
        showDescription();
        setApplyListener();
        setBackListener();
        setHomeListener();
    }

    public void initViews() {
        layoutHolder = (LinearLayout) findViewById(R.id.layout_holder);

        String cardName = getIntent().getStringExtra("Deposit Name");

        headerText = (TextView)this.findViewById(R.id.txt);
        headerText.setText(" > Products > " + cardName);

        final TextView textView1 = (TextView)this.findViewById(R.id.label_heading);
        textView1.setText(getIntent().getStringExtra("Deposit Name"));

        productId = getIntent().getStringExtra("ProductId");
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void showDescription() {
        // The HTML shown comes directly from the "Description" extra of the launching intent.
        this.descriptions.put("DESCRIPTION", this.getIntent().getStringExtra("Description"));

        for (Map.Entry<String, String> e : descriptions.entrySet()) {

            descriptionView = new WebView(this );

            descriptionView.getSettings().setJavaScriptEnabled(true);
            descriptionView.setBackgroundColor(Color.TRANSPARENT);
            // Loaded as UTF-8 text/html, with an empty base URL and an empty history URL.
            descriptionView.loadDataWithBaseURL("", e.getValue(), "text/html", "UTF-8", "");

            applyButton = new Button(this);
            // The button starts invisible and the posted runnable reveals it 2000 ms later, after
            // the description has had time to load.
            applyButton.setVisibility(View.INVISIBLE);
            applyButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyButton.setVisibility(View.VISIBLE);
                }
            }, 2000);

            applyButton.setText("Apply Now");
            applyButton.setBackgroundResource(R.drawable.apply_green);
            applyButton.setTextColor(Color.parseColor("#FFFFFF"));

            LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels: 40 on the left, right and bottom, none on top.
            btnLayoutParams.setMargins(40, 0, 40, 40);

            layoutHolder.addView(descriptionView);
            layoutHolder.addView(applyButton, btnLayoutParams);
        }
    }

    public void setApplyListener() {
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is read again from the extras and forwarded as "CardName", which
                // ProductApplyActivity uses for its title and its product_name field. The id
                // captured in initViews goes along as "ProductId".
                String cardName = getIntent().getExtras().getString("Deposit Name");

                Intent i = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("CardName", cardName);
                bundle.putString("ProductId", productId);
                i.putExtras(bundle);

                i.setClass(getApplicationContext(), ProductApplyActivity.class);
                startActivity(i);
            }
        });
    }

    public void setBackListener() {
        backButton = (ImageView)findViewById(R.id.imBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setHomeListener() {
        homeButton = (ImageView)this.findViewById(R.id.imhome);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), EBLSKYActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("EXIT", true);
                startActivity(i);
            }
        });
    }
}
