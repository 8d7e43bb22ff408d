package model;

/**
 * A statement row: a merchant's QR collection (merchant dashboard: date, amount, reference, narration, payer's
 * account; it can be disputed) or an account/card statement row (account details: date, amount, debit/credit,
 * narration, currency, balance).
 */
public class MerchantStatement {

    private String transactionDate, amount, referenceNo, description, fromAccount;
    private String drCr, currency, balance;
    private String disputed, qrtId;
    private boolean collapsed = true;

    public MerchantStatement(String transactionDate, String amount, String referenceNo, String description,
                             String fromAccount) {
        this.transactionDate = transactionDate;
        this.amount = amount;
        this.referenceNo = referenceNo;
        this.description = description;
        this.fromAccount = fromAccount;
    }

    public MerchantStatement(String transactionDate, String amount, String drCr, String description, String currency,
                             String balance) {
        this.transactionDate = transactionDate;
        this.amount = amount;
        this.drCr = drCr;
        this.description = description;
        this.currency = currency;
        this.balance = balance;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getDescription() {
        return description;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getDrCr() {
        return drCr;
    }

    public String getCurrency() {
        return currency;
    }

    public String getBalance() {
        return balance;
    }

    public String getDisputed() {
        return disputed;
    }
    public String getDisputeStatus() { return getDisputed(); }

    public String getQrtId() {
        return qrtId;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setDisputed(String disputed) {
        this.disputed = disputed;
    }

    public void setQrtId(String qrtId) {
        this.qrtId = qrtId;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
