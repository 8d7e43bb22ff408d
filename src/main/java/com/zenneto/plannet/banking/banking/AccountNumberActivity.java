/*
 * Shows the signed-in customer's accounts or cards of one type, chosen by the account_type_code
 * intent extra, and lets the user fetch a balance, a transaction history or card limits, or a
 * statement, or add a new account or card number. onCreate filters the AppState item list into
 * AccountEntry rows for AccountAdapter. Each adapter callback stores the clicked row in fields,
 * picks serviceUrl and requestMode, then starts FetchAccountDataTask on a new thread. Each task
 * builds two encrypted form payloads, posts them, decrypts the reply and parses it into shared
 * fields, then posts back through handler to show a dialog on the main thread. The "buttonAction"
 * preference holds "0" while a task runs and "1" otherwise, and every reply element replaces the
 * stored "token" that the next request sends.
 */
package com.zenneto.plannet.banking.banking;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.config.AppConfig;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import app.ui.adapter.AccountAdapter;
import app.ui.adapter.AccountHistoryAdapter;
import app.ui.adapter.AccountInfoAdapter;
import app.ui.adapter.AccountStatementAdapter;
import app.ui.adapter.CardStatementAdapter;
import app.ui.adapter.TransactionAdapter;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import model.AccountHistory;
import app.model.AccountInfo;
import model.AccountStatement;
import model.CardStatement;
import app.model.LimitItem;

import session.AccountEntry;
import session.AccountItem;
import session.PreferenceStore;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request state lives in plain fields shared by the main thread and the Runnable tasks; a task
 * reads the selection fields only when it runs, so each callback sets them before it starts the
 * thread.
 */
