package com.zenneto.plannet.accounts;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.TransactionOTPActivity;
import com.zenneto.plannet.banking.banking.AccountOpening.FdrSchemeHome;
import com.zenneto.plannet.banking.banking.AccountOpening.SchemeAccountOpeningActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.AppState;
import bankserver.AccountsSeed;

/** The home screen's "Account Opening" tile: a fixed deposit or a savings scheme funded from an account, confirmed with an OTP. */
@RunWith(RobolectricTestRunner.class)
public class AccountOpeningTest {

    private static final String SAVINGS = "1011060000101";
    private static final String CURRENT = "1011050000102";

    @Before
    public void host() throws Exception {
        AppDriver.hostUp();
        AppState.getInstance().clearAll();
    }

    /** The opening form for "fdr" (fixed deposit) or "scheme", with the source account and the first product chosen. */
    private static SchemeAccountOpeningActivity form(int card, String from) throws Exception {
        EBLSKYActivity home = AccountsDriver.rahim();
        AppDriver.click(home, R.id.account_opening);
        FdrSchemeHome choice = AppDriver.next(home, FdrSchemeHome.class);
        AppDriver.click(choice, card);
        SchemeAccountOpeningActivity form = AppDriver.next(choice, SchemeAccountOpeningActivity.class);
        AppDriver.until(() -> ((Spinner) form.findViewById(R.id.payment_type_spinner)).getCount() > 1
                && ((Spinner) form.findViewById(R.id.source_account1)).getCount() > 1);
        AccountsDriver.pickAccount(form, R.id.source_account1, from);
        AccountsDriver.pick(form, R.id.payment_type_spinner, 1);
        ((CheckBox) form.findViewById(R.id.sms)).setChecked(true);
        return form;
    }

    private static TransactionOTPActivity submit(SchemeAccountOpeningActivity form) throws Exception {
        AppDriver.click(form, R.id.btnSubmit1);
        AppDriver.confirm();
        return AppDriver.next(form, TransactionOTPActivity.class);
    }

    private static double balance(String accNo) throws Exception {
        return Double.parseDouble(AccountsSeed.account(accNo, "balance"));
    }

    @Test
    public void aFixedDepositIsOpenedWithTheAmountMovedFromTheChosenAccount() throws Exception {
        SchemeAccountOpeningActivity form = form(R.id.fdrCreate, SAVINGS);
        double before = balance(SAVINGS);
        AppDriver.type(form, R.id.fdr_amount_txt, "20000");
        AccountsDriver.enterOtp(form, submit(form));
        FundTransferSucces done = AppDriver.next(form, FundTransferSucces.class);

        String deposit = ((TextView) done.findViewById(R.id.txt_transaction_id)).getText().toString();
        assertEquals(before - 20000, balance(SAVINGS), 0.001);
        assertEquals(20000, balance(deposit), 0.001);
        assertEquals("true", AccountsSeed.account(deposit, "linked"));
        assertEquals("Fixed Deposit", AccountsSeed.account(deposit, "productName"));
    }

    @Test
    public void aSchemeIsOpenedWithTheChosenInstallmentAsItsFirstDeposit() throws Exception {
        SchemeAccountOpeningActivity form = form(R.id.smeCreate, CURRENT);
        double before = balance(CURRENT);
        AccountsDriver.pick(form, R.id.installment_amount, 1);
        AccountsDriver.enterOtp(form, submit(form));
        FundTransferSucces done = AppDriver.next(form, FundTransferSucces.class);

        String scheme = ((TextView) done.findViewById(R.id.txt_transaction_id)).getText().toString();
        assertEquals(before - 2000, balance(CURRENT), 0.001);
        assertEquals(2000, balance(scheme), 0.001);
        assertEquals("Monthly Savings Scheme", AccountsSeed.account(scheme, "productName"));
    }

    @Test
    public void moreThanTheBalanceIsStoppedByTheAppAndAWrongOtpByTheBank() throws Exception {
        SchemeAccountOpeningActivity form = form(R.id.fdrCreate, SAVINGS);
        double before = balance(SAVINGS);
        AppDriver.type(form, R.id.fdr_amount_txt, String.valueOf((long) before + 1));
        AppDriver.click(form, R.id.btnSubmit1);
        AppDriver.dialog("Insufficient balance. Please try with another account");
        AppDriver.confirm();

        AppDriver.type(form, R.id.fdr_amount_txt, "15000");
        AccountsDriver.enterOtp(form, submit(form), AccountsDriver.wrongOtp());
        AppDriver.dialog("The OTP is not correct.");
        assertEquals(before, balance(SAVINGS), 0.001);
    }
}
