package com.zenneto.plannet.Model;

import p8.a_2;
import p8.c_2;

public class WasaInfo {

    @c_2("accountNumber")
    @a_2
    private String accountNumber;
    @c_2("billNumber")
    @a_2
    private Object billNumber;
    @c_2("inspctId")
    @a_2
    private String inspctId;
    @c_2("otherCharge")
    @a_2
    private String otherCharge;
    @c_2("sewerage")
    @a_2
    private String sewerage;
    @c_2("surcharge")
    @a_2
    private String surcharge;
    @c_2("totalBillAmount")
    @a_2
    private Integer totalBillAmount;
    @c_2("vatAmount")
    @a_2
    private String vatAmount;
    @c_2("Water")
    @a_2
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
