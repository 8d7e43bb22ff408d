package session;

/**
 * A saved beneficiary (get_beneficiary_account and the wallet beneficiary lists). Each screen's constructor carries
 * the fields that its answer holds.
 */
public class Beneficiary {

    private String accountNumber, name, conacteNameAcc, rcvrName, rcvrRtNo, rcvrBranchName, rcvrDistName,
            rcvrBankName, trnType, accountRegisterId, rcvrCity, ibftAccType, status, rcvrBankId;

    public Beneficiary(String accountNumber, String name, String conacteNameAcc, String rcvrName, String rcvrRtNo,
                       String rcvrBranchName, String rcvrDistName, String rcvrBankName, String trnType,
                       String accountRegisterId, String rcvrCity) {
        this(accountNumber, name, conacteNameAcc, rcvrName, rcvrRtNo, rcvrBranchName, rcvrDistName, rcvrBankName,
                trnType, accountRegisterId);
        this.rcvrCity = rcvrCity;
    }

    public Beneficiary(String accountNumber, String name, String conacteNameAcc, String rcvrName, String rcvrRtNo,
                       String rcvrBranchName, String rcvrDistName, String rcvrBankName, String trnType,
                       String accountRegisterId) {
        this(accountNumber, name, conacteNameAcc, rcvrName, accountRegisterId);
        this.rcvrRtNo = rcvrRtNo;
        this.rcvrBranchName = rcvrBranchName;
        this.rcvrDistName = rcvrDistName;
        this.rcvrBankName = rcvrBankName;
        this.trnType = trnType;
    }

    /** The inter-bank (RTGS, NPSB) list: the placeholder is ("", "Select", "", "", "", "", "", ""). */
    public Beneficiary(String accountRegisterId, String accountNumber, String name, String rcvrName,
                       String rcvrBankName, String ibftAccType, String status, String rcvrBankId) {
        this(accountNumber, name, null, rcvrName, accountRegisterId);
        this.rcvrBankName = rcvrBankName;
        this.ibftAccType = ibftAccType;
        this.status = status;
        this.rcvrBankId = rcvrBankId;
    }

    public Beneficiary(String accountNumber, String name, String conacteNameAcc, String rcvrName,
                       String accountRegisterId) {
        this(accountNumber, name, conacteNameAcc);
        this.rcvrName = rcvrName;
        this.accountRegisterId = accountRegisterId;
    }

    public Beneficiary(String accountNumber, String name, String conacteNameAcc) {
        this.accountNumber = accountNumber;
        this.name = name;
        this.conacteNameAcc = conacteNameAcc;
    }

    // Callers name the same value differently from screen to screen; each name is offered.

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getName() {
        return name;
    }
    public String getBeneficiaryName() { return getName(); }

    public String getConacteNameAcc() {
        return conacteNameAcc;
    }
    public String getDisplayName() { return getConacteNameAcc(); }

    public String getRcvrName() {
        return rcvrName;
    }
    public String getReceiverName() { return getRcvrName(); }

    public String getRcvrRtNo() {
        return rcvrRtNo;
    }
    public String getReceiverRoutingNo() { return getRcvrRtNo(); }

    public String getRcvrBranchName() {
        return rcvrBranchName;
    }
    public String getReceiverBranchName() { return getRcvrBranchName(); }

    public String getRcvrDistName() {
        return rcvrDistName;
    }
    public String getReceiverDistrictName() { return getRcvrDistName(); }

    public String getRcvrBankName() {
        return rcvrBankName;
    }
    public String getReceiverBankName() { return getRcvrBankName(); }
    public String getBankName() { return getRcvrBankName(); }

    public String getTrnType() {
        return trnType;
    }

    public String getAccountRegisterId() {
        return accountRegisterId;
    }
    public String getRegisterId() { return getAccountRegisterId(); }

    public String getRcvrCity() {
        return rcvrCity;
    }

    public String getIbftAccType() {
        return ibftAccType;
    }
    public String getAccountType() { return getIbftAccType(); }

    public String getStatus() {
        return status;
    }

    /** The validation of the screens compares the selected row's text with "select". */
    @Override
    public String toString() {
        return name;
    }
}
