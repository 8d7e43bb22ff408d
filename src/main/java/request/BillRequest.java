package request;

import com.google.gson.annotations.SerializedName;

/** The bill payment sent as the OTP request's data: the payment id of the bill information answer. */
public class BillRequest {

    @SerializedName("payment_id")
    private String paymentId;

    public BillRequest(String paymentId) {
        this.paymentId = paymentId;
    }
}
