package request;

/** The QR transfer (cash withdrawal, merchant or school payment) sent as the OTP request's data. */
public class TransferRequest {

    private String narration, amount, fromAccount, trnType, merchantId, schoolTerm, termId, sessionId, paymentType,
            studentId, toAccount;

    public TransferRequest(String narration, String amount, String fromAccount, String trnType, String merchantId,
                           String schoolTerm, String termId, String sessionId, String paymentType, String studentId,
                           String toAccount) {
        this.narration = narration;
        this.amount = amount;
        this.fromAccount = fromAccount;
        this.trnType = trnType;
        this.merchantId = merchantId;
        this.schoolTerm = schoolTerm;
        this.termId = termId;
        this.sessionId = sessionId;
        this.paymentType = paymentType;
        this.studentId = studentId;
        this.toAccount = toAccount;
    }
}