public class AccountNumberActivity extends FragmentActivity {
    CryptoHelper cryptoHelper;
    KeyExchange keyExchangeHelper;
    long requestStartTime;
    /**
     * Set from the "title" intent extra in onCreate and shown in both the breadcrumb header and
     * the page heading; being static, it holds the title of the most recently created instance.
     */
    public static String pageTitle;
    long requestEndTime, requestDuration;
    String responseStatus;
    private String serviceUrl;
    HttpClient httpClient;
    InputStream responseStream;
    String responseBody;
    String tokenValue;
    /**
     * Static copy of the "req_type_code" extra; onCreate stamps it on every AccountEntry row, and
     * the tasks send the clicked row's copy as req_type_code.
     */
    public static String requestTypeCode;
    /**
     * Static copy of the "account_type_code" extra that drives the branching here: "CC" selects
     * card endpoints and JSON keys, "L", "D", "C" and "S" select account endpoints, and "All"
     * lists every stored item.
     */
    public static String accountTypeCode;
    private RecyclerView recyclerView;
    /**
     * Filled from the clicked AccountEntry by onHistoryClick, onStatementClick and onBalanceClick,
     * then read by the task thread when it builds the inner payload; all four stay null until a
     * row has been clicked.
     */
    String selectedRequestType;
    private String selectedAccountId;
    String selectedAccountNumber;
    String customerId;
    /**
     * Recomputed by each task before encrypting its inner payload; the same value then decrypts
     * that task's reply, so the two steps depend on it staying unchanged in between.
     */
    String sessionKey;
    /**
     * Text typed into the add dialog; stored before AddCardTask or AddAccountTask starts, and sent
     * as card_number or account_number.
     */
    private String enteredNumber;
    /**
     * Card balance rows built in requestMode 1 for "CC"; a fresh list is assigned for every
     * successful reply element, so in other modes it is empty and the dialog's card-list branch is
     * skipped.
     */
    private List<AccountInfo> cardList;
    private AppState sessionStore;
    private List<LimitItem> limitItems;
    private List<CardStatement> cardStatements;
    private List<AccountStatement> accountStatements;
    /**
     * Views of the detail dialog, looked up again each time a requestMode 1 result is shown for an
     * account type, because every result builds a new Dialog.
     */
    TextView accountNoText, balanceText, currencyText, accountTitleText, productText, statusText, nextInstallDueText, nextInstallAmountText, totalOutstandingText, totalDisbursementText, totalInstallDueText, limitAmountText;
    String apiBaseUrl;
    private int pollDelay = 500;
    /**
     * Backing list of AccountAdapter; the positions passed to the adapter callbacks index into it,
     * and AddCardTask appends a newly added card before the adapter is notified on the main
     * thread.
     */
    ArrayList<AccountEntry> accountItems;
    RelativeLayout holderLayout;
    private LinearLayout listHolder;
    private FloatingActionButton addButton;
    String warningMessage;
    String newToken;
    /**
     * Empty means the last task finished without an exception; otherwise it names the caught
     * exception class, and the result Runnable picks its error dialog from it.
     */
    String errorType = "";
    /**
     * Created during construction on the main thread, so the no-argument Handler posts to the main
     * looper; the tasks route every view change through it.
     */
    private final Handler handler = new Handler();
    private ProgressBar progressBar;
    private String dialogTitle, dialogMessage;
    /**
     * Both calendars are reset to the current day whenever the history dialog opens, while the
     * fromDate and toDate strings keep the last chosen range and pre-fill the date buttons.
     */
    private Calendar fromCalendar, toCalendar;
    private String fromDate, toDate;
    /**
     * Account detail values parsed from a requestMode 1 reply for "L", "D", "C" or "S" and copied
     * into the detail dialog; the loan-only values are filled only for "L".
     */
    private String accountNumber, availableBalance, currencyName, accountTitle, productName, accountStatus, nextInstallDueDate, nextInstallAmount, totalOutstanding, totalDisbursement, totalInstallDue, limitAmount, overdraftLimit;
    /**
     * Selects the request in flight: 1 is balance or account info, 2 is transaction history or
     * card limits, 3 is a statement. Callbacks set it before starting the task, which uses it both
     * to pick the reply's JSON key and to choose the dialog layout and adapter.
     */
    private int requestMode = 1;
    private ArrayList<AccountHistory> accountHistory;
    /**
     * WARNING text from a reply element whose ISSUCCESS is not "Y"; FetchAccountDataTask shows it
     * in its error dialog.
     */
    private String serverWarning;
    private AccountAdapter accountAdapter;
    NetworkChecker networkChecker;
    TextView userNameText;
    String userName;
    PreferenceStore preferences;
    /**
     * Back goes to BankingActivity explicitly and finishes this activity, so it is not left in the
     * back stack; the imBack button does the same.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(AccountNumberActivity.this,BankingActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    @SuppressLint("MissingInflatedId")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_number);
        // The lists are created before the adapter exists and before any task can run, so the
        // parsing and adapter code can use them without null checks.
        accountItems = new ArrayList<>();
        cardList = new ArrayList<>();
        cardStatements = new ArrayList<>();
        accountHistory = new ArrayList<>();
        accountStatements = new ArrayList<>();
        httpClient = new HttpClient();
        // The add button starts hidden; its click handler builds the add dialog from dialogTitle
        // and dialogMessage, which onCreate sets further down, before any click can arrive.
        addButton = findViewById(R.id.fab);
        addButton.hide();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AccountNumberActivity.this);
                final EditText input = new EditText(AccountNumberActivity.this);
                builder.setMessage(dialogMessage);
                builder.setTitle(dialogTitle);
                builder.setView(input);
                builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed text is saved into a field before the thread starts, because
                        // the Runnable reads it from that field rather than from the EditText.
                        enteredNumber = input.getText().toString();
                        // "CC" adds a card through the card endpoint; every other type code,
                        // including "All", goes to the account endpoint.
                        if (accountTypeCode.equals("CC")) {
                            (new Thread(new AddCardTask())).start();
                        } else {
                            (new Thread(new AddAccountTask())).start();
                        }
                    }
                });
                // The empty listener still closes the dialog, since AlertDialog buttons dismiss it
                // by default.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
        holderLayout = (RelativeLayout) findViewById(R.id.holder);
        listHolder = findViewById(R.id.listHolder);
        progressBar = findViewById(R.id.progressBarbank);
        recyclerView = findViewById(R.id.list);
        apiBaseUrl = AppConfig.baseUrl+"info_pull/infoPull";
        networkChecker = new NetworkChecker(this);
        cryptoHelper = new CryptoHelper();
        keyExchangeHelper = new KeyExchange();
        preferences = new PreferenceStore(this);
        // The tasks read "token" from preferences on every request instead of using this copy,
        // because each reply stores a new TOKEN there.
        tokenValue = preferences.getString("token");
        // "1" marks that no request is running; the home button leaves this screen only in that
        // state or while offline.
        preferences.putString("buttonAction", "1");
        sessionStore = AppState.getInstance();
        userNameText = (TextView) findViewById(R.id.labelUserName);
        // The launching intent must carry account_type_code, since it is compared with equals
        // straight away and a missing extra would throw.
        requestTypeCode = getIntent().getStringExtra("req_type_code");
        accountTypeCode = getIntent().getStringExtra("account_type_code");
        if (accountTypeCode.equals("CC")){
            dialogTitle = "Add New Card";
            dialogMessage = "Enter Your Card Number";
        } else {
            dialogTitle = "Add CBS Account";
            dialogMessage = "Enter Your Account Number";
        }
        // The title extra only feeds the two header labels; a missing extra shows as the text
        // "null" in both.
        pageTitle = getIntent().getStringExtra("title");
        TextView textView = findViewById(R.id.headerName);
        textView.setText(" > Banking > Account Information > "+pageTitle);
        TextView pageLabel = findViewById(R.id.label_heading);
        pageLabel.setText(pageTitle);
        // Index 0 of the AppState account list is treated as the signed-in user for the name,
        // customer id, sky id and ebl_sky_id values, so that list must not be empty when this
        // screen opens.
        userProfiles = sessionStore.getAccountList();
        rawAccounts = sessionStore.getItemList();
        userName = userProfiles.get(0).getUserName();
        Log.e("UserName", userName);
        userNameText.setText(userName);
        // Filter rule: "All" keeps every stored item, "C" keeps items typed "C" or "S", and any
        // other code keeps exact matches. For example, items typed C, S and L give two rows for
        // code "C" and one row for code "L".
        if(accountTypeCode.equals("All")) {
            for (int i = 0; i < rawAccounts.size(); i++) {
                accountsList.add(new AccountItem(rawAccounts.get(i).getAccountId(), rawAccounts.get(i).getAccountTitle(), rawAccounts.get(i).getAccountNumber()));
            }
        }else {
            for (int i = 0; i < rawAccounts.size(); i++) {
                if (accountTypeCode.equals("C")){
                    if (rawAccounts.get(i).getTypeCode().equals("C") || rawAccounts.get(i).getTypeCode().equals("S")) {
                        accountsList.add(new AccountItem(rawAccounts.get(i).getAccountId(), rawAccounts.get(i).getAccountTitle(), rawAccounts.get(i).getAccountNumber()));
                    }
                }else{
                    if (rawAccounts.get(i).getTypeCode().equals(accountTypeCode)) {
                        accountsList.add(new AccountItem(rawAccounts.get(i).getAccountId(), rawAccounts.get(i).getAccountTitle(), rawAccounts.get(i).getAccountNumber()));
                    }
                }
            }
            // The notice replaces the user name label; only the filtered branch sets it, so "All"
            // with no stored items shows the name and an empty list.
            if (accountsList.isEmpty()) {
                userNameText.setText("Sorry, you don't have this type of account.");
            }
        }
        // Each row gets this page's requestTypeCode and the first profile's customer id, which are
        // the values the tasks later send for the clicked row.
        for (int i = 0; i < accountsList.size(); i++) {
            accountItems.add(new AccountEntry(requestTypeCode, accountsList.get(i).getAccountId(), userProfiles.get(0).getCustomerId(), accountsList.get(i).getAccountTitle(), accountsList.get(i).getAccountNumber()));
        }
        // AccountAdapter receives accountTypeCode too, and reports clicks by row position through
        // RemarksListener; the four callbacks below are the only entry points into the fetch task.
        accountAdapter = new AccountAdapter(accountItems, accountTypeCode,new AccountAdapter.RemarksListener() {
            @Override
            public void onHistoryClick(int position) {
                AccountEntry selectedItem = accountItems.get(position);
                selectedRequestType = selectedItem.getRequestTypeCode();
                selectedAccountNumber = selectedItem.getAccountNumber();
                customerId = selectedItem.getCustomerId();
                selectedAccountId = selectedItem.getAccountId();
                requestMode = 2;
                if(accountTypeCode.equals("L") || accountTypeCode.equals("D") || accountTypeCode.equals("C") || accountTypeCode.equals("S")) {
                    // serviceUrl and requestMode are set before the dialog opens; the task reads
                    // whatever they hold when OK starts it.
                    serviceUrl = AppConfig.baseUrl+"info_pull/get_transaction_history";
                    final Dialog dialog = new Dialog(AccountNumberActivity.this);
                    dialog.setContentView(R.layout.dialog_transaction_date);
                    LinearLayout linearLayout1 = (LinearLayout)dialog.findViewById(R.id.list);
                    final Button fromDateEt = (Button)linearLayout1.findViewById(R.id.from_date_btn);
                    final Button toDateEt = (Button)linearLayout1.findViewById(R.id.todate_btn);

                    Button okBtn = (Button)linearLayout1.findViewById(R.id.ok_btn);
                    Button cancelBtn = (Button)linearLayout1.findViewById(R.id.cancel_btn);

                    // The pickers open on these calendars, so they start at the current day each
                    // time, even when the buttons still show an older saved range.
                    fromCalendar = Calendar.getInstance();
                    toCalendar = Calendar.getInstance();

                    // The saved strings survive from earlier requests on this screen, so the
                    // buttons show the last range used.
                    if (fromDate!=null) {
                        fromDateEt.setText("From: "+fromDate);
                    }
                    if (toDate!=null) {
                        toDateEt.setText("To: "+toDate);
                    }


                    fromDateEt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DatePickerDialog dialog = new DatePickerDialog(AccountNumberActivity.this, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                    // Picking a start date moves the end date to exactly one
                                    // calendar month later. Calendar.add clamps the day, so the
                                    // 31st of a month followed by a 30-day month gives the 30th as
                                    // the end date.
                                    fromCalendar.set(Calendar.YEAR, year);
                                    fromCalendar.set(Calendar.MONTH, month);
                                    fromCalendar.set(Calendar.DAY_OF_MONTH, day);

                                    // "dd-MMM-yyyy" gives a two-digit day, the short month name in
                                    // the default locale and a four-digit year; this is the text
                                    // sent as from_date and to_date.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                                    fromDate = sdf.format(fromCalendar.getTime());
                                    Log.d("date_test", fromDate);
                                    fromDateEt.setText("From: "+fromDate);

                                    if (fromDate!=null) {
                                        // Set the end date to one month after the start date
                                        Calendar maxDate = (Calendar) fromCalendar.clone();
                                        maxDate.add(Calendar.MONTH, 1);
                                        toCalendar = (Calendar) maxDate.clone();
                                        toDate = formatDate(toCalendar);
                                        toDateEt.setText("To: "+toDate);

                                    }

                                }
                            }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));

                            dialog.setTitle("From Date");
                            dialog.show();
                        }
                    });

                    toDateEt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DatePickerDialog dialog = new DatePickerDialog(AccountNumberActivity.this, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                    // Mirror of the start picker: choosing an end date moves the
                                    // start date back one calendar month, with the same day
                                    // clamping when the earlier month is shorter.
                                    toCalendar.set(Calendar.YEAR, year);
                                    toCalendar.set(Calendar.MONTH, month);
                                    toCalendar.set(Calendar.DAY_OF_MONTH, day);

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                                    toDate = sdf.format(toCalendar.getTime());
                                    toDateEt.setText("To: "+toDate);

                                    if (toDate!=null) {
                                        // Set the start date to one month before the end date
                                        Calendar maxDate = (Calendar) toCalendar.clone();
                                        maxDate.add(Calendar.MONTH, -1);
                                        fromCalendar = (Calendar) maxDate.clone();
                                        fromDate = formatDate(fromCalendar);
                                        fromDateEt.setText("From: "+fromDate);

                                    }


                                }
                            }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));

                            dialog.setTitle("To Date");
                            dialog.show();
                        }
                    });


                    // The Dialog keeps its default title bar here, unlike the result dialogs,
                    // which request FEATURE_NO_TITLE.
                    dialog.setTitle("Transaction History");
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Both dates are required; because they persist in fields, a later
                            // history request on this screen can reuse the earlier range without
                            // picking again.
                            if (fromDate==null || toDate==null) {
                                Toast.makeText(AccountNumberActivity.this, "Please Provide Full Information", Toast.LENGTH_SHORT).show();
                            } else {
                                (new Thread(new FetchAccountDataTask())).start();
                                dialog.dismiss();
                            }
                        }
                    });
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Non-account rows use requestMode 2 to fetch card limits, and the task then
                    // reads the reply's "get_card_limit" array.
                    serviceUrl = AppConfig.baseUrl+"api_cards/get_card_limit";
                    (new Thread(new FetchAccountDataTask())).start();
                }
            }

            @Override
            public void onStatementClick(int position) {
                // A statement request opens no date dialog, yet the task still sends fromDate and
                // toDate with whatever values they hold, null if none was ever picked.
                AccountEntry selectedItem = accountItems.get(position);
                selectedRequestType = selectedItem.getRequestTypeCode();
                selectedAccountNumber = selectedItem.getAccountNumber();
                customerId = selectedItem.getCustomerId();
                selectedAccountId = selectedItem.getAccountId();
                if(accountTypeCode.equals("L") || accountTypeCode.equals("D") || accountTypeCode.equals("C") || accountTypeCode.equals("S")) {
                    // Types "L", "D", "C" and "S" use the account statement endpoint; every other
                    // code, including "CC" and "All", uses the card statement endpoint, the same
                    // split the task uses for the reply key.
                    serviceUrl = AppConfig.baseUrl+"info_pull/get_account_statement";
                } else {
                    serviceUrl = AppConfig.baseUrl+"api_cards/get_card_statement";
                }
                requestMode = 3;
                (new Thread(new FetchAccountDataTask())).start();
            }

            @Override
            public void onExpandChanged(ExpandableLayout expandableLayout, int position, final int expandedPosition) {
                // click event for show hide details
                if (position == expandedPosition){
                    // Same item: toggle its expanded state
                    if (expandableLayout.isExpanded()) {
                        expandableLayout.collapse();
                    } else {
                        expandableLayout.expand();
                    }
                }else {
                    // A different item: collapse the old one and expand the new one
                    accountItems.get(position).setExpanded(false); // Update expanded state
                    accountItems.get(expandedPosition).setExpanded(true); // Update expanded state
                    // A full refresh rebinds every row, so each expandable layout is redrawn from
                    // its entry's flag rather than animated directly.
                    accountAdapter.notifyDataSetChanged(); // Notify adapter of changes
                }
            }
            @Override
            public void onBalanceClick(int position) {
                AccountEntry selectedItem = accountItems.get(position);
                selectedRequestType = selectedItem.getRequestTypeCode();
                selectedAccountNumber = selectedItem.getAccountNumber();
                customerId = selectedItem.getCustomerId();
                selectedAccountId = selectedItem.getAccountId();
                // For a code outside both groups, such as "All", serviceUrl keeps whatever the
                // last callback stored; if none has been stored, new URL(null) throws
                // MalformedURLException, an IOException, and the IO error dialog appears.
                if(accountTypeCode.equals("CC")) {
                    serviceUrl = AppConfig.baseUrl+"api_cards/get_card_balance";
                } else if (accountTypeCode.equals("L") || accountTypeCode.equals("D") || accountTypeCode.equals("S") || accountTypeCode.equals("C")) {
                    serviceUrl = AppConfig.baseUrl+"info_pull/get_account_info";
                }
                requestMode = 1;
                (new Thread(new FetchAccountDataTask())).start();
            }
        });
        // The adapter and the layout manager are both set before onCreate returns, so the list is
        // populated on the first layout pass.
        recyclerView.setAdapter(accountAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Set an onClickListener for the imBack button
        ImageView imBack = findViewById(R.id.imBack);
        imBack.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AccountNumberActivity.this,BankingActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Set an onClickListener for the imhome button
        ImageView imhome = findViewById(R.id.imhome);
        imhome.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                // Home leaves only when no task is running ("buttonAction" is "1") or when there
                // is no connection; the flags clear the whole task so EBLSKYActivity starts as the
                // only screen, with the EXIT extra attached.
                if (preferences.getString("buttonAction").equals("1") || !networkChecker.isConnected()) {
                    Intent intent = new Intent(getApplicationContext(), EBLSKYActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * These fields are initialised when the object is constructed, which happens before onCreate,
     * so onCreate can fill them even though they are declared below it.
     */
    ArrayList<AccountItem> accountsList = new ArrayList<AccountItem>();
    ArrayList<AccountItem> rawAccounts = new ArrayList<AccountItem>();
    ArrayList<session.AccountInfo> userProfiles = new ArrayList<session.AccountInfo>();
    DialogHelper dialogHelper = new DialogHelper();
    @Override
    protected void onResume() {
        super.onResume();
        // resetTimeout runs on each resume and on every user interaction, so whatever timer the
        // helper keeps is restarted by returning to or touching this screen.
        dialogHelper.resetTimeout(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.resetTimeout(getApplication());
    }
    JSONObject pendingJson = null;

    /**
     * Background request for the row chosen by a callback: it shows the spinner, sends the
     * encrypted request to serviceUrl, parses the array named by requestMode and accountTypeCode
     * into fields, then posts a Runnable that shows either the results dialog or an error dialog.
     */
    private class FetchAccountDataTask implements Runnable {
        @Override
        public void run() {

            // Views may only be touched on the main thread, so the loading state is posted through
            // handler; it may run after the request work below has already begun.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listHolder.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "0");
                }
            });
            requestStartTime = System.currentTimeMillis();
            try {
                // Outer payload: only ebl_sky_id_out and imei_no_out, encrypted with the fixed
                // AppConfig.aesKey. The inner payload in data holds the request fields and is
                // encrypted with the shared key computed below.
                List<NameValuePair> form = new ArrayList<NameValuePair>(20);
                form.add(new BasicNameValuePair("ebl_sky_id_out", userProfiles.get(0).getEblSkyId()));
                form.add(new BasicNameValuePair("imei_no_out", preferences.getString("identifier")));
                List<NameValuePair> data = new ArrayList<NameValuePair>(20);
                data.add(new BasicNameValuePair("customer_id", customerId));
                data.add(new BasicNameValuePair("sky_id", userProfiles.get(0).getSkyId()));
                data.add(new BasicNameValuePair("req_type_code", selectedRequestType));
                data.add(new BasicNameValuePair("token", preferences.getString("token")));
                data.add(new BasicNameValuePair("ebl_sky_id", userProfiles.get(0).getEblSkyId()));
                data.add(new BasicNameValuePair("imei_no", preferences.getString("identifier")));
                data.add(new BasicNameValuePair("accId", selectedAccountId));
                // The date fields are sent for every requestMode, not only for history; they may
                // be null.
                data.add(new BasicNameValuePair("from_date", fromDate));
                data.add(new BasicNameValuePair("to_date", toDate));
                List<NameValuePair> form1 = new ArrayList<NameValuePair>(20);
                // Each generateIv call is followed at once by getIvString, pairing iv_out with the
                // outer payload and iv_in with the inner one; keeping this order keeps each IV
                // string matched with the spec used.
                IvParameterSpec parameterSpec = cryptoHelper.generateIv();
                String ivOut = cryptoHelper.getIvString();
                String postData = cryptoHelper.encrypt(form, AppConfig.aesKey, parameterSpec);
                form1.add(new BasicNameValuePair("post_data_out", postData));
                form1.add(new BasicNameValuePair("iv_out", ivOut));
                IvParameterSpec parameterSpec1 = cryptoHelper.generateIv();
                String ivIn = cryptoHelper.getIvString();
                // The shared key is computed from the values stored under "dh_a_value" and
                // "dh_b_value" together with AppConfig.dhPrime; the same key decrypts the reply
                // below.
                String privateKey = preferences.getString("dh_a_value");
                String otherPublicKey = preferences.getString("dh_b_value");
                sessionKey = keyExchangeHelper.computeSharedKey(AppConfig.dhPrime, otherPublicKey, privateKey);
                String postData1 = cryptoHelper.encrypt(data, sessionKey, parameterSpec1);
                form1.add(new BasicNameValuePair("post_data_in", postData1));
                form1.add(new BasicNameValuePair("iv_in", ivIn));

                // serviceUrl is read when the thread reaches this line, so it reflects the
                // callback that started the task unless another callback has changed it since.
                URL url = new URL(serviceUrl);
                responseStream = httpClient.post(getBaseContext (), url, form1);
                // The body is decoded as ISO-8859-1, and readLine drops line breaks, so a
                // multi-line body is joined into one string; that does not affect the JSON parsed
                // below.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                responseBody = sb.toString();

                Log.e("server_response", responseBody);

                requestEndTime = System.currentTimeMillis();
                // The duration only feeds the log line.
                requestDuration = requestEndTime - requestStartTime;
                Log.e("total time : ", String.valueOf(requestDuration));

                // The envelope holds two strings: "response", the encrypted body, and "iv", its
                // IV; createIv rebuilds the spec, and the body is decrypted with this request's
                // sessionKey.
                JSONObject json = new JSONObject(responseBody);
                String response = json.getString("response");
                String iv = json.getString("iv");
                parameterSpec = cryptoHelper.createIv(iv);
                String decryptedResponse = cryptoHelper.decrypt(response, sessionKey, parameterSpec);

                json = new JSONObject(decryptedResponse);
                JSONArray jsonArray = null;
                // The JSON key follows the endpoint: for example, requestMode 3 with type "S"
                // reads "get_account_statement", and with "CC" reads "get_card_statement".
                if (requestMode == 1) {
                    String key = accountTypeCode.equals("L") || accountTypeCode.equals("D") || accountTypeCode.equals("C") || accountTypeCode.equals("S") ? "get_account_info" : "get_card_balance";
                    jsonArray = json.getJSONArray(key);
                } else if (requestMode == 2) {
                    String key = accountTypeCode.equals("L") || accountTypeCode.equals("D") || accountTypeCode.equals("C") || accountTypeCode.equals("S") ? "get_transaction_history" : "get_card_limit";
                    jsonArray = json.getJSONArray(key);
                } else if (requestMode == 3) {
                    String key = accountTypeCode.equals("L") || accountTypeCode.equals("D") || accountTypeCode.equals("C") || accountTypeCode.equals("S") ? "get_account_statement" : "get_card_statement";
                    jsonArray = json.getJSONArray(key);
                }
                Log.e("jsonArray :", String.valueOf(jsonArray.length()));

                // Every element is processed in turn; responseStatus, the stored token and the
                // parsed data end up reflecting the last element, and that status decides which
                // dialog appears.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    responseStatus = jsonObject.getString("ISSUCCESS");
                    if (responseStatus.equals("Y")) {
                        // Each reply element carries a new TOKEN, which replaces the stored one so
                        // the next request sends it.
                        newToken = jsonObject.getString("TOKEN");
                        preferences.putString("token", newToken);
                        Log.e("Status :", responseStatus);
                        JSONArray dataArray = jsonObject.getJSONArray("DATA");
                        cardList = new ArrayList<>();
                        if (requestMode == 1){
                            if(accountTypeCode.equals("CC")) {
                                cardList.clear();
                                for (int j = 0; j < dataArray.length(); j++) {
                                    JSONObject dataObject = dataArray.getJSONObject(j);
                                    String cardNumber = dataObject.get("accNo").toString();
                                    String maskedCardNumber;
                                    // Mask example: a 16-character number keeps indices 0 to 6 and
                                    // 11 to 15 and replaces indices 7 to 10 with "****", so the
                                    // length stays 16. When substring throws on a short value, the
                                    // generic "Exception" dialog is shown.
                                    if (cardNumber.length() > 7) {
                                        maskedCardNumber = cardNumber.substring(0, 7) + "****" + cardNumber.substring(11);
                                    } else {
                                        maskedCardNumber = cardNumber.substring(0, 7) + "****";
                                    }
                                    String currency = dataObject.get("currency").toString();
                                    String ledgerBalance = dataObject.get("ledgerBalance").toString();

                                    AccountInfo informationList = new AccountInfo(maskedCardNumber, ledgerBalance, currency);
                                    cardList.add(informationList);
                                }
                            } else if (accountTypeCode.equals("C") || accountTypeCode.equals("D") || accountTypeCode.equals("S")) {
                                // Only the first DATA element is read for account info; any
                                // further elements are ignored.
                                JSONObject dataObject = dataArray.getJSONObject(0);
                                accountNumber = dataObject.get("ACCOUNT_NUMBER").toString();
                                availableBalance = dataObject.get("AVAILABLE_BALANCE").toString();
                                currencyName = dataObject.get("CURRENCY_NM").toString();
                                accountTitle = dataObject.get("ACC_TITLE").toString();
                                productName = dataObject.get("PRODUCT_NM").toString();
                                accountStatus = dataObject.get("ACC_STATUS_NM").toString();
                            } else if(accountTypeCode.equals("L")){
                                JSONObject dataObject = dataArray.getJSONObject(0);
                                accountNumber = dataObject.get("ACCOUNT_NUMBER").toString();
                                availableBalance = dataObject.get("AVAILABLE_BALANCE").toString();
                                currencyName = dataObject.get("CURRENCY_NM").toString();
                                accountTitle = dataObject.get("ACC_TITLE").toString();
                                productName = dataObject.get("PRODUCT_NM").toString();
                                accountStatus = dataObject.get("ACC_STATUS_NM").toString();
                                nextInstallDueDate = dataObject.get("NEXT_INSTALL_DUE_DT").toString();
                                nextInstallAmount = dataObject.get("NEXT_INSTALL_AMT").toString();
                                totalOutstanding = dataObject.get("TOTAL_OUTSTANDING").toString();
                                totalDisbursement = dataObject.get("TOTAL_DISBURSEMENT").toString();
                                totalInstallDue = dataObject.get("TOTAL_INSTALL_DUE").toString();
                                limitAmount = dataObject.get("LIMIT_AMT").toString();
                                overdraftLimit = dataObject.get("OD_LIMIT").toString();
                            }
                        } else if (requestMode == 2) {
                            // Both lists are replaced for each successful element, and the branch
                            // fills only one of them; the dialog later shows accountHistory when
                            // it is non-empty, or limitItems for "CC".
                            accountHistory = new ArrayList<>();
                            limitItems = new ArrayList<>();
                            if (accountTypeCode.equals("L") || accountTypeCode.equals("C") || accountTypeCode.equals("D") || accountTypeCode.equals("S")) {
                                for (int j = 0; j < dataArray.length(); j++) {
                                    JSONObject dataObject = dataArray.getJSONObject(j);
                                    String accountNo = dataObject.get("ACCOUNT_NO").toString();
                                    // Same masking rule as for card numbers: first seven
                                    // characters, "****", then everything from index 11 on.
                                    String maskedAccountNo = accountNo.substring(0, 7) + "****" + accountNo.substring(11);
                                    String brName = dataObject.get("BR_NM").toString();
                                    String tranRefNo = dataObject.get("TRANS_REF_NO").toString();
                                    String tranDt = dataObject.get("TRANS_DT").toString();
                                    String balance = dataObject.get("BALANCE_CCY").toString();
                                    String narration = dataObject.get("NARRATION").toString();
                                    String drCr = dataObject.get("DR_CR").toString();
                                    String amount = dataObject.get("AMOUNT_LCY").toString();

                                    AccountHistory historyList = new AccountHistory(maskedAccountNo, brName, tranRefNo, tranDt, balance, narration, drCr, amount);
                                    accountHistory.add(historyList);
                                }
                            } else {
                                for (int j = 0; j < dataArray.length(); j++) {
                                    JSONObject dataObject = dataArray.getJSONObject(j);
                                    String limitName = dataObject.get("limitName").toString();
                                    String currentLimit = dataObject.get("currentLimit").toString();
                                    String maxLimit = dataObject.get("maxLimit").toString();

                                    LimitItem limitList = new LimitItem(limitName, currentLimit, maxLimit);
                                    limitItems.add(limitList);
                                }
                            }

                        } else if (requestMode == 3) {
                            // accountStatements is cleared in place while cardStatements gets a
                            // new list; either way the previous statement rows are gone before the
                            // new ones are added.
                            accountStatements.clear();
                            cardStatements = new ArrayList<>();
                            if (accountTypeCode.equals("L") || accountTypeCode.equals("C") || accountTypeCode.equals("D") || accountTypeCode.equals("S")) {
                                for (int j = 0; j < dataArray.length(); j++) {
                                    JSONObject dataObject = dataArray.getJSONObject(j);
                                    String accountNo = dataObject.getString("ACCOUNT_NO");
                                    String maskedAccountNo = accountNo.substring(0, 7) + "****" + accountNo.substring(11);
                                    String tranType = dataObject.getString("TRANS_TYPE");
                                    String drCr = dataObject.getString("DR_CR");
                                    String tranDt = dataObject.getString("TRANS_DT");
                                    String balance = dataObject.getString("BALANCE");


                                    AccountStatement aAccountStatement = new AccountStatement(maskedAccountNo, tranType, drCr, tranDt, balance);
                                    accountStatements.add(aAccountStatement);
                                }
                            } else {
                                cardStatements = new ArrayList<>();
                                for (int j = 0; j < dataArray.length(); j++) {
                                    JSONObject dataObject = dataArray.getJSONObject(j);
                                    String amount = dataObject.getString("Amount");
                                    String tranTime = dataObject.getString("TranTime");
                                    String currency = dataObject.getString("Currency");
                                    String termName = dataObject.getString("TermName");
                                    String termLocation = dataObject.getString("TermLocation");
                                    String pan = dataObject.getString("PAN");

                                    CardStatement aCardStatement = new CardStatement(amount, tranTime, currency, termName, termLocation, pan);
                                    cardStatements.add(aCardStatement);
                                }
                            }
                        }
                        errorType = "";
                    } else {
                        // On failure the WARNING text is kept for the error dialog, and the
                        // returned TOKEN still replaces the stored one.
                        serverWarning = jsonObject.getString("WARNING");
                        newToken = jsonObject.getString("TOKEN");
                        preferences.putString("token", newToken);
                    }
                }
                // Reached only when parsing finished without an exception, so an error code left
                // over from an earlier run cannot affect this one.
                errorType = "";
            } catch (ClientProtocolException e) {
                errorType = "ClientProtocolException";
            } catch (IOException e) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            // Runs on the main thread after the request: it restores the list, marks
            // "buttonAction" idle, then shows an error dialog chosen by exception class, the
            // results dialog when the last status was "Y", or the server warning otherwise.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    listHolder.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "1");
                    if (errorType.equals("ClientProtocolException")) {
                        dialogHelper.showDialog(AccountNumberActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), Boolean.FALSE);
                    } else if (errorType.equals("Exception")) {
                        dialogHelper.showDialog(AccountNumberActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (errorType.equals("IOException")) {
                        dialogHelper.showDialog(AccountNumberActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), Boolean.FALSE);
                    } else {
                        if (responseStatus.equals("Y")) {
                            final Dialog dialog = new Dialog(AccountNumberActivity.this);

                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // Layout choice: requestMode 1 for "L", "D", "C" or "S" uses
                            // dialog_loan; every other case, such as history, card limits, card
                            // balance or a statement, uses the history layout.
                            if (requestMode == 1 && (accountTypeCode.equals("L") || accountTypeCode.equals("C") || accountTypeCode.equals("D") || accountTypeCode.equals("S"))) {
                                dialog.setContentView(R.layout.dialog_loan);
                            } else if (requestMode == 2){
                                dialog.setContentView(R.layout.account_infos_transition_history);
                            } else if (requestMode == 1 && accountTypeCode.equals("L")) {
                                dialog.setContentView(R.layout.layout_loan_balance);
                            } else {
                                dialog.setContentView(R.layout.account_infos_transition_history);
                            }
                            // Every chosen layout must contain a LinearLayout with id list, and
                            // the list layouts an account_list_recyclerView inside it, since these
                            // are looked up without checks.
                            LinearLayout linearLayout1 = (LinearLayout)dialog.findViewById(R.id.list);
                            RecyclerView recyclerView;
                            // The branches are tried in order and the first match wins. For
                            // example, requestMode 2 with "CC" leaves accountHistory empty, so
                            // TransactionAdapter shows limitItems even when that list is empty
                            // too.
                            if (!cardList.isEmpty() && requestMode == 1) {
                                recyclerView = (RecyclerView) linearLayout1.findViewById(R.id.account_list_recyclerView);
                                recyclerView.setLayoutManager(new LinearLayoutManager(AccountNumberActivity.this));
                                RecyclerView.Adapter adapter = new AccountInfoAdapter(cardList);
                                recyclerView.setAdapter(adapter);
                            } else if (requestMode == 3 && !cardStatements.isEmpty() && accountTypeCode.equals("CC")) {
                                recyclerView = (RecyclerView) linearLayout1.findViewById(R.id.account_list_recyclerView);
                                recyclerView.setLayoutManager(new LinearLayoutManager(AccountNumberActivity.this));
                                RecyclerView.Adapter adapter = new CardStatementAdapter(cardStatements);
                                recyclerView.setAdapter(adapter);
                            } else if (requestMode == 2 && !accountHistory.isEmpty()) {
                                recyclerView = (RecyclerView) linearLayout1.findViewById(R.id.account_list_recyclerView);
                                recyclerView.setLayoutManager(new LinearLayoutManager(AccountNumberActivity.this));
                                RecyclerView.Adapter adapter = new AccountHistoryAdapter(accountHistory);
                                recyclerView.setAdapter(adapter);
                            } else if (requestMode == 2 && accountTypeCode.equals("CC")) {
                                recyclerView = (RecyclerView) linearLayout1.findViewById(R.id.account_list_recyclerView);
                                recyclerView.setLayoutManager(new LinearLayoutManager(AccountNumberActivity.this));
                                RecyclerView.Adapter adapter = new TransactionAdapter(limitItems);
                                recyclerView.setAdapter(adapter);
                            } else if (requestMode == 3 && !accountStatements.isEmpty()) {
                                recyclerView = (RecyclerView) linearLayout1.findViewById(R.id.account_list_recyclerView);
                                recyclerView.setLayoutManager(new LinearLayoutManager(AccountNumberActivity.this));
                                RecyclerView.Adapter adapter = new AccountStatementAdapter(accountStatements);
                                recyclerView.setAdapter(adapter);
                            } else if (requestMode == 1 && (accountTypeCode.equals("C") || accountTypeCode.equals("D") || accountTypeCode.equals("S"))) {

                                accountNoText = (TextView)linearLayout1.findViewById(R.id.account_no_tv);
                                balanceText = (TextView)linearLayout1.findViewById(R.id.balance_tv);
                                currencyText = (TextView)linearLayout1.findViewById(R.id.currency_tv);
                                accountTitleText = (TextView)linearLayout1.findViewById(R.id.acc_title_tv);
                                productText = (TextView)linearLayout1.findViewById(R.id.product_not_tv);
                                statusText = (TextView)linearLayout1.findViewById(R.id.status_tv);
                                nextInstallDueText = (TextView)linearLayout1.findViewById(R.id.next_install_due_date_tv);
                                nextInstallAmountText = (TextView)linearLayout1.findViewById(R.id.NEXT_INSTALL_AMT_tv);
                                totalOutstandingText = (TextView)linearLayout1.findViewById(R.id.TOTAL_OUTSTANDING_tv);
                                totalDisbursementText = (TextView)linearLayout1.findViewById(R.id.TOTAL_DISBURSEMENT_tv);
                                totalInstallDueText = (TextView)linearLayout1.findViewById(R.id.TOTAL_INSTALL_DUE_tv);
                                limitAmountText = (TextView)linearLayout1.findViewById(R.id.LIMIT_AMT_tv);

                                linearLayout1.findViewById(R.id.tv1).setVisibility(View.GONE);
                                linearLayout1.findViewById(R.id.tv2).setVisibility(View.GONE);
                                linearLayout1.findViewById(R.id.tv3).setVisibility(View.GONE);
                                linearLayout1.findViewById(R.id.tv4).setVisibility(View.GONE);
                                linearLayout1.findViewById(R.id.tv5).setVisibility(View.GONE);
                                linearLayout1.findViewById(R.id.tv6).setVisibility(View.GONE);
                                linearLayout1.findViewById(R.id.tv7).setVisibility(View.GONE);


                                // The account number is masked with the same rule as in the
                                // parsing step, first seven characters, "****", then from index
                                // 11.
                                accountNoText.setText(accountNumber.substring(0,7)+"****"+accountNumber.substring(11));
                                balanceText.setText(availableBalance);
                                currencyText.setText(currencyName);
                                accountTitleText.setText(accountTitle);
                                productText.setText(productName);
                                statusText.setText(accountStatus);

                                statusText.setVisibility(View.GONE);
                                nextInstallDueText.setVisibility(View.GONE);
                                nextInstallAmountText.setVisibility(View.GONE);
                                totalOutstandingText.setVisibility(View.GONE);
                                totalDisbursementText.setVisibility(View.GONE);
                                totalInstallDueText.setVisibility(View.GONE);
                                limitAmountText.setVisibility(View.GONE);

                            } else if (requestMode == 1 && accountTypeCode.equals("L")) {

                                accountNoText = (TextView)linearLayout1.findViewById(R.id.account_no_tv);
                                balanceText = (TextView)linearLayout1.findViewById(R.id.balance_tv);
                                currencyText = (TextView)linearLayout1.findViewById(R.id.currency_tv);
                                accountTitleText = (TextView)linearLayout1.findViewById(R.id.acc_title_tv);
                                productText = (TextView)linearLayout1.findViewById(R.id.product_not_tv);
                                statusText = (TextView)linearLayout1.findViewById(R.id.status_tv);
                                nextInstallDueText = (TextView)linearLayout1.findViewById(R.id.next_install_due_date_tv);
                                nextInstallAmountText = (TextView)linearLayout1.findViewById(R.id.NEXT_INSTALL_AMT_tv);
                                totalOutstandingText = (TextView)linearLayout1.findViewById(R.id.TOTAL_OUTSTANDING_tv);
                                totalDisbursementText = (TextView)linearLayout1.findViewById(R.id.TOTAL_DISBURSEMENT_tv);
                                totalInstallDueText = (TextView)linearLayout1.findViewById(R.id.TOTAL_INSTALL_DUE_tv);
                                limitAmountText = (TextView)linearLayout1.findViewById(R.id.LIMIT_AMT_tv);

                                accountNoText.setText(accountNumber.substring(0,7)+"****"+accountNumber.substring(11));
                                balanceText.setText(availableBalance);
                                currencyText.setText(currencyName);
                                accountTitleText.setText(accountTitle);
                                productText.setText(productName);
                                statusText.setText(accountStatus);
                                nextInstallDueText.setText(nextInstallDueDate);
                                nextInstallAmountText.setText(nextInstallAmount);
                                totalOutstandingText.setText(totalOutstanding);
                                totalDisbursementText.setText(totalDisbursement);
                                totalInstallDueText.setText(totalInstallDue);
                                limitAmountText.setText(limitAmount);

                            }


                            // Every layout chosen above must also contain layoutHolder2, since the
                            // Back button is created in code and added to it; setMargins takes
                            // pixel values.
                            RelativeLayout layoutHolder = (RelativeLayout) dialog.findViewById(R.id.layoutHolder2);
                            final Button button1 = new Button(getBaseContext());
                            button1.setText("Back");
                            button1.setBackgroundResource(R.drawable.apply_green);
                            button1.setTextColor(Color.parseColor("#FFFFFF"));
                            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams1.setMargins(20, 0, 20, 5);


                            layoutHolder.addView(button1, layoutParams1);

                            // Back only dismisses the dialog; the parsed fields stay until the
                            // next request overwrites them.
                            button1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {

                            // serverWarning comes from the last failing reply element.
                            dialogHelper.showDialog(AccountNumberActivity.this, getString(R.string.errorHeader), serverWarning, Boolean.FALSE);
                        }
                    }

                }
            });
        }

    }

    /**
     * Sends the number typed in the add dialog to the add_account endpoint with the same two-layer
     * encrypted envelope as FetchAccountDataTask, then reports success or the server warning.
     * Unlike AddCardTask it changes neither accountItems nor AppState.
     */
    private class AddAccountTask implements Runnable {
        @Override
        public void run() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    listHolder.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "0");
                }
            });
            requestStartTime = System.currentTimeMillis();
            try {
                List<NameValuePair> form = new ArrayList<NameValuePair>(20);
                form.add(new BasicNameValuePair("ebl_sky_id_out", userProfiles.get(0).getEblSkyId()));
                form.add(new BasicNameValuePair("imei_no_out", preferences.getString("identifier")));
                List<NameValuePair> data = new ArrayList<NameValuePair>(20);
                data.add(new BasicNameValuePair("customer_id", customerId));
                // acc_number and customer_id carry the last clicked row's values, null if no row
                // has been clicked yet; account_number is the typed value.
                data.add(new BasicNameValuePair("acc_number", selectedAccountNumber));
                data.add(new BasicNameValuePair("sky_id", userProfiles.get(0).getSkyId()));
                data.add(new BasicNameValuePair("req_type_code", selectedRequestType));
                data.add(new BasicNameValuePair("token", preferences.getString("token")));
                data.add(new BasicNameValuePair("ebl_sky_id", userProfiles.get(0).getEblSkyId()));
                data.add(new BasicNameValuePair("imei_no", preferences.getString("identifier")));
                data.add(new BasicNameValuePair("account_number", enteredNumber));
                List<NameValuePair> form1 = new ArrayList<NameValuePair>(20);
                IvParameterSpec parameterSpec = cryptoHelper.generateIv();
                String ivOut = cryptoHelper.getIvString();
                String postData = cryptoHelper.encrypt(form, AppConfig.aesKey, parameterSpec);
                form1.add(new BasicNameValuePair("post_data_out", postData));
                form1.add(new BasicNameValuePair("iv_out", ivOut));
                IvParameterSpec parameterSpec1 = cryptoHelper.generateIv();
                String ivIn = cryptoHelper.getIvString();
                String privateKey = preferences.getString("dh_a_value");
                String otherPublicKey = preferences.getString("dh_b_value");
                sessionKey = keyExchangeHelper.computeSharedKey(AppConfig.dhPrime, otherPublicKey, privateKey);
                String postData1 = cryptoHelper.encrypt(data, sessionKey, parameterSpec1);
                form1.add(new BasicNameValuePair("post_data_in", postData1));
                form1.add(new BasicNameValuePair("iv_in", ivIn));

                // This local serviceUrl shadows the field, so the value set by the row callbacks
                // is left unchanged.
                String serviceUrl = AppConfig.baseUrl+"info_pull/add_account";

                URL url = new URL(serviceUrl);
                responseStream = httpClient.post(getBaseContext (), url, form1);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                responseBody = sb.toString();
                requestEndTime = System.currentTimeMillis();
                requestDuration = requestEndTime - requestStartTime;
                Log.e("total time : ", String.valueOf(requestDuration));

                JSONObject json = new JSONObject(responseBody);
                String response = json.getString("response");
                String iv = json.getString("iv");
                parameterSpec = cryptoHelper.createIv(iv);
                String decryptedResponse = cryptoHelper.decrypt(response, sessionKey, parameterSpec);

                json = new JSONObject(decryptedResponse);
                // The reply's array is read under "add_account", the same name as the endpoint.
                JSONArray jsonArray = json.getJSONArray("add_account");
                Log.e("jsonArray :", String.valueOf(jsonArray.length()));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    responseStatus = jsonObject.getString("ISSUCCESS");
                    // The TOKEN is read and stored before the status check, so a success and a
                    // failure both replace the stored token.
                    newToken = jsonObject.getString("TOKEN");
                    preferences.putString("token",newToken);
                    if (responseStatus.equals("Y")){
                        Log.e("Status :", responseStatus);
                    } else {
                        warningMessage = jsonObject.getString("WARNING");
                    }

                }
                errorType = "";
            } catch (ClientProtocolException e) {
                errorType = "ClientProtocolException";
            } catch (IOException e) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Same idle-state restore as in FetchAccountDataTask, done before any dialog
                    // so the spinner never stays up behind it.
                    progressBar.setVisibility(View.INVISIBLE);
                    listHolder.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "1");
                    if (errorType.equals("ClientProtocolException")) {
                        dialogHelper.showDialog(AccountNumberActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), Boolean.FALSE);
                    } else if (errorType.equals("Exception")) {
                        dialogHelper.showDialog(AccountNumberActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (errorType.equals("IOException")) {
                        dialogHelper.showDialog(AccountNumberActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), Boolean.FALSE);
                    } else {
                        if (responseStatus.equals("Y")){
                            dialogHelper.showDialog(AccountNumberActivity.this, "Success", "Your account number added successfully", Boolean.FALSE);
                        } else {
                            // Only this warning passes Boolean.TRUE as the last showDialog
                            // argument; every other call in this activity passes Boolean.FALSE.
                            dialogHelper.showDialog(AccountNumberActivity.this, "Warning", warningMessage, Boolean.TRUE);
                        }
                    }

                }
            });
        }

    }

    /**
     * Adds a card number through add_card_number; on success the returned accountInfo becomes an
     * AccountItem in AppState and a new AccountEntry at the end of this screen's list, and the
     * result Runnable refreshes the adapter.
     */
    private class AddCardTask implements Runnable {
        @Override
        public void run() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    listHolder.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "0");
                }
            });
            requestStartTime = System.currentTimeMillis();
            try {
                List<NameValuePair> form = new ArrayList<NameValuePair>(20);
                form.add(new BasicNameValuePair("ebl_sky_id_out", userProfiles.get(0).getEblSkyId()));
                form.add(new BasicNameValuePair("imei_no_out", preferences.getString("identifier")));
                List<NameValuePair> data = new ArrayList<NameValuePair>(20);
                data.add(new BasicNameValuePair("customer_id", customerId));
                data.add(new BasicNameValuePair("acc_number", selectedAccountNumber));
                data.add(new BasicNameValuePair("sky_id", userProfiles.get(0).getSkyId()));
                data.add(new BasicNameValuePair("req_type_code", selectedRequestType));
                data.add(new BasicNameValuePair("token", preferences.getString("token")));
                data.add(new BasicNameValuePair("ebl_sky_id", userProfiles.get(0).getEblSkyId()));
                data.add(new BasicNameValuePair("imei_no", preferences.getString("identifier")));
                data.add(new BasicNameValuePair("card_number", enteredNumber));

                List<NameValuePair> form1 = new ArrayList<NameValuePair>(20);
                IvParameterSpec parameterSpec = cryptoHelper.generateIv();
                String ivOut = cryptoHelper.getIvString();
                String postData = cryptoHelper.encrypt(form, AppConfig.aesKey, parameterSpec);
                form1.add(new BasicNameValuePair("post_data_out", postData));
                form1.add(new BasicNameValuePair("iv_out", ivOut));
                IvParameterSpec parameterSpec1 = cryptoHelper.generateIv();
                String ivIn = cryptoHelper.getIvString();
                String privateKey = preferences.getString("dh_a_value");
                String otherPublicKey = preferences.getString("dh_b_value");
                sessionKey = keyExchangeHelper.computeSharedKey(AppConfig.dhPrime, otherPublicKey, privateKey);
                String postData1 = cryptoHelper.encrypt(data, sessionKey, parameterSpec1);
                form1.add(new BasicNameValuePair("post_data_in", postData1));
                form1.add(new BasicNameValuePair("iv_in", ivIn));


                String serviceUrl = AppConfig.baseUrl+"api_cards/add_card_number";
                URL url = new URL(serviceUrl);
                responseStream = httpClient.post(getBaseContext (), url, form1);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                responseBody = sb.toString();
                requestEndTime = System.currentTimeMillis();
                requestDuration = requestEndTime - requestStartTime;
                Log.e("total time : ", String.valueOf(requestDuration));

                JSONObject json = new JSONObject(responseBody);
                String response = json.getString("response");
                String iv = json.getString("iv");
                parameterSpec = cryptoHelper.createIv(iv);
                String decryptedResponse = cryptoHelper.decrypt(response, sessionKey, parameterSpec);

                json = new JSONObject(decryptedResponse);
                JSONArray jsonArray = json.getJSONArray("add_card_number");
                Log.e("jsonArray :", String.valueOf(jsonArray.length()));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    responseStatus = jsonObject.getString("ISSUCCESS");
                    if (responseStatus.equals("Y")){
                        newToken = jsonObject.getString("TOKEN");
                        preferences.putString("token",newToken);
                        // The fields come from DATA.accountInfo and fill AccountItem's
                        // eleven-argument constructor, with the literal "branch" as the seventh
                        // argument.
                        JSONObject accountInfoObject = jsonObject.getJSONObject("DATA").getJSONObject("accountInfo");
                        String skyId = accountInfoObject.getString("skyId");
                        String accNo = accountInfoObject.getString("accNo");
                        String accTypeCode = accountInfoObject.getString("accTypeCode");
                        String accName = accountInfoObject.getString("accName");
                        String accBranchCode = accountInfoObject.getString("accBranchCode");
                        String accCurrency = accountInfoObject.getString("accCurrency");
                        String accountInfoID = accountInfoObject.getString("accountInfoID");
                        String credit = accountInfoObject.getString("credit");
                        String debit = accountInfoObject.getString("debit");
                        String type = accountInfoObject.getString("type");
                        AccountItem accountItem = new AccountItem(skyId, accNo, accTypeCode, accName, accCurrency, accBranchCode, "branch", accountInfoID, credit, debit, type);
                        // addItem places the card in AppState, whose getItemList is the list
                        // onCreate filters when this screen is opened again.
                        sessionStore.addItem(accountItem);
                        AccountItem accountItem1 = new AccountItem(skyId, accNo, accTypeCode, accName, accCurrency, accBranchCode, "branch", accountInfoID, credit, debit, type);
                        // The new row uses the card's type code as its request type code and a
                        // null customer id, unlike the rows built in onCreate.
                        AccountEntry dateItem = new AccountEntry(accTypeCode, accountInfoID, null, accName, accNo);
                        accountItems.add(dateItem);
                        Log.e("Status :", responseStatus);
                    } else {
                        // On failure the warning is kept for the dialog, and the TOKEN still
                        // replaces the stored one.
                        warningMessage = jsonObject.getString("WARNING");
                        newToken = jsonObject.getString("TOKEN");
                        preferences.putString("token",newToken);
                    }

                }
                errorType = "";
            } catch (ClientProtocolException e) {
                errorType = "ClientProtocolException";
            } catch (IOException e) {
                errorType = "IOException";
            } catch (Exception e) {
                errorType = "Exception";
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    listHolder.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "1");
                    if (errorType.equals("ClientProtocolException")) {
                        dialogHelper.showDialog(AccountNumberActivity.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), Boolean.FALSE);
                    } else if (errorType.equals("Exception")) {
                        dialogHelper.showDialog(AccountNumberActivity.this, getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (errorType.equals("IOException")) {
                        dialogHelper.showDialog(AccountNumberActivity.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), Boolean.FALSE);
                    } else {
                        if (responseStatus.equals("Y")){
                            // The list grew on the background thread; notifying here, on the main
                            // thread, makes the RecyclerView show the new row.
                            recyclerView.getAdapter().notifyDataSetChanged();
                            dialogHelper.showDialog(AccountNumberActivity.this, "Success", "Your card  added successfully", Boolean.FALSE);
                        } else if (responseStatus.equals("N")){
                            dialogHelper.showDialog(AccountNumberActivity.this, "Warning", warningMessage, Boolean.FALSE);
                        }
                    }

                }
            });
        }

    }

    /**
     * Formats a Calendar with the same "dd-MMM-yyyy" pattern the pickers use, so dates computed as
     * one month earlier or later look the same as picked ones.
     */
    private String formatDate(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        return sdf.format(calendar.getTime());
    }

}
