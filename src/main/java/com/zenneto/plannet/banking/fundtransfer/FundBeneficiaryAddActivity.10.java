package com.zenneto.plannet.banking.fundtransfer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

    HttpClient httpClient;
    CryptoHelper cryptoHelper;
    PreferenceStore sessionStore;
    KeyExchange keyExchange;
    private ScrollView scrollView;
    private ProgressBar progressBar;
    BankAdapter bankAdapter;
    JSONObject routingInfo;

    private String bankUrl,accountInfoUrl;
    InputStream responseStream;
    private String bankName, bankCode, accountNo, accountTitle;
    private String beneficiaryStatus,accountTypeCode;
    private Handler handler = new Handler();
    DialogHelper dialogHelper = new DialogHelper();
    private String isSuccessCode, reasonCode, warningMessage, errorState = "", token2;
    private String sharedSecret;
    private EditText accountNumberInput2, routingNoInput;
    private EditText accountNameInput;
    private TextView accountNameLabel;
    TextView headerText;
    ArrayList<AccountInfo> accountList2 = new ArrayList<AccountInfo>();
    ArrayList<BankItem> bankList = new ArrayList<BankItem>();
    ArrayList<BankItem> bankListCopy = new ArrayList<BankItem>();
    private Spinner bankSpinner ;
    private String serverResponse, cardNumberLabel;
    JSONObject responseJson = null;
    BankItem[] bankArray;
    BankItem[] accountTypes;
    ArrayList<BankItem> districtList = new ArrayList<BankItem>();

    long requestStartTime, requestEndTime, elapsedTime;

    public class BankSpinnerAdapter extends ArrayAdapter<String>
    {
        String[] items;

        public BankSpinnerAdapter(final Context context, final int textViewResourceId, final String[] objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }

        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            return buildView(position, convertView, parent);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            return buildView(position, convertView, parent);
        }

        public View buildView(final int position, final View convertView, final ViewGroup parent) {
            final LayoutInflater inflater = getLayoutInflater();
            final View layout = inflater.inflate(R.layout.custom_spinner, parent, false);
            final TextView textView = (TextView) layout.findViewById(R.id.text_main_seen);
            textView.setText(items[position]);
            return layout;
        }

    }

    private class BankListTask implements Runnable
    {
        BankListTask() {}

        public void run()
        {

            handler.post(new Runnable()
            {

                public void run()
                {
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    sessionStore.putValue("buttonAction", "0");
                }
            });

            try {
                // outer payload is encrypted with the app key, inner payload with the shared session key
                List<NameValuePair> appData = new ArrayList<NameValuePair>(20);

                appData.add(new BasicNameValuePair("ebl_sky_id_out",  accountList2.get(0).getEblSkyId()));
                appData.add(new BasicNameValuePair("imei_no_out", sessionStore.getValue("identifier")));

                List<NameValuePair> AppData = new ArrayList<NameValuePair>(20);
                AppData.add(new BasicNameValuePair("cf_id", accountList2.get(0).getCfId()));
                AppData.add(new BasicNameValuePair("sky_id",  accountList2.get(0).getSkyId()));
                AppData.add(new BasicNameValuePair("ebl_sky_id",  accountList2.get(0).getEblSkyId()));
                AppData.add(new BasicNameValuePair("token", sessionStore.getValue("token")));
                AppData.add(new BasicNameValuePair("imei_no", sessionStore.getValue("identifier")));

                List<NameValuePair> Post_data_out = new ArrayList<NameValuePair>(20);

                IvParameterSpec iv_out = cryptoHelper.generateIv();
                String ivParameterString_out = cryptoHelper.getIvString();

                String encryptedText_out = cryptoHelper.encrypt(appData, AppConfig.OUTER_KEY, iv_out);

                Post_data_out.add(new BasicNameValuePair("post_data_out", encryptedText_out));
                Post_data_out.add(new BasicNameValuePair("iv_out", ivParameterString_out));

                IvParameterSpec iv_in = cryptoHelper.generateIv();
                String ivParameterString_in = cryptoHelper.getIvString();

                String b_value = sessionStore.getValue("dh_a_value");
                String a_value = sessionStore.getValue("dh_b_value");
                sharedSecret = keyExchange.computeSharedKey(AppConfig.DH_PARAM, a_value, b_value);

                String encryptedText_in = cryptoHelper.encrypt(AppData, sharedSecret, iv_in);

                Post_data_out.add(new BasicNameValuePair("post_data_in", encryptedText_in));
                Post_data_out.add(new BasicNameValuePair("iv_in", ivParameterString_in));

                URL url = new URL(bankUrl);

                responseStream = httpClient.post(getBaseContext(), url, Post_data_out);

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        responseStream, "iso-8859-1"), 8);

                StringBuilder stringBuilder = new StringBuilder();

                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                responseStream.close();
                serverResponse = stringBuilder.toString();

                Log.e("String  server: ", serverResponse);

                JSONObject jsonObject = new JSONObject(serverResponse);
                String accountInforServerTokenResponse = jsonObject.getString("response");
                String accountInforServerivResponse = jsonObject.getString("iv");
                IvParameterSpec ivServerOut = cryptoHelper.parseIv(accountInforServerivResponse);
                String decryptedtest = cryptoHelper.decrypt(accountInforServerTokenResponse, sharedSecret, ivServerOut);

                responseJson = new JSONObject(decryptedtest);

                JSONArray jsonArray = responseJson.getJSONArray("get_beftn_banks");
                Log.e("jsonArray :", jsonArray.toString());

                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject object = jsonArray.getJSONObject(n);
                    isSuccessCode = object.getString("ISSUCCESS");
                    if(isSuccessCode.equals("Y")){
                        bankList.clear();
                        token2 = object.getString("TOKEN");
                        sessionStore.putValue("token", token2);

                        JSONArray jsonArray2 = object.getJSONArray("DATA");
                        bankList.add(new BankItem("Select Bank"));
                        for (int m = 0; m < jsonArray2.length(); m++) {

                            routingInfo = jsonArray2.getJSONObject(m);
                            Log.e("n"+m+ " RoutingNumberInfos", routingInfo.toString());

                            String bankName = routingInfo.getString("bankName");
                            bankList.add(new BankItem(bankName));
                        }

                    }else{
                        reasonCode = object.getString("REASON");
                        warningMessage = object.getString("WARNING");
                        if(reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")){

                        }else{
                            token2 = object.getString("TOKEN");
                            sessionStore.putValue("token", token2);
                        }
                    }
                }
                errorState="";

            } catch (Exception ex)
            {
                errorState="Exception";
            }

            handler.post(new Runnable() {


                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    sessionStore.putValue("buttonAction", "1");
                    if(errorState.equals("Exception")) {
                        dialogHelper.showErrorDialog(FundBeneficiaryAddActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                    }else if(bankList.isEmpty()){
                        if(reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")){
                            dialogHelper.showLogoutDialog(FundBeneficiaryAddActivity.this, "Attention!", warningMessage, "Logout", false, EBLSKYActivity.class);
                        }else {
                            dialogHelper.showRedirectDialog(FundBeneficiaryAddActivity.this, "Attention!", "Failed to fetch data.  " + warningMessage, "Done", Boolean.FALSE, FundTransferActivity.class);
                        }
                    }else {

                        for (int i = 0; i < bankList.size(); i++) {
                            BankItem bankItem = bankList.get(i);
                            bankListCopy.add(new BankItem(bankItem.getName()));
                        }
                        Log.e("obtBankList: ", bankListCopy.toString());
                        Log.e("obtBankList  : ", String.valueOf(bankListCopy.size()));

                        // drops bank names that repeat (ignoring case) while keeping insertion order
                        Set<BankItem> uniqueCities = new TreeSet<BankItem>(new Comparator<BankItem>() {
                            @Override
                            public int compare(BankItem person1, BankItem person2) {
                                return person1.getName().equalsIgnoreCase(person2.getName()) ? 0 : 1;
                            }
                        });
                        uniqueCities.addAll(bankListCopy);
                        ArrayList<BankItem> uniqueCityList = new ArrayList<BankItem>(uniqueCities);
                        Log.e("obtBankList  : ", String.valueOf(uniqueCityList.size()));
                        bankArray = uniqueCityList.toArray(new BankItem[uniqueCityList.size()]);

                        progressBar.setVisibility(View.INVISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        sessionStore.putValue("buttonAction", "1");
                        bankAdapter = new BankAdapter(getBaseContext(), R.layout.custom_spinner, bankArray);
                        bankSpinner.setAdapter(bankAdapter);


                        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                routingNoInput.setText("Routing Number");
                                cardNumberLabel = i != 0 ? "Already Selected" : bankListCopy.get(0).getName();

                                BankItem bankItem = bankAdapter.getItem(i);
                                bankName = bankItem.getName().trim();
                                Log.e("Set Bank Name:", bankName);

                                if (accountTypes != null) {
                                    districtList.clear();
                                }
                                if (i > 0) {
                                    loadBranches(bankName);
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

    private class AccountInfoTask implements Runnable
    {
        AccountInfoTask() {}

        public void run()
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                    scrollView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    sessionStore.putValue("buttonAction", "0");
                }
            });

            requestStartTime = System.currentTimeMillis();

            try {
                List<NameValuePair> appData = new ArrayList<NameValuePair>(20);
                appData.add(new BasicNameValuePair("ebl_sky_id_out", accountList2.get(0).getEblSkyId()));
                appData.add(new BasicNameValuePair("imei_no_out", sessionStore.getValue("identifier")));

                List<NameValuePair> AppData = new ArrayList<NameValuePair>(20);
                if(accountTypeCode.equals("07")) {
                    AppData.add(new BasicNameValuePair("account_no", accountNumberInput2.getText().toString()));
                }else{
                    AppData.add(new BasicNameValuePair("card_no", accountNumberInput2.getText().toString()));
                }
                AppData.add(new BasicNameValuePair("sky_id", accountList2.get(0).getSkyId()));
                AppData.add(new BasicNameValuePair("token", sessionStore.getValue("token")));
                AppData.add(new BasicNameValuePair("ebl_sky_id", accountList2.get(0).getEblSkyId()));
                AppData.add(new BasicNameValuePair("imei_no", sessionStore.getValue("identifier")));

                List<NameValuePair> Post_data_out = new ArrayList<NameValuePair>(20);

                IvParameterSpec iv_out = cryptoHelper.generateIv();
                String ivParameterString_out = cryptoHelper.getIvString();

                String encryptedText_out = cryptoHelper.encrypt(appData, AppConfig.OUTER_KEY, iv_out);

                Post_data_out.add(new BasicNameValuePair("post_data_out", encryptedText_out));
                Post_data_out.add(new BasicNameValuePair("iv_out", ivParameterString_out));

                IvParameterSpec iv_in = cryptoHelper.generateIv();
                String ivParameterString_in = cryptoHelper.getIvString();

                String b_value = sessionStore.getValue("dh_a_value");
                String a_value = sessionStore.getValue("dh_b_value");
                sharedSecret = keyExchange.computeSharedKey(AppConfig.DH_PARAM, a_value, b_value);

                String encryptedText_in = cryptoHelper.encrypt(AppData, sharedSecret, iv_in);

                Post_data_out.add(new BasicNameValuePair("post_data_in", encryptedText_in));
                Post_data_out.add(new BasicNameValuePair("iv_in", ivParameterString_in));

                URL url = new URL(accountInfoUrl);

                responseStream = httpClient.post(getBaseContext(), url, Post_data_out);

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        responseStream, "iso-8859-1"), 8);

                StringBuilder stringBuilder = new StringBuilder();

                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                responseStream.close();

                serverResponse = stringBuilder.toString();
                Log.e("serverResposnse", serverResponse);

                requestEndTime = System.currentTimeMillis();
                elapsedTime = requestEndTime - requestStartTime;

                Log.e("total time : ", String.valueOf(elapsedTime));

                JSONObject jsonObject = new JSONObject(serverResponse);
                String accountInforServerTokenResponse = jsonObject.getString("response");
                String accountInforServerivResponse = jsonObject.getString("iv");
                IvParameterSpec ivServerOut = cryptoHelper.parseIv(accountInforServerivResponse);
                String decryptedtest = cryptoHelper.decrypt(accountInforServerTokenResponse, sharedSecret, ivServerOut);

                JSONObject record_jsonObject = new JSONObject(decryptedtest);
                JSONArray jsonArray;
                if(accountTypeCode.equals("07")){
                    jsonArray = record_jsonObject.getJSONArray("get_account_beneficiary_info");
                }else {
                    jsonArray = record_jsonObject.getJSONArray("get_card_beneficiary_info");
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    beneficiaryStatus = object.getString("ISSUCCESS");
                    Log.e("Status:", beneficiaryStatus);
                    if(beneficiaryStatus.equals("Y")){
                        token2 = object.getString("TOKEN");
                        sessionStore.putValue("token", token2);
                        JSONObject recors = object.getJSONObject("DATA");
                        if(accountTypeCode.equals("07")) {
                            accountTitle = recors.getString("ACC_TITLE");
                        }
                    }else {
                        token2 = object.getString("TOKEN");
                        sessionStore.putValue("token", token2);
                        reasonCode = object.getString("REASON");
                        warningMessage = object.getString("WARNING");
                        if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {

                        } else {
                            token2 = object.getString("TOKEN");
                            sessionStore.putValue("token", token2);
                        }
                    }
                }

                errorState="";

            } catch (Exception ex)
            {
                errorState="Exception";
            }

            handler.post(new Runnable() {


                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    sessionStore.putValue("buttonAction", "1");
                    accountNameInput.setVisibility(View.GONE);
                    accountNameLabel.setVisibility(View.GONE);
                    if(errorState.equals("Exception")) {
                        accountNumberInput2.setText("");
                        dialogHelper.showErrorDialog(FundBeneficiaryAddActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                    }else if(beneficiaryStatus.equals("Y")){
                        accountNameInput.setVisibility(View.VISIBLE);
                        accountNameLabel.setVisibility(View.VISIBLE);
                        accountNameInput.setText(accountTitle);

                    }else{
                        accountNumberInput2.setText("");
                        if(reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")){
                            dialogHelper.showLogoutDialog(FundBeneficiaryAddActivity.this, "Attention!", warningMessage, "Logout", false, EBLSKYActivity.class);
                        } else {
                            dialogHelper.showErrorDialog(FundBeneficiaryAddActivity.this, getString(R.string.errorHeader), "Wrong Account Information", Boolean.FALSE);
                        }
                    }

                    scrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

}
