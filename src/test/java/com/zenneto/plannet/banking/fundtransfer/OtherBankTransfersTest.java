package com.zenneto.plannet.banking.fundtransfer;

import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.NADIA_DEVICE;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.confirmSummary;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.enterOtp;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.fundTransferMenu;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.open;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.pick;
import static com.zenneto.plannet.banking.fundtransfer.FundTransferSteps.shownBalance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Transfers to other banks from the Fund Transfer menu: BEFTN and RTGS (one screen) and NPSB, to saved beneficiaries. */
@RunWith(RobolectricTestRunner.class)
public class OtherBankTransfersTest {

    @Test
    public void beftnTransferPaysTheSavedBeneficiaryAfterTheOtp() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        FundOtherTransferTransactionActivity other = open(menu, "Other Bank Account Transfer", FundOtherTransferTransactionActivity.class);
        double before = shownBalance(other.findViewById(R.id.source_account1), "1011060****01 - BDT ");
        send(other, "1011060****01 - BDT ", "BEFTN", "Mother", "2500");
        confirmSummary("Other Bank Fund Transfer");
        enterOtp(other);

        String done = AppDriver.screenText(AppDriver.next(other, FundTransferSucces.class));
        assertTrue(done, done.contains("3301234567890") && done.contains("Hasina Begum") && done.contains("Sonali Bank")
                && done.contains("200270522") && done.contains("2,500.00 Tk"));
        FundOtherTransferTransactionActivity again = open(menu, "Other Bank Account Transfer", FundOtherTransferTransactionActivity.class);
        assertEquals(before - 2500, shownBalance(again.findViewById(R.id.source_account1), "1011060****01 - BDT "), 0.001);
    }

    @Test
    public void rtgsTransferPaysTheBeneficiaryWithinTheBanksRtgsRange() throws Exception {
        FundTransferActivity menu = fundTransferMenu("nadia", "Nadia@123", NADIA_DEVICE);
        FundOtherTransferTransactionActivity other = open(menu, "Other Bank Account Transfer", FundOtherTransferTransactionActivity.class);
        double before = shownBalance(other.findViewById(R.id.source_account1), "1501060****01 - BDT ");
        send(other, "1501060****01 - BDT ", "RTGS", "Supplier", "150000");
        confirmSummary("RTGS Fund Transfer");
        enterOtp(other);

        String done = AppDriver.screenText(AppDriver.next(other, FundTransferSucces.class));
        assertTrue(done, done.contains("3305550001112") && done.contains("Rashid Traders") && done.contains("150,000.00 Tk"));
        FundOtherTransferTransactionActivity again = open(menu, "Other Bank Account Transfer", FundOtherTransferTransactionActivity.class);
        assertEquals(before - 150000, shownBalance(again.findViewById(R.id.source_account1), "1501060****01 - BDT "), 0.001);
    }

    @Test
    public void npsbTransferTakesTheAmountAndTheNpsbCharge() throws Exception {
        FundTransferActivity menu = fundTransferMenu();
        FundNPSBTransfer npsb = open(menu, "NPSB Fund Transfer", FundNPSBTransfer.class);
        double before = shownBalance(npsb.findViewById(R.id.account_no_spinner), "1011060000101 - BDT ");
        pick(npsb.findViewById(R.id.account_no_spinner), "1011060000101 - BDT ");
        pick(npsb.findViewById(R.id.beneficiary_spinner), "2051234567001");
        AppDriver.type(npsb, R.id.et_amount, "3000");
        AppDriver.type(npsb, R.id.et_remarks, "Books");
        AppDriver.click(npsb, R.id.sms);
        AppDriver.click(npsb, R.id.add_new_btn);
        confirmSummary("NPSB Fund Transfer");
        enterOtp(npsb);

        // the log-in's charges: ibftCharge 10.00 + ibftChargeAccount 5.00 from an account
        String done = AppDriver.screenText(AppDriver.next(npsb, FundTransferSucces.class));
        assertTrue(done, done.contains("2051234567001") && done.contains("Dutch-Bangla Bank") && done.contains("3,015.00 Tk"));
        FundNPSBTransfer again = open(menu, "NPSB Fund Transfer", FundNPSBTransfer.class);
        assertEquals(before - 3015, shownBalance(again.findViewById(R.id.account_no_spinner), "1011060000101 - BDT "), 0.001);
    }

    /** Fills the other-bank transfer screen and submits it. */
    static void send(FundOtherTransferTransactionActivity other, String from, String type, String beneficiary, String amount)
            throws InterruptedException {
        pick(other.findViewById(R.id.source_account1), from);
        pick(other.findViewById(R.id.payment_type_spinner), type);
        pick(other.findViewById(R.id.beneficiaryDropdown), beneficiary);
        AppDriver.type(other, R.id.edit_amount, amount);
        AppDriver.type(other, R.id.narration, "Invoice");
        AppDriver.click(other, R.id.sms);
        AppDriver.click(other, R.id.btnSubmit1);
    }
}
