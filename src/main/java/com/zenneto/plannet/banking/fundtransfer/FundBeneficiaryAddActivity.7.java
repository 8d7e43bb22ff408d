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

import crypto.CryptoHelper;
import crypto.KeyExchange;
import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import app.config.AppConfig;

import core.DialogHelper;
import app.core.HttpClient;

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
    DialogHelper dialogHelper = new DialogHelper();
    PreferenceStore sessionStore;
    HttpClient httpClient;
    InputStream responseStream;
    JSONObject responseJson = null;
    CryptoHelper cryptoHelper;
    KeyExchange keyExchange;
    private Spinner branchSpinner;
    private ProgressBar progressBar;
    TextView statusText;
    private ScrollView scrollView;
    ArrayList<AccountInfo> accountList2 = new ArrayList<>();
    JSONObject routingInfo;
    private String isSuccessCode, warningMessage;
    private String token2;
    BankItem[] branches;
    ArrayList<BankItem> branchList = new ArrayList<>();
    ArrayList<BankItem> bankListCopy = new ArrayList<>();
    ArrayList<BankItem> branchList2 = new ArrayList<>();
    private EditText amountInput;
    private EditText routingNoInput;
    private String selectedRoutingNumber;
    BranchSpinnerAdapter branchAdapter2;
    private String sharedSecret;
    private String serverResponse;
    private String errorState = "";
    private String bankCode;
    private String reasonCode;
    private String branchName;
    private Handler handler = new Handler();

    private class BranchLoader2 implements Runnable
    {
        BranchLoader2() {}

        public void run()
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                    scrollView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    sessionStore.put("buttonAction","0");
                }
            });

            try
            {

                List<NameValuePair> listParams = new ArrayList<NameValuePair>(20);

                listParams.add(new BasicNameValuePair("ebl_sky_id_out", accountList2.get(0).getEblSkyId()));
                listParams.add(new BasicNameValuePair("imei_no_out", sessionStore.get("identifier")));

                List<NameValuePair> listParams2 = new ArrayList<NameValuePair>(20);

                listParams2.add(new BasicNameValuePair("cf_id", accountList2.get(0).getCfId()));
                listParams2.add(new BasicNameValuePair("sky_id", accountList2.get(0).getSkyId()));
                listParams2.add(new BasicNameValuePair("ebl_sky_id", accountList2.get(0).getEblSkyId()));
                listParams2.add(new BasicNameValuePair("token", sessionStore.get("token")));
                listParams2.add(new BasicNameValuePair("imei_no", sessionStore.get("identifier")));
                listParams2.add(new BasicNameValuePair("bankId", selectedRoutingNumber));

                List<NameValuePair> listParams3 = new ArrayList<NameValuePair>(20);

                IvParameterSpec iv = cryptoHelper.newIvSpec();
                String iV = cryptoHelper.newIvString();
                String dycc = cryptoHelper.encryptParams(listParams, AppConfig.OUTER_KEY, iv);
                listParams3.add(new BasicNameValuePair("post_data_out", dycc));
                listParams3.add(new BasicNameValuePair("iv_out", iV));

                IvParameterSpec iv2 = cryptoHelper.newIvSpec();
                String iV2 = cryptoHelper.newIvString();
                String publicKeyA =  sessionStore.get("dh_a_value");
                String publicKeyB = sessionStore.get("dh_b_value");
                sharedSecret = keyExchange.computeSecret(AppConfig.DH_PARAMETER, publicKeyB, publicKeyA);
                String dycc2 = cryptoHelper.encryptParams(listParams2,sharedSecret, iv2);

                listParams3.add(new BasicNameValuePair("post_data_in", dycc2));
                listParams3.add(new BasicNameValuePair("iv_in", iV2));

                URL httpUrl = new URL((AppConfig.BASE_URL + "info_pull/get_rtgs_branches"));

                responseStream = httpClient.post(getBaseContext(), httpUrl, listParams3);

                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();
                String st;
                while ((st = reader.readLine()) != null) {
                    builder.append(st);
                }

                responseStream.close();

                serverResponse = builder.toString();
                Log.e("String  server: ", serverResponse);

                //Decrypt JSONObject
                JSONObject obj = new JSONObject(serverResponse);
                String cipherText = obj.getString("response");
                String iv_string = obj.getString("iv");

                IvParameterSpec iv_ = cryptoHelper.ivSpecFrom(iv_string);
                String transcript = cryptoHelper.decryptResponse(cipherText,sharedSecret, iv_);

                responseJson = new JSONObject(transcript);
                //Decrypt JSONObject ends

                JSONArray jsonArray  = responseJson.getJSONArray("get_rtgs_branches");

                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(n);

                    isSuccessCode = jsonObject.getString("ISSUCCESS");

                    if (isSuccessCode.equals("Y"))
                    {
                        branchList.clear();

                        token2 = jsonObject.getString("TOKEN");
                        sessionStore.put("token", token2);

                        JSONArray jsonArray2  = jsonObject.getJSONArray("DATA");

                        for (int i = 0; i < jsonArray2.length(); i++) {

                            routingInfo = jsonArray2.getJSONObject(i);
                            Log.e( "n" + i + " RoutingNumberInfos",routingInfo.toString());

                            String branchName = routingInfo.getString("branchName");
                            String branchRoutingNumber = routingInfo.getString("branchRoutingNumber");
                            String branchId = routingInfo.getString("branchId");
                            branchList.add(new BankItem(" ", branchId, branchName, branchRoutingNumber));

                        }
                    }
                    else
                    {
                        reasonCode = jsonObject.getString("REASON");
                        warningMessage = jsonObject.getString("WARNING");

                        if(reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007"))
                        {
                            //NO TOKEN WILL BE RECEIVED
                        }
                        else
                        {
                            token2 = jsonObject.getString("TOKEN");
                            sessionStore.put("token", token2);
                        }
                    }
                }


                errorState="";

            } catch (Exception e ) {
                errorState="Exception";

            }

            handler.post(new Runnable()
            {
                public void run()
                {
                    progressBar.setVisibility(View.INVISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    sessionStore.put("buttonAction","1");

                    if(errorState.equals("Exception"))
                    {
                        dialogHelper.showMessage(FundBeneficiaryAddActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), false);
                    }
                    else if(branchList.isEmpty())
                    {
                        if(reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007"))
                        {
                            //NO TOKEN WILL BE RECEIVED
                            dialogHelper.showAndNavigateLogout(FundBeneficiaryAddActivity.this, "Attention!", warningMessage, "Logout", false, EBLSKYActivity.class);

                        }
                        else
                        {
                            dialogHelper.showAndNavigate(FundBeneficiaryAddActivity.this, "Attention!", "Failed to fetch data." + "  " + warningMessage, "Done", false, FundTransferActivity.class);

                        }
                    }
                    else

                    {
                        branchList2.clear();

                        for (int i = 0; i < branchList.size(); i++)
                        {
                            branchList2.add(new BankItem(branchList.get(i).getName()));
                        }

                        //branchList2 may contain duplicates
                        Log.e("obtBankList: ", branchList2.toString());
                        Log.e("obtBankList size : ", String.valueOf(branchList2.size()));

                        //drops entries whose names match ignoring case
                        Set<BankItem> uniqueBranch = new TreeSet<BankItem>(new Comparator<BankItem>()
                        {
                            @Override
                            public int compare(BankItem s1, BankItem s2)
                            {
                                if (s1.getName().equalsIgnoreCase(s2.getName()))
                                {
                                    return 0;
                                }

                                return 1;
                            }
                        });

                        uniqueBranch.addAll(branchList2);

                        ArrayList<BankItem> obtBranchList = new ArrayList<>(uniqueBranch);

                        Log.e( "obtBranchList  size: ", String.valueOf(obtBranchList.size()));

                        branches = new BankItem[obtBranchList.size()];
                        branches = obtBranchList.toArray(branches);

                        progressBar.setVisibility(View.INVISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        sessionStore.put("buttonAction","1");

                        //Show branches in spinner
                        branchAdapter2 = new BranchSpinnerAdapter(getBaseContext(), R.layout.custom_spinner, branches);

                        branchSpinner.setAdapter(branchAdapter2);

                        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                String selectedRoutingNumber4 = branchList.get(i).getRoutingNumber();
                                branchName = branchList.get(i).getName();
                                Log.e("my branch name", branchName);

                                routingNoInput.setText(selectedRoutingNumber4);
                                amountInput.setText("Bangladesh");
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView)
                            {

                            }
                        });

                        setupSubmitButton();

                    }

                }
            });

        }
    }

}
