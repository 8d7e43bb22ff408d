package com.zenneto.plannet.banking.history;

/** A transfer or payment of the history lists (fund_transfer/get_fund_transfer_list). */
public class TransferItem {

    public String fromAccount, toAccount, amount, transferId, narration, transactionDate;
    public String bankName, recipientName, routingNumber;
    private boolean success;

    public TransferItem(String fromAccount, String toAccount, String amount, String transferId, String narration,
                        String transactionDate, boolean success) {
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.amount = amount;
        this.transferId = transferId;
        this.narration = narration;
        this.transactionDate = transactionDate;
        this.success = success;
    }

    public TransferItem(String fromAccount, String toAccount, String amount, String transferId, String narration,
                        String transactionDate, boolean success, String bankName, String recipientName,
                        String routingNumber) {
        this(fromAccount, toAccount, amount, transferId, narration, transactionDate, success);
        this.bankName = bankName;
        this.recipientName = recipientName;
        this.routingNumber = routingNumber;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getSourceAccount() {
        return fromAccount;
    }

    public String getDestinationAccount() {
        return toAccount;
    }

    public String getBalance() {
        return amount;
    }

    public String getRemarks() {
        return narration;
    }

    public String getTransactionId() {
        return transferId;
    }

    public String getTransactionDate() {
        return transactionDate;
    }
}
