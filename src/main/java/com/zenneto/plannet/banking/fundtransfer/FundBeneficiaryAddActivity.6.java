package com.zenneto.plannet.banking.fundtransfer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import cn.pedant.SweetAlert.SweetAlertDialog;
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
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import model.AccountOption;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import session.AccountInfo;
import session.BankItem;
import session.PreferenceStore;

public class FundBeneficiaryAddActivity extends FragmentActivity {
    private ProgressBar progressBar;
    private ScrollView scrollView;
    TextView statusText;
    private EditText receiverNameInput, beneficiaryNameInput, routingNoInput, citytextInput,
            addressInput, confirmReferenceInput, amountInput;
    private String routeNumber, reasonCode, selectedBankName = "", warningMessage, accountNo,
            token2, beneficiaryStatus, accountTypeCode, bankName, bankId;
    private String districtName, branchName, citySearchdata, otpCode;
    private String addAccountUrl, otpId;
    private String ibftType = "Account", cardType;

    InputStream responseStream;
    HttpClient httpClient;
    DialogHelper dialogHelper = new DialogHelper();
    long requestStartTime, requestEndTime, elapsedTime;
    PreferenceStore sessionStore;
    KeyExchange keyExchange;
    private String sharedSecret;
    CryptoHelper cryptoHelper;
    private String errorState = "";
    private String serverResponse;
    ArrayList<AccountInfo> accountList2 = new ArrayList<>();
    ArrayList<BankItem> bankListCopy = new ArrayList<>();

    private Handler handler = new Handler();

