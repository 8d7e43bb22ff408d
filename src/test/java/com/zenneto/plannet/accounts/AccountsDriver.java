package com.zenneto.plannet.accounts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.servicerequest.ServiceRequestBankingActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import bankserver.TestBank;
import session.AccountItem;

/** Steps the tests of accounts, cards and service requests share. */
final class AccountsDriver {

    /** farida (stubs/bankserver/bank-data.json) has a card and no account yet. */
    static final String FARIDA_DEVICE = "a1b2c3d4e5f60718a1b2c3d4e5f60718";

    private AccountsDriver() {
    }

    static EBLSKYActivity logIn(String user, String password, String device) throws InterruptedException {
        return AppDriver.logIn(AppDriver.home(device), user, password);
    }

    static EBLSKYActivity rahim() throws InterruptedException {
        return logIn("rahim", "Rahim@123", AppDriver.RAHIM_DEVICE);
    }

    /** The home screen's "Service Request" tile. */
    static ServiceRequestBankingActivity services(EBLSKYActivity home) throws InterruptedException {
        AppDriver.click(home, R.id.serviceRequest);
        return AppDriver.next(home, ServiceRequestBankingActivity.class);
    }

    /** Chooses a spinner row as a user does (the screen's selection listener runs). */
    static void pick(Activity screen, int spinnerId, int position) throws InterruptedException {
        AppDriver.select(screen.findViewById(spinnerId), position);
    }

    /** A code that is not the newest OTP. */
    static String wrongOtp() {
        return "000000".equals(TestBank.lastOtp()) ? "111111" : "000000";
    }

    /** Chooses the spinner row of an account (the rows are the app's session.AccountItem). */
    static void pickAccount(Activity screen, int spinnerId, String accNo) throws InterruptedException {
        Spinner spinner = screen.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            Object row = spinner.getItemAtPosition(i);
            if (row instanceof AccountItem && accNo.equals(((AccountItem) row).getAccountNumber())) {
                pick(screen, spinnerId, i);
                return;
            }
        }
        throw new AssertionError("no account " + accNo + " among " + spinner.getCount() + " rows");
    }

    /** Types the newest OTP into the OTP screen the caller opened for a result, and hands its answer back. */
    static void enterOtp(Activity caller, Activity otpScreen) throws InterruptedException {
        enterOtp(caller, otpScreen, TestBank.lastOtp());
    }

    static void enterOtp(Activity caller, Activity otpScreen, String code) throws InterruptedException {
        AppDriver.type(otpScreen, R.id.otp, code);
        AppDriver.click(otpScreen, R.id.btnOTP);
        AppDriver.until(otpScreen::isFinishing);
        Intent answer = shadowOf(otpScreen).getResultIntent();
        shadowOf(caller).receiveResult(otpScreen.getIntent(), shadowOf(otpScreen).getResultCode(), answer);
    }

}
