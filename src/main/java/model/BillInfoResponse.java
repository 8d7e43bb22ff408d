package model;

import com.google.gson.annotations.SerializedName;
import com.zenneto.plannet.Model.DPDCSuccessData;

/** The DPDC bill information answer (utility_bill/dpdc_info): the payment id and the bill. */
public class BillInfoResponse {

    @SerializedName("payment_id")
    private String paymentId;
    @SerializedName("data")
    private DPDCSuccessData data;

    public String getPaymentId() {
        return paymentId;
    }

    public DPDCSuccessData getData() {
        return data;
    }
}
