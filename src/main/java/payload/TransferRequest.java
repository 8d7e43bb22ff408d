package payload;

/** The card or account-to-card transfer sent as the OTP request's data. */
public class TransferRequest {

    private String narration, amount, fromAccount, trnType, toAccount, fromCard, toCard;

    public TransferRequest(String narration, String amount, String fromAccount, String trnType, String toAccount,
                           String fromCard, String toCard) {
        this.narration = narration;
        this.amount = amount;
        this.fromAccount = fromAccount;
        this.trnType = trnType;
        this.toAccount = toAccount;
        this.fromCard = fromCard;
        this.toCard = toCard;
    }
}
