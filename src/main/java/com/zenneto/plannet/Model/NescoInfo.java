package com.zenneto.plannet.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NescoInfo {

    @SerializedName("billNo")
    @Expose
    private String billNo;
    @SerializedName("customerName")
    @Expose
    private String customerName;
    @SerializedName("billMonth")
    @Expose
    private String billMonth;
    @SerializedName("totalAmount")
    @Expose
    private String totalAmount;
    @SerializedName("billStatus")
    @Expose
    private String billStatus;

    public String getBillNo() {
        return billNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getBillMonth() {
        return billMonth;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getBillStatus() {
        return billStatus;
    }
}
