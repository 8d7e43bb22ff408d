package com.zenneto.plannet.banking.fundtransfer;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import crypto.CryptoHelper;
import crypto.KeyExchange;
import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.core.DialogHelper;
import app.core.HttpClient;
import app.config.AppConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import session.BankItem;
import session.PreferenceStore;
import session.AccountInfo;
import bankinfo.AccountOption;
import bankinfo.NpsbAllowedCard;
import bankinfo.NpsbCardBin;

public class FundBeneficiaryAddActivity extends FragmentActivity {

    HttpClient httpClient;

    CryptoHelper cryptoHelper;

    PreferenceStore sessionStore;

    KeyExchange keyExchange;

    private ProgressBar progressBar;

    private ScrollView scrollView;

    TextView textView;

    DialogHelper dialogHelper = new DialogHelper();

    ArrayList<AccountOption> accountList = new ArrayList<>();

    ArrayList<NpsbAllowedCard> bankItems = new ArrayList<>();

    ArrayList<NpsbCardBin> npsbCardBinList = new ArrayList<>();

    JSONObject responseJson = null;

    InputStream responseStream;

    ArrayList<AccountInfo> accountList2 = new ArrayList<>();

    JSONObject routingInfo;

    private Spinner bankSpinner;

    BankAdapter bankAdapter;

    BankItem bankArray[];


    private int selectedBankIndex;
    private String selectedRoutingNumber, bankName, bankCode, token2, endpointUrl;


    private String warningMessage, reasonCode, isSuccessCode, serverResponse, sharedSecret, errorState = "";

    ArrayList<BankItem> branchList = new ArrayList<>();

    ArrayList<BankItem> bankListCopy = new ArrayList<>();


    private Handler handler = new Handler();


    private class RtgsBankLoader implements Runnable {
        RtgsBankLoader() {
        }

        @Override
        public void run() {

            handler.post(new Runnable() {
                public void run() {
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    sessionStore.putString("buttonAction", "0");

                }
            });


            try {
                List<NameValuePair> data1 = new ArrayList<>(20);
                data1.add(new BasicNameValuePair("ebl_sky_id_out", accountList2.get(0).getEblSkyId()));
                data1.add(new BasicNameValuePair("imei_no_out", sessionStore.getString("identifier")));


                List<NameValuePair> data2 = new ArrayList<>(20);
                data2.add(new BasicNameValuePair("cf_id", accountList2.get(0).getCfId()));
                data2.add(new BasicNameValuePair("sky_id", accountList2.get(0).getSkyId()));
                data2.add(new BasicNameValuePair("ebl_sky_id", accountList2.get(0).getEblSkyId()));
                data2.add(new BasicNameValuePair("token", sessionStore.getString("token")));
                data2.add(new BasicNameValuePair("imei_no", sessionStore.getString("identifier")));

                List<NameValuePair> data = new ArrayList<>(20);

                IvParameterSpec iv1 = cryptoHelper.generateIv();
                String ivdata1 = cryptoHelper.getIvString();

                String cipherText1 = cryptoHelper.encrypt(data1, AppConfig.AES_KEY, iv1);

                data.add(new BasicNameValuePair("post_data_out", cipherText1));
                data.add(new BasicNameValuePair("iv_out", ivdata1));

                IvParameterSpec iv2 = cryptoHelper.generateIv();
                String ivdata2 = cryptoHelper.getIvString();


                String dh_a = sessionStore.getString("dh_a_value");
                String dh_b = sessionStore.getString("dh_b_value");

                sharedSecret = keyExchange.computeSharedKey(AppConfig.DH_PRIME, dh_b, dh_a);


                String cipherText2 = cryptoHelper.encrypt(data2, sharedSecret, iv2);


                data.add(new BasicNameValuePair("post_data_in", cipherText2));
                data.add(new BasicNameValuePair("iv_in", ivdata2));


                URL url = new URL(AppConfig.BASE_URL + "info_pull/get_rtgs_banks");
                responseStream = httpClient.post(getBaseContext(), url, data);

                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder build = new StringBuilder();
                String response = null;
                while ((response = reader.readLine()) != null) {
                    build.append(response);
                }
                responseStream.close();

                serverResponse = build.toString();
                Log.e("String  server: ", serverResponse);

                JSONObject json = new JSONObject(serverResponse);

                String encryptedString = json.getString("response");
                String iv = json.getString("iv");


                iv1 = cryptoHelper.ivFromString(iv);
                String decryptedText1 = cryptoHelper.decrypt(encryptedString, sharedSecret, iv1);

                responseJson = new JSONObject(decryptedText1);


                JSONArray jsonArray = responseJson.getJSONArray("get_rtgs_banks");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObjDataGet = jsonArray.getJSONObject(i);
                    isSuccessCode = jsonObjDataGet.getString("ISSUCCESS");
                    if (isSuccessCode.equals("Y")) {
                        branchList.clear();
                        token2 = jsonObjDataGet.getString("TOKEN");
                        sessionStore.putString("token", token2);

                        JSONArray DataArray = jsonObjDataGet.getJSONArray("DATA");

                        branchList.add(new BankItem("Select District", "Select Branch", "Select Bank", "Routing Number"));

                        for (int n = 0; n < DataArray.length(); n++) {

                            routingInfo = DataArray.getJSONObject(n);
                            Log.e("n" + n + " RoutingNumberInfos", routingInfo.toString());

                            String ob_bankName = routingInfo.getString("bankName");
                            String ob_routingNumber = routingInfo.getString("bankId");

                            branchList.add(new BankItem(" ", " ", ob_bankName, ob_routingNumber));
                        }


                    } else {
                        reasonCode = jsonObjDataGet.getString("REASON");
                        warningMessage = jsonObjDataGet.getString("WARNING");

                        if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {

                        } else {
                            token2 = jsonObjDataGet.getString("TOKEN");
                            sessionStore.putString("token", token2);
                        }
                    }
                }


                errorState = "";


            } catch (Exception e) {
                errorState = "Exception";
            }

