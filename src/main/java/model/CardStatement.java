package model;

/** A row of a card statement. */
public class CardStatement {

    private String amount, tranTime, currency, termName, termLocation, pan;

    public CardStatement(String amount, String tranTime, String currency, String termName, String termLocation,
                         String pan) {
        this.amount = amount;
        this.tranTime = tranTime;
        this.currency = currency;
        this.termName = termName;
        this.termLocation = termLocation;
        this.pan = pan;
    }

    public String getAmount() {
        return amount;
    }

    public String getTranTime() {
        return tranTime;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTermName() {
        return termName;
    }

    public String getTermLocation() {
        return termLocation;
    }

    public String getPan() {
        return pan;
    }
}
