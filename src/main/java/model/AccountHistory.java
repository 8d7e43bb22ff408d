package model;

/** A transaction of an account's history. */
public class AccountHistory {

    private String accountNo, branchName, tranRefNo, tranDate, balance, narration, drCr, amount;

    public AccountHistory(String accountNo, String branchName, String tranRefNo, String tranDate, String balance,
                          String narration, String drCr, String amount) {
        this.accountNo = accountNo;
        this.branchName = branchName;
        this.tranRefNo = tranRefNo;
        this.tranDate = tranDate;
        this.balance = balance;
        this.narration = narration;
        this.drCr = drCr;
        this.amount = amount;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getTranRefNo() {
        return tranRefNo;
    }

    public String getTranDate() {
        return tranDate;
    }

    public String getBalance() {
        return balance;
    }

    public String getNarration() {
        return narration;
    }

    public String getDrCr() {
        return drCr;
    }

    public String getAmount() {
        return amount;
    }
}
