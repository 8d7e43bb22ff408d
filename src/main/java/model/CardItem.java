package model;

/** A credit card of the all-accounts screen with its BDT and USD balances. */
public class CardItem {

    private String cardNo, bdtBalance, usdBalance, cardType;

    public CardItem(String cardNo, String bdtBalance, String usdBalance, String cardType) {
        this.cardNo = cardNo;
        this.bdtBalance = bdtBalance;
        this.usdBalance = usdBalance;
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getBdtBalance() {
        return bdtBalance;
    }

    public String getUsdBalance() {
        return usdBalance;
    }
}
