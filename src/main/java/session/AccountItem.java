package session;

/**
 * One account or card of the logged-in customer. The log-in answer (accountInfo) fills every field (11-argument
 * constructor); the screens build shorter rows from those for their spinners and lists.
 */
public class AccountItem {

    private String skyId, accountNo, accountTypeCode, accountName, currency, branchCode, branchName, accountId,
            credit, debit, type;
    private String displayText;
    private String balance;

    public AccountItem(String skyId, String accountNo, String accountTypeCode, String accountName, String currency,
                       String branchCode, String branchName, String accountId, String credit, String debit,
                       String type) {
        this.skyId = skyId;
        this.accountNo = accountNo;
        this.accountTypeCode = accountTypeCode;
        this.accountName = accountName;
        this.currency = currency;
        this.branchCode = branchCode;
        this.branchName = branchName;
        this.accountId = accountId;
        this.credit = credit;
        this.debit = debit;
        this.type = type;
    }

    /** A spinner row: the placeholder is ("", "Select", "", ""). */
    public AccountItem(String accountNo, String accountName, String accountId, String displayText) {
        this.accountNo = accountNo;
        this.accountName = accountName;
        this.accountId = accountId;
        this.displayText = displayText;
    }

    public AccountItem(String accountId, String accountName, String accountNo) {
        this.accountId = accountId;
        this.accountName = accountName;
        this.accountNo = accountNo;
    }

    public AccountItem(String accountNo, String branchName) {
        this.accountNo = accountNo;
        this.branchName = branchName;
    }

    public AccountItem(String accountNo) {
        this.accountNo = accountNo;
    }

    // Callers name the same value differently from screen to screen; each name is offered.

    public String getAccountNumber() {
        return accountNo;
    }
    public String getAccountNo() { return getAccountNumber(); }
    public String accountNumber() { return getAccountNumber(); }
    public String getKey() { return getAccountNumber(); }
    public String getNumber() { return getAccountNumber(); }

    public String getAccountId() {
        return accountId;
    }
    public String getAccId() { return getAccountId(); }
    public String accountId() { return getAccountId(); }
    public String getId() { return getAccountId(); }

    public String getAccountName() {
        return accountName;
    }
    public String accountName() { return getAccountName(); }
    public String getAccountTitle() { return getAccountName(); }
    public String getLabel() { return getAccountName(); }
    public String getName() { return getAccountName(); }

    public String getAccountType() {
        return accountTypeCode;
    }
    public String getAccountTypeCode() { return getAccountType(); }
    public String getTypeCode() { return getAccountType(); }
    public String getType() { return getAccountType(); }
    public String getAccountCategory() { return getAccountType(); }
    public String getProductType() { return getAccountType(); }

    public String getBranchName() {
        return branchName;
    }

    public String getBranchId() {
        return branchCode;
    }

    /** "1" when the account may be debited (it is offered as a from-account). */
    public String getStatus() {
        return debit;
    }
    public String getStatusFlag() { return getStatus(); }
    public String getDebitFlag() { return getStatus(); }
    public String getAccountFlag() { return getStatus(); }
    public String getFlag() { return getStatus(); }
    public String debitable() { return getStatus(); }
    public String getTransferFlag() { return getStatus(); }

    /** "1" when the account may be credited (it is offered as a to-account). */
    public String transferable() {
        return credit;
    }
    public String getCardTransferFlag() { return transferable(); }
    public String getCardFlag() { return transferable(); }

    public String getDisplayText() {
        return displayText;
    }
    public String getDisplayName() { return getDisplayText(); }
    public String displayName() { return getDisplayText(); }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /** The validation of the screens compares the selected row's text with "select". */
    @Override
    public String toString() {
        return accountName;
    }
}
