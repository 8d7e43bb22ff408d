package com.zenneto.plannet;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import bankserver.TestBank;
import session.PreferenceStore;

/**
 * Runs the app as Android would, for the tests: the manifest's content providers (Robolectric starts none), the
 * stand-in bank server in-process (also answering the screens' online check), started activities built from the
 * intents the app sends, and the main looper run while the app's worker threads talk to the server.
 */
public final class AppDriver {

    /** The seeded device of user rahim (stubs/bankserver/bank-data.json): no device activation is needed. */
    public static final String RAHIM_DEVICE = "0123456789abcdef0123456789abcdef";
    /** The seeded device of user karim. */
    public static final String KARIM_DEVICE = "fedcba9876543210fedcba9876543210";

    private AppDriver() {
    }

    public static void hostUp() throws Exception {
        // no internet here: the screens' online check opens a page of the stand-in server instead of google.com
        System.setProperty("plannet.onlineCheckUrl", AppConfig.baseUrl + "api/getNewsEvents");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.zenneto.plannet.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zenneto.plannet.com.squareup.picasso");
        TestBank.up();
    }

    /** Runs the main looper until the condition holds (the app's threads post their results to it). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen that {@code from} opens and builds it from the app's own intent (intents that name no
     *  screen, such as permission requests, are passed over). */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        Intent[] started = new Intent[1];
        until(() -> {
            do {
                started[0] = shadowOf(from).getNextStartedActivity();
            } while (started[0] != null && started[0].getComponent() == null);
            return started[0] != null;
        });
        assertNotNull("no screen was opened", started[0]);
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("opened " + started[0].getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The home screen on a phone whose device the bank knows (as after device activation). */
    public static EBLSKYActivity home(String deviceId) {
        PreferenceStore prefs = new PreferenceStore(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.putString("identifier", deviceId);
        prefs.putInt("identifierFlag", 1);
        return open(EBLSKYActivity.class);
    }

    /** Logs in from the home screen, as a user does, and returns the screen the app opens for the user. */
    public static EBLSKYActivity logIn(EBLSKYActivity home, String user, String password) throws InterruptedException {
        type(home, R.id.username, user);
        type(home, R.id.password, password);
        home.findViewById(R.id.ebl_button).performClick();
        return next(home, EBLSKYActivity.class);
    }

    /** Taps the row of a list (RecyclerView) that shows {@code label}. */
    public static void tapRow(Activity screen, int listId, String label) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row).contains(label)) {
                View target = row.findViewById(R.id.layout);
                (target != null ? target : row).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label + " in\n" + text(list));
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The latest dialog's text (title and message), or "" when none is showing. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : text(dialog.getWindow().getDecorView());
    }

    /** Waits for a dialog whose text holds {@code text}; returns all its text. */
    public static String dialog(String text) throws InterruptedException {
        until(() -> dialogText().contains(text));
        String shown = dialogText();
        if (!shown.contains(text)) {
            throw new AssertionError("no dialog with \"" + text + "\"; showing: " + shown);
        }
        return shown;
    }

    /** Taps the confirm button of the alert showing now. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a spinner row as a tap does: one selection event (Robolectric's setSelection(int) fires the listener
     *  twice), then the main looper runs. */
    public static void select(Spinner spinner, int position) {
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The position of the spinner's entry {@code item}, or -1. */
    public static int position(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Every visible text of a screen, one per line, top to bottom. */
    public static String screenText(Activity screen) {
        return text(screen.getWindow().getDecorView());
    }

    private static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(text(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