    private class ProcessAddAccountTask implements Runnable {
        ProcessAddAccountTask() {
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

            requestStartTime = System.currentTimeMillis();
            try {

                List<NameValuePair> addAccountParams = new ArrayList<NameValuePair>(
                        20);
                addAccountParams.add(new BasicNameValuePair("ebl_sky_id_out",
                        accountList2.get(0).getUserId()));
                addAccountParams.add(new BasicNameValuePair("imei_no_out",
                        sessionStore.getString("identifier")));
                List<NameValuePair> addAccountParams2 = new ArrayList<NameValuePair>(
                        20);
                addAccountParams2.add(new BasicNameValuePair("trn_type",
                        accountTypeCode));
                addAccountParams2.add(new BasicNameValuePair("beneficiary_id",
                        "0"));
                addAccountParams2.add(new BasicNameValuePair("name",
                        beneficiaryNameInput.getText().toString().trim()));
                addAccountParams2.add(new BasicNameValuePair("account_no",
                        accountNo));

                if (accountTypeCode.equals("08")) {
                    addAccountParams2.add(new BasicNameValuePair("rcvr_name",
                            receiverNameInput.getText().toString()));

                    addAccountParams2.add(new BasicNameValuePair("rcvr_rt_no",
                            routingNoInput.getText().toString()));
                    addAccountParams2.add(new BasicNameValuePair("rcvr_brn_name",
                            branchName));
                    addAccountParams2.add(new BasicNameValuePair("rcvr_dist_name",
                            districtName));
                    addAccountParams2.add(new BasicNameValuePair("rcvr_bank_name",
                            bankName));
                    addAccountParams2.add(new BasicNameValuePair("rcvr_address",
                            addressInput.getText().toString().trim()));
                    String rcvr_city = citytextInput.getText().toString().trim();
                    addAccountParams2.add(new BasicNameValuePair("rcvr_city", rcvr_city));
                } else if (accountTypeCode.equals("07")) {
                    addAccountParams2.add(new BasicNameValuePair("rcvr_name",
                            ""));

                    addAccountParams2.add(new BasicNameValuePair("rcvr_rt_no",
                            ""));
                    addAccountParams2.add(new BasicNameValuePair("rcvr_brn_name",
                            ""));
                    addAccountParams2.add(new BasicNameValuePair("rcvr_dist_name",
                            ""));
                    addAccountParams2.add(new BasicNameValuePair("rcvr_bank_name",
                            ""));
                } else if (accountTypeCode.equals("09")) {

                    addAccountParams2.add(new BasicNameValuePair("rcvr_name",
                            confirmReferenceInput.getText().toString()));

                    addAccountParams2.add(new BasicNameValuePair("rcvr_rt_no",
                            ""));
                    addAccountParams2.add(new BasicNameValuePair("rcvr_brn_name",
                            ""));
                    addAccountParams2.add(new BasicNameValuePair("rcvr_dist_name",
                            ""));
                    addAccountParams2.add(new BasicNameValuePair("rcvr_bank_name",
                            selectedBankName));
                    if (ibftType.equals("Card")) {
                        addAccountParams2.add(new BasicNameValuePair("ibft_type", cardType));
                    } else {
                        addAccountParams2.add(new BasicNameValuePair("ibft_type", ibftType));
                    }

                    addAccountParams2.add(new BasicNameValuePair("rcvr_bank_id", bankId));
                    addAccountParams2.add(new BasicNameValuePair("ibb_id", bankId));

                } else if (accountTypeCode.equals("rtgs")) {


                    addAccountParams2.add(new BasicNameValuePair("rcvr_name",
                            receiverNameInput.getText().toString()));

                    addAccountParams2.add(new BasicNameValuePair("rcvr_rt_no",
                            routingNoInput.getText().toString()));
                    addAccountParams2.add(new BasicNameValuePair("rcvr_dist_name",
                            branchName));
                    addAccountParams2.add(new BasicNameValuePair("rcvr_bank_name",
                            bankName));
                    addAccountParams2.add(new BasicNameValuePair("rcvr_brn_name",
                            branchName));

                    addAccountParams2.add(new BasicNameValuePair("rcvr_address",
                            addressInput.getText().toString().trim()));

                    addAccountParams2.add(new BasicNameValuePair("rcvr_country",
                            amountInput.getText().toString().trim()));

                }

                addAccountParams2.add(new BasicNameValuePair("sky_id",
                        accountList2.get(0).getProfileId()));

                addAccountParams2.add(new BasicNameValuePair("token",
                        sessionStore.getString("token")));

                addAccountParams2.add(new BasicNameValuePair("ebl_sky_id",
                        accountList2.get(0).getUserId()));

                addAccountParams2.add(new BasicNameValuePair("imei_no",
                        sessionStore.getString("identifier")));
                addAccountParams2.add(new BasicNameValuePair("otp_id", otpId));
                addAccountParams2.add(new BasicNameValuePair("otp", otpCode));
                List<NameValuePair> addAccountParams3 = new ArrayList<NameValuePair>(
                        20);
                // Outer payload is encrypted with the static app key
                IvParameterSpec ivParameterSpec = cryptoHelper.generateIv();
                String ivOut = cryptoHelper.getIvString();
                String encryptedParamsOut = cryptoHelper.encrypt(
                        addAccountParams, AppConfig.encryptionKey, ivParameterSpec);
                addAccountParams3.add(new BasicNameValuePair("post_data_out",
                        encryptedParamsOut));
                addAccountParams3.add(new BasicNameValuePair("iv_out", ivOut));

                // Inner payload is encrypted with the key derived from the stored DH values
                IvParameterSpec ivParameterSpec1 = cryptoHelper.generateIv();
                String ivIn = cryptoHelper.getIvString();
                String dhAValue = sessionStore.getString("dh_a_value");
                String dhBValue = sessionStore.getString("dh_b_value");
                sharedSecret = keyExchange.computeSharedKey(AppConfig.sharedKeyBase,
                        dhBValue, dhAValue);
                String encryptedParamsIn = cryptoHelper.encrypt(
                        addAccountParams2, sharedSecret, ivParameterSpec1);
                addAccountParams3.add(new BasicNameValuePair("post_data_in",
                        encryptedParamsIn));
                addAccountParams3.add(new BasicNameValuePair("iv_in",
                        ivIn));

                URL url = new URL(addAccountUrl);

                responseStream = httpClient.post(getBaseContext(),
                        url, addAccountParams3);
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                responseStream.close();

                serverResponse = stringBuilder.toString();

                Log.e("serverResposnse", serverResponse);
                requestEndTime = System.currentTimeMillis();
                elapsedTime = requestEndTime - requestStartTime;
                Log.e("total time : ", String.valueOf(elapsedTime));
                JSONObject addAccountJsonObject = new JSONObject(serverResponse);
                String ivResponseResponseString = addAccountJsonObject.getString("response");
                String ivResponseString = addAccountJsonObject.getString("iv");
                IvParameterSpec ivParameterSpec2 = cryptoHelper.parseIv(ivResponseString);

                String decryptedResponse = cryptoHelper.decrypt(ivResponseResponseString,
                        sharedSecret, ivParameterSpec2);

                JSONObject addAccountJsonObject2 = new JSONObject(decryptedResponse);
                JSONArray addAccountArray = addAccountJsonObject2.getJSONArray("add_beneficiary_account");


                for (int count = 0; count < addAccountArray.length(); count++) {
                    JSONObject explrObject = addAccountArray.getJSONObject(count);
                    beneficiaryStatus = explrObject.getString("ISSUCCESS");
                    Log.e("Status:", beneficiaryStatus);

                    if (beneficiaryStatus.equals("Y")) {
                        routeNumber = "Beneficiary Added Successfully";
                        token2 = explrObject.getString("TOKEN");
                        sessionStore.putString("token", token2);
                    } else {
                        token2 = explrObject.getString("TOKEN");
                        sessionStore.putString("token", token2);
                        reasonCode = explrObject.getString("REASON");
                        warningMessage = explrObject.getString("WARNING");
                        if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                            // session-ending codes: the token is already stored
                        } else {
                            token2 = explrObject.getString("TOKEN");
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
                    sessionStore.putString("buttonAction", "1");
                    if (errorState.equals("Exception")) {
                        dialogHelper.showErrorDialog(FundBeneficiaryAddActivity.this, FundBeneficiaryAddActivity.this.getString(R.string.errorHeader),
                                FundBeneficiaryAddActivity.this.getString(R.string.errorMessage), false);
                    } else {
                        if (beneficiaryStatus.equals("Y")) {
                            new SweetAlertDialog(FundBeneficiaryAddActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Success")
                                    .setConfirmText("Done")
                                    .setContentText("<p>Beneficiary Add Successfully</p>")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            setResult(RESULT_OK);
                                            finish();

                                        }
                                    }).show();

                        } else {
                            if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                                dialogHelper.showLogoutDialog(FundBeneficiaryAddActivity.this, "Attention!", warningMessage, "Logout", false, EBLSKYActivity.class);
                            } else {
                                String message = "";
                                if (!accountTypeCode.equals("11")) {
                                    message = "Fund transfer beneficiary add failed.  " + warningMessage;
                                } else {
                                    message = warningMessage;
                                }
                                dialogHelper.showAttentionDialog(FundBeneficiaryAddActivity.this, "Attention!", message, "Done", false, FundTransferActivity.class);
                            }

                        }

                    }

                    FundBeneficiaryAddActivity.this.scrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public class AccountSpinnerAdapter extends ArrayAdapter<AccountOption> {
        ArrayList<AccountOption> accountOptions = new ArrayList<>();
        public AccountSpinnerAdapter(Context ctx, int txtViewResourceId, ArrayList<AccountOption> objects) {
            super(ctx, txtViewResourceId, objects);
            accountOptions = objects;
        }

        public View getView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getDropDownView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.custom_spinner, parent, false);
            AccountOption currentitem = accountOptions.get(position);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.text_main_seen);
            if (currentitem.getDisplayName() != null) {
                main_text.setText(currentitem.getDisplayName());
            }

