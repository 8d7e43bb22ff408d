package app.model;

/** A standing instruction of the standing-instruction history. */
public class MiniStatement {

    private String startPayDate, instAmount, fromAcc, benfAccNo, refNumber, siId, status, isCanceled;

    public MiniStatement(String startPayDate, String instAmount, String fromAcc, String benfAccNo, String refNumber,
                         String siId, String status, String isCanceled) {
        this.startPayDate = startPayDate;
        this.instAmount = instAmount;
        this.fromAcc = fromAcc;
        this.benfAccNo = benfAccNo;
        this.refNumber = refNumber;
        this.siId = siId;
        this.status = status;
        this.isCanceled = isCanceled;
    }

    public String getStartPayDate() {
        return startPayDate;
    }

    public String getInstAmount() {
        return instAmount;
    }

    public String getFromAcc() {
        return fromAcc;
    }

    public String getBenfAccNo() {
        return benfAccNo;
    }

    public String getRefNumber() {
        return refNumber;
    }

    public String getSiId() {
        return siId;
    }

    public String getStatus() {
        return status;
    }
}
