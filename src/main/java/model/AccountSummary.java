package model;

/**
 * An account or card of the all-accounts screen: its number, a value (the balance; the account details screen also
 * keeps the account id there for its spinner rows) and a type (the product name). A credit card also carries its
 * minimum payment, outstanding amount and limit.
 */
public class AccountSummary {

    private String number, value, type, minimumPay, outstanding, limit;

    public AccountSummary(String number, String value, String type) {
        this.number = number;
        this.value = value;
        this.type = type;
    }

    public AccountSummary(String number, String balance, String minimumPay, String outstanding, String limit) {
        this.number = number;
        this.value = balance;
        this.minimumPay = minimumPay;
        this.outstanding = outstanding;
        this.limit = limit;
    }

    public String getNumber() {
        return number;
    }

    public String getValue() {
        return value;
    }
    public String getBalance() { return getValue(); }

    public String getType() {
        return type;
    }

    public String getMinimumPay() {
        return minimumPay;
    }

    public String getOutstanding() {
        return outstanding;
    }
}
