package com.zenneto.plannet.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.banking.banking.addcardaccount.AddAccountCardInputActivity;
import com.zenneto.plannet.banking.banking.addcardaccount.AddAccountCardOTPActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.AppState;
import bankserver.AccountsSeed;
import bankserver.TestBank;
import session.AccountItem;
import session.PreferenceStore;

/** Adding an account or a card from the home screen's tiles, when the user has none: the details, then the OTP. */
@RunWith(RobolectricTestRunner.class)
public class AddAccountCardTest {

    private static final String FARIDA_ACCOUNT = "1051060000501";
    private static final String KARIM_CARD = "4265880000007777";

    @Before
    public void host() throws Exception {
        AppDriver.hostUp();
        AppState.getInstance().clearAll();
    }

    /** farida has a card only; the Accounts tile offers to add an account. */
    private static AddAccountCardInputActivity addAccountScreen() throws Exception {
        AccountsSeed.link(FARIDA_ACCOUNT, false);
        AccountsSeed.setUser("farida", "cfId", "null");
        AccountsSeed.setUser("farida", "appsGroupId", "1");
        EBLSKYActivity home = AccountsDriver.logIn("farida", "Farida@123", AccountsDriver.FARIDA_DEVICE);
        AppDriver.click(home, R.id.accountCV);
        AppDriver.dialog("No Account Found");
        AppDriver.confirm();
        return AppDriver.next(home, AddAccountCardInputActivity.class);
    }

    private static void fill(AddAccountCardInputActivity input, String number, String mobile, String email) {
        AppDriver.type(input, R.id.etaccount, number);
        AppDriver.type(input, R.id.etmobile, mobile);
        AppDriver.type(input, R.id.etemail, email);
    }

    private static boolean inApp(String accNo) {
        for (AccountItem item : AppState.getInstance().getItemList()) {
            if (accNo.equals(item.getAccountNumber())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anAccountAddedWithTheOtpIsLinkedAtTheBankAndListedInTheApp() throws Exception {
        AddAccountCardInputActivity input = addAccountScreen();
        fill(input, FARIDA_ACCOUNT, "01711000104", "Farida@Mail.example");
        ((CheckBox) input.findViewById(R.id.sms)).setChecked(true);
        AppDriver.click(input, R.id.btnAddSubmit);
        AddAccountCardOTPActivity otp = AppDriver.next(input, AddAccountCardOTPActivity.class);
        AppDriver.type(otp, R.id.otp, TestBank.lastOtp());
        AppDriver.click(otp, R.id.btnOTP);

        AppDriver.dialog("Account added successfully.");
        assertEquals("true", AccountsSeed.account(FARIDA_ACCOUNT, "linked"));
        assertTrue(inApp(FARIDA_ACCOUNT));
        assertEquals("CF1104", new PreferenceStore(RuntimeEnvironment.getApplication()).getString("cfId"));
        AppDriver.confirm();
        AppDriver.next(otp, EBLSKYActivity.class);
    }

    @Test
    public void aCardAddedWithItsExpiryAndTheOtpIsLinkedAtTheBankAndListedInTheApp() throws Exception {
        AccountsSeed.link(KARIM_CARD, false);
        AccountsSeed.setUser("karim", "clientId", "null");
        EBLSKYActivity home = AccountsDriver.logIn("karim", "Karim@123", AppDriver.KARIM_DEVICE);
        AppDriver.click(home, R.id.cardCV);
        AppDriver.dialog("No Card Found");
        AppDriver.confirm();
        AddAccountCardInputActivity input = AppDriver.next(home, AddAccountCardInputActivity.class);
        fill(input, KARIM_CARD, "+8801711000002", "karim@mail.example");
        AppDriver.type(input, R.id.etExpiry, "03/29");
        ((CheckBox) input.findViewById(R.id.email)).setChecked(true);
        AppDriver.click(input, R.id.btnAddSubmit);
        AddAccountCardOTPActivity otp = AppDriver.next(input, AddAccountCardOTPActivity.class);
        AppDriver.type(otp, R.id.otp, TestBank.lastOtp());
        AppDriver.click(otp, R.id.btnOTP);

        AppDriver.dialog("Card added successfully.");
        assertEquals("true", AccountsSeed.account(KARIM_CARD, "linked"));
        assertTrue(inApp(KARIM_CARD));
        assertEquals("CL1002", new PreferenceStore(RuntimeEnvironment.getApplication()).getString("clientId"));
        AccountsSeed.link(KARIM_CARD, false);
        AccountsSeed.setUser("karim", "clientId", "null");
    }

    @Test
    public void missingDetailsAreAskedForAndAWrongMobileOrOtpIsRefusedByTheBank() throws Exception {
        AddAccountCardInputActivity input = addAccountScreen();
        AppDriver.click(input, R.id.btnAddSubmit);
        assertTrue(AppDriver.dialog("Please select your OTP channel").contains("Please select your OTP channel"));
        ((CheckBox) input.findViewById(R.id.sms)).setChecked(true);
        fill(input, "10510600", "01711000104", "farida@mail.example");
        AppDriver.click(input, R.id.btnAddSubmit);
        assertTrue(ShadowToast.showedToast("Please fill out all the fields"));

        fill(input, FARIDA_ACCOUNT, "01711000999", "farida@mail.example");
        AppDriver.click(input, R.id.btnAddSubmit);
        AppDriver.dialog("The mobile number does not match the account.");

        fill(input, FARIDA_ACCOUNT, "01711000104", "farida@mail.example");
        AppDriver.click(input, R.id.btnAddSubmit);
        AddAccountCardOTPActivity otp = AppDriver.next(input, AddAccountCardOTPActivity.class);
        AppDriver.type(otp, R.id.otp, AccountsDriver.wrongOtp());
        AppDriver.click(otp, R.id.btnOTP);
        AppDriver.dialog("The OTP is not correct.");
        assertEquals("false", AccountsSeed.account(FARIDA_ACCOUNT, "linked"));
        assertTrue(AppState.getInstance().getItemList().stream().noneMatch(item -> FARIDA_ACCOUNT.equals(item.getAccountNumber())));
    }
}