            return mySpinner;
        }
    }

    public class BankAdapter extends ArrayAdapter<BankItem> {
        BankItem[] bankAdapterItems;

        public BankAdapter(Context context, int textViewResourceId,
                           BankItem[] objects) {
            super(context, textViewResourceId, objects);
            bankAdapterItems = objects;
        }

        public View getView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getDropDownView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(final int position, View convertView,
                                  ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.custom_spinner, parent,
                    false);
            TextView main_text = (TextView) mySpinner
                    .findViewById(R.id.text_main_seen);
            if (bankAdapterItems[position].getName() != null) {
                main_text.setText(bankAdapterItems[position].getName());
            }

            if (bankAdapterItems[position].getLabel() != null) {
                main_text.setText(bankAdapterItems[position].getLabel());
            }

            if (bankAdapterItems[position].getTitle() != null) {
                main_text.setText(bankAdapterItems[position].getTitle());
            }


            return mySpinner;
        }
    }

    public class StringSpinnerAdapter extends ArrayAdapter<String> {
        ArrayList<String> accountOptions;
        public StringSpinnerAdapter(Context ctx, int txtViewResourceId,
                                    ArrayList<String> objects) {
            super(ctx, txtViewResourceId, objects);
            accountOptions = objects;
        }

        public View getView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getDropDownView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(final int position, View convertView,
                                  ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.custom_spinner, parent,
                    false);
            TextView main_text = (TextView) mySpinner
                    .findViewById(R.id.text_main_seen);
            main_text.setText(accountOptions.get(position));
            return mySpinner;
        }
    }
}
