package com.zenneto.plannet.banking.fundtransfer;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenneto.plannet.R;

import crypto.CryptoHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.config.AppConfig;
import contacts.ContactsHelper;
import app.core.AppState;
import core.DialogHelper;
import app.core.FieldValidator;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.core.ServerRequest;
import crypto.KeyExchange;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.Regex;

import model.AccountOption;
import model.NpsbAllowedCard;
import model.NpsbCardBin;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import session.AccountInfo;
import session.BankItem;
import session.PreferenceStore;

public class FundBeneficiaryAddActivity extends FragmentActivity {

    public class AccountSpinnerAdapter extends ArrayAdapter<AccountOption> {
        ArrayList<AccountOption> items = new ArrayList<>();

        public AccountSpinnerAdapter(Context context, int textViewResourceId, ArrayList<AccountOption> objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }

        public View newView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
            AccountOption info = items.get(position);
            TextView tv_main_seen = view.findViewById(R.id.text_main_seen);
            if (info.getName() != null) tv_main_seen.setText(info.getName());
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return newView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return newView(position, convertView, parent);
        }
    }

    public class StringSpinnerAdapter extends ArrayAdapter<String> {
        ArrayList<String> items;

        public StringSpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }

        public View newView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
            String where = items.get(position);
            TextView tv_main_seen = view.findViewById(R.id.text_main_seen);
            tv_main_seen.setText(where);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return newView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return newView(position, convertView, parent);
        }
    }

    public class BankSpinnerAdapter extends ArrayAdapter<String> {
        String[] items;

        public BankSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }

        public View newView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
            String where = items[position];
            TextView tv_main_seen = view.findViewById(R.id.text_main_seen);
            tv_main_seen.setText(where);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return newView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return newView(position, convertView, parent);
        }
    }

    private ProgressBar progressBar;
    private ScrollView scrollView;
    private int selectedBankIndex;
    BankItem[] bankArray, branches, accountTypes;
    BankAdapter bankAdapter, branchAdapter, branchAdapter2;
    AccountSpinnerAdapter accountSpinnerAdapter;
    EditText bankSearchInput;
    EditText branchSearchInput;
    TextView bankNameLabel;
    TextView branchNameLabel;
    private ImageView contactIcon;
    private Spinner bankSpinner;
    private Spinner branchSpinner;
    private Spinner districtSpinner;
    private Spinner countrySpinner;
    private Spinner paymentTypeSpinner;
    private Spinner beneficiaryTypeSpinner;
    private Spinner accountTypeSpinner;
    private Spinner cardTypeSpinner;
    private EditText accountNameInput;
    private EditText beneficiaryNumberInput;
    private EditText receiverNameInput;
    private EditText beneficiaryNameInput;
    private EditText routingNumberInput;
    private EditText cityInput;
    private EditText addressInput;
    private EditText referenceNumberInput;
    private EditText confirmReferenceInput;
    private EditText remarksInput;
    private TextView infoLabel;
    private TextView bankLabel;
    private TextView branchLabel;
    private TextView districtLabel;
    private TextView amountLabel;
    private TextView accountNameLabel;
    private TextView addressLabel;
    private TextView noteLabel;
    private TextView cityLabel;
    private TextView accountTypeLabel;
    private TextView cardTypeLabel;
    private TextView accountNumberLabel;
    private TextView noAccountListLabel;
    private AppState appState;
    private String cardType;
    private String bankId;
    private String bankName;
    private String branchName;
    private String districtName;
    private String countryName;
    private String accountTitle;
    private String bankCode;
    private String branchCode;
    private String bankValue;
    private String branchValue;
    private String reasonCode;
    private String serverResponse;
    private String referenceValue;
    private String warningMessage;
    private String accountTypeCode;
    private String contactName;
    private String beneficiaryStatus;
    private String bankFilterText;
    private String branchValue2;
    private String accountNo;
    private String bankName2;
    private String branchName2;
    private String token;
    private String otpId;
    InputStream responseStream;
    private String[] accountTypes2;
    private String[] accTypeNames;
    LinearLayout bankLayout;
    LinearLayout mobileLayout;
    HttpClient httpClient;
    CryptoHelper cryptoHelper;
    KeyExchange keyExchange;
    PreferenceStore sessionStore;
    NetworkChecker connectionChecker;
    Button submitButton;
    JSONObject routingInfo;
    Handler uiHandler;
    TextView headerTitle;
    long requestStartTime;
    long requestEndTime;
    long lastClickTime;
    private String bankUrl;
    private String endpointUrl;
    CheckBox saveCheckBox;
    CheckBox termsCheckBox;
    private String isSuccessCode;
    private boolean bkashExtra;
    private String bkashId;
    private String bkashIdTl;
    private String token2;
    private String sharedSecret;
    private String addAccountUrl;
    private ProgressDialog loadingDialog;
    private String accountInfoUrl;
    private boolean bdBanglaExtra;
    private Dialog contactDialog;
    private SearchView contactSearch;
    private ListView beneficiaryList;
    private int delayMs = 500;
    LinkedHashMap<String, Object> details = new LinkedHashMap<String, Object>();
    DialogHelper dialogHelper = new DialogHelper();
    private int accountTypeIndex = 0;
    ArrayList<AccountOption> accountList = new ArrayList<>();
    ArrayList<NpsbAllowedCard> bankItems = new ArrayList<>();
    ArrayList<NpsbAllowedCard> branchItems = new ArrayList<>();
    ArrayList<NpsbCardBin> npsbCardBinList = new ArrayList<>();
    JSONObject responseJson = null;
    private String selectedBankName = "";
    private String accountKind = "Account";
    private String routingNumber = "";
    private String transferType = "";
    private String contactNameDefault = null;
    private String paymentType = "";
    ArrayList<AccountInfo> accountList2 = new ArrayList<>();
    ArrayList<BankItem> bankList = new ArrayList<BankItem>(), branchList = new ArrayList<BankItem>(), bankResults = new ArrayList<BankItem>();
    ArrayList<BankItem> bankListCopy = new ArrayList<BankItem>();
    ArrayList<BankItem> districtList = new ArrayList<BankItem>();
    ArrayList<BankItem> branchList2 = new ArrayList<BankItem>();
    FieldValidator fieldValidator = new FieldValidator();
    String routeFilter = "";
    private int retryCount = 0;
    private String accountKindDefault = "account";

    private Handler handler = new Handler();

    private void showContactPicker() {
        contactDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contactDialog.setContentView(R.layout.fragment_contact_list_show);
        contactDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        beneficiaryList = contactDialog.findViewById(R.id.contact_list);
        contactSearch = contactDialog.findViewById(R.id.contact_search);
        contactSearch.setOnQueryTextListener(queryListener);
        Cursor cursor = ContactsHelper.searchContacts("", FundBeneficiaryAddActivity.this);
        populateBeneficiaries(cursor);
        contactDialog.show();
    }


    private void showLoading() {
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    private void resetForm(){

    }

    private void requestContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                FundBeneficiaryAddActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(FundBeneficiaryAddActivity.this, Manifest.permission.READ_CONTACTS)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FundBeneficiaryAddActivity.this);
                builder.k("Read Contacts permission");
                builder.i(android.R.string.ok, null);
                builder.f("Please enable access to contacts.");
                builder.g(di -> onContactsPermissionDialog(di));
                builder.m();
            } else {
                ActivityCompat.requestPermissions(FundBeneficiaryAddActivity.this,
                        new String[]{Manifest.permission.READ_CONTACTS}, 1010);
            }
        }
    }

    private void setupContactButton() {
        contactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                        FundBeneficiaryAddActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    requestContactsPermission();
                } else showContactPicker();
            }
        });
    }

    private void populateBankSpinner() {

    }

    private void loadBranches(String routingNumber) {
        new Thread(new BranchLoader(routingNumber)).start();
    }

    private void populateBranches() {
        ArrayList<String> names = new ArrayList<>();

        for (int i = 0; i < bankItems.size(); i++) {
            if (bankItems.get(i).getBankId().equals(bankId)) names.add(bankItems.get(i).getName());
        }

        cardTypeSpinner.setAdapter(new StringSpinnerAdapter(FundBeneficiaryAddActivity.this, R.layout.custom_spinner, names));
        cardTypeSpinner.performClick();

        cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cardType = names.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupAccountTypeSpinner() {
        if (accountTypeIndex > 0) {
            accountTypeSpinner.setAdapter(new BankSpinnerAdapter(FundBeneficiaryAddActivity.this, R.layout.custom_spinner,
                    getResources().getStringArray(R.array.accType)));
        } else {
            String[] type = {"Account"};
            BankSpinnerAdapter accTypeSpinner = new BankSpinnerAdapter(FundBeneficiaryAddActivity.this, R.layout.custom_spinner, type);
            accountTypeSpinner.setAdapter(accTypeSpinner);
        }

        accountTypeSpinner.performClick();
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        cardTypeLabel.setVisibility(View.GONE);
                        cardTypeSpinner.setVisibility(View.GONE);
                        accountNumberLabel.setText("Account Number*");
                        accountKind = "Account";
                        break;
                    case 1:
                        cardTypeLabel.setVisibility(View.VISIBLE);
                        cardTypeSpinner.setVisibility(View.VISIBLE);
                        accountNumberLabel.setText("Card Number*");
                        accountKind = "Card";
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void fetchNagadBeneficiary() {
        // Code to fetch data and display in SweetAlertDialog
        SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);

        List<NameValuePair> params = new ArrayList<NameValuePair>(20);
        params.add(new BasicNameValuePair("mobile_no", beneficiaryNumberInput.getText().toString()));
        String url = AppConfig.BASE_URL + "beneficiary/get_nagad_beneficiary";

        Log.e("hitted url", url);

        // Send the request through ServerRequest
        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // Handle successful response from server
                Log.e("response ", "response: " + response);
                try {
                    // Parse the JSON response
                    JSONObject jsonObject = new JSONObject(response);
                    String name = jsonObject.getString("name");
                    beneficiaryNameInput.setText(name);
                    beneficiaryNameInput.setEnabled(true);
                } catch (JSONException e) {
                    // Handle parsing error
                    beneficiaryNameInput.setEnabled(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                // Show progress dialog when the request starts
                progressDialog.show();
            }

            @Override
            public void onFailure(String code, String errorMessage) {
                // Handle failure response from server
                beneficiaryNameInput.setEnabled(false);
                DialogHelper dialogHelper=new DialogHelper();
                dialogHelper.showAlert(FundBeneficiaryAddActivity.this,"Attention! "+errorMessage,code, Boolean.FALSE);
            }

            @Override
            public void onFinish() {
                // Hide progress dialog when the request finishes
                progressDialog.hide();
            }
        });
    }
    private void fetchUpayBeneficiary() {
        // Code to fetch data and display in SweetAlertDialog
        SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);

        List<NameValuePair> params = new ArrayList<NameValuePair>(20);
        params.add(new BasicNameValuePair("mobile_no", beneficiaryNumberInput.getText().toString()));
        String url = AppConfig.BASE_URL + "beneficiary/get_upay_beneficiary";

        Log.e("hitted url", url);

        // Send the request through ServerRequest
        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // Handle successful response from server
                Log.e("response ", "response: " + response);
                try {
                    // Parse the JSON response
                    JSONObject jsonObject = new JSONObject(response);
                    String name = jsonObject.getString("name");

                    receiverNameInput.setText(name);
                    beneficiaryNameInput.setEnabled(true);
                } catch (JSONException e) {
                    // Handle parsing error
                    beneficiaryNameInput.setEnabled(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                // Show progress dialog when the request starts
                progressDialog.show();
            }

            @Override
            public void onFailure(String code, String errorMessage) {
                // Handle failure response from server
                beneficiaryNameInput.setEnabled(false);
                DialogHelper dialogHelper=new DialogHelper();
                dialogHelper.showAlert(FundBeneficiaryAddActivity.this,"Attention! "+errorMessage,code, Boolean.FALSE);
            }

            @Override
            public void onFinish() {
                // Hide progress dialog when the request finishes
                progressDialog.hide();
            }
        });
    }

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (beneficiaryNumberInput.getText().toString().length() > 14 && before == 0) {
                beneficiaryNumberInput.setEnabled(true);
                if (accountTypeCode.equals("07")) {
                    (new Thread(new AccountInfoTask())).start();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Do nothing
        }
    };

    private void hideLoading() {
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
    }
    
    private boolean validateText(String str, int count, String from) {
        boolean returnValue = false;
        Pattern p = Pattern.compile("[\\W]|([a-zA-Z0-9 ]+)");
        Matcher m = p.matcher(str);
        boolean value = m.matches();
        if (str.isEmpty()) {
            returnValue = true;
        } else {
            if (!value) {
                Toast.makeText(getBaseContext(), "Special character not allowed in " + from + " fields", Toast.LENGTH_LONG).show();
            }
            if (value) {
                p = Pattern.compile("[0-9a-zA-Z\\W]{1," + count + "}");
                m = p.matcher(str);
                value = m.matches();
                if (!value) {
                    Toast.makeText(getBaseContext(), "Maximum " + count + " Character allowed in " + from + " fields", Toast.LENGTH_LONG).show();
                }
                returnValue = value;
            }
        }
        return returnValue;
    }

    private Boolean validateForm() {
        Boolean flag = true;
        accountNo = accountTypeCode.equals("09") ? referenceNumberInput.getText().toString().trim() : beneficiaryNumberInput.getText().toString().trim();


        if (accountTypeCode.equals("08") && routingNumberInput.getText().toString().contains("R")) {
            flag = false;
            routingNumberInput.setError("Routing Number required !");
            Toast.makeText(getBaseContext(), "Routing Number required !", Toast.LENGTH_SHORT).show();
        }
        if (beneficiaryNameInput.getText().toString().length() == 0) {
            flag = false;
            beneficiaryNameInput.setError("Field cannot be left blank.");
            Toast.makeText(getBaseContext(), "Name field cannot be left blank.", Toast.LENGTH_SHORT).show();
        }
         if (accountTypeCode.equals("09") && referenceNumberInput.getText().toString().length() == 0) {
            flag = false;
            referenceNumberInput.setError("Field must not be empty");
        }

        if (accountTypeCode.equals("09") && referenceNumberInput.getText().toString().length() < 9) {
            flag = false;
            referenceNumberInput.setError("Valid reference No is required!");
        }

        if (accountTypeCode.equals("09") && selectedBankName.equals("")) {
            flag = false;
            Toast.makeText(getBaseContext(), "Name field cannot be left blank.", Toast.LENGTH_SHORT).show();
        }

        if (accountTypeCode.equals("09") && selectedBankName.equals("")) {
            flag = false;
            Toast.makeText(getBaseContext(), "Name field cannot be left blank.", Toast.LENGTH_SHORT).show();
        }

        if (accountTypeCode.equals("09") && confirmReferenceInput.getText().toString().length() == 0) {
            flag = false;
            confirmReferenceInput.setError("Field must not be empty");
        }


        if (accountTypeCode.equals("08") && receiverNameInput.getText().toString().length() == 0) {
            flag = false;
            receiverNameInput.setError("Field cannot be left blank.");
            Toast.makeText(getBaseContext(), "Name field cannot be left blank.", Toast.LENGTH_SHORT).show();
        }

        if (accountNo.length() < 9) {
            if(!accountTypeCode.equals("11")){
                beneficiaryNumberInput.setError("Valid reference No is required!");
                Toast.makeText(getBaseContext(), "Reference No is required.", Toast.LENGTH_SHORT).show();
            }
            flag = false;
        }


        if (paymentType.equals("rtgs")) {
            if (addressInput.getText().toString().isEmpty()) {
                flag = false;
                addressInput.setError("Input valid address");
            }
        }

        if (paymentType.equals("rtgs")) {
            if (!routingNumber.equals("null")) {
                if (cityInput.getText().toString().isEmpty()) {
                    flag = false;
                    cityInput.setError("Input valid city name");
                }
            }
        }


        if (accountTypeCode.equals("rtgs") && selectedBankIndex == 0) {
            flag=false;
            Toast.makeText(this, "Please select bank name", Toast.LENGTH_SHORT).show();
        }

        if (accountTypeCode.equals("rtgs")) {
            if (receiverNameInput.getText().toString().isEmpty()) {
                flag = false;
                receiverNameInput.setError("Receiver name should not empty");
            }
        }

        if (accountTypeCode.equals("11")) {
            if (accountNo.length() < 11) {
                flag = false;
                beneficiaryNumberInput.setError("Valid bKash No is required!");
                Toast.makeText(getBaseContext(), "Valid bKash No is required!", Toast.LENGTH_SHORT).show();
            }
        }
        else if (accountTypeCode.equals("15")) {
            if (accountNo.length() < 11) {
                flag = false;
                beneficiaryNumberInput.setError("Valid Nagad No is required!");
                Toast.makeText(getBaseContext(), "Valid Nagad No is required!", Toast.LENGTH_SHORT).show();
            }
        }
        else if (accountTypeCode.equals("16")) {
            if (accountNo.length() < 11) {
                flag = false;
                beneficiaryNumberInput.setError("Valid Upay No is required!");
                Toast.makeText(getBaseContext(), "Valid Upay No is required!", Toast.LENGTH_SHORT).show();
            }
        }

        if (accountTypeCode.equals("16")) {
            if (receiverNameInput.getText().toString().isEmpty()) {
                flag = false;
                receiverNameInput.setError("Field cannot be left blank.");
                Toast.makeText(getBaseContext(), "Name field cannot be left blank.", Toast.LENGTH_SHORT).show();
            }
        }

        return flag;
    }

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            Cursor cursor = ContactsHelper.searchContacts(newText,FundBeneficiaryAddActivity.this);
            populateBeneficiaries(cursor);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            Cursor cursor =  ContactsHelper.searchContacts(query,FundBeneficiaryAddActivity.this);
            populateBeneficiaries(cursor);
            return true;
        }
    };



    private void onContactsPermissionDialog(DialogInterface dialog) {
        FundBeneficiaryAddActivity.this.requestPermissions(
                new String[]{Manifest.permission.READ_CONTACTS}, 1010);
    }

    // Keeps only the digits of the picked number and drops a leading country code
    private void handleContactNumbers(ArrayList numberList){
        Dialog dialog;
        Regex pattern = new Regex("[^0-9]");
        if(numberList.size() > 1){
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.multi_contact_alert);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int)(getResources().getDisplayMetrics().widthPixels*0.60);
            int height = (int)(getResources().getDisplayMetrics().heightPixels*0.25);
            dialog.getWindow().setLayout(width, height);

            RadioGroup contact_radio = dialog.findViewById(R.id.contact_radio);
            for(int i=0; i<numberList.size(); i++){
                RadioButton button = new RadioButton(this);
                button.setId(View.generateViewId());
                button.setText((CharSequence) numberList.get(i));
                contact_radio.addView(button);
            }
            contact_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    RadioButton selectedBtn = (RadioButton)radioGroup.findViewById(i);
                    String number = selectedBtn.getText().toString();
                    number = pattern.a(number, "");
                    if(number.trim().length() >= 11){
                        if(number.trim().startsWith("88")){
                            number = number.substring(2);
                        }else if(number.trim().startsWith("+88")) {
                            number = number.substring(3);
                        }
                        beneficiaryNumberInput.setText(number);
                    }else if(number.trim().length() < 11){
                        beneficiaryNumberInput.setError("Number should 11 digit");
                    }
                    contactDialog.dismiss();
                    dialog.dismiss();
                }
            });

            dialog.show();
        }else{
            String number = pattern.a((CharSequence) numberList.get(0), "");
            contactDialog.dismiss();
            if(number.trim().length() >= 11){
                if(number.trim().startsWith("88")){
                    number = number.substring(2);
                }else if(number.trim().startsWith("+88")) {
                    number = number.substring(3);
                }
                beneficiaryNumberInput.setText(number);
            }else if(number.trim().length() < 11){
                beneficiaryNumberInput.setError("Number should 11 digit");
            }
        }
    }
}
