package com.zenneto.plannet.banking.billspay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.budiyev.android.codescanner.CodeScanner;
import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.TransactionOTPActivity;
import com.zenneto.plannet.banking.billspay.utility.TopupUtilityHome;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.core.AppState;
import bankserver.TestBank;

/** Shared steps of the bill-payment, top-up, QR and history tests. */
final class Bills {

    private Bills() {
    }

    /** A step of a test that may wait for the app. */
    interface Step {
        void run() throws Exception;
    }

    /** Logs rahim in and returns the home screen the app opens for him. */
    static EBLSKYActivity rahim() throws Exception {
        AppDriver.hostUp();
        AppState.getInstance().clearAll();
        return AppDriver.logIn(AppDriver.home(AppDriver.RAHIM_DEVICE), "rahim", "Rahim@123");
    }

    /** Opens the bill-payment and top-up menu from the home screen's top-up card and picks a row. */
    static <T extends Activity> T billScreen(EBLSKYActivity home, String row, Class<T> screen) throws Exception {
        AppDriver.click(home, R.id.topUpCard);
        TopupUtilityHome menu = AppDriver.next(home, TopupUtilityHome.class);
        AppDriver.tapRow(menu, R.id.menuItemRV, row);
        return AppDriver.next(menu, screen);
    }

    /** Waits until the spinner lists the accounts and picks the one whose row shows {@code accountNumber}. */
    static void pick(Spinner spinner, String accountNumber) throws Exception {
        AppDriver.until(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (shown(spinner.getAdapter().getView(i, null, spinner)).contains(accountNumber)) {
                select(spinner, i);
                return;
            }
        }
        throw new AssertionError("no account " + accountNumber + " in the spinner");
    }

    /** Picks a spinner row as a user does, on the screen laid out: the spinner tells its listener once, with the
     *  row's view. */
    static void select(Spinner spinner, int position) throws Exception {
        View root = spinner.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        AppDriver.select(spinner, position);
    }

    private static String shown(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            out.append(shown(((ViewGroup) row).getChildAt(i))).append('\n');
        }
        return out.toString();
    }

    /** The text of a list's rows (a RecyclerView makes its rows only when it is laid out). */
    static String rows(Activity screen, int listId) {
        View list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return shown(list);
    }

    /** Waits for the latest dialog to be a shown one with the given text. */
    static Dialog dialog(String text) throws Exception {
        AppDriver.dialog(text);
        return ShadowDialog.getLatestDialog();
    }

    /** The whole text of the latest dialog, its lists laid out (rows of a RecyclerView exist only after a layout). */
    static String dialogRows() {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return AppDriver.dialogText();
    }

    /** Enters the OTP the bank sent (or, when {@code right} is false, a wrong one) on the OTP screen the payment
     *  screen opens, and hands the OTP screen's result back to the payment screen. */
    static void otp(Activity payment, boolean right) throws Exception {
        TransactionOTPActivity otp = AppDriver.next(payment, TransactionOTPActivity.class);
        String code = TestBank.lastOtp();
        AppDriver.type(otp, R.id.otp, right ? code : (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
        AppDriver.click(otp, R.id.btnOTP);
        shadowOf(payment).receiveResult(otp.getIntent(), shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
    }

    /** The user grants the permission the screen asked for last (Android answers the screen's request). */
    static void grant(Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] granted = new int[asked.requestedPermissions.length]; // all 0: PERMISSION_GRANTED
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    /** The camera of the screen's code scanner sees a code with this text. */
    static void scan(Activity screen, String text) throws Exception {
        for (Field f : screen.getClass().getDeclaredFields()) {
            if (f.getType() == CodeScanner.class) {
                f.setAccessible(true);
                if (!((CodeScanner) f.get(screen)).scan(text)) {
                    throw new AssertionError("the scanner's preview is off");
                }
                return;
            }
        }
        throw new AssertionError("no code scanner on " + screen);
    }
}
