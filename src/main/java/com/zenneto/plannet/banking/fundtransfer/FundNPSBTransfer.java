/*
 * Runs an interbank transfer screen from account lookup through confirmation, one-time password
 * and final submit. Each server call runs on its own thread and posts its result back through a
 * main-thread Handler. On creation a summary request fills the debit-account spinner, and when it
 * succeeds a beneficiary request fills the destination spinner. Submitting checks the inputs and
 * fetches the chosen account's balance to build a confirmation dialog; confirming requests an OTP,
 * the OTP screen's result triggers the transfer call, and success opens the result screen. The
 * tasks pass data to each other through the activity's fields, and the "buttonAction" preference
 * is "0" while a request runs and "1" once its result is handled.
 */
package com.zenneto.plannet.banking.fundtransfer;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static java.lang.Boolean.FALSE;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.AccountDetailBinding;
import app.config.AppConfig;
import app.core.AppInitializer;
import app.core.AppState;
import core.DialogHelper;
import app.core.HttpClient;
import app.core.NetworkChecker;
import crypto.CryptoHelper;
import crypto.KeyExchange;
import json.JsonMapper;
import app.model.DetailRow;
import app.request.FundTransferRequest;
import session.AccountBalance;
import session.AccountInfo;
import session.AccountItem;
import session.Beneficiary;
import session.Notifier;
import session.PreferenceStore;
import app.ui.adapter.LabelValueAdapter;

