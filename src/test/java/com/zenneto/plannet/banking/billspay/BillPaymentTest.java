package com.zenneto.plannet.banking.billspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.MyNrbc;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.billspay.utility.Akash_DTH;
import com.zenneto.plannet.banking.billspay.utility.DPDCBillPaymentActivity;
import com.zenneto.plannet.banking.billspay.utility.DescoBillPayActivity;
import com.zenneto.plannet.banking.billspay.utility.ISPPayment;
import com.zenneto.plannet.banking.billspay.utility.NescoBillPayActivity;
import com.zenneto.plannet.banking.billspay.utility.REBBillPayActivity;
import com.zenneto.plannet.banking.billspay.utility.WasaBillPayActivity;
import com.zenneto.plannet.banking.billspay.utility.topup.TopUpActivity;
import com.zenneto.plannet.banking.history.BillPaymentHistoryActivity;
import com.zenneto.plannet.banking.history.TransactionHistoryActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bankserver.TestBank;
import cn.pedant.SweetAlert.SweetAlertDialog;
import session.PreferenceStore;

/** Bill payments from the home screen's bill menu: fetch the bill, confirm, OTP, pay. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {

    private static final String SAVINGS = "1011060000101";
    private EBLSKYActivity home;

    @Before
    public void logIn() throws Exception {
        home = Bills.rahim();
    }

    /** Fills a bill screen after picking the savings account, submits, confirms the shown bill and enters the OTP. */
    private FundTransferSucces pay(Activity screen, int spinner, Bills.Step fill, String title, String shown) throws Exception {
        Bills.pick((Spinner) screen.findViewById(spinner), SAVINGS);
        fill.run();
        AppDriver.type(screen, R.id.remarks, "January");
        ((CheckBox) screen.findViewById(R.id.sms)).setChecked(true);
        AppDriver.click(screen, R.id.btnSubmit);
        Bills.dialog(title);
        String details = Bills.dialogRows();
        assertTrue(details, details.contains(shown));
        ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
        Bills.otp(screen, true);
        return AppDriver.next(screen, FundTransferSucces.class);
    }

    @Test
    public void aDescoBillIsPaidOnceAndShowsInTheBillPaymentHistory() throws Exception {
        DescoBillPayActivity desco = Bills.billScreen(home, "DESCO", DescoBillPayActivity.class);
        double before = TestBank.balance(SAVINGS);
        pay(desco, R.id.account_no_spinner, () -> AppDriver.type(desco, R.id.bill_no_et, "D2025010001"), "DESCO Bills Payment", "1,890.00");
        assertEquals(before - 1890, TestBank.balance(SAVINGS), 0.001);

        AppDriver.click(desco, R.id.btnSubmit);
        Bills.dialog("This bill is already paid.");

        AppDriver.click(home, R.id.fundCardHistory);
        TransactionHistoryActivity menu = AppDriver.next(home, TransactionHistoryActivity.class);
        AppDriver.tapRow(menu, R.id.menuItemRV, "Bill Payment History");
        BillPaymentHistoryActivity history = AppDriver.next(menu, BillPaymentHistoryActivity.class);
        Bills.select(history.findViewById(R.id.fund_transfer_type_spinner), 1);
        AppDriver.until(() -> Bills.rows(history, R.id.fund_transfer_history_recycler_view).contains("D2025010001"));
        String rows = Bills.rows(history, R.id.fund_transfer_history_recycler_view);
        assertTrue(rows, rows.contains(SAVINGS) && rows.contains("1890.00") && rows.contains("Success"));
        AppDriver.tapRow(history, R.id.fund_transfer_history_recycler_view, "D2025010001");
        AppDriver.next(history, FundTransferSucces.class);
    }

    @Test
    public void aDpdcBillIsFoundByAccountZoneYearAndMonth() throws Exception {
        DPDCBillPaymentActivity dpdc = Bills.billScreen(home, "DPDC", DPDCBillPaymentActivity.class);
        double before = TestBank.balance(SAVINGS);
        pay(dpdc, R.id.editFrom, () -> {
            AppDriver.type(dpdc, R.id.dpdc_account_et, "DP445566");
            AutoCompleteTextView zone = dpdc.findViewById(R.id.location_textview);
            zone.setText("Dhanmondi");
            AppDriver.until(() -> true);
            zone.getOnItemClickListener().onItemClick(null, null, 0, 0);
            Bills.select(dpdc.findViewById(R.id.year_spinner), java.time.Year.now().getValue() - 2025 + 1);
            Bills.select(dpdc.findViewById(R.id.month_spinner), 1);
        }, "DPDC Bills Payment", "2,415.00");
        assertEquals(before - 2415, TestBank.balance(SAVINGS), 0.001);
    }

    @Test
    public void aNescoBillIsPaid() throws Exception {
        NescoBillPayActivity nesco = Bills.billScreen(home, "NESCO", NescoBillPayActivity.class);
        double before = TestBank.balance(SAVINGS);
        pay(nesco, R.id.account_no_spinner, () -> AppDriver.type(nesco, R.id.bill_no_et, "N554433"), "NESCO Bills Payment", "980.00");
        assertEquals(before - 980, TestBank.balance(SAVINGS), 0.001);
    }

    @Test
    public void aRebBillIsPaid() throws Exception {
        REBBillPayActivity reb = Bills.billScreen(home, "REB", REBBillPayActivity.class);
        double before = TestBank.balance(SAVINGS);
        pay(reb, R.id.account_no_spinner, () -> AppDriver.type(reb, R.id.bill_no_et, "R998877"), "REB", "1,250.00");
        assertEquals(before - 1250, TestBank.balance(SAVINGS), 0.001);
    }

    @Test
    public void aWasaBillIsFoundByAccountAndBillNumber() throws Exception {
        WasaBillPayActivity wasa = Bills.billScreen(home, "WASA", WasaBillPayActivity.class);
        double before = TestBank.balance(SAVINGS);
        pay(wasa, R.id.editFrom, () -> {
            AppDriver.type(wasa, R.id.wasa_account_et, "W778899");
            AppDriver.type(wasa, R.id.bill_no_et, "WB2025010");
        }, "WASA", "760.00");
        assertEquals(before - 760, TestBank.balance(SAVINGS), 0.001);
    }

    @Test
    public void anAkashRechargeTakesTheAmountTheUserGives() throws Exception {
        Akash_DTH akash = Bills.billScreen(home, "Akash", Akash_DTH.class);
        double before = TestBank.balance(SAVINGS);
        pay(akash, R.id.account_no_spinner, () -> {
            AppDriver.type(akash, R.id.bill_no_et, "12345678");
            AppDriver.type(akash, R.id.amount_et, "500");
        }, "Akash-DTH Bills Payment", "500.00");
        assertEquals(before - 500, TestBank.balance(SAVINGS), 0.001);
    }

    @Test
    public void anIspBillIsLookedUpWhenTheUserLeavesTheIdField() throws Exception {
        ISPPayment isp = Bills.billScreen(home, "ISP", ISPPayment.class);
        double before = TestBank.balance(SAVINGS);
        pay(isp, R.id.account_no_spinner, () -> {
            AppDriver.until(() -> ((Spinner) isp.findViewById(R.id.isp_spinner)).getAdapter() != null);
            isp.findViewById(R.id.bill_id).requestFocus();
            AppDriver.type(isp, R.id.bill_id, "AMB1001");
            isp.findViewById(R.id.remarks).requestFocus();
            AppDriver.until(() -> ((android.widget.EditText) isp.findViewById(R.id.bill_period)).getText().length() > 0);
        }, "ISP", "1,500.00");
        assertEquals(before - 1500, TestBank.balance(SAVINGS), 0.001);
    }

    @Test
    public void emptyOrMalformedFieldsAreShownOnTheFormAndNothingIsAskedOfTheBank() throws Exception {
        String otpBefore = TestBank.lastOtp();
        DescoBillPayActivity desco = Bills.billScreen(home, "DESCO", DescoBillPayActivity.class);
        Bills.pick((Spinner) desco.findViewById(R.id.account_no_spinner), "Select");
        AppDriver.click(desco, R.id.btnSubmit);
        assertEquals("Invalid bill number", ((EditText) desco.findViewById(R.id.bill_no_et)).getError());
        assertEquals("Please provide remarks", ((EditText) desco.findViewById(R.id.remarks)).getError());
        assertTrue(ShadowToast.showedToast("Please Select From Account"));

        AppDriver.type(desco, R.id.bill_no_et, "D2025010001");
        AppDriver.type(desco, R.id.remarks, "January");
        Bills.pick((Spinner) desco.findViewById(R.id.account_no_spinner), SAVINGS);
        AppDriver.click(desco, R.id.btnSubmit);
        assertTrue(ShadowToast.showedToast("Please select OTP channel"));

        Akash_DTH akash = Bills.billScreen(home, "Akash", Akash_DTH.class);
        Bills.pick((Spinner) akash.findViewById(R.id.account_no_spinner), SAVINGS);
        AppDriver.type(akash, R.id.bill_no_et, "1234567890");
        assertEquals("12345678", ((EditText) akash.findViewById(R.id.bill_no_et)).getText().toString());
        AppDriver.type(akash, R.id.bill_no_et, "1234");
        AppDriver.type(akash, R.id.amount_et, "0");
        AppDriver.type(akash, R.id.phone_et, "012");
        AppDriver.type(akash, R.id.remarks, "x");
        ((CheckBox) akash.findViewById(R.id.sms)).setChecked(true);
        AppDriver.click(akash, R.id.btnSubmit);
        assertEquals("Invalid bill number", ((EditText) akash.findViewById(R.id.bill_no_et)).getError());
        assertEquals("Amount must be greater than 0.0", ((EditText) akash.findViewById(R.id.amount_et)).getError());
        assertEquals("Phone number should 11 digit", String.valueOf(((EditText) akash.findViewById(R.id.phone_et)).getError()));
        assertEquals("", AppDriver.dialogText());
        assertEquals(otpBefore, TestBank.lastOtp());
    }

    @Test
    public void theBankRefusesABillNumberItDoesNotKnow() throws Exception {
        DescoBillPayActivity desco = Bills.billScreen(home, "DESCO", DescoBillPayActivity.class);
        Bills.pick((Spinner) desco.findViewById(R.id.account_no_spinner), SAVINGS);
        AppDriver.type(desco, R.id.bill_no_et, "D1999010001");
        AppDriver.type(desco, R.id.remarks, "January");
        ((CheckBox) desco.findViewById(R.id.sms)).setChecked(true);
        AppDriver.click(desco, R.id.btnSubmit);
        Bills.dialog("No unpaid bill was found for these details.");
    }

    @Test
    public void moreThanTheBalanceIsStoppedAtTheConfirmationAndAWrongOtpPaysNothing() throws Exception {
        Akash_DTH akash = Bills.billScreen(home, "Akash", Akash_DTH.class);
        double before = TestBank.balance(SAVINGS);
        Bills.pick((Spinner) akash.findViewById(R.id.account_no_spinner), SAVINGS);
        AppDriver.type(akash, R.id.bill_no_et, "12345678");
        AppDriver.type(akash, R.id.amount_et, "99999999");
        AppDriver.type(akash, R.id.remarks, "Recharge");
        ((CheckBox) akash.findViewById(R.id.sms)).setChecked(true);
        AppDriver.click(akash, R.id.btnSubmit);
        Dialog confirm = Bills.dialog("Akash-DTH Bills Payment");
        confirm.findViewById(R.id.submitBtn).performClick();
        Bills.dialog("insufficient Balance");

        confirm.dismiss();
        AppDriver.type(akash, R.id.amount_et, "300");
        AppDriver.click(akash, R.id.btnSubmit);
        Bills.dialog("Akash-DTH Bills Payment").findViewById(R.id.submitBtn).performClick();
        Bills.otp(akash, false);
        Bills.dialog("The OTP is not correct.");
        assertEquals(before, TestBank.balance(SAVINGS), 0.001);
    }

    @Test
    public void anEndedSessionSendsTheUserBackToTheHomeScreen() throws Exception {
        WasaBillPayActivity wasa = Bills.billScreen(home, "WASA", WasaBillPayActivity.class);
        Bills.pick((Spinner) wasa.findViewById(R.id.editFrom), SAVINGS);
        AppDriver.type(wasa, R.id.wasa_account_et, "W778899");
        AppDriver.type(wasa, R.id.bill_no_et, "WB2025010");
        AppDriver.type(wasa, R.id.remarks, "January");
        ((CheckBox) wasa.findViewById(R.id.sms)).setChecked(true);
        new PreferenceStore(wasa).putString("token", "ended");
        AppDriver.click(wasa, R.id.btnSubmit);
        SweetAlertDialog ended = (SweetAlertDialog) Bills.dialog("Your session has ended. Please log in again.");
        ended.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AppDriver.next(wasa, EBLSKYActivity.class);
    }

    @Test
    public void aMobileTopUpFromTheAccountMenuChargesTheAccount() throws Exception {
        ((BottomNavigationView) home.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.mynrbc);
        MyNrbc menu = AppDriver.next(home, MyNrbc.class);
        AppDriver.tapRow(menu, R.id.menuItemRV, "Top-up");
        TopUpActivity topUp = AppDriver.next(menu, TopUpActivity.class);
        double before = TestBank.balance(SAVINGS);
        Bills.pick((Spinner) topUp.findViewById(R.id.account_spinner), "1011060****01");
        AppDriver.click(topUp, R.id.prepaid_iv);
        AppDriver.click(topUp, R.id.gp_iv);
        AppDriver.type(topUp, R.id.recipent_no_et, "01711000099");
        AppDriver.type(topUp, R.id.ammount_no_et, "1500");
        assertEquals("1000", ((EditText) topUp.findViewById(R.id.ammount_no_et)).getText().toString());
        AppDriver.type(topUp, R.id.ammount_no_et, "200");
        AppDriver.click(topUp, R.id.sms_check);
        AppDriver.click(topUp, R.id.submit_btn);
        Bills.dialog("Confirm TopUp");
        String shown = Bills.dialogRows();
        assertTrue(shown, shown.contains("01711000099") && shown.contains("200.00"));
        ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
        Bills.otp(topUp, true);
        AppDriver.next(topUp, FundTransferSucces.class);
        assertEquals(before - 200, TestBank.balance(SAVINGS), 0.001);
    }
}
