package com.zenneto.plannet.banking.billspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.FundTransferSucces;
import com.zenneto.plannet.banking.TransactionOTPActivity;
import com.zenneto.plannet.banking.banglaQR.BanglaQRPaymentActivity;
import com.zenneto.plannet.banking.banglaQR.BanglaQRPaymentClickActivity;
import com.zenneto.plannet.banking.qrPayment.QRCashOut;
import com.zenneto.plannet.banking.qrPayment.QRCodeGeneratorActivity;
import com.zenneto.plannet.banking.qrPayment.QRFundTransfer;
import com.zenneto.plannet.banking.qrPayment.QRPaymentActivity;
import com.zenneto.plannet.banking.qrPayment.QRStatementActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.crypto.spec.IvParameterSpec;

import app.config.AppConfig;
import bankserver.TestBank;
import cn.pedant.SweetAlert.SweetAlertDialog;
import crypto.CryptoHelper;

/** QR payments: the bank's own merchant QR (cash withdrawal, school fees) and Bangla QR, with their histories. */
@RunWith(RobolectricTestRunner.class)
public class QrPaymentTest {

    private static final String SAVINGS = "1011060000101";
    private static final String CURRENT = "1011050000102";
    /** A static Bangla QR (EMV) code of the seeded merchant Dhaka Grocery (PAN 9876543210123456), no amount in it. */
    static final String DHAKA_GROCERY = "000201010211021698765432101234565204541153030505802BD5913Dhaka Grocery6005Dhaka63045326";
    private EBLSKYActivity home;

    @Before
    public void logIn() throws Exception {
        home = Bills.rahim();
    }

    /** The QR text a merchant of the bank shows: its details encrypted with the app's key, then "$$" and the IV. */
    private static String merchantQr(String json) {
        CryptoHelper crypto = new CryptoHelper();
        IvParameterSpec iv = crypto.generateIv();
        return crypto.encrypt(json, AppConfig.secretKey, iv) + "$$" + crypto.getIvString();
    }

    /** Opens the QR menu from a home screen card and starts the scanner (the user allows the camera). */
    private <T extends android.app.Activity> T scanner(int card, Class<T> scanner) throws Exception {
        AppDriver.click(home, card);
        QRPaymentActivity menu = AppDriver.next(home, QRPaymentActivity.class);
        ((ListView) menu.findViewById(R.id.qrOptionList)).performItemClick(null, 0, 0);
        Bills.grant(menu);
        return AppDriver.next(menu, scanner);
    }

    @Test
    public void aQrCashWithdrawalPaysTheMerchantAndShowsInTheQrHistory() throws Exception {
        QRCashOut camera = scanner(R.id.qrCodeRead, QRCashOut.class);
        Bills.scan(camera, merchantQr("{\"merchantCode\":\"DG001\",\"merchantCategory\":\"teller\"}"));
        QRFundTransfer pay = AppDriver.next(camera, QRFundTransfer.class);
        AppDriver.until(() -> AppDriver.screenText(pay).contains("Dhaka Grocery"));
        double before = TestBank.balance(SAVINGS);
        double merchant = TestBank.balance("1041050000401");
        Bills.pick(pay.findViewById(R.id.editFrom), "1011060****01");
        AppDriver.type(pay, R.id.editAmount, "500");
        AppDriver.type(pay, R.id.editNarration, "Cash");
        ((CheckBox) pay.findViewById(R.id.sms)).setChecked(true);
        AppDriver.click(pay, R.id.btnSubmit);
        Bills.dialog("QR Cash Withdrawal").findViewById(R.id.submitBtn).performClick();
        TransactionOTPActivity otp = AppDriver.next(pay, TransactionOTPActivity.class);
        AppDriver.type(otp, R.id.otp, TestBank.lastOtp());
        AppDriver.click(otp, R.id.btnOTP);
        AppDriver.next(otp, FundTransferSucces.class);
        assertEquals(before - 500, TestBank.balance(SAVINGS), 0.001);
        assertEquals(merchant + 500, TestBank.balance("1041050000401"), 0.001);

        AppDriver.click(home, R.id.qrCodeRead);
        QRPaymentActivity menu = AppDriver.next(home, QRPaymentActivity.class);
        ((ListView) menu.findViewById(R.id.qrOptionList)).performItemClick(null, 1, 1);
        QRStatementActivity history = AppDriver.next(menu, QRStatementActivity.class);
        AppDriver.until(() -> Bills.rows(history, R.id.statementRecyclerView).contains("Dhaka Grocery"));
        String rows = Bills.rows(history, R.id.statementRecyclerView);
        assertTrue(rows, rows.contains("500"));
    }

