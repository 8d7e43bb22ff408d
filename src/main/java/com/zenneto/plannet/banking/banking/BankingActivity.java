/*
 * Shows the banking home screen: it groups the cached account items into one menu row per account
 * category, adds a fixed service-request row, and opens the matching screen when a row is tapped.
 * onCreate reads the shared AppState and PreferenceStore, builds the menu titles and a
 * title-to-type-code map, and wires the navigation buttons. A background SyncAccountTask posts an
 * encrypted request, decrypts the reply with a key derived from stored key-exchange values,
 * rebuilds AppState and several preferences from it, and reports the result on the UI thread. The
 * "buttonAction" preference is "0" while a sync runs, and back and home navigation wait until it
 * returns to "1" or the device is offline.
 */
package com.zenneto.plannet.banking.banking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.banking.addcardaccount.AddAccountCardInputActivity;
import com.zenneto.plannet.banking.servicerequest.ServiceRequestBankingActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;

import jahirfiquitiva.libs.fabsmenu.FABsMenu;
import jahirfiquitiva.libs.fabsmenu.FABsMenuLayout;
import jahirfiquitiva.libs.fabsmenu.TitleFAB;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import app.ui.adapter.AccountListAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import session.PreferenceStore;
import session.AccountItem;
import session.AccountInfo;

@SuppressWarnings("deprecation")
public class BankingActivity extends FragmentActivity {

    /**
     * Maps each category menu title to the account type code passed to AccountNumberActivity. It
     * is filled in the same loop as menuTitles, so every category row has an entry; "Service
     * Request" has none because that row never reaches the lookup.
     */
    private HashMap<String, String> accountTypeCodes;

    private ListView listView;
    /**
     * Menu rows in display order. The adapter and the item click listener both use this one list,
     * so a clicked position indexes straight into it.
     */
    private ArrayList<String> menuTitles;
    PreferenceStore appPrefs;
    TextView userNameLabel;
    String userName;
    RelativeLayout addLayout;
    /**
     * Shared singleton holding the account and item lists; onCreate reads from it, and a
     * successful sync clears and refills it.
     */
    private AppState accountStore;
    /**
     * Replaced in onCreate by the store's account list. Element 0 supplies the customer id, the
     * user name and the id sent in the sync request.
     */
    ArrayList<AccountInfo> userList = new ArrayList<AccountInfo>();
    DialogHelper dialogHelper = new DialogHelper();

    /**
     * The sync fields below are written on the worker thread and read in the runnable it posts to
     * the UI thread once the work is done.
     */
    private String syncStatus;
    private String syncToken;
    private String sharedKey;
    private String sessionToken;
    String skyId;
    /**
     * Empty after a sync that threw nothing; otherwise it names the group of the caught exception,
     * and that name picks which error alert is shown.
     */
    private String syncError = "";
    private String syncWarning;
    private String syncReason;
    CryptoHelper aesHelper;
    KeyExchange keyAgreement;

    NetworkChecker connectionChecker;
    HttpClient httpHelper;
    private ProgressBar progressBar;
    private String customerId;

    private String syncAccountUrl;
    private String cardsSummaryUrl;
    private LinearLayout listHolder;

    /**
     * Created while the activity is being constructed on the main thread, so it binds to the main
     * looper and the worker's posts run on the UI thread.
     */
    private final Handler uiHandler = new Handler();
    private int retryDelay = 500;
    public int clickState = 0;

