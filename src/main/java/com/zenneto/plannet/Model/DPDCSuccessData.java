/*
 * Holds one bill record decoded from JSON by Gson. Each private field is bound to a JSON key
 * through @SerializedName and is read or replaced only through its getter and setter. The class
 * has no constructor or logic of its own, so every field starts null and stays null when its key
 * is missing from the JSON. Amounts, dates and codes are kept as the raw strings the server sent,
 * with no parsing or checks. Only totalBillAmount is numeric, and the flag and mobile number
 * fields are untyped.
 */
package com.zenneto.plannet.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DPDCSuccessData {


    @SerializedName("accountNumber")
    @Expose
    private String accountNumber;
    @SerializedName("billAmount")
    @Expose
    private String billAmount;
    @SerializedName("billDueDate")
    @Expose
    private String billDueDate;
    @SerializedName("billNumber")
    @Expose
    private String billNumber;
    @SerializedName("billStatus")
    @Expose
    private String billStatus;
    @SerializedName("dpdcAmount")
    @Expose
    private String dpdcAmount;
    @SerializedName("dueDateAmount")
    @Expose
    private String dueDateAmount;
    @SerializedName("Flag")
    @Expose
    private Object flag;
    @SerializedName("locationCode")
    @Expose
    private String locationCode;
    /**
     * Key "MobileNumber" is capitalized, unlike most keys here. As an Object it holds a String, a
     * Double or null depending on the JSON, so callers must check its type before casting.
     */
    @SerializedName("MobileNumber")
    @Expose
    private Object mobileNumber;
    /**
     * This is the only numeric amount. A JSON integer such as 1250 or a numeric string like "1250"
     * decodes, but a fractional value such as 1250.5 makes Gson fail the decode. It is boxed, so
     * it is null when the key is absent.
     */
    @SerializedName("totalBillAmount")
    @Expose
    private Integer totalBillAmount;
    @SerializedName("vatAmount")
    @Expose
    private String vatAmount;

    /**
     * 
     * @return
     *     The accountNumber
     */
    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * 
     * @return
     *     The billAmount
     */
    public String getBillAmount() {
        return billAmount;
    }

    /**
     * 
     * @return
     *     The billDueDate
     */
    public String getBillDueDate() {
        return billDueDate;
    }

    /**
     * 
     * @return
     *     The billNumber
     */
    public String getBillNumber() {
        return billNumber;
    }

    /**
     * 
     * @return
     *     The billStatus
     */
    public String getBillStatus() {
        return billStatus;
    }

    /**
     * 
     * @return
     *     The dpdcAmount
     */
    public String getDpdcAmount() {
        return dpdcAmount;
    }

    /**
     * 
     * @return
     *     The dueDateAmount
     */
    public String getDueDateAmount() {
        return dueDateAmount;
    }

    /**
     * 
     * @return
     *     The flag
     */
    public Object getFlag() {
        return flag;
    }

    /**
     * 
     * @return
     *     The locationCode
     */
    public String getLocationCode() {
        return locationCode;
    }

    /**
     * 
     * @return
     *     The mobileNumber
     */
    public Object getMobileNumber() {
        return mobileNumber;
    }

    /**
     * 
     * @return
     *     The totalBillAmount
     */
    public Integer getTotalBillAmount() {
        // Returns null when the key was missing, and unboxing that straight into an int throws
        // NullPointerException.
        return totalBillAmount;
    }

    /**
     * 
     * @return
     *     The vatAmount
     */
    public String getVatAmount() {
        return vatAmount;
    }

    /**
     * 
     * @param accountNumber
     *     The accountNumber
     */
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * 
     * @param billAmount
     *     The billAmount
     */
    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    /**
     * 
     * @param billDueDate
     *     The billDueDate
     */
    public void setBillDueDate(String billDueDate) {
        this.billDueDate = billDueDate;
    }

    /**
     * 
     * @param billNumber
     *     The billNumber
     */
    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    /**
     * 
     * @param billStatus
     *     The billStatus
     */
    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    /**
     * 
     * @param dpdcAmount
     *     The dpdcAmount
     */
    public void setDpdcAmount(String dpdcAmount) {
        this.dpdcAmount = dpdcAmount;
    }

    /**
     * 
     * @param dueDateAmount
     *     The dueDateAmount
     */
    public void setDueDateAmount(String dueDateAmount) {
        this.dueDateAmount = dueDateAmount;
    }

    /**
     * 
     * @param flag
     *     The Flag
     */
    public void setFlag(Object flag) {
        this.flag = flag;
    }

    /**
     * 
     * @param locationCode
     *     The locationCode
     */
    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    /**
     * 
     * @param mobileNumber
     *     The MobileNumber
     */
    public void setMobileNumber(Object mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * 
     * @param totalBillAmount
     *     The totalBillAmount
     */
    public void setTotalBillAmount(Integer totalBillAmount) {
        this.totalBillAmount = totalBillAmount;
    }

    /**
     * 
     * @param vatAmount
     *     The vatAmount
     */
    public void setVatAmount(String vatAmount) {
        this.vatAmount = vatAmount;
    }

}
