/*
 * Lets the user add a fund-transfer beneficiary. The account-type spinner sets accountTypeCode to
 * "07", "08", "05", "09", "11", "15", "rtgs" or "16", and that code decides the visible fields,
 * the lookups, validateForm's checks and the fields ProcessAddAccountTask sends. Each Runnable
 * task encrypts an outer parameter list with an AppConfig key and an inner list with a secret
 * derived from the stored DH values. It posts both, decrypts the reply with that same secret,
 * saves the returned token and hands results to handler. Tasks write "0" to "buttonAction" while
 * running and "1" afterwards, and back navigation finishes only on "1" or when offline.
 */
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
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import app.core.AppInitializer;
import com.zenneto.plannet.banking.TransactionOTPActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;
import contacts.ContactsAdapter;
import core.SessionMonitor;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import javax.crypto.spec.IvParameterSpec;
import org.json.JSONArray;

public class FundBeneficiaryAddActivity extends FragmentActivity {

    /**
     * Renders AccountOption entries for accountSpinner using the custom_spinner layout, showing
     * each option's name. The items field refers to the same list object the caller passed in, so
     * changes the caller makes to accountList are what the spinner shows on its next redraw.
     */
    public class AccountSpinnerAdapter extends ArrayAdapter<AccountOption> {
        ArrayList<AccountOption> items = new ArrayList<>();

        public AccountSpinnerAdapter(Context context, int textViewResourceId, ArrayList<AccountOption> objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }

        /**
         * Inflates a new custom_spinner row on every call and ignores convertView, so rows are
         * never recycled. When the option's name is null, the row keeps whatever default text the
         * layout defines instead of being blanked.
         */
        public View newView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
            AccountOption info = items.get(position);
            TextView tv_main_seen = view.findViewById(R.id.text_main_seen);
            if (info.getName() != null) tv_main_seen.setText(info.getName());
            return view;
        }

        /**
         * The open dropdown and the closed spinner both go through newView, so a selected item
         * looks the same as it does in the list.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return newView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return newView(position, convertView, parent);
        }
    }

    /**
     * Same row rendering as AccountSpinnerAdapter, but over a plain list of strings.
     * populateBranches uses it for the card-type names of the chosen bank.
     */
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

    /**
     * Array-backed variant used for the fixed string arrays read from resources, such as the
     * account-type lists, and for the one-item "Account" array built in setupAccountTypeSpinner.
     */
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
    /**
     * Every background task hides scrollView and shows progressBar while its request runs, then
     * restores both in its final posted step. AccountInfoTask is the exception and keeps the form
     * visible.
     */
    private ScrollView scrollView;
    /**
     * Position chosen in bankSpinner after RtgsBankLoader fills it. Position 0 is the placeholder
     * row, so a value of 0 means no bank was picked, and validateForm rejects that for the "rtgs"
     * type.
     */
    private int selectedBankIndex;
    /**
     * bankArray backs bankSpinner, branches backs branchSpinner and accountTypes backs
     * districtSpinner. Each array is rebuilt from a deduplicated list after a successful load.
     */
    BankItem[] bankArray, branches, accountTypes;
    /**
     * bankAdapter wraps bankArray, branchAdapter wraps the district array and branchAdapter2 wraps
     * branches. Some selection listeners read the picked item back through these adapters rather
     * than from the source lists.
     */
    BankAdapter bankAdapter, branchAdapter, branchAdapter2;
    AccountSpinnerAdapter accountSpinnerAdapter;
    EditText bankSearchInput;
    EditText branchSearchInput;
    TextView bankNameLabel2;
    TextView branchNameLabel;
    private ImageView accountIcon;
    private Spinner bankSpinner;
    private Spinner branchSpinner;
    private Spinner districtSpinner;
    private Spinner countrySpinner;
    private Spinner paymentTypeSpinner;
    private Spinner beneficiaryTypeSpinner;
    private Spinner accountTypeSpinner;
    private Spinner cardTypeSpinner;
    private EditText accountNameInput;
    private EditText accountNumberInput2;
    private EditText receiverNameInput;
    private EditText nameInput;
    private EditText routingNoInput;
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
    /**
     * Singleton app state. It supplies accountList2, and it is reset and cleared when
     * BeneficiaryLookupTask receives one of the three session-ending reason codes.
     */
    private AppState accountStore;
    /**
     * Card-type name picked in cardTypeSpinner. ProcessAddAccountTask sends it as ibft_type when
     * accountKind is "Card".
     */
    private String cardType;
    /**
     * Id of the bank picked in accountSpinner for type "09". It filters bankItems when the
     * card-type list is built, and it is sent as both rcvr_bank_id and ibb_id.
     */
    private String bankId;
    /**
     * Bank picked in bankSpinner. BankListTask stores it trimmed, BranchLoader sends it as
     * bank_name, and the district and branch spinners use it to filter bankList rows.
     */
    private String bankName;
    /**
     * Branch picked in branchSpinner. ProcessAddAccountTask sends it as rcvr_brn_name, and for
     * "rtgs" it also fills rcvr_dist_name.
     */
    private String branchName;
    /**
     * District picked in districtSpinner for type "08". It narrows the branch list and is sent as
     * rcvr_dist_name.
     */
    private String districtName;
    private String countryName;
    /**
     * ACC_TITLE returned by AccountInfoTask for type "07". It is shown in the read-only
     * accountNameInput once the lookup succeeds.
     */
    private String accountTitle;
    private String bankCode;
    private String branchCode;
    /**
     * Holder's full name taken from the kycInformation block in BeneficiaryLookupTask. The confirm
     * dialog shows it next to the number for type "11".
     */
    private String bankValue;
    private String branchValue;
    /**
     * REASON from the latest failed response row. Every task treats "C0001", "C0006" and "C0007"
     * alike: it reads no new token and shows a Logout dialog instead of an ordinary error.
     */
    private String reasonCode;
    /**
     * Raw reply text of the latest request, before decryption. Several tasks write it, so it only
     * describes the request that finished last.
     */
    private String serverResponse;
    private String referenceValue;
    /**
     * WARNING text from the latest failed row, or productInfo's msg in BeneficiaryLookupTask. The
     * failure dialogs show it.
     */
    private String warningMessage;
    /**
     * Type code set by the account-type spinner. It stays null until the spinner first reports a
     * selection. Validation, submission and most request tasks branch on its value.
     */
    private String accountTypeCode;
    private String contactName;
    /**
     * ISSUCCESS of the latest OTP, add-account or account-info reply. "Y" is the only value
     * treated as success.
     */
    private String beneficiaryStatus;
    /**
     * OTP typed on the OTP screen. onActivityResult reads it, and ProcessAddAccountTask sends it
     * as otp.
     */
    private String otpCode;
    private String branchValue2;
    private String accountNo;
    private String bankName2;
    private String branchName2;
    private String token;
    /**
     * otp_id returned by OtpRequestTask. ProcessAddAccountTask sends it back as otp_id together
     * with otpCode.
     */
    private String otpId;
    /**
     * Body stream of the latest request, shared by several tasks. Each task reads it fully and
     * closes it before parsing.
     */
    InputStream responseStream;
    /**
     * Labels of the account-type spinner, taken from one of two resource arrays. The label text at
     * positions 3 and 4 decides which type code those positions set.
     */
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
    /**
     * Holds the JSON object of the current row while a loader walks its DATA array. After the loop
     * it is simply the last row.
     */
    JSONObject routingInfo;
    /**
     * Used only to post the delayed opening of the type picker from initViews. All response
     * handling goes through handler instead.
     */
    Handler uiHandler;
    TextView headerTitle;
    /**
     * Start and end times of the OTP, add-account and account-info requests. Their difference is
     * stored in elapsedTime and logged.
     */
    long requestStartTime;
    long requestEndTime;
    long lastClickTime;
    private String bankUrl;
    private String endpointUrl;
    /**
     * saveCheckBox is the SMS box (R.id.sms) and emailCheck the e-mail box. selectOtpChannel turns
     * whichever is ticked into otpChannel.
     */
    CheckBox saveCheckBox;
    CheckBox emailCheck;
    private String isSuccessCode;
    /**
     * Intent extra "bkash_extra_key". When true, the type spinner uses the alternative resource
     * array, is preset from payment_type and then locked, and initViews does not open the picker
     * automatically.
     */
    private boolean bkashExtra;
    /**
     * bkashId and bkashIdTl come from the DATA and TLDATA blocks of BeneficiaryInfoTask.
     * BeneficiaryLookupTask sends them as bkash_id and bkash_id_tl.
     */
    private String bkashId;
    private String bkashIdTl;
    /**
     * Latest TOKEN read from a response. Tasks write it back to the "token" preference, and the
     * next request reads the token from that preference when it builds its parameters.
     */
    private String token2;
    /**
     * Secret derived from the stored "dh_a_value" and "dh_b_value" inside each task. The same
     * value that encrypts a task's inner payload also decrypts that task's reply, so it has to
     * stay unchanged between those two steps.
     */
    private String sharedSecret;
    private String addAccountUrl;
    /**
     * Progress dialog for the type "11" lookup chain. It is shown on submit. BeneficiaryInfoTask
     * hides it on failure; on success BeneficiaryLookupTask hides it when it finishes.
     */
    private ProgressDialog loadingDialog;
    private String accountInfoUrl;
    private boolean bdBanglaExtra;
    /**
     * Full-screen contact picker. handleContactNumbers dismisses it once a number has been taken
     * or rejected.
     */
    private Dialog contactDialog;
    private SearchView contactSearch;
    private ListView beneficiaryList;
    private int delayMs = 500;
    /**
     * Label-to-value rows for the confirm dialog. LinkedHashMap keeps insertion order, so the rows
     * appear in the order they were put.
     */
    LinkedHashMap<String, Object> details = new LinkedHashMap<String, Object>();
    DialogHelper dialogHelper = new DialogHelper();
    /**
     * Number of allowed-card entries with a non-empty card value for the bank picked in
     * accountSpinner. Any value above 0 makes npsbAccountType offer both an account and a card
     * choice.
     */
    private int accountTypeIndex = 0;
    /**
     * Type "09" bank list filled by IbftBankLoader, with a placeholder at index 0. It backs
     * accountSpinner.
     */
    ArrayList<AccountOption> accountList = new ArrayList<>();
    /**
     * Allowed card names keyed by bank id, filled by IbftBankLoader. populateBranches filters them
     * by bankId to fill cardTypeSpinner.
     */
    ArrayList<NpsbAllowedCard> bankItems = new ArrayList<>();
    ArrayList<NpsbAllowedCard> branchItems = new ArrayList<>();
    /**
     * Card BIN rows per bank id, filled by IbftBankLoader from each bank's cardBinList.
     */
    ArrayList<NpsbCardBin> npsbCardBinList = new ArrayList<>();
    /**
     * Decrypted reply of the latest request, parsed as JSON. It is shared across tasks and is
     * overwritten by each one.
     */
    JSONObject responseJson = null;
    /**
     * Bank name picked in accountSpinner. An empty value means no bank was chosen, and
     * validateForm rejects that for type "09".
     */
    private String selectedBankName = "";
    /**
     * Either "Account" or "Card", set by npsbAccountType. For "Card", ProcessAddAccountTask sends
     * the chosen cardType as ibft_type instead of this value.
     */
    private String accountKind = "Account";
    /**
     * Routing id of the branch picked in BranchLoader's branch spinner. Re-picking the placeholder
     * stores the literal string "null", and validateForm then skips the city check.
     */
    private String routingNumber = "";
    private String transferType = "";
    private String contactNameDefault = null;
    /**
     * Set to "beftn" when the type "08" bank load starts. It becomes "rtgs" once a branch with a
     * non-null routing id is picked, and "rtgs" turns on the address and city checks in
     * validateForm.
     */
    private String paymentType = "";
    /**
     * Logged-in user's accounts from AppState. Element 0 supplies the user ids that every
     * encrypted request sends.
     */
    ArrayList<AccountInfo> accountList2 = new ArrayList<>();
    /**
     * bankList first holds the type "08" bank names, then BranchLoader replaces them with that
     * bank's branch rows. branchList first holds the "rtgs" banks, then BranchLoader2 replaces
     * them with branches.
     */
    ArrayList<BankItem> bankList = new ArrayList<BankItem>(), branchList = new ArrayList<BankItem>(), bankResults = new ArrayList<BankItem>();
    /**
     * Name-only copies of loaded bank rows. They are deduplicated into bankArray for display in
     * bankSpinner.
     */
    ArrayList<BankItem> bankListCopy = new ArrayList<BankItem>();
    /**
     * Districts of the chosen type "08" bank, built in BranchLoader. The bank spinner clears this
     * list before a new branch load once a district array exists.
     */
    ArrayList<BankItem> districtList = new ArrayList<BankItem>();
    /**
     * Branch names for the chosen district, or for the chosen "rtgs" bank. They are sorted and
     * deduplicated into branches for branchSpinner.
     */
    ArrayList<BankItem> branchList2 = new ArrayList<BankItem>();
    /**
     * Attaches required-field watchers to the inputs passed in clearFields.
     */
    FieldValidator fieldValidator = new FieldValidator();
    String routeFilter = "";
    /**
     * Holds the last position picked in the account-type spinner.
     */
    private int retryCount = 0;
    /**
     * Set by accountKindSpinner: "account" for position 0 and "card" for any other position.
     */
    private String accountKindDefault = "account";

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it binds to the main looper and Runnables posted from worker threads run on the UI
     * thread.
     */
    private Handler handler = new Handler();
    private Spinner accountSpinner;
    /**
     * True once an OTP channel checkbox is ticked. selectOtpChannel sets it, and both submit paths
     * require it before any request is made.
     */
    private boolean inputValid;
    TextView headerText;
    private TextView amountLabel2, accountOrCardLabel;
    /**
     * npsbBeneLayout is shown only for type "09". defaultLayout holds the fields used by every
     * other type.
     */
    LinearLayout npsbBeneLayout, defaultLayout;
    PreferenceStore preferenceStore;
    private Spinner accountKindSpinner;
    private EditText amountInput;
    private String paymentType2, extraInfo;
    /**
     * Outcome of the latest task: an empty string when the reply was parsed, or "JSONException" or
     * "Exception" when the try block threw. Each task's posted UI step branches on it.
     */
    private String errorState = "";
    /**
     * Either "sms" or "email", sent to the server as otp_channel.
     */
    private String otpChannel;
    private String[] listItems;
    private Spinner npsbAccountType;
    private TextView npsbAccountNoLabel;
    TextView labelbName, labelbNumber;
    EditText bName, bNumber;
    private SessionMonitor sessionMonitor = new SessionMonitor();
    private String requestUrl;
    private String bankCodeValue;
    long elapsedTime;
    TextView statusText;
    private String citySearchdata, routeNumber;
    /**
     * Bank id of the row picked in the "rtgs" bank spinner. BranchLoader2 sends it as bankId to
     * fetch that bank's branches.
     */
    private String selectedRoutingNumber;
    TextView textView;
    TextView messageText;
    /**
     * Set by the type "08" bank spinner: the first copied bank name at position 0, otherwise a
     * fixed text.
     */
    private String cardNumberLabel;

