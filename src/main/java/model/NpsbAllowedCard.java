package model;

/** A card kind that an NPSB bank takes ("_" already replaced by " "). */
public class NpsbAllowedCard {

    private String bankId, name;

    public NpsbAllowedCard(String bankId, String name) {
        this.bankId = bankId;
        this.name = name;
    }

    public String getBankId() {
        return bankId;
    }

    public String getName() {
        return name;
    }
    public String getCardNumber() { return getName(); }
}
