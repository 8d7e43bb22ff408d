/*
 * Scans a QR code with the camera and sends its text to the server's decode_qr endpoint. When the
 * server accepts it, the screen opens BanglaQRPaymentActivity with the decoded payload. The
 * scanner callback moves to the UI thread, stores the text in qrData and starts QrDecodeTask on a
 * new thread. The task reads qrData from the activity field, builds two encrypted payloads, posts
 * them, decrypts the reply and saves the token and decoded data in preferences. Results return to
 * the UI thread through handler, which also sets the buttonAction preference to "0" at the start
 * and "1" at the end.
 */
package com.zenneto.plannet.banking.banglaQR;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import app.config.AppConfig;
import core.DialogHelper;
import app.core.HttpClient;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.zenneto.plannet.R;
import com.google.zxing.Result;

import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BanglaQRPaymentClickActivity extends AppCompatActivity {
    private CodeScanner codeScanner;
    DialogHelper dialogHelper = new DialogHelper();
    /**
     * Created on the thread that builds the activity, which is the main thread, so runnables
     * posted from the task run there.
     */
    private Handler handler = new Handler();
    PreferenceStore preferences;
    /**
     * qrData is written by the decode callback and read by the background task. sharedKey is set
     * in the task and used both to encrypt the request and to decrypt the reply.
     */
    String qrData, sharedKey;
    KeyExchange keyExchange;
    HttpClient httpClient;
    CryptoHelper cryptoHelper;

    private void initScanner() {
        final CodeScannerView scannerView = findViewById(R.id.scanner_view);
        codeScanner = new CodeScanner(this, scannerView);
        // The decode callback may arrive off the main thread, so the work is moved onto it with
        // runOnUiThread.
        codeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(final Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        qrData = result.getText();
                        Log.d("qrData", "qrData: " + qrData);
                        requestDecode(qrData);
                    }
                });
            }
        });
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codeScanner.startPreview();
            }
        });
    }
    /**
     * Background job for a single decode request. Its fields carry results from the network step
     * to the UI-thread block at the end of run. Constructing it replaces the activity's httpClient
     * with a new instance.
     */
    private class QrDecodeTask implements Runnable{

        /**
         * JSON key names read from each decode_qr entry.
         */
        String successKey = "ISSUCCESS";
        String warningKey = "WARNING";
        String reasonKey = "REASON";
        String reason, status,result,decodedData,warning,token;

        InputStream responseStream;
        String responseBody;

        QrDecodeTask() {
            httpClient = new HttpClient();
        }
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the main thread. The matching "1" is posted after the try block,
                    // whether it ended normally or with an Exception.
                    preferences.put("buttonAction","0");
                }
            });
            try {
                // Outer payload: the first account's id from AppState and the device identifier,
                // encrypted with AppConfig.secretKey and sent as post_data_out with iv_out. An
                // empty account list throws here and ends in the generic error dialog.
                List<NameValuePair> loginParams = new ArrayList<>(20);
                loginParams.add(new BasicNameValuePair("ebl_sky_id_out", app.core.AppState.getInstance().getAccountList().get(0).getEblSkyId()));
                loginParams.add(new BasicNameValuePair("imei_no_out", preferences.get("identifier")));


                // Inner payload: the scanned text plus the stored session values. It is encrypted
                // with sharedKey instead of the fixed key and sent as post_data_in with iv_in.
                List<NameValuePair> params = new ArrayList<>(20);
                params.add(new BasicNameValuePair("qr_data", qrData));
                params.add(new BasicNameValuePair("sky_id", preferences.get("sky_id")));
                params.add(new BasicNameValuePair("ebl_sky_id", app.core.AppState.getInstance().getAccountList().get(0).getEblSkyId()));
                params.add(new BasicNameValuePair("token", preferences.get("token")));
                params.add(new BasicNameValuePair("imei_no",preferences.get("identifier")));

                List<NameValuePair> loginEncParms = new ArrayList<>(20);
                IvParameterSpec ivSpec = cryptoHelper.generateIv();
                String iv = cryptoHelper.generateIvString();
                String loginEncryptedData = cryptoHelper.encrypt(loginParams, AppConfig.secretKey, ivSpec);
                loginEncParms.add(new BasicNameValuePair("post_data_out", loginEncryptedData));
                loginEncParms.add(new BasicNameValuePair("iv_out", iv));


                IvParameterSpec ivSpec2 = cryptoHelper.generateIv();
                String transactionIv = cryptoHelper.generateIvString();
                String A = preferences.get("dh_a_value");
                String B = preferences.get("dh_b_value");
                // The key is computed from AppConfig.dhPrime and the values stored under
                // dh_b_value and dh_a_value. The same sharedKey is reused below to decrypt the
                // reply.
                sharedKey = keyExchange.computeSharedKey(AppConfig.dhPrime, B, A);

                String encryptedData = cryptoHelper.encrypt(params, sharedKey, ivSpec2);
                loginEncParms.add(new BasicNameValuePair("post_data_in", encryptedData));
                loginEncParms.add(new BasicNameValuePair("iv_in", transactionIv));

                URL url = new URL(AppConfig.baseUrl + "fund_transfer/decode_qr");
                responseStream = httpClient.post(getApplicationContext(), url, loginEncParms);
                // Reply lines are read as ISO-8859-1 and joined without separators. The body is
                // only parsed as JSON, where line breaks between tokens carry no meaning.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                responseBody = sb.toString();
                Log.e("get from server: ", responseBody);
                // The outer reply holds the ciphertext in response and its IV in iv.
                JSONObject responseJSON = new JSONObject(responseBody);
                String serverResponse = responseJSON.getString("response");
                String serverIv = responseJSON.getString("iv");
                IvParameterSpec iv3 = cryptoHelper.ivFromString(serverIv);
                String finalResponse = cryptoHelper.decrypt(serverResponse, sharedKey, iv3);


                JSONObject rootObject = new JSONObject(finalResponse);
                JSONArray qrArray = rootObject.getJSONArray("decode_qr");
                // Each entry overwrites status, token, warning, reason and decodedData, so when
                // there are several entries the UI step acts on the last one.
                for (int i = 0; i < qrArray.length(); i++) {
                    JSONObject jsonQR = qrArray.getJSONObject(i);
                    status = jsonQR.getString(successKey);
                    Log.e("Status:", status);
                    // Only on "Y" is a new token stored. The DATA.data.response field is
                    // Base64-decoded with the platform default charset, and that payload is kept
                    // in preferences and passed to the next screen.
                    if (status.equals("Y")) {
                        token = jsonQR.getString("TOKEN");
                        preferences.put("token", token);
                        JSONObject dataObject = jsonQR.getJSONObject("DATA");
                        String dataObj = dataObject.getJSONObject("data").getString("response");
                        byte[] base64Decoded = Base64.getDecoder().decode(dataObj);
                        decodedData = new String(base64Decoded);
                        Log.e("Status:", decodedData);

                        preferences.put("qrCodeParserResponse", decodedData);
                    }else {
                        warning = jsonQR.getString(warningKey);
                        reason = jsonQR.getString(reasonKey);

                        // For any reason other than the three listed codes, the reply's TOKEN
                        // replaces the stored token; for those three, the existing token is kept.
                        if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                            token = jsonQR.getString("TOKEN");
                            preferences.put("token", token);
                        }

                    }
                }


                // An empty result marks success of the network and parsing step. Any exception,
                // such as a missing JSON key or a failed decrypt, sets "Exception" instead.
                result = "";
            } catch (Exception e) {
                result = "Exception";
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    preferences.put("buttonAction", "1");
                        // The exception path shows the generic error dialog and keeps the scanner
                        // screen open.
                        if (result.equals("Exception")) {
                            dialogHelper.showErrorDialog(BanglaQRPaymentClickActivity.this, getString(R.string.errorHeader),
                                    getString(R.string.errorMessage), false);

                        } else {


                            // An accepted decode replaces this screen with the payment screen and
                            // passes the decoded payload as qrCodeParserResponse.
                            if (status.equals("Y")) {
                                Intent intent = new Intent(BanglaQRPaymentClickActivity.this, BanglaQRPaymentActivity.class);
                                intent.putExtra("qrCodeParserResponse", decodedData);
                                startActivity(intent);
                                finish();
                            } else if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                                Toast.makeText(outerActivity(), reason, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(BanglaQRPaymentClickActivity.this, "Transaction Failed", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }

            });

        }

        /**
         * Gives the inner task a direct reference to the enclosing activity, here used as the
         * Toast context.
         */
        private BanglaQRPaymentClickActivity outerActivity() {
            return BanglaQRPaymentClickActivity.this;
        }
    }
    public void requestDecode(String qrData) {

        // Each call starts its own thread running a fresh QrDecodeTask.
        new Thread(new QrDecodeTask()).start();

    }
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qrcash_out);
        preferences = new PreferenceStore(this);
        initScanner();
        cryptoHelper = new CryptoHelper();
        keyExchange = new KeyExchange();
    }

    @Override
    protected void onPause() {
        // The camera is released while the activity is paused, and the preview is restarted in
        // onResume.
        codeScanner.releaseResources();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialogHelper.resetIdleTimer(getApplicationContext());
        codeScanner.startPreview();
    }
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Restarts the idle timer on each touch or key press.
        dialogHelper.resetIdleTimer(getApplicationContext());
    }
}
