/*
 * Lets a user look up a utility bill and pay it from one of their debit accounts. On creation, a
 * background task pulls the encrypted account summary and fills the from-account spinner, while
 * the location, year and month pickers are built locally. Submit validates the form and posts the
 * bill query, then turns the reply into summary rows. It then fetches the chosen account's balance
 * and shows a confirmation dialog. Confirming requests an OTP and opens the OTP screen for a
 * result; the returned code is posted with the payment id before the success screen opens. The
 * payment id, the totals and the shared summaryRows list carry state from one step to the next.
 */
package com.zenneto.plannet.banking.billspay.utility;

import app.binding.DpdcPaymentBinding;
import app.config.AppConfig;
import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.core.ServerRequest;
import model.BillInfoResponse;
import app.model.DetailRow;
import model.LocationItem;
import request.BillRequest;
import app.ui.adapter.CustomSpinnerAdapter;
import app.ui.adapter.LabelValueAdapter;
import json.JsonMapper;
import crypto.CryptoHelper;
import crypto.KeyExchange;
import session.AccountInfo;
import session.AccountItem;
import session.PreferenceStore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenneto.plannet.Model.DPDCSuccessData;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.TransactionOTPActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only SummaryFetchTask does blocking network I/O directly on its own thread. Every other request
 * goes through ServerRequest callbacks, which chain the steps: bill query, then account lookup,
 * then OTP request, then payment.
 */
public class DPDCBillPaymentActivity extends androidx.appcompat.app.AppCompatActivity {
    private DpdcPaymentBinding binding;
    private AppState appState;
    /**
     * Empty until a location suggestion is tapped. It is sent as bill_location as it stands, so a
     * location typed but never picked goes out empty.
     */
    private String selectedLocationCode = "";
    /**
     * Derived by SummaryFetchTask from the stored key exchange values. The same key encrypts that
     * task's inner payload and decrypts its reply.
     */
    private String sessionKey;
    private String fromAccount;
    private String fromAccountName;
    /**
     * billingYear and billingMonth hold "" while the placeholder row is selected, which
     * validateForm treats as missing. Only the spinner listeners set them.
     */
    private String billingYear;
    private String billingMonth;
    /**
     * Shared by fetchBillInfo and fetchAccountInfo. verifyOtpAndPay and requestOtp create their
     * own local dialogs instead.
     */
    private SweetAlertDialog progressDialog;
    private HttpClient httpClient;
    private CryptoHelper cryptoHelper;
    private KeyExchange keyExchange;
    private DialogHelper dialogHelper = new DialogHelper();
    /**
     * Created with the activity on the main thread, so runnables that SummaryFetchTask posts here
     * run on the UI thread.
     */
    private Handler uiHandler = new Handler();
    /**
     * syncStatus and errorType are written by the background task and read only by the runnable it
     * posts after its work ends.
     */
    private String syncStatus;
    private String errorType;
    /**
     * Sent as the OTP type both when generating the OTP and when verifying it for the payment.
     */
    private String otpType = "ea_fund_transfer";
    private String otpId;
    private String otpChannel;
    /**
     * Result of the latest resolveOtpChannel call, which validateOtpChannel returns.
     */
    private boolean otpChannelSelected;
    /**
     * Set from the bill query reply. It links the OTP request and the final payment to that bill.
     */
    private String paymentId;
    /**
     * Total bill amount from the bill query. It is subtracted from the available balance and
     * passed to the success screen.
     */
    private double totalAmount;
    /**
     * Rows shown in the confirmation dialog. showBillDetails appends the bill rows first, then
     * fetchAccountInfo appends the account rows. The dialog's cancel button empties the list.
     */
    private List<DetailRow> summaryRows;
    private ArrayList<String> stringList = new ArrayList<>();
    private String accountNumber;
    private String accountName;
    private String billNumber;
    private String billAccountNumber;
    private int selectedIndex = -1;
    private DialogHelper messageDialog = new DialogHelper();
    AccountItem[] accountArray;
    String warning, currency, balance, reason;
    /**
     * accountList is built by the background task with a placeholder first entry.
     * accountsFromServer is the cached account list that summary keys are matched against.
     */
    ArrayList<AccountItem> accountList = new ArrayList<>();
    ArrayList<AccountItem> accountsFromServer = new ArrayList<>();
    ArrayList<AccountInfo> userSessions = new ArrayList<>();
    AccountSpinnerAdapter accountAdapter;
    ArrayList<LocationItem> locations;
    ArrayList<LocationItem> allLocations;
    LinkedHashMap<String, Object> responseMap = new LinkedHashMap<>();
    /**
     * Available balance minus totalAmount. A negative value makes the confirm button show an error
     * instead of requesting an OTP.
     */
    double balanceAfterTransfer;
    NetworkChecker networkChecker;
    private PreferenceStore preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        binding = androidx.databinding.DataBindingUtil.setContentView(this, R.layout.activity_dpdc_bill_payment);
        getSupportActionBar().hide();
        AppInitializer.initialize(this);
        appState = AppState.getInstance();
        userSessions = appState.getAccountList();
        // SummaryFetchTask needs userSessions to hold at least one entry. It also needs
        // accountsFromServer to resolve the account numbers in the summary.
        accountsFromServer = appState.getItemList();

