package com.zenneto.plannet.banking.fundtransfer;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;

import core.DialogHelper;
import app.core.HttpClient;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import session.AccountInfo;
import session.BankItem;
import session.PreferenceStore;

public class FundBeneficiaryAddActivity extends FragmentActivity {
    PreferenceStore sessionStore;
    private ProgressBar progressBar;
    BankItem[] accountTypes;
    BankItem[] branches;
    private ScrollView scrollView;
    BankAdapter branchAdapter, branchAdapter2;
    private Spinner districtSpinner, branchSpinner;

    DialogHelper dialogHelper = new DialogHelper();

    JSONObject responseJson = null;
    JSONObject routingInfo;
    private String routingNumber = "";
    private String errorState = "";
    private String paymentType = "";
    private String isSuccessCode, reasonCode, warningMessage, token2, bankName, bankCode, sharedSecret;
    private String districtName, branchName;
    private String serverResponse;

    KeyExchange keyExchange;
    CryptoHelper cryptoHelper;
    ArrayList<AccountInfo> accountList2 = new ArrayList<AccountInfo>();

    ArrayList<BankItem> bankList = new ArrayList<BankItem>();
    ArrayList<BankItem> bankListCopy = new ArrayList<BankItem>();
    ArrayList<BankItem> districtList = new ArrayList<BankItem>();
    ArrayList<BankItem> branchList2 = new ArrayList<BankItem>();

    private Handler handler = new Handler();

    HttpClient httpClient;
    InputStream responseStream;


    TextView messageText;
    private EditText routingNoInput;

    private class BranchLoader implements Runnable {


        BranchLoader(String stringExtra) {

        }

