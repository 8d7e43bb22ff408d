package com.zenneto.plannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;
import com.zenneto.plannet.offline.homeandothers.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import session.PreferenceStore;

/** The start: the launcher SplashActivity (README's start command runs this test and prints the home screen). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void host() throws Exception {
        AppDriver.hostUp();
    }

    @Test
    public void splashShowsTheVersionCreatesTheTablesAndOpensTheHomeScreen() throws Exception {
        SplashActivity splash = AppDriver.open(SplashActivity.class);
        assertEquals("Version " + AppConfig.version, ((TextView) splash.findViewById(R.id.versionTV)).getText().toString());
        assertEquals("1", new PreferenceStore(RuntimeEnvironment.getApplication()).getString("newTable"));

        EBLSKYActivity home = AppDriver.next(splash, EBLSKYActivity.class);
        String shown = AppDriver.screenText(home);
        System.out.println("---- home screen ----\n" + shown + "---------------------");
        assertTrue(shown, home.findViewById(R.id.ebl_button).isShown());
    }
}
