package model;

import com.google.gson.annotations.SerializedName;
import com.zenneto.plannet.Model.WasaInfo;

/** The WASA bill information answer (utility_bill/wasa_info): the payment id and the bill. */
public class WasaInfoResponse {

    @SerializedName("payment_id")
    private String paymentId;
    @SerializedName("data")
    private WasaInfo wasaInfo;

    public String getPaymentId() {
        return paymentId;
    }

    public WasaInfo getWasaInfo() {
        return wasaInfo;
    }
}
