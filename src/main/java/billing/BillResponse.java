package billing;

import com.google.gson.annotations.SerializedName;
import com.zenneto.plannet.Model.RebInfo;

/** The REB bill information answer (utility_bill/reb_bill_info): the payment id and the bill. */
public class BillResponse {

    @SerializedName("payment_id")
    private Integer paymentId;
    @SerializedName("data")
    private RebInfo rebInfo;

    public Integer getPaymentId() {
        return paymentId;
    }

    public RebInfo getRebInfo() {
        return rebInfo;
    }
}
