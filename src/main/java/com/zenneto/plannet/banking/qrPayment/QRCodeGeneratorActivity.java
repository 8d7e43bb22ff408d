/*
 * Loads the user's account summary in the background and lists each active account with its
 * balance. Tapping an account shows a bottom sheet with a QR code of its account number, which can
 * be saved as a JPEG and shared. AccountSummaryTask encrypts its outer request parameters with the
 * AppConfig key and its inner parameters with a Diffie-Hellman secret built from stored values,
 * then decrypts the reply with that same secret. The task fills accountLabels, which the list
 * shows, together with accountList, which starts with a placeholder, and showQrDialog depends on
 * that offset. The buttonAction preference is "0" while loading and "1" afterwards, and this
 * controls whether the back button can leave.
 */
package com.zenneto.plannet.banking.qrPayment;

import app.binding.AccountListBindingBase;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.config.AppConfig;
import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.ui.adapter.MenuAdapter;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.billspay.utility.TopupUtilityHome;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import session.AccountInfo;
import session.AccountItem;
import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class QRCodeGeneratorActivity extends AppCompatActivity {

    // === Constants ===
    private static final int CAMERA_PERMISSION_REQUEST = 101;
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult
     * to resume the action that was waiting.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 102;

    private static final String PERMISSION_WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    // === Data & State ===
    private AppState accountRepository;
    /**
     * The account number currently encoded in the QR bitmap, set by showQrDialog.
     */
    private String qrContent;
    /**
     * The Diffie-Hellman result encrypts the inner request and also decrypts the response, so it
     * is kept in a field between the two steps.
     */
    private String sharedSecret;
    private String warningMessage;
    private String successFlag;
    /**
     * Empty after a request that completed, otherwise the name of the caught exception family. The
     * UI-thread block reads it to choose the error dialog.
     */
    private String errorType = "";
    /**
     * balance and currency hold the values from the most recent JSON-object entry in
     * ACCOUNT_SUMMARY and go into each account's label.
     */
    private String balance;
    private String currency;
    private String reason;

    /**
     * Display strings for the list. Index i pairs with accountList index i + 1 because accountList
     * begins with a placeholder.
     */
    private final ArrayList<String> accountLabels = new ArrayList<>();
    /**
     * Accounts known to AppState. Only server summary keys that match one of these account numbers
     * are kept.
     */
    ArrayList<AccountItem> sourceAccounts = new ArrayList<>();
    ArrayList<AccountItem> accountList = new ArrayList<>();
    AccountItem[] accounts;
    ArrayList<AccountInfo> userProfiles = new ArrayList<>();

    // === UI ===
    private ImageView qrImageView;
    AccountListBindingBase binding;

    // === Utilities ===
    DialogHelper dialogHelper = new DialogHelper();
    PreferenceStore prefs;
    NetworkChecker networkChecker;
    CryptoHelper cryptoHelper;
    KeyExchange keyExchange;
    HttpClient httpClient;
    private final Handler handler = new Handler();

    // === Permissions ===
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // === Click Listeners ===
    private void setupClickListeners() {
        binding.backButton.setOnClickListener(v -> onCancelClicked());
    }

    // === Initialize ===
    private void initComponents() {
        accountRepository = AppState.getInstance();
        prefs = new PreferenceStore(this);
        networkChecker = new NetworkChecker(this);
        keyExchange = new KeyExchange();
        cryptoHelper = new CryptoHelper();
        httpClient = new HttpClient();

        // Profiles and account items are read from the shared AppState instance before the task
        // starts, because the task reads both lists.
        userProfiles = accountRepository.getAccountList();
        sourceAccounts = accountRepository.getItemList();

        // The summary request runs on a plain thread, and the task posts every UI change back
        // through handler.
        Thread thread = new Thread(new AccountSummaryTask());
        thread.start();
    }

    /**
     * Builds the QR for the tapped row. position indexes accountLabels, and the matching account
     * sits one slot further in accountList, so row 0 maps to accountList[1].
     */
    private void showQrDialog(int position) {

        // the first entry of accountList is the "Select" placeholder
        qrContent = accountList.get(position + 1).getAccountNumber();
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.generated_qr_show, null);

        qrImageView = view.findViewById(R.id.qr_image);
        Button btnShare = view.findViewById(R.id.btnSubmit1);

        MultiFormatWriter qrCodeWriter = new MultiFormatWriter();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // The QR is a square 80 percent of the screen width, e.g. a 1080 px wide screen gives 864
        // px per side.
        int qrSize = (int) (screenWidth * 0.8);

        try {
            BitMatrix bitMatrix = qrCodeWriter.encode(qrContent, BarcodeFormat.QR_CODE, qrSize, qrSize);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            qrImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A. check permission
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                        !hasPermission(PERMISSION_WRITE_STORAGE)) {
                    dialog.dismiss();

                  requestPermission(PERMISSION_WRITE_STORAGE, STORAGE_PERMISSION_REQUEST);
                } else {
                    dialog.dismiss();
                    // C. Spremamo QR kod
                  saveAndShareQr();
                }
            }
        });


        dialog.setContentView(view);
        dialog.show();

    }

    // === Scan QR ===
    private void startScan() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.initiateScan();
    }

    /**
     * Asks only when the system reports that no rationale should be shown. Otherwise it returns
     * without asking, and no result callback follows.
     */
    private void requestPermission(String permission, int requestCode) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    private void setupAccountList() {
        // Row clicks pass the adapter position unchanged to showQrDialog, which applies the
        // placeholder offset.
        MenuAdapter menuAdapter = new MenuAdapter(accountLabels, this, new MenuAdapter.MenuItemListener() {
            @Override
            public void onItemClick(int position) {
                showQrDialog(position);
            }
        });

        binding.accountListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.accountListRecyclerView.setAdapter(menuAdapter);
    }

    /**
     * Saves the bitmap currently drawn in qrImageView, which is the QR from the last showQrDialog,
     * as bar_code.jpg in app-private storage, replacing any earlier contents. It then offers the
     * file to other apps through ACTION_SEND.
     */
    private void saveAndShareQr() {
        qrImageView.setDrawingCacheEnabled(true);
        Bitmap bitmap = qrImageView.getDrawingCache();

        File root = new File(this.getApplicationContext().getFilesDir(), "bar_code.jpg");
        try {

            root.createNewFile();
            FileOutputStream fos = new FileOutputStream(root);
            // Quality 100 is the highest JPEG setting. The stream is closed before sharing so the
            // file is complete when another app reads it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            Log.e("barcode click", root.getAbsolutePath());

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                contentUri = FileProvider.getUriForFile(QRCodeGeneratorActivity.this, "com.example.androidbarcode", root);
            } else {
                contentUri = Uri.fromFile(root);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("image/*");
            startActivity(shareIntent);
        } catch (Exception e) {
            Log.e("my error", e.toString());
            e.printStackTrace();
        }
    }

    private void onCancelClicked() {
        // Leaving is allowed once loading has finished (buttonAction "1") or while the device is
        // offline. During a load it only shows a toast.
        if (prefs.get("buttonAction").equals("1") || !networkChecker.isConnected()) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false and shows a warning leading to TopupUtilityHome when accountList is empty.
     */
    public boolean validateAccounts() {
        if (accountList.isEmpty()) {
            dialogHelper.showWarning(this, "Warning!", "You do not have any account to debit", "Ok", Boolean.FALSE, TopupUtilityHome.class);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles the result of a scan started by startScan. A null result or null contents, for
        // example from a cancelled scan, shows "Blank".
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null && result.getContents() != null) {
            Toast toast = Toast.makeText(this, "Data : " + result.getContents(), Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Toast toast = Toast.makeText(this, "Blank", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    // === Activity Lifecycle ===
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_qr_code_generator);
        getSupportActionBar().hide();
        AppInitializer.initialize(this);

        initComponents();
        setupClickListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each request code resumes the action that was waiting for that permission. A denial or
        // an empty result does nothing.
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                  startScan();
                }
                break;
            case STORAGE_PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveAndShareQr();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session timer is reset only when AppState holds at least one profile.
        // onUserInteraction below follows the same rule.
        if (!accountRepository.getAccountList().isEmpty()) {
            dialogHelper.resetTimer(getApplication());
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (!accountRepository.getAccountList().isEmpty()) {
            dialogHelper.resetTimer(getApplication());
        }
    }

    // === Account Summary Fetcher ===
    private class AccountSummaryTask implements Runnable {

        @Override
        public void run() {
            // Shows the spinner and marks loading as in progress before the network call starts.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.progressBar.setVisibility(View.VISIBLE);
                    prefs.put("buttonAction", "0");
                }
            });

            try {
                // The outer set is encrypted with the AppConfig key and the inner set with the
                // Diffie-Hellman secret. Each is sent with its IV string as post_data_out/iv_out
                // and post_data_in/iv_in.
                List<NameValuePair> outerMetric = new ArrayList<NameValuePair>(20);
                // userProfiles.get(0) throws if AppState has no profile, which ends as errorType
                // "Exception".
                outerMetric.add(new BasicNameValuePair("ebl_sky_id_out", userProfiles.get(0).getSkyId()));
                outerMetric.add(new BasicNameValuePair("imei_no_out", prefs.get("identifier")));

                List<NameValuePair> innerMetric = new ArrayList<NameValuePair>(20);
                innerMetric.add(new BasicNameValuePair("ebl_sky_id", userProfiles.get(0).getSkyId()));
                innerMetric.add(new BasicNameValuePair("client_id", prefs.get("clientId")));
                innerMetric.add(new BasicNameValuePair("sky_id", prefs.get("sky_id")));
                innerMetric.add(new BasicNameValuePair("cf_id", prefs.get("cfId")));
                innerMetric.add(new BasicNameValuePair("token", prefs.get("token")));
                innerMetric.add(new BasicNameValuePair("imei_no", prefs.get("identifier")));
                innerMetric.add(new BasicNameValuePair("os_code", "01"));
                innerMetric.add(new BasicNameValuePair("identifier", prefs.get("identifier")));

                List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(20);
                IvParameterSpec ivSpecOut = cryptoHelper.generateIvSpec();
                String ivValueOut = cryptoHelper.generateIvString();
                String encryptedDataOut = cryptoHelper.encryptParams(outerMetric, AppConfig.secretKey, ivSpecOut);
                valuePairs.add(new BasicNameValuePair("post_data_out", encryptedDataOut));
                valuePairs.add(new BasicNameValuePair("iv_out", ivValueOut));

                IvParameterSpec ivSpecIn = cryptoHelper.generateIvSpec();
                String ivValueIn = cryptoHelper.generateIvString();
                String firsValue = prefs.get("dh_a_value");
                String secondValue = prefs.get("dh_b_value");
                // The secret is computed from the stored dh_b_value and dh_a_value with the prime
                // from AppConfig, and it is kept because the response below is decrypted with it.
                sharedSecret = keyExchange.computeSharedSecret(AppConfig.dhPrime, secondValue, firsValue);
                String encryptedDataIn = cryptoHelper.encryptParams(innerMetric, sharedSecret, ivSpecIn);
                valuePairs.add(new BasicNameValuePair("post_data_in", encryptedDataIn));
                valuePairs.add(new BasicNameValuePair("iv_in", ivValueIn));

                URL callingService = new URL(AppConfig.baseUrl + "info_pull/get_account_summary");
                Log.e("hitted url", callingService.toString());
                InputStream response = httpClient.postForStream(getBaseContext(), callingService, valuePairs);
                // The body is read as ISO-8859-1 line by line and joined without separators, so
                // line breaks in the reply are dropped before JSON parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                response.close();
                String result = sb.toString();

                // The reply holds "response" (ciphertext) and "iv". Its decrypted text has a
                // get_account_summary array whose first element carries ISSUCCESS and TOKEN, plus
                // either ACCOUNT_SUMMARY or WARNING and REASON.
                JSONObject jObject = new JSONObject(result);
                String enrcyptData = jObject.getString("response");
                String receivedIv = jObject.getString("iv");
                IvParameterSpec ivSpec = cryptoHelper.parseIvSpec(receivedIv);

                String decryptData = cryptoHelper.decryptResponse(enrcyptData, sharedSecret, ivSpec);
                JSONObject terminalInfo = new JSONObject(decryptData);

                JSONArray resultsetAccountSummary = terminalInfo.getJSONArray("get_account_summary");
                JSONObject accountSummary = resultsetAccountSummary.getJSONObject(0);
                successFlag = accountSummary.getString("ISSUCCESS");

                if (successFlag.equals("Y")) {
                    String tokenValue = accountSummary.getString("TOKEN");
                    // The returned TOKEN replaces the stored one, so later requests send the new
                    // value.
                    prefs.put("token", tokenValue);

                    JSONObject refObj = accountSummary.getJSONObject("ACCOUNT_SUMMARY");
                    Iterator iter = refObj.keys();
                    accountList.add(new AccountItem("", "Select", "", ""));
                    // Each key in ACCOUNT_SUMMARY is compared with every entry of sourceAccounts.
                    // Keys with no match are ignored, and an account number that appears twice in
                    // sourceAccounts produces one row per copy.
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        for (int i = 0; i < sourceAccounts.size(); i++) {
                            if (sourceAccounts.get(i).getAccountNumber().equals(key)) {
                                Object obj = refObj.get(key);
                                // balance and currency change only when the entry is a JSON
                                // object. Otherwise the label uses whatever values the fields
                                // already hold.
                                if (obj instanceof JSONObject) {
                                    JSONObject accountSum = refObj.getJSONObject(key);
                                    balance = accountSum.getString("balance");
                                    currency = accountSum.getString("currency");
                                }
                                // Only accounts with status "1" are listed.
                                if (sourceAccounts.get(i).getStatus().equals("1") && sourceAccounts.get(i).getAccountNumber() != null) {
                                    accountLabels.add(sourceAccounts.get(i).getAccountNumber() + " - " + currency + " " + balance);
                                    // The stored label masks the number as characters 0 to 6, then
                                    // ****, then everything from index 11, e.g. 12345678901234
                                    // becomes 1234567****234. Numbers shorter than 11 characters
                                    // throw and end as errorType "Exception".
                                    accountList.add(new AccountItem(
                                            sourceAccounts.get(i).getAccountNumber(),
                                            sourceAccounts.get(i).getAccountName(),
                                            sourceAccounts.get(i).getAccountId(),
                                            sourceAccounts.get(i).getAccountNumber().substring(0, 7) + "****" + sourceAccounts.get(i).getAccountNumber().substring(11) +
                                                    " - " + currency + " " + balance
                                    ));
                                }
                            }
                        }
                    }
                } else {
                    warningMessage = accountSummary.getString("WARNING");
                    reason = accountSummary.getString("REASON");
                    // For reason codes C0001, C0006 and C0007 no TOKEN is read. For any other
                    // failure reason, the returned token is stored.
                    if (!reason.equals("C0001") && !reason.equals("C0006") && !reason.equals("C0007")) {
                        String tokenValue = accountSummary.getString("TOKEN");
                        prefs.put("token", tokenValue);
                    }
                }
                // errorType is cleared only after the whole block has run, so the UI step can rely
                // on successFlag having been set.
                errorType = "";
            } catch (ClientProtocolException e) {
                errorType = "ClientProtocolException";
            } catch (IOException e) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            // Back on the UI thread, this hides the spinner and allows leaving again. It then
            // shows the dialog for the error type, or on success builds the list when accounts
            // exist.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    prefs.put("buttonAction", "1");
                    if (errorType.equals("ClientProtocolException")) {
                        dialogHelper.showDialog(QRCodeGeneratorActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), Boolean.FALSE);
                    } else if (errorType.equals("Exception")) {
                        dialogHelper.showDialog(QRCodeGeneratorActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (errorType.equals("IOException")) {
                        dialogHelper.showDialog(QRCodeGeneratorActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), Boolean.FALSE);
                    } else {
                        if (successFlag.equals("Y")) {
                            if (validateAccounts()) {
                                // accounts is an array copy of accountList, placeholder included.
                                accounts = accountList.toArray(new AccountItem[accountList.size()]);
                                setupAccountList();
                            }
                        } else {
                            dialogHelper.showDialog(QRCodeGeneratorActivity.this, "Sync Error", warningMessage, Boolean.FALSE);
                        }
                    }
                    prefs.put("buttonAction", "1");
                }
            });
        }
    }
}
