/*
 * Shows the about screen: the app version from AppConfig, a back button that closes the activity,
 * and two text links that each open a PDF document through an ACTION_VIEW intent for its URL.
 */
package com.zenneto.plannet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.config.AppConfig;

public class AboutUsActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(1);
        setContentView(R.layout.about_us_activity);
        TextView version = (TextView) findViewById(R.id.version);
        ImageView back = (ImageView) findViewById(R.id.imBack);
        TextView userManualTextView = (TextView) findViewById(R.id.usermanual);
        TextView termsandconditionTextView = (TextView) findViewById(R.id.termsandcondition);
        version.setText("Version : " + AppConfig.version);
        back.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Only finishes, so the user returns to whatever activity is below this one in the
                // back stack.
                AboutUsActivity.this.finish();
            }
        });
        termsandconditionTextView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                String url = "https://www.portal.example/assets/form/PLANET_Mobile%20apps%20Terms%20&%20Condition%2010-March-2019.pdf";
                // The URL is already percent-encoded, so Uri.parse keeps the escapes exactly as
                // written.
                Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
                AboutUsActivity.this.startActivity(i);
            }
        });
        userManualTextView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                String url = "https://www.portal.example/assets/form/Self%20Registration%20Manual.pdf";
                Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
                AboutUsActivity.this.startActivity(i);
            }
        });
    }
}
