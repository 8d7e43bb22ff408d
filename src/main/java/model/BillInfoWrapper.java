package model;

import com.google.gson.annotations.SerializedName;
import com.zenneto.plannet.Model.DescoInfo;

/** The DESCO bill information answer (utility_bill/desco_info): the payment id and the bill. */
public class BillInfoWrapper {

    @SerializedName("payment_id")
    private Integer paymentId;
    @SerializedName("data")
    private DescoInfo descoInfo;

    public Integer getPaymentId() {
        return paymentId;
    }

    public DescoInfo getDescoInfo() {
        return descoInfo;
    }
}
