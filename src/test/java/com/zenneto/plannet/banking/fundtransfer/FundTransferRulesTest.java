package com.zenneto.plannet.banking.fundtransfer;

import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.CURRENT;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.confirm;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.confirmSummary;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.dialogWith;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.enterOtp;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.fundTransferMenu;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.open;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.pick;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.shownBalance;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.walletMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.Mobilefinancialservices.BkashListActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bankserver.TestBank;

/** The rules the transfers rest on: required fields, the balance, the amount ranges of the app and of the bank, the OTP,
 *  and a session the bank ended. */
@RunWith(RobolectricTestRunner.class)
public class FundTransferRulesTest {

    @Test
    public void ownTransferNeedsAnAmountAndTheMoneyToCoverIt() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        FundOwnTransferTransactionActivity own = open(menu, "Own Account Transfer", FundOwnTransferTransactionActivity.class);
        pick(own.findViewById(R.id.editFrom), "1011050****02");
        pick(own.findViewById(R.id.to_spinner), "1011060000101");
        AppDriver.click(own, R.id.btnSubmit);
        assertTrue(ShadowToast.showedToast("Please input amount field"));
        assertEquals("Field cannot be left blank.", ((EditText) own.findViewById(R.id.editAmount)).getError().toString());

        double current = TestBank.balance(CURRENT);
        AppDriver.type(own, R.id.editAmount, "999999");
        AppDriver.click(own, R.id.btnSubmit);
        confirmSummary("Own Account Fund Transfer");
        assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("Sorry, insufficient Balance"));
        assertEquals(current, TestBank.balance(CURRENT), 0.001);
    }

    @Test
    public void theBankRefusesAnAmountOverTheUsersLimit() throws Exception {
        // karim's limit package (Basic) allows at most 50 000 a transfer to another account of the bank
        FundTransferActivity menu = fundTransferMenu("karim", "Karim@123", AppDriver.KARIM_DEVICE);
        CardFundTransferActivity card = open(menu, "Northwind Fund Transfer", CardFundTransferActivity.class);
        double rahim = TestBank.balance("1011060000101");
        AccountTransfersTest.send(card, "1021060****01 - BDT ", "-Rahim", "55000", "Northwind Fund Transfer");
        dialogWith("Fund transfer failed. The amount must be between 10.00 and 50000.00.");
        assertEquals(rahim, TestBank.balance("1011060000101"), 0.001);
    }

    @Test
    public void aWrongOtpIsRefusedAndMovesNoMoney() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        FundOtherTransferTransactionActivity other = open(menu, "Other Bank Account Transfer", FundOtherTransferTransactionActivity.class);
        double before = shownBalance(other.findViewById(R.id.source_account1), "1011060****01 - BDT ");
        OtherBankTransfersTest.send(other, "1011060****01 - BDT ", "BEFTN", "Mother", "1000");
        confirmSummary("Other Bank Fund Transfer");
        enterOtp(other, "000000");
        dialogWith("Fund transfer failed. The OTP is not correct.");

        FundOtherTransferTransactionActivity again = open(menu, "Other Bank Account Transfer", FundOtherTransferTransactionActivity.class);
        assertEquals(before, shownBalance(again.findViewById(R.id.source_account1), "1011060****01 - BDT "), 0.001);
    }

    @Test
    public void otherBankAmountsMustFitBeftnsMinimumAndTheBanksRtgsRange() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        FundOtherTransferTransactionActivity beftn = open(menu, "Other Bank Account Transfer", FundOtherTransferTransactionActivity.class);
        OtherBankTransfersTest.send(beftn, "1011060****01 - BDT ", "BEFTN", "Mother", "99");
        assertEquals("Amount must be 100 or Above", ((EditText) beftn.findViewById(R.id.edit_amount)).getError().toString());

        // the RTGS range comes with the beneficiary list (SETTINGS.rtgs of get_beneficiary_account)
        FundOtherTransferTransactionActivity rtgs = open(menu, "Other Bank Account Transfer", FundOtherTransferTransactionActivity.class);
        OtherBankTransfersTest.send(rtgs, "1011060****01 - BDT ", "RTGS", "Mother", "5000");
        assertEquals("Amount must 100000.0 to 5000000.0", ((EditText) rtgs.findViewById(R.id.edit_amount)).getError().toString());
        assertTrue(ShadowToast.showedToast("Mandatory fields are required"));
        assertEquals("", AppDriver.dialogText());
    }

    @Test
    public void walletTransfersStayWithinFiftyAndThirtyThousand() throws Exception {
        BkashListActivity menu = walletMenu(R.id.uPay_view);
        AppDriver.tapRow(menu, R.id.menuItemRV, "Transfer to Upay");
        FundbKashTransferActivity screen = AppDriver.next(menu, FundbKashTransferActivity.class);
        pick(screen.findViewById(R.id.editFrom), "1011060****01 - BDT ");
        pick(screen.findViewById(R.id.beneficiaryDropdown), "01611000003");
        AppDriver.type(screen, R.id.editNarration, "Rent");
        AppDriver.click(screen, R.id.sms);
        for (String amount : new String[] {"40", "30001"}) {
            AppDriver.type(screen, R.id.editAmount, amount);
            AppDriver.click(screen, R.id.btnSubmit);
            // the amount is cleared and marked, and no summary opens
            EditText field = screen.findViewById(R.id.editAmount);
            assertEquals(amount, "", field.getText().toString());
            assertTrue(amount, field.getError() != null);
            assertEquals("", AppDriver.dialogText());
        }
    }

    @Test
    public void aBeneficiaryNeedsANameAnAccountNumberAndAnOtpChannel() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        FundBeneficiaryAddActivity add = open(menu, "Fund Transfer Beneficiary Add", FundBeneficiaryAddActivity.class);
        pick(add.findViewById(R.id.pick_account_type), "Own Bank Account");
        String lastOtp = TestBank.lastOtp();
        AppDriver.click(add, R.id.btnSubmit2);
        assertTrue(ShadowToast.showedToast("Please select OTP channel"));

        AppDriver.click(add, R.id.sms);
        AppDriver.type(add, R.id.edit_acc_no, "10210");
        AppDriver.click(add, R.id.btnSubmit2);
        assertTrue(ShadowToast.showedToast("Name field cannot be left blank."));
        assertTrue(ShadowToast.showedToast("Reference No is required."));
        Thread.sleep(300); // an OTP request, had one started, would be answered by now
        assertEquals("no OTP is asked for", lastOtp, TestBank.lastOtp());
    }

    @Test
    public void aSessionTheBankEndedLeadsBackToTheHomeScreen() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        // a log-in with a wrong password on this phone ends the session at the bank
        EBLSKYActivity again = AppDriver.home(AppDriver.RAHIM_DEVICE);
        AppDriver.type(again, R.id.username, "rahim");
        AppDriver.type(again, R.id.password, "Rahim@000");
        AppDriver.click(again, R.id.ebl_button);
        dialogWith("Login Error");

        FundOwnTransferTransactionActivity own = open(menu, "Own Account Transfer", FundOwnTransferTransactionActivity.class);
        confirm("Your session has ended. Please log in again.");
        AppDriver.next(own, EBLSKYActivity.class);
    }
}