        public void run() {

            handler.post(new Runnable() {
                public void run() {
                    scrollView.setVisibility(4);
                    progressBar.setVisibility(0);
                    sessionStore.saveValue("buttonAction", "0");
                }
            });
            try {
                // 1. Build the parameters
                List<NameValuePair> nvps = new ArrayList<NameValuePair>(20);


                nvps.add(new BasicNameValuePair("ebl_sky_id_out", accountList2.get(0).getEblSkyId()));
                nvps.add(new BasicNameValuePair("imei_no_out", sessionStore.getValue("identifier")));

                List<NameValuePair> nvps2 = new ArrayList<NameValuePair>(20);

                nvps2.add(new BasicNameValuePair("cf_id", accountList2.get(0).getCfId()));
                nvps2.add(new BasicNameValuePair("sky_id", accountList2.get(0).getSkyId()));
                nvps2.add(new BasicNameValuePair("ebl_sky_id", accountList2.get(0).getEblSkyId()));
                nvps2.add(new BasicNameValuePair("token", sessionStore.getValue("token")));
                nvps2.add(new BasicNameValuePair("imei_no", sessionStore.getValue("identifier")));
                nvps2.add(new BasicNameValuePair("bank_name", bankName));

                List<NameValuePair> nvps3 = new ArrayList<NameValuePair>(20);
                IvParameterSpec iv = cryptoHelper.generateIv();
                String base64Iv = cryptoHelper.getIvBase64();

                String encryptedMessageOut = cryptoHelper.encrypt(nvps, AppConfig.outerKey, iv);

                nvps3.add(new BasicNameValuePair("post_data_out", encryptedMessageOut));
                nvps3.add(new BasicNameValuePair("iv_out", base64Iv));

                IvParameterSpec iv2 = cryptoHelper.generateIv();
                String base64Iv2 = cryptoHelper.getIvBase64();

                String dhA = sessionStore.getValue("dh_a_value");
                String dhB = sessionStore.getValue("dh_b_value");
                sharedSecret = keyExchange.deriveSharedKey(AppConfig.dhParameter, dhB, dhA);

                String encryptedMessageIn = cryptoHelper.encrypt(nvps2, sharedSecret, iv2);

                nvps3.add(new BasicNameValuePair("post_data_in", encryptedMessageIn));
                nvps3.add(new BasicNameValuePair("iv_in", base64Iv2));

                URL url = new URL(bankCode);
                responseStream = httpClient.post(getBaseContext(), url, nvps3);

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                serverResponse = sb.toString();

                Log.e("String  server: ", serverResponse);

                JSONObject mainObject = new JSONObject(serverResponse);
                String encryptedResponseBase64 = mainObject.getString("response");
                String ivBase64 = mainObject.getString("iv");

                IvParameterSpec ivSpec = cryptoHelper.parseIv(ivBase64);

                String stringResponse = cryptoHelper.decrypt(encryptedResponseBase64, sharedSecret, ivSpec);
                responseJson = new JSONObject(stringResponse);

                JSONArray jsonArray = responseJson.getJSONArray("get_other_bank_branch");

                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject bankInfo = jsonArray.getJSONObject(n);

                    isSuccessCode = bankInfo.getString("ISSUCCESS");


                    if (isSuccessCode.equals("Y")) {
                        bankList.clear();
                        token2 = bankInfo.getString("TOKEN");
                        sessionStore.saveValue("token", token2);

                        JSONArray array = bankInfo.getJSONArray("DATA");

                        bankList.add(new BankItem("", "Select Branch", "", ""));
                        for (int n2 = 0; n2 < array.length(); n2++) {
                            routingInfo = array.getJSONObject(n2);


                            Log.e("n" + n2 + " RoutingNumberInfos", routingInfo.toString());

                            String branchName = routingInfo.getString("distName");
                            String accountNo = routingInfo.getString("brnName");
                            String bankName = routingInfo.getString("bankName");
                            String routingNumber = routingInfo.getString("routingNumber");
                            String accountId = routingInfo.getString("rrId");


                            bankList.add(new BankItem(accountId, branchName, accountNo, bankName, routingNumber));

                        }


                    } else {

                        reasonCode = bankInfo.getString("REASON");
                        warningMessage = bankInfo.getString("WARNING");

                        // These reason codes carry no new token
                        if (!(reasonCode.equals("C0001") || reasonCode.equals("C0006")
                                || reasonCode.equals("C0007"))) {
                            token2 = bankInfo.getString("TOKEN");
                            sessionStore.saveValue("token", token2);

                        }
                    }

                }
                errorState = "";
            } catch (Exception e) {

                errorState = "Exception";
            }
            handler.post(new Runnable() {

                public void run() {

                    progressBar.setVisibility(4);
                    scrollView.setVisibility(0);
                    sessionStore.saveValue("buttonAction", "1");

                    if (errorState.equals("Exception")) {
                        dialogHelper.showErrorDialog(FundBeneficiaryAddActivity.this,
                                getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (bankList.isEmpty()) {
                        if (reasonCode.equals("C0001") || reasonCode.equals("C0006")
                                || reasonCode.equals("C0007")) {

                            dialogHelper.showLogoutDialog(FundBeneficiaryAddActivity.this,
                                    "Attention!",
                                    warningMessage, "Logout", false, EBLSKYActivity.class);
                        } else {
                            dialogHelper.showNavigateDialog(FundBeneficiaryAddActivity.this,
                                    "Attention!", "Failed to fetch data.  " + warningMessage, "Done", Boolean.FALSE, FundTransferActivity.class);
                        }

                    } else {
                        for (int y = 0; y < bankList.size(); y++) {

                            if (bankList.get(y).getBankName().equals(bankName)) {
                                districtList.add(new BankItem(bankList.get(y).getDistrictName(), true));

                            }

                        }
                        // Sort district list
                        Collections.sort(districtList, new Comparator<BankItem>() {
                            @Override
                            public int compare(BankItem o1, BankItem o2) {
                                return o1.getDistrictName().compareToIgnoreCase(o2.getDistrictName());
                            }
                        });
                        Set<BankItem> districtSet = new TreeSet<BankItem>(new Comparator<BankItem>() {
                            @Override
                            public int compare(BankItem o1, BankItem o2) {
                                return o1.getDistrictName().equalsIgnoreCase(o2.getDistrictName()) ? 0 : 1;
                            }
                        });
                        districtList.add(0, new BankItem("Select District", true));
                        districtSet.addAll(districtList);
                        ArrayList<BankItem> districtItems = new ArrayList<>(districtSet);
                        accountTypes = districtItems.toArray(new BankItem[districtItems.size()]);
                        branchAdapter = new BankAdapter(getBaseContext(), R.layout.custom_spinner, accountTypes);
                        districtSpinner.setAdapter(branchAdapter);

                        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                routingNoInput.setText("Routing Number");

                                if (i > 0) {
                                    BankItem branch3 = branchAdapter.getItem(i);
                                    districtName = branch3.getDistrictName();
                                    Log.e("Set district:", districtName);
                                    if (branches != null) {
                                        branchList2.clear();
                                    }
                                    for (int t = 0; t < bankList.size(); t++) {

                                        if (bankList.get(t).getDistrictName().equals(districtName) && bankList.get(t).getBankName().equals(bankName)) {
                                            branchList2.add(new BankItem(bankList.get(t).getBranchName(), bankList.get(t).getRoutingId(), true));

                                        }

                                    }
                                    // Sort branch list
                                    Collections.sort(branchList2, new Comparator<BankItem>() {
                                        @Override
                                        public int compare(BankItem o1, BankItem o2) {
                                            return o1.getBranchName().compareToIgnoreCase(o2.getBranchName());
                                        }
                                    });
                                    Set<BankItem> branchSet = new TreeSet<BankItem>(new Comparator<BankItem>() {
                                        @Override
                                        public int compare(BankItem o1, BankItem o2) {
                                            return o1.getBranchName().equalsIgnoreCase(o2.getBranchName()) ? 0 : 1;
                                        }
                                    });
                                    branchList2.add(0, new BankItem("Select Branch", "", true));
                                    branchSet.addAll(branchList2);
                                    ArrayList<BankItem> branchItems = new ArrayList<>(branchSet);
                                    branches = branchItems.toArray(new BankItem[branchItems.size()]);
                                    branchAdapter2 = new BankAdapter(getBaseContext(), R.layout.custom_spinner, branches);
                                    branchSpinner.setAdapter(branchAdapter2);
                                    branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int a, long l) {

                                            BankItem branch4 = branchAdapter2.getItem(a);
                                            branchName = branch4.getBranchName();
                                            Log.e("Set branch in Spinner:", branchName);
                                            if (a > 0) {
                                                for (int u = 0; u < bankList.size(); u++) {
                                                    if (bankList.get(u).getBankName().equals(bankName)) {
                                                        if (bankList.get(u).getDistrictName().equals(districtName)) {
                                                            if (bankList.get(u).getBranchName().equals(branchName)) {
                                                                routingNoInput.setText(bankList.get(u).getRoutingNumber());
                                                                routingNumber = bankList.get(u).getRoutingId();

                                                                if (routingNumber != null) {

                                                                    paymentType = "rtgs";
                                                                }
                                                            }

                                                        }
                                                    }
                                                }
                                            } else {

                                                routingNumber = "null";
                                                routingNoInput.setText("Routing Number");

                                            }


                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });

                                }


                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        setupSubmitButton();
                    }

                }
            });
        }
    }
}
