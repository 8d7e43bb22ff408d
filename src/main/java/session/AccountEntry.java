package session;

/** One row of the account list on the account information screen (AccountAdapter). */
public class AccountEntry {

    private String requestTypeCode, accountId, customerId, accountTitle, accountNumber;
    private boolean expanded;

    public AccountEntry(String requestTypeCode, String accountId, String customerId, String accountTitle,
                        String accountNumber) {
        this.requestTypeCode = requestTypeCode;
        this.accountId = accountId;
        this.customerId = customerId;
        this.accountTitle = accountTitle;
        this.accountNumber = accountNumber;
    }

    public String getRequestTypeCode() {
        return requestTypeCode;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getAccountTitle() {
        return accountTitle;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
