package com.zenneto.plannet.Model;

import p8.a_2;
import p8.c_2;

public class DescoInfo {

    @c_2("accountNumber")
    @a_2
    private String accountNumber;
    @c_2("billAmount")
    @a_2
    private String billAmount;
    @c_2("billDueDate")
    @a_2
    private String billDueDate;
    @c_2("billNumber")
    @a_2
    private String billNumber;
    @c_2("billStatus")
    @a_2
    private String billStatus;
    @c_2("depatmentId")
    @a_2
    private String depatmentId;
    @c_2("descoAmount")
    @a_2
    private String descoAmount;
    @c_2("dueDateAmount")
    @a_2
    private String dueDateAmount;
    @c_2("LPC")
    @a_2
    private Object lPC;
    @c_2("locationCode")
    @a_2
    private String locationCode;
    @c_2("organizationCode")
    @a_2
    private String organizationCode;
    @c_2("totalBillAmount")
    @a_2
    private Integer totalBillAmount;
    @c_2("vatAmount")
    @a_2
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
