package com.zenneto.plannet.offline;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.robolectric.RuntimeEnvironment;

import app.core.AppState;

/** Shared steps of the screens without log-in: the home screen a guest sees, list rows and spinners. */
final class Guest {

    private Guest() {
    }

    /** The stand-in bank, no session, and the home screen on a phone that granted the phone permission (the tiles ask for it). */
    static EBLSKYActivity home() throws Exception {
        AppDriver.hostUp();
        AppState.getInstance().clearAll();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return AppDriver.home(AppDriver.RAHIM_DEVICE);
    }

    /** The rows of a list view, one text per row. */
    static String rows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        try {
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                out.append(text(adapter.getView(i, null, list)).trim().replace('\n', ' ')).append('\n');
            }
        } catch (IndexOutOfBoundsException refilling) {
            return ""; // the app's worker thread is refilling the list the adapter shows: read it again later
        }
        return out.toString();
    }

    /** Waits until the list view shows a row with the label, then taps it as a user does. */
    static void tap(Activity screen, int listId, String label) throws InterruptedException {
        ListView list = screen.findViewById(listId);
        AppDriver.until(() -> rows(screen, listId).contains(label));
        String[] shown = rows(screen, listId).split("\n");
        for (int i = 0; i < shown.length; i++) {
            if (shown[i].contains(label)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + label + " in\n" + rows(screen, listId));
    }

    /** Waits until a spinner lists the entry, then chooses it as a user does (the choice is announced when the spinner is laid out). */
    static void choose(Spinner spinner, String entry) throws InterruptedException {
        AppDriver.until(() -> AppDriver.position(spinner, entry) >= 0);
        if (AppDriver.position(spinner, entry) < 0) {
            throw new AssertionError("no entry " + entry + " in the spinner");
        }
        spinner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        spinner.layout(0, 0, 1080, 120);
        AppDriver.select(spinner, AppDriver.position(spinner, entry));
    }

    static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
