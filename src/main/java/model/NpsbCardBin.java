package model;

/** A card BIN of an NPSB bank. */
public class NpsbCardBin {

    private String bankId, binNumber, cardName, cardType;

    public NpsbCardBin(String bankId, String binNumber, String cardName, String cardType) {
        this.bankId = bankId;
        this.binNumber = binNumber;
        this.cardName = cardName;
        this.cardType = cardType;
    }
}
