/*
 * Scans a QR code with the camera and handles text of the form ciphertext$$iv: it decrypts the
 * code with the app-wide key from AppConfig, reads merchantCode and an optional merchantCategory
 * (default "teller"), and passes both to QRFundTransfer before closing. Any other text, and any
 * failure while splitting, decrypting or parsing, shows a toast and closes the screen. The camera
 * preview starts in onResume and is released in onPause. The session timer is reset on resume and
 * on every user interaction.
 */
package com.zenneto.plannet.banking.qrPayment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConfig;
import core.DialogHelper;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.zenneto.plannet.R;

import crypto.CryptoHelper;

import session.PreferenceStore;

import java.util.regex.Pattern;

import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

import com.google.zxing.Result;

public class QRCashOut extends AppCompatActivity {
    private CodeScanner codeScanner;
    DialogHelper sessionTimer = new DialogHelper();
    String scannedData;
    CryptoHelper cryptoHelper;
    PreferenceStore prefs;
    private static String TAG = QRCashOut.class.getSimpleName();
    private Handler handler = new Handler();

    static String getTag() {
        return TAG;
    }

    private void initScanner() {
        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        codeScanner = new CodeScanner(this, scannerView);
        codeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(final Result result) {
                // The decode result is handled on the UI thread because the branches below show
                // toasts and dialogs and start activities.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scannedData = result.getText();
                        // an encrypted QR carries the ciphertext and its IV separated by "$$"
                        if (scannedData.contains("$$")) {
                            try {
                                // Pattern.quote is needed because split takes a regex, and in a
                                // regex $ is an anchor. "abc$$def" gives ["abc", "def"], but
                                // "abc$$" gives only ["abc"] because trailing empty parts are
                                // dropped, so reading index 1 throws and lands in the catch below.
                                String[] splitText = scannedData.split(Pattern.quote("$$"));
                                scannedData = splitText[0];
                                String iv = splitText[1];
                                IvParameterSpec ivSpec = cryptoHelper.parseIvSpec(iv);
                                String dycQRCode = cryptoHelper.decryptQr(scannedData, AppConfig.secretKey, ivSpec);
                                JSONObject json = new JSONObject(dycQRCode);
                                // getString throws when merchantCode is absent, which also ends in
                                // the invalid-QR toast.
                                String MERCHANT_CODE = json.getString("merchantCode");
                                String MERCHANT_CATEGORY = "teller";
                                if (json.has("merchantCategory")) {
                                    MERCHANT_CATEGORY = json.getString("merchantCategory");
                                }

                                // Forwarding requires a stored cfId other than the literal string
                                // "null". Otherwise an error dialog is shown and the scanner
                                // screen stays open.
                                if (!prefs.get("cfId").equals("null")) {
                                    Intent qrFund = new Intent(QRCashOut.this, QRFundTransfer.class)
                                            .putExtra("key_extra", 0)
                                            .putExtra("title", "Example Bank Fund Transfer")
                                            .putExtra("MERCHANT_CATEGORY", MERCHANT_CATEGORY)
                                            .putExtra("MERCHANT_CODE_KEY", MERCHANT_CODE);
                                    startActivity(qrFund);
                                    // Finishing here takes the scanner off the back stack, so
                                    // leaving the transfer screen does not reopen the camera.
                                    finish();
                                } else {
                                    sessionTimer.showDialog(QRCashOut.this, getString(R.string.errorHeader), "You have no account number yet.", Boolean.FALSE);
                                }
                            } catch (Exception e) {
                                // Failures in splitting, IV parsing, decryption and JSON reading
                                // are all treated as an invalid code.
                                e.printStackTrace();
                                Log.e("QR1", e.toString());
                                Toast.makeText(QRCashOut.this, "Please scan valid QR Code", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(QRCashOut.this, "Please scan valid QR", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });
            }
        });
        // Tapping the scanner view calls startPreview again, so the user can restart scanning
        // without leaving the screen.
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codeScanner.startPreview();
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qrcash_out);


        cryptoHelper = new CryptoHelper();
        prefs = new PreferenceStore(this);
        initScanner();
    }

    @Override
    protected void onPause() {
        // Camera resources are released before the activity pauses, and onResume restarts the
        // preview, so each visible period opens its own camera session.
        codeScanner.releaseResources();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        codeScanner.startPreview();
        sessionTimer.resetTimer(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        sessionTimer.resetTimer(getApplication());
    }

}