    /**
     * Opens the full-screen contact list. The search view is wired to queryListener, so every
     * keystroke re-queries the contacts and swaps in a new adapter. The list starts from a search
     * with an empty string.
     */
    private void showContactPicker() {
        contactDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contactDialog.setContentView(R.layout.fragment_contact_list_show);
        contactDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // beneficiaryList and contactSearch belong to the dialog's layout. They can only be looked
        // up on the dialog after setContentView has run.
        beneficiaryList = contactDialog.findViewById(R.id.contact_list);
        contactSearch = contactDialog.findViewById(R.id.contact_search);
        contactSearch.setOnQueryTextListener(queryListener);
        // populateBeneficiaries sets the adapter on beneficiaryList, so that list must be found
        // before this call.
        Cursor cursor = ContactsHelper.searchContacts("", FundBeneficiaryAddActivity.this);
        populateBeneficiaries(cursor);
        contactDialog.show();
    }


    /**
     * Shows the shared progress dialog only when it is not already visible, so repeated submits do
     * not call show again.
     */
    private void showLoading() {
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    private void resetForm(){

    }

    /**
     * Attaches FieldValidator's required-field watchers to the account-number and beneficiary-name
     * inputs. onCreate calls it once, after the views exist.
     */
    private void clearFields() {
        fieldValidator.addRequiredWatcher(accountNumberInput2);
        fieldValidator.addRequiredWatcher(nameInput);
    }

    /**
     * Applies only on API 23 and above when READ_CONTACTS is not granted; otherwise it does
     * nothing. When a rationale should be shown, a dialog explains the need and its dismissal
     * requests the permission. Otherwise the permission is requested straight away. Both paths use
     * request code 1010.
     */
    private void requestContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                FundBeneficiaryAddActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(FundBeneficiaryAddActivity.this, Manifest.permission.READ_CONTACTS)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FundBeneficiaryAddActivity.this);
                builder.setTitle("Read Contacts permission");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setMessage("Please enable access to contacts.");
                // Any dismissal, including tapping OK, triggers the permission request through
                // onContactsPermissionDialog.
                builder.setOnDismissListener(di -> onContactsPermissionDialog(di));
                builder.show();
            } else {
                ActivityCompat.requestPermissions(FundBeneficiaryAddActivity.this,
                        new String[]{Manifest.permission.READ_CONTACTS}, 1010);
            }
        }
    }

    /**
     * The contact icon opens the picker directly when contacts can already be read. Without the
     * permission, a tap only asks for it, and the user has to tap again after granting.
     */
    private void setupContactButton() {
        accountIcon.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Runs BranchLoader on a new thread. The loader builds its request from the bankName field,
     * which the bank spinner sets just before calling this.
     */
    private void loadBranches(String routingNumber) {
        new Thread(new BranchLoader(routingNumber)).start();
    }

    /**
     * Collects the allowed-card names whose bank id equals bankId, shows them in cardTypeSpinner,
     * opens the dropdown and records each pick in cardType. The listener captures names, so a
     * spinner position maps straight back to the same entry.
     */
    private void populateBranches() {
        ArrayList<String> names = new ArrayList<>();

        for (int i = 0; i < bankItems.size(); i++) {
            // A bank with no allowed-card rows produces an empty list and an empty card-type
            // spinner.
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

    /**
     * Offers the full accType array when the chosen bank has allowed cards (accountTypeIndex above
     * 0), otherwise only "Account". It then opens the spinner. Position 0 hides the card-type row
     * and labels the number field for an account; position 1 shows the row and labels it for a
     * card.
     */
    private void setupAccountTypeSpinner() {
        if (accountTypeIndex > 0) {
            npsbAccountType.setAdapter(new BankSpinnerAdapter(FundBeneficiaryAddActivity.this, R.layout.custom_spinner,
                    getResources().getStringArray(R.array.accType)));
        } else {
            String[] type = {"Account"};
            BankSpinnerAdapter accTypeSpinner = new BankSpinnerAdapter(FundBeneficiaryAddActivity.this, R.layout.custom_spinner, type);
            npsbAccountType.setAdapter(accTypeSpinner);
        }

        // Opening the dropdown at once makes the user choose the account kind right after choosing
        // the bank.
        npsbAccountType.performClick();
        npsbAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        cardTypeLabel.setVisibility(View.GONE);
                        cardTypeSpinner.setVisibility(View.GONE);
                        npsbAccountNoLabel.setText("Account Number*");
                        accountKind = "Account";
                        break;
                    case 1:
                        cardTypeLabel.setVisibility(View.VISIBLE);
                        cardTypeSpinner.setVisibility(View.VISIBLE);
                        npsbAccountNoLabel.setText("Card Number*");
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

    /**
     * Looks up the wallet holder's name for the number in accountNumberInput2 through
     * ServerRequest. A reply with a "name" field fills and enables nameInput. A reply without it,
     * or a request failure, leaves nameInput disabled, and a failure also shows an alert with the
     * server's code and message.
     */
    private void fetchNagadBeneficiary() {
        // Code to fetch data and display in SweetAlertDialog
        SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);

        List<NameValuePair> params = new ArrayList<NameValuePair>(20);
        params.add(new BasicNameValuePair("mobile_no", accountNumberInput2.getText().toString()));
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
                    nameInput.setText(name);
                    nameInput.setEnabled(true);
                } catch (JSONException e) {
                    // Handle parsing error
                    nameInput.setEnabled(false);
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
                nameInput.setEnabled(false);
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
    /**
     * Same flow as fetchNagadBeneficiary, but against the other wallet endpoint. The returned name
     * goes into receiverNameInput, while nameInput is the field that gets enabled on success or
     * disabled on failure.
     */
    private void fetchUpayBeneficiary() {
        // Code to fetch data and display in SweetAlertDialog
        SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);

        List<NameValuePair> params = new ArrayList<NameValuePair>(20);
        params.add(new BasicNameValuePair("mobile_no", accountNumberInput2.getText().toString()));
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
                    nameInput.setEnabled(true);
                } catch (JSONException e) {
                    // Handle parsing error
                    nameInput.setEnabled(false);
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
                nameInput.setEnabled(false);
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

    /**
     * Watches accountNumberInput2. For type "07" it starts AccountInfoTask when the text grows
     * past 14 characters. Because "07" caps the field at 15 characters, typing the 15th digit
     * gives length 15 > 14 and fires exactly one lookup.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // before == 0 limits the check to insertions, so deleting characters never triggers a
            // lookup.
            if (accountNumberInput2.getText().toString().length() > 14 && before == 0) {
                accountNumberInput2.setEnabled(true);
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

    /**
     * Dismisses the dialog only if it is showing, so every failure path can call it without
     * checking first.
     */
    private void hideLoading() {
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
    }
    
    /**
     * Returns true for an empty string. Otherwise the whole string must be either a single
     * non-word character or a run of letters, digits and spaces; a value such as "Ann-Marie" fails
     * and shows a toast naming from. A value that passes is then limited to 1..count characters,
     * so a 51-character name fails when count is 50.
     */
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

    /**
     * Runs every check without stopping at the first failure, so each invalid field gets its error
     * mark, and returns false if any check failed. It also sets accountNo, which
     * ProcessAddAccountTask later sends.
     */
    private Boolean validateForm() {
        Boolean flag = true;
        // Type "09" takes the trimmed reference field; every other type takes the trimmed
        // account-number field.
        accountNo = accountTypeCode.equals("09") ? referenceNumberInput.getText().toString().trim() : accountNumberInput2.getText().toString().trim();


        // For type "08" the routing field shows the placeholder "Routing Number" until a branch is
        // picked, so an "R" in it means no branch was chosen.
        if (accountTypeCode.equals("08") && routingNoInput.getText().toString().contains("R")) {
            flag = false;
            routingNoInput.setError("Routing Number required !");
            Toast.makeText(getBaseContext(), "Routing Number required !", Toast.LENGTH_SHORT).show();
        }
        if (nameInput.getText().toString().length() == 0) {
            flag = false;
            nameInput.setError("Field cannot be left blank.");
            Toast.makeText(getBaseContext(), "Name field cannot be left blank.", Toast.LENGTH_SHORT).show();
        }
         // These checks apply only to type "09", whose reference and confirm fields live in the
         // separate layout.
         if (accountTypeCode.equals("09") && referenceNumberInput.getText().toString().length() == 0) {
            flag = false;
            referenceNumberInput.setError("Field must not be empty");
        }

        // An empty reference fails here as well, and this second setError replaces the message set
        // just above.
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


        // Type "08" needs the receiver name as well as the beneficiary name.
        if (accountTypeCode.equals("08") && receiverNameInput.getText().toString().length() == 0) {
            flag = false;
            receiverNameInput.setError("Field cannot be left blank.");
            Toast.makeText(getBaseContext(), "Name field cannot be left blank.", Toast.LENGTH_SHORT).show();
        }

        // Applies to every type. For example, an 8-character account number for "07" fails here.
        // For "11" the flag still drops but no message appears here, because the "11" length check
        // below sets its own.
        if (accountNo.length() < 9) {
            if(!accountTypeCode.equals("11")){
                accountNumberInput2.setError("Valid reference No is required!");
                Toast.makeText(getBaseContext(), "Reference No is required.", Toast.LENGTH_SHORT).show();
            }
            flag = false;
        }


        // paymentType becomes "rtgs" only after a branch with a routing id is picked in the type
        // "08" flow, so the address and city rules bind only then.
        if (paymentType.equals("rtgs")) {
            if (addressInput.getText().toString().isEmpty()) {
                flag = false;
                addressInput.setError("Input valid address");
            }
        }

        if (paymentType.equals("rtgs")) {
            // routingNumber holds the string "null" after the branch placeholder is re-picked,
            // which skips the city check.
            if (!routingNumber.equals("null")) {
                if (cityInput.getText().toString().isEmpty()) {
                    flag = false;
                    cityInput.setError("Input valid city name");
                }
            }
        }


        // selectedBankIndex 0 is the placeholder row of the "rtgs" bank spinner, so no real bank
        // was picked.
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

        // The three wallet types cap the field at 11 characters, so passing this minimum means
        // exactly 11 digits.
        if (accountTypeCode.equals("11")) {
            if (accountNo.length() < 11) {
                flag = false;
                accountNumberInput2.setError("Valid bKash No is required!");
                Toast.makeText(getBaseContext(), "Valid bKash No is required!", Toast.LENGTH_SHORT).show();
            }
        }
        else if (accountTypeCode.equals("15")) {
            if (accountNo.length() < 11) {
                flag = false;
                accountNumberInput2.setError("Valid Nagad No is required!");
                Toast.makeText(getBaseContext(), "Valid Nagad No is required!", Toast.LENGTH_SHORT).show();
            }
        }
        else if (accountTypeCode.equals("16")) {
            if (accountNo.length() < 11) {
                flag = false;
                accountNumberInput2.setError("Valid Upay No is required!");
                Toast.makeText(getBaseContext(), "Valid Upay No is required!", Toast.LENGTH_SHORT).show();
            }
        }

        // Type "16" also requires the receiver name, which only the name lookup fills because that
        // field is disabled for typing.
        if (accountTypeCode.equals("16")) {
            if (receiverNameInput.getText().toString().isEmpty()) {
                flag = false;
                receiverNameInput.setError("Field cannot be left blank.");
                Toast.makeText(getBaseContext(), "Name field cannot be left blank.", Toast.LENGTH_SHORT).show();
            }
        }

        return flag;
    }

    /**
     * Re-runs the contact search both on every change and on submit, and replaces the list's
     * adapter with a new one over the new cursor. Returning true marks both events as handled.
     */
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



    /**
     * Requests READ_CONTACTS with the same code 1010 as the direct path. It runs when the
     * rationale dialog is dismissed, which can only happen on API 23 or higher.
     */
    private void onContactsPermissionDialog(DialogInterface dialog) {
        FundBeneficiaryAddActivity.this.requestPermissions(
                new String[]{Manifest.permission.READ_CONTACTS}, 1010);
    }

    // Keeps only the digits of the picked number and drops a leading country code
    private void handleContactNumbers(ArrayList numberList){
        Dialog dialog;
        // Matches any non-digit character, so replace strips spaces, dashes, brackets and plus
        // signs before the length checks.
        Regex pattern = new Regex("[^0-9]");
        // A contact with several numbers gets a small dialog listing them as radio buttons, sized
        // to 60% of screen width by 25% of height (648 by 480 px on a 1080 by 1920 screen). A
        // contact with one number is used directly.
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
                // generateViewId gives each button a unique id, so onCheckedChanged can find the
                // checked button through findViewById.
                button.setId(View.generateViewId());
                button.setText((CharSequence) numberList.get(i));
                contact_radio.addView(button);
            }
            contact_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    RadioButton selectedBtn = (RadioButton)radioGroup.findViewById(i);
                    String number = selectedBtn.getText().toString();
                    number = pattern.replace(number, "");
                    // A number of 11 or more digits is accepted, and a leading "88" is cut off: a
                    // 13-digit value of "88" followed by 11 digits becomes the 11-digit local
                    // number. Shorter numbers only mark an error on the field.
                    if(number.trim().length() >= 11){
                        if(number.trim().startsWith("88")){
                            number = number.substring(2);
                        }else if(number.trim().startsWith("+88")) {
                            number = number.substring(3);
                        }
                        accountNumberInput2.setText(number);
                    }else if(number.trim().length() < 11){
                        accountNumberInput2.setError("Number should 11 digit");
                    }
                    // Both the picker and this chooser close whether or not the number was
                    // accepted.
                    contactDialog.dismiss();
                    dialog.dismiss();
                }
            });

            dialog.show();
        }else{
            // Single-number path. The picker closes first, then the same digit cleanup and
            // 11-digit rule as the radio handler apply.
            String number = pattern.replace((CharSequence) numberList.get(0), "");
            contactDialog.dismiss();
            if(number.trim().length() >= 11){
                if(number.trim().startsWith("88")){
                    number = number.substring(2);
                }else if(number.trim().startsWith("+88")) {
                    number = number.substring(3);
                }
                accountNumberInput2.setText(number);
            }else if(number.trim().length() < 11){
                accountNumberInput2.setError("Number should 11 digit");
            }
        }
    }

    /**
     * Builds a yes/no dialog listing the wallet number, the looked-up name and the beneficiary
     * name. "Yes" calls submitTransfer, which validates again and starts the OTP request. Only
     * types "11" and "16" reach this dialog.
     */
    private void showConfirmDialog() {
        final Dialog dialog1 = new Dialog(this);

        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.account_infos);
        TextView TitleTextView = (TextView) dialog1.findViewById(R.id.labelConfirm);
        TitleTextView.setTypeface(null, Typeface.BOLD);
        TitleTextView.setText("Are you sure?");
        LinearLayout rowLayout = (LinearLayout) dialog1.findViewById(R.id.layoutHolder);
        // Cleared first, so reopening the dialog does not repeat rows left over from an earlier
        // showing.
        details.clear();
        // Type "11" shows the name from BeneficiaryLookupTask. Any other type, which here means
        // "16", shows the name fetched into receiverNameInput.
        if (accountTypeCode.equals("11")) {
            details.put("bKash Number", accountNumberInput2.getText().toString());
            details.put("bkash Name", bankValue);

        } else {
            details.put("upay Number", accountNumberInput2.getText().toString());
            details.put("upay Name", receiverNameInput.getText().toString());
        }
        details.put("Beneficiary Name", nameInput.getText().toString());


        // Each entry becomes two TextViews, a small label and a larger blue value, added in map
        // order.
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
                // The dialog is dismissed after submitTransfer returns. The request itself runs on
                // its own thread, so the dismissal is not delayed.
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

    /**
     * Binds accountList (type "09" banks, placeholder at 0) to accountSpinner. Picking a real bank
     * stores its id, name, contact and reference, counts its allowed-card rows, then opens the
     * account-kind spinner and fills and opens the card-type spinner.
     */
    private void setupSpinner() {


        accountSpinnerAdapter = new AccountSpinnerAdapter(
                (Context) getBaseContext(), R.layout.custom_spinner, accountList);

        this.accountSpinner.setAdapter(accountSpinnerAdapter);

        this.accountSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                        // Position 0 is the placeholder added by IbftBankLoader, so picking it
                        // leaves the previous choice untouched.
                        if (pos >= 1) {
                            bankId = accountList.get(pos).getBankId();
                            selectedBankName = accountList.get(pos).getBankName();
                            // Reset before counting so the previous bank's cards do not carry
                            // over. A bank with two allowed-card rows whose card value is
                            // non-empty gives 2, which offers the card option.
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

    /**
     * Replaces every input filter the field had with a single LengthFilter of the given size.
     */
    private void setMaxLength(EditText editText, int maxLength) {
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(fArray);
    }

    /**
     * Reads the OTP channel, stops with an alert when offline, then requires a channel and a valid
     * form. For each type the beneficiary name must pass validateText with a 50-character limit,
     * and "08" and "rtgs" also check the receiver name against 70. A type code outside the listed
     * ones returns without a request. On success OtpRequestTask starts on a new thread.
     */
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
        // inputValid is tested first, so with no channel picked validateForm never runs and no
        // field errors appear.
        if (inputValid && validateForm()) {
            if (accountTypeCode.equals("08")) {
                // Both names must pass. The && stops after the first failure, so at most one
                // validation toast appears.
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
                // A code outside the eight handled ones ends here silently.
                return;
            }

            Thread requestOtpThread;
            {
                requestOtpThread = new Thread(new OtpRequestTask());
            }

            // The OTP request runs off the UI thread; its result returns through handler.
            requestOtpThread.start();
        }
    }

    /**
     * Wraps the cursor in a ContactsAdapter whose callback receives the chosen contact's numbers
     * and hands them to handleContactNumbers.
     */
    public void populateBeneficiaries(Cursor cursor) {
        ContactsAdapter adapter = new ContactsAdapter(this, cursor, list -> handleContactNumbers(list));

        beneficiaryList.setAdapter(adapter);
    }

    // Setup spinners
    public void setupSpinners(){

        //--Bank Account Types---
        if(!bkashExtra) {
            // Without the extra, the standard account-type array is used; with it, the alternative
            // array is used.
            accountTypes2= getResources().getStringArray(R.array.BenificiaryAddAccountType);
        }else{
            accountTypes2= getResources().getStringArray(R.array.BenificiaryAddAccountTypeWithBkash);
        }
        // Each selection rewrites accountTypeCode, the field visibility and the number field's
        // length cap. Positions map to codes as 0 → "07", 1 → "08", 2 → "05", 3 → "09" or "11", 4
        // → "15" or "rtgs", 5 → "16".
        accountTypeSpinner.setAdapter(new BankSpinnerAdapter(this,R.layout.custom_spinner,accountTypes2));
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // View v description:graphical representation of the value selected
            //position = the position of the selected item in the adapter
            @Override
            public void onItemSelected(AdapterView<?>parent, View v, int position,long id) {
                // The bank branches set the number field's layout weight back to 4; the wallet
                // branches leave it unchanged.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) accountNumberInput2.getLayoutParams();
                retryCount = position;
                // Clearing the number on every type change keeps a number typed under one type
                // from being validated or looked up under another.
                accountNumberInput2.setText("");
                if (position == 0) {
                    accountNumberLabel.setText("Account Number*");
                    accountNumberInput2.setHint("Account Number");
                    layoutParams.weight = 4f;
                    accountNumberInput2.setLayoutParams(layoutParams);
                    // The contact icon is hidden for bank and card types and shown for the wallet
                    // types, which take phone numbers.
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
                    // 15 characters for type "07", so amountWatcher's "longer than 14" test fires
                    // on the last digit.
                    setMaxLength(accountNumberInput2,15);
                }
                else if (position == 1) {
                    accountNumberLabel.setText("Account Number*");
                    accountNumberInput2.setHint("Account Number");
                    layoutParams.weight = 4f;
                    accountIcon.setVisibility(View.GONE);
                    accountNumberInput2.setLayoutParams(layoutParams);
                    // Leaving the type "09" bank list and the old district and branch adapters
                    // behind makes the type "08" spinners start empty.
                    accountList.clear();
                    districtSpinner.setAdapter(null);
                    branchSpinner.setAdapter(null);

                    // The bank list is fetched only while bankList is empty; later visits reuse
                    // the loaded banks. paymentType is set to "beftn" only when a fetch starts.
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
                    // Type "05" takes a card number of up to 20 characters.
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
                    // The label at position 3 decides the code: the bank-network label gives "09"
                    // with its own layout, and any other label gives "11".
                    if (accountTypes2[3].equals("Other Bank Account Transfer(NPSB)")) {
                        accountTypeCode = "09";
                        npsbBeneLayout.setVisibility(View.VISIBLE);
                        defaultLayout.setVisibility(View.GONE);
                        routeFilter = "bank";
                        bankList.clear();
                        // The bank list is fetched only when accountList is empty.
                        // setupAccountTypeSpinner then runs at once with the accountTypeIndex left
                        // from the last bank pick.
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
                        accountNumberLabel.setText("bKash Account*");
                        accountNumberInput2.setHint("bKash Account ");
                        // Focus moves to the number field so the user can type straight away.
                        accountNumberInput2.requestFocus();
                        accountIcon.setVisibility(View.VISIBLE);
                        addressInput.setVisibility(View.GONE);
                        amountLabel2.setVisibility(View.GONE);
                        cityInput.setVisibility(View.GONE);
                        amountLabel.setVisibility(View.GONE);
                        accountOrCardLabel.setVisibility(View.GONE);
                        accountKindSpinner.setVisibility(View.GONE);

                    }

                    // The watcher and the focus listener return early unless the current code is
                    // "11", so they do nothing once the user switches to another type.
                    accountNumberInput2.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
                            if(!accountTypeCode.equals("11")) return;
                            String accNo = accountNumberInput2.getText().toString();
                            // Checked once, when the third character is typed. The first three
                            // digits must be one of the eight listed prefixes; "012", for example,
                            // clears the field with an error. before == 0 skips the check when
                            // deleting back to three characters.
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
                            // Runs only when focus leaves the field, and only for code "11". Fewer
                            // than 11 digits marks the field.
                            if(b) return;
                            if(!accountTypeCode.equals("11")) return;
                            if (accountNumberInput2.getText().toString().length() < 11) {
                                accountNumberInput2.setError("please provide 11 digits number");
                            }
                        }
                    });
                }
                else if(position == 4 ){
                    // Same label test at position 4: the matching label gives "15", and any other
                    // label gives "rtgs".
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
                        accountNumberLabel.setText("Nagad Account*");
                        accountNumberInput2.setHint("Nagad Account ");
                        accountIcon.setVisibility(View.VISIBLE);
                        addressInput.setVisibility(View.GONE);
                        amountLabel2.setVisibility(View.GONE);
                        cityInput.setVisibility(View.GONE);
                        amountLabel.setVisibility(View.GONE);
                        accountOrCardLabel.setVisibility(View.GONE);
                        accountKindSpinner.setVisibility(View.GONE);
                        // The name field stays disabled until fetchNagadBeneficiary returns a
                        // name.
                        nameInput.setEnabled(false);
                    }else {
                            accountNumberLabel.setText("Account Number*");
                            accountNumberInput2.setHint("Account Number");
                            // Loaded only while bankList is empty. RtgsBankLoader itself fills
                            // branchList and bankArray.
                            if(bankList.isEmpty()){
                                routeFilter = "";
                                new Thread(new RtgsBankLoader()).start();
                            }
                            accountTypeCode = "rtgs";
                            noteLabel.setVisibility(View.VISIBLE);
                            // amountInput is the receiver-country field (receiver_country_et) and
                            // noteLabel its label. BranchLoader2 fills it when a branch is picked.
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
                            // Emptying the number also clears any name fetched earlier.
                            if(accNo.length()==0){
                                nameInput.setText("");
                            }
                            if(accNo.length()==3 && before==0) {
                                if (!(accNo.equals("011") || accNo.equals("013") || accNo.equals("014") || accNo.equals("015") || accNo.equals("016") || accNo.equals("017") || accNo.equals("018") || accNo.equals("019") ) ){
                                    accountNumberInput2.setText("");
                                    accountNumberInput2.setError("Invalid Mobile Number Provided !");
                                }
                            }
                            // At 11 characters, the cap for this type, any previous name is
                            // cleared and a lookup runs. Any change that brings the length to 11,
                            // such as retyping a deleted digit, fetches the name again.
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
                            // Runs only when focus leaves the field, and only for code "15". Fewer
                            // than 11 digits marks the field.
                            if(!accountTypeCode.equals("15")) return;
                            if(b) return;
                            if (accountNumberInput2.getText().toString().length() < 11) {
                                accountNumberInput2.setError("please provide 11 digits number");
                            }
                        }
                    });

                }
                else if(position == 5){    //Transfer to Upay
                    // Type "16" shows receiverNameInput as the read-only target of the name
                    // lookup; the user cannot type into either name field.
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
                    accountNumberLabel.setText("Upay Account*");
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
                            // Same three-digit prefix rule as for the other wallet types, applied
                            // only to insertions.
                            if(accNo.length()==3 && before==0) {
                                if (!(accNo.equals("011") || accNo.equals("013") || accNo.equals("014") || accNo.equals("015") || accNo.equals("016") || accNo.equals("017") || accNo.equals("018") || accNo.equals("019") ) ){
                                    accountNumberInput2.setText("");
                                    accountNumberInput2.setError("Invalid Mobile Number Provided !");
                                }
                            }
                            // A full 11-digit number clears both names and triggers
                            // fetchUpayBeneficiary.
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
        // Uses the stock ArrayAdapter with custom_spinner and its text_main_seen TextView. The
        // pick is kept in accountKindDefault.
        accountKindSpinner.setAdapter(new ArrayAdapter<>(this,R.layout.custom_spinner,R.id.text_main_seen, accTypeNames));
        accountKindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // View v description:graphical representation of the value selected
            //position = the position of the selected item in the adapter
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                accountKindDefault = position == 0 ? "account" : "card";
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }  // can leave this empty..
        });

        // With the extra, the type is preset: payment_type picks position 3 or 4 by its value, and
        // any other value picks 5. The spinner is then disabled so the type cannot change.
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

	// ─── Back Button ──────────────────────────────────────────────────────────
	public void setupBackButton() {
		// The back arrow closes the screen only when no request is running ("buttonAction" is "1")
		// or the device is offline. Otherwise the tap is ignored.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sessionStore.getValue("buttonAction").equals("1")||!connectionChecker.isConnected()){
					finish();
				}
			}
		});
	}

	// ─── Submit Button ────────────────────────────────────────────────────────
	public void setupSubmitButton(){
		// Type "11" validates, shows the loading dialog and starts BeneficiaryInfoTask; the
		// confirm dialog comes later from BeneficiaryLookupTask. Type "16" validates and goes
		// straight to the confirm dialog, because its name was fetched while typing. Every other
		// type goes to submitTransfer. The loaders call this method again after filling spinners,
		// which only replaces this same listener.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (accountTypeCode.equals("11")) {
					selectOtpChannel();
					// validateForm runs before the inputValid test here, so field errors appear
					// even with no OTP channel picked.
					if (validateForm() && inputValid) {
						showLoading();
						new Thread(new BeneficiaryInfoTask()).start();
					}
				} else if (accountTypeCode.equals("16")) {
					selectOtpChannel();
					if (validateForm() && inputValid) {
						showConfirmDialog();
					}
				}
				else{
					submitTransfer();
				}

			}
		});
	}

	// ─── OTP Channel Selection ────────────────────────────────────────────────
	// Reads the two mutually-exclusive OTP channel checkboxes (sms / email)
	public void selectOtpChannel(){
		// SMS wins if both boxes are ticked. With neither ticked, inputValid is false and a toast
		// of duration 1, Toast.LENGTH_LONG, asks for a channel.
		if (saveCheckBox.isChecked()) {
			otpChannel = "sms";
			inputValid = true;
		} else if (emailCheck.isChecked()) {
			otpChannel = "email";
			inputValid = true;
		} else {
			inputValid=false;
			(Toast.makeText(getApplicationContext(), "Please select OTP channel", 1)).show();
		}
	}

	/**
	 * Makes the two boxes act like radio buttons. A click clears the other box and forces the
	 * clicked one on, so a ticked box cannot be cleared by tapping it again.
	 */
	public void setupOtpCheckboxes() {
		saveCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailCheck.setChecked(false);
				saveCheckBox.setChecked(true);
			}
		});

		emailCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCheckBox.setChecked(false);
				emailCheck.setChecked(true);
			}
		});
	}

	/**
	 * Request code 1 is the OTP screen started by OtpRequestTask. On RESULT_OK its "otpResult"
	 * extra becomes otpCode and the add request starts; any other result leaves the form as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==1){
			if(resultCode== Activity.RESULT_OK){
				otpCode=data.getStringExtra("otpResult");
				new Thread(new ProcessAddAccountTask()).start();
			}
		}
	}

	/**
	 * Same rule as the back arrow, but a blocked press shows a long toast instead of doing
	 * nothing.
	 */
	@Override
	public void onBackPressed() {
		if (sessionStore.getValue("buttonAction").equals("1")||!connectionChecker.isConnected()) {
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "Please wait while content is loading", 1).show();
		}
	}

	/**
	 * initViews must run first, because setupSpinners and the button setups use the views, the
	 * session store and the helpers it creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView; the platform throws if a feature
		// is requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.beneficiary_add);
		AppInitializer.init(this);
		initViews();
		setupSpinners();
		// Called in the fixed setup order, between the spinners and the button listeners.
		resetForm();
		setupSubmitButton();
		setupContactButton();
		setupBackButton();
		clearFields();
		setupOtpCheckboxes();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the session through dialogHelper whenever the screen comes back to the
		// foreground.
		dialogHelper.refreshSession(getApplication());

	}

	/**
	 * Also refreshes on every touch or key event, so an active user keeps the session refreshed
	 * between requests.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		dialogHelper.refreshSession(getApplication());
	}

	/**
	 * Creates the helpers, reads the stored token, marks the screen idle, binds views, builds the
	 * endpoint URLs from AppConfig, reads the intent extras and schedules the type picker to open.
	 */
	@SuppressLint("MissingPermission")
	public void initViews(){
		/// Http Client Object Creation //
		httpClient = new HttpClient();
		loadingDialog = new ProgressDialog(FundBeneficiaryAddActivity.this);
		loadingDialog.setMessage("Retrieving information from bKash");
		loadingDialog.setCancelable(false);
		keyExchange = new KeyExchange();
		cryptoHelper = new CryptoHelper();
		sessionStore = new PreferenceStore(this);
		token = sessionStore.getValue("token");
		// Starts idle ("1"), so the back button works before any request has run.
		sessionStore.setValue("buttonAction", "1");

		scrollView = findViewById(R.id.scrollView1);
		progressBar = findViewById(R.id.progressBar);
		bName = (EditText)findViewById(R.id.bName);
		labelbName=(TextView)findViewById(R.id.labelbName);
		bNumber=(EditText)findViewById(R.id.bNumber);
		labelbNumber=(TextView)findViewById(R.id.labelbNumber);
		accountIcon=(ImageView)findViewById(R.id.contact_image_pull);
		accountTypeSpinner = (Spinner) findViewById(R.id.pick_account_type);
		cardTypeSpinner = (Spinner) findViewById(R.id.npsb_card_type_et);
		cardTypeLabel = (TextView) findViewById(R.id.npsb_card_type_tv);
		npsbAccountType = (Spinner) findViewById(R.id.npsb_account_type_et);
		accountKindSpinner = findViewById(R.id.pick_account_or_card);
		nameInput = findViewById(R.id.template_name);
		accountSpinner = (Spinner) findViewById(R.id.npsb_bank_branch_et);
		accountNameInput = findViewById(R.id.edit_acc_name);
		// A null key listener stops typing into the account-title field while code can still fill
		// it. The routing field below is made read-only the same way.
		accountNameInput.setKeyListener(null);
		accountNameLabel = findViewById(R.id.account_name);
		npsbAccountNoLabel = findViewById(R.id.npsb_account_no);
		accountNumberInput2 = findViewById(R.id.edit_acc_no);
		// The error mark shows from the start until the user enters a value.
		accountNumberInput2.setError("this field is required");
		// Attached here, so the type "07" lookup watches the field for the whole life of the
		// screen.
		accountNumberInput2.addTextChangedListener(amountWatcher);
		receiverNameInput = findViewById(R.id.rcvr_name);
		noteLabel=findViewById(R.id.receiver_country);
		amountInput=findViewById(R.id.receiver_country_et);
		bankSpinner = findViewById(R.id.bank_name);
		districtSpinner = findViewById(R.id.district_name);
		branchSpinner = findViewById(R.id.branch_name);
		routingNoInput = findViewById(R.id.routing_no);
		referenceNumberInput = findViewById(R.id.edit_npsb_account_no);
		confirmReferenceInput = findViewById(R.id.edit_npsb_account_name);
		npsbBeneLayout = findViewById(R.id.npsb_bene);
		defaultLayout = findViewById(R.id.otherbank_layout);
		cityInput = findViewById(R.id.receiver_city_et);
		addressInput = findViewById(R.id.receiver_address_et);
		routingNoInput.setKeyListener(null);
		submitButton = findViewById(R.id.btnSubmit2);

		bankLabel = (TextView) findViewById(R.id.rcvr_name_txt);
		branchLabel = (TextView) findViewById(R.id.rout_no);
		branchNameLabel = (TextView)findViewById(R.id.branchName);
		addressLabel=(TextView)findViewById(R.id.disName);
		bankNameLabel2=(TextView)findViewById(R.id.b_name);
		accountNumberLabel=(TextView)findViewById(R.id.account_no);
		amountLabel=(TextView)findViewById(R.id.receiver_city);
		amountLabel2=(TextView)findViewById(R.id.receiver_address);
		accountOrCardLabel=(TextView)findViewById(R.id.account_or_card);
		saveCheckBox = (CheckBox) findViewById(R.id.sms);
		emailCheck = (CheckBox) findViewById(R.id.email);

		//URL Concat
		String baseUrl = AppConfig.baseUrl;
		// Endpoints that the add, type "08" bank and branch, type "09" bank and account-info
		// requests use. The other tasks build their URLs inline.
		addAccountUrl = baseUrl + "beneficiary/add_beneficiary_account";
		bankUrl = baseUrl + "beneficiary/get_beftn_banks";
		bankCode = baseUrl + "beneficiary/get_other_bank_branch";
		endpointUrl = baseUrl + "beneficiary/get_ibft_banks";
		accountInfoUrl = baseUrl + "beneficiary/get_account_beneficiary_info";

		accountStore = AppState.getInstance();
		accountList2 = accountStore.getAccountList();
		connectionChecker = new NetworkChecker(this);

		Intent intent2 = getIntent();
		// The "bkash_extra_key" extra and "payment_type" are read before setupSpinners, which
		// depends on both.
		bkashExtra = intent2.getBooleanExtra("bkash_extra_key", false);
		paymentType2=intent2.getStringExtra("payment_type");

		uiHandler = new Handler();
		// The thread only posts a 1 s delayed task to uiHandler, which was created on the main
		// thread, so performClick runs on the UI thread after layout. With the extra set the
		// spinner is preset instead and stays closed.
		new Thread(new Runnable() {
			private void openTypePicker() {
				if (!bkashExtra) {
					accountTypeSpinner.performClick();
				}
			}

			@Override
			public void run() {
				uiHandler.postDelayed(() -> openTypePicker(), 1000L);
			}
		}).start();

	}

	/**
	 * Second step of the type "11" chain, run 5 s after BeneficiaryInfoTask. It sends the two ids
	 * that task received and reads the holder name and product check. A "Y" reply whose
	 * productInfo says success opens the confirm dialog. The three session codes clear app state
	 * and force logout; any other failure shows the warning.
	 */
	private class BeneficiaryLookupTask implements Runnable {

		/**
		 * Starts true and changes only on a "Y" row, so it only matters when ISSUCCESS is "Y".
		 */
		private boolean succeeded = true;

		BeneficiaryLookupTask() {}

		@Override
		public void run() {
			// Marks a request in flight, which blocks back navigation until the posted UI step
			// sets "1" again.
			sessionStore.setValue("buttonAction", "0");
			try {
				// The outer list carries only the user id and device identifier. The request
				// details, including the token, go in innerParams.
				List<NameValuePair> outerParams = new ArrayList<NameValuePair>(20);
				outerParams.add(new BasicNameValuePair("ebl_sky_id_out",
						accountList2.get(0).getEblSkyId()));
				outerParams.add(new BasicNameValuePair("imei_no_out", sessionStore.getValue("identifier")));
				List<NameValuePair> innerParams = new ArrayList<NameValuePair>(20);
				innerParams.add(new BasicNameValuePair("sky_id",
						sessionStore.getValue("sky_id")));
				// trn_type "11" identifies the wallet type to the server, matching
				// accountTypeCode.
				innerParams.add(new BasicNameValuePair("trn_type", "11"));
				innerParams.add(new BasicNameValuePair("token", sessionStore.getValue("token")));
				innerParams.add(new BasicNameValuePair("bkash_id", bkashId));
				innerParams.add(new BasicNameValuePair("bkash_id_tl", bkashIdTl));
				innerParams.add(new BasicNameValuePair("ebl_sky_id",
						accountList2.get(0).getEblSkyId()));
				innerParams.add(new BasicNameValuePair("imei_no", sessionStore.getValue("identifier")));
				List<NameValuePair> requestParams = new ArrayList<NameValuePair>(20);
				// Outer payload is encrypted with the fixed key, inner payload with the derived shared secret
				IvParameterSpec iv = cryptoHelper.generateIv();
				String encodedIv = cryptoHelper.getEncodedIv();
				String encryptedOuter = cryptoHelper.encrypt(outerParams, AppConfig.outerKey, iv);
				requestParams.add(new BasicNameValuePair("post_data_out", encryptedOuter));
				requestParams.add(new BasicNameValuePair("iv_out", encodedIv));
				IvParameterSpec iv2 = cryptoHelper.generateIv();
				String encodedIv2 = cryptoHelper.getEncodedIv();
				String dhPrivateKey = sessionStore.getValue("dh_a_value");
				String dhInviteKey = sessionStore.getValue("dh_b_value");
				// Derived from the stored DH values and kept in the field, because the same secret
				// decrypts the reply below.
				sharedSecret = keyExchange.deriveSharedSecret(AppConfig.keyExchangeParam, dhInviteKey, dhPrivateKey);
				String encryptedInner = cryptoHelper.encrypt(innerParams, sharedSecret, iv2);
				requestParams.add(new BasicNameValuePair("post_data_in", encryptedInner));
				requestParams.add(new BasicNameValuePair("iv_in", encodedIv2));
				URL url = new URL(AppConfig.baseUrl + "bkash/get_beneficiary_result");
				InputStream inputStream = httpClient.post(getBaseContext(), url, requestParams);
				// Lines are joined without separators, which is enough because the whole body is
				// parsed as a single JSON object.
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
				StringBuilder responseBuilder = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null){
					responseBuilder.append(line);
				}
				inputStream.close();
				String response = responseBuilder.toString();
				Log.e("successfully server: ", response);
				// The reply is an envelope of "response" (the cipher text) and "iv". Only the
				// decrypted inner JSON holds the result array.
				JSONObject jsonResponse = new JSONObject(response);
				String encryptedResponse = jsonResponse.getString("response");
				String responseIv = jsonResponse.getString("iv");
				IvParameterSpec decryptIv = cryptoHelper.ivFromString(responseIv);
				String decryptedJson = cryptoHelper.decrypt(encryptedResponse, sharedSecret, decryptIv);
				responseJson = new JSONObject(decryptedJson);
				JSONArray array = responseJson.getJSONArray("get_beneficiary_result");
				// Each row rotates the token except for the three session-ending codes, whose rows
				// carry no TOKEN. With several rows, the last one decides the outcome.
				for (int a = 0; a < array.length(); a++) {
					JSONObject object = array.getJSONObject(a);
					isSuccessCode = object.getString("ISSUCCESS");
					if (isSuccessCode.equals("Y")) {
						token2 = object.getString("TOKEN");
						sessionStore.setValue("token", token2);
						JSONObject kycInfo = object.getJSONObject("kycInformation");
						// Taken from the kycInformation block. The confirm dialog shows it as the
						// holder's name.
						bankValue = kycInfo.getString("fullName");
						JSONObject productInfo = object.getJSONObject("productInfo");
						// optBoolean returns false when "success" is absent, so a missing flag
						// also leads to the productInfo msg being shown.
						succeeded = productInfo.optBoolean("success");
						if (!succeeded) {
							warningMessage = productInfo.optString("msg");
						}
					} else {
						reasonCode = object.getString("REASON");
						warningMessage = object.getString("WARNING");
						if (!(reasonCode.equals("C0001")||reasonCode.equals("C0006")||reasonCode.equals("C0007"))) {
							token2 = object.getString("TOKEN");
							sessionStore.setValue("token", token2);
						}
					}
				}
				errorState = "";
			} catch (JSONException var35) {
				// This catch comes before the general Exception catch so JSON failures get their
				// own message; JSONException is also an Exception.
				errorState = "JSONException";
			} catch (Exception var36) {
				errorState = "Exception";
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Hides the dialog shown on submit, which stayed up through
					// BeneficiaryInfoTask and the 5 s wait.
					hideLoading();
					sessionStore.setValue("buttonAction","1");
					if(errorState.equals("JSONException")){
						dialogHelper.showError(FundBeneficiaryAddActivity.this,getString(R.string.errorHeaderjson),
								getString(R.string.errorMessagejson),false);
					}else if(errorState.equals("Exception")){
						dialogHelper.showError(FundBeneficiaryAddActivity.this,getString(R.string.errorHeader), getString(R.string.errorMessage),false);
					}else{
						// On "Y", a successful product check opens the confirm dialog; otherwise
						// the msg text appears as an error.
						if (isSuccessCode.equals("Y")) {
							if (succeeded) {
								showConfirmDialog();
							} else {
								dialogHelper.showError(FundBeneficiaryAddActivity.this, getString(R.string.errorHeader), warningMessage, false);
							}

						} else {
							if (reasonCode.equals("C0001")||reasonCode.equals("C0006")||reasonCode.equals("C0007")) {
								// Session-ending codes reset and clear AppState before the logout
								// dialog is shown.
								accountStore.resetAll();
								accountStore.clearAll();
								dialogHelper.showAndRedirect(FundBeneficiaryAddActivity.this,
										getString(R.string.errorHeader), warningMessage,
										"Logout", false, EBLSKYActivity.class);
							} else {
								SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(FundBeneficiaryAddActivity.this,SweetAlertDialog.ERROR_TYPE);
								sweetAlertDialog.setTitleText(getString(R.string.errorHeader));
								sweetAlertDialog.setContentText("<p>" + warningMessage+ "</p>");
								sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog arg0) {
										// Confirming the error clears the number, so the user has
										// to enter it again.
										accountNumberInput2.setText("");
										arg0.dismiss();
									}
								});
								sweetAlertDialog.setCancelable(false);
								sweetAlertDialog.show();
							}
						}
					}
				}
			});
		}
	}

    /**
     * Asks the server to send a beneficiary OTP over otpChannel. On "Y" it stores otp_id and opens
     * TransactionOTPActivity for request code 1. Session-ending codes get a logout alert; other
     * failures get an alert that leads to FundTransferActivity.
     */
    private class OtpRequestTask implements Runnable {
        @Override
        public void run() {
            // The form is hidden and the progress bar shown before the request. The scroll view
            // comes back only in the final posted step.
            handler.post(new Runnable() {
                             public void run() {
                                 scrollView.setVisibility(View.INVISIBLE);

                                 progressBar.setVisibility(View.VISIBLE);
                                 sessionStore.put("buttonAction", "0");

                             }
                         }
            );

            requestStartTime = System.currentTimeMillis();
            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
                nameValuePairs.add(new BasicNameValuePair("cf_id", sessionStore.get("cfId")));
                nameValuePairs.add(new BasicNameValuePair("sky_id", sessionStore.get("sky_id")));
                nameValuePairs.add(new BasicNameValuePair("otpType", "beneficiary"));
                // otpChannel was set by selectOtpChannel just before this task started.
                nameValuePairs.add(new BasicNameValuePair("otp_channel", otpChannel));
                nameValuePairs.add(new BasicNameValuePair("ebl_sky_id", accountList2.get(0).getEblSkyId()));
                nameValuePairs.add(new BasicNameValuePair("token", sessionStore.get("token")));
                nameValuePairs.add(new BasicNameValuePair("imei_no", sessionStore.get("identifier")));

                List<NameValuePair> post_data = new ArrayList<NameValuePair>(20);
                post_data.add(new BasicNameValuePair("ebl_sky_id_out", accountList2.get(0).getEblSkyId()));
                post_data.add(new BasicNameValuePair("imei_no_out", sessionStore.get("identifier")));

                //get from encryption class
                List<NameValuePair> postDataOpenOut = new ArrayList<NameValuePair>(20);
                IvParameterSpec iv_out = cryptoHelper.generateIv();
                String base64_iv_out = cryptoHelper.getIvBase64();

                String base64_cipherText = cryptoHelper.encrypt(post_data, AppConfig.outerKey, iv_out);

                //cipher text and iv as parameters
                postDataOpenOut.add(new BasicNameValuePair("post_data_out", base64_cipherText));
                postDataOpenOut.add(new BasicNameValuePair("iv_out", base64_iv_out));

                // get from shared preferences for encryption and shared secret key
                IvParameterSpec iv_in = cryptoHelper.generateIv();
                String base64_iv_in = cryptoHelper.getIvBase64();
                String DH_A_value = sessionStore.get("dh_a_value");
                String DH_B_value = sessionStore.get("dh_b_value");

                // GEN SHERED SCRET
                sharedSecret = keyExchange.generateSharedSecret(AppConfig.dhParameter, DH_B_value, DH_A_value);

                String inPostDataCipherText = cryptoHelper.encrypt(nameValuePairs, sharedSecret, iv_in);

                postDataOpenOut.add(new BasicNameValuePair("post_data_in", inPostDataCipherText));
                postDataOpenOut.add(new BasicNameValuePair("iv_in", base64_iv_in));

                requestUrl = AppConfig.baseUrl + "skyotp/generate";
                URL url = new URL(requestUrl);
                responseStream = httpClient.post(getBaseContext(), url, postDataOpenOut);

                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();

                serverResponse = sb.toString();
                Log.e("et from server: ", serverResponse);

                requestEndTime = System.currentTimeMillis();
                // Elapsed request time in milliseconds; a start of 1000 and an end of 1850 log
                // 850.
                elapsedTime = requestEndTime - requestStartTime;
                Log.e("total time : ", String.valueOf(elapsedTime));

                JSONObject jsonResponse = new JSONObject(serverResponse);
                String post_data2 = jsonResponse.getString("response");
                String iv = jsonResponse.getString("iv");
                IvParameterSpec iv_pram = cryptoHelper.decodeIv(iv);
                String dycryptedString = cryptoHelper.decrypt(post_data2, sharedSecret, iv_pram);

                JSONObject json_obj = new JSONObject(dycryptedString);
                // The decrypted result array is named "generate", after the endpoint.
                JSONArray jsonarray = json_obj.getJSONArray("generate");
                for (int i = 0; i < jsonarray.length(); i++) {

                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    beneficiaryStatus = jsonobject.getString("ISSUCCESS");
                    Log.e("transactionStatus", beneficiaryStatus);
                    if (beneficiaryStatus.equals("Y")) {
                        token2 = jsonobject.getString("TOKEN");
                        sessionStore.put("token", token2);
                        otpId = jsonobject.getString("otp_id");

                    } else {
                        reasonCode = jsonobject.getString("REASON");
                        warningMessage = jsonobject.getString("WARNING");
                        // Session-ending codes carry no TOKEN, so none is read for them.
                        if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                        } else {
                            token2 = jsonobject.getString("TOKEN");
                            sessionStore.put("token", token2);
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
                                 sessionStore.put("buttonAction", "1");

                                 // Any exception, including a JSON error, shows the same generic
                                 // alert here, because this task has only one catch.
                                 if (errorState.equals("Exception")) {
                                     String errorTitleMessage = getString(R.string.errorHeader);
                                     String errorMessagemsg = getString(R.string.errorMessage);
                                     dialogHelper.showAlert(FundBeneficiaryAddActivity.this, errorTitleMessage, errorMessagemsg, false);
                                 } else {
                                     //check if success call new activity
                                     if (beneficiaryStatus.equals("Y")) {
                                         // extra_intent true goes to the OTP screen. Its result
                                         // arrives in onActivityResult under request code 1.
                                         Intent otpIntent = new Intent(getBaseContext(), TransactionOTPActivity.class).putExtra("extra_intent", true);
                                         startActivityForResult(otpIntent, 1);

                                     } else {
                                         if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                                             //call session new activity
                                             String buttonMessage = "Logout";
                                             String reasonMessage = warningMessage;
                                             boolean ok = false;
                                             //make alert
                                             dialogHelper.showSessionAlert(FundBeneficiaryAddActivity.this, "Attention!", reasonMessage, buttonMessage, ok, EBLSKYActivity.class);

                                         } else {

                                             String buttononMessage = "Done";
                                             String reasononMessage = "OTP request failed.  " + warningMessage;
                                             //make alert
                                             dialogHelper.showActionAlert(FundBeneficiaryAddActivity.this, "Attention!", reasononMessage, buttononMessage, false, FundTransferActivity.class);
                                         }
                                     }
                                 }

                                 // Restores the form on every outcome, after the chosen dialog has
                                 // been shown.
                                 scrollView.setVisibility(View.VISIBLE);

                             }

                         }

            );
        }

    }
    ///check beneficiary status

