package model;

/** A row of an account statement. */
public class AccountStatement {

    private String accountNo, tranType, drCr, tranDate, balance;

    public AccountStatement(String accountNo, String tranType, String drCr, String tranDate, String balance) {
        this.accountNo = accountNo;
        this.tranType = tranType;
        this.drCr = drCr;
        this.tranDate = tranDate;
        this.balance = balance;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getTranType() {
        return tranType;
    }

    public String getDrCr() {
        return drCr;
    }

    public String getTranDate() {
        return tranDate;
    }

    public String getBalance() {
        return balance;
    }
}
