package com.zenneto.plannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zenneto.plannet.banking.ChangePassword;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.AppState;

/** Changing the password from the account menu, the change forced after log-in, and the bank's password policy. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private static final String TANIA_DEVICE = "10041004100410041004100410041004";

    @Before
    public void host() throws Exception {
        HomeSteps.up();
    }

    private static ChangePassword open(MyNrbc menu) throws InterruptedException {
        AppDriver.tapRow(menu, R.id.menuItemRV, "Change Password");
        ChangePassword screen = AppDriver.next(menu, ChangePassword.class);
        AppDriver.until(() -> ((ViewGroup) screen.findViewById(R.id.layout_holder)).getChildCount() > 0);
        return screen;
    }

    private static void submit(ChangePassword screen, String current, String next, String confirm) {
        AppDriver.type(screen, R.id.currentPassword, current);
        AppDriver.type(screen, R.id.newPassword, next);
        AppDriver.type(screen, R.id.confirmPassword, confirm);
        AppDriver.click(screen, R.id.btnSubmit);
    }

    @Test
    public void aChangedPasswordLogsOutAndOnlyTheNewOneLogsInAgain() throws Exception {
        ChangePassword screen = open(HomeSteps.menu("tania", "Tania@123", TANIA_DEVICE));
        submit(screen, "Tania@123", "Tania#2025", "Tania#2025");
        AppDriver.dialog("Are you sure?");
        AppDriver.confirm();
        AppDriver.dialog("Password has been changed successfully!");
        AppDriver.confirm();
        AppDriver.next(screen, EBLSKYActivity.class);
        assertTrue(AppState.getInstance().getAccountList().isEmpty());

        EBLSKYActivity home = AppDriver.home(TANIA_DEVICE);
        AppDriver.type(home, R.id.username, "tania");
        AppDriver.type(home, R.id.password, "Tania@123");
        AppDriver.click(home, R.id.ebl_button);
        AppDriver.dialog("The user ID or password is not correct.");
        AppDriver.logIn(AppDriver.home(TANIA_DEVICE), "tania", "Tania#2025");
        assertEquals("Tania Sultana", AppState.getInstance().getAccountList().get(0).getUserName());
    }

    @Test
    public void theFirstLogInGoesToTheChangeOfTheTemporaryPassword() throws Exception {
        String device = "10051005100510051005100510051005";
        EBLSKYActivity home = AppDriver.home(device);
        AppDriver.type(home, R.id.username, "salma");
        AppDriver.type(home, R.id.password, "Salma@123");
        AppDriver.click(home, R.id.ebl_button);
        ChangePassword screen = AppDriver.next(home, ChangePassword.class);
        assertEquals("Current Password/PIN", ((TextView) screen.findViewById(R.id.curPassword)).getText().toString());
        AppDriver.until(() -> ((ViewGroup) screen.findViewById(R.id.layout_holder)).getChildCount() > 0);

        submit(screen, "Salma@123", "Salma#2025", "Salma#2025");
        AppDriver.confirm();
        AppDriver.dialog("Password has been changed successfully!");
        AppDriver.confirm();
        AppDriver.next(screen, EBLSKYActivity.class);

        // changed once: the next log-in reaches the logged-in home screen
        AppDriver.logIn(AppDriver.home(device), "salma", "Salma#2025");
        assertEquals("salma", AppState.getInstance().getAccountList().get(0).getEblSkyId());
    }

    @Test
    public void theFormAndTheBanksPolicyRefuseWeakOrWrongPasswords() throws Exception {
        ChangePassword screen = open(HomeSteps.menu("rahim", "Rahim@123", AppDriver.RAHIM_DEVICE));
        submit(screen, "", "Rahim#2025", "Rahim#2025");
        assertTrue(AppDriver.dialog("Attention!").contains("Current Password is required"));
        submit(screen, "Rahim@123", "Rahim#2025", "Rahim#2026");
        assertTrue(AppDriver.dialog("Attention!").contains("New password & confirm password must be same"));
        submit(screen, "Rahim@123", "rahim#2025", "rahim#2025");
        assertTrue(AppDriver.dialog("Wrong Password !").contains("An upper-case letter"));
        submit(screen, "Rahim@123", "Rahim 2025!", "Rahim 2025!");
        assertTrue(AppDriver.dialog("Wrong Password !").contains("No spaces"));

        // the bank checks the current password
        submit(screen, "Rahim@999", "Rahim#2025", "Rahim#2025");
        AppDriver.confirm();
        assertTrue(AppDriver.dialog("Attention!").contains("The current password is not correct."));
    }
}
