package com.zenneto.plannet.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RebInfo {

    /**
     * This is the only numeric field. It is boxed, so a missing key stays null and unboxing
     * throws. A quoted "300" is accepted, but 300.5 makes the whole parse fail.
     */
    @SerializedName("amount")
    @Expose
    private Integer amount;
    /**
     * Month and year are text, so a value sent as "05" keeps its leading zero. A JSON number sent
     * here arrives as its string form, so 5 becomes "5".
     */
    @SerializedName("billMonth")
    @Expose
    private String billMonth;
    @SerializedName("billNo")
    @Expose
    private String billNo;
    @SerializedName("billYear")
    @Expose
    private String billYear;
    @SerializedName("bookNo")
    @Expose
    private String bookNo;
    /**
     * All dates are kept as the text received, with no parsing or format check.
     */
    @SerializedName("dueDate")
    @Expose
    private String dueDate;
    @SerializedName("dueType")
    @Expose
    private String dueType;
    @SerializedName("issueDate")
    @Expose
    private String issueDate;
    @SerializedName("lpcDate")
    @Expose
    private String lpcDate;
    /**
     * This is a plain String, so callers compare against whatever values the reply uses.
     */
    @SerializedName("paidStatus")
    @Expose
    private String paidStatus;
    @SerializedName("pbsCode")
    @Expose
    private String pbsCode;
    @SerializedName("pbsName")
    @Expose
    private String pbsName;
    /**
     * This may hold non-Latin text. It survives intact only if the reply was decoded with the
     * right charset before Gson sees it.
     */
    @SerializedName("pbsNameBangla")
    @Expose
    private String pbsNameBangla;
    @SerializedName("smsAcNo")
    @Expose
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
