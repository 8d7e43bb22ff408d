package com.zenneto.plannet.banking.fundtransfer;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;

import adapter.ContactsAdapter;
import core.DialogHelper;
import app.core.NetworkChecker;
import model.AccountOption;
import model.NpsbAllowedCard;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FundBeneficiaryAddActivity extends FragmentActivity {
    private String bankId;
    private boolean inputValid;
    private String referenceValue;
    private String accountTypeCode;
    private String contactName;
    private String bankValue;
    private ListView beneficiaryList;
    private Spinner accountSpinner;
    NetworkChecker connectionChecker;
    private String selectedBankName = "";
    DialogHelper dialogHelper = new DialogHelper();
    AccountSpinnerAdapter accountSpinnerAdapter;
    TextView headerText;
    private EditText nameInput;
    private EditText receiverNameInput;
    private EditText accountNumberInput2;
    private String bankCode;
    LinkedHashMap<String, Object> details = new LinkedHashMap<>();
    private int accountTypeIndex = 0;
    ArrayList<AccountOption> accountList = new ArrayList<>();
    ArrayList<NpsbAllowedCard> bankItems = new ArrayList<>();

    private void showConfirmDialog() {
        final Dialog dialog1 = new Dialog(this);

        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.account_infos);
        TextView TitleTextView = (TextView) dialog1.findViewById(R.id.labelConfirm);
        TitleTextView.setTypeface(null, Typeface.BOLD);
        TitleTextView.setText("Are you sure?");
        LinearLayout rowLayout = (LinearLayout) dialog1.findViewById(R.id.layoutHolder);
        details.clear();
        if (accountTypeCode.equals("11")) {
            details.put("bKash Number", accountNumberInput2.getText().toString());
            details.put("bkash Name", bankValue);

        } else {
            details.put("upay Number", accountNumberInput2.getText().toString());
            details.put("upay Name", receiverNameInput.getText().toString());
        }
        details.put("Beneficiary Name", nameInput.getText().toString());


        for (Map.Entry<String, Object> entry : details.entrySet()) {
            TextView bodyTextView = new TextView(this);
            bodyTextView.setText(entry.getKey());
            bodyTextView.setTextSize(14);

            TextView textValue = new TextView(this);
            textValue.setText((CharSequence) entry.getValue());
            textValue.setTextSize(18);
            textValue.setTextColor(Color.BLUE);

            rowLayout.addView(bodyTextView);
            rowLayout.addView(textValue);

        }
        Button btnyes = (Button) dialog1.findViewById(R.id.btnyes);
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTransfer();
                dialog1.dismiss();
            }
        });

        Button btnno = (Button) dialog1.findViewById(R.id.btnno);
        btnno.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog1.dismiss();

            }
        });
        dialog1.show();

    }

    public class AccountSpinnerAdapter extends ArrayAdapter<AccountOption> {
        ArrayList<AccountOption> items = new ArrayList<AccountOption>();

        public AccountSpinnerAdapter(Context context, int textViewResourceId,
                                     ArrayList<AccountOption> list) {
            super(context, textViewResourceId, list);
            items = list;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return buildView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent);
        }

        public View buildView(int position, View convertView, ViewGroup parent) {

            View v = getLayoutInflater().inflate(R.layout.custom_spinner,
                    parent, false);

            final AccountOption item = items.get(position);
            TextView tvSpinnerItem = (TextView) v
                    .findViewById(R.id.text_main_seen);
            if (item.getBankName() != null) {

                tvSpinnerItem.setText(item.getBankName());
            }

            return v;
        }
    }

    private void setupSpinner() {


        accountSpinnerAdapter = new AccountSpinnerAdapter(
                (Context) getBaseContext(), R.layout.custom_spinner, accountList);

        this.accountSpinner.setAdapter(accountSpinnerAdapter);

        this.accountSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                        if (pos >= 1) {
                            bankId = accountList.get(pos).getBankId();
                            selectedBankName = accountList.get(pos).getBankName();
                            accountTypeIndex = 0;
                            contactName = accountList.get(pos).getContact();
                            referenceValue = accountList.get(pos).getReference();
                            for (int i = 0; i < bankItems.size(); i++) {

                                if (bankItems.get(i).getBankId().equals(bankId)) {
                                    bankItems.get(i).getCardNumber().length();
                                    if (bankItems.get(i).getCardNumber().length() > 0) {
                                        accountTypeIndex++;
                                    }
                                }
                            }
                            setupAccountTypeSpinner();
                            populateBranches();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });

    }

    private void setMaxLength(EditText editText, int maxLength) {
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(fArray);
    }

    public void submitTransfer() {
        selectOtpChannel();
        if (!connectionChecker.isConnected()) {
            dialogHelper
                    .showAlert(FundBeneficiaryAddActivity.this,
                            "Internet Connection Error",
                            "Please connect to Internet",
                            false);
            return;
        }
        if (inputValid && validateForm()) {
            if (accountTypeCode.equals("08")) {
                if (!(validateText(nameInput.getText().toString().trim(), 50, "input") && (validateText(receiverNameInput.getText().toString().trim(), 70, "input"))))
                    return;
            } else if (accountTypeCode.equals("07")) {
                if (!(validateText(nameInput.getText().toString().trim(), 50, "input")))
                    return;
            } else if (accountTypeCode.equals("05")) {
                if (!(validateText(nameInput.getText().toString().trim(), 50, "input")))
                    return;
            } else if (accountTypeCode.equals("11")) {
                if (!(validateText(nameInput.getText().toString().trim(), 50, "input")))
                    return;
            } else if (accountTypeCode.equals("09")) {
                if (!(validateText(nameInput.getText().toString().trim(), 50, "input")))
                    return;
            } else if (accountTypeCode.equals("rtgs")) {
                if (!(validateText(nameInput.getText().toString().trim(), 50, "input") && (validateText(receiverNameInput.getText().toString().trim(), 70, "input"))))
                    return;
            } else if (accountTypeCode.equals("15")) {
                if (!(validateText(nameInput.getText().toString().trim(), 50, "input")))
                    return;
            } else if (accountTypeCode.equals("16")) {
                if (!(validateText(nameInput.getText().toString().trim(), 50, "input")))
                    return;
            } else {
                return;
            }

            Thread requestOtpThread;
            {
                requestOtpThread = new Thread(new OtpRequestTask());
            }

            requestOtpThread.start();
        }
    }

    public void populateBeneficiaries(Cursor cursor) {
        ContactsAdapter adapter = new ContactsAdapter(this, cursor, list -> handleContactNumbers(list));

        beneficiaryList.setAdapter(adapter);
    }
}
