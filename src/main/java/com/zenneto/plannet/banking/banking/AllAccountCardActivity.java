/*
 * Shows either the customer's bank accounts or their card, depending on the "AccOrCard" intent
 * extra, and loads the figures on background threads through encrypted POST requests. onCreate
 * binds the views, then initHelpers reads the customer and item lists from the AppState singleton.
 * In account mode only AccountSummaryLoader runs; in card mode CardBalanceLoader runs, and the
 * Runnable it posts back starts CardStatementLoader. Each loader encrypts two parameter lists (one
 * with a fixed config key, one with a key derived through KeyExchange), posts them, decrypts the
 * reply and stores the returned token, leaving results in fields and static lists. Runnables
 * posted through mainHandler fill the summary rows from those results, and tapping a row calls
 * showSection, which expands that list and opens ShowAccountDetailsActivity for a chosen entry.
 */
package com.zenneto.plannet.banking.banking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;

import app.config.AppConfig;

import crypto.CryptoHelper;
import crypto.KeyExchange;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;


import session.AccountInfo;
import session.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import listener.AccountClickListener;

import model.AccountItem;
import model.AccountSummary;
import model.CardItem;

import net.cachapa.expandablelayout.ExpandableLayout;

import app.ui.adapter.AccountListAdapter2;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AllAccountCardActivity extends AppCompatActivity {
    /**
     * Static, so these lists outlive the activity and are shared with any other class that reads
     * them. AccountSummaryLoader clears and refills the savings, deposit and loan lists.
     * CardStatementLoader clears creditCards and adds two entries, BDT at index 0 and USD at index
     * 1, and showSection's card adapter reads that list.
     */
    public static ArrayList<AccountSummary> savingsAccounts = new ArrayList<>();
    public static ArrayList<AccountSummary> creditCards = new ArrayList<>();
    public static ArrayList<AccountSummary> depositAccounts = new ArrayList<>();
    public static ArrayList<AccountSummary> loanAccounts = new ArrayList<>();
    /**
     * hasLoans, hasSavings, hasDeposits and hasCards start at 0 and are set to 1 by a loader once
     * it parses an item of that kind. The section click listeners in onCreate read them to decide
     * which other sections to make visible again.
     */
    private int hasLoans;
    private ScrollView scrollView;
    private ProgressBar progressBar;
    TextView cardTitle, cardDesc, accountTitle, accountDesc, depositTitle, depositDesc, loanTitle, loanDesc;
    LinearLayout depositSection;
    LinearLayout loanSection;
    private int hasSavings, hasDeposits, hasCards;
    private HttpClient httpHelper;
    private AppState sessionManager;
    private PreferenceStore preferences;
    /**
     * Each account loop iteration overwrites these per-type fields, so after parsing they hold the
     * values of the last key of that type that was iterated.
     */
    private String savingsProductName, savingsCurrency, savingsBalance;
    private String depositProductName, depositCurrency, depositBalance;
    private String loanProductName, loanCurrency, loanBalance;
    private CryptoHelper cryptoHelper;
    private KeyExchange keyExchange;
    private String skyId;
    private String token;
    private String sharedKey;
    private String cardMobile, cardExpiry;
    private String placeholderText = "";
    private String placeholderValue = "";
    /**
     * Set by CardStatementLoader from optDouble, which gives NaN when the key is absent. The card
     * click handler formats them with "%,.2f", so 150000.0 becomes "150,000.00".
     */
    private Double cardCreditLimitBdt;
    private Double cardCreditLimitUsd;
    private NetworkChecker contextHelper;
    /**
     * AccountSummaryLoader appends to these three lists without clearing them first, and the
     * summary rows always read index 0. The adapter built in showSection indexes the same lists by
     * click position.
     */
    private List<AccountItem> savingsItems = new ArrayList<>();
    private List<AccountItem> depositItems = new ArrayList<>();
    private List<AccountItem> loanItems = new ArrayList<>();
    /**
     * Cleared and refilled with a single entry by CardStatementLoader; the card summary row reads
     * index 0.
     */
    private List<CardItem> cardItems = new ArrayList<>();
    /**
     * Copied from AppState in initHelpers. The select callbacks use it to map an account number to
     * its account id, and findCardAccount uses it to locate the "CC" entry.
     */
    private ArrayList<session.AccountItem> accountEntries = new ArrayList<>();
    /**
     * Written by the click callbacks just before they start the details activity. If no entry
     * matches, it keeps whatever value it had before, which is null on the first tap.
     */
    String accountId;
    /**
     * Index 0 supplies the sky ids and customer id for every request. An empty list makes get(0)
     * throw, and the loader's catch block then takes the failure path.
     */
    ArrayList<AccountInfo> customerEntries = new ArrayList<>();
    ArrayList<session.AccountItem> pendingAccountEntries = new ArrayList<>();
    private DialogHelper dialogHelper;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. Runnables posted from the loader threads therefore touch views on
     * the UI thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * successFlag holds the ISSUCCESS value from whichever loader parsed last and stays null until
     * a response is parsed. statementDate and paymentDate are only set by CardStatementLoader on
     * success.
     */
    private String successFlag, statementDate, paymentDate;
    private LinearLayout accountLayout;
    private LinearLayout cardLayout;
    private LinearLayout loanCardLayout;
    private LinearLayout depositCardLayout;
    private TextView accountNumber;
    private TextView cardNumber;
    private TextView depositNumber;
    private TextView loanNumber;
    private TextView accountExtra;
    private TextView cardExtra;
    private TextView depositExtra;
    private TextView loanExtra;
    private ImageView accountArrow;
    private ImageView cardArrow;
    private ImageView loanArrow;
    private ImageView depositArrow;
    private ImageView backButton;
    private TextView headerText;
    private ExpandableLayout accountExpandable;
    private ExpandableLayout loanExpandable;
    private ExpandableLayout depositExpandable;
    private ExpandableLayout cardExpandable;
    private RecyclerView accountList;
    private RecyclerView loanList;
    private RecyclerView depositList;
    private RecyclerView cardList;
    /**
     * cardAccountNumber is the account id of the "CC" entry and is sent as accId by both card
     * loaders. cardSkyId is that entry's account number, which is shown masked and passed as
     * accNo.
     */
    private String cardAccountNumber, cardSkyId;
    /**
     * An empty string means no account of that type was parsed. The account loader's UI Runnable
     * tests isEmpty on these to show or hide each section.
     */
    private String depositAccountNo = "";
    private String savingsAccountNo = "";
    private String loanAccountNo = "";

    private LinearLayout accountDetailsLayout;
    /**
     * Filled from WARNING and REASON when a response reports ISSUCCESS other than "Y". The message
     * is shown in the failure dialogs.
     */
    private String warningMessage;
    private String errorMessage;
    private String reasonCode;
    /**
     * These stay "N/A" until CardBalanceLoader succeeds; optString there yields "" for a missing
     * key. CardStatementLoader parses them as doubles, so "N/A" or "" throws
     * NumberFormatException, which sends that loader to its catch block.
     */
    private String cardBdtBalance = "N/A";
    private String cardUsdBalance = "N/A";
    private String cardUsdHold = "N/A";
    private String cardBdtHold = "N/A";

    /**
     * Finishes this activity after starting the target, so it is not left on the back stack. Both
     * the header back button and the system back key call this.
     */
    private void navigateToHome() {
        Intent intent = new Intent(this, EBLSKYActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The key "s", "l", "d" or "c" picks the list. Each call builds a new adapter, toggles that
     * section's ExpandableLayout and collapses the other three with their arrows set to down. Any
     * other key does nothing.
     */
    private void showSection(String section) {
        switch (section) {
            case "s":
                // For savings, only onAccountSelect reacts; onAccountClick is left empty.
                AccountListAdapter2 accountAdapter = new AccountListAdapter2(savingsItems, "s", new AccountClickListener() {
                    @Override
                    public void onAccountClick(String accNo, int itemPosition) {

                    }

                    @Override
                    public void onAccountSelect(String accNo, int itemPosition) {
                        // The scan does not stop at the first hit, so if account numbers repeat,
                        // the id of the last match is used.
                        for (int i = 0; i < accountEntries.size(); i++) {
                            if (accNo.equals(accountEntries.get(i).getAccountNo())) {
                                accountId = accountEntries.get(i).getAccountId();
                            }
                        }
                        Intent accdetailsintent = new Intent(AllAccountCardActivity.this, ShowAccountDetailsActivity.class);
                        accdetailsintent.putExtra("accType", "S");
                        accdetailsintent.putExtra("accNo", accNo);
                        // itemPosition indexes savingsItems directly, so the adapter's positions
                        // must match the order of this list.
                        accdetailsintent.putExtra("balance", savingsItems.get(itemPosition).getBalance());
                        accdetailsintent.putExtra("productName", savingsItems.get(itemPosition).getProductName());
                        accdetailsintent.putExtra("accID", accountId);
                        startActivity(accdetailsintent);
                    }
                });
                // A fresh layout manager is set along with the adapter because the adapter is
                // rebuilt on every tap.
                accountList.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                accountList.setAdapter(accountAdapter);
                // Tapping an open section closes it; a closed one expands with a 1000 ms animation
                // and its arrow flips up.
                if (accountExpandable.isExpanded()) {
                    accountExpandable.collapse();
                    accountArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    accountExpandable.setDuration(1000);
                    accountExpandable.expand();
                    accountArrow.setImageResource(R.drawable.ic_arrow_up);
                }
                // The other three sections are collapsed so that at most one list is open at a
                // time.
                loanExpandable.collapse();
                depositExpandable.collapse();
                cardExpandable.collapse();
                loanArrow.setImageResource(R.drawable.ic_arrow_down);
                depositArrow.setImageResource(R.drawable.ic_arrow_down);
                cardArrow.setImageResource(R.drawable.ic_arrow_down);
                break;
            case "l":
                // The loan branch mirrors the savings one but reads loanItems and passes accType
                // "L".
                AccountListAdapter2 loanAdapter = new AccountListAdapter2(loanItems, "l", new AccountClickListener() {
                    @Override
                    public void onAccountClick(String accNo, int itemPosition) {

                    }

                    @Override
                    public void onAccountSelect(String accNo, int itemPosition) {
                        // Keeps the last matching entry's id; it is unchanged when nothing
                        // matches.
                        for (int i = 0; i < accountEntries.size(); i++) {
                            if (accNo.equals(accountEntries.get(i).getAccountNo())) {
                                accountId = accountEntries.get(i).getAccountId();
                            }
                        }
                        Intent accdetailsintent = new Intent(AllAccountCardActivity.this, ShowAccountDetailsActivity.class);
                        accdetailsintent.putExtra("accType", "L");
                        accdetailsintent.putExtra("accNo", accNo);
                        accdetailsintent.putExtra("balance", loanItems.get(itemPosition).getBalance());
                        accdetailsintent.putExtra("productName", loanItems.get(itemPosition).getProductName());
                        accdetailsintent.putExtra("accID", accountId);
                        startActivity(accdetailsintent);
                    }
                });
                loanList.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                loanList.setAdapter(loanAdapter);
                // The same toggle as the savings section: close if open, otherwise expand over
                // 1000 ms.
                if (loanExpandable.isExpanded()) {
                    loanExpandable.collapse();
                    loanArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    loanExpandable.setDuration(1000);
                    loanExpandable.expand();
                    loanArrow.setImageResource(R.drawable.ic_arrow_up);
                }
                accountExpandable.collapse();
                depositExpandable.collapse();
                cardExpandable.collapse();
                accountArrow.setImageResource(R.drawable.ic_arrow_down);
                depositArrow.setImageResource(R.drawable.ic_arrow_down);
                cardArrow.setImageResource(R.drawable.ic_arrow_down);
                break;
            case "d":
                // The deposit branch mirrors the savings one but reads depositItems and passes
                // accType "D".
                AccountListAdapter2 depositAdapter = new AccountListAdapter2(depositItems, "d", new AccountClickListener() {
                    @Override
                    public void onAccountClick(String accNo, int itemPosition) {

                    }

                    @Override
                    public void onAccountSelect(String accNo, int itemPosition) {
                        // The same last-match lookup of the account id from accountEntries.
                        for (int i = 0; i < accountEntries.size(); i++) {
                            if (accNo.equals(accountEntries.get(i).getAccountNo())) {
                                accountId = accountEntries.get(i).getAccountId();
                            }
                        }
                        Intent accdetailsintent = new Intent(AllAccountCardActivity.this, ShowAccountDetailsActivity.class);
                        accdetailsintent.putExtra("accType", "D");
                        accdetailsintent.putExtra("accNo", accNo);
                        accdetailsintent.putExtra("balance", depositItems.get(itemPosition).getBalance());
                        accdetailsintent.putExtra("productName", depositItems.get(itemPosition).getProductName());
                        accdetailsintent.putExtra("accID", accountId);
                        startActivity(accdetailsintent);
                    }
                });
                depositList.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                depositList.setAdapter(depositAdapter);
                if (depositExpandable.isExpanded()) {
                    depositExpandable.collapse();
                    depositArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    depositExpandable.setDuration(1000);
                    depositExpandable.expand();
                    depositArrow.setImageResource(R.drawable.ic_arrow_up);
                }
                accountExpandable.collapse();
                loanExpandable.collapse();
                cardExpandable.collapse();
                accountArrow.setImageResource(R.drawable.ic_arrow_down);
                loanArrow.setImageResource(R.drawable.ic_arrow_down);
                cardArrow.setImageResource(R.drawable.ic_arrow_down);
                break;
            case "c":
                // The card adapter is built over the static creditCards list with the constructor
                // that takes no type key. Here onAccountClick acts and onAccountSelect is empty,
                // the reverse of the other sections.
                AccountListAdapter2 cardAdapter = new AccountListAdapter2(creditCards, new AccountClickListener() {
                    @Override
                    public void onAccountClick(String accNo, int itemPosition) {
                        for (int i = 0; i < accountEntries.size(); i++) {
                            if (accNo.equals(accountEntries.get(i).getAccountNo())) {
                                accountId = accountEntries.get(i).getAccountId();
                            }
                        }
                        Intent accdetailsintent = new Intent(AllAccountCardActivity.this, ShowAccountDetailsActivity.class);
                        accdetailsintent.putExtra("accType", "CC");
                        accdetailsintent.putExtra("accNo", accNo);
                        // Balance, outstanding and minimum pay come from the tapped creditCards
                        // entry; mobile, expiry and both balance strings come from fields set by
                        // CardBalanceLoader.
                        accdetailsintent.putExtra("balance", creditCards.get(itemPosition).getBalance());
                        accdetailsintent.putExtra("cardreg_mobile", cardMobile);
                        accdetailsintent.putExtra("card_expiry", cardExpiry);
                        accdetailsintent.putExtra("cardType", "Credit Card");
                        accdetailsintent.putExtra("cardbdtBal", cardBdtBalance);
                        accdetailsintent.putExtra("cardusdBal", cardUsdBalance);
                        accdetailsintent.putExtra("outStanding", creditCards.get(itemPosition).getOutstanding());
                        accdetailsintent.putExtra("minimumPay", creditCards.get(itemPosition).getMinimumPay());
                        accdetailsintent.putExtra("accID", accountId);
                        // Position 0 is the BDT entry and any other position is treated as USD,
                        // matching the order CardStatementLoader adds them. The currency strings
                        // "50" and "840" are passed exactly as written, and the limit is formatted
                        // to two decimals with grouping.
                        if (itemPosition == 0) {
                            accdetailsintent.putExtra("currency", "50");
                            accdetailsintent.putExtra("limit", String.format("%,.2f", cardCreditLimitBdt));
                        } else {
                            accdetailsintent.putExtra("currency", "840");
                            accdetailsintent.putExtra("limit", String.format("%,.2f", cardCreditLimitUsd));
                        }
                        // The date extras are only added when the strings are non-empty; without
                        // them the details screen receives no statementDate or paymentDate.
                        if (!statementDate.isEmpty())
                            accdetailsintent.putExtra("statementDate", statementDate);
                        if (!paymentDate.isEmpty())
                            accdetailsintent.putExtra("paymentDate", paymentDate);
                        startActivity(accdetailsintent);
                    }

                    @Override
                    public void onAccountSelect(String accNo, int itemPosition) {

                    }
                });
                cardList.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                cardList.setAdapter(cardAdapter);
                // Unlike the other branches, this one collapses the other sections before toggling
                // its own, with the same end result.
                accountExpandable.collapse();
                loanExpandable.collapse();
                depositExpandable.collapse();
                if (cardExpandable.isExpanded()) {
                    cardExpandable.collapse();
                    cardArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    cardExpandable.setDuration(1000);
                    cardExpandable.expand();
                    cardArrow.setImageResource(R.drawable.ic_arrow_up);
                }
                accountArrow.setImageResource(R.drawable.ic_arrow_down);
                loanArrow.setImageResource(R.drawable.ic_arrow_down);
                depositArrow.setImageResource(R.drawable.ic_arrow_down);
                break;


        }
    }

    /**
     * Walks every entry and keeps the last one whose type is "CC". It returns that entry's account
     * id and sets cardSkyId to its account number. With no "CC" entry it returns "" and leaves
     * cardSkyId unchanged.
     */
    private String findCardAccount() {
        String cardAccount = "";
        for (int i = 0; i < accountEntries.size(); i++) {
            if (accountEntries.get(i).getType().equals("CC")) {
                cardAccount = accountEntries.get(i).getAccountId();
                cardSkyId = accountEntries.get(i).getAccountNo();
            }
        }
        return cardAccount;
    }


    /**
     * Must run after bindViews because it attaches the listener to backButton. It creates the
     * network and crypto helpers, marks buttonAction as "1" and copies the customer and item lists
     * from AppState.
     */
    private void initHelpers() {
        httpHelper = new HttpClient();
        sessionManager = AppState.getInstance();
        preferences = new PreferenceStore(this);
        cryptoHelper = new CryptoHelper();
        keyExchange = new KeyExchange();
        skyId = preferences.getString("sky_id");
        contextHelper = new NetworkChecker(this);

        preferences.putString("buttonAction", "1");
        // Both lists come from the AppState singleton, so they reflect whatever an earlier screen
        // stored there.
        customerEntries = sessionManager.getAccountList();
        accountEntries = sessionManager.getItemList();
        dialogHelper = new DialogHelper();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToHome();
            }
        });
        // Computed once here; both card loaders reuse this value as accId.
        cardAccountNumber = findCardAccount();
    }

    /**
     * Must run after setContentView so the lookups find views in activity_all_account_card.
     * depositSection and depositCardLayout both resolve R.id.dps, and loanSection and
     * loanCardLayout both resolve R.id.loan, so each pair is one view under two fields.
     */
    private void bindViews() {
        //ids
        progressBar = findViewById(R.id.progressBar);
        scrollView = findViewById(R.id.itemScroll);
        cardTitle = findViewById(R.id.tvCard);
        cardDesc = findViewById(R.id.tvCardDes);
        accountTitle = findViewById(R.id.tvAccount);
        accountDesc = findViewById(R.id.tvAccountDes);
        depositSection = findViewById(R.id.dps);
        depositTitle = findViewById(R.id.tvDps);
        depositDesc = findViewById(R.id.tvDpsDes);
        loanSection = findViewById(R.id.loan);
        loanTitle = findViewById(R.id.tvLoan);
        loanDesc = findViewById(R.id.tvLoanDes);
        accountDetailsLayout = findViewById(R.id.accDetailslay);
        accountExpandable = findViewById(R.id.allAccELV);
        loanExpandable = findViewById(R.id.allLoanELV);
        depositExpandable = findViewById(R.id.allDepoELV);
        cardExpandable = findViewById(R.id.allCardELV);

        accountList = findViewById(R.id.allAccRV);
        loanList = findViewById(R.id.allLoanRV);
        depositList = findViewById(R.id.allDepoRV);
        cardList = findViewById(R.id.allCardcRV);

        accountLayout = findViewById(R.id.account);
        cardLayout = findViewById(R.id.card);
        loanCardLayout = findViewById(R.id.loan);
        depositCardLayout = findViewById(R.id.dps);

        accountNumber = findViewById(R.id.accNoTV);
        cardNumber = findViewById(R.id.cardNoTV);
        depositNumber = findViewById(R.id.depoNoTV);
        loanNumber = findViewById(R.id.loanNoTV);

        accountExtra = findViewById(R.id.accAditional);
        cardExtra = findViewById(R.id.CardAditional);
        depositExtra = findViewById(R.id.depoAditional);
        loanExtra = findViewById(R.id.loanAditional);

        accountArrow = findViewById(R.id.accArrow);
        cardArrow = findViewById(R.id.cardArrow);
        loanArrow = findViewById(R.id.loanArrow);
        depositArrow = findViewById(R.id.depoArrow);

        backButton = findViewById(R.id.back);
        headerText = findViewById(R.id.header);
    }

    /**
     * Overrides the default back behaviour so the user returns to the home activity rather than
     * the previous screen.
     */
    @Override
    public void onBackPressed() {
        navigateToHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order setContentView, bindViews, initHelpers is required: the helpers use views, and
        // the views need the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_account_card);
        bindViews();
        initHelpers();
        // The extra must be present. The value "Acc" selects account mode, and any other value
        // selects card mode.
        if (getIntent().getStringExtra("AccOrCard").equals("Acc")) {
            //accounts only
            cardLayout.setVisibility(View.GONE);
            // Account mode hides the card row and runs only AccountSummaryLoader on a new thread.
            Thread cardStatement = new Thread(new AccountSummaryLoader());
            cardStatement.start();
        } else {
            //cards only
            accountLayout.setVisibility(View.GONE);
            depositCardLayout.setVisibility(View.GONE);
            loanCardLayout.setVisibility(View.GONE);
            headerText.setText("All Cards");
            Thread cardStatement = new Thread(new CardBalanceLoader());
            cardStatement.start();
        }
        // Each row's click re-shows the other sections whose flag is 1, then toggles its own list.
        // In card mode the account flags never become 1, so those rows stay hidden.
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasCards == 1) {
                    cardLayout.setVisibility(View.VISIBLE);
                }
                if (hasDeposits == 1) {
                    depositCardLayout.setVisibility(View.VISIBLE);
                }
                if (hasLoans == 1) {
                    loanCardLayout.setVisibility(View.VISIBLE);
                }
                showSection("s");
            }
        });
        // Tapping the card row re-shows savings, deposit and loan rows only if account data was
        // loaded, then toggles the card list.
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSavings == 1) {
                    accountLayout.setVisibility(View.VISIBLE);
                }
                if (hasDeposits == 1) {
                    depositCardLayout.setVisibility(View.VISIBLE);
                }
                if (hasLoans == 1) {
                    loanCardLayout.setVisibility(View.VISIBLE);
                }
                showSection("c");
            }
        });
        loanCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasCards == 1) {
                    cardLayout.setVisibility(View.VISIBLE);
                }
                if (hasDeposits == 1) {
                    depositCardLayout.setVisibility(View.VISIBLE);
                }
                if (hasSavings == 1) {
                    accountLayout.setVisibility(View.VISIBLE);
                }
                showSection("l");
            }
        });
        depositCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasCards == 1) {
                    cardLayout.setVisibility(View.VISIBLE);
                }
                if (hasSavings == 1) {
                    accountLayout.setVisibility(View.VISIBLE);
                }
                if (hasLoans == 1) {
                    loanCardLayout.setVisibility(View.VISIBLE);
                }
                showSection("d");
            }
        });

    }

    /**
     * Both onResume and onUserInteraction restart the inactivity timer through DialogHelper, so
     * any touch on this screen counts as activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dialogHelper.resetInactivityTimer(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.resetInactivityTimer(getApplication());
    }

    /**
     * Runs on a worker thread. It shows the progress bar, posts an encrypted request to the
     * account-summary endpoint, sorts each returned account into savings, deposit or loan state,
     * then posts a Runnable that fills the summary rows or shows a failure dialog.
     */
    private class AccountSummaryLoader implements Runnable {
        private String summaryUrl = AppConfig.BASE_URL + "info_pull/get_account_summary";

        @Override
        public void run() {
            // View changes must run on the main thread, so the loading state is posted rather than
            // set directly from this worker thread.
            mainHandler.post(new Runnable() {
                public void run() {
                    scrollView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "0");
                }
            });
            try {
                // The outer payload carries only the sky id and device identifier and is encrypted
                // with the fixed AppConfig.AES_KEY.
                List<NameValuePair> postData1 = new ArrayList<NameValuePair>(20);
                postData1.add(new BasicNameValuePair("ebl_sky_id_out", customerEntries.get(0).getEblSkyId()));
                postData1.add(new BasicNameValuePair("imei_no_out", preferences.getString("identifier")));

                // The inner payload carries the session fields, including the current token, with
                // os_code fixed at "01". It is encrypted with the derived shared key.
                List<NameValuePair> postData2 = new ArrayList<NameValuePair>(20);
                postData2.add(new BasicNameValuePair("ebl_sky_id", customerEntries.get(0).getEblSkyId()));
                postData2.add(new BasicNameValuePair("client_id", preferences.getString("clientId")));
                postData2.add(new BasicNameValuePair("sky_id", preferences.getString("sky_id")));
                postData2.add(new BasicNameValuePair("cf_id", preferences.getString("cfId")));
                postData2.add(new BasicNameValuePair("token", preferences.getString("token")));
                postData2.add(new BasicNameValuePair("imei_no", preferences.getString("identifier")));
                postData2.add(new BasicNameValuePair("os_code", "01"));
                postData2.add(new BasicNameValuePair("identifier", preferences.getString("identifier")));

                List<NameValuePair> finalPostData = new ArrayList<>(20);

                // getIv is read right after each generateIv and before the next one, and its
                // string is sent beside the ciphertext built with that spec.
                IvParameterSpec ivSpec1 = cryptoHelper.generateIv();
                String iv_out1 = cryptoHelper.getIv();
                String dycnoeout1 = cryptoHelper.encrypt(postData1, AppConfig.AES_KEY, ivSpec1);
                finalPostData.add(new BasicNameValuePair("post_data_out", dycnoeout1));
                finalPostData.add(new BasicNameValuePair("iv_out", iv_out1));
                IvParameterSpec ivSpec2 = cryptoHelper.generateIv();
                String iv_in1 = cryptoHelper.getIv();

                // The shared key comes from the stored dh_a_value and dh_b_value with
                // AppConfig.PRIME_NO. The same key later decrypts the reply, so both directions
                // use one key.
                String a = preferences.getString("dh_a_value");
                String b = preferences.getString("dh_b_value");
                sharedKey = keyExchange.computeSharedKey(AppConfig.PRIME_NO, b, a);

                String dycnoein1 = cryptoHelper.encrypt(postData2, sharedKey, ivSpec2);
                finalPostData.add(new BasicNameValuePair("post_data_in", dycnoein1));
                finalPostData.add(new BasicNameValuePair("iv_in", iv_in1));

                

                URL url = new URL(summaryUrl);
                // The reply stream is decoded as ISO-8859-1 with an 8-character buffer, and its
                // lines are joined without separators before JSON parsing.
                InputStream source2 = httpHelper.post(getBaseContext(), url, finalPostData);

                BufferedReader reader2 = null;

                reader2 = new BufferedReader(
                        new InputStreamReader(source2, "iso-8859-1"), 8);

                StringBuilder sb2 = new StringBuilder();

                String line2 = null;
                while ((line2 = reader2.readLine()) != null) {
                    sb2.append(line2);
                }
                source2.close();
                String dycresponse1 = sb2.toString();

                // The outer reply holds a ciphertext under "response" and its IV under "iv". The
                // decrypted text is JSON whose "get_account_summary" array is read at index 0
                // only.
                JSONObject jObject_dyc1 = new JSONObject(dycresponse1);
                String b64dycResponse = jObject_dyc1.getString("response");

                String ivSpecS = jObject_dyc1.getString("iv");
                IvParameterSpec ivSpecJson = cryptoHelper.toIvSpec(ivSpecS);
                String decryptedStr = cryptoHelper.decrypt(b64dycResponse, sharedKey, ivSpecJson);

                JSONArray jArray = new JSONObject(decryptedStr).getJSONArray("get_account_summary");

                final JSONObject json = jArray.getJSONObject(0);
                successFlag = json.getString("ISSUCCESS");

                // On success the returned TOKEN replaces the stored one, so the next request sends
                // the new token.
                if (successFlag.equals("Y")) {
                    final String token = json.getString("TOKEN");
                    preferences.putString("token", token);
                    JSONObject jsonObject_data = json.getJSONObject("ACCOUNT_SUMMARY");
                    // Only the static summary lists are cleared here. The item lists that the rows
                    // and adapters read are appended to.
                    savingsAccounts.clear();
                    depositAccounts.clear();
                    loanAccounts.clear();
                    // Keys of ACCOUNT_SUMMARY are used as account numbers. Each value's type is
                    // lower-cased: "s" goes to savings, "d" to deposits, and every other type to
                    // loans.
                    Iterator<String> iter = jsonObject_data.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        JSONObject account = jsonObject_data.getJSONObject(key);
                        switch (account.getString("type").toLowerCase()) {
                            case "s":
                                savingsBalance = account.getString("balance");
                                savingsCurrency = account.getString("currency");
                                savingsProductName = account.getString("productName");
                                savingsAccountNo = key;
                                hasSavings = 1;
                                savingsAccounts.add(new AccountSummary(savingsAccountNo, String.format(savingsBalance, "%,.2f"), savingsProductName));
                                savingsItems.add(new AccountItem(savingsAccountNo,
                                        String.format(savingsBalance, "%,.2f"), account.getString("status"),
                                        account.getString("type").toLowerCase(), savingsProductName));
                                break;
                            case "d":
                                depositBalance = account.getString("balance");
                                depositCurrency = account.getString("currency");
                                depositProductName = account.getString("productName");
                                depositAccountNo = key;
                                hasDeposits = 1;
                                depositAccounts.add(new AccountSummary(depositAccountNo, String.format(depositBalance, "%,.2f"), depositProductName));
                                depositItems.add(new AccountItem(depositAccountNo,
                                        String.format(depositBalance, "%,.2f"), account.getString("status"),
                                        account.getString("type").toLowerCase(), depositProductName));
                                break;
                            default:
                                loanBalance = account.getString("balance");
                                loanCurrency = account.getString("currency");
                                loanProductName = account.getString("productName");
                                loanAccountNo = key;
                                hasLoans = 1;
                                loanAccounts.add(new AccountSummary(loanAccountNo, String.format(loanBalance, "%,.2f"), loanProductName));
                                loanItems.add(new AccountItem(loanAccountNo,
                                        String.format(loanBalance, "%,.2f"), account.getString("status"),
                                        account.getString("type").toLowerCase(), loanProductName));
                                break;
                        }
                    }
                } else {
                    // On failure the warning and reason are kept for the dialog. TOKEN is read and
                    // stored only when the reason is not one of the three listed codes.
                    warningMessage = json.getString("WARNING");
                    reasonCode = json.getString("REASON");
                    if (!(reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007"))) {
                        token = json.getString("TOKEN");
                        preferences.putString("token", token);
                    }
                }
                errorMessage = "";

            } catch (ClientProtocolException e) {
                errorMessage = "ClientProtocolException";
            } catch (IOException e) {
                errorMessage = "IOException";
            } catch (Exception e) {
                errorMessage = "Exception";
            }
            // Posted back to the main thread after the request, whether it succeeded or not. It
            // restores the scroll view, then fills the rows.
            mainHandler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "1");
                    try {
                        // If the request failed before ISSUCCESS was parsed, successFlag is null
                        // and this comparison throws. The catch below swallows it, leaving the
                        // sections as laid out.
                        if (successFlag.equals("Y")) {
                            if (!depositAccountNo.isEmpty()) {
                                Double balanceDep = 0.0;
                                for (int i = 0; i < depositItems.size(); i++) {
                                    balanceDep = Double.valueOf(depositItems.get(i).getBalance());
                                }
                                depositSection.setVisibility(View.VISIBLE);
                                depositTitle.setText("Deposit A/C");
                                // Each summary row shows the first item of its list, with the
                                // balance text prefixed by "BDT ".
                                depositDesc.setText("BDT " + depositItems.get(0).getBalance());
                                if (depositItems.get(0).getAccountNo().length() > 7) {
                                    // Masking keeps the first 7 characters, inserts "****" and
                                    // resumes at index 11. For example "1234567890123" becomes
                                    // "Dp-1234567****0123".
                                    depositNumber.setText("Dp-" + depositItems.get(0).getAccountNo().substring(0, 7) + "****" + depositItems.get(0).getAccountNo().substring(11));
                                } else {
                                    depositNumber.setText("Dp-" + depositItems.get(0).getAccountNo());
                                }
                                depositExtra.setText(depositItems.get(0).getProductName());

                            } else {
                                depositSection.setVisibility(View.GONE);
                            }
                            if (!loanAccountNo.isEmpty()) {
                                Double balanceLoan = 0.0;
                                for (int i = 0; i < loanItems.size(); i++) {
                                    balanceLoan = Double.valueOf(loanItems.get(i).getBalance());
                                }
                                loanSection.setVisibility(View.VISIBLE);
                                loanTitle.setText("Loan A/C");
                                loanDesc.setText("BDT " + loanItems.get(0).getBalance());
                                if (loanItems.get(0).getAccountNo().length() > 7) {
                                    loanNumber.setText("Ln-" + loanItems.get(0).getAccountNo().substring(0, 7) + "****" + loanItems.get(0).getAccountNo().substring(11));
                                } else {
                                    loanNumber.setText("Ln-" + loanItems.get(0).getAccountNo());
                                }
                                loanExtra.setText(loanItems.get(0).getProductName());
                            } else {
                                loanSection.setVisibility(View.GONE);
                            }
                            // The savings row goes through the same steps as deposits and loans,
                            // using the "Ac-" prefix and the savings lists.
                            if (!savingsAccountNo.isEmpty()) {
                                Double balanceSav = 0.0;
                                for (int i = 0; i < savingsItems.size(); i++) {
                                    balanceSav = Double.valueOf(savingsItems.get(i).getBalance());
                                }
                                accountLayout.setVisibility(View.VISIBLE);
                                accountTitle.setText("Current & Savings A/C");
                                accountDesc.setText("BDT " + savingsItems.get(0).getBalance());
                                if (savingsItems.get(0).getAccountNo().length() > 7) {
                                    accountNumber.setText("Ac-" + savingsItems.get(0).getAccountNo().substring(0, 7) + "****" + savingsItems.get(0).getAccountNo().substring(11));
                                } else {
                                    accountNumber.setText("Ac-" + savingsItems.get(0).getAccountNo());
                                }
                                accountExtra.setText(savingsItems.get(0).getProductName());
                            } else {
                                accountLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // On a reported failure, the dialog shows the server's warning and
                            // passes the home activity class as its target.
                            dialogHelper.showDialog(AllAccountCardActivity.this, "Failed", warningMessage, "OK", false, EBLSKYActivity.class);
                        }
                        preferences.putString("buttonAction", "1");
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
        }
    }

    /**
     * Runs on a worker thread. It posts an encrypted request for the card account's balances,
     * stores the registered mobile, expiry, and the BDT and USD available and hold amounts, then
     * hands off to CardStatementLoader from the main thread.
     */
    private class CardBalanceLoader implements Runnable {
        private String balanceUrl = AppConfig.BASE_URL + "api_cards/get_card_balance";

        @Override
        public void run() {
            mainHandler.post(new Runnable() {
                public void run() {
                    scrollView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "0");
                }
            });
            try {
                List<NameValuePair> postData1 = new ArrayList<NameValuePair>(20);
                postData1.add(new BasicNameValuePair("ebl_sky_id_out", customerEntries.get(0).getEblSkyId()));
                postData1.add(new BasicNameValuePair("imei_no_out", preferences.getString("identifier")));

                List<NameValuePair> postData2 = new ArrayList<NameValuePair>(20);

                // The card payload takes customer_id and sky_id from the first AppState customer
                // entry rather than from preferences, and sends accId as the card account id.
                postData2.add(new BasicNameValuePair("customer_id", customerEntries.get(0).getCustomerId()));
                postData2.add(new BasicNameValuePair("sky_id", customerEntries.get(0).getSkyId()));
                postData2.add(new BasicNameValuePair("token", preferences.getString("token")));
                postData2.add(new BasicNameValuePair("ebl_sky_id", customerEntries.get(0).getEblSkyId()));
                postData2.add(new BasicNameValuePair("imei_no", preferences.getString("identifier")));
                postData2.add(new BasicNameValuePair("accId", cardAccountNumber));


                List<NameValuePair> finalPostData = new ArrayList<>(20);

                IvParameterSpec ivSpec1 = cryptoHelper.generateIv();
                String iv_out1 = cryptoHelper.getIv();
                String dycnoeout1 = cryptoHelper.encrypt(postData1, AppConfig.AES_KEY, ivSpec1);
                finalPostData.add(new BasicNameValuePair("post_data_out", dycnoeout1));
                finalPostData.add(new BasicNameValuePair("iv_out", iv_out1));
                IvParameterSpec ivSpec2 = cryptoHelper.generateIv();
                String iv_in1 = cryptoHelper.getIv();

                String a = preferences.getString("dh_a_value");
                String b = preferences.getString("dh_b_value");
                // The key is derived the same way as in the account loader, and it is also used
                // for decrypting this reply.
                sharedKey = keyExchange.computeSharedKey(AppConfig.PRIME_NO, b, a);

                String dycnoein1 = cryptoHelper.encrypt(postData2, sharedKey, ivSpec2);
                finalPostData.add(new BasicNameValuePair("post_data_in", dycnoein1));
                finalPostData.add(new BasicNameValuePair("iv_in", iv_in1));


                URL url = new URL(balanceUrl);

                InputStream source = httpHelper.post(getBaseContext(), url, finalPostData);

                BufferedReader reader = null;

                reader = new BufferedReader(
                        new InputStreamReader(source, "iso-8859-1"), 8);

                StringBuilder sb2 = new StringBuilder();

                String line2 = null;
                while ((line2 = reader.readLine()) != null) {
                    sb2.append(line2);
                }

                source.close();

                String dycresponse = sb2.toString();

                JSONObject jObject_dyc = new JSONObject(dycresponse);
                String b64dycResponse = jObject_dyc.getString("response");
                String ivSpecS = jObject_dyc.getString("iv");
                IvParameterSpec ivSpecJson = cryptoHelper.toIvSpec(ivSpecS);
                String decryptedStr = cryptoHelper.decrypt(b64dycResponse, sharedKey, ivSpecJson);

                // Every element of "get_card_balance" is processed, and each one overwrites the
                // card fields, so the last element's values win.
                JSONArray jArray = new JSONObject(decryptedStr).getJSONArray("get_card_balance");

                for (int index = 0; index < jArray.length(); index++) {
                    JSONObject json = jArray.getJSONObject(index);
                    successFlag = json.getString("ISSUCCESS");
                    if (successFlag.equals("Y")) {
                        token = json.getString("TOKEN");
                        preferences.putString("token", token);
                        // Mobile and expiry come from the first element of the DATA array. If DATA
                        // is missing, optJSONArray returns null, the next call throws and the
                        // catch block takes over.
                        JSONObject jsonData = json.optJSONArray("DATA").getJSONObject(0);
                        cardMobile = jsonData.getString("mobile_no");
                        cardExpiry = jsonData.getString("expiry");
                        JSONObject availableBalanceBdtOut = json.getJSONObject("BDT_BALANCE");
                        JSONObject availableBalanceUsdOut = json.getJSONObject("USD_BALANCE");
                        // optString returns "" for a missing key. These strings are parsed as
                        // doubles later by CardStatementLoader.
                        cardBdtBalance = availableBalanceBdtOut.optString("availableBalance");
                        cardUsdBalance = availableBalanceUsdOut.optString("availableBalance");
                        cardBdtHold = availableBalanceBdtOut.optString("holdAmount");
                        cardUsdHold = availableBalanceUsdOut.optString("holdAmount");
                    } else {
                        warningMessage = json.getString("WARNING");
                        reasonCode = json.getString("REASON");
                        if (!(reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007"))) {
                            token = json.getString("TOKEN");
                            preferences.putString("token", token);
                        }
                    }
                }
                errorMessage = "";
            } catch (Exception e) {
                // Any failure here leaves earlier values in place, such as the "N/A" balances, and
                // labels the error.
                errorMessage = "Exception";
            }
            // Starting CardStatementLoader from this posted Runnable runs it after the balance
            // fields above have been written, since it needs them to compute outstanding amounts.
            mainHandler.post(new Runnable() {
                public void run() {
                    try {
                        Thread cardInfo = new Thread(new CardStatementLoader());
                        cardInfo.start();
                        // The statement thread is started before this check, so it still runs when
                        // reasonCode is null after a success. In that case equals throws, and the
                        // empty catch skips the logout dialog.
                        if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                            dialogHelper.showLogoutDialog(AllAccountCardActivity.this, "Attention!", warningMessage, "Logout", false, EBLSKYActivity.class);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Runs on a worker thread after CardBalanceLoader. It fetches statement figures for the card
     * account, derives outstanding amounts from the limits and the earlier balances, fills
     * cardItems and creditCards, then posts a Runnable that shows the card row or a failure
     * dialog.
     */
    private class CardStatementLoader implements Runnable {
        private String statementUrl = AppConfig.BASE_URL + "api_cards/card_statement_cms";
        Double outstandingBdt;
        Double outstandingUsd;
        Double minPayBdt;
        Double minPayUsd;

        /**
         * String.format below uses the device's default locale, so grouping and decimal separators
         * follow the device settings.
         */
        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            mainHandler.post(new Runnable() {
                public void run() {
                    scrollView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    preferences.putString("buttonAction", "0");
                }
            });
            try {
                List<NameValuePair> postData1 = new ArrayList<NameValuePair>(20);
                postData1.add(new BasicNameValuePair("ebl_sky_id_out", customerEntries.get(0).getEblSkyId()));
                postData1.add(new BasicNameValuePair("imei_no_out", preferences.getString("identifier")));

                List<NameValuePair> postData2 = new ArrayList<NameValuePair>(20);

                postData2.add(new BasicNameValuePair("customer_id", customerEntries.get(0).getCustomerId()));
                postData2.add(new BasicNameValuePair("sky_id", customerEntries.get(0).getSkyId()));
                postData2.add(new BasicNameValuePair("token", preferences.getString("token")));
                postData2.add(new BasicNameValuePair("ebl_sky_id", customerEntries.get(0).getEblSkyId()));
                postData2.add(new BasicNameValuePair("imei_no", preferences.getString("identifier")));
                // The request carries the same fields as the balance request, including accId as
                // the card account id.
                postData2.add(new BasicNameValuePair("accId", cardAccountNumber));

                List<NameValuePair> finalPostData = new ArrayList<>(20);

                IvParameterSpec ivSpec1 = cryptoHelper.generateIv();
                String iv_out1 = cryptoHelper.getIv();
                String dycnoeout1 = cryptoHelper.encrypt(postData1, AppConfig.AES_KEY, ivSpec1);
                finalPostData.add(new BasicNameValuePair("post_data_out", dycnoeout1));
                finalPostData.add(new BasicNameValuePair("iv_out", iv_out1));
                IvParameterSpec ivSpec2 = cryptoHelper.generateIv();
                String iv_in1 = cryptoHelper.getIv();

                String a = preferences.getString("dh_a_value");
                String b = preferences.getString("dh_b_value");
                sharedKey = keyExchange.computeSharedKey(AppConfig.PRIME_NO, b, a);

                String dycnoein1 = cryptoHelper.encrypt(postData2, sharedKey, ivSpec2);
                finalPostData.add(new BasicNameValuePair("post_data_in", dycnoein1));
                finalPostData.add(new BasicNameValuePair("iv_in", iv_in1));

                URL url = new URL(statementUrl);

                InputStream source = httpHelper.post(getBaseContext(), url, finalPostData);

                BufferedReader reader = null;

                reader = new BufferedReader(
                        new InputStreamReader(source, "iso-8859-1"), 8);

                StringBuilder sb2 = new StringBuilder();

                String line2 = null;
                while ((line2 = reader.readLine()) != null) {
                    sb2.append(line2);
                }

                source.close();

                String dycresponse = sb2.toString();

                JSONObject jObject_dyc = new JSONObject(dycresponse);

                String b64dycResponse = jObject_dyc.getString("response");
                String ivSpecS = jObject_dyc.getString("iv");
                IvParameterSpec ivSpecJson = cryptoHelper.toIvSpec(ivSpecS);
                // The reply is decrypted with the same shared key that encrypted the inner
                // payload.
                String decryptedStr = cryptoHelper.decrypt(b64dycResponse, sharedKey, ivSpecJson);


                JSONArray jArray = new JSONObject(decryptedStr).getJSONArray("card_statement_cms");
                for (int index = 0; index < jArray.length(); index++) {
                    JSONObject jsonObject = jArray.getJSONObject(index);
                    successFlag = jsonObject.getString("ISSUCCESS");
                    if (successFlag.equals("Y")) {
                        DecimalFormat df = new DecimalFormat("#.##");
                        token = jsonObject.getString("TOKEN");
                        preferences.putString("token", token);
                        // optDouble gives NaN for missing keys, and NaN carries through the
                        // arithmetic and formatting below.
                        JSONObject jsonObject_data = jsonObject.optJSONObject("DATA");
                        outstandingBdt = jsonObject_data.optDouble("current_outstanding_bdt");
                        outstandingUsd = jsonObject_data.optDouble("current_outstanding_usd");
                        cardCreditLimitBdt = jsonObject_data.optDouble("credit_limit_bdt");
                        cardCreditLimitUsd = jsonObject_data.optDouble("credit_limit_usd");
                        minPayBdt = jsonObject_data.optDouble("min_pay_bdt");
                        minPayUsd = jsonObject_data.optDouble("min_pay_usd");
                        // Only the first 10 characters of each date string are kept. A shorter
                        // string makes substring throw, which sends this loader to its catch
                        // block.
                        statementDate = jsonObject_data.optString("next_statement_date").substring(0, 10);
                        paymentDate = jsonObject_data.optString("due_date").substring(0, 10);
                        // Outstanding is limit minus available balance plus hold. For example,
                        // limit 100000, balance 60000 and hold 2500 give 42500, later formatted as
                        // "42,500.00" after Math.abs.
                        Double difOutstandingBdt = (cardCreditLimitBdt - Double.parseDouble(cardBdtBalance)) + Double.parseDouble(cardBdtHold);
                        Double difOutstandingUsd = (cardCreditLimitUsd - Double.parseDouble(cardUsdBalance)) + Double.parseDouble(cardUsdHold);
                        // Setting hasCards lets the other sections' click listeners re-show the
                        // card row.
                        hasCards = 1;
                        cardItems.clear();
                        creditCards.clear();
                        // cardItems gets a single entry holding both balances for the summary row.
                        // creditCards gets BDT at index 0 and USD at index 1, the order the card
                        // click handler relies on.
                        cardItems.add(new CardItem(cardSkyId, String.format("%,.2f", Double.valueOf(cardBdtBalance)), String.format("%,.2f", Double.valueOf(cardUsdBalance)), ""));
                        creditCards.add(new AccountSummary(cardSkyId, String.format("%,.2f", Double.valueOf(cardBdtBalance)), String.format("%,.2f", Double.valueOf(Math.abs(minPayBdt))), String.format("%,.2f", Double.valueOf(Math.abs(difOutstandingBdt))), String.format("%,.2f", Double.valueOf(Math.abs(cardCreditLimitBdt)))));
                        creditCards.add(new AccountSummary(cardSkyId, String.format("%,.2f", Double.valueOf(cardUsdBalance)), String.format("%,.2f", Double.valueOf(Math.abs(minPayUsd))), String.format("%,.2f", Double.valueOf(Math.abs(difOutstandingUsd))), String.format("%,.2f", Double.valueOf(Math.abs(cardCreditLimitUsd)))));
                    } else {
                        warningMessage = jsonObject.getString("WARNING");
                        reasonCode = jsonObject.getString("REASON");
                        if (!(reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007"))) {
                            token = jsonObject.getString("TOKEN");
                            preferences.putString("token", token);
                        }
                    }
                }
                // Set only when parsing completes. Any failure before this point sets errorMessage
                // to "Exception" instead.
                errorMessage = "";
            } catch (Exception e) {
                errorMessage = "Exception";
            }
            // Posted to the main thread. It restores the views, shows a fixed dialog if the
            // request threw, then builds the card row on success or shows the server warning
            // otherwise.
            mainHandler.post(new Runnable() {
                public void run() {
                    try {
                        progressBar.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        preferences.putString("buttonAction", "1");
                        if (errorMessage.equals("Exception")) {
                            dialogHelper.showDialog(AllAccountCardActivity.this, "Failed", "CMS Exception", "OK", false, EBLSKYActivity.class);
                        }
                        // The balance reply sets successFlag first, and this loader overwrites it
                        // only if it parses ISSUCCESS. If it failed before that, the card row
                        // follows the balance result, and an empty cardItems list then throws into
                        // the empty catch.
                        if (successFlag.equals("Y")) {
                            DecimalFormat df = new DecimalFormat("####0.00");
                            cardLayout.setVisibility(View.VISIBLE);
                            cardTitle.setText("Card");
                            cardDesc.setText("BDT " + cardItems.get(0).getBdtBalance());
                            cardExtra.setText("USD " + cardItems.get(0).getUsdBalance());
                            // Numbers longer than 12 characters keep the first 6, then "******",
                            // then everything from index 12. For example "1234567812345678"
                            // becomes "123456******5678".
                            if (cardItems.get(0).getCardNo().length() > 12) {
                                cardNumber.setText(cardItems.get(0).getCardNo().substring(0, 6) + "******" + cardItems.get(0).getCardNo().substring(12));
                            } else {
                                cardNumber.setText(cardItems.get(0).getCardNo());
                            }
                        } else {
                            dialogHelper.showDialog(AllAccountCardActivity.this, "Failed", warningMessage, "OK", false, EBLSKYActivity.class);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
}