    @Test
    public void aBanglaQrPaymentPaysTheMerchantOfTheScannedCode() throws Exception {
        BanglaQRPaymentClickActivity camera = scanner(R.id.banglaqrCard, BanglaQRPaymentClickActivity.class);
        Bills.scan(camera, DHAKA_GROCERY);
        BanglaQRPaymentActivity pay = AppDriver.next(camera, BanglaQRPaymentActivity.class);
        double before = TestBank.balance(CURRENT);
        double merchant = TestBank.balance("1041050000401");
        Bills.pick(pay.findViewById(R.id.account_no_spinner), CURRENT);
        AppDriver.type(pay, R.id.et_amount, "250");
        AppDriver.type(pay, R.id.et_remarks, "Groceries");
        ((CheckBox) pay.findViewById(R.id.sms)).setChecked(true);
        AppDriver.click(pay, R.id.add_new_btn);
        Bills.dialog("Bangla QR Payment");
        String shown = Bills.dialogRows();
        assertTrue(shown, shown.contains("Dhaka Grocery") && shown.contains("250.00"));
        ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
        Bills.otp(pay, true);
        AppDriver.next(pay, FundTransferSucces.class);
        assertEquals(before - 250, TestBank.balance(CURRENT), 0.001);
        assertEquals(merchant + 250, TestBank.balance("1041050000401"), 0.001);

        AppDriver.click(home, R.id.banglaqrCard);
        QRPaymentActivity menu = AppDriver.next(home, QRPaymentActivity.class);
        ((ListView) menu.findViewById(R.id.qrOptionList)).performItemClick(null, 1, 1);
        QRStatementActivity history = AppDriver.next(menu, QRStatementActivity.class);
        AppDriver.until(() -> Bills.rows(history, R.id.statementRecyclerView).contains("Groceries"));
        assertTrue(AppDriver.screenText(history).contains("Bangla QR Payment History"));
    }

    @Test
    public void aSchoolFeeGoesToTheSchoolWithTheChosenTermAndStudent() throws Exception {
        QRCashOut camera = scanner(R.id.qrCodeRead, QRCashOut.class);
        Bills.scan(camera, merchantQr("{\"merchantCode\":\"SS001\",\"merchantCategory\":\"school\"}"));
        QRFundTransfer pay = AppDriver.next(camera, QRFundTransfer.class);
        Spinner sessions = pay.findViewById(R.id.editSession);
        AppDriver.until(() -> sessions.getAdapter() != null);
        double school = TestBank.balance("1041050000402");
        Bills.pick(pay.findViewById(R.id.editFrom), "1011060****01");
        Bills.select(sessions, 0);
        Spinner terms = pay.findViewById(R.id.term_spinner);
        AppDriver.until(() -> terms.getAdapter() != null);
        Bills.pick(terms, "Second term");
        AppDriver.type(pay, R.id.editStId, "ST-1042");
        AppDriver.type(pay, R.id.editAmount, "1500");
        AppDriver.type(pay, R.id.editNarration, "Tuition");
        ((CheckBox) pay.findViewById(R.id.sms)).setChecked(true);
        AppDriver.click(pay, R.id.btnSubmit);
        Bills.dialog("School Payment").findViewById(R.id.submitBtn).performClick();
        TransactionOTPActivity otp = AppDriver.next(pay, TransactionOTPActivity.class);
        AppDriver.type(otp, R.id.otp, TestBank.lastOtp());
        AppDriver.click(otp, R.id.btnOTP);
        AppDriver.next(otp, FundTransferSucces.class);
        assertEquals(school + 1500, TestBank.balance("1041050000402"), 0.001);
    }

    @Test
    public void aCodeThatIsNoMerchantsQrIsRefused() throws Exception {
        QRCashOut camera = scanner(R.id.qrCodeRead, QRCashOut.class);
        Bills.scan(camera, "https://example.com/not-a-merchant");
        assertTrue(ShadowToast.showedToast("Please scan valid QR"));
        assertTrue(camera.isFinishing());

        BanglaQRPaymentClickActivity bangla = scanner(R.id.banglaqrCard, BanglaQRPaymentClickActivity.class);
        Bills.scan(bangla, "https://example.com/not-a-merchant");
        BanglaQRPaymentActivity pay = AppDriver.next(bangla, BanglaQRPaymentActivity.class);
        ((SweetAlertDialog) Bills.dialog("Invalid QR")).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AppDriver.next(pay, QRPaymentActivity.class);
    }

    @Test
    public void theQrCodeGeneratorShowsTheChosenAccountNumberAsAQrCode() throws Exception {
        QRCodeGeneratorActivity generator = AppDriver.open(QRCodeGeneratorActivity.class);
        AppDriver.until(() -> Bills.rows(generator, R.id.account_list_recyclerView).contains(SAVINGS));
        AppDriver.tapRow(generator, R.id.account_list_recyclerView, SAVINGS);
        Bitmap code = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(SAVINGS, new QRCodeReader().decode(image).getText());

        shadowOf(generator.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(generator).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idle();  // lays the sheet out, so the QR has a drawing to share
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit1).performClick();
        Intent share = shadowOf(generator).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.example.androidbarcode", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }
}
