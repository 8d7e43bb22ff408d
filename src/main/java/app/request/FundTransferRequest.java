package app.request;

/** The NPSB (inter-bank) transfer sent as the OTP request's data. */
public class FundTransferRequest {

    private String narration, amount, fromAccount, accountType, trnType, accountRegisterId;

    public FundTransferRequest(String narration, String amount, String fromAccount, String accountType,
                               String trnType, String accountRegisterId) {
        this.narration = narration;
        this.amount = amount;
        this.fromAccount = fromAccount;
        this.accountType = accountType;
        this.trnType = trnType;
        this.accountRegisterId = accountRegisterId;
    }
}
