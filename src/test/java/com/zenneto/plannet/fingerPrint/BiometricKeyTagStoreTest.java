package com.zenneto.plannet.fingerPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BiometricKeyTagStoreTest {

    @Test
    public void storedTagIsReadBackUntilItIsCleared() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(BiometricKeyTagStore.getBiometricKeyTag(context));

        BiometricKeyTagStore.saveBiometricKeyTag(context, "3f9a0c");
        assertEquals("3f9a0c", BiometricKeyTagStore.getBiometricKeyTag(context));

        // a password change or reset clears the tag: biometric log-in is then offered no more
        BiometricKeyTagStore.saveBiometricKeyTag(context, null);
        assertNull(BiometricKeyTagStore.getBiometricKeyTag(context));
    }
}
