package model;

/** The Bangla QR payment sent as the OTP request's data. */
public class QrPaymentRequest {

    private String amount, fromAccount, toAccount, trnType;

    public QrPaymentRequest(String amount, String fromAccount, String toAccount, String trnType) {
        this.amount = amount;
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.trnType = trnType;
    }
}
