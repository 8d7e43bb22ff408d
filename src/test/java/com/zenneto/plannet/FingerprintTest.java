package com.zenneto.plannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenneto.plannet.fingerPrint.BiometricKeyTagStore;
import com.zenneto.plannet.fingerPrint.FingerPrintRegistrationActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.core.AppState;

/** Fingerprint log-in: enabled from the account menu, used on the home screen, disabled again (Robolectric's reader). */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    private ShadowFingerprintManager reader;

    @Before
    public void host() throws Exception {
        HomeSteps.up();
        reader = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
    }

    @Test
    public void aRegisteredFingerLogsInWithoutThePasswordUntilItIsDisabled() throws Exception {
        MyNrbc menu = HomeSteps.menu("rahim", "Rahim@123", AppDriver.RAHIM_DEVICE);
        AppDriver.tapRow(menu, R.id.menuItemRV, "Enable Biometric");
        FingerPrintRegistrationActivity enable = AppDriver.next(menu, FingerPrintRegistrationActivity.class);
        reader.authenticationSucceeds();
        menu = AppDriver.next(enable, MyNrbc.class);
        assertNotNull(BiometricKeyTagStore.getBiometricKeyTag(menu));
        AppDriver.click(menu, R.id.logOut);
        AppDriver.next(menu, EBLSKYActivity.class);

        EBLSKYActivity home = AppDriver.home(AppDriver.RAHIM_DEVICE);
        AppDriver.click(home, R.id.img_finger_print);
        AppDriver.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.fingePrintContainer) != null);
        reader.authenticationSucceeds();
        AppDriver.next(home, EBLSKYActivity.class);
        assertEquals("rahim", AppState.getInstance().getAccountList().get(0).getEblSkyId());

        menu = AppDriver.open(MyNrbc.class);
        AppDriver.tapRow(menu, R.id.menuItemRV, "Disable Biometric");
        FingerPrintRegistrationActivity disable = AppDriver.next(menu, FingerPrintRegistrationActivity.class);
        AppDriver.click(disable, R.id.fingerprint_action);
        assertNull(BiometricKeyTagStore.getBiometricKeyTag(disable));
        AppDriver.tapRow(AppDriver.next(disable, MyNrbc.class), R.id.menuItemRV, "Enable Biometric");
    }

    @Test
    public void aTagTheBankDoesNotKnowIsRefused() throws Exception {
        BiometricKeyTagStore.saveBiometricKeyTag(RuntimeEnvironment.getApplication(), "0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f0f");
        EBLSKYActivity home = AppDriver.home(AppDriver.RAHIM_DEVICE);
        AppDriver.type(home, R.id.username, "rahim");
        AppDriver.click(home, R.id.img_finger_print);
        AppDriver.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.fingePrintContainer) != null);
        reader.authenticationSucceeds();
        assertTrue(AppDriver.dialog("Login Error").contains("The user ID or password is not correct."));
        assertTrue(AppState.getInstance().getAccountList().isEmpty());
    }
}
