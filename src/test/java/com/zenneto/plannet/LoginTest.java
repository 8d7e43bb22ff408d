package com.zenneto.plannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenneto.plannet.banking.LoginBankingActivity;
import com.zenneto.plannet.banking.NewDeviceChannelActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppState;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** Log-in from the home screen against the stand-in bank, the account menu, and log-out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void host() throws Exception {
        AppDriver.hostUp();
        AppState.getInstance().clearAll();
    }

    @Test
    public void logInOpensTheAccountMenuWithTheUsersNameAndLogOutEndsTheSession() throws Exception {
        EBLSKYActivity home = AppDriver.logIn(AppDriver.home(AppDriver.RAHIM_DEVICE), "rahim", "Rahim@123");
        assertEquals("rahim", AppState.getInstance().getAccountList().get(0).getEblSkyId());
        assertFalse(AppState.getInstance().getItemList().isEmpty());
        assertEquals("Rahim Uddin", ((TextView) home.findViewById(R.id.profileName)).getText().toString());

        ((BottomNavigationView) home.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.mynrbc);
        MyNrbc menu = AppDriver.next(home, MyNrbc.class);
        String shown = AppDriver.screenText(menu);
        assertTrue(shown, shown.contains("Rahim Uddin") && shown.contains("Sync Account"));

        AppDriver.click(menu, R.id.logOut);
        AppDriver.next(menu, EBLSKYActivity.class);
        assertTrue(AppState.getInstance().getAccountList().isEmpty());
    }

    @Test
    public void syncAccountReloadsTheAccountsFromTheBankThenLogsOut() throws Exception {
        AppDriver.logIn(AppDriver.home(AppDriver.RAHIM_DEVICE), "rahim", "Rahim@123");
        AppState.getInstance().getItemList().clear();
        MyNrbc menu = AppDriver.open(MyNrbc.class);
        AppDriver.tapRow(menu, R.id.menuItemRV, "Sync Account");
        AppDriver.until(() -> AppDriver.dialogText().contains("Your account synced successfully"));
        assertFalse(AppState.getInstance().getItemList().isEmpty());
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AppDriver.next(menu, EBLSKYActivity.class);
        assertTrue(AppState.getInstance().getAccountList().isEmpty());
    }

    @Test
    public void theLogInScreenThatOtherScreensOpenLogsInToo() throws Exception {
        AppDriver.home(AppDriver.RAHIM_DEVICE).finish();
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), LoginBankingActivity.class).putExtra("loginModule", "01");
        LoginBankingActivity login = Robolectric.buildActivity(LoginBankingActivity.class, asked).setup().get();
        AppDriver.next(login, EBLSKYActivity.class).finish();
        AppDriver.type(login, R.id.username, "rahim");
        AppDriver.type(login, R.id.password, "Rahim@123");
        AppDriver.click(login, R.id.ebl_button);
        AppDriver.next(login, EBLSKYActivity.class);
        assertEquals("Rahim Uddin", AppState.getInstance().getAccountList().get(0).getUserName());
    }

    @Test
    public void aWrongPasswordShowsTheBanksWarningAndAnEmptyOneTheAppsOwnMessage() throws Exception {
        EBLSKYActivity home = AppDriver.home(AppDriver.RAHIM_DEVICE);
        AppDriver.type(home, R.id.username, "rahim");
        AppDriver.click(home, R.id.ebl_button);
        assertTrue(ShadowToast.showedToast("Password is required"));

        AppDriver.type(home, R.id.password, "Rahim@124");
        AppDriver.click(home, R.id.ebl_button);
        AppDriver.until(() -> AppDriver.dialogText().contains("Login Error"));
        assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("The user ID or password is not correct."));
        assertTrue(AppState.getInstance().getAccountList().isEmpty());
    }

    @Test
    public void anUnknownDeviceIsSentToDeviceActivation() throws Exception {
        EBLSKYActivity home = AppDriver.home("99999999999999999999999999999999");
        AppDriver.type(home, R.id.username, "rahim");
        AppDriver.type(home, R.id.password, "Rahim@123");
        AppDriver.click(home, R.id.ebl_button);
        AppDriver.until(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        NewDeviceChannelActivity channel = AppDriver.next(home, NewDeviceChannelActivity.class);
        assertEquals("rahim", channel.getIntent().getStringExtra("ebl_sky_id_out"));
    }
}
