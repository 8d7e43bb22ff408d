package session;

import app.core.AppState;

/**
 * Whether a transfer may take an account below zero: only an overdraft (loan, type code "L") account of the
 * logged-in customer may run a debit balance; any other account needs the whole amount.
 */
public class BalanceChecker {

    public boolean allowsNegativeBalance(String accountNumber) {
        for (AccountItem account : AppState.getInstance().getItemList()) {
            if (accountNumber.equals(account.getAccountNumber())) {
                return "L".equals(account.getAccountType());
            }
        }
        return false;
    }

    public boolean allowsOverdraft(String accountNumber) { return allowsNegativeBalance(accountNumber); }
    public boolean hasSufficientBalance(String accountNumber) { return allowsNegativeBalance(accountNumber); }
    public boolean hasBalance(String accountNumber) { return allowsNegativeBalance(accountNumber); }
}
