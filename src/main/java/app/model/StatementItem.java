package app.model;

/** A QR payment of the QR statement. */
public class StatementItem {

    private String creationDtTm, amount, merchantCategory, narration, fromAccount, transferId, merchantName;

    public StatementItem(String creationDtTm, String amount, String merchantCategory, String narration,
                         String fromAccount, String transferId, String merchantName) {
        this.creationDtTm = creationDtTm;
        this.amount = amount;
        this.merchantCategory = merchantCategory;
        this.narration = narration;
        this.fromAccount = fromAccount;
        this.transferId = transferId;
        this.merchantName = merchantName;
    }

    public String getCreationDtTm() {
        return creationDtTm;
    }

    public String getAmount() {
        return amount;
    }

    public String getMerchantCategory() {
        return merchantCategory;
    }

    public String getNarration() {
        return narration;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getTransferId() {
        return transferId;
    }

    public String getMerchantName() {
        return merchantName;
    }
    /** A QR payment goes to the merchant. */
    public String getToAccount() { return getMerchantName(); }
}
