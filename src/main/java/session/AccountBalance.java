package session;

/** One account of the get_account_info answer: its status, available balance and title. */
public class AccountBalance {

    private String status, availableBalance, accountName;

    public AccountBalance(String status, String availableBalance, String accountName) {
        this.status = status;
        this.availableBalance = availableBalance;
        this.accountName = accountName;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }
    public String availableBalance() { return getAvailableBalance(); }
    public String getBalance() { return getAvailableBalance(); }

    public String getAccountName() {
        return accountName;
    }
}
