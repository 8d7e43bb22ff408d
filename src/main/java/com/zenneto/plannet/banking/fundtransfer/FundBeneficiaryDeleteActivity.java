/*
 * Shows the user's saved transfer beneficiaries from the server and lets them open one in a
 * details screen or add a new one. onCreate builds the screen, starts a BeneficiaryLoader on a
 * background thread and wires up the add button, list clicks and the type spinner. The loader
 * posts a two-layer encrypted request, decrypts the reply and fills the beneficiaries list. It
 * then posts a runnable through the shared Handler so the main thread can show the list or a
 * dialog. The "buttonAction" preference acts as a loading flag: "0" while a load runs and "1"
 * afterwards, and back navigation only finishes the screen when it is "1" or the device is
 * offline. Any child screen opened with request code 1 that returns RESULT_OK starts a reload.
 */
package com.zenneto.plannet.banking.fundtransfer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.config.AppConfig;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import adapter.BeneficiaryAdapter;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import session.AccountInfo;
import session.Beneficiary;
import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundBeneficiaryDeleteActivity extends FragmentActivity {

    /**
     * Never updated in place: a new adapter is built around the current list each time the spinner
     * changes or a load finishes, and then set on the ListView.
     */
    BeneficiaryAdapter adapter;
    InputStream responseStream;
    String responseJson;
    private ProgressBar progressBar;
    private AppState appState;
    /**
     * Set by the loader thread to "", "JSONException" or "Exception", and read by the posted
     * main-thread runnable to pick which dialog to show. It starts as "" so the equals checks
     * never run on null.
     */
    String errorType = "";
    String isSuccess;
    String newToken;
    /**
     * These hold values from the last array entry the loader processed. reason starts as "" so the
     * main thread can compare it even when no failure entry was seen.
     */
    String reason = "", warning;
    String token;
    /**
     * Derived inside the loader from the stored key-exchange values. The same key encrypts the
     * inner request payload and decrypts the server reply.
     */
    String sharedKey;
    private ListView listView;
    private RelativeLayout linearLayout;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted from the
     * loader thread run on the UI thread.
     */
    private final Handler handler = new Handler();
    HttpClient httpClient;
    PreferenceStore prefs;
    NetworkChecker connectionChecker;
    JSONObject beneficiaryJson = null;
    /**
     * Replaced in onCreate by the account list from AppState; the loader reads only the entry at
     * index 0.
     */
    ArrayList<AccountInfo> userProfiles = new ArrayList<>();
    /**
     * The full list parsed from the server. The loader thread fills it after clearing it, and the
     * main thread reads it for the adapter and for filtering.
     */
    ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
    /**
     * The subset shown when the flag is not set. List click positions index into it in that mode.
     */
    ArrayList<Beneficiary> filteredBeneficiaries = new ArrayList<>();
    ArrayList<Beneficiary> pendingBeneficiaries = new ArrayList<>();
    DialogHelper dialogHelper = new DialogHelper();
    /**
     * Holds the code of the spinner's current selection. The default "07" matches spinner position
     * 0, so the first finished load shows "07" and "05" entries.
     */
    String trnTypeFilter = "07";
    Spinner accountSpinner;
    TextView beneficiaryTypeText;
    /**
     * Read from the launching intent and passed on unchanged to the add screen; the details screen
     * gets only the flag.
     */
    private boolean isBkash; // extra key
    private String paymentType;  // extra key
    KeyExchange keyExchange;
    CryptoHelper cryptoHelper;
    /**
     * Created in onCreate, before showLoader or hideLoader can run.
     */
    private ProgressDialog progressDialog;

    @SuppressLint({"InlinedApi", "MissingInflatedId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android refuses window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.beneficiary_delete);
        progressDialog = new ProgressDialog(this);
        // A missing extra gives false, which selects the filtered, spinner-driven mode.
        isBkash = getIntent().getBooleanExtra("bkash_extra_key", false);
        paymentType = getIntent().getStringExtra("payment_type");
        keyExchange = new KeyExchange();
        appState = AppState.getInstance();
        userProfiles = appState.getAccountList();
        cryptoHelper=new CryptoHelper();

        prefs = new PreferenceStore(this);
        token = prefs.getString("token");
        // Set to "1" so back works at once; the loader sets it to "0" as its first step.
        prefs.putString("buttonAction", "1");
        connectionChecker = new NetworkChecker(this);
        httpClient = new HttpClient();
        linearLayout = (RelativeLayout) findViewById(R.id.linearLayout2);
        beneficiaries.clear();
        progressBar = (ProgressBar) findViewById(R.id.progressBarProducts);
        listView = (ListView) findViewById(R.id.list);
        accountSpinner = findViewById(R.id.account_no_spinner);
        beneficiaryTypeText = findViewById(R.id.beneficiary_type_txt);

        // With the flag set, the list is already narrowed by payment type in the loader, so the
        // type spinner and its label are hidden.
        if (isBkash) {
            accountSpinner.setVisibility(View.GONE);
            beneficiaryTypeText.setVisibility(View.GONE);
        } else {
            accountSpinner.setVisibility(View.VISIBLE);
            beneficiaryTypeText.setVisibility(View.VISIBLE);
        }

        // The loader's result is posted to this thread and cannot run until onCreate returns. So
        // the dialog shown by showLoader on the next line always opens before hideLoader dismisses
        // it.
        new Thread(new BeneficiaryLoader()).start();
        showLoader();
        setupBackButton();

        // Opens the add screen with the same extras. Request code 1 makes a RESULT_OK return
        // reload the list in onActivityResult.
        FloatingActionButton fab = findViewById(R.id.add_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FundBeneficiaryDeleteActivity.this, FundBeneficiaryAddActivity.class)
                        .putExtra("bkash_extra_key", isBkash)
                        .putExtra("payment_type", paymentType);
                startActivityForResult(intent, 1);
            }
        });

        /**
         * Click on a list item opens the beneficiary details
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The position indexes the list that backs the current adapter: the full beneficiaries
            // list when the flag is set, or filteredBeneficiaries otherwise.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name, toAccount, accountRegisterId, trnType;
                String rcvr_rt_no, rcvr_brn_name, rcvr_dist_name, rcvr_bank_name, rcvr_name;

                if (isBkash) {
                    name = beneficiaries.get(position).getName();
                    toAccount = beneficiaries.get(position).getAccountNumber();
                    rcvr_rt_no = beneficiaries.get(position).getReceiverRoutingNo();
                    rcvr_brn_name = beneficiaries.get(position).getReceiverBranchName();
                    rcvr_dist_name = beneficiaries.get(position).getReceiverDistrictName();
                    rcvr_bank_name = beneficiaries.get(position).getReceiverBankName();
                    rcvr_name = beneficiaries.get(position).getReceiverName();
                    trnType = beneficiaries.get(position).getTrnType();
                    accountRegisterId = beneficiaries.get(position).getAccountRegisterId();
                } else {
                    name = filteredBeneficiaries.get(position).getName();
                    toAccount = filteredBeneficiaries.get(position).getAccountNumber();
                    rcvr_rt_no = filteredBeneficiaries.get(position).getReceiverRoutingNo();
                    rcvr_brn_name = filteredBeneficiaries.get(position).getReceiverBranchName();
                    rcvr_dist_name = filteredBeneficiaries.get(position).getReceiverDistrictName();
                    rcvr_bank_name = filteredBeneficiaries.get(position).getReceiverBankName();
                    rcvr_name = filteredBeneficiaries.get(position).getReceiverName();
                    trnType = filteredBeneficiaries.get(position).getTrnType();
                    accountRegisterId = filteredBeneficiaries.get(position).getAccountRegisterId();
                }

                Bundle bundle = new Bundle();
                bundle.putString("toAccount", toAccount);
                bundle.putString("name", name);
                bundle.putString("rcvr_rt_no", rcvr_rt_no);
                bundle.putString("rcvr_brn_name", rcvr_brn_name);
                bundle.putString("rcvr_dist_name", rcvr_dist_name);
                bundle.putString("rcvr_bank_name", rcvr_bank_name);
                bundle.putString("rcvr_name", rcvr_name);
                bundle.putString("trnType", trnType);
                // The register id is sent under the key "autoId".
                bundle.putString("autoId", accountRegisterId);

                // Only the flag is forwarded here; payment_type is not added to this intent.
                Intent intent = new Intent(FundBeneficiaryDeleteActivity.this, FundBeneficiaryDeleteDetailsActivity.class)
                        .putExtra("bkash_extra_key", isBkash);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        // Called after the loader has started. When the spinner gets its adapter, Android reports
        // the initial selection at position 0, which may come before the data arrives and so show
        // an empty list.
        setupAccountSpinner();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads. The reload runs without showing the progress
        // dialog, though the loader still blocks back navigation while it runs.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                new Thread(new BeneficiaryLoader()).start();
            }
        }
    }

    private void setupAccountSpinner() {
        // The list order fixes the position-to-code mapping in the listener: 0 is "07" (also
        // "05"), 1 is "08" and 2 is "09".
        List<String> list = new ArrayList<>();
        list.add("Inter Bank Beneficiary");
        list.add("Beftn/Rtgs Beneficiary");
        list.add("Npsb Beneficiary");

        accountSpinner.setAdapter(AppConfig.createSpinnerAdapter(this, list));

        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each branch records the code in trnTypeFilter so a later reload filters the same
                // way. For example, entries with types 05, 07 and 08 give two rows at position 0,
                // one at position 1 and none at position 2.
                if (position == 0) {
                    trnTypeFilter = "07";
                    filteredBeneficiaries.clear();
                    for (Beneficiary b : beneficiaries) {
                        if (b.getTrnType().equals("07") || b.getTrnType().equals("05")) {
                            filteredBeneficiaries.add(b);
                        }
                    }
                    adapter = new BeneficiaryAdapter(getApplicationContext(), filteredBeneficiaries);
                } else if (position == 1) {
                    trnTypeFilter = "08";
                    filteredBeneficiaries.clear();
                    for (Beneficiary b : beneficiaries) {
                        if (b.getTrnType().equals("08")) {
                            filteredBeneficiaries.add(b);
                        }
                    }
                    adapter = new BeneficiaryAdapter(getApplicationContext(), filteredBeneficiaries);
                } else if (position == 2) {
                    trnTypeFilter = "09";
                    filteredBeneficiaries.clear();
                    for (Beneficiary b : beneficiaries) {
                        if (b.getTrnType().equals("09")) {
                            filteredBeneficiaries.add(b);
                        }
                    }
                    adapter = new BeneficiaryAdapter(getApplicationContext(), filteredBeneficiaries);
                } else {
                    // Any other position leaves both the adapter and trnTypeFilter unchanged.
                    return;
                }
                listView.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setupBackButton() {
        ImageView backImage = (ImageView) findViewById(R.id.back);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed, but while a load is running with network, a tap does
                // nothing and shows no toast.
                boolean buttonActionValue = prefs.getString("buttonAction").equals("1");
                if (buttonActionValue || !connectionChecker.isConnected())
                    finish();
            }
        });
    }

    private class BeneficiaryLoader implements Runnable {
        @Override
        public void run() {
            // Blocks back navigation until the posted runnable sets the flag back to "1".
            prefs.putString("buttonAction", "0");

            try {
                // ---------- Outer ----------

                List<NameValuePair> nameValuePairsOutput = new ArrayList<NameValuePair>(20);
                // The outer layer identifies the login id and the device identifier. It is
                // encrypted below with the fixed AppConfig.outerKey.
                nameValuePairsOutput.add(new BasicNameValuePair("ebl_sky_id_out", userProfiles.get(0).getLoginId()));
                nameValuePairsOutput.add(new BasicNameValuePair("imei_no_out", prefs.getString("identifier")));

                // ---------- Inner ----------

                List<NameValuePair> nameValuePairsInput = new ArrayList<NameValuePair>(20);
                // The inner layer adds the session token. It is encrypted below with the
                // key-exchange key, not the fixed key.
                nameValuePairsInput.add(new BasicNameValuePair("cf_id", userProfiles.get(0).getCfId()));
                nameValuePairsInput.add(new BasicNameValuePair("sky_id", userProfiles.get(0).getSkyId()));
                nameValuePairsInput.add(new BasicNameValuePair("ebl_sky_id", userProfiles.get(0).getLoginId()));
                nameValuePairsInput.add(new BasicNameValuePair("token", prefs.getString("token")));
                nameValuePairsInput.add(new BasicNameValuePair("imei_no", prefs.getString("identifier")));

                // ---------- FINAL PAYLOAD ----------

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);

                // getIvString takes no argument, so it is called right after each generateIv and
                // before the next one. That order pairs iv_out with post_data_out and iv_in with
                // post_data_in.
                IvParameterSpec iv_spec1 = cryptoHelper.generateIv();
                String gni_iv_out = cryptoHelper.getIvString();
                String get_data_out = cryptoHelper.encrypt(nameValuePairsOutput, AppConfig.outerKey, iv_spec1);
                nameValuePairs.add(new BasicNameValuePair("post_data_out", get_data_out));
                nameValuePairs.add(new BasicNameValuePair("iv_out", gni_iv_out));

                IvParameterSpec iv_spec2 = cryptoHelper.generateIv();
                String gni_iv_in = cryptoHelper.getIvString();
                String dh_a_Value = prefs.getString("dh_a_value");
                String dh_b_Value = prefs.getString("dh_b_value");
                // Built from AppConfig.dhParameter and the two stored values. The same sharedKey
                // later decrypts the reply, so the reply must use the inner-layer key.
                sharedKey = keyExchange.computeSharedKey(AppConfig.dhParameter, dh_b_Value, dh_a_Value);
                String get_data_in = cryptoHelper.encrypt(nameValuePairsInput, sharedKey, iv_spec2);
                nameValuePairs.add(new BasicNameValuePair("post_data_in", get_data_in));
                nameValuePairs.add(new BasicNameValuePair("iv_in", gni_iv_in));

                // ---------- API CALL ----------

                String url = AppConfig.baseUrl + "beneficiary/get_beneficiary_account";
                URL urlUrl = new URL(url);
                responseStream = httpClient.post(getBaseContext(), urlUrl, nameValuePairs);

                // The body is read as ISO-8859-1 with an 8-character buffer. readLine drops line
                // breaks, so the joined text has none, which JSONObject parsing does not need.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                responseJson = sb.toString();
                Log.e("successfully server: ", responseJson);
                // The envelope must hold "response" and "iv". If either is missing, getString
                // throws a JSONException, which leads to the JSON error dialog.
                JSONObject jObject = new JSONObject(responseJson);

                String dec_response = jObject.getString("response");
                String dec_IV = jObject.getString("iv");
                IvParameterSpec gni_3_out = cryptoHelper.parseIv(dec_IV);
                String dycc_json = cryptoHelper.decrypt(dec_response, sharedKey, gni_3_out);

                beneficiaryJson = new JSONObject(dycc_json);
                // Each array entry carries ISSUCCESS. Entries are handled in order, so later
                // entries overwrite the shared status fields.
                JSONArray jArr = beneficiaryJson.getJSONArray("get_beneficiary_account");

                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject jsonObjectResponse = jArr.getJSONObject(i);
                    isSuccess = jsonObjectResponse.getString("ISSUCCESS");

                    // On "Y", the reply's TOKEN replaces the stored token. The list is cleared
                    // before refilling, so a reload does not duplicate rows.
                    if (isSuccess.equals("Y")) {
                        newToken = jsonObjectResponse.getString("TOKEN");
                        prefs.putString("token", newToken);
                        beneficiaries.clear();

                        // If DATA is absent, optJSONArray returns null and the length call throws.
                        // That ends in the generic error dialog through the Exception branch.
                        JSONArray msgArray = jsonObjectResponse.optJSONArray("DATA");
                        for (int j = 0; j < msgArray.length(); j++) {
                            JSONObject msgObject = msgArray.getJSONObject(j);
                            Log.e("Number " + j + "JSONArray", msgObject.toString());

                            String accountNumber = msgObject.getString("accountNumber");
                            String name = msgObject.getString("name");
                            String trnType = msgObject.getString("trnType");
                            String accountRegisterId = msgObject.getString("accountRegisterId");
                            String rcvrName = msgObject.getString("rcvrName");
                            String rcvrRtNo = msgObject.getString("rcvrRtNo");
                            String rcvrBranName = msgObject.getString("rcvrBranName");
                            String rcvrDistName = msgObject.getString("rcvrDistName");
                            String rcvrBankName = msgObject.getString("rcvrBankName");

                            // With the flag set, each of the three trnType codes "11", "15" and
                            // "16" is kept only when payment_type equals its paired string; any
                            // other code, or a mismatch, is dropped. Without the flag, every entry
                            // is kept and filtered later on the main thread.
                            if (isBkash) {
                                if (trnType.equals("11") && paymentType.equals("bkash")) {
                                    // The third constructor argument is always passed as an empty
                                    // string.
                                    beneficiaries.add(new Beneficiary(accountNumber, name, "",
                                            rcvrName, rcvrRtNo, rcvrBranName, rcvrDistName,
                                            rcvrBankName, trnType, accountRegisterId));
                                } else if (trnType.equals("15") && paymentType.equals("nagad")) {
                                    beneficiaries.add(new Beneficiary(accountNumber, name, "",
                                    rcvrName, rcvrRtNo, rcvrBranName, rcvrDistName,
                                            rcvrBankName, trnType, accountRegisterId));
                                } else if (trnType.equals("16") && paymentType.equals("upay")) {
                                    beneficiaries.add(new Beneficiary(accountNumber, name, "",
                                    rcvrName, rcvrRtNo, rcvrBranName, rcvrDistName,
                                            rcvrBankName, trnType, accountRegisterId));
                                }
                            } else {
                                beneficiaries.add(new Beneficiary(accountNumber, name, "",
                                rcvrName, rcvrRtNo, rcvrBranName, rcvrDistName,
                                        rcvrBankName, trnType, accountRegisterId));
                            }
                        }
                    } else {
                        // On failure, REASON and WARNING are kept for the main thread. For the
                        // three listed codes no TOKEN is read; for any other reason, the reply's
                        // TOKEN still replaces the stored one.
                        reason = jsonObjectResponse.getString("REASON");
                        warning = jsonObjectResponse.getString("WARNING");

                        if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                            // Do nothing
                        } else {
                            newToken = jsonObjectResponse.getString("TOKEN");
                            prefs.putString("token", newToken);
                        }
                    }
                }
                // Reset to "" after a clean parse, so an error from an earlier load does not carry
                // over to this one.
                errorType = "";
            } catch (JSONException e) {
                errorType = "JSONException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            // All view and dialog work happens in this posted runnable on the UI thread. It always
            // resets buttonAction to "1", whatever the outcome.
            handler.post(new Runnable() {
                public void run() {
                    hideLoader();
                    prefs.putString("buttonAction", "1");

                    if (errorType.equals("JSONException")) {
                        dialogHelper.showErrorDialog(FundBeneficiaryDeleteActivity.this,
                        getString(R.string.errorHeaderjson),
                        getString(R.string.errorMessagejson),
                        false);
                    } else if (errorType.equals("Exception")) {
                        dialogHelper.showErrorDialog(FundBeneficiaryDeleteActivity.this,
                        getString(R.string.errorHeader),
                        getString(R.string.errorMessage),
                        false);
                    } else {
                        // The check uses the full list, not the filtered one. So a load with
                        // entries that match no spinner type shows an empty list rather than the
                        // add prompt.
                        if (beneficiaries.isEmpty()) {
                            // For the three listed reason codes, the server's warning is shown in
                            // a non-cancelable action dialog with a "Logout" action instead of the
                            // add prompt.
                            if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {
                                dialogHelper.showActionDialog(FundBeneficiaryDeleteActivity.this, "Attention!", warning,
                                "Logout",
                                false, EBLSKYActivity.class);
                            } else {
                                new SweetAlertDialog(FundBeneficiaryDeleteActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Attention!")
                                        .setContentText("Please add beneficiary account")
                                        .setConfirmText("Add")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                Intent intent = new Intent(FundBeneficiaryDeleteActivity.this,
                                                FundBeneficiaryAddActivity.class)
                                                        .putExtra("bkash_extra_key", isBkash)
                                                        .putExtra("payment_type", paymentType);
                                                // Uses request code 1, so adding a beneficiary and
                                                // returning RESULT_OK reloads this list.
                                                startActivityForResult(intent, 1);
                                            }
                                        })
                                        .setCancelText("Cancel")
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }
                        } else {
                            if(isBkash) {
                                adapter = new BeneficiaryAdapter(getApplicationContext(), beneficiaries);
                            } else {
                                filteredBeneficiaries.clear();
                                for (Beneficiary b : beneficiaries) {
                                    // Uses the same rule as the spinner, where "07" also admits
                                    // "05". For example, with filter "07" and types [05, 08, 07],
                                    // two rows are shown.
                                    if (b.getTrnType().equals(trnTypeFilter) || (trnTypeFilter.equals("07") && b.getTrnType().equals("05"))) {
                                        filteredBeneficiaries.add(b);
                                    }
                                }
                                adapter = new BeneficiaryAdapter(getApplicationContext(), filteredBeneficiaries);
                            }

                            listView.setAdapter(adapter);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes only when no load is running or the device is offline; otherwise a toast asks
        // the user to wait.
        boolean buttonActionValue = prefs.getString("buttonAction").equals("1");
        if (buttonActionValue || !connectionChecker.isConnected())
            finish();
        else
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
    }

    public void hideLoader() {
        // The isShowing guards make repeated calls harmless, so a second show or dismiss is
        // skipped.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showLoader() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(getString(R.string.loader));
            // Not cancelable, so the user cannot dismiss the dialog while the first load runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity returns to the foreground.
        dialogHelper.refreshSession(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Android calls this for every touch, key or trackball event sent to the activity, so the
        // session refresh also runs on each user interaction.
        dialogHelper.refreshSession(getApplication());
    }
}
