package com.zenneto.plannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.TransactionOTPActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens the payment screens share: the transaction OTP entry (opened for a result) and the success screen
 * with its receipt, started with the extras the payment and history screens send.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    @Before
    public void host() throws Exception {
        HomeSteps.up();
    }

    private static String text(Dialog receipt, int id) {
        return ((TextView) receipt.findViewById(id)).getText().toString();
    }

    private static Dialog receipt(Intent sent) {
        FundTransferSucces success = Robolectric.buildActivity(FundTransferSucces.class, sent).setup().get();
        AppDriver.click(success, R.id.downloadReceipt);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theOtpScreenReturnsAnOtpOfAtLeastSixDigits() {
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), TransactionOTPActivity.class)
                .putExtra("extra_intent", true).putExtra("otp_id", "4711");
        TransactionOTPActivity otp = Robolectric.buildActivity(TransactionOTPActivity.class, asked).setup().get();
        AppDriver.type(otp, R.id.otp, "12345");
        AppDriver.click(otp, R.id.btnOTP);
        assertTrue(ShadowToast.showedToast("Minimum OTP length should be 6 digit."));

        AppDriver.type(otp, R.id.otp, "123456");
        AppDriver.click(otp, R.id.btnOTP);
        assertTrue(otp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        assertEquals("123456", shadowOf(otp).getResultIntent().getStringExtra("otpResult"));
    }

    @Test
    public void theSuccessScreenAndItsReceiptShowTheAmountsAndTheKindOfTransfer() {
        // as FundTransferHistoryActivity opens a row of "Acme Account to Account Transfer"
        Intent fromHistory = new Intent(RuntimeEnvironment.getApplication(), FundTransferSucces.class)
                .putExtra("MSG", "SUCCESS").putExtra("BALANCE", "1500.5").putExtra("TRANSFER_ID", "1042").putExtra("BACK_CLASS", "")
                .putExtra("FROM_ACCOUNT", "1011060000101").putExtra("TO_ACCOUNT", "1021060000201")
                .putExtra("transactionRefNo", "1042").putExtra("from", "1011060000101").putExtra("to", "1021060000201")
                .putExtra("isSuccess", "y").putExtra("amount", "1500.5").putExtra("type", "Acme Account to Account Transfer");
        FundTransferSucces success = Robolectric.buildActivity(FundTransferSucces.class, fromHistory).setup().get();
        assertEquals("1,500.50 Tk", ((TextView) success.findViewById(R.id.txt_amount)).getText().toString());
        assertEquals("1042", ((TextView) success.findViewById(R.id.txt_transaction_id)).getText().toString());
        AppDriver.click(success, R.id.downloadReceipt);
        Dialog receipt = ShadowDialog.getLatestDialog();
        assertEquals("Sample Bank Account to Account Transfer", text(receipt, R.id.merchantAddress));
        assertEquals("BDT 1,500.50", text(receipt, R.id.amountReceipt));
        assertEquals("BDT 1,500.50", text(receipt, R.id.totalAmountReceipt));
        assertEquals("1021060000201", text(receipt, R.id.destinationNumberReceipt));

        // as FundNPSBTransfer opens it: the charge is added to the total
        Intent npsb = new Intent(fromHistory).putExtra("type", "npsb").putExtra("amount", "2000").putExtra("charge", "10.00");
        receipt = receipt(npsb);
        assertEquals("Other Bank Fund Transfer(NPSB)", text(receipt, R.id.merchantAddress));
        assertEquals("BDT 2,000.00", text(receipt, R.id.amountReceipt));
        assertEquals("BDT 10.00", text(receipt, R.id.chargeReceipt));
        assertEquals("2,010.00", text(receipt, R.id.totalReceipt));
    }
}
