package request;

/** The mobile top-up sent as the OTP request's data. */
public class TopUpRequest {

    private String fromAccount, operatorId, recipientMobile, amount, connectionType;

    public TopUpRequest(String fromAccount, String operatorId, String recipientMobile, String amount,
                        String connectionType) {
        this.fromAccount = fromAccount;
        this.operatorId = operatorId;
        this.recipientMobile = recipientMobile;
        this.amount = amount;
        this.connectionType = connectionType;
    }
}
