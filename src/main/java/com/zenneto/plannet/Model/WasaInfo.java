/*
 * Holds one bill record decoded by Gson. Each JSON key named in @SerializedName is mapped onto a
 * private field, which is read and written only through its getter and setter. There is no
 * constructor or logic, so absent keys leave fields null. The charge fields are kept as server
 * strings, totalBillAmount is the only numeric one, and billNumber is untyped.
 */
package com.zenneto.plannet.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WasaInfo {

    @SerializedName("accountNumber")
    @Expose
    private String accountNumber;
    /**
     * Typed Object, so Gson stores the JSON value as it comes. That can be a String, a Double (a
     * number such as 1024 reads back as 1024.0), a map, a list or null, so callers must check its
     * type before use.
     */
    @SerializedName("billNumber")
    @Expose
    private Object billNumber;
    @SerializedName("inspctId")
    @Expose
    private String inspctId;
    @SerializedName("otherCharge")
    @Expose
    private String otherCharge;
    @SerializedName("sewerage")
    @Expose
    private String sewerage;
    @SerializedName("surcharge")
    @Expose
    private String surcharge;
    /**
     * The only numeric field. A whole number or numeric string decodes, and a fractional value
     * makes Gson throw. A missing key leaves null, which throws if unboxed into an int.
     */
    @SerializedName("totalBillAmount")
    @Expose
    private Integer totalBillAmount;
    @SerializedName("vatAmount")
    @Expose
    private String vatAmount;
    @SerializedName("Water")
    @Expose
    private String water;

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
     *     The billNumber
     */
    public Object getBillNumber() {
        return billNumber;
    }

    /**
     * 
     * @return
     *     The inspctId
     */
    public String getInspctId() {
        return inspctId;
    }

    /**
     * 
     * @return
     *     The otherCharge
     */
    public String getOtherCharge() {
        return otherCharge;
    }

    /**
     * 
     * @return
     *     The sewerage
     */
    public String getSewerage() {
        return sewerage;
    }

    /**
     * 
     * @return
     *     The surcharge
     */
    public String getSurcharge() {
        return surcharge;
    }

    /**
     * 
     * @return
     *     The totalBillAmount
     */
    public Integer getTotalBillAmount() {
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
     * @return
     *     The water
     */
    public String getWater() {
        return water;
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
     * @param billNumber
     *     The billNumber
     */
    public void setBillNumber(Object billNumber) {
        this.billNumber = billNumber;
    }

    /**
     * 
     * @param inspctId
     *     The inspctId
     */
    public void setInspctId(String inspctId) {
        this.inspctId = inspctId;
    }

    /**
     * 
     * @param otherCharge
     *     The otherCharge
     */
    public void setOtherCharge(String otherCharge) {
        this.otherCharge = otherCharge;
    }

    /**
     * 
     * @param sewerage
     *     The sewerage
     */
    public void setSewerage(String sewerage) {
        this.sewerage = sewerage;
    }

    /**
     * 
     * @param surcharge
     *     The surcharge
     */
    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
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

    /**
     * 
     * @param water
     *     The Water
     */
    public void setWater(String water) {
        this.water = water;
    }

}
