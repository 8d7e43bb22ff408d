package app.model;

/** A card or account balance row of the account information screen (AccountInfoAdapter). */
public class AccountInfo {

    private String accountNo, availableBalance, currency;

    public AccountInfo(String accountNo, String availableBalance, String currency) {
        this.accountNo = accountNo;
        this.availableBalance = availableBalance;
        this.currency = currency;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public String getCurrency() {
        return currency;
    }
}