        setupChannelCheckboxes();
        networkChecker = new NetworkChecker(this);
        preferences = new PreferenceStore(this);
        cryptoHelper = new CryptoHelper();
        keyExchange = new KeyExchange();
        httpClient = new HttpClient();
        // The task thread may run before onCreate ends, but its first UI runnable is posted to the
        // main looper. That runnable runs only after onCreate returns, so the scroll view made
        // visible below is hidden again while loading.
        new Thread(new SummaryFetchTask()).start();
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);


        // The pickers are ready before anything can be submitted. Their listeners are the only
        // place that sets billingYear, billingMonth and selectedLocationCode.
        setupLocationSpinner();
        setupYearSpinner();
        setupMonthSpinner();

        summaryRows = new ArrayList<>();
        binding.scrollView1.setVisibility(View.VISIBLE);

        binding.btnSubmit.setOnClickListener(view -> {
            // The && short-circuits. If validateForm fails, the OTP channel is not checked and
            // only the generic toast appears alongside the field errors validateForm set.
            if (validateForm() && validateOtpChannel()) {
                fetchBillInfo();
            } else {
                Toast.makeText(DPDCBillPaymentActivity.this, "Please Select All Mandatory Field", Toast.LENGTH_SHORT).show();
            }
        });

        // The back arrow and the system back button share handleBack.
        binding.backImage.setOnClickListener(view -> handleBack());

    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        // Leaving is allowed once the summary task has set buttonAction to "1", or when there is
        // no connection. While the task runs the flag is "0", and the user only sees a toast.
        if (preferences.getString("buttonAction").equals("1") || !networkChecker.isConnected()) {
            // Opens the utility top-up home screen and finishes this one, rather than just popping
            // this screen.
            startActivity(new Intent(getApplicationContext(), TopupUtilityHome.class));
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please wait while content is loading", Toast.LENGTH_LONG).show();
        }
    }

    private boolean validateForm() {
        // Runs every check without stopping at the first failure, so all missing fields are
        // flagged at once. The result is false if any check fails.
        boolean isValid = true;
        DialogHelper messageDialog = new DialogHelper();

        if (binding.dpdcAccountEt.getText().toString().isEmpty()) {
            binding.dpdcAccountEt.setError("Invalid bill number");
            isValid = false;
        } else {
            binding.dpdcAccountEt.setError(null);
        }

        if (binding.remarks.getText().toString().isEmpty()) {
            binding.remarks.setError("Please provide remarks");
            isValid = false;
        } else {
            binding.remarks.setError(null);
        }

        // fromAccount is null before any account row is chosen and "" while the placeholder row is
        // selected. Both count as missing.
        if (fromAccount == null || fromAccount.isEmpty()) {
            Toast.makeText(this, "Please Select  From Account", Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        if (billingYear.isEmpty()) {
            Toast.makeText(this, "Please Select year", Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        if (billingMonth.isEmpty()) {
            Toast.makeText(this, "Please Select month", Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        return isValid;
    }

    private void showBillDetails(BillInfoResponse billInfo) {
        // Stores the values that later steps need: paymentId for the OTP and the payment,
        // billAccountNumber, and billNumber for the success screen. It also appends the bill rows
        // in display order.
        paymentId = String.valueOf(billInfo.getPaymentId());

        DPDCSuccessData dpdcData = billInfo.getData();
        billAccountNumber = dpdcData.getAccountNumber();

        summaryRows.add(new DetailRow("Customer Account: ", String.valueOf(dpdcData.getAccountNumber())));
        billNumber = String.valueOf(dpdcData.getBillNumber());
        summaryRows.add(new DetailRow("Bill Number: ", String.valueOf(dpdcData.getBillNumber())));
        summaryRows.add(new DetailRow("Zone Code: ", dpdcData.getLocationCode()));
        // Keeps only the first ten characters of the due date text. A string shorter than ten
        // characters throws.
        summaryRows.add(new DetailRow("Due Date: ", dpdcData.getBillDueDate().substring(0, 10)));
        summaryRows.add(new DetailRow("DPDC Amount: ", AppConfig.formatAmount(String.valueOf(dpdcData.getDpdcAmount()))));
        summaryRows.add(new DetailRow("Vat Amount: ", AppConfig.formatAmount(dpdcData.getVatAmount())));
        summaryRows.add(new DetailRow("Bill Amount: ", AppConfig.formatAmount(String.valueOf(dpdcData.getBillAmount()))));
        // The total goes through String.valueOf and parseDouble, so its text form must be numeric.
        // fetchAccountInfo later uses this value to compute the balance after payment.
        totalAmount = Double.parseDouble(String.valueOf(dpdcData.getTotalBillAmount()));
        summaryRows.add(new DetailRow("Total Amount: ", AppConfig.formatAmount(String.valueOf(dpdcData.getTotalBillAmount()))));

        // A due-date amount whose text form is empty is shown as 0.00 instead of being passed to
        // formatAmount.
        if(String.valueOf(dpdcData.getDueDateAmount()).isEmpty()){
            summaryRows.add(new DetailRow("Due Date Amount: ","0.00"));
        }else{
            summaryRows.add(new DetailRow("Due Date Amount: ",AppConfig.formatAmount(String.valueOf(dpdcData.getDueDateAmount()))));

        }
        // Blank row that acts as a spacer after the bill section, before the account rows are
        // appended.
        summaryRows.add(new DetailRow("  ", "  "));
    }

    private String buildEncryptedJson() {
        // Serializes a BillRequest that holds only the payment id; requestOtp sends the result as
        // its data field. The object is serialized twice, once for the log and once for the return
        // value.
        BillRequest infoRequest = new BillRequest(paymentId);
        JsonMapper jsonMapper = new JsonMapper();
        Log.e("JsonString:", jsonMapper.toJson(infoRequest));
        return jsonMapper.toJson(infoRequest);
    }

    private void fetchAccountInfo(Context context) {
        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("accId", fromAccount));
        // The selected OTP channel is sent under the otpType key here.
        params.add(new BasicNameValuePair("otpType", otpChannel));
        String url = AppConfig.BASE_URL + "info_pull/get_account_info";
        Log.e("hitted url", url);
        // Called from fetchBillInfo's success callback after showBillDetails, so totalAmount is
        // already set when the balance after payment is computed below.
        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Reads only the first element of the returned array. An empty array or a
                    // missing key throws JSONException, and then no dialog is shown.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    accountNumber = jsonObject.get("ACCOUNT_NUMBER").toString();
                    summaryRows.add(new DetailRow("Account Number:", accountNumber));

                    accountName = jsonObject.get("ACC_TITLE").toString();
                    summaryRows.add(new DetailRow("Account Name:", accountName));

                    String availabeBalance = jsonObject.get("AVAILABLE_BALANCE").toString();
                    summaryRows.add(new DetailRow("Availabe Balance:", AppConfig.formatAmount(availabeBalance)));
                    double balance = Double.parseDouble(availabeBalance);
                    // For example, an available balance of 5000.00 and a total of 1200.00 give
                    // 3800.00. A total of 6000.00 gives -1000.00, which the confirm button
                    // rejects.
                    balanceAfterTransfer = balance - totalAmount;

                    summaryRows.add(new DetailRow("Balance After Transfer:", AppConfig.formatAmount(String.valueOf(balanceAfterTransfer))));

                    final Dialog dialog = new Dialog(DPDCBillPaymentActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.show_details_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView transferNameText = dialog.findViewById(R.id.payment_name);
                    transferNameText.setText("DPDC Bills Payment");

                    // The dialog takes 97% of the screen in each direction. On a 1080-pixel-wide
                    // screen, 1080 × 0.97 = 1047.6, truncated to 1047.
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
                    int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.97);
                    dialog.getWindow().setLayout(width, height);

                    RecyclerView recyclerView = dialog.findViewById(R.id.detailsRV);
                    recyclerView.setLayoutManager(new LinearLayoutManager(DPDCBillPaymentActivity.this));
                    LabelValueAdapter summaryAdapter = new LabelValueAdapter(summaryRows);
                    recyclerView.setAdapter(summaryAdapter);

                    Button button = dialog.findViewById(R.id.submitBtn);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The balance is checked before connectivity. On either failure the
                            // dialog stays open, so the user can still cancel.
                            if (balanceAfterTransfer < 0.0) {
                                messageDialog.showMessage(DPDCBillPaymentActivity.this, "Transfer Error", "Sorry,  insufficient Balance", Boolean.FALSE);
                            } else {

                                if (!networkChecker.isConnected()) {
                                    messageDialog.showMessage(DPDCBillPaymentActivity.this, "Internet Connection Error", "Please connect to Internet", Boolean.FALSE);
                                    return;
                                }

                                // requestOtp reads paymentId and otpChannel, and both are already
                                // set at this point.
                                requestOtp();
                                dialog.dismiss();

                            }
                        }
                    });
                    Button cancleDialogButton = dialog.findViewById(R.id.cancelBtn);
                    cancleDialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing the rows lets the next submit rebuild the summary from
                            // scratch instead of appending to the old rows.
                            summaryRows.clear();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String warning, String reason) {
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showMessage(DPDCBillPaymentActivity.this, "Attention! " + reason, warning, Boolean.FALSE);
            }

            @Override
            public void onFinish() {
                // Hides the shared dialog that fetchBillInfo showed; this request's onStart shows
                // nothing itself.
                progressDialog.hide();
            }
        });
    }

    private void setupLocationSpinner() {
        // locations becomes the adapter's live list. allLocations is a separate copy of the full
        // set, which the filter restores on an empty query, so the copy must be taken after
        // populateLocations fills the list.
        locations = new ArrayList<>();
        allLocations = new ArrayList<>();
        populateLocations();
        allLocations.addAll(locations);
        final LocationSpinnerAdapter autoCompleteAdapter = new LocationSpinnerAdapter(DPDCBillPaymentActivity.this, R.layout.custom_spinner, locations);
        binding.locationTextview.setAdapter(autoCompleteAdapter);
        // With the 36 entries that populateLocations adds, the threshold is 1, so suggestions
        // appear after the first typed character. 40 or more entries would raise it to two
        // characters.
        if (locations.size() < 40) {
            binding.locationTextview.setThreshold(1);
        } else {
            binding.locationTextview.setThreshold(2);
        }
        autoCompleteAdapter.notifyDataSetChanged();
        binding.locationTextview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position refers to the filtered list. The adapter filters this same list object
                // in place, so locations.get(position) returns the row the user tapped.
                selectedLocationCode = locations.get(position).getCode();
                Log.e("i got my location", selectedLocationCode);

            }
        });
    }

    private void populateLocations() {
        // Fills locations with code and name pairs. The code is sent to the server as
        // bill_location; the name is what the text field shows and what the filter matches
        // against.
        locations.add(new LocationItem("A1", "Kamalapur -A1"));
        locations.add(new LocationItem("A2", "Khilgaon -A2"));
        locations.add(new LocationItem("A3", "Lalbag -A3"));
        locations.add(new LocationItem("A4", "Kazla -A4"));

        locations.add(new LocationItem("A5", "Postogola -A5"));
        locations.add(new LocationItem("A6", "Banglabazar -A6"));
        locations.add(new LocationItem("A7", "N.Gonj (West) -A7"));
        locations.add(new LocationItem("A8", "Siddirgonj -A8"));
        locations.add(new LocationItem("A9", "Bashabo -A9"));

        locations.add(new LocationItem("B1", "Narinda -B1"));
        locations.add(new LocationItem("B2", "Maniknagar -B2"));
        locations.add(new LocationItem("B3", "Jurain -B3"));
        locations.add(new LocationItem("B4", "Shyampur -B4"));

        locations.add(new LocationItem("B5", "Swamibag -B5"));
        locations.add(new LocationItem("B6", "Bangshal -B6"));
        locations.add(new LocationItem("B7", "N.Gonj (East) -B7"));
        locations.add(new LocationItem("B8", "Fateullah -B8"));
        locations.add(new LocationItem("B9", "Mugdapara -B9"));


        locations.add(new LocationItem("C1", "Tejgaon -C1"));
        locations.add(new LocationItem("C2", "Satmasjid -C2"));
        locations.add(new LocationItem("C3", "Paribag -C3"));

        locations.add(new LocationItem("C6", "Kakrail -C6"));

        locations.add(new LocationItem("D1", "Moghbazar -D1"));
        locations.add(new LocationItem("D2", "Dhanmondi -D2"));
        locations.add(new LocationItem("D3", "Segunbagicha -D3"));

        locations.add(new LocationItem("D4", "Shyamoli -D4"));
        locations.add(new LocationItem("D5", "Shere b.nagar -D5"));
        locations.add(new LocationItem("D5", "Shere b.nagar -D5"));

        locations.add(new LocationItem("D6", "Rajarbag -D6"));

        locations.add(new LocationItem("D8", "Jigatola -D8"));

        locations.add(new LocationItem("E1", "Demra -E1"));
        locations.add(new LocationItem("F1", "Kamrangirchar -F1"));
        locations.add(new LocationItem("E2", "Matuail -E2"));

        locations.add(new LocationItem("E3", "Sytalakhya -E3"));
        locations.add(new LocationItem("G1", "Adabor -G1"));

        locations.add(new LocationItem("F2", "Banasree -F2"));
    }

    private void setupMonthSpinner() {
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
        String[] originalMonths = dateFormatSymbols.getMonths();
        // Index 0 holds the placeholder, so positions 1 to 12 match the month numbers. Only the
        // first twelve names from getMonths are copied.
        String[] months = new String[13];
        months[0] = "Select Month";
        for (int i = 0; i < months.length - 1; i++) {
            months[i + 1] = originalMonths[i];
        }

        CustomSpinnerAdapter spinnerAdapter = new CustomSpinnerAdapter(this, R.layout.custom_spinner, months);
        binding.monthSpinner.setAdapter(spinnerAdapter);

        binding.monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    billingMonth = "";
                } else {
                    // Pads the month to two digits: position 3 gives "03" and position 11 gives
                    // "11". The placeholder gives "", which validateForm rejects.
                    if (position < 10) {
                        billingMonth = "0" + position;
                    } else {
                        billingMonth = String.valueOf(position);
                    }
                }
                Log.e("selected month ", billingMonth);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void openSuccessScreen(String response) {
        // Passes the same values under several keys: the reference as TRANSFER_ID and
        // transactionRefNo, and totalAmount as BALANCE and amount. fromAccountName holds the
        // account number picked in the spinner. This activity is not finished here.
        Intent intent = new Intent(this, FundTransferSucces.class);
        intent.putExtra("MSG", "SUCCESS");
        intent.putExtra("BALANCE", String.valueOf(totalAmount));
        intent.putExtra("AVAILABLE_BAL", String.valueOf(balanceAfterTransfer));
        intent.putExtra("TRANSFER_ID", response);
        intent.putExtra("BACK_CLASS", "");
        intent.putExtra("FROM_ACCOUNT", fromAccountName);
        intent.putExtra("message", "Success");
        intent.putExtra("transactionRefNo", response);
        intent.putExtra("from", fromAccountName);
        intent.putExtra("to", billNumber);
        intent.putExtra("isSuccess", "y");
        intent.putExtra("amount", String.valueOf(totalAmount));
        intent.putExtra("type", "DPDC_Payment");

        startActivity(intent);
    }

    private void verifyOtpAndPay(String otpType, String otpValue, String otpId) {
        SweetAlertDialog progressDialog;
        // Final payment step, reached from onActivityResult with the code the OTP screen returned.
        // The otp id is the one requestOtp received, and payment_id comes from the bill query.
        // This local dialog hides the field of the same name.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);
        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("otpValue", otpValue));
        params.add(new BasicNameValuePair("otpId", otpId));
        params.add(new BasicNameValuePair("otpType", otpType));
        params.add(new BasicNameValuePair("payment_id", paymentId));
        String url = AppConfig.BASE_URL + "utility_bill/dpdc_payment";
        Log.e("Now my hitted url is: ", url);
        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String response) {

                String responseTag = "";
                Log.e("response", "response: " + response);

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONObject and getString throw when header or successMessage is missing,
                    // which leaves responseTag at its empty starting value. Only REFERENCE is
                    // carried forward, as the transaction reference.
                    JSONObject jObj = jsonObject.getJSONObject("header");
                    String  successMessage = jObj.getString("successMessage");
                    responseTag = jsonObject.optString("REFERENCE");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("response_test", responseTag);
                openSuccessScreen(responseTag);

            }

            @Override
            public void onFailure(String warning, String reason) {
                Log.e("response_tag", "error response from Server: warning: " + warning + " reason: " + reason);

                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showMessage(DPDCBillPaymentActivity.this, "Attention!", warning, Boolean.FALSE);
            }

            @Override
            public void onFinish() {
                progressDialog.hide();
            }
        });

    }

    private void fetchBillInfo() {
        // First network step after submit. It posts the form values and, on success, passes the
        // parsed reply to showBillDetails before calling fetchAccountInfo, so the totals exist
        // when the balance is checked.
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);
        List<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("from_account", fromAccount));
        // The bill number and remarks are sent trimmed.
        params.add(new BasicNameValuePair("dpdc_account", binding.dpdcAccountEt.getText().toString().trim()));
        params.add(new BasicNameValuePair("bill_location", selectedLocationCode));
        params.add(new BasicNameValuePair("billing_year", billingYear));
        params.add(new BasicNameValuePair("billing_month", billingMonth));
        Log.e("selected month", billingMonth);
        params.add(new BasicNameValuePair("remarks", binding.remarks.getText().toString().trim()));

        String url = AppConfig.BASE_URL + "utility_bill/dpdc_info";
        Log.e("hitted url", url);
        new ServerRequest(this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String response) {
                // Hides the layout's progress bar in addition to the dialog that onFinish hides.
                binding.progressBar.setVisibility(View.INVISIBLE);
                Log.e("response", "response: " + response);
                JsonMapper jsonMapper = new JsonMapper();
                BillInfoResponse billInfo = jsonMapper.fromJson(response, BillInfoResponse.class);

                showBillDetails(billInfo);
                fetchAccountInfo(DPDCBillPaymentActivity.this);

            }

            @Override
            public void onFailure(String warning, String reason) {
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showMessage(DPDCBillPaymentActivity.this, "Attention! " + reason, warning, Boolean.FALSE);
            }

            @Override
            public void onFinish() {
                progressDialog.hide();
            }
        });
    }

    /**
     * Runs on its own thread. It posts a loading state to the UI, performs a blocking encrypted
     * POST and decodes the account summary into accountList. It then posts the result handling
     * back to the UI thread. buttonAction is "0" while the task runs and "1" afterwards, and
     * handleBack reads it.
     */
    private class SummaryFetchTask implements Runnable {
        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    binding.scrollView1.setVisibility(View.INVISIBLE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "0");
                }
            });
            try {
                List<NameValuePair> dataParams = new ArrayList<>(20);
                // Both payloads use the first user session's id. An empty session list throws here
                // and ends in the generic error dialog.
                dataParams.add(new BasicNameValuePair("ebl_sky_id_out", userSessions.get(0).getSkyId()));
                dataParams.add(new BasicNameValuePair("imei_no_out", preferences.getString("identifier")));

                List<NameValuePair> params = new ArrayList<>(20);
                params.add(new BasicNameValuePair("ebl_sky_id", userSessions.get(0).getSkyId()));
                params.add(new BasicNameValuePair("client_id", preferences.getString("clientId")));
                params.add(new BasicNameValuePair("sky_id", preferences.getString("sky_id")));
                params.add(new BasicNameValuePair("cf_id", preferences.getString("cfId")));
                params.add(new BasicNameValuePair("token", preferences.getString("token")));
                params.add(new BasicNameValuePair("imei_no", preferences.getString("identifier")));
                params.add(new BasicNameValuePair("os_code", "01"));
                params.add(new BasicNameValuePair("identifier", preferences.getString("identifier")));


                // The outer payload uses the static key, the inner one the key derived from the stored DH values
                List<NameValuePair> nameValuePairs = new ArrayList<>(20);
                // Each IV string is read straight after its generateIv call and before the next
                // one, so each encrypted payload is paired with its own IV.
                IvParameterSpec ivFirst = cryptoHelper.generateIv();

                String ivFirstValue = cryptoHelper.getIvString();
                String encDataIn = cryptoHelper.encrypt(dataParams, AppConfig.STATIC_KEY, ivFirst);

                nameValuePairs.add(new BasicNameValuePair("post_data_out", encDataIn));
                nameValuePairs.add(new BasicNameValuePair("iv_out", ivFirstValue));

                IvParameterSpec ivSec = cryptoHelper.generateIv();
                String ivSecValue = cryptoHelper.getIvString();


                String dhValue = preferences.getString("dh_a_value");
                String tmpDh = preferences.getString("dh_b_value");
                // The same session key later decrypts the server reply, so it has to be derived
                // before the request is sent.
                sessionKey = keyExchange.deriveSharedKey(AppConfig.DH_PARAMETER, tmpDh, dhValue);

                String encDataOut = cryptoHelper.encrypt(params, sessionKey, ivSec);

                nameValuePairs.add(new BasicNameValuePair("post_data_in", encDataOut));
                nameValuePairs.add(new BasicNameValuePair("iv_in", ivSecValue));
                
                URL url = new URL(AppConfig.BASE_URL + "info_pull/get_account_summary");
                InputStream is = httpClient.post(DPDCBillPaymentActivity.this.getBaseContext(), url, nameValuePairs);
                // Reads the body as ISO-8859-1 through an 8-character buffer and joins the lines
                // with no separator. This is enough to rebuild a single JSON document.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                is.close();
                String jsonString = builder.toString();
                Log.e("get from server: ", jsonString);
                JSONObject jsonObject = new JSONObject(jsonString);

                // The reply wraps an encrypted payload and its IV. The account summary is only
                // readable after decryption with the session key.
                String encResponse = jsonObject.getString("response");
                String serResponseIv = jsonObject.getString("iv");
                IvParameterSpec iv3 = cryptoHelper.ivFromString(serResponseIv);
                String decryptData = cryptoHelper.decrypt(encResponse, sessionKey, iv3);

                JSONObject decObj = new JSONObject(decryptData);
                JSONArray serArray = decObj.getJSONArray("get_account_summary");
                JSONObject serverObj = serArray.getJSONObject(0);

                // ISSUCCESS "Y" means the summary is usable, and the TOKEN it carries replaces the
                // stored token for later requests.
                syncStatus = serverObj.getString("ISSUCCESS");
                if (syncStatus.equals("Y")) {
                    String tmpToken = serverObj.getString("TOKEN");
                    preferences.putString("token", tmpToken);

                    JSONObject tempSummary = serverObj.getJSONObject("ACCOUNT_SUMMARY");

                    Iterator<String> accKey = tempSummary.keys();

                    // This placeholder matches position 0 of the account spinner, which both the
                    // adapter and the selection listener treat as "no account".
                    accountList.add(new AccountItem("", "Select", "", ""));
                    while (accKey.hasNext()) {
                        String summaryKey = accKey.next();

                        // Each summary key is an account number. It is matched against the cached
                        // account list to find the title, id and debit flag.
                        for (int a = 0; a < accountsFromServer.size(); a++) {
                            if (accountsFromServer.get(a).getAccountNumber().equals(summaryKey)) {

                                // Balance and currency are read only when the entry is a JSON
                                // object. Otherwise the fields keep the values from the previous
                                // match.
                                if (tempSummary.get(summaryKey) instanceof JSONObject) {
                                    JSONObject jsonData = tempSummary.getJSONObject(summaryKey);

                                    balance = jsonData.getString("balance");
                                    currency = jsonData.getString("currency");
                                }


                                // Only accounts whose debit flag is "1" can be chosen as the
                                // source. Their display text is the account number, then the
                                // currency and balance.
                                if (accountsFromServer.get(a).getDebitFlag().equals("1")) {
                                    if (accountsFromServer.get(a).getAccountNumber() != null) {
                                        accountList.add(new AccountItem(accountsFromServer.get(a).getAccountNumber(), accountsFromServer.get(a).getAccountTitle(), accountsFromServer.get(a).getAccountId(), accountsFromServer.get(a).getAccountNumber() + " - " + currency + " " + balance));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    warning = serverObj.getString("WARNING");
                    reason = serverObj.getString("REASON");
                    // For the three listed reason codes the stored token is left unchanged. For
                    // any other reason, the reply's TOKEN replaces it.
                    if (reason.equals("C0001") || reason.equals("C0006") || reason.equals("C0007")) {

                    } else {
                        String tmpToken = serverObj.getString("TOKEN");
                        preferences.putString("token", tmpToken);
                    }
                }

                // Reached only if nothing above threw. An empty errorType sends the UI runnable
                // into the sync-status branch.
                errorType = "";
            } catch (ClientProtocolException cpe) {
                errorType = "ClientProtocolException";
            } catch (IOException ioe) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    binding.scrollView1.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "1");

                    if (errorType.equals("ClientProtocolException")) {
                        messageDialog.showMessage(DPDCBillPaymentActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), Boolean.FALSE);
                    } else if (errorType.equals("Exception")) {
                        messageDialog.showMessage(DPDCBillPaymentActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (errorType.equals("IOException")) {
                        messageDialog.showMessage(DPDCBillPaymentActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), Boolean.FALSE);
                    } else {
                        // Accounts are offered only after a successful sync. The array snapshot is
                        // taken here, on the UI thread, after the background work has finished.
                        if (syncStatus.equals("Y")) {
                            if (checkAccountsAvailable()) {
                                accountArray = accountList.toArray(new AccountItem[accountList.size()]);
                                setupAccountSpinner();
                            }
                        } else {
                            // warning was read from the server's WARNING field in the failure
                            // branch above.
                            messageDialog.showMessage(DPDCBillPaymentActivity.this, "Sync Error", warning, Boolean.FALSE);
                        }
                    }
                    preferences.putString("buttonAction", "1");
                }
            });


        }


    }

    public boolean checkAccountsAvailable() {
        // Returns false and shows a warning that redirects to the top-up home screen when
        // accountList has no entries. Otherwise it returns true without showing anything.
        boolean result = true;

        if (accountList.isEmpty())
        {
            messageDialog.showMessageWithRedirect(this, "Warning!", "You do not have any account to debit", "Ok", Boolean.FALSE, TopupUtilityHome.class);
            result = false;
        }
        return result;
    }

    private void setupYearSpinner() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Seven rows: the placeholder, the current year and the five years before it. For a
        // current year Y, i − 1 runs from 1 to 5, giving Y, Y−1 down to Y−5.
        String[] years = new String[7];
        years[0] = "Select Year";
        years[1] = String.valueOf(currentYear);
        for (int i = 2; i < 7; i++) {
            years[i] = String.valueOf(currentYear - (i - 1));
        }
        CustomSpinnerAdapter spinnerAdapter = new CustomSpinnerAdapter(this, R.layout.custom_spinner, years);
        binding.yearSpinner.setAdapter(spinnerAdapter);
        binding.yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    billingYear = "";
                } else {
                    // The shown text is used directly as billingYear; position 0 gives "".
                    billingYear = years[position];
                }
                Log.e("selected year ", billingYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void resolveOtpChannel() {
        // SMS wins if it is checked, otherwise email. With neither checked, otpChannelSelected
        // becomes false, a toast appears, and otpChannel keeps its earlier value.
        if (binding.sms.isChecked()) {
            otpChannel = "sms";
            otpChannelSelected = true;
        } else if (binding.email.isChecked()) {
            otpChannel = "email";
            otpChannelSelected = true;
        } else {
            otpChannelSelected = false;
            Toast.makeText(getApplicationContext(), "Please select OTP channel", Toast.LENGTH_LONG).show();
        }
    }

    public void setupChannelCheckboxes() {


        // Clicking either box clears the other, so at most one channel is checked. Both can still
        // be unchecked, which resolveOtpChannel rejects.
        binding.sms.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                binding.email.setChecked(false);
            }
        });

        binding.email.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                binding.sms.setChecked(false);
            }
        });
    }

    public void setupAccountSpinner() {
        // Called on the UI thread after a successful sync, once accountArray holds the placeholder
        // plus the debit accounts.
        accountAdapter = new AccountSpinnerAdapter(this, R.layout.custom_spinner, accountArray);
        binding.editFrom.setAdapter(accountAdapter);
        binding.editFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                AccountItem clickedItem = accountAdapter.getItem(position);
                // Position 0 clears fromAccount so validateForm fails. Other rows set the account
                // id sent to the server and the account number shown on the success screen.
                if (position == 0) {
                    fromAccount = "";
                } else {
                    fromAccount = clickedItem.getAccountId();
                    fromAccountName = clickedItem.getAccountNumber();
                }
                Log.e("From Account ", fromAccount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public Boolean validateOtpChannel() {
        // Resolving here keeps otpChannel current before fetchAccountInfo and requestOtp send it.
        resolveOtpChannel();
        return otpChannelSelected;
    }

    public void requestOtp() {
        SweetAlertDialog progressDialog;
        // Asks the server to generate an OTP for this payment and opens the OTP screen with
        // request code 4. onActivityResult checks for that code before continuing to
        // verifyOtpAndPay.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitle("Loading");
        progressDialog.setCancelable(false);
        ArrayList<NameValuePair> params = new ArrayList<>(20);
        params.add(new BasicNameValuePair("otpType", otpType));
        params.add(new BasicNameValuePair("otp_channel", otpChannel));
        params.add(new BasicNameValuePair("service_name", "dpdc"));
        params.add(new BasicNameValuePair("data", buildEncryptedJson()));

        String url = AppConfig.BASE_URL + "skyotp/generate";
        new ServerRequest(DPDCBillPaymentActivity.this, url, params, new ServerRequest.RequestCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String response) {
                Log.e("response", "response: " + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // The otp id is kept in a field because the payment request sent after the OTP
                    // screen returns needs it.
                    otpId = jsonObject.optString("otp_id");


                    Intent intent = new Intent(getBaseContext(), TransactionOTPActivity.class)
                            .putExtra("extra_intent", true)
                            .putExtra("otp_id", otpId)
                            .putExtra("otpChannel", otpChannel);

                    startActivityForResult(intent, 4);

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String warning, String reason) {
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showMessage(DPDCBillPaymentActivity.this, "Attention! " + reason, warning, Boolean.FALSE);
            }

            @Override
            public void onFinish() {
                progressDialog.hide();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Continues only on a successful return from the request started in requestOtp. Any other
        // result leaves the payment unsent.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            String otpResult = data.getStringExtra("otpResult");
            // Passes the otpType field and the otpId stored by requestOtp together with the
            // entered code.
            verifyOtpAndPay(otpType, otpResult, otpId);
        }
    }

    /**
     * Suggestion adapter for the location text field. visibleLocations, sourceLocations and the
     * ArrayAdapter's own data are all the same list object as the activity's locations, so
     * filtering edits that list in place.
     */
    public class LocationSpinnerAdapter extends ArrayAdapter<LocationItem> {

        private Context context;
        ArrayList<LocationItem> visibleLocations = new ArrayList<>();
        ArrayList<LocationItem> sourceLocations;

        Filter locationFilter = new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Returning the name means that picking a suggestion fills the text field with the
                // location name.
                return ((LocationItem) resultValue).getName();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A non-empty query keeps the visible entries whose lower-cased name contains the
                // trimmed, lower-cased text. For example, "gonj" matches both N.Gonj rows and
                // Siddirgonj in the full list. A null or empty query returns the full copy from
                // allLocations.
                ArrayList<LocationItem> finalDataList = new ArrayList<>();

                FilterResults finalResults;
                if (constraint != null && constraint.length() != 0) {
                    finalDataList.clear();
                    String filteredString = constraint.toString().toLowerCase().trim();
                    for (LocationItem location : visibleLocations) {
                        if (location.getName().toLowerCase().contains(filteredString)) {
                            finalDataList.add(location);
                        }
                    }
                    finalResults = new FilterResults();
                } else {
                    finalDataList.clear();
                    finalDataList.addAll(allLocations);
                    finalResults = new FilterResults();
                }
                finalResults.values = finalDataList;
                finalResults.count = finalDataList.size();
                return finalResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // When there are matches, the visible list's contents are replaced and the view is
                // refreshed. When there are none, the list keeps its previous contents and the
                // adapter is only marked invalid.
                ArrayList<LocationItem> resultList = (ArrayList<LocationItem>) results.values;
                if (results.count > 0) {
                    visibleLocations.clear();
                    for (LocationItem item : resultList) {
                        visibleLocations.add(item);
                    }

                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };

        @Override
        public Filter getFilter() {
            // The text field asks for this filter as the user types, so it drives the suggestions.
            return locationFilter;
        }

        public LocationSpinnerAdapter(Context context, int textViewResourceId, ArrayList<LocationItem> locationsList) {
            super(context, textViewResourceId, locationsList);
            // The new list is replaced at once; both fields end up pointing at the list the caller
            // passed in.
            sourceLocations = new ArrayList<>();
            sourceLocations = locationsList;
            visibleLocations = locationsList;
            this.context = context;
        }

        public View buildView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh custom_spinner row on every call and shows the location name in it.
            // getView delegates here.
            LayoutInflater inflater = LayoutInflater.from(context);
            View row = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView label = row.findViewById(R.id.text_main_seen);

            LocationItem location = getItem(position);

            if (location != null) {
                label.setText(location.getName());

            }


            return row;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent);

        }


    }

    public class AccountSpinnerAdapter extends ArrayAdapter<AccountItem> {
        private Context context;
        /**
         * Holds the account array built after sync, with the placeholder at index 0.
         */
        AccountItem accounts[] = null;

        public AccountSpinnerAdapter(Context context, int resource, AccountItem[] accounts) {
            super(context, resource, accounts);
            this.accounts = accounts;
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count comes from the array given to the constructor.
            return accounts.length;
        }

        public View buildView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View row = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView label = row.findViewById(R.id.text_main_seen);
            ImageView img = row.findViewById(R.id.imageView1);

            // Row 0 always reads "Select Account", whatever the placeholder item holds. Other rows
            // show the account number, currency and balance text.
            if (position == 0) {
                label.setText("Select Account");
            } else {
                label.setText(accounts[position].getDisplayName());
            }

            return row;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The dropdown rows and the closed spinner use the same row layout.
            return buildView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent);
        }


    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch restarts the inactivity timer kept by the dialog helper. onResume does the
        // same when the screen returns to the foreground.
        messageDialog.resetInactivityTimer(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        messageDialog.resetInactivityTimer(getApplication());
    }


}