import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.TransactionOTPActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FundNPSBTransfer extends AppCompatActivity {

    /**
     * Set to an empty string when a task's try block finishes, or to the kind of exception caught.
     * The task's posted UI runnable branches on it, so it is always assigned before that post.
     */
    private String errorState;
    private List<DetailRow> accountDetails;
    private AccountDetailBinding binding;
    private AppState userSession;
    private PreferenceStore sessionStore;
    private CryptoHelper cipherHelper;
    private KeyExchange keyExchange;
    private HttpClient httpClient;
    /**
     * Reassigned by each task except the summary task, which uses a local stream, and closed once
     * the response text has been read.
     */
    private InputStream responseStream;
    /**
     * The no-argument constructor binds to the looper of the thread that builds the activity,
     * which is the main thread. Every Runnable posted here therefore runs on the UI thread and may
     * touch views.
     */
    private Handler uiHandler = new Handler();
    String infoUrl = "";
    private DialogHelper dialogHelper = new DialogHelper();
    private String otpChannel;
    /**
     * Recomputed by every task from the stored key-exchange values just before encrypting. The
     * same value then decrypts that task's response.
     */
    private String sharedSecret;
    /**
     * Written only by toggleOtpChannel. The submit button goes on to validation only while it is
     * true.
     */
    private boolean otpSelected;
    /**
     * Array copy of fromAccountList, made after a successful summary and before
     * setupFromAccountSpinner builds its adapter. Index 0 is the "Select" placeholder, which both
     * the adapter and the listener treat as no choice.
     */
    AccountItem[] fromAccounts;
    /**
     * Remains 0 for card sources. For account sources the confirmation dialog sets it to the sum
     * of the two stored charges, and the success screen receives it as "charge".
     */
    private double transferCharge = 0;
    private String toAccount;
    private String fromAccountNumber;
    private String beneficiaryName;
    private String destinationBank;
    private String transferAmount;
    private String accountRegisterId;
    /**
     * The ISSUCCESS flag from the OTP, transfer or beneficiary response, whichever task ran last.
     * That task's UI post reads it to choose between the next step and an error dialog.
     */
    String transactionStatus;
    private String fromAccountId;
    /**
     * "CC" marks a card source. It switches the info URL, the response key, the charge formula and
     * the account_type value sent with the transfer.
     */
    private String accountType;
    private String accountStatus;
    private String availableBalance;
    private String accountTitle;
    private String amountAfterTransfer;
    private String ctoaCharge;
    private String chargeSuccess;
    private String summarySuccess;
    /**
     * Read from TRANSFER_ID on a successful transfer and passed to the success screen twice, as
     * "TRANSFER_ID" and "transactionRefNo".
     */
    String transferId;
    /**
     * Returned by the OTP request, then sent back with the entered code so the server can pair
     * them.
     */
    private String otpId;
    /**
     * Delivered by the OTP screen through onActivityResult and sent as "otp" in the transfer
     * request.
     */
    private String otpCode;
    private List<Beneficiary> beneficiaries;

    private BeneficiarySpinnerAdapter beneficiaryAdapter;
    AccountSpinnerAdapter accountAdapter;
    Notifier notifier;
    long startTime;
    long endTime;
    long elapsedTime;

    String currency;
    String balance;
    private String reasonCode;
    private String serviceName = "ea_fund_transfer";
    /**
     * Transfer amount plus charges, computed in the confirmation dialog. The success screen
     * receives it under the "BALANCE" extra.
     */
    private double totalAmount;
    NetworkChecker networkChecker;

    /**
     * Rebuilt by the summary task: a "Select" placeholder first, then active accounts with their
     * balances, then qualifying cards with masked numbers.
     */
    ArrayList<AccountItem> fromAccountList = new ArrayList<>();
    ArrayList<AccountItem> userAccounts = new ArrayList<>();
    /**
     * Every request reads the user ids from customers.get(0), so the session must hold at least
     * one entry.
     */
    ArrayList<AccountInfo> customers = new ArrayList<>();
    /**
     * Each successful account-info element appends one entry. The confirmation UI treats an empty
     * list as a failed lookup.
     */
    ArrayList<AccountBalance> balanceInfos = new ArrayList<>();
    String warningMessage;
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);

        // Window features must be requested before any content is set, which is why this call
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_fund_npsb_transfer);
        getSupportActionBar().hide();

        // Initialize state and session objects
        AppInitializer.initialize(this);
        userSession = AppState.getInstance();
        // Both session lists are read once here and then shared by all the background tasks.
        customers = userSession.getAccountList();
        userAccounts = userSession.getItemList();

        notifier = new Notifier(this);
        networkChecker = new NetworkChecker(this);
        sessionStore = new PreferenceStore(this);
        cipherHelper = new CryptoHelper();
        keyExchange = new KeyExchange();
        httpClient = new HttpClient();

        // Load account summary data
        Thread accountSummaryThread;
        // Starts before the listeners below are attached. Its results arrive later through
        // uiHandler, after onCreate has returned, so the views and listeners exist by then.
        accountSummaryThread = new Thread(new AccountSummaryTask());
        accountSummaryThread.start();

        // Setup UI components
        setupOtpChannelCheckboxes();
        // The cancel button is wired before any request finishes. Until then it only closes the
        // screen when the device is offline.
        setupCancelButton();
        setupSubmitButton();

    }

    private void setupSubmitButton() {
        // binding.change acts as the submit button. toggleOtpChannel runs first so otpChannel and
        // otpSelected match the checkboxes before anything else is checked.
        binding.change.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOtpChannel();
                if (!networkChecker.isConnected()) {
                    dialogHelper.showMessage(FundNPSBTransfer.this, "Internet Connection Error", "Please connect to Internet", FALSE);
                } else {
                    // The && short-circuits, so with no OTP channel chosen validateInputs never
                    // runs and its toasts and errors stay hidden.
                    if (otpSelected && validateInputs()) {
                        // The field is known to be non-empty here. Parsing "0" or "-5" shows an
                        // inline error and sends nothing, while "250" is stored as transferAmount
                        // and starts the balance lookup.
                        if (Double.parseDouble(binding.editText4.getText().toString()) > 0) {
                            transferAmount = binding.editText4.getText().toString();
                            Thread accountInfoThread = new Thread(new AccountInfoTask());
                            accountInfoThread.start();
                        } else {
                            binding.editText4.setError("Must be greater than 0");
                        }

                    }

                }
            }
        });
    }

    private void setupCancelButton() {
        // binding.editIcon acts as the cancel control.
        binding.editIcon.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("InlinedApi")
            public void onClick(View view) {
                String buttonState = sessionStore.get("buttonAction");
                // The screen closes only when no task has marked the screen busy with "0", or when
                // the device is offline. While a request is running the tap does nothing.
                if (buttonState.equals("1") || !networkChecker.isConnected()) {
                    finish();
                }
            }
        });
    }

    /**
     * Checks all four inputs rather than stopping at the first failure, so every problem is
     * reported together. The two spinner-backed ids become empty strings when a spinner's
     * placeholder is chosen, which is what the equality checks catch.
     */
    private boolean validateInputs() {
        boolean validationState = true;

        if (fromAccountId.equals("")) {
            validationState = false;
            Toast.makeText(getBaseContext(), "Required field cannot empty!", Toast.LENGTH_SHORT).show();
        }

        if (toAccount.equals("")) {
            validationState = false;
            Toast.makeText(getBaseContext(), "Required field cannot empty!", Toast.LENGTH_SHORT).show();
        }

        if (binding.editText4.getText().toString().length() == 0) {
            validationState = false;
            binding.editText4.setError("Required field cannot empty!");
        }

        if (binding.editText8.getText().toString().length() == 0) {
            validationState = false;
            binding.editText8.setError("Required field cannot empty!");

        }


        return validationState;
    }

    /**
     * Called on the OTP thread to build the "data" field of the OTP request. It combines the
     * narration, the amount, the source account id, the source kind and the beneficiary's register
     * id under trn type "ibft", serialized through JsonMapper.
     */
    private String buildTransferRequestJson() {

        String message = binding.editText8.getText().toString();
        String amountString = transferAmount;

        // The source field carries the account id, not the account number.
        String sourceAmountString = fromAccountId;

        // Determine account type
        String accountTypeString = "account_number";
        String destinationAccountString = "";

        // Uses the same "credit_card" / "account_number" mapping that IbftTransferTask sends as
        // account_type, so the OTP data and the final transfer describe the source the same way.
        if (accountType.equals("CC")) {
            accountTypeString = "credit_card";
        }
        // The destination is the beneficiary's register id from the spinner, not the typed or
        // displayed account number.
        destinationAccountString = accountRegisterId;

        FundTransferRequest requestObj = new FundTransferRequest(message,amountString,sourceAmountString,accountTypeString,"ibft",destinationAccountString);

        JsonMapper mapper = new JsonMapper();
        Log.e("JsonString:", mapper.toJson(requestObj));
        return mapper.toJson(requestObj);
    }

    /**
     * Called from the summary task's UI post. When the list is empty it shows a warning whose
     * button opens FundTransferActivity, and it returns false, so neither spinner is set up.
     */
    public boolean hasFromAccounts() {
        if (fromAccountList.isEmpty()) {
            dialogHelper.showAndOpen(this, "Warning!", "You do not have any account to debit", "Ok", FALSE, FundTransferActivity.class);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the startActivityForResult call in OtpRequestTask. Any other
        // code, or a result other than RESULT_OK such as a cancelled OTP screen, leaves the screen
        // unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The OTP screen returns the entered code under "otpResult". IbftTransferTask reads it
            // from this field.
            otpCode = data.getStringExtra("otpResult");

            Thread t = new Thread(new IbftTransferTask());
            t.start();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, start and user interaction passes the application to
        // dialogHelper.checkIdle.
        dialogHelper.checkIdle(getApplication());
    }

    @Override
    protected void onStart() {
        super.onStart();
        dialogHelper.checkIdle(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.checkIdle(getApplication());
    }

    /**
     * When both boxes are ticked, SMS wins and the email box is cleared. When neither is ticked,
     * otpSelected becomes false and otpChannel keeps whatever value it had before.
     */
    public void toggleOtpChannel() {
        if (binding.checkBox.isChecked()) {
            otpChannel = "sms";
            otpSelected = true;
            binding.primaryCheckbox.setChecked(false);
        } else if (binding.primaryCheckbox.isChecked()) {
            otpChannel = "email";
            otpSelected = true;
            binding.checkBox.setChecked(false);
        } else {
            otpSelected = false;
            Toast.makeText(getApplicationContext(), "Please select OTP channel", Toast.LENGTH_LONG).show();
        }
    }

    public void setupOtpChannelCheckboxes() {
        // Clicking either checkbox clears the other, so at most one channel stays ticked.
        binding.checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.primaryCheckbox.setChecked(false);
            }
        });
        binding.primaryCheckbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.checkBox.setChecked(false);
            }
        });
    }

    /**
     * Requires fromAccounts, which is filled by the summary task's UI post just before this is
     * called.
     */
    public void setupFromAccountSpinner() {

        accountAdapter = new AccountSpinnerAdapter(this, R.layout.custom_spinner, fromAccounts);
        binding.addressTypeSpinner.setAdapter(accountAdapter);
        binding.addressTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter reads from the fromAccounts array, so a position maps straight to
                // the entry built by the summary task.
                AccountItem selected = accountAdapter.getItem(position);

                // The placeholder empties the three source fields so validateInputs rejects a
                // submit.
                if (position == 0) {
                    fromAccountId = "";
                    fromAccountNumber = "";
                    accountType = "";
                } else {
                    fromAccountNumber = selected.getAccountNumber();
                    fromAccountId = selected.getAccountId();
                    // Looks up the source's type by id in the session list. When several entries
                    // match the last one wins, and when none match accountType keeps its previous
                    // value.
                    for (AccountItem item : userAccounts) if (item.getAccountId().equals(selected.getAccountId())) accountType = item.getAccountType();

                }
                Log.e("From Account ", fromAccountId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Selection cleared
            }
        });
    }

    /**
     * Called from BeneficiaryFetchTask's UI post, after beneficiaryAdapter has been assigned,
     * because the listener reads its items by position.
     */
    public void setupBeneficiarySpinner() {

        binding.openingDepositSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Beneficiary selected = beneficiaryAdapter.getItem(position);
                if (position == 0) {
                    // Only toAccount is cleared for the placeholder. The register id, names and
                    // text boxes keep earlier values, but the empty toAccount is enough for
                    // validateInputs to block a submit.
                    toAccount = "";
                } else {
                    accountRegisterId = selected.getAccountRegisterId();
                    toAccount = selected.getAccountNumber();
                    Log.e("Destination Account ", accountRegisterId);
                    beneficiaryName = selected.getBeneficiaryName();
                    destinationBank = selected.getBankName();
                    // Copies the beneficiary into the visible fields. The bank-name box,
                    // editText6, is read again when the confirmation dialog is built.
                    binding.editText2.setText(toAccount);
                    binding.editText1.setText(selected.getBeneficiaryName());
                    binding.editText6.setText(selected.getBankName());
                    binding.editText3.setText(selected.getAccountType());
                    binding.editText5.setText(selected.getReceiverName());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // Selection cleared
            }
        });
    }

    /**
     * Fetches balances for the user's accounts and turns them into debit choices. On success it
     * refreshes the token and starts the beneficiary fetch.
     */
    private class AccountSummaryTask implements Runnable {

        @Override
        public void run() {
            // Hides the form, shows progress and marks the screen busy before any network work, so
            // the cancel icon stays inert during the request.
            uiHandler.post(new Runnable() {
                public void run() {
                    binding.scrollView.setVisibility(INVISIBLE);
                    binding.progressBar.setVisibility(VISIBLE);
                    sessionStore.put("buttonAction", "0");
                }
            });

            try {


                // The outer payload carries only the user id and device identifier and is
                // encrypted with the fixed key from AppConfig. The session fields and token go in
                // the inner payload.
                List < NameValuePair> outHead = new ArrayList<NameValuePair>(20);

                outHead.add(new BasicNameValuePair("ebl_sky_id_out", customers.get(0).getUserId()));
                outHead.add(new BasicNameValuePair("imei_no_out", sessionStore.get("identifier")));

                List < NameValuePair> inHead = new ArrayList<NameValuePair>(20);

                inHead.add(new BasicNameValuePair("ebl_sky_id", customers.get(0).getUserId()));
                inHead.add(new BasicNameValuePair("client_id", sessionStore.get("clientId")));
                inHead.add(new BasicNameValuePair("sky_id", sessionStore.get("sky_id")));
                inHead.add(new BasicNameValuePair("cf_id", sessionStore.get("cfId")));
                inHead.add(new BasicNameValuePair("token", sessionStore.get("token")));
                inHead.add(new BasicNameValuePair("imei_no", sessionStore.get("identifier")));
                inHead.add(new BasicNameValuePair("os_code", "01"));
                inHead.add(new BasicNameValuePair("identifier", sessionStore.get("identifier")));

                List < NameValuePair> params = new ArrayList<NameValuePair>(20);

                IvParameterSpec ivSpec1 = cipherHelper.generateIvSpec();
                String ivString1 = cipherHelper.generateIvText();

                String outHeadString = cipherHelper.encrypt(outHead, AppConfig.ENCRYPTION_KEY, ivSpec1);

                params.add(new BasicNameValuePair("post_data_out", outHeadString));
                params.add(new BasicNameValuePair("iv_out", ivString1));

                IvParameterSpec ivSpec2 = cipherHelper.generateIvSpec();
                String ivString2 = cipherHelper.generateIvText();

                String dh_a_value = sessionStore.get("dh_a_value");
                String dh_b_value = sessionStore.get("dh_b_value");
                // Derives the inner key from AppConfig.DH_PRIME and the two stored values. The
                // same secret decrypts this task's response.
                sharedSecret = keyExchange.computeSharedSecret(AppConfig.DH_PRIME, dh_b_value, dh_a_value);

                String secureString = cipherHelper.encrypt(inHead, sharedSecret, ivSpec2);

                params.add(new BasicNameValuePair("post_data_in", secureString));
                params.add(new BasicNameValuePair("iv_in", ivString2));

                URL url = new URL(AppConfig.BASE_URL + "info_pull/get_account_summary");

                // The request body carries both ciphertexts plus the IV text generated next to
                // each.
                InputStream summaryStream = httpClient.sendRequest(getBaseContext(), url, params);
                // Lines are joined without separators before parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(summaryStream, "iso-8859-1"), 8);
                StringBuilder sBuilder = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sBuilder.append(line);
                }

                summaryStream.close();
                String jsonStringOut = sBuilder.toString();
                Log.e("get from server: ", jsonStringOut);

                // The reply is an envelope whose "response" field holds ciphertext and whose "iv"
                // field holds the IV used to decrypt it.
                JSONObject jsonObj = new JSONObject(jsonStringOut);
                String res = jsonObj.getString("response");
                String iv = jsonObj.getString("iv");
                IvParameterSpec setIv = cipherHelper.ivSpecFrom(iv);
                String jsonDecrypt = cipherHelper.decrypt(res, sharedSecret, setIv);

                // Only the first element of the get_account_summary array is read.
                JSONObject jsonObject = new JSONObject(jsonDecrypt).getJSONArray("get_account_summary").getJSONObject(0);

                summarySuccess = jsonObject.getString("ISSUCCESS");
                if (summarySuccess.equals("Y")) {
                    // Each successful reply rotates the session token. Later requests send
                    // whatever this stored.
                    String token = jsonObject.getString("TOKEN"); // updated tokenValue
                    sessionStore.put("token", token);

                    JSONObject accountSummary = jsonObject.getJSONObject("ACCOUNT_SUMMARY");
                    // The summary's keys are account numbers, each matched against session
                    // accounts with the same number.
                    Iterator<String> keys = accountSummary.keys();
                    // Clearing before adding the placeholder keeps index 0 as "Select" even if the
                    // task runs again.
                    fromAccountList.clear();
                    fromAccountList.add(new AccountItem("", "Select", "", ""));
                    while (keys.hasNext()) {
                        String key = keys.next();
                        for (int i = 0; i < userAccounts.size(); i++) {
                            if (userAccounts.get(i).getAccountNumber().equals(key)) {
                                // When a key's value is not a JSON object, balance and currency
                                // keep what an earlier key set.
                                if (accountSummary.get(key) instanceof JSONObject) {
                                    JSONObject balanceObject = accountSummary.getJSONObject(key);
                                    balance = balanceObject.getString("balance");
                                    currency = balanceObject.getString("currency");
                                }
                                // Only accounts with status flag "1" are listed. For example,
                                // number "0123456789012" with currency "USD" and balance "1500.00"
                                // gets the label "0123456789012 - USD 1500.00".
                                if (userAccounts.get(i).getStatusFlag().equals("1") && userAccounts.get(i).getAccountNumber() != null) {
                                    fromAccountList.add(new AccountItem(userAccounts.get(i).getAccountNumber(),
                                            userAccounts.get(i).getAccountName(),
                                            userAccounts.get(i).getAccountId(),
                                            userAccounts.get(i).getAccountNumber() + " - " + currency + " " + balance));
                                }
                            }
                        }
                    }

                    // Cards are listed with a masked number
                    for (int i = 0; i < userAccounts.size(); i++) {
                        // Cards with status flag "0" and product type "CC" are added whether or
                        // not the summary mentions them. A 16-character number "1234567890123456"
                        // is shown as "1234567****23456", keeping the first seven characters and
                        // everything from index 11.
                        if (userAccounts.get(i).getStatusFlag().equals("0") && userAccounts.get(i).getProductType().equals("CC")) {
                            fromAccountList.add(new AccountItem(userAccounts.get(i).getAccountNumber(),
                                    userAccounts.get(i).getAccountName(),
                                    userAccounts.get(i).getAccountId(),
                                    userAccounts.get(i).getAccountNumber().substring(0, 7) + "****" + userAccounts.get(i).getAccountNumber().substring(11)));
                        }
                    }
                } else {

                    // for reading tokenValue while not found
                    warningMessage = jsonObject.getString("WARNING");
                    // The token is stored again unless the reason is C0001, C0006 or C0007. The UI
                    // post maps exactly those codes to a logout redirect.
                    reasonCode = jsonObject.getString("REASON");
                    if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006") && !reasonCode.equals("C0007")) {
                        String token = jsonObject.getString("TOKEN"); // updated tokenValue
                        sessionStore.put("token", token);
                    }

                }

                // Reached only when nothing threw, so the UI post takes the result branch.
                errorState = "";
            } catch (ClientProtocolException e) {
                errorState = "ClientProtocolException";
            } catch (IOException e) {
                errorState = "IOException";
            } catch (Exception e) {
                errorState = "Exception";
            }

            // Restores the form and releases the busy flag, then shows an error dialog by
            // exception kind, the result, or a server warning.
            uiHandler.post(new Runnable() {
                public void run() {
                    binding.progressBar.setVisibility(INVISIBLE);
                    binding.scrollView.setVisibility(VISIBLE);
                    sessionStore.put("buttonAction", "1");

                    if (errorState.equals("ClientProtocolException")) {
                        dialogHelper.showMessage(FundNPSBTransfer.this, getString(R.string.errorHeaderporotocol), getString(R.string.errorMessageprotocol), FALSE);
                    } else if (errorState.equals("Exception")) {
                        dialogHelper.showMessage(FundNPSBTransfer.this, getString(R.string.errorHeader), getString(R.string.errorMessage), FALSE);
                    } else if (errorState.equals("IOException")) {
                        dialogHelper.showMessage(FundNPSBTransfer.this, getString(R.string.errorHeaderio), getString(R.string.errorMessageio), FALSE);
                    } else {
                        if (summarySuccess.equals("Y")) {
                            if (hasFromAccounts()) {
                                // The array must exist before setupFromAccountSpinner builds its
                                // adapter. The beneficiary thread's own result is posted later
                                // through the same handler.
                                fromAccounts = fromAccountList.toArray(new AccountItem[fromAccountList.size()]);
                                Thread beneficiaryThread = new Thread(new BeneficiaryFetchTask());
                                beneficiaryThread.start();
                                setupFromAccountSpinner();
                            }
                        } else {
                            // These three reason codes lead to a dialog with a Logout button that
                            // redirects. Any other code shows the server's warning as a sync
                            // error.
                            if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                                dialogHelper.showWithRedirect(FundNPSBTransfer.this, "Attention!", warningMessage, "Logout", false, EBLSKYActivity.class);
                            } else {
                                dialogHelper.showMessage(FundNPSBTransfer.this, "Sync Error", warningMessage, FALSE);
                            }
                        }
                    }
                    sessionStore.put("buttonAction", "1");
                }
            });

        }
    }

    /**
     * Fetches the chosen source's balance and title after submit, then builds the confirmation
     * dialog with amounts and charges.
     */
    private class AccountInfoTask implements Runnable {
        /**
         * The card DATA entry selected by the currency check. Its "currency" and "name" fields
         * become the status and title.
         */
        private JSONObject cardAccount;

        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                public void run() {
                    binding.scrollView.setVisibility(INVISIBLE);
                    binding.progressBar.setVisibility(VISIBLE);
                    sessionStore.put("buttonAction", "0");
                }
            });

            try {

                List < NameValuePair> outHead = new ArrayList<NameValuePair>(20);


                outHead.add(new BasicNameValuePair("ebl_sky_id_out", customers.get(0).getUserId()));
                outHead.add(new BasicNameValuePair("imei_no_out", sessionStore.get("identifier")));

                List<NameValuePair> inHead = new ArrayList<NameValuePair>(20);

                // Both the account number and the account id of the selected source are sent.
                inHead.add(new BasicNameValuePair("customer_id", customers.get(0).getCfId()));
                inHead.add(new BasicNameValuePair("acc_number", fromAccountNumber));
                inHead.add(new BasicNameValuePair("req_type_code", "01"));
                inHead.add(new BasicNameValuePair("sky_id", customers.get(0).getSkyId()));
                inHead.add(new BasicNameValuePair("token", sessionStore.get("token")));
                inHead.add(new BasicNameValuePair("ebl_sky_id", customers.get(0).getUserId()));
                inHead.add(new BasicNameValuePair("imei_no", sessionStore.get("identifier")));
                inHead.add(new BasicNameValuePair("accId", fromAccountId));

                List<NameValuePair> params = new ArrayList<NameValuePair>(20);

                IvParameterSpec ivSpec1 = cipherHelper.generateIvSpec();
                String ivString1 = cipherHelper.generateIvText();

                String outHeadString = cipherHelper.encrypt(outHead, AppConfig.ENCRYPTION_KEY, ivSpec1);

                params.add(new BasicNameValuePair("post_data_out", outHeadString));
                params.add(new BasicNameValuePair("iv_out", ivString1));

                IvParameterSpec ivSpec2 = cipherHelper.generateIvSpec();
                String ivString2 = cipherHelper.generateIvText();


                String dh_a_value = sessionStore.get("dh_a_value");
                String dh_b_value = sessionStore.get("dh_b_value");
                sharedSecret = keyExchange.computeSharedSecret(AppConfig.DH_PRIME, dh_b_value, dh_a_value);

                String secureString = cipherHelper.encrypt(inHead, sharedSecret, ivSpec2);


                params.add(new BasicNameValuePair("post_data_in", secureString));
                params.add(new BasicNameValuePair("iv_in", ivString2));

                // The URL here and the response key at the second type check are both chosen by
                // accountType, so they must change together.
                if (accountType.equals("CC")) {
                    infoUrl = AppConfig.BASE_URL + "api_cards/get_card_balance";
                } else {
                    infoUrl = AppConfig.BASE_URL + "info_pull/get_account_info";
                }

                URL url = new URL(infoUrl);

                responseStream = httpClient.sendRequest(getBaseContext(), url, params);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sBuilder = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sBuilder.append(line);
                }

                responseStream.close();
                String jsonStringOut = sBuilder.toString();
                Log.e("get from server: ", jsonStringOut);

                JSONObject jsonObj = new JSONObject(jsonStringOut);
                String res = jsonObj.getString("response");
                String iv = jsonObj.getString("iv");
                IvParameterSpec setIv = cipherHelper.ivSpecFrom(iv);
                String jsonDecrypt = cipherHelper.decrypt(res, sharedSecret, setIv);

                String infoTitleName;
                if (accountType.equals("CC")) {
                    infoTitleName = "get_card_balance";
                } else {
                    infoTitleName = "get_account_info";
                }
                // The decrypted body holds an array named after the endpoint. Each element is
                // handled on its own.
                JSONArray jsonArray = new JSONObject(jsonDecrypt).getJSONArray(infoTitleName);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String successStatus = jsonObject.getString("ISSUCCESS");
                    if (successStatus.equals("Y")) {
                        String token = jsonObject.getString("TOKEN"); // updated tokenValue
                        sessionStore.put("token", token);


                        Log.e("Status :", successStatus);

                        // optJSONArray yields null instead of throwing when DATA is absent.
                        final JSONArray jsonCardInfo = jsonObject.optJSONArray("DATA");
                        if (accountType.equals("CC")) {
                            for (int j = 0; j < jsonCardInfo.length(); j++) {

                                JSONObject currentObject = jsonCardInfo.getJSONObject(j);
                                String currencyCheck = (String) currentObject.get("currency");

                                // The string "50" in the currency field is compared as-is. When
                                // several entries match, the last one is kept.
                                if (currencyCheck.equals("50")) {
                                    cardAccount = jsonCardInfo.getJSONObject(j);

                                }


                            }

                            JSONObject jsonObjectCharges = jsonObject.getJSONObject("CHARGES");
                            chargeSuccess = jsonObjectCharges.getString("success");
                            // ctoaCharge is read only when the charges block reports success as
                            // the string "true".
                            if (chargeSuccess.equals("true")) {
                                ctoaCharge = jsonObjectCharges.getString("ctoaCharge");
                            }

                            // For cards the status column is filled from the selected entry's
                            // currency field.
                            accountStatus = (String) cardAccount.get("currency");

                            JSONObject balanceObject = jsonObject.getJSONObject("BDT_BALANCE");
                            // The balance falls back to the text "N/A" when BDT_BALANCE has no
                            // availableBalance field.
                            if (balanceObject.has("availableBalance")) {
                                availableBalance = balanceObject.getString("availableBalance");
                            } else {
                                availableBalance = "N/A";
                            }
                            accountTitle = (String) cardAccount.get("name");
                        } else {
                            // For account sources only the first DATA entry is read.
                            JSONObject accountObject = jsonCardInfo.getJSONObject(0);
                            accountStatus = (String) accountObject.get("ACC_STATUS_NM");
                            availableBalance = (String) accountObject.get("AVAILABLE_BALANCE");
                            accountTitle = (String) accountObject.get("ACC_TITLE");
                        }
                        // One entry is appended for each successful element. The UI post treats a
                        // non-empty list as a successful lookup.
                        balanceInfos.add(new AccountBalance(accountStatus, availableBalance, accountTitle));
                    } else {

                        // for reading tokenValue while not found
                        warningMessage = jsonObject.getString("WARNING");
                        // Same token rule as the summary task: no refresh for the three logout
                        // codes.
                        reasonCode = jsonObject.getString("REASON");
                        if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006") && !reasonCode.equals("C0007")) {
                            String token = jsonObject.getString("TOKEN"); // updated tokenValue
                            sessionStore.put("token", token);
                        }

                    }

                }
                Log.e("List of json result ", balanceInfos.toString());
                errorState = "";
            } catch (Exception e) {
                errorState = "Exception";
            }

            uiHandler.post(new Runnable() {
                public void run() {
                    binding.progressBar.setVisibility(INVISIBLE);
                    binding.scrollView.setVisibility(VISIBLE);
                    sessionStore.put("buttonAction", "1");
                    if (errorState.equals("Exception")) {
                        dialogHelper.showMessage(FundNPSBTransfer.this, getString(R.string.errorHeader), getString(R.string.errorMessage), FALSE);
                    } else {
                        // An empty list means no element succeeded. The logout codes redirect, and
                        // any other warning shows a failure dialog whose button opens
                        // FundTransferActivity.
                        if (balanceInfos.isEmpty()) {
                            if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                                dialogHelper.showWithRedirect(FundNPSBTransfer.this, "Attention!", warningMessage, "Logout", false, EBLSKYActivity.class);
                            } else {
                                dialogHelper.showAndOpen(FundNPSBTransfer.this, "Attention!", "Fund transfer failed.  " + warningMessage, "Done", FALSE, FundTransferActivity.class);
                            }

                        } else {
                            accountDetails = new ArrayList<DetailRow>();

                            final Dialog dialog = new Dialog(FundNPSBTransfer.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.show_details_dialog);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            TextView tv = dialog.findViewById(R.id.payment_name);
                            tv.setText("NPSB Fund Transfer");

                            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

                            // The casts truncate: a 1080x2340 screen gives a 1047x2215 dialog,
                            // since 1047.6 and 2215.98 drop their fractions.
                            int dialogWidth = (int) (displayMetrics.widthPixels * 0.97);
                            int dialogHeight = (int) (displayMetrics.heightPixels * 0.947);

                            dialog.getWindow().setLayout(dialogWidth, dialogHeight);

                            RecyclerView detailsView = dialog.findViewById(R.id.detailsRV);
                            detailsView.setLayoutManager(new LinearLayoutManager(FundNPSBTransfer.this));

                            // Cards add only "ibft_charge". Accounts also add
                            // "ibft_charge_account". With amount 1000, charge 5 and account charge
                            // 2, the card total is 1005 and the account total is 1007.
                            if (accountType.equals("CC")) {
                                totalAmount = Double.parseDouble(binding.editText4.getText().toString()) +
                                        Double.parseDouble(sessionStore.get("ibft_charge"));
                            } else {
                                totalAmount = Double.parseDouble(binding.editText4.getText().toString()) +
                                        Double.parseDouble(sessionStore.get("ibft_charge")) +
                                        Double.parseDouble(sessionStore.get("ibft_charge_account"));
                            }

                            accountDetails.clear();

                            accountDetails.add(new DetailRow("Account Name:", accountTitle));
                            // Masks characters 7 to 10 of the source number with four asterisks,
                            // so a 16-character number keeps its length.
                            accountDetails.add(new DetailRow("From Account:", fromAccountNumber.substring(0, 7) + "****" + fromAccountNumber.substring(11)));
                            accountDetails.add(new DetailRow("To Account:", AppConfig.formatAccountNumber(toAccount)));
                            accountDetails.add(new DetailRow("Bank Name:", binding.editText6.getText().toString()));
                            accountDetails.add(new DetailRow("Availabe Balance:", AppConfig.formatAmount(availableBalance)));
                            accountDetails.add(new DetailRow("Transfer Amount:", AppConfig.formatAmount(transferAmount)));

                            if (accountType.equals("CC")) {

                                accountDetails.add(new DetailRow("Transfer Charge:", AppConfig.formatAmount(String.valueOf(sessionStore.get("ibft_charge")))));
                            } else {
                                // Reuses the same two stored charges as the total above, so the
                                // displayed charge plus the amount equals the displayed total.
                                transferCharge = Double.parseDouble(sessionStore.get("ibft_charge")) + Double.parseDouble(sessionStore.get("ibft_charge_account"));
                                accountDetails.add(new DetailRow("Transfer Charge:", AppConfig.formatAmount(String.valueOf(transferCharge))));
                            }

                            accountDetails.add(new DetailRow("Total Transfer Amount:", AppConfig.formatAmount(String.valueOf(totalAmount))));

                            // With an available balance of 5000 and a total of 1007 this gives
                            // 3993. The value is kept final because the confirm listener reads it.
                            final Double amountAfter = Double.parseDouble(availableBalance) - totalAmount;
                            amountAfterTransfer = String.valueOf(amountAfter);

                            accountDetails.add(new DetailRow("Amount Available After Transfer:", AppConfig.formatAmount(String.valueOf(amountAfterTransfer))));


                            LabelValueAdapter adapter = new LabelValueAdapter(accountDetails);
                            detailsView.setAdapter(adapter);

                            Button submitBtn = dialog.findViewById(R.id.submitBtn);
                            submitBtn.setOnClickListener(new OnClickListener() {
                                public void onClick(View view) {

                                    // A negative remainder blocks the OTP request and leaves the
                                    // dialog open, so the user can cancel it.
                                    if (amountAfter < 0) {

                                        dialogHelper.showMessage(FundNPSBTransfer.this, "Transfer Error", "Sorry,  insufficient Balance", FALSE);
                                    } else {
                                        if (!networkChecker.isConnected()) {
                                            dialogHelper.showMessage(FundNPSBTransfer.this, "Internet Connection Error", "Please connect to Internet", FALSE);
                                        } else {
                                            // The dialog closes only once the OTP thread has
                                            // started. When the device is offline the dialog stays
                                            // open after the error message.
                                            Thread t = new Thread(new OtpRequestTask());
                                            t.start();

                                            dialog.dismiss();
                                        }
                                    }

                                }
                            });
                            Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
                            cancelBtn.setOnClickListener(new OnClickListener() {
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();

                            binding.scrollView.setVisibility(VISIBLE);
                        }

                    }

                }
            });

        }
    }

    /**
     * Asks the server to send a one-time password over the chosen channel for the transfer
     * described in "data". On success it opens the OTP entry screen for a result.
     */
    private class OtpRequestTask implements Runnable {
        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                public void run() {
                    binding.scrollView.setVisibility(INVISIBLE);
                    binding.progressBar.setVisibility(VISIBLE);
                    sessionStore.put("buttonAction", "0");
                }
            });

            // startTime, endTime and elapsedTime only feed the timing log line.
            startTime = System.currentTimeMillis();
            try {


                List < NameValuePair> outHead = new ArrayList<NameValuePair>(20);

                outHead.add(new BasicNameValuePair("ebl_sky_id_out", customers.get(0).getUserId()));
                outHead.add(new BasicNameValuePair("imei_no_out", sessionStore.get("identifier")));

                List < NameValuePair> inHead = new ArrayList<NameValuePair>(20);

                inHead.add(new BasicNameValuePair("cf_id", sessionStore.get("cfId")));
                inHead.add(new BasicNameValuePair("sky_id", sessionStore.get("sky_id")));
                // The transfer details are serialized at this moment. Any later edit to the amount
                // or narration shows up in the transfer request but not in this OTP request.
                inHead.add(new BasicNameValuePair("otpType", "beneficiary"));
                inHead.add(new BasicNameValuePair("otp_channel", otpChannel));
                inHead.add(new BasicNameValuePair("ebl_sky_id", customers.get(0).getUserId()));
                inHead.add(new BasicNameValuePair("token", sessionStore.get("token")));
                inHead.add(new BasicNameValuePair("imei_no", sessionStore.get("identifier")));

                inHead.add(new BasicNameValuePair("service_name", "npsb"));
                inHead.add(new BasicNameValuePair("data", buildTransferRequestJson()));

                List < NameValuePair> params = new ArrayList<NameValuePair>(20);

                IvParameterSpec ivSpec1 = cipherHelper.generateIvSpec();
                String ivString1 = cipherHelper.generateIvText();

                String outHeadString = cipherHelper.encrypt(outHead, AppConfig.ENCRYPTION_KEY, ivSpec1);

                params.add(new BasicNameValuePair("post_data_out", outHeadString));
                params.add(new BasicNameValuePair("iv_out", ivString1));

                IvParameterSpec ivSpec2 = cipherHelper.generateIvSpec();
                String ivString2 = cipherHelper.generateIvText();

                String dh_a_value = sessionStore.get("dh_a_value");
                String dh_b_value = sessionStore.get("dh_b_value");
                sharedSecret = keyExchange.computeSharedSecret(AppConfig.DH_PRIME, dh_b_value, dh_a_value);

                String secureString = cipherHelper.encrypt(inHead, sharedSecret, ivSpec2);

                params.add(new BasicNameValuePair("post_data_in", secureString));
                params.add(new BasicNameValuePair("iv_in", ivString2));

                String otpUrl = AppConfig.BASE_URL + "skyotp/generate";


                URL url = new URL(otpUrl);

                responseStream = httpClient.sendRequest(getBaseContext(), url, params);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sBuilder = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sBuilder.append(line);
                }

                responseStream.close();
                String jsonStringOut = sBuilder.toString();
                Log.e("et from server: ", jsonStringOut);

                endTime = System.currentTimeMillis();
                elapsedTime = endTime - startTime;
                Log.e("total time : ", String.valueOf(elapsedTime));
                JSONObject jsonObj = new JSONObject(jsonStringOut);
                String res = jsonObj.getString("response");
                String iv = jsonObj.getString("iv");
                IvParameterSpec setIv = cipherHelper.ivSpecFrom(iv);
                String jsonDecrypt = cipherHelper.decrypt(res, sharedSecret, setIv);



                JSONObject jsonObject = new JSONObject(jsonDecrypt);

                // Every element of the "generate" array is read in turn, and the last one decides
                // transactionStatus.
                JSONArray jsonArray = jsonObject.getJSONArray("generate") ;

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                    transactionStatus = jsonObject2.getString("ISSUCCESS");
                    Log.e("transactionStatus", transactionStatus);
                    if (transactionStatus.equals("Y")) {
                        String token = jsonObject2.getString("TOKEN"); // updated tokenValue
                        sessionStore.put("token", token);

                        // The otp_id must reach IbftTransferTask, which sends it with the user's
                        // code.
                        otpId = jsonObject2.getString("otp_id");
                    } else {
                        reasonCode = jsonObject2.getString("REASON");
                        warningMessage = jsonObject2.getString("WARNING");
                        if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006") && !reasonCode.equals("C0007")) {
                            String token = jsonObject2.getString("TOKEN"); // updated tokenValue
                            sessionStore.put("token", token);
                        }

                    }

                }

                errorState = "";
            } catch (Exception e) {
                errorState = "Exception";
            }

            uiHandler.post(new Runnable() {
                public void run() {
                    binding.progressBar.setVisibility(INVISIBLE);
                    sessionStore.put("buttonAction", "1");

                    if (errorState.equals("Exception")) {
                        dialogHelper.showMessage(FundNPSBTransfer.this, getString(R.string.errorHeader), getString(R.string.errorMessage), FALSE);
                    } else {
                        if (transactionStatus.equals("Y")) {
                            // Request code 1 routes the OTP screen's result back to
                            // onActivityResult, and the channel and otp_id are passed as extras.
                            Intent otpIntent = new Intent(getBaseContext(), TransactionOTPActivity.class).putExtra("extra_intent", true).putExtra("channel", otpChannel).putExtra("otp_id", otpId);
                            startActivityForResult(otpIntent, 1);
                        } else {
                            if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                                dialogHelper.showWithRedirect(FundNPSBTransfer.this, "Attention!", warningMessage, "Logout", false, EBLSKYActivity.class);
                            } else {
                                dialogHelper.showAndOpen(FundNPSBTransfer.this, "Attention!", "OTP request failed.  " + warningMessage, "Done", FALSE, FundTransferActivity.class);
                            }

                        }

                    }
                    // The form is shown again in every branch, including before the OTP screen
                    // appears.
                    binding.scrollView.setVisibility(VISIBLE);
                }
            });

        }
    }

    /**
     * Submits the transfer with the OTP code and, on success, opens the result screen with the
     * transfer details.
     */
    private class IbftTransferTask implements Runnable {

        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                public void run() {
                    binding.scrollView.setVisibility(INVISIBLE);
                    binding.progressBar.setVisibility(VISIBLE);
                    sessionStore.put("buttonAction", "0");
                }
            });

            startTime = System.currentTimeMillis();
            try {


                List < NameValuePair> outHead = new ArrayList<NameValuePair>(20);

                outHead.add(new BasicNameValuePair("ebl_sky_id_out", customers.get(0).getUserId()));
                outHead.add(new BasicNameValuePair("imei_no_out", sessionStore.get("identifier")));

                List < NameValuePair> inHead = new ArrayList<NameValuePair>(20);

                // The cf_id and sky_id here come from the first session customer, while the OTP
                // task reads the same names from the preference store.
                inHead.add(new BasicNameValuePair("cf_id", customers.get(0).getCfId()));
                inHead.add(new BasicNameValuePair("sky_id", customers.get(0).getSkyId()));

                // The narration is read from the field again at submit time.
                inHead.add(new BasicNameValuePair("narration", binding.editText8.getText().toString()));
                inHead.add(new BasicNameValuePair("amount", transferAmount));

                Log.e("account number-id", fromAccountNumber + "   " + fromAccountId);
                // As in the OTP data, the source is identified by account id. The number above is
                // only logged.
                inHead.add(new BasicNameValuePair("from_account", fromAccountId));
                inHead.add(new BasicNameValuePair("trn_type", "ibft"));
                if (accountType.equals("CC")) {
                    inHead.add(new BasicNameValuePair("account_type", "credit_card"));
                } else {
                    inHead.add(new BasicNameValuePair("account_type", "account_number"));
                }

                inHead.add(new BasicNameValuePair("accountRegisterId", accountRegisterId));
                inHead.add(new BasicNameValuePair("ebl_sky_id", customers.get(0).getUserId()));
                inHead.add(new BasicNameValuePair("token", sessionStore.get("token")));
                inHead.add(new BasicNameValuePair("imei_no", sessionStore.get("identifier")));
                // The id from the OTP request and the code from the OTP screen are sent together.
                inHead.add(new BasicNameValuePair("otp_id", otpId));
                inHead.add(new BasicNameValuePair("otp", otpCode));

                List < NameValuePair> params = new ArrayList<NameValuePair>(20);

                IvParameterSpec ivSpec1 = cipherHelper.generateIvSpec();
                String ivString1 = cipherHelper.generateIvText();

                String outHeadString = cipherHelper.encrypt(outHead, AppConfig.ENCRYPTION_KEY, ivSpec1);

                params.add(new BasicNameValuePair("post_data_out", outHeadString));
                params.add(new BasicNameValuePair("iv_out", ivString1));

                IvParameterSpec ivSpec2 = cipherHelper.generateIvSpec();
                String ivString2 = cipherHelper.generateIvText();

                String dh_a_value = sessionStore.get("dh_a_value");
                String dh_b_value = sessionStore.get("dh_b_value");
                sharedSecret = keyExchange.computeSharedSecret(AppConfig.DH_PRIME, dh_b_value, dh_a_value);

                String secureString = cipherHelper.encrypt(inHead, sharedSecret, ivSpec2);

                params.add(new BasicNameValuePair("post_data_in", secureString));
                params.add(new BasicNameValuePair("iv_in", ivString2));

                String transaction_type = AppConfig.BASE_URL + "fund_transfer/ibft_transfer";

                URL url = new URL(transaction_type);

                responseStream = httpClient.sendRequest(getBaseContext(), url, params);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sBuilder = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sBuilder.append(line);
                }

                responseStream.close();
                String jsonStringOut = sBuilder.toString();
                Log.e("get from server: ", jsonStringOut);

                endTime = System.currentTimeMillis();
                elapsedTime = endTime - startTime;
                Log.e("total time : ", String.valueOf(elapsedTime));
                JSONObject jsonObj = new JSONObject(jsonStringOut);
                String res = jsonObj.getString("response");
                String iv = jsonObj.getString("iv");
                IvParameterSpec setIv = cipherHelper.ivSpecFrom(iv);
                String jsonDecrypt = cipherHelper.decrypt(res, sharedSecret, setIv);

                /* JSON parsing code starts here
                 * This code is used for reading multiple json objects from server and parse it
                 * */

                JSONObject jsonObject = new JSONObject(jsonDecrypt);

                // Takes the last path segment as the response key. For a URL ending in
                // "fund_transfer/ibft_transfer", inputArray's last element is "ibft_transfer", the
                // array read next.
                final String[] inputArray = transaction_type.split("/");

                JSONArray jsonArray = jsonObject.getJSONArray(inputArray[inputArray.length - 1]);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                    transactionStatus = jsonObject2.getString("ISSUCCESS");
                    Log.e("Status:", transactionStatus);
                    if (transactionStatus.equals("Y")) {
                        String token = jsonObject2.getString("TOKEN"); // updated tokenValue
                        sessionStore.put("token", token);

                        final JSONObject transferInfo = jsonObject2.getJSONObject("DATA");


                        // The transfer reference that the success screen receives.
                        transferId = jsonObject2.getString("TRANSFER_ID");


                    } else {
                        // for reading tokenValue while not found
                        warningMessage = jsonObject2.getString("WARNING");
                        reasonCode = jsonObject2.getString("REASON");
                        if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006") && !reasonCode.equals("C0007")) {
                            String token = jsonObject2.getString("TOKEN"); // updated tokenValue
                            sessionStore.put("token", token);
                        }

                    }

                }

                errorState = "";
            } catch (Exception e) {
                errorState = "Exception";
            }

            uiHandler.post(new Runnable() {
                public void run() {
                    binding.progressBar.setVisibility(INVISIBLE);
                    sessionStore.put("buttonAction", "1");

                    if (errorState.equals("Exception")) {
                        dialogHelper.showMessage(FundNPSBTransfer.this, getString(R.string.errorHeader), getString(R.string.errorMessage), FALSE);
                    } else {
                        if (transactionStatus.equals("Y")) {
                            // Posts a device notification through Notifier before the result
                            // screen opens.
                            notifier.show("Fund transfer is successful", "Your NPSB Fund transfer is Success");
                            Intent successIntent = new Intent(getApplicationContext(), FundTransferSucces.class);
                            successIntent.putExtra("MSG", "SUCCESS");
                            // BALANCE carries the total including charges, and AVAILABLE_BAL
                            // carries the remainder computed in the confirmation dialog.
                            successIntent.putExtra("BALANCE", String.valueOf(totalAmount));
                            successIntent.putExtra("AVAILABLE_BAL", amountAfterTransfer);
                            successIntent.putExtra("TRANSFER_ID", transferId);
                            successIntent.putExtra("BACK_CLASS", "");
                            successIntent.putExtra("FROM_ACCOUNT", fromAccountNumber);
                            String toAccountUpdate = binding.editText2.getText().toString();
                            successIntent.putExtra("TO_ACCOUNT", toAccount);
                            successIntent.putExtra("beneficiary_name", beneficiaryName);
                            successIntent.putExtra("destinationBank",destinationBank);

                            // The same details are repeated under a second set of extra names for
                            // the result screen.
                            successIntent.putExtra("message", "Success");
                            successIntent.putExtra("transactionRefNo", transferId);
                            successIntent.putExtra("from", fromAccountNumber);
                            successIntent.putExtra("to", toAccount);
                            successIntent.putExtra("isSuccess", "y");
                            successIntent.putExtra("amount", String.valueOf(transferAmount));
                            successIntent.putExtra("type", "npsb");
                            successIntent.putExtra("narration", binding.editText8.getText().toString());
                            // The charge mirrors the confirmation dialog: only "ibft_charge" for
                            // cards, the summed transferCharge for accounts.
                            if (accountType.equals("CC")) {
                                successIntent.putExtra("charge", sessionStore.get("ibft_charge"));
                            } else {
                                successIntent.putExtra("charge", String.valueOf(transferCharge));
                            }

                            startActivity(successIntent);
                        } else {
                            if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                                dialogHelper.showWithRedirect(FundNPSBTransfer.this, "Attention!", warningMessage, "Logout", false, EBLSKYActivity.class);
                            } else {
                                // The warning text is matched case-insensitively. On a match it is
                                // replaced, and the dialog offers to open
                                // FundBeneficiaryAddActivity.
                                if (warningMessage.toLowerCase().contains("account number not found")) {
                                    warningMessage = "Beneficiary account not found";
                                    dialogHelper.showConfirm(FundNPSBTransfer.this, "Attention! -" + reasonCode, "Fund transfer failed.  " + warningMessage, "Add Beneficiary", "Cancel", FALSE, FundBeneficiaryAddActivity.class);
                                } else {
                                    // Other failures show a dialog whose button opens this
                                    // transfer screen again.
                                    dialogHelper.showAndOpen(FundNPSBTransfer.this, "Attention!", "Fund transfer failed.  " + warningMessage, "Done", FALSE, FundNPSBTransfer.class);
                                }

                            }

                        }

                    }
                    binding.scrollView.setVisibility(VISIBLE);
                }
            });

        }
    }

    /**
     * Loads the user's saved beneficiaries with trn_type "09" and, on success, fills the
     * destination spinner and attaches its listener.
     */
    private class BeneficiaryFetchTask implements Runnable {
        /**
         * Shadows the activity's reasonCode, so codes read and tested in this task and its UI post
         * never touch the other tasks' value.
         */
        String reasonCode;

        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                public void run() {
                    binding.scrollView.setVisibility(INVISIBLE);
                    binding.progressBar.setVisibility(VISIBLE);
                    sessionStore.put("buttonAction", "0");
                }
            });

            try {


                List < NameValuePair> outHead = new ArrayList<NameValuePair>(20);

                outHead.add(new BasicNameValuePair("ebl_sky_id_out", customers.get(0).getUserId()));
                outHead.add(new BasicNameValuePair("imei_no_out", sessionStore.get("identifier")));

                List < NameValuePair> inHead = new ArrayList<NameValuePair>(20);

                inHead.add(new BasicNameValuePair("cf_id", customers.get(0).getCfId()));
                inHead.add(new BasicNameValuePair("sky_id", customers.get(0).getSkyId()));
                inHead.add(new BasicNameValuePair("trn_type", "09"));
                inHead.add(new BasicNameValuePair("ebl_sky_id", customers.get(0).getUserId()));
                inHead.add(new BasicNameValuePair("token", sessionStore.get("token")));
                inHead.add(new BasicNameValuePair("imei_no", sessionStore.get("identifier")));


                List < NameValuePair> params = new ArrayList<NameValuePair>(20);

                IvParameterSpec ivSpec1 = cipherHelper.generateIvSpec();
                String ivString1 = cipherHelper.generateIvText();

                String outHeadString = cipherHelper.encrypt(outHead, AppConfig.ENCRYPTION_KEY, ivSpec1);

                params.add(new BasicNameValuePair("post_data_out", outHeadString));
                params.add(new BasicNameValuePair("iv_out", ivString1));

                IvParameterSpec ivSpec2 = cipherHelper.generateIvSpec();
                String ivString2 = cipherHelper.generateIvText();

                String dh_a_value = sessionStore.get("dh_a_value");
                String dh_b_value = sessionStore.get("dh_b_value");
                sharedSecret = keyExchange.computeSharedSecret(AppConfig.DH_PRIME, dh_b_value, dh_a_value);

                String secureString = cipherHelper.encrypt(inHead, sharedSecret, ivSpec2);

                params.add(new BasicNameValuePair("post_data_in", secureString));
                params.add(new BasicNameValuePair("iv_in", ivString2));

                String accountUrl = AppConfig.BASE_URL + "beneficiary/get_beneficiary_account";

                URL url = new URL(accountUrl);

                responseStream = httpClient.sendRequest(getBaseContext(), url, params);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder sBuilder = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sBuilder.append(line);
                }

                responseStream.close();
                String jsonStringOut = sBuilder.toString();
                Log.e("get from server: ", jsonStringOut);

                JSONObject jsonObj = new JSONObject(jsonStringOut);
                String res = jsonObj.getString("response");
                String iv = jsonObj.getString("iv");
                IvParameterSpec setIv = cipherHelper.ivSpecFrom(iv);
                String jsonDecrypt = cipherHelper.decrypt(res, sharedSecret, setIv);

                /* JSON parsing code starts here
                 * This code is used for reading multiple json objects from server and parse it
                 * */

                JSONArray jsonArray = new JSONObject(jsonDecrypt).getJSONArray("get_beneficiary_account");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    transactionStatus = jsonObject.getString("ISSUCCESS");
                    Log.e("Status:", transactionStatus);
                    if (transactionStatus.equals("Y")) {
                        String token = jsonObject.getString("TOKEN"); // updated tokenValue
                        sessionStore.put("token", token);
                        // These locals shadow the activity fields of the same names, so parsing
                        // the list leaves the current selection fields untouched.
                        String accountRegisterId;
                        String accountNumber;
                        String beneficiaryName;
                        String receiverName;
                        String accountType;
                        String routingNumber;
                        String linkTitle;
                        String accountId;
                        JSONArray jsonAccountInfo = jsonObject.getJSONArray("DATA");


                        // A fresh list is built for each successful element, with a placeholder
                        // that puts "Select" in the account-number slot. The adapter recognizes
                        // the placeholder by that value.
                        beneficiaries = new ArrayList<Beneficiary>();
                        beneficiaries.add(new Beneficiary("", "Select", "", "", "", "", "", ""));
                        for (int j = 0; j < jsonAccountInfo.length(); j++) {

                            final JSONObject accountInfo = jsonAccountInfo.getJSONObject(j);

                            accountRegisterId = accountInfo.getString("accountRegisterId");
                            accountNumber = accountInfo.getString("accountNumber");
                            beneficiaryName = accountInfo.getString("name");
                            receiverName = accountInfo.getString("rcvrName");
                            // The bank name goes into the fifth constructor argument and
                            // rcvrBankId into the last one. The spinner listener later reads the
                            // bank name back through getBankName.
                            routingNumber = accountInfo.getString("rcvrBankName");
                            accountType = accountInfo.getString("ibftAccType");
                            linkTitle = accountInfo.getString("status");

                            accountId = accountInfo.getString("rcvrBankId");

                            beneficiaries.add(new Beneficiary(accountRegisterId, accountNumber, beneficiaryName, receiverName, routingNumber, accountType, linkTitle, accountId));

                        }

                    } else {

                        // for reading tokenValue while not found
                        warningMessage = jsonObject.getString("WARNING");
                        reasonCode = jsonObject.getString("REASON");
                        if (!reasonCode.equals("C0001") && !reasonCode.equals("C0006") && !reasonCode.equals("C0007")) {
                            String token = jsonObject.getString("TOKEN"); // updated tokenValue
                            sessionStore.put("token", token);
                        }

                    }

                }

                errorState = "";
            } catch (Exception e) {
                errorState = "Exception";
            }

            uiHandler.post(new Runnable() {
                public void run() {
                    binding.progressBar.setVisibility(INVISIBLE);
                    sessionStore.put("buttonAction", "1");

                    if (errorState.equals("Exception")) {
                        dialogHelper.showMessage(FundNPSBTransfer.this, getString(R.string.errorHeader), getString(R.string.errorMessage), FALSE);
                    } else {
                        // The adapter is attached before its listener, because the listener reads
                        // beneficiaryAdapter by position.
                        if (transactionStatus.equals("Y")) {

                            beneficiaryAdapter = new BeneficiarySpinnerAdapter(FundNPSBTransfer.this, R.layout.custom_spinner, beneficiaries);
                            binding.openingDepositSpinner.setAdapter(beneficiaryAdapter);
                            setupBeneficiarySpinner();
                        } else {
                            if (reasonCode.equals("C0001") || reasonCode.equals("C0006") || reasonCode.equals("C0007")) {
                                dialogHelper.showWithRedirect(FundNPSBTransfer.this, "Attention!", warningMessage, "Logout", false, EBLSKYActivity.class);
                            } else {
                                if (warningMessage.toLowerCase().contains("account number not found")) {
                                    warningMessage = "Beneficiary account not found";
                                    dialogHelper.showConfirm(FundNPSBTransfer.this, "Attention! -" + reasonCode, "Fund transfer failed.  " + warningMessage, "Add Beneficiary", "Cancel", FALSE, FundBeneficiaryAddActivity.class);
                                } else {
                                    dialogHelper.showAndOpen(FundNPSBTransfer.this, "Attention!", "Fund transfer failed.  " + warningMessage, "Done", FALSE, FundNPSBTransfer.class);
                                }

                            }

                        }

                    }
                    binding.scrollView.setVisibility(VISIBLE);
                }
            });

        }
    }


    /**
     * Renders the debit-account choices from the fromAccounts array, showing fixed text for the
     * placeholder at index 0.
     */
    public class AccountSpinnerAdapter extends ArrayAdapter<AccountItem> {
        private Context context;

        AccountItem[] items;

        public AccountSpinnerAdapter(Context ctx, int txtViewResourceId, AccountItem[] objects) {
            super(ctx, txtViewResourceId, objects);
            this.items = objects;
            this.context = ctx;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * Inflates a new row for every call instead of reusing convertView. The spinner field and
         * its dropdown share this layout.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View mySpinner = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView main_text = mySpinner.findViewById(R.id.text_main_seen);
            ImageView icon_img = mySpinner.findViewById(R.id.imageView1);
            // Index 0 always shows "Select Account", whatever the placeholder's own display name
            // is.
            if (position == 0) {
                main_text.setText("Select Account");
            } else {
                main_text.setText(items[position].getDisplayName());


            }

            return mySpinner;

        }

        @Override
        public int getCount() {
            // The count includes the placeholder, so a user with two eligible accounts sees three
            // rows.
            return items.length;
        }
    }


    /**
     * Renders beneficiaries as "account number-status", showing the placeholder's "Select" on its
     * own.
     */
    public class BeneficiarySpinnerAdapter extends ArrayAdapter<Beneficiary> {

        List<Beneficiary> items;

        public BeneficiarySpinnerAdapter(Context ctx, int txtViewResourceId, List<Beneficiary> objects) {
            super(ctx, txtViewResourceId, objects);
            items = objects;


        }


        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {


            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // Uses the activity's inflater, since this adapter keeps no context of its own.
            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView main_text = mySpinner.findViewById(R.id.text_main_seen);

            String status;

            String listItem = items.get(position).getAccountNumber();
            // The check ignores case, so "Select" or "SELECT" both count as the placeholder. An
            // entry with number "1234567890" and status "A" shows as "1234567890-A".
            if (listItem.toLowerCase().equals("select")) {
                status = items.get(position).getAccountNumber();
            } else {
                status = items.get(position).getAccountNumber() + "-" + items.get(position).getStatus();
            }


            main_text.setText(status);

            return mySpinner;

        }


    }

}
