package com.zenneto.plannet.banking.fundtransfer;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;

import java.util.ArrayList;

import model.AccountOption;
import session.BankItem;
import session.PreferenceStore;

public class FundBeneficiaryAddActivity extends FragmentActivity {
    TextView accountLabel, accountLabel2;
    private TextView branchLabel, bankLabel, accountNumberLabel, amountLabel, amountLabel2, accountOrCardLabel;
    private TextView branchNameLabel, addressLabel, bankNameLabel2, noteLabel;
    LinearLayout npsbBeneLayout,defaultLayout;
    PreferenceStore preferenceStore;
    private Spinner branchSpinner, districtSpinner, bankSpinner, accountTypeSpinner, accountKindSpinner;
    private EditText amountInput, cityInput, nameInput, addressInput, accountNumberInput2;
    private EditText routingNoInput, receiverNameInput;
    private ImageView accountIcon;
    private String[] accountTypes2, accTypeNames;
    private boolean bkashExtra;
    private String paymentType2, accountKind="account", accountTypeCode, extraInfo;
    private String paymentType = "";
    ArrayList<AccountOption> accountList = new ArrayList<>();
    ArrayList<BankItem> bankList = new ArrayList<>();
    String routeFilter = "";
    private int retryCount = 0;
    private Handler handler = new Handler();

    public class BankSpinnerAdapter extends ArrayAdapter<String> {
        String[] items;
        public BankSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            this.items=objects;
        }

        public View createItemView(int i, View view, ViewGroup viewGroup) {
            View itemView = getLayoutInflater().inflate(R.layout.custom_spinner,viewGroup,false);
            TextView textView = itemView.findViewById(R.id.text_main_seen);
            textView.setText(items[i]);
            return itemView;
        }

