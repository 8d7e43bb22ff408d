package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.core.AppState;
import session.AccountInfo;
import session.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void idleUserIsLoggedOutToTheHomeScreenAfterTheSavedSessionTime() {
        Application app = RuntimeEnvironment.getApplication();
        new PreferenceStore(app).putString("sessionDuration", "60");
        AppState.getInstance().addAccount(new AccountInfo("1", "user1", "CF1", "User", "", "", "", "", "0", "", ""));
        DialogHelper helper = new DialogHelper();

        helper.refreshSession(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        helper.resetTimer(app);  // the user touched the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogHelper.HOME_SCREEN, started.getComponent().getClassName());
        assertTrue(AppState.getInstance().getAccountList().isEmpty());
    }
}
