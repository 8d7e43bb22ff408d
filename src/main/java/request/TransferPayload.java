package request;

/** The wallet (bKash, Nagad, Upay) transfer sent as the OTP request's data. */
public class TransferPayload {

    private String narration, amount, fromAccount, mobileNo, receiverName, accountRegisterId;

    public TransferPayload(String narration, String amount, String fromAccount, String mobileNo, String receiverName,
                           String accountRegisterId) {
        this.narration = narration;
        this.amount = amount;
        this.fromAccount = fromAccount;
        this.mobileNo = mobileNo;
        this.receiverName = receiverName;
        this.accountRegisterId = accountRegisterId;
    }
}