private class BeneficiaryInfoTask implements Runnable {
    /**
     * First step of the type "11" chain. It sends the entered mobile number and, on "Y", keeps the
     * ids from DATA and TLDATA, then starts BeneficiaryLookupTask after a 5 s pause. The loading
     * dialog stays up on success. Failures hide it and show an alert, logging out on the three
     * session codes.
     */
    @Override
    public void run() {
        sessionStore.put("buttonAction", "0");

        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(20);
            nameValuePairs.add(new BasicNameValuePair("ebl_sky_id_out", accountList2.get(0).getEblSkyId()));
            nameValuePairs.add(new BasicNameValuePair("imei_no_out", (sessionStore.get("identifier"))));

            List<NameValuePair> post_data = new ArrayList<NameValuePair>(20);
            post_data.add(new BasicNameValuePair("sky_id", sessionStore.get("sky_id")));
            post_data.add(new BasicNameValuePair("trn_type", "11"));
            post_data.add(new BasicNameValuePair("token", sessionStore.get("token")));
            // The wallet number is sent as typed; validateForm has already required 11 digits.
            post_data.add(new BasicNameValuePair("mobile_no", accountNumberInput2.getText().toString()));
            post_data.add(new BasicNameValuePair("ebl_sky_id", accountList2.get(0).getEblSkyId()));
            post_data.add(new BasicNameValuePair("imei_no", (sessionStore.get("identifier"))));

            //get from encryption class
            List<NameValuePair> postDataOpenOut = new ArrayList<NameValuePair>(20);
            IvParameterSpec iv_out = cryptoHelper.generateIv();
            String base64_iv_out = cryptoHelper.getIvBase64();

            String base64_cipherText = cryptoHelper.encrypt(nameValuePairs, AppConfig.outerKey, iv_out);

            //cipher text and iv as parameters
            postDataOpenOut.add(new BasicNameValuePair("post_data_out", base64_cipherText));
            postDataOpenOut.add(new BasicNameValuePair("iv_out", base64_iv_out));

            // get from shared preferences for encryption and shared secret key
            IvParameterSpec iv_in = cryptoHelper.generateIv();
            String base64_iv_in = cryptoHelper.getIvBase64();
            String DH_A_value = sessionStore.get("dh_a_value");
            String DH_B_value = sessionStore.get("dh_b_value");

            // GEN SHERED SCRET
            sharedSecret = keyExchange.generateSharedSecret(AppConfig.dhParameter, DH_B_value, DH_A_value);

            String inPostDataCipherText = cryptoHelper.encrypt(post_data, sharedSecret, iv_in);


            postDataOpenOut.add(new BasicNameValuePair("post_data_in", inPostDataCipherText));
            postDataOpenOut.add(new BasicNameValuePair("iv_in", base64_iv_in));

            URL url = new URL(AppConfig.baseUrl + "bkash/get_beneficiary_info");
            InputStream responseStream = httpClient.post(getBaseContext(), url, postDataOpenOut);

            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            responseStream.close();
            serverResponse = sb.toString();
            Log.e("successfully server: ", serverResponse);

            JSONObject jsonResponse = new JSONObject(serverResponse);
            String post_data2 = jsonResponse.getString("response");
            String iv = jsonResponse.getString("iv");
            IvParameterSpec iv_pram = cryptoHelper.decodeIv(iv);
            String dycryptedString = cryptoHelper.decrypt(post_data2, sharedSecret, iv_pram);

            responseJson = new JSONObject(dycryptedString);
            JSONArray jsonarray = responseJson.getJSONArray("get_beneficiary_info");
            for (int i = 0; i < jsonarray.length(); i++) {

                JSONObject jsonobject = jsonarray.getJSONObject(i);
                isSuccessCode = jsonobject.getString("ISSUCCESS");
                if (isSuccessCode.equals("Y")) {
                    token2 = jsonobject.getString("TOKEN");

                    sessionStore.put("token", token2);
                    // A "Y" row must contain both the DATA and TLDATA objects; getJSONObject
                    // throws on a missing one, which ends in the JSON error alert.
                    JSONObject jsonobject2 = jsonobject.getJSONObject("DATA");
                    bkashId = jsonobject2.getString("bkashId");

                    JSONObject jsonobjectTL = jsonobject.getJSONObject("TLDATA");
                    bkashIdTl = jsonobjectTL.getString("bkashId");
                } else {
                    reasonCode = jsonobject.getString("REASON");
                    warningMessage = jsonobject.getString("WARNING");
                    if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                    } else {
                        token2 = jsonobject.getString("TOKEN");
                        sessionStore.put("token", token2);
                    }


                }
            }


