package com.zenneto.plannet.banking.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenneto.plannet.R;

/**
 * The terms and conditions of internet banking, shown before registration (Register on the home and
 * log-in screens). Accepting them opens the registration channel choice in "register" mode.
 */
public class RegisterTermAndConditionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_terms);

        final Button nextButton = findViewById(R.id.terms_next);
        CheckBox agreeCheck = findViewById(R.id.terms_agree);
        nextButton.setEnabled(false);
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextButton.setEnabled(isChecked);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterTermAndConditionActivity.this, RegisterChannelActivity.class);
                intent.putExtra("registerOrForgot", "register");
                startActivity(intent);
                finish();
            }
        });
        ((ImageView) findViewById(R.id.imBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
