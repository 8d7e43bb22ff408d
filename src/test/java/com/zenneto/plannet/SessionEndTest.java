package com.zenneto.plannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;
import com.zenneto.plannet.offline.homeandothers.UserProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.core.AppState;

/** A session that ends: on the bank's side (C0001) or by the idle timer with the session time the log-in saved. */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    @Before
    public void host() throws Exception {
        HomeSteps.up();
    }

    @Test
    public void aSessionTheBankEndedLeadsToTheLogOutPromptAndTheHomeScreen() throws Exception {
        EBLSKYActivity home = AppDriver.logIn(AppDriver.home(AppDriver.RAHIM_DEVICE), "rahim", "Rahim@123");
        // another log-in on this phone with a wrong password ends the session at the bank
        EBLSKYActivity again = AppDriver.home(AppDriver.RAHIM_DEVICE);
        AppDriver.type(again, R.id.username, "rahim");
        AppDriver.type(again, R.id.password, "Rahim@000");
        AppDriver.click(again, R.id.ebl_button);
        AppDriver.dialog("Login Error");

        AppDriver.click(home, R.id.profileIV);
        UserProfileActivity profile = AppDriver.next(home, UserProfileActivity.class);
        assertTrue(AppDriver.dialog("Attention!").contains("Your session has ended. Please log in again."));
        AppDriver.confirm();
        AppDriver.next(profile, EBLSKYActivity.class);
    }

    @Test
    public void anIdleUserIsLoggedOutAfterTheSessionTimeOfTheBank() throws Exception {
        HomeSteps.menu("rahim", "Rahim@123", AppDriver.RAHIM_DEVICE);  // the bank's session time is 300 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        assertEquals("Rahim Uddin", AppState.getInstance().getAccountList().get(0).getUserName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(AppState.getInstance().getAccountList().isEmpty());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EBLSKYActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("01", home.getStringExtra("loginModule"));
    }
}
