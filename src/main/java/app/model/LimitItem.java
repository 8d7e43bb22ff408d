package app.model;

/** A card limit row: its name, the current and the maximum limit (TransactionAdapter). */
public class LimitItem {

    private String limitName, currentLimit, maximumLimit;

    public LimitItem(String limitName, String currentLimit, String maximumLimit) {
        this.limitName = limitName;
        this.currentLimit = currentLimit;
        this.maximumLimit = maximumLimit;
    }

    public String getLimitName() {
        return limitName;
    }

    public String getCurrentLimit() {
        return currentLimit;
    }

    public String getMaximumLimit() {
        return maximumLimit;
    }
}
