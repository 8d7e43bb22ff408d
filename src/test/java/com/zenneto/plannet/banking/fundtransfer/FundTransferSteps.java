package com.zenneto.plannet.banking.fundtransfer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.MyNrbc;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.TransactionOTPActivity;
import com.zenneto.plannet.banking.Mobilefinancialservices.BkashListActivity;
import com.zenneto.plannet.banking.Mobilefinancialservices.MFSListActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.robolectric.shadows.ShadowDialog;

import app.core.AppState;
import bankserver.TestBank;

/**
 * Shared steps of the fund-transfer tests: log in and open the Fund Transfer menu (or a wallet's menu), pick spinner
 * rows, answer the OTP screen, press dialog buttons, read a balance the way the app shows it.
 */
final class FundTransferSteps {

    static final String NADIA_DEVICE = "10101010101010101010101010101010";
    static final String SAVINGS = "1011060000101";
    static final String CURRENT = "1011050000102";

    private FundTransferSteps() {
    }

    /** Logs a user in from the home screen and opens Fund Transfer from the account menu (MyNrbc), as a user does. */
    static FundTransferActivity fundTransferMenu(String user, String password, String device) throws Exception {
        EBLSKYActivity home = logIn(user, password, device);
        ((BottomNavigationView) home.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.mynrbc);
        MyNrbc menu = AppDriver.next(home, MyNrbc.class);
        AppDriver.tapRow(menu, R.id.menuItemRV, "Fund Transfer");
        return AppDriver.next(menu, FundTransferActivity.class);
    }

    static FundTransferActivity fundTransferMenu() throws Exception {
        return fundTransferMenu("rahim", "Rahim@123", AppDriver.RAHIM_DEVICE);
    }

    /** Logs rahim in and opens a wallet's menu from the home screen's MFS tile (tile: R.id.mfs_view for bKash,
     *  R.id.card_nagad, R.id.uPay_view on MFSListActivity). */
    static BkashListActivity walletMenu(int tile) throws Exception {
        EBLSKYActivity home = logIn("rahim", "Rahim@123", AppDriver.RAHIM_DEVICE);
        AppDriver.click(home, R.id.mfs_view);
        MFSListActivity services = AppDriver.next(home, MFSListActivity.class);
        AppDriver.click(services, tile);
        return AppDriver.next(services, BkashListActivity.class);
    }

    private static EBLSKYActivity logIn(String user, String password, String device) throws Exception {
        AppDriver.hostUp();
        AppState.getInstance().clearAll();
        return AppDriver.logIn(AppDriver.home(device), user, password);
    }

    /** Opens a screen of the Fund Transfer menu by its row. */
    static <T extends Activity> T open(FundTransferActivity menu, String row, Class<T> screen) throws InterruptedException {
        AppDriver.tapRow(menu, R.id.menuItemRV, row);
        return AppDriver.next(menu, screen);
    }

    /** The balance a source-account row shows ("1011060****01 - BDT 125000.00"), once the row {@code label} is listed. */
    static double shownBalance(Spinner from, String label) throws InterruptedException {
        AppDriver.until(() -> find(from, label) >= 0);
        int position = find(from, label);
        if (position < 0) {
            throw new AssertionError("no row " + label + "; dialog: " + AppDriver.dialogText());
        }
        String shown = rowText(from, position);
        return Double.parseDouble(shown.substring(shown.indexOf("BDT ") + 4).trim());
    }

    /** The text a spinner shows for its row {@code position}. */
    static String rowText(Spinner spinner, int position) {
        return text(spinner.getAdapter().getView(position, null, spinner));
    }

    /** Waits until the spinner lists a row showing {@code label} and selects it as a tap does; returns its position. */
    static int pick(Spinner spinner, String label) throws InterruptedException {
        AppDriver.until(() -> find(spinner, label) >= 0);
        int position = find(spinner, label);
        if (position < 0) {
            StringBuilder rows = new StringBuilder();
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                rows.append(rowText(spinner, i).trim()).append(" | ");
            }
            throw new AssertionError("no row " + label + " in the spinner: " + rows + " dialog: " + AppDriver.dialogText());
        }
        AppDriver.select(spinner, position);
        return position;
    }

    private static int find(Spinner spinner, String label) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (rowText(spinner, i).contains(label)) {
                return i;
            }
        }
        return -1;
    }

    /** Waits until the list shows a row with {@code label}, then taps it. */
    static void tapListRow(ListView list, String label) throws InterruptedException {
        AppDriver.until(() -> listRow(list, label) >= 0);
        int position = listRow(list, label);
        if (position < 0) {
            throw new AssertionError("no row " + label + " in the list; dialog: " + AppDriver.dialogText());
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The position of the list's row showing {@code label}, or -1. */
    static int listRow(ListView list, String label) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list)).contains(label)) {
                return i;
            }
        }
        return -1;
    }

    /** The latest dialog, once one shows text containing {@code part}. */
    static Dialog dialogWith(String part) throws InterruptedException {
        AppDriver.until(() -> {
            layOut(ShadowDialog.getLatestDialog());
            return AppDriver.dialogText().contains(part);
        });
        if (!AppDriver.dialogText().contains(part)) {
            throw new AssertionError("no dialog with " + part + "; showing: " + AppDriver.dialogText());
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Lays a dialog out at phone size (a dialog shown straight from a tap is not laid out by the looper alone, so
     *  its list rows would not exist yet). */
    private static void layOut(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            View decor = dialog.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        }
    }

    /** Presses a button of a dialog (an id of the dialog's layout). */
    static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Presses the confirm button of the SweetAlert dialog that shows {@code part}. */
    static void confirm(String part) throws InterruptedException {
        press(dialogWith(part), cn.pedant.SweetAlert.R.id.confirm_button);
    }

    /** Confirms the transfer summary (show_details_dialog) once it shows {@code title}. */
    static void confirmSummary(String title) throws InterruptedException {
        press(dialogWith(title), R.id.submitBtn);
    }

    /** Answers the OTP screen the screen opened with {@code code} (null: the code the bank sent) and hands its
     *  result back to the screen. */
    static void enterOtp(Activity screen, String code) throws InterruptedException {
        TransactionOTPActivity otp = AppDriver.next(screen, TransactionOTPActivity.class);
        AppDriver.type(otp, R.id.otp, code != null ? code : TestBank.lastOtp());
        AppDriver.click(otp, R.id.btnOTP);
        shadowOf(screen).receiveResult(otp.getIntent(), shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        idle();
    }

    static void enterOtp(Activity screen) throws InterruptedException {
        enterOtp(screen, null);
    }

    /** Hands the result of a screen that finished (e.g. a beneficiary added) back to the screen that opened it. */
    static void returnTo(Activity opener, Activity finished) {
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every visible text of a view (EditTexts included), one per line. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
