package model;

/**
 * A wallet (bKash, Nagad, Upay) transfer of the mini statement (MiniStatementAdapter). The sixth argument, always ""
 * from the wallet history, is the standing-instruction id of app.model.MiniStatement's form and is not kept.
 */
public class MiniStatement {

    private String date, amount, accountNo, walletNo, transactionId, status, reversalStatus;

    public MiniStatement(String date, String amount, String accountNo, String walletNo, String transactionId,
                         String unused, String status, String reversalStatus) {
        this.date = date;
        this.amount = amount;
        this.accountNo = accountNo;
        this.walletNo = walletNo;
        this.transactionId = transactionId;
        this.status = status;
        this.reversalStatus = reversalStatus;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getWalletNo() {
        return walletNo;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getStatus() {
        return status;
    }

    public String getReversalStatus() {
        return reversalStatus;
    }
}
