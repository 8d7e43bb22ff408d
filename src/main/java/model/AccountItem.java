package model;

/** An account of the all-accounts screen: its number, balance, status, type and product name. */
public class AccountItem {

    private String accountNo, balance, status, type, productName;

    public AccountItem(String accountNo, String balance, String status, String type, String productName) {
        this.accountNo = accountNo;
        this.balance = balance;
        this.status = status;
        this.type = type;
        this.productName = productName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getBalance() {
        return balance;
    }

    public String getProductName() {
        return productName;
    }
}