            errorState = "";


        } catch (JSONException e) {
            errorState = "JSONException";
        } catch (Exception e) {
            errorState = "Exception";
        }
        handler.post(new Runnable() {
                         public void run() {
                             sessionStore.put("buttonAction", "1");

                             if (errorState.equals("JSONException")) {
                                 hideLoading();
                                 //make alert
                                 String errorTitle = getString(R.string.errorHeaderjson);
                                 String errorMessage2 = getString(R.string.errorMessagejson);
                                 dialogHelper.showAlert(FundBeneficiaryAddActivity.this, errorTitle, errorMessage2, false);

                             } else if (errorState.equals("Exception")) {
                                 hideLoading();
                                 //make alert
                                 String errorTitle = getString(R.string.errorHeader);
                                 String errorMessage = getString(R.string.errorMessage);
                                 dialogHelper.showAlert(FundBeneficiaryAddActivity.this, errorTitle, errorMessage, false);

                             } else {
                                 // Success keeps loadingDialog up; BeneficiaryLookupTask hides it
                                 // when it finishes.
                                 if (isSuccessCode.equals("Y")) {

                                     // wait before the lookup, which runs even if the wait is interrupted
                                     Thread background = new Thread() {
                                         public void run() {

                                             try {
                                                 // Sleeping on a separate thread keeps the UI thread
                                                 // free during the 5 s pause.
                                                 Thread.sleep(5000);
                                             } catch (Exception e) {

                                                 e.printStackTrace();
                                             } finally {
                                                 new Thread(new BeneficiaryLookupTask()).start();
                                             }

                                         }

                                     };

                                 // start thread
                                     background.start();

                                 } else {
                                     hideLoading();

                                     if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                                         //call session new activity
                                         sessionMonitor.stop();
                                         // The session monitor is stopped and reset before the
                                         // logout alert.
                                         sessionMonitor.reset();
                                         String buttonMessage = "Logout";
                                         String reasonMessage = warningMessage;
                                         //make alert
                                         dialogHelper.showActionAlert(FundBeneficiaryAddActivity.this, getString(R.string.errorHeader), reasonMessage, buttonMessage, false, EBLSKYActivity.class);

                                     } else {
                                         String buttononMessage = "Done";
                                         String reasononMessage = warningMessage;
                                         //make alert
                                         dialogHelper.showActionAlert(FundBeneficiaryAddActivity.this, getString(R.string.errorHeader), reasononMessage, buttononMessage, false, FundTransferActivity.class);
                                     }
                                 }
                             }

                         }

                     }

        );
    }

}

    /**
     * Final step: sends the beneficiary together with the OTP. Every type sends trn_type,
     * beneficiary_id "0", the name and accountNo; receiver fields depend on the type, and otp_id
     * and otp close the list. Success shows a dialog whose Done button sets RESULT_OK and finishes
     * the screen.
     */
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
                // This task takes the ids from getUserId and getProfileId of the first account,
                // where the other tasks use getEblSkyId and getSkyId.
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
                        nameInput.getText().toString().trim()));
                // accountNo was set by the validateForm run just before the OTP request, so this
                // step relies on that validation having passed.
                addAccountParams2.add(new BasicNameValuePair("account_no",
                        accountNo));

                // Type "08" sends the routing field text, the bank, district and branch chosen
                // through BranchLoader, and the address and city.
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
                    String rcvr_city = cityInput.getText().toString().trim();
                    addAccountParams2.add(new BasicNameValuePair("rcvr_city", rcvr_city));
                } else if (accountTypeCode.equals("07")) {
                    // Type "07" sends empty receiver fields. Types "05", "11", "15" and "16" add
                    // no receiver fields at all.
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

                    // For "09", the confirm-reference field becomes rcvr_name and the chosen
                    // bank's id is sent twice, as rcvr_bank_id and ibb_id.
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
                    // For a card the chosen card-type name is sent; otherwise accountKind, which
                    // is then "Account", is sent.
                    if (accountKind.equals("Card")) {
                        addAccountParams2.add(new BasicNameValuePair("ibft_type", cardType));
                    } else {
                        addAccountParams2.add(new BasicNameValuePair("ibft_type", accountKind));
                    }

                    addAccountParams2.add(new BasicNameValuePair("rcvr_bank_id", bankId));
                    addAccountParams2.add(new BasicNameValuePair("ibb_id", bankId));

                } else if (accountTypeCode.equals("rtgs")) {


                    // For "rtgs", branchName fills both the district and the branch fields, and
                    // the receiver-country field goes as rcvr_country.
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
                // otp_id ties the typed OTP to the request made in OtpRequestTask.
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
                // Derived from the stored DH values; the same secret decrypts this task's reply.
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
                // The decrypted result array is named "add_beneficiary_account".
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
                        reasonCode = explrObject.getString("REASON");
                        warningMessage = explrObject.getString("WARNING");
                        if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                            // session-ending codes: no token is received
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
                        // Success is the only outcome that leads to the screen closing with a
                        // result.
                        if (beneficiaryStatus.equals("Y")) {
                            new SweetAlertDialog(FundBeneficiaryAddActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Success")
                                    .setConfirmText("Done")
                                    .setContentText("<p>Beneficiary Add Successfully</p>")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Done dismisses the dialog, reports RESULT_OK to the
                                            // caller and closes the screen. This is the only place
                                            // the screen sets a result.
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
                                // Type "11" shows the server warning on its own; every other type
                                // prefixes it with a failure sentence.
                                if (!accountTypeCode.equals("11")) {
                                    message = "Fund transfer beneficiary add failed.  " + warningMessage;
                                } else {
                                    message = warningMessage;
                                }
                                dialogHelper.showAttentionDialog(FundBeneficiaryAddActivity.this, "Attention!", message, "Done", false, FundTransferActivity.class);
                            }

                        }

                    }

                    // The form is shown again under whichever dialog appeared.
                    FundBeneficiaryAddActivity.this.scrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Shows BankItem rows. The row text is the last non-null value among name, label and title, so
     * title takes precedence over label and label over name. Rows are inflated new on every call.
     */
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

    /**
     * Loads the branches of the "rtgs" bank picked in bankSpinner, sending selectedRoutingNumber
     * as bankId. It replaces branchList with the branches and fills branchSpinner. Picking a
     * branch puts its routing number in the read-only routing field and fills the country field.
     */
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
                // selectedRoutingNumber holds the bank id read from branchList when the bank was
                // picked.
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
                        // branchList held the bank rows from RtgsBankLoader; a "Y" row replaces
                        // them with branch rows, without a placeholder.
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

                    // A non-empty branchList counts as data to show; an empty one leads to a
                    // logout alert or a failure alert.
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
                        // branchList2 gets name-only copies for display, while selections still
                        // index branchList.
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

                        // Unequal names compare as greater, so each new item goes after all
                        // existing ones and the set keeps branchList2's order.
                        uniqueBranch.addAll(branchList2);

                        ArrayList<BankItem> obtBranchList = new ArrayList<>(uniqueBranch);

                        Log.e( "obtBranchList  size: ", String.valueOf(obtBranchList.size()));

                        branches = new BankItem[obtBranchList.size()];
                        branches = obtBranchList.toArray(branches);

                        progressBar.setVisibility(View.INVISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        sessionStore.put("buttonAction","1");

                        //Show branches in spinner
                        branchAdapter2 = new BankAdapter(getBaseContext(), R.layout.custom_spinner, branches);

                        branchSpinner.setAdapter(branchAdapter2);

                        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                // The position indexes branchList directly. There is no
                                // placeholder row here, so position 0 is the first branch.
                                String selectedRoutingNumber4 = branchList.get(i).getRoutingNumber();
                                branchName = branchList.get(i).getName();
                                Log.e("my branch name", branchName);

                                routingNoInput.setText(selectedRoutingNumber4);
                                // amountInput is the receiver-country field; each branch pick sets
                                // it to a fixed country name, which the "rtgs" add request sends
                                // as rcvr_country.
                                amountInput.setText("Bangladesh");
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView)
                            {

                            }
                        });

                        // Re-registers the submit listener after the branches are in place.
                        setupSubmitButton();

                    }

                }
            });

        }
    }

    /**
     * Loads the "rtgs" banks into branchList with a placeholder row first, copies the bank names
     * into bankListCopy, deduplicates them into bankArray for bankSpinner, and wires the spinner
     * so that picking a real bank starts BranchLoader2.
     */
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

                        // Placeholder at index 0. Picking position 0 sets selectedBankIndex to 0,
                        // which validateForm rejects for "rtgs".
                        branchList.add(new BankItem("Select District", "Select Branch", "Select Bank", "Routing Number"));

                        for (int n = 0; n < DataArray.length(); n++) {

                            routingInfo = DataArray.getJSONObject(n);
                            Log.e("n" + n + " RoutingNumberInfos", routingInfo.toString());

                            String ob_bankName = routingInfo.getString("bankName");
                            // The bank id is stored in the routing-number slot. The bank spinner
                            // reads it back from there as selectedRoutingNumber.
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
                        // branchList gets its placeholder only on a "Y" row, so an empty list here
                        // means no successful row was seen.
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
                            // Unequal names compare as greater, so kept items stay in their copied
                            // order.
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

                                    // Both the bank id and the bank name are read from branchList
                                    // by position.
                                    selectedRoutingNumber = branchList.get(position).getRoutingNumber();

                                    bankName = branchList.get(position).getBankName();
                                    Log.e("selected bank name ", bankName);

                                    // Position 0 is the placeholder: the index becomes 0 and no
                                    // branch load starts.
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

    /**
     * Loads the type "09" banks. accountList gets a placeholder and one AccountOption per bank;
     * each bank's cardBinList goes into npsbCardBinList and its allowedCardsArray goes into
     * bankItems. A non-empty accountList then binds accountSpinner through setupSpinner.
     */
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
                        // All three lists are cleared together on a "Y" row, so they always
                        // describe the same reply.
                        accountList.clear();
                        bankItems.clear();
                        npsbCardBinList.clear();

                        token2 = jsonObjDataGet.getString("TOKEN");
                        sessionStore.putString("token", token2);

                        JSONArray DataArray = jsonObjDataGet.getJSONArray("DATA");

                        // Placeholder at index 0. setupSpinner ignores position 0, so it never
                        // sets a bank.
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
                                // Underscores become spaces, so an entry "DEBIT_CARD" becomes
                                // "DEBIT CARD", which is both what cardTypeSpinner shows and what
                                // is sent as ibft_type.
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
                        // accountList gets its placeholder only on a "Y" row, so an empty list
                        // means the load failed.
                        if (accountList.isEmpty()) {
                            //if accountList is empty then show attention dialog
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

    /**
     * Loads the branch rows of the type "08" bank in bankName into bankList, after a "Select
     * Branch" placeholder. It then builds the district spinner for that bank. Picking a district
     * builds the branch spinner, and picking a branch fills the routing field and sets
     * routingNumber and paymentType.
     */
    private class BranchLoader implements Runnable {


        /**
         * The argument is not stored; the request reads the bankName field when it runs.
         */
        BranchLoader(String stringExtra) {

        }

        public void run() {

            handler.post(new Runnable() {
                public void run() {
                    // 4 is View.INVISIBLE and 0 is View.VISIBLE.
                    scrollView.setVisibility(4);
                    progressBar.setVisibility(0);
                    sessionStore.saveValue("buttonAction", "0");
                }
            });
            try {
                // 1. Build the parameters
                List<NameValuePair> nvps = new ArrayList<NameValuePair>(20);


                nvps.add(new BasicNameValuePair("ebl_sky_id_out", accountList2.get(0).getEblSkyId()));
                nvps.add(new BasicNameValuePair("imei_no_out", sessionStore.getValue("identifier")));

                List<NameValuePair> nvps2 = new ArrayList<NameValuePair>(20);

                nvps2.add(new BasicNameValuePair("cf_id", accountList2.get(0).getCfId()));
                nvps2.add(new BasicNameValuePair("sky_id", accountList2.get(0).getSkyId()));
                nvps2.add(new BasicNameValuePair("ebl_sky_id", accountList2.get(0).getEblSkyId()));
                nvps2.add(new BasicNameValuePair("token", sessionStore.getValue("token")));
                nvps2.add(new BasicNameValuePair("imei_no", sessionStore.getValue("identifier")));
                // The bank chosen in bankSpinner decides which branch rows the server returns.
                nvps2.add(new BasicNameValuePair("bank_name", bankName));

                List<NameValuePair> nvps3 = new ArrayList<NameValuePair>(20);
                IvParameterSpec iv = cryptoHelper.generateIv();
                String base64Iv = cryptoHelper.getIvBase64();

                String encryptedMessageOut = cryptoHelper.encrypt(nvps, AppConfig.outerKey, iv);

                nvps3.add(new BasicNameValuePair("post_data_out", encryptedMessageOut));
                nvps3.add(new BasicNameValuePair("iv_out", base64Iv));

                IvParameterSpec iv2 = cryptoHelper.generateIv();
                String base64Iv2 = cryptoHelper.getIvBase64();

                String dhA = sessionStore.getValue("dh_a_value");
                String dhB = sessionStore.getValue("dh_b_value");
                sharedSecret = keyExchange.deriveSharedKey(AppConfig.dhParameter, dhB, dhA);

                String encryptedMessageIn = cryptoHelper.encrypt(nvps2, sharedSecret, iv2);

                nvps3.add(new BasicNameValuePair("post_data_in", encryptedMessageIn));
                nvps3.add(new BasicNameValuePair("iv_in", base64Iv2));

                // bankCode holds the branch endpoint URL built in initViews.
                URL url = new URL(bankCode);
                responseStream = httpClient.post(getBaseContext(), url, nvps3);

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStream.close();
                serverResponse = sb.toString();

                Log.e("String  server: ", serverResponse);

                JSONObject mainObject = new JSONObject(serverResponse);
                String encryptedResponseBase64 = mainObject.getString("response");
                String ivBase64 = mainObject.getString("iv");

                IvParameterSpec ivSpec = cryptoHelper.parseIv(ivBase64);

                String stringResponse = cryptoHelper.decrypt(encryptedResponseBase64, sharedSecret, ivSpec);
                responseJson = new JSONObject(stringResponse);

                JSONArray jsonArray = responseJson.getJSONArray("get_other_bank_branch");

                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject bankInfo = jsonArray.getJSONObject(n);

                    isSuccessCode = bankInfo.getString("ISSUCCESS");


                    if (isSuccessCode.equals("Y")) {
                        // bankList held the bank names from BankListTask; a "Y" row replaces them
                        // with branch rows.
                        bankList.clear();
                        token2 = bankInfo.getString("TOKEN");
                        sessionStore.saveValue("token", token2);

                        JSONArray array = bankInfo.getJSONArray("DATA");

                        bankList.add(new BankItem("", "Select Branch", "", ""));
                        for (int n2 = 0; n2 < array.length(); n2++) {
                            routingInfo = array.getJSONObject(n2);


                            Log.e("n" + n2 + " RoutingNumberInfos", routingInfo.toString());

                            // The local names differ from the JSON keys: branchName holds
                            // "distName" and accountNo holds "brnName". BankItem receives rrId,
                            // distName, brnName, bankName and routingNumber in that order.
                            String branchName = routingInfo.getString("distName");
                            String accountNo = routingInfo.getString("brnName");
                            String bankName = routingInfo.getString("bankName");
                            String routingNumber = routingInfo.getString("routingNumber");
                            String accountId = routingInfo.getString("rrId");


                            bankList.add(new BankItem(accountId, branchName, accountNo, bankName, routingNumber));

                        }


                    } else {

                        reasonCode = bankInfo.getString("REASON");
                        warningMessage = bankInfo.getString("WARNING");

                        // These reason codes carry no new token
                        if (!(reasonCode.equals("C0001") || reasonCode.equals("C0006")
                                || reasonCode.equals("C0007"))) {
                            token2 = bankInfo.getString("TOKEN");
                            sessionStore.saveValue("token", token2);

                        }
                    }

                }
                errorState = "";
            } catch (Exception e) {

                errorState = "Exception";
            }
            handler.post(new Runnable() {

                public void run() {

                    progressBar.setVisibility(4);
                    scrollView.setVisibility(0);
                    sessionStore.saveValue("buttonAction", "1");

                    if (errorState.equals("Exception")) {
                        dialogHelper.showErrorDialog(FundBeneficiaryAddActivity.this,
                                getString(R.string.errorHeader), getString(R.string.errorMessage), Boolean.FALSE);
                    } else if (bankList.isEmpty()) {
                        if (reasonCode.equals("C0001") || reasonCode.equals("C0006")
                                || reasonCode.equals("C0007")) {

                            dialogHelper.showLogoutDialog(FundBeneficiaryAddActivity.this,
                                    "Attention!",
                                    warningMessage, "Logout", false, EBLSKYActivity.class);
                        } else {
                            dialogHelper.showNavigateDialog(FundBeneficiaryAddActivity.this,
                                    "Attention!", "Failed to fetch data.  " + warningMessage, "Done", Boolean.FALSE, FundTransferActivity.class);
                        }

                    } else {
                        // Only rows whose bank name equals bankName contribute a district.
                        for (int y = 0; y < bankList.size(); y++) {

                            if (bankList.get(y).getBankName().equals(bankName)) {
                                districtList.add(new BankItem(bankList.get(y).getDistrictName(), true));

                            }

                        }
                        // Sort district list
                        Collections.sort(districtList, new Comparator<BankItem>() {
                            @Override
                            public int compare(BankItem o1, BankItem o2) {
                                return o1.getDistrictName().compareToIgnoreCase(o2.getDistrictName());
                            }
                        });
                        Set<BankItem> districtSet = new TreeSet<BankItem>(new Comparator<BankItem>() {
                            @Override
                            public int compare(BankItem o1, BankItem o2) {
                                return o1.getDistrictName().equalsIgnoreCase(o2.getDistrictName()) ? 0 : 1;
                            }
                        });
                        // Inserted after the sort so "Select District" stays at position 0, which
                        // the listener treats as no choice.
                        districtList.add(0, new BankItem("Select District", true));
                        // Unequal names compare as greater, so the set keeps the sorted order with
                        // the placeholder first.
                        districtSet.addAll(districtList);
                        ArrayList<BankItem> districtItems = new ArrayList<>(districtSet);
                        accountTypes = districtItems.toArray(new BankItem[districtItems.size()]);
                        branchAdapter = new BankAdapter(getBaseContext(), R.layout.custom_spinner, accountTypes);
                        districtSpinner.setAdapter(branchAdapter);

                        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                // Any district change resets the routing field to its placeholder,
                                // which validateForm reads as no branch picked.
                                routingNoInput.setText("Routing Number");

                                if (i > 0) {
                                    BankItem branch3 = branchAdapter.getItem(i);
                                    districtName = branch3.getDistrictName();
                                    Log.e("Set district:", districtName);
                                    // branchList2 is cleared before refilling once a branch array
                                    // has already been built.
                                    if (branches != null) {
                                        branchList2.clear();
                                    }
                                    for (int t = 0; t < bankList.size(); t++) {

                                        // A branch row must match both the chosen district and the
                                        // chosen bank.
                                        if (bankList.get(t).getDistrictName().equals(districtName) && bankList.get(t).getBankName().equals(bankName)) {
                                            branchList2.add(new BankItem(bankList.get(t).getBranchName(), bankList.get(t).getRoutingId(), true));

                                        }

                                    }
                                    // Sort branch list
                                    Collections.sort(branchList2, new Comparator<BankItem>() {
                                        @Override
                                        public int compare(BankItem o1, BankItem o2) {
                                            return o1.getBranchName().compareToIgnoreCase(o2.getBranchName());
                                        }
                                    });
                                    Set<BankItem> branchSet = new TreeSet<BankItem>(new Comparator<BankItem>() {
                                        @Override
                                        public int compare(BankItem o1, BankItem o2) {
                                            return o1.getBranchName().equalsIgnoreCase(o2.getBranchName()) ? 0 : 1;
                                        }
                                    });
                                    // Placeholder added after sorting, so position 0 is always
                                    // "Select Branch".
                                    branchList2.add(0, new BankItem("Select Branch", "", true));
                                    branchSet.addAll(branchList2);
                                    ArrayList<BankItem> branchItems = new ArrayList<>(branchSet);
                                    branches = branchItems.toArray(new BankItem[branchItems.size()]);
                                    branchAdapter2 = new BankAdapter(getBaseContext(), R.layout.custom_spinner, branches);
                                    branchSpinner.setAdapter(branchAdapter2);
                                    branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int a, long l) {

                                            BankItem branch4 = branchAdapter2.getItem(a);
                                            branchName = branch4.getBranchName();
                                            Log.e("Set branch in Spinner:", branchName);
                                            // For a real branch, the routing number and routing id
                                            // come from the bankList row matching bank, district
                                            // and branch name. A non-null routing id sets
                                            // paymentType to "rtgs".
                                            if (a > 0) {
                                                for (int u = 0; u < bankList.size(); u++) {
                                                    if (bankList.get(u).getBankName().equals(bankName)) {
                                                        if (bankList.get(u).getDistrictName().equals(districtName)) {
                                                            if (bankList.get(u).getBranchName().equals(branchName)) {
                                                                routingNoInput.setText(bankList.get(u).getRoutingNumber());
                                                                routingNumber = bankList.get(u).getRoutingId();

                                                                if (routingNumber != null) {

                                                                    paymentType = "rtgs";
                                                                }
                                                            }

                                                        }
                                                    }
                                                }
                                            } else {

                                                // The placeholder sets the string "null", which
                                                // validateForm uses to skip the city check.
                                                routingNumber = "null";
                                                routingNoInput.setText("Routing Number");

                                            }


                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });

                                }


                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        // Re-registers the submit listener after the district spinner is ready.
                        setupSubmitButton();
                    }

                }
            });
        }
    }

    /**
     * Loads the type "08" bank names into bankList after a "Select Bank" placeholder, deduplicates
     * them into bankArray for bankSpinner, and starts BranchLoader when a real bank is picked.
     */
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
                        // Placeholder at index 0. The spinner listener starts no branch load for
                        // it.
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
                        // Unequal names compare as greater, so the kept names stay in the order
                        // they were copied.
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
                                // cardNumberLabel is the first copied bank name at position 0, and
                                // a fixed text for any other position.
                                cardNumberLabel = i != 0 ? "Already Selected" : bankListCopy.get(0).getName();

                                BankItem bankItem = bankAdapter.getItem(i);
                                // The trimmed name is what BranchLoader sends and what the
                                // district and branch filters compare against.
                                bankName = bankItem.getName().trim();
                                Log.e("Set Bank Name:", bankName);

                                // districtList is cleared before a new load, so districts from an
                                // earlier bank are not mixed in.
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

    /**
     * Looks up the account title for the typed number. For "07" it sends account_no and reads
     * ACC_TITLE from get_account_beneficiary_info; otherwise it sends card_no and reads
     * get_card_beneficiary_info without a title. Success shows the title under the number.
     * Failures clear the number and show an alert, with a logout alert for the three session
     * codes.
     */
    private class AccountInfoTask implements Runnable
    {
        AccountInfoTask() {}

        public void run()
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                    // Unlike the other loaders, this task keeps the form visible while the
                    // progress bar shows.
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
                        // Only type "07" reads a title; a card reply's DATA object is fetched but
                        // nothing is read from it.
                        if(accountTypeCode.equals("07")) {
                            accountTitle = recors.getString("ACC_TITLE");
                        }
                    }else {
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
                    // The title row is hidden first and shown again only on success, so a title
                    // from an earlier lookup never stays after a failed one.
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
                        // A rejected number is cleared, so the next 15 typed characters trigger a
                        // fresh lookup.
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
