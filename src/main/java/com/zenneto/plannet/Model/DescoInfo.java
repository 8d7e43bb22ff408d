/*
 * Carries one bill record that Gson decodes from JSON. Each private field is tied to a key by
 * @SerializedName and exposed through a plain getter and setter pair. There is no constructor or
 * validation, so a field keeps its initial null whenever its key is absent, and setters store
 * whatever they are given, null included. Amounts, dates, codes and status are held as the raw
 * strings from the server. totalBillAmount is the only numeric field, and the one under "LPC" is
 * untyped.
 */
package com.zenneto.plannet.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DescoInfo {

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
    @SerializedName("depatmentId")
    @Expose
    private String depatmentId;
    @SerializedName("descoAmount")
    @Expose
    private String descoAmount;
    @SerializedName("dueDateAmount")
    @Expose
    private String dueDateAmount;
    /**
     * This field is bound to the upper-case key "LPC" and typed Object, so Gson stores the JSON
     * value as it comes: a String, a Double for any number, a nested map or list, or null. Its
     * accessors are getLPC and setLPC.
     */
    @SerializedName("LPC")
    @Expose
    private Object lPC;
    @SerializedName("locationCode")
    @Expose
    private String locationCode;
    @SerializedName("organizationCode")
    @Expose
    private String organizationCode;
    /**
     * Typed Integer rather than String. A JSON whole number or numeric string fills it, and a
     * fractional value such as 980.75 makes Gson fail the whole decode. A missing key leaves it
     * null.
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
     *     The depatmentId
     */
    public String getDepatmentId() {
        return depatmentId;
    }

    /**
     * 
     * @return
     *     The descoAmount
     */
    public String getDescoAmount() {
        return descoAmount;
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
     *     The lPC
     */
    public Object getLPC() {
        // Callers get an untyped value and must check its runtime type before casting. A JSON
        // number arrives as Double, so 50 reads back as 50.0.
        return lPC;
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
     *     The organizationCode
     */
    public String getOrganizationCode() {
        return organizationCode;
    }

    /**
     * 
     * @return
     *     The totalBillAmount
     */
    public Integer getTotalBillAmount() {
        // May return null, which throws NullPointerException if unboxed straight into an int.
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
     * @param depatmentId
     *     The depatmentId
     */
    public void setDepatmentId(String depatmentId) {
        this.depatmentId = depatmentId;
    }

    /**
     * 
     * @param descoAmount
     *     The descoAmount
     */
    public void setDescoAmount(String descoAmount) {
        this.descoAmount = descoAmount;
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
     * @param lPC
     *     The LPC
     */
    public void setLPC(Object lPC) {
        this.lPC = lPC;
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
     * @param organizationCode
     *     The organizationCode
     */
    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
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
