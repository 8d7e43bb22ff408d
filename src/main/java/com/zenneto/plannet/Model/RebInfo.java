package com.zenneto.plannet.Model;

import p8.a_2;
import p8.c_2;

public class RebInfo {

    @c_2("amount")
    @a_2
    private Integer amount;
    @c_2("billMonth")
    @a_2
    private String billMonth;
    @c_2("billNo")
    @a_2
    private String billNo;
    @c_2("billYear")
    @a_2
    private String billYear;
    @c_2("bookNo")
    @a_2
    private String bookNo;
    @c_2("dueDate")
    @a_2
    private String dueDate;
    @c_2("dueType")
    @a_2
    private String dueType;
    @c_2("issueDate")
    @a_2
    private String issueDate;
    @c_2("lpcDate")
    @a_2
    private String lpcDate;
    @c_2("paidStatus")
    @a_2
    private String paidStatus;
    @c_2("pbsCode")
    @a_2
    private String pbsCode;
    @c_2("pbsName")
    @a_2
    private String pbsName;
    @c_2("pbsNameBangla")
    @a_2
    private String pbsNameBangla;
    @c_2("smsAcNo")
    @a_2
    private String smsAcNo;

    /**
     * 
     * @return
     *     The amount
     */
    public Integer getAmount() {
        return amount;
    }

    /**
     * 
     * @return
     *     The billMonth
     */
    public String getBillMonth() {
        return billMonth;
    }

    /**
     * 
     * @return
     *     The billNo
     */
    public String getBillNo() {
        return billNo;
    }

    /**
     * 
     * @return
     *     The billYear
     */
    public String getBillYear() {
        return billYear;
    }

    /**
     * 
     * @return
     *     The bookNo
     */
    public String getBookNo() {
        return bookNo;
    }

    /**
     * 
     * @return
     *     The dueDate
     */
    public String getDueDate() {
        return dueDate;
    }

    /**
     * 
     * @return
     *     The dueType
     */
    public String getDueType() {
        return dueType;
    }

    /**
     * 
     * @return
     *     The issueDate
     */
    public String getIssueDate() {
        return issueDate;
    }

    /**
     * 
     * @return
     *     The lpcDate
     */
    public String getLpcDate() {
        return lpcDate;
    }

    /**
     * 
     * @return
     *     The paidStatus
     */
    public String getPaidStatus() {
        return paidStatus;
    }

    /**
     * 
     * @return
     *     The pbsCode
     */
    public String getPbsCode() {
        return pbsCode;
    }

    /**
     * 
     * @return
     *     The pbsName
     */
    public String getPbsName() {
        return pbsName;
    }

    /**
     * 
     * @return
     *     The pbsNameBangla
     */
    public String getPbsNameBangla() {
        return pbsNameBangla;
    }

    /**
     * 
     * @return
     *     The smsAcNo
     */
    public String getSmsAcNo() {
        return smsAcNo;
    }

    /**
     * 
     * @param amount
     *     The amount
     */
    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    /**
     * 
     * @param billMonth
     *     The billMonth
     */
    public void setBillMonth(String billMonth) {
        this.billMonth = billMonth;
    }

    /**
     * 
     * @param billNo
     *     The billNo
     */
    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    /**
     * 
     * @param billYear
     *     The billYear
     */
    public void setBillYear(String billYear) {
        this.billYear = billYear;
    }

    /**
     * 
     * @param bookNo
     *     The bookNo
     */
    public void setBookNo(String bookNo) {
        this.bookNo = bookNo;
    }

    /**
     * 
     * @param dueDate
     *     The dueDate
     */
    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * 
     * @param dueType
     *     The dueType
     */
    public void setDueType(String dueType) {
        this.dueType = dueType;
    }

    /**
     * 
     * @param issueDate
     *     The issueDate
     */
    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * 
     * @param lpcDate
     *     The lpcDate
     */
    public void setLpcDate(String lpcDate) {
        this.lpcDate = lpcDate;
    }

    /**
     * 
     * @param paidStatus
     *     The paidStatus
     */
    public void setPaidStatus(String paidStatus) {
        this.paidStatus = paidStatus;
    }

    /**
     * 
     * @param pbsCode
     *     The pbsCode
     */
    public void setPbsCode(String pbsCode) {
        this.pbsCode = pbsCode;
    }

    /**
     * 
     * @param pbsName
     *     The pbsName
     */
    public void setPbsName(String pbsName) {
        this.pbsName = pbsName;
    }

    /**
     * 
     * @param pbsNameBangla
     *     The pbsNameBangla
     */
    public void setPbsNameBangla(String pbsNameBangla) {
        this.pbsNameBangla = pbsNameBangla;
    }

    /**
     * 
     * @param smsAcNo
     *     The smsAcNo
     */
    public void setSmsAcNo(String smsAcNo) {
        this.smsAcNo = smsAcNo;
    }

}
