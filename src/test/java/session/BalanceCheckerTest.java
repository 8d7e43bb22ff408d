package session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.AppState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A transfer may take only an overdraft (loan) account below zero. */
@RunWith(RobolectricTestRunner.class)
public class BalanceCheckerTest {

    @After
    public void clearSession() {
        AppState.getInstance().clearAll();
    }

    @Test
    public void onlyTheCustomersOverdraftAccountMayRunNegative() {
        AppState.getInstance().addItem(new AccountItem("S1", "1021100000123", "S", "Savings", "BDT", "102", "Motijheel",
                "77", "1", "1", "01"));
        AppState.getInstance().addItem(new AccountItem("S1", "1021300000789", "L", "Overdraft", "BDT", "102", "Motijheel",
                "78", "1", "1", "01"));
        BalanceChecker checker = new BalanceChecker();

        assertFalse(checker.allowsNegativeBalance("1021100000123"));
        assertTrue(checker.allowsNegativeBalance("1021300000789"));
        assertTrue(checker.allowsOverdraft("1021300000789"));
        assertFalse(checker.hasBalance("9999999999999"));
    }
}