            handler.post(new Runnable() {
                public void run() {

                    progressBar.setVisibility(View.INVISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    sessionStore.putString("buttonAction", "1");

                    if (errorState.equals("Exception")) {
                        dialogHelper.showErrorDialog(FundBeneficiaryAddActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    } else {
                        if (branchList.isEmpty()) {
                            //if branchList is empty then show attention dialog
                            if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                                dialogHelper.showLogoutDialog(FundBeneficiaryAddActivity.this, "Attention!", warningMessage, "Logout", false, EBLSKYActivity.class);
                            } else {
                                dialogHelper.showRedirectDialog(FundBeneficiaryAddActivity.this, "Attention!", "Failed to fetch data.  " + warningMessage, "Done", false, FundTransferActivity.class);
                            }
                        } else {

                            //add bank names into bankListCopy
                            for (int x = 0; x < branchList.size(); x++) {
                                bankListCopy.add(new BankItem(branchList.get(x).getBankName()));
                            }
                            Log.e("obtBankList: ", bankListCopy.toString());
                            Log.e("obtBankList  : ", String.valueOf(bankListCopy.size()));


                            // drop entries whose bank name is already in the set
                            Set<BankItem> set = new TreeSet<>(new Comparator<BankItem>() {
                                @Override
                                public int compare(BankItem o1, BankItem o2) {
                                    if (o1.getBankName().equalsIgnoreCase(o2.getBankName())) {
                                        return 0;
                                    }
                                    return 1;
                                }
                            });
                            set.addAll(bankListCopy);

                            final ArrayList<BankItem> newList = new ArrayList<>(set);


                            Log.e("obtBankList  : ", String.valueOf(newList.size()));
                            bankArray = newList.toArray(new BankItem[newList.size()]);

                            progressBar.setVisibility(View.INVISIBLE);
                            scrollView.setVisibility(View.VISIBLE);
                            sessionStore.putString("buttonAction", "1");


                            bankAdapter = new BankAdapter(getBaseContext(), R.layout.custom_spinner, bankArray);

                            bankSpinner.setAdapter(bankAdapter);


                            bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                    selectedRoutingNumber = branchList.get(position).getRoutingNumber();

                                    bankName = branchList.get(position).getBankName();
                                    Log.e("selected bank name ", bankName);

                                    if (position == 0) {
                                        selectedBankIndex = 0;
                                    } else {
                                        selectedBankIndex = position;

                                        new Thread(new BranchLoader2()).start();
                                    }


                                }

                                public void onNothingSelected(AdapterView<?> parent) {

                                }

                            });
                            setupSubmitButton();
                        }
                    }
                }
            });
        }
    }

    private class IbftBankLoader implements Runnable {
        IbftBankLoader() {
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    sessionStore.putString("buttonAction", "0");

                }
            });


            try {
                List<NameValuePair> data1 = new ArrayList<>(20);
                data1.add(new BasicNameValuePair("ebl_sky_id_out", accountList2.get(0).getEblSkyId()));
                data1.add(new BasicNameValuePair("imei_no_out", sessionStore.getString("identifier")));


                List<NameValuePair> data2 = new ArrayList<>(20);

                data2.add(new BasicNameValuePair("cf_id", accountList2.get(0).getCfId()));
                data2.add(new BasicNameValuePair("sky_id", accountList2.get(0).getSkyId()));
                data2.add(new BasicNameValuePair("ebl_sky_id", accountList2.get(0).getEblSkyId()));
                data2.add(new BasicNameValuePair("token", sessionStore.getString("token")));
                data2.add(new BasicNameValuePair("imei_no", sessionStore.getString("identifier")));

                List<NameValuePair> data = new ArrayList<>(20);

                IvParameterSpec iv1 = cryptoHelper.generateIv();
                String ivdata1 = cryptoHelper.getIvString();

                String cipherText1 = cryptoHelper.encrypt(data1, AppConfig.AES_KEY, iv1);

                data.add(new BasicNameValuePair("post_data_out", cipherText1));
                data.add(new BasicNameValuePair("iv_out", ivdata1));

                IvParameterSpec iv2 = cryptoHelper.generateIv();
                String ivdata2 = cryptoHelper.getIvString();

                String dh_a = sessionStore.getString("dh_a_value");
                String dh_b = sessionStore.getString("dh_b_value");

                sharedSecret = keyExchange.computeSharedKey(AppConfig.DH_PRIME, dh_b, dh_a);


                String cipherText2 = cryptoHelper.encrypt(data2, sharedSecret, iv2);


                data.add(new BasicNameValuePair("post_data_in", cipherText2));
                data.add(new BasicNameValuePair("iv_in", ivdata2));


                URL url = new URL(endpointUrl);
                responseStream = httpClient.post(getBaseContext(), url, data);

                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder build = new StringBuilder();
                String response = null;
                while ((response = reader.readLine()) != null) {
                    build.append(response);
                }
                responseStream.close();

                serverResponse = build.toString();
                Log.e("String  server: ", serverResponse);

                JSONObject json = new JSONObject(serverResponse);

                String encryptedString = json.getString("response");
                String iv = json.getString("iv");


                iv1 = cryptoHelper.ivFromString(iv);
                String decryptedText1 = cryptoHelper.decrypt(encryptedString, sharedSecret, iv1);

                responseJson = new JSONObject(decryptedText1);


                JSONArray jsonArray = responseJson.getJSONArray("get_ibft_banks");


                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObjDataGet = jsonArray.getJSONObject(i);
                    isSuccessCode = jsonObjDataGet.getString("ISSUCCESS");
                    if (isSuccessCode.equals("Y")) {
                        accountList.clear();
                        bankItems.clear();
                        npsbCardBinList.clear();

                        token2 = jsonObjDataGet.getString("TOKEN");
                        sessionStore.putString("token", token2);

                        JSONArray DataArray = jsonObjDataGet.getJSONArray("DATA");

                        accountList.add(new AccountOption("Select District", "Select Bank", "Select Bank", "Routing Number", "account Start With"));
                        for (int n = 0; n < DataArray.length(); n++) {
                            routingInfo = DataArray.getJSONObject(n);
                            String ob_bankId = routingInfo.getString("ibbId");
                            String ob_bankName = routingInfo.getString("name");
                            String ob_accountLength = routingInfo.getString("accountLength");
                            String ob_accountBins = routingInfo.getString("accountBins");
                            String ob_accountStartsWith = routingInfo.getString("accountStartsWith");

                            accountList.add(new AccountOption(ob_bankId, ob_bankName, ob_accountLength, ob_accountBins, ob_accountStartsWith));

                            JSONArray ob_cardBinArray = routingInfo.getJSONArray("cardBinList");
                            for (int v = 0; v < ob_cardBinArray.length(); v++) {
                                JSONObject ob_cardBinObject = ob_cardBinArray.getJSONObject(v);
                                String ob_binNumber = ob_cardBinObject.getString("binNumber");
                                String ob_cardName = ob_cardBinObject.getString("cardName");
                                String ob_cardType = ob_cardBinObject.getString("cardType");
                                npsbCardBinList.add(new NpsbCardBin(ob_bankId, ob_binNumber, ob_cardName, ob_cardType));

                            }

                            JSONArray ob_allowedCardsArray = routingInfo.optJSONArray("allowedCardsArray");
                            for (int t = 0; t < ob_allowedCardsArray.length(); t++) {
                                String ob_allowCards = ob_allowedCardsArray.getString(t);
                                ob_allowCards = ob_allowCards.replace("_", " ");
                                bankItems.add(new NpsbAllowedCard(ob_bankId, ob_allowCards));
                            }
                            Log.e("check_spinner", "check1");

                        }

                        Log.e("Npsb bank name", accountList.toString());
                        Log.e("Npsb bank name", bankItems.toString());
                        Log.e("Npsb bank name", npsbCardBinList.toString());

                    } else {
                        reasonCode = jsonObjDataGet.getString("REASON");
                        warningMessage = jsonObjDataGet.getString("WARNING");

                        if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {

                        } else {
                            token2 = jsonObjDataGet.getString("TOKEN");
                            sessionStore.putString("token", token2);
                        }
                    }
                }

                errorState = "";


            } catch (Exception e) {
                errorState = "Exception";
            }

            handler.post(new Runnable() {
                public void run() {

                    progressBar.setVisibility(View.INVISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    sessionStore.putString("buttonAction", "1");

                    if (errorState.equals("Exception")) {
                        dialogHelper.showErrorDialog(FundBeneficiaryAddActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    } else {
                        if (bankItems.isEmpty()) {
                            //if bankItems is empty then show attention dialog
                            if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                                dialogHelper.showLogoutDialog(FundBeneficiaryAddActivity.this, "Attention!", warningMessage, "Logout", false, EBLSKYActivity.class);
                            } else {
                                dialogHelper.showRedirectDialog(FundBeneficiaryAddActivity.this, "Attention!", "Failed to fetch data.  " + warningMessage, "Done", false, FundTransferActivity.class);
                            }
                        } else {
                            setupSpinner();
                        }
                    }
                }
            });
        }
    }
}
