package com.zenneto.plannet.fingerPrint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenneto.plannet.MyNrbc;
import com.zenneto.plannet.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.config.AppConfig;
import app.core.ServerRequest;

/**
 * Enables (extra biometric_register_remove_extra = 1) or disables (0) fingerprint log-in for the logged-in
 * user. Enabling asks for a finger; once Android recognises it, a new random key tag is registered with
 * the bank and stored on the device. Disabling forgets the stored tag.
 */
public class FingerPrintRegistrationActivity extends AppCompatActivity {

    public static final String EXTRA_MODE = "biometric_register_remove_extra";

    private TextView statusText;
    private Button actionButton;
    private FingerprintSupport.Reading reading;
    private boolean register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_registration);
        register = getIntent().getIntExtra(EXTRA_MODE, 1) == 1;

        TextView heading = findViewById(R.id.label_heading);
        statusText = findViewById(R.id.fingerprint_status);
        actionButton = findViewById(R.id.fingerprint_action);
        reading = new FingerprintSupport.Reading(statusText, new Runnable() {
            @Override
            public void run() {
                registerKeyTag(newKeyTag());
            }
        });
        ImageView back = findViewById(R.id.imBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (register) {
            heading.setText(R.string.fingerprint_enable);
            actionButton.setText(R.string.fingerprint_cancel);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            heading.setText(R.string.fingerprint_disable);
            statusText.setText(R.string.fingerprint_enabled_on_device);
            actionButton.setText(R.string.fingerprint_disable);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BiometricKeyTagStore.saveBiometricKeyTag(FingerPrintRegistrationActivity.this, null);
                    Toast.makeText(FingerPrintRegistrationActivity.this, R.string.fingerprint_disabled,
                            Toast.LENGTH_SHORT).show();
                    backToMenu();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (register) {
            reading.start(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        reading.stop();
    }

    /** Registers the tag with the bank for this user and device; stores it once the bank accepted it. */
    private void registerKeyTag(final String tag) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("biometricFingerPrint", tag));
        new ServerRequest(this, AppConfig.baseUrl + "login/biometricRegistration", params,
                new ServerRequest.RequestCallback() {
                    @Override
                    public void onStart() {
                        actionButton.setEnabled(false);
                        statusText.setText(R.string.fingerprint_registering);
                    }

                    @Override
                    public void onSuccess(String data) {
                        BiometricKeyTagStore.saveBiometricKeyTag(FingerPrintRegistrationActivity.this, tag);
                        Toast.makeText(FingerPrintRegistrationActivity.this, R.string.fingerprint_enabled,
                                Toast.LENGTH_SHORT).show();
                        backToMenu();
                    }

                    @Override
                    public void onFailure(String warning, String reason) {
                        statusText.setText(warning);
                    }

                    @Override
                    public void onFinish() {
                        actionButton.setEnabled(true);
                    }
                });
    }

    private static String newKeyTag() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        StringBuilder tag = new StringBuilder();
        for (byte b : bytes) {
            tag.append(String.format("%02x", b));
        }
        return tag.toString();
    }

    /** MyNrbc is opened anew so that its menu shows "Enable" or "Disable Biometric" as now stored. */
    private void backToMenu() {
        Intent intent = new Intent(this, MyNrbc.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
