package model;

import com.google.gson.annotations.SerializedName;
import com.zenneto.plannet.Model.NescoInfo;

/** The NESCO bill information answer (utility_bill/nesco_bill_info): the payment id and the bill. */
public class BillResponse {

    @SerializedName("payment_id")
    private Integer paymentId;
    @SerializedName("data")
    private NescoInfo nescoInfo;

    /** An answer without a payment id holds no bill that can be paid. */
    public void validate() {
        if (paymentId == null) {
            throw new IllegalStateException("The NESCO bill information has no payment id");
        }
    }

    public Integer getPaymentId() {
        return paymentId;
    }

    public NescoInfo getNescoInfo() {
        return nescoInfo;
    }
}
