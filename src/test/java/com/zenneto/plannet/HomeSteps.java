package com.zenneto.plannet;

import android.widget.Spinner;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.AppState;

/** Shared steps of the log-in, account-menu and registration jobs: the account menu, spinners, and the bank's SMS. */
final class HomeSteps {

    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    private HomeSteps() {
    }

    /** The stand-in bank up, no session, and the bank's console (its SMS gateway) recorded from here on. */
    static void up() throws Exception {
        AppDriver.hostUp();
        AppState.getInstance().clearAll();
        synchronized (console) {
            if (!(System.out instanceof Tee)) {
                System.setOut(new Tee(System.out));
            }
            console.reset();
        }
    }

    /** Logs in on the user's own phone and opens the account menu from the home screen's bottom bar. */
    static MyNrbc menu(String user, String password, String device) throws InterruptedException {
        EBLSKYActivity home = AppDriver.logIn(AppDriver.home(device), user, password);
        ((BottomNavigationView) home.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.mynrbc);
        return AppDriver.next(home, MyNrbc.class);
    }

    /** Waits until the spinner lists {@code item}, then picks it. */
    static void pick(Spinner spinner, String item) throws InterruptedException {
        AppDriver.until(() -> AppDriver.position(spinner, item) >= 0);
        AppDriver.select(spinner, AppDriver.position(spinner, item));
    }

    /** The first group of the newest line the bank printed (its SMS and e-mail) that matches {@code regex}. */
    static String sms(String regex) {
        Matcher m;
        synchronized (console) {
            m = Pattern.compile(regex).matcher(console.toString());
        }
        String last = null;
        while (m.find()) {
            last = m.group(1);
        }
        if (last == null) {
            throw new AssertionError("the bank sent no message matching " + regex);
        }
        return last;
    }

    /** Passes the console on and keeps a copy. */
    private static final class Tee extends PrintStream {
        Tee(PrintStream out) {
            super(out, true);
        }

        @Override
        public void write(byte[] buf, int off, int len) {
            super.write(buf, off, len);
            synchronized (console) {
                console.write(buf, off, len);
            }
        }

        @Override
        public void write(int b) {
            super.write(b);
            synchronized (console) {
                console.write(b);
            }
        }
    }
}