    @Override
    @SuppressLint("InlinedApi")
    public void onBackPressed() {
        // Leaving is refused only when a sync is running and the device is connected. For example,
        // "0" while connected gives the toast, but "0" while offline still navigates, so an
        // offline user is never stuck.
        if (!appPrefs.getValue("buttonAction").equals("1")&&connectionChecker.isConnected()) {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        } else {
            Intent backToMain = new Intent(getApplicationContext(), EBLSKYActivity.class);
            // These flags clear the existing task, so EBLSKYActivity starts with no banking
            // screens left beneath it; the EXIT extra is set to true.
            backToMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            backToMain.putExtra("EXIT", true);
            startActivity(backToMain);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bankingmain_activity);
        accountStore = AppState.getInstance();
        httpHelper = new HttpClient();
        appPrefs = new PreferenceStore(this);
        // Reset to "1" on every creation, so a fresh instance, including the one the sync success
        // dialog starts, begins with navigation allowed.
        appPrefs.setValue("buttonAction", "1");
        sessionToken = appPrefs.getValue("token");
        aesHelper = new CryptoHelper();
        keyAgreement = new KeyExchange();
        connectionChecker = new NetworkChecker(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBarbank);
        listHolder = (LinearLayout) findViewById(R.id.listHolder);
        syncAccountUrl = AppConfig.BASE_URL+"info_pull/sync_account";
        cardsSummaryUrl = AppConfig.BASE_URL+"api_cards/cardsSummary";

        skyId = appPrefs.getValue("sky_id");
        // The code relies on the store holding at least one AccountInfo; with an empty list,
        // get(0) throws an IndexOutOfBoundsException and creation fails.
        userList = accountStore.getAccountList();
        customerId = userList.get(0).getCustomerId();
        userNameLabel = (TextView) findViewById(R.id.labelUserName);
        listView = (ListView) findViewById(R.id.list);
        addLayout = (RelativeLayout) findViewById(R.id.addLay);
        // The sync row starts hidden, so its listener only runs if the layout is made visible
        // later.
        addLayout.setVisibility(View.GONE);
        addLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The sync runs on a new thread because Android forbids network I/O on the main
                // thread.
                new Thread(new SyncAccountTask()).start();
            }
        });
        userName = userList.get(0).getUserName();
        userNameLabel.setText(userName);
        TextView headerName = (TextView) findViewById(R.id.headerName);

        headerName.setText(" > Banking");
        TextView headName = (TextView) findViewById(R.id.label_heading);

        headName.setText("Banking");
        ArrayList<AccountItem> itemList = accountStore.getItemList();
        menuTitles = new ArrayList<>();
        accountTypeCodes = new HashMap<>();

        Button service = (Button) findViewById(R.id.service);
        // Hidden from the start; the "Service Request" menu row opens the same screen.
        service.setVisibility(View.GONE);
        service.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Intent i = new Intent(BankingActivity.this, ServiceRequestBankingActivity.class);

                startActivity(i);
            }
        });

        // Collapses the item list into distinct categories in order of first appearance. For
        // example, items with codes S, C, L, S give two rows, "Current Account & Savings account"
        // and then "Loan Information". Items with any other code add no row, and the contains
        // checks stop duplicates.
        for (AccountItem itemRow : itemList) {
            if (itemRow.getAccountTypeCode().equals("C") || itemRow.getAccountTypeCode().equals("S")) {
                if (!menuTitles.contains("Current Account & Savings account")) {
                    menuTitles.add("Current Account & Savings account");
                    // Current and savings share one row, so the row maps to "C" even when the
                    // first item seen was "S".
                    accountTypeCodes.put("Current Account & Savings account", "C");
                }
            } else if (itemRow.getAccountTypeCode().equals("L")) {
                if (!menuTitles.contains("Loan Information")) {
                    menuTitles.add("Loan Information");
                    accountTypeCodes.put("Loan Information", itemRow.getAccountTypeCode());
                }
            } else if (itemRow.getAccountTypeCode().equals("D")) {
                if (!menuTitles.contains("Deposit Information")) {
                    menuTitles.add("Deposit Information");
                    accountTypeCodes.put("Deposit Information", itemRow.getAccountTypeCode());
                }
            } else if (itemRow.getAccountTypeCode().equals("CC")) {
                if (!menuTitles.contains("Card Information")) {
                    menuTitles.add("Card Information");
                    accountTypeCodes.put("Card Information", itemRow.getAccountTypeCode());
                }
            }
        }
        // Appended after the loop regardless of the items, so an empty item list still leaves this
        // single row.
        menuTitles.add("Service Request");

        AccountListAdapter adapter = new AccountListAdapter(BankingActivity.this, menuTitles);
        listView.setAdapter(adapter);


        FABsMenu fabMenu = (FABsMenu) findViewById(R.id.fabs_menu);
        TitleFAB add_account = (TitleFAB) findViewById(R.id.add_account_fab_btn);
        add_account.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addAccountCardInput = new Intent(getApplicationContext(), AddAccountCardInputActivity.class);
                addAccountCardInput.putExtra("addWith", "Account Number");
                addAccountCardInput.putExtra("addWithDes", "account_number");
                startActivity(addAccountCardInput);
            }
        });
        TitleFAB add_card = (TitleFAB) findViewById(R.id.add_card_fab_btn);
        add_card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addAccountCardInput = new Intent(getApplicationContext(), AddAccountCardInputActivity.class);
                addAccountCardInput.putExtra("addWith", "Credit Card");
                addAccountCardInput.putExtra("addWithDes", "card_add");
                startActivity(addAccountCardInput);
            }
        });
        // Each add button is hidden when its id preference holds anything other than the text
        // "null"; when both ids are set, the whole FAB container is hidden.
        if (!appPrefs.getValue("cfId").equals("null")) {
            add_account.hide();
        }
        if (!appPrefs.getValue("clientId").equals("null")) {
            add_card.hide();
        }
        if (!appPrefs.getValue("clientId").equals("null") && !appPrefs.getValue("cfId").equals("null")) {
            FABsMenuLayout fabsMenuLayout = (FABsMenuLayout) findViewById(R.id.fab_container);
            fabsMenuLayout.setVisibility(View.GONE);
        }

        ImageView imBack = (ImageView) findViewById(R.id.imBack);
        imBack.setOnClickListener(new OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View view) {
                // The same test as onBackPressed, with the condition reversed; when navigation is
                // blocked here, the tap does nothing and shows no toast.
                if (appPrefs.getValue("buttonAction").equals("1") ||!connectionChecker.isConnected()) {
                    Intent backToMain = new Intent(getApplicationContext(), EBLSKYActivity.class);
                    backToMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    backToMain.putExtra("EXIT", true);
                    startActivity(backToMain);
                }
            }
        });
        ImageView imhome = (ImageView) findViewById(R.id.imhome);
        imhome.setOnClickListener(new OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View view) {
                if (appPrefs.getValue("buttonAction").equals("1") ||!connectionChecker.isConnected()) {
                    Intent backToMain = new Intent(getApplicationContext(), EBLSKYActivity.class);
                    backToMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    backToMain.putExtra("EXIT", true);
                    startActivity(backToMain);
                }
            }
        });
        // The position indexes menuTitles directly because the adapter was built from that same
        // list.
        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
                // Set to 1 on every row tap, before the target screen is chosen.
                clickState = 1;
                if (menuTitles.get(position).equals("Service Request")) {
                    Intent i = new Intent(BankingActivity.this, ServiceRequestBankingActivity.class);
                    startActivity(i);
                } else {
                    Intent intent = new Intent(BankingActivity.this, AccountNumberActivity.class);
                    String title = menuTitles.get(position);
                    intent.putExtra("req_type_code", "01");
                    // Category rows send the code from accountTypeCodes, such as "C" for the
                    // combined current and savings row, together with the fixed request type "01"
                    // and the row title.
                    intent.putExtra("account_type_code", accountTypeCodes.get(title));
                    intent.putExtra("title", title);
                    startActivity(intent);
                    // Only the category path finishes this screen; the service request path leaves
                    // it on the back stack.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports user activity to DialogHelper, with the application, on every resume and on
        // every user interaction below.
        dialogHelper.onUserActivity(this.getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.onUserActivity(this.getApplication());
    }

    /**
     * Runs off the UI thread. It does all network and crypto work in between two UI-thread posts:
     * the first locks the screen, and the last unlocks it and reports the outcome.
     */
    private class SyncAccountTask implements Runnable {
        @Override
        public void run() {
            // Posted before the network work so the progress bar shows and navigation is blocked
            // ("0") until the final post sets "1" again.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listHolder.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    appPrefs.setValue("buttonAction", "0");
                }
            });
            try {
                // Builds two payloads. The outer one holds only identifying fields and is
                // encrypted with AppConfig.STATIC_KEY. The inner one carries the full request and
                // is encrypted with the derived shared key. Each is sent with its own IV string.
                List<NameValuePair> postParams = new ArrayList<NameValuePair>(20);
                List<NameValuePair> innerParams = new ArrayList<NameValuePair>(20);
                innerParams.add(new BasicNameValuePair("ebl_sky_id", userList.get(0).getEblSkyId()));
                innerParams.add(new BasicNameValuePair("client_id", appPrefs.getValue("clientId")));
                innerParams.add(new BasicNameValuePair("sky_id", appPrefs.getValue("sky_id")));
                innerParams.add(new BasicNameValuePair("cf_id", appPrefs.getValue("cfId")));
                innerParams.add(new BasicNameValuePair("token", appPrefs.getValue("token")));
                innerParams.add(new BasicNameValuePair("imei_no", appPrefs.getValue("identifier")));
                innerParams.add(new BasicNameValuePair("os_code", "01"));
                innerParams.add(new BasicNameValuePair("identifier", appPrefs.getValue("identifier")));

                List<NameValuePair> outerParams = new ArrayList<NameValuePair>(20);
                outerParams.add(new BasicNameValuePair("ebl_sky_id_out", userList.get(0).getEblSkyId()));
                outerParams.add(new BasicNameValuePair("imei_no_out", appPrefs.getValue("identifier")));

                // getIvString is read right after each generateIv call, and that string is sent
                // beside the payload encrypted with that IV, so each generate-and-read pair must
                // stay next to each other.
                IvParameterSpec ivOut = aesHelper.generateIv();
                String ivForSend = aesHelper.getIvString();
                String postDataOut = aesHelper.encrypt(outerParams, AppConfig.STATIC_KEY, ivOut);
                postParams.add(new BasicNameValuePair("post_data_out", postDataOut));
                postParams.add(new BasicNameValuePair("iv_out", ivForSend));

                // encrypt data with shared key

                IvParameterSpec iv = aesHelper.generateIv();
                String ivToSend = aesHelper.getIvString();

                // Both key-exchange values come from preferences. The key derived from them is
                // kept in sharedKey because the same key later decrypts the server's reply.
                String dh_a_value = appPrefs.getValue("dh_a_value");
                String dh_b_value = appPrefs.getValue("dh_b_value");
                // derive the shared key from the stored key exchange values
                sharedKey = keyAgreement.computeSharedKey(AppConfig.DH_PARAMETER, dh_b_value, dh_a_value);

                String postData = aesHelper.encrypt(innerParams, sharedKey, iv);

                postParams.add(new BasicNameValuePair("post_data_in", postData));
                postParams.add(new BasicNameValuePair("iv_in", ivToSend));

                URL url = new URL(syncAccountUrl);
                InputStream in = httpHelper.post(getBaseContext(), url, postParams);
                // The body is read as ISO-8859-1 and the lines are joined without separators,
                // which keeps the JSON text intact.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
                String json = sb.toString();
                Log.e("get from server: ", json);
                // The reply must be an object with "response" and "iv" strings. If either is
                // missing, a JSONException is caught by the generic handler, which leads to the
                // "Exception" alert.
                JSONObject jsonObject = new JSONObject(json);
                String postDataIn = jsonObject.getString("response");
                String getIv = jsonObject.getString("iv");

//              rebuild the IV received from the server

                IvParameterSpec ivRec = aesHelper.decodeIv(getIv);
//              Decrypt data using received IV and shared key to retrieve original data
                String plainText = aesHelper.decrypt(postDataIn, sharedKey, ivRec);

                // The decrypted text must itself be JSON with a "sync_account" array; each element
                // reports its own success flag.
                JSONObject decryptedResponse = new JSONObject(plainText);
                JSONArray jsonArray = decryptedResponse.getJSONArray("sync_account");

                for (int i = 0; i<jsonArray.length(); i++) {
                    String sky_id;
                    String ebl_sky_id;
                    String cf_id;
                    String client_id;
                    String prepaid_id;
                    String debit_id;
                    String user_nmae;
                    String user_email;
                    String mob_no_1;
                    String mob_no_2;
                    String isReset;
                    String passwordChangeTms;
                    String billingAddress;
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // syncStatus is overwritten for each element, so the status of the last
                    // element decides which dialog the UI shows.
                    syncStatus = jsonObject1.getString("ISSUCCESS");
                    if (syncStatus.equals("Y")) {
                        // Clearing happens inside each successful element, so when several
                        // elements report "Y", only the last one's account and items remain in the
                        // store.
                        accountStore.clearAll();
                        accountStore.clearItemList();
                        syncToken = jsonObject1.getString("TOKEN");
                        // The new token replaces the stored one, and later requests that read
                        // "token" from preferences use it.
                        appPrefs.setValue("token", syncToken);

                        // The plain (String) casts throw a ClassCastException if the server sends
                        // a number or JSON null for those keys, while getString converts such
                        // values; either failure ends up as the "Exception" alert.
                        JSONObject generalInfo = (JSONObject) jsonObject1.get("generalInfo");
                        sky_id = (String) generalInfo.get("skyId");
                        appPrefs.setValue("sky_id", sky_id);
                        ebl_sky_id = (String) generalInfo.get("eblSkyId");
                        cf_id = generalInfo.getString("cfId");
                        appPrefs.setValue("cfId", cf_id);
                        client_id = generalInfo.getString("clientId");
                        appPrefs.setValue("clientId", client_id);
                        prepaid_id = generalInfo.getString("prepaidId");
                        appPrefs.setValue("prepaidId", prepaid_id);
                        debit_id = generalInfo.getString("debitId");
                        appPrefs.setValue("debitId", debit_id);
                        user_nmae = (String) generalInfo.get("userName");
                        user_email = (String) generalInfo.get("userEmail");
                        mob_no_1 = (String) generalInfo.get("userMobNo1");
                        mob_no_2 = (String) generalInfo.get("userMobNo2");
                        passwordChangeTms = (String) generalInfo.get("passwordChangeTms");
                        isReset = (String) generalInfo.get("isReset");
                        billingAddress = generalInfo.getString("billingAddress");

                        // The constructor arguments follow this exact order; the mobile numbers,
                        // email, reset flag and password-change value are kept only in
                        // AccountInfo, not in preferences.
                        accountStore.addAccount(new AccountInfo(sky_id, ebl_sky_id, cf_id, user_nmae, user_email,
                                mob_no_1, mob_no_2, passwordChangeTms, isReset, client_id, billingAddress));

                        // Each item is tagged with the sky_id of its element. Items are added only
                        // after the clear above, so the item list reflects just this reply.
                        JSONArray jsonObject2 = jsonObject1.optJSONArray("accountInfo");
                        if (jsonObject2.length() > 0) {
                            for (int j = 0; j<jsonObject2.length(); j++) {
                                JSONObject jsonObject3 = jsonObject2.getJSONObject(j);
                                String accNo = jsonObject3.getString("accNo");
                                String accTypeCode = jsonObject3.getString("accTypeCode");
                                String accName = jsonObject3.getString("accName");
                                String branchCode = jsonObject3.getString("branchCode");
                                String branchName = jsonObject3.getString("branchName");
                                String accCurrency = jsonObject3.getString("accCurrency");
                                String accId = jsonObject3.getString("accId");
                                String credit = jsonObject3.getString("credit");
                                String debit = jsonObject3.getString("debit");
                                String type = jsonObject3.getString("type");

                                AccountItem accountItem = new AccountItem(sky_id, accNo, accTypeCode, accName, accCurrency, branchCode, branchName, accId, credit, debit, type);
                                accountStore.addItem(accountItem);
                            }
                        }
                    }else if (syncStatus.equals("N")) {
                        // Both REASON and WARNING are required in a failed element, but only the
                        // warning text reaches the user.
                        syncReason = jsonObject1.getString("REASON");
                        syncWarning = jsonObject1.getString("WARNING");
                    }
                }
                // Reached only when no exception was thrown, so the UI runnable sees an empty
                // error and falls through to the status check.
                syncError = "";
            } catch (ClientProtocolException e) {
                syncError = "ClientProtocolException";
            } catch (IOException e) {
                syncError = "IOException";
            } catch (Exception e) {
                syncError = "Exception";
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Restores the list and sets "buttonAction" back to "1" before any dialog is
                    // shown, so navigation is allowed again whatever the outcome.
                    progressBar.setVisibility(View.INVISIBLE);
                    listHolder.setVisibility(View.VISIBLE);
                    appPrefs.setValue("buttonAction", "1");
                    if (syncError.equals("ClientProtocolException")) {
                        dialogHelper.showAlert(BankingActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), false);
                    } else if (syncError.equals("Exception")) {
                        dialogHelper.showAlert(BankingActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    } else if (syncError.equals("IOException")) {
                        dialogHelper.showAlert(BankingActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), false);
                    } else {
                        // With no error, "Y" shows the success dialog; any other status shows the
                        // saved warning in a "Sync Error" alert.
                        if (syncStatus.equals("Y")) {
                            new SweetAlertDialog(BankingActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(getString(R.string.successHeader))
                                    .setContentText("Your account synced successfully")
                                    .setConfirmText("Done")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            sDialog.dismiss();
                                            // Starts a new BankingActivity so that onCreate
                                            // rebuilds the menu from the refreshed AppState and
                                            // preferences.
                                            Intent intent = new Intent(getBaseContext(), BankingActivity.class).putExtra("extra_intent", true);
                                            startActivityForResult(intent, 1);
                                        }
                                    })
                                    .show();
                        } else {
                            dialogHelper.showAlert(BankingActivity.this, "Sync Error", syncWarning, false);
                        }
                    }
                    appPrefs.setValue("buttonAction", "1");
                }
            });
        }
    }
}