        @Override
        public View getDropDownView(int i, View view, ViewGroup viewGroup) {
            return createItemView(i, view, viewGroup);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return createItemView(i, view, viewGroup);
        }
    }

    // Setup spinners
    public void setupSpinners(){

        //--Bank Account Types---
        if(!bkashExtra) {
            accountTypes2= getResources().getStringArray(R.array.BenificiaryAddAccountType);
        }else{
            accountTypes2= getResources().getStringArray(R.array.BenificiaryAddAccountTypeWithBkash);
        }
        accountTypeSpinner.setAdapter(new BankSpinnerAdapter(this,R.layout.custom_spinner,accountTypes2));
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // View v description:graphical representation of the value selected
            //position = the position of the selected item in the adapter
            @Override
            public void onItemSelected(AdapterView<?>parent, View v, int position,long id) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) accountNumberInput2.getLayoutParams();
                retryCount = position;
                accountNumberInput2.setText("");
                if (position == 0) {
                    accountNumberLabel.setText("Account Number*");
                    accountNumberInput2.setHint("Account Number");
                    layoutParams.weight = 4f;
                    accountNumberInput2.setLayoutParams(layoutParams);
                    accountIcon.setVisibility(View.GONE);
                    accountTypeCode = "07";
                    npsbBeneLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                    bankSpinner.setVisibility(View.GONE);
                    districtSpinner.setVisibility(View.GONE);
                    branchSpinner.setVisibility(View.GONE);
                    routingNoInput.setVisibility(View.GONE);
                    branchLabel.setVisibility(View.GONE);
                    branchNameLabel.setVisibility(View.GONE);
                    addressLabel.setVisibility(View.GONE);
                    bankNameLabel2.setVisibility(View.GONE);
                    receiverNameInput.setVisibility(View.GONE);
                    bankLabel.setVisibility(View.GONE);
                    addressInput.setVisibility(View.GONE);
                    amountLabel2.setVisibility(View.GONE);
                    cityInput.setVisibility(View.GONE);
                    amountLabel.setVisibility(View.GONE);
                    accountOrCardLabel.setVisibility(View.GONE);
                    accountKindSpinner.setVisibility(View.GONE);
                    noteLabel.setVisibility(View.GONE);
                    amountInput.setVisibility(View.GONE);
                    setMaxLength(accountNumberInput2,15);
                }
                else if (position == 1) {
                    accountNumberLabel.setText("Account Number*");
                    accountNumberInput2.setHint("Account Number");
                    layoutParams.weight = 4f;
                    accountIcon.setVisibility(View.GONE);
                    accountNumberInput2.setLayoutParams(layoutParams);
                    accountList.clear();
                    districtSpinner.setAdapter(null);
                    branchSpinner.setAdapter(null);

                    if(bankList.isEmpty()){
                        routeFilter = "";
                        paymentType = "beftn";
                        new Thread(new BankListTask()).start();
                    }
                    accountTypeCode = "08";
                    bankSpinner.setVisibility(View.VISIBLE);
                    districtSpinner.setVisibility(View.VISIBLE);
                    branchSpinner.setVisibility(View.VISIBLE);
                    routingNoInput.setVisibility(View.VISIBLE);
                    branchLabel.setVisibility(View.VISIBLE);
                    branchNameLabel.setVisibility(View.VISIBLE);
                    addressLabel.setVisibility(View.VISIBLE);
                    bankNameLabel2.setVisibility(View.VISIBLE);
                    receiverNameInput.setVisibility(View.VISIBLE);
                    bankLabel.setVisibility(View.VISIBLE);
                    npsbBeneLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                    addressInput.setVisibility(View.VISIBLE);
                    amountLabel2.setVisibility(View.VISIBLE);
                    cityInput.setVisibility(View.VISIBLE);
                    amountLabel.setVisibility(View.VISIBLE);
                    accountOrCardLabel.setVisibility(View.GONE);
                    accountKindSpinner.setVisibility(View.GONE);
                    noteLabel.setVisibility(View.GONE);
                    amountInput.setVisibility(View.GONE);
                    setMaxLength(accountNumberInput2,20);
                }
                else if (position == 2) {
                    accountNumberLabel.setText("Card Number*");
                    accountNumberInput2.setHint("Card Number");
                    layoutParams.weight = 4f;
                    accountNumberInput2.setLayoutParams(layoutParams);
                    accountIcon.setVisibility(View.GONE);
                    accountTypeCode = "05";
                    bankSpinner.setVisibility(View.GONE);
                    districtSpinner.setVisibility(View.GONE);
                    branchSpinner.setVisibility(View.GONE);
                    routingNoInput.setVisibility(View.GONE);
                    branchLabel.setVisibility(View.GONE);
                    branchNameLabel.setVisibility(View.GONE);
                    addressLabel.setVisibility(View.GONE);
                    bankNameLabel2.setVisibility(View.GONE);
                    receiverNameInput.setVisibility(View.GONE);
                    bankLabel.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                    npsbBeneLayout.setVisibility(View.GONE);
                    addressInput.setVisibility(View.GONE);
                    amountLabel2.setVisibility(View.GONE);
                    cityInput.setVisibility(View.GONE);
                    amountLabel.setVisibility(View.GONE);
                    accountOrCardLabel.setVisibility(View.GONE);
                    accountKindSpinner.setVisibility(View.GONE);
                    noteLabel.setVisibility(View.GONE);
                    amountInput.setVisibility(View.GONE);
                    setMaxLength(accountNumberInput2,20);
                }
                else if (position == 3) {
                    if (accountTypes2[3].equals("Other Bank Account Transfer(NPSB)")) {
                        accountTypeCode = "09";
                        npsbBeneLayout.setVisibility(View.VISIBLE);
                        defaultLayout.setVisibility(View.GONE);
                        routeFilter = "bank";
                        bankList.clear();
                        if (accountList.isEmpty()) {
                            new Thread(new IbftBankLoader()).start();
                        }
                        setupAccountTypeSpinner();
                    }
                    else{
                        accountTypeCode = "11";   //bKash acc. Type = 11
                        npsbBeneLayout.setVisibility(View.GONE);
                        defaultLayout.setVisibility(View.VISIBLE);
                        bankSpinner.setVisibility(View.GONE);
                        districtSpinner.setVisibility(View.GONE);
                        branchSpinner.setVisibility(View.GONE);
                        routingNoInput.setVisibility(View.GONE);
                        branchLabel.setVisibility(View.GONE);
                        branchNameLabel.setVisibility(View.GONE);
                        addressLabel.setVisibility(View.GONE);
                        bankNameLabel2.setVisibility(View.GONE);
                        receiverNameInput.setVisibility(View.GONE);
                        bankLabel.setVisibility(View.GONE);
                        setMaxLength(accountNumberInput2,11);
                        accountLabel2.setText("bKash Account*");
                        accountNumberInput2.setHint("bKash Account ");
                        accountNumberInput2.requestFocus();
                        accountIcon.setVisibility(View.VISIBLE);
                        addressInput.setVisibility(View.GONE);
                        amountLabel2.setVisibility(View.GONE);
                        cityInput.setVisibility(View.GONE);
                        amountLabel.setVisibility(View.GONE);
                        accountOrCardLabel.setVisibility(View.GONE);
                        accountKindSpinner.setVisibility(View.GONE);

                    }

                    accountNumberInput2.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
                            if(!accountTypeCode.equals("11")) return;
                            String accNo = accountNumberInput2.getText().toString();
                            if(accNo.length()==3 && before==0) {
                                if (!(accNo.equals("011") || accNo.equals("013") || accNo.equals("014") || accNo.equals("015") || accNo.equals("016") || accNo.equals("017") || accNo.equals("018") || accNo.equals("019") ) ){
                                    accountNumberInput2.setText("");
                                    accountNumberInput2.setError("Invalid Mobile Number Provided !");
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    accountNumberInput2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if(b) return;
                            if(!accountTypeCode.equals("11")) return;
                            if (accountNumberInput2.getText().toString().length() < 11) {
                                accountNumberInput2.setError("please provide 11 digits number");
                            }
                        }
                    });
                }
                else if(position == 4 ){
                    if(accountTypes2[4].equals("Transfer to Nagad")) {
                        accountTypeCode = "15";
                        npsbBeneLayout.setVisibility(View.GONE);
                        defaultLayout.setVisibility(View.VISIBLE);
                        bankSpinner.setVisibility(View.GONE);
                        districtSpinner.setVisibility(View.GONE);
                        branchSpinner.setVisibility(View.GONE);
                        routingNoInput.setVisibility(View.GONE);
                        branchLabel.setVisibility(View.GONE);
                        branchNameLabel.setVisibility(View.GONE);
                        addressLabel.setVisibility(View.GONE);
                        bankNameLabel2.setVisibility(View.GONE);
                        receiverNameInput.setVisibility(View.GONE);
                        bankLabel.setVisibility(View.GONE);
                        setMaxLength(accountNumberInput2,11);
                        accountLabel2.setText("Nagad Account*");
                        accountNumberInput2.setHint("Nagad Account ");
                        accountIcon.setVisibility(View.VISIBLE);
                        addressInput.setVisibility(View.GONE);
                        amountLabel2.setVisibility(View.GONE);
                        cityInput.setVisibility(View.GONE);
                        amountLabel.setVisibility(View.GONE);
                        accountOrCardLabel.setVisibility(View.GONE);
                        accountKindSpinner.setVisibility(View.GONE);
                        nameInput.setEnabled(false);
                    }else {
                            accountNumberLabel.setText("Account Number*");
                            accountNumberInput2.setHint("Account Number");
                            if(bankList.isEmpty()){
                                routeFilter = "";
                                new Thread(new RtgsBankLoader()).start();
                            }
                            accountTypeCode = "rtgs";
                            noteLabel.setVisibility(View.VISIBLE);
                            amountInput.setVisibility(View.VISIBLE);
                            bankSpinner.setVisibility(View.VISIBLE);
                            districtSpinner.setVisibility(View.GONE);
                            branchSpinner.setVisibility(View.VISIBLE);
                            routingNoInput.setVisibility(View.VISIBLE);
                            branchLabel.setVisibility(View.VISIBLE);
                            branchNameLabel.setVisibility(View.VISIBLE);
                            addressLabel.setVisibility(View.GONE);
                            bankNameLabel2.setVisibility(View.VISIBLE);
                            receiverNameInput.setVisibility(View.VISIBLE);
                            bankLabel.setVisibility(View.VISIBLE);
                            npsbBeneLayout.setVisibility(View.GONE);
                            defaultLayout.setVisibility(View.VISIBLE);
                            addressInput.setVisibility(View.VISIBLE);
                            amountLabel2.setVisibility(View.VISIBLE);
                            cityInput.setVisibility(View.GONE);
                            amountLabel.setVisibility(View.GONE);
                            accountOrCardLabel.setVisibility(View.GONE);
                            accountKindSpinner.setVisibility(View.GONE);
                            setMaxLength(accountNumberInput2,20);
                    }
                    accountNumberInput2.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
                            if(!accountTypeCode.equals("15")) return;
                            String accNo = accountNumberInput2.getText().toString();
                            if(accNo.length()==0){
                                nameInput.setText("");
                            }
                            if(accNo.length()==3 && before==0) {
                                if (!(accNo.equals("011") || accNo.equals("013") || accNo.equals("014") || accNo.equals("015") || accNo.equals("016") || accNo.equals("017") || accNo.equals("018") || accNo.equals("019") ) ){
                                    accountNumberInput2.setText("");
                                    accountNumberInput2.setError("Invalid Mobile Number Provided !");
                                }
                            }
                            if(accNo.length()==11){
                                nameInput.setText("");
                                fetchNagadBeneficiary();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    accountNumberInput2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if(!accountTypeCode.equals("15")) return;
                            if(b) return;
                            if (accountNumberInput2.getText().toString().length() < 11) {
                                accountNumberInput2.setError("please provide 11 digits number");
                            }
                        }
                    });

                }
                else if(position == 5){    //Transfer to Upay
                    accountTypeCode = "16";
                    npsbBeneLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                    bankSpinner.setVisibility(View.GONE);
                    districtSpinner.setVisibility(View.GONE);
                    branchSpinner.setVisibility(View.GONE);
                    routingNoInput.setVisibility(View.GONE);
                    branchLabel.setVisibility(View.GONE);
                    branchNameLabel.setVisibility(View.GONE);
                    addressLabel.setVisibility(View.GONE);
                    bankNameLabel2.setVisibility(View.GONE);
                    receiverNameInput.setVisibility(View.VISIBLE);
                    bankLabel.setVisibility(View.VISIBLE);
                    setMaxLength(accountNumberInput2,11);
                    accountLabel2.setText("Upay Account*");
                    accountNumberInput2.setHint("Upay Account ");
                    accountIcon.setVisibility(View.VISIBLE);
                    addressInput.setVisibility(View.GONE);
                    amountLabel2.setVisibility(View.GONE);
                    cityInput.setVisibility(View.GONE);
                    amountLabel.setVisibility(View.GONE);
                    accountOrCardLabel.setVisibility(View.GONE);
                    accountKindSpinner.setVisibility(View.GONE);

                    receiverNameInput.setEnabled(false);
                    nameInput.setEnabled(false);  // Disable Name

                    accountNumberInput2.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
                            if(!accountTypeCode.equals("16")) return;
                            String accNo = accountNumberInput2.getText().toString();
                            if(accNo.length()==3 && before==0) {
                                if (!(accNo.equals("011") || accNo.equals("013") || accNo.equals("014") || accNo.equals("015") || accNo.equals("016") || accNo.equals("017") || accNo.equals("018") || accNo.equals("019") ) ){
                                    accountNumberInput2.setText("");
                                    accountNumberInput2.setError("Invalid Mobile Number Provided !");
                                }
                            }
                            if(accNo.length()==11){
                                receiverNameInput.setText("");
                                nameInput.setText("");
                                fetchUpayBeneficiary();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    accountNumberInput2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if(!accountTypeCode.equals("16")) return;
                            if(b) return;
                            if (accountNumberInput2.getText().toString().length() < 11) {
                                accountNumberInput2.setError("please provide 11 digits number");
                            }
                        }
                    });

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // can leave this empty..
            }
        });

        //-- Account & Card Types--
        accTypeNames = getResources().getStringArray(R.array.accType);
        accountKindSpinner.setAdapter(new ArrayAdapter<>(this,R.layout.custom_spinner,R.id.text_main_seen, accTypeNames));
        accountKindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // View v description:graphical representation of the value selected
            //position = the position of the selected item in the adapter
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                accountKind = position == 0 ? "account" : "card";
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }  // can leave this empty..
        });

        if (bkashExtra){   //Extra Spinner Item Selected
            int selectedItem = 5;
            if(paymentType2.equals("bkash")) {
                selectedItem = 3;
            }else if(paymentType2.equals("nagad")){
                selectedItem = 4;
            }
            accountTypeSpinner.setSelection(selectedItem);
            accountTypeSpinner.setEnabled(false);
        }
    }

}
