/*
 * Shows the outcome screen after a transaction, filling its rows from intent extras. onCreate
 * binds views and caches extras through initViews first. It then fills one of three layouts chosen
 * by the "class" extra ("scheme", "fdr", "standingInstruction"), or a default transfer layout when
 * that extra is absent. The receipt button goes through checkStoragePermission before
 * downloadReceipt hands the cached fields and further extras to ReceiptDialog.showReceipt. When
 * permission has to be requested, onRequestPermissionsResult calls downloadReceipt again after a
 * grant, and onResume and onUserInteraction restart the idle timer of the shared DialogHelper.
 */
package com.zenneto.plannet.banking;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.core.AppInitializer;
import core.DialogHelper;
import app.config.AppConfig;
import app.config.ReceiptDialog;

import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class FundTransferSucces extends AppCompatActivity {

    /**
     * Views bound in initViews. Several are relabelled per transaction class in onCreate, so a
     * field can show text unrelated to its name; for example, Interest_rate_text reads "Terms" for
     * a standing instruction.
     */
    TextView successText, fromAccountText, toAccountText, amountText, availabelBalanceText,
            Interest_rate_text,transactionDateText,downloadReceipt,transactionIdLabel,receipt_text,
            bank_name_text,maturity_Date, availabel_balance_lbl, branchName, msgLbl,beneficiaryName,routing_num_text;

    Button home_btn;
    /**
     * Holds the "BACK_CLASS" extra. The Home button treats an empty string as "open the home
     * activity" and any other value as a result to hand back to the caller.
     */
    String backClass;
    Intent intent;
    String transactionDate;
    LinearLayout maturityLL,toAccount,beneficialLL,bankNameLL,routingNumberLL;

    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult does not
     * compare against it.
     */
    private int permissionRequestCode = 100;

    String transactionClass, balance, accountNumber, Maturity_date;
    /**
     * Extras cached once in initViews and later forwarded to ReceiptDialog.showReceipt.
     * receiptInfo is not assigned anywhere in this class, so it is passed on as null.
     */
    String type,currentDate,narration,receiptInfo,charge,beneficiary_name,routing_number,merchant_pan,maturityDate,fdrAccountName,fdrAccountNo,interestRate,tenure;

    DialogHelper dialogHelper=new DialogHelper();

    /**
     * initViews replaces this empty default with the "destinationBank" extra, which is null when
     * the caller did not send one.
     */
    String destinationBankValue="";

    /**
     * Must run after setContentView, because every findViewById here searches the inflated layout.
     * The getIntent().getExtras() calls expect the starting intent to carry an extras bundle.
     */
    private void initViews() {

        intent = getIntent();

        receipt_text = findViewById(R.id.receipt_text);

        maturityLL = findViewById(R.id.maturity);
        maturity_Date = findViewById(R.id.maturity_Date);

        branchName = findViewById(R.id.branchName);

        transactionDateText = findViewById(R.id.txt_date);
        successText = findViewById(R.id.success_text);
        transactionIdLabel = findViewById(R.id.txt_transaction_id);
        msgLbl = findViewById(R.id.txt_msg_text);
        fromAccountText = findViewById(R.id.txt_from_account);
        toAccountText = findViewById(R.id.txt_to_account);
        amountText = findViewById(R.id.txt_amount);
        availabelBalanceText = findViewById(R.id.txt_show_available_balance);
        msgLbl = findViewById(R.id.txt_msg_text);
        home_btn = findViewById(R.id.btn_home);
        backClass = intent.getStringExtra("BACK_CLASS");
        Interest_rate_text = findViewById(R.id.Interest_rate);

        availabel_balance_lbl = findViewById(R.id.availabel_balance_lbl);
        msgLbl = findViewById(R.id.txt_msg_text);
        transactionClass = intent.getStringExtra("class");

        balance=intent.getStringExtra("BALANCE");
        interestRate=intent.getStringExtra("INTEREST_RATE");
        accountNumber=intent.getStringExtra("mAccount_Number");
        Maturity_date=intent.getStringExtra("MATURITY_DATE");
        toAccount = findViewById(R.id.to_account_linear_layout);
        downloadReceipt=findViewById(R.id.downloadReceipt);

        type = getIntent().getExtras().getString("type");
        maturityDate = getIntent().getExtras().getString("maturity_date");
        fdrAccountName = getIntent().getExtras().getString("fdr_acc_name");
        fdrAccountNo = getIntent().getExtras().getString("fdr_acc_no");
        // The two-argument getString falls back to the "INTEREST_RATE" value read above only when
        // "interest_rate" is missing, so the lower-case key wins when a caller sends both.
        interestRate = getIntent().getExtras().getString("interest_rate", interestRate);
        tenure = getIntent().getExtras().getString("tenure");
        narration = getIntent().getExtras().getString("narration");
        destinationBankValue = getIntent().getExtras().getString("destinationBank");
        // Timestamp taken when the screen opens. It is used only when the caller sends no
        // "transactionDate", so the screen and the receipt then show the display time rather than
        // the booking time.
        currentDate = new SimpleDateFormat("yyy-MM-dd hh:mm:ss", Locale.getDefault()).format(new Date());
        transactionDate = getIntent().getExtras().getString("transactionDate");
        if (transactionDate==null)
        {
            transactionDate = currentDate;
        }
        beneficiary_name=getIntent().getExtras().getString("beneficiary_name");
        routing_number=getIntent().getExtras().getString("routing_number");
        merchant_pan=getIntent().getExtras().getString("merchant_pan");
        charge=getIntent().getExtras().getString("charge");

        beneficialLL=findViewById(R.id.beneficiary_name_ll);
        beneficiaryName=findViewById(R.id.beneficiary_name_text);

        bankNameLL=findViewById(R.id.bank_name_ll);
        bank_name_text=findViewById(R.id.bank_name_text);

        routingNumberLL=findViewById(R.id.routing_number_ll);
        routing_num_text=findViewById(R.id.routing_num_text);
    }

    public void downloadReceipt() {
        if (checkStoragePermission()) {

            getIntent().getExtras().getString("beneficiary_phone");

            getIntent().getExtras().getString("beneficiary_email");

            getIntent().getExtras().getString("beneficiary_identity");

            String fundtransfersuccess=getIntent().getExtras().getString("isSuccess");


            String accNo=getIntent().getExtras().getString("from");

            String amountTransfer=getIntent().getExtras().getString("amount");

            // Uses transactionDate as settled in initViews, so the receipt carries the same date
            // the screen shows, including the open-time fallback.
            String create_date=transactionDate;

            String narration1=narration;

            // These two arguments are always empty strings from this screen.
            String sender_amount="";

            String to_wallet="";

            String routing_number=this.routing_number;

            // The "to" extra fills the argument named TransactionReference, while
            // "transactionRefNo" fills the next one.
            String TransactionReference=getIntent().getExtras().getString("to");

            String transactionRef=getIntent().getExtras().getString("transactionRefNo");
            String tranAmount=getIntent().getExtras().getString("amount");

            // Most parameters are Strings, so arguments are matched only by position. Swapping two
            // of them still compiles but prints the wrong values on the receipt; the order must
            // follow showReceipt's parameter list exactly.
            ReceiptDialog.showReceipt(this,
                    fundtransfersuccess,
                    accNo,
                    amountTransfer,
                    create_date,
                    narration1, sender_amount,
                    beneficiary_name,
                    routing_number,
                    TransactionReference,
                    transactionRef,
                    tranAmount
                    ,type,
                    to_wallet,
                    receiptInfo,
                    destinationBankValue,
                    charge,
                    merchant_pan,
                    maturityDate,
                    fdrAccountName,
                    fdrAccountNo,interestRate,tenure);

        }
    }

    /**
     * Returns true without asking on API levels below 23 and from 33 upward. Between those levels
     * it checks WRITE_EXTERNAL_STORAGE and, when that is missing, starts an asynchronous request
     * and returns false at once. For example, on API 30 without the grant the caller gets false
     * and the system dialog opens; the answer arrives later in onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        boolean isStorageGranted = false;
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.d("FundTransferSuccess", "Permission is granted");
                isStorageGranted = true;
            } else {
                Log.d("FundTransferSuccess", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                isStorageGranted = false;
            }
        } else { //storage permission is not requested below API 23 or from API 33 on
            Log.v("FundTransferSuccess", "Permission is granted");
            isStorageGranted = true;
        }
        return isStorageGranted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the layout is inflated into a
        // window that already has no status bar. The next line expects the theme to provide an
        // action bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fund_transfer_succes);
        getSupportActionBar().hide();

        // AppInitializer runs before initViews, ahead of any view binding or extra parsing.
        AppInitializer.initialize(this);

        initViews();

        Calendar calendar = Calendar.getInstance();
        Date fdate = calendar.getTime();
        System.out.println("Current time => " + fdate);

        // Re-reads the same intent that initViews already cached in this field.
        intent = getIntent();
        if (intent != null) {
            String successMsg = intent.getStringExtra("MSG");
            // The comparison ignores case, so "Success" or "success" keeps the layout's text size.
            // Any other message is shown at 28 sp; getStringExtra("MSG") must be non-null for
            // toUpperCase.
            if (successMsg.toUpperCase().equals("SUCCESS")) {
                successText.setText(successMsg);
            } else {
                successText.setText(successMsg);
                successText.setTextSize(28);
            }
            // Each row below is shown or hidden by checking its raw extra for null, while the
            // displayed text comes from the field initViews read under the same key.
            if (intent.getStringExtra("TO_ACCOUNT")==null){
                toAccount.setVisibility(LinearLayout.GONE);
            }else {
                toAccount.setVisibility(LinearLayout.VISIBLE);
            }

            if (intent.getStringExtra("beneficiary_name") == null) {
                beneficialLL.setVisibility(LinearLayout.GONE);
            } else {
                beneficialLL.setVisibility(LinearLayout.VISIBLE);
                beneficiaryName.setText(beneficiary_name);
            }

            if (intent.getStringExtra("destinationBank") == null) {
                bankNameLL.setVisibility(LinearLayout.GONE);
            } else {
                bankNameLL.setVisibility(LinearLayout.VISIBLE);
                bank_name_text.setText(destinationBankValue);
            }

            // The routing row is also hidden when the extra is the literal four-letter string
            // "null", not only when it is absent.
            if (intent.getStringExtra("routing_number") == null || Objects.equals(intent.getStringExtra("routing_number"), "null")) {
                routingNumberLL.setVisibility(LinearLayout.GONE);
            } else {
                routingNumberLL.setVisibility(LinearLayout.VISIBLE);
                routing_num_text.setText(routing_number);
            }

            // These are three independent ifs rather than else-if. The literals are distinct, so
            // at most one matches; any other class value leaves the layout's default texts in
            // place.
            if (transactionClass != null) {
                if (transactionClass.equals("scheme")) {
                    // Scheme layout: hides the balance row and reuses the transaction-id row for
                    // the account number. The amount row shows the interest rate, and the branch
                    // row is retitled to hold the opening date, taken from transactionDate.
                    availabel_balance_lbl.setVisibility(LinearLayout.GONE);
                    availabelBalanceText.setVisibility(LinearLayout.GONE);
                    msgLbl.setText("Account  Number");
                    transactionIdLabel.setText(intent.getStringExtra("mAccount_Number"));
                    fromAccountText.setText(intent.getStringExtra("FROM_ACCOUNT"));
                    amountText.setText(interestRate);
                    branchName.setText("A/C Opening Date");
                    Interest_rate_text.setText("Interest Rate");
                    maturity_Date.setText(Maturity_date);
                    transactionDateText.setText(transactionDate);
                    if (intent.getStringExtra("TO_ACCOUNT")!=null) {
                        toAccountText.setText(intent.getStringExtra("TO_ACCOUNT"));
                    }
                }
                // FDR layout: unlike scheme, it hides the maturity row. It turns the balance row
                // into the FDR amount, e.g. "BDT " followed by AppConfig.formatAmount of the
                // "BALANCE" extra.
                if (transactionClass.equals("fdr")) {
                    maturityLL.setVisibility(LinearLayout.GONE);
                    availabel_balance_lbl.setText("FDR Amount");
                    availabelBalanceText.setText("BDT " + AppConfig.formatAmount(balance));
                    msgLbl.setText("Account  Number");
                    transactionIdLabel.setText(intent.getStringExtra("mAccount_Number"));
                    fromAccountText.setText(intent.getStringExtra("FROM_ACCOUNT"));
                    amountText.setText(interestRate);
                    branchName.setText("A/C Opening Date");
                    Interest_rate_text.setText("Interest Rate");
                    transactionDateText.setText(transactionDate);
                    if (intent.getStringExtra("TO_ACCOUNT")!=null) {
                        toAccountText.setText(intent.getStringExtra("TO_ACCOUNT"));
                    }
                }

                // Standing-instruction layout: the label text set here is hidden again further
                // down, so only the formatted "BDT" amount remains visible. Its date comes from
                // the "createDate" extra, not from transactionDate.
                if (transactionClass.equals("standingInstruction")) {
                    availabel_balance_lbl.setText("Instruction balance");
                    availabel_balance_lbl.setTextSize(20);
                    String availableBalance = intent.getStringExtra("BALANCE");
                    String insurance_bal=AppConfig.formatAmount(availableBalance);
                    availabelBalanceText.setText("BDT " + insurance_bal);
                    msgLbl.setText("Reference Number");
                    transactionIdLabel.setText(intent.getStringExtra("TRANSFER_ID"));
                    fromAccountText.setText(intent.getStringExtra("FROM_ACCOUNT"));
                    branchName.setText("A/C Opening Date");
                    transactionDateText.setText(intent.getStringExtra("createDate"));
                    Interest_rate_text.setText("Terms");
                    amountText.setText(interestRate);
                    availabel_balance_lbl.setVisibility(LinearLayout.GONE);
                    maturityLL.setVisibility(LinearLayout.GONE);
                    if (intent.getStringExtra("TO_ACCOUNT")!=null) {
                        toAccountText.setText(intent.getStringExtra("TO_ACCOUNT"));
                    }

                }

            } else {
                // Default transfer layout: the amount row shows the formatted "BALANCE" extra with
                // a " Tk" suffix, and the available-balance row shows "AVAILABLE_BAL" with a "BDT
                // " prefix.
                DecimalFormat formatter = new DecimalFormat("#,##,###.##");
                // This local shadows the balance field, so reassigning it below changes only the
                // local copy; the field keeps the value from initViews.
                String balance = intent.getStringExtra("BALANCE");
                String valueBalance = AppConfig.formatAmount(balance);

                balance = intent.getStringExtra("AVAILABLE_BAL");
                String insurance_bal=AppConfig.formatAmount(balance);

                maturityLL.setVisibility(LinearLayout.GONE);
                receipt_text.setVisibility(LinearLayout.GONE);

                availabelBalanceText.setText("BDT " + insurance_bal);

                // An empty "TRANSFER_ID" hides both the reference label and its value. The
                // comparison requires the extra to be present.
                if (!intent.getStringExtra("TRANSFER_ID").equals("")) {
                    transactionIdLabel.setText(intent.getStringExtra("TRANSFER_ID"));
                } else {
                    msgLbl.setVisibility(LinearLayout.GONE);
                    transactionIdLabel.setVisibility(LinearLayout.GONE);
                }
                fromAccountText.setText(intent.getStringExtra("FROM_ACCOUNT"));
                amountText.setText(valueBalance + " Tk");
                transactionDateText.setText(transactionDate);
                if (intent.getStringExtra("TO_ACCOUNT")!=null) {
                    toAccountText.setText(intent.getStringExtra("TO_ACCOUNT"));
                }
            }
        }

        home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty backClass starts the home activity on top without finishing this one.
                // Any other value is returned with RESULT_OK under "BACK_CLASS" so the caller can
                // route on it; backClass must be non-null here.
                if (backClass.equals("")) {
                    startActivity(new Intent(FundTransferSucces.this, EBLSKYActivity.class));
                } else {
                    Intent i = new Intent();
                    i.putExtra("BACK_CLASS", backClass);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });

        downloadReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Goes through the permission check first, so the first tap on a device that still
            // needs the grant opens the system dialog instead of the receipt.
            downloadReceipt();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every permission result reaching this activity is handled as the storage request, since
        // requestCode is not compared. A grant reruns downloadReceipt, whose check now returns
        // true and shows the receipt.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Storage permission was granted
            downloadReceipt();
        } else {
            // Storage permission was not granted
            Toast.makeText(getApplicationContext(), "Storage permission was not granted.", Toast.LENGTH_LONG).show();
            Toast.makeText(getApplicationContext(), "To enable the permissions,please go to Settings->Device->Apps->Pocket Wallet->Permissions.Then Enable Phone permissions.", Toast.LENGTH_LONG).show();
        }
    }

    //idle methode
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the inactivity timer on each return to the foreground and, below, on every
        // touch or key event, so the timeout counts from the user's last interaction.
        dialogHelper.resetIdleTimer(getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dialogHelper.resetIdleTimer(getApplication());
    }
}
