package session;

/**
 * A bank, district or branch row of the add-beneficiary screen's spinners. A row made from one name (a bank or a
 * branch) shows getName(), a district row getLabel(), a branch row with its routing id getTitle() (BankAdapter
 * shows whichever is set). The routing answers fill the longer forms.
 */
public class BankItem {

    private String name, districtName, branchName, routingNumber, routingId;

    public BankItem(String name) {
        this.name = name;
    }

    public BankItem(String districtName, boolean district) {
        this.districtName = districtName;
    }

    public BankItem(String branchName, String routingId, boolean branch) {
        this.branchName = branchName;
        this.routingId = routingId;
    }

    /** A routing row; the third argument is the row's name (the bank, or the branch in a bank's branch list). */
    public BankItem(String districtName, String branchName, String name, String routingNumber) {
        this.districtName = districtName;
        this.branchName = branchName;
        this.name = name;
        this.routingNumber = routingNumber;
    }

    /** A row of the RTGS routing list (rrId, distName, brnName, bankName, routingNumber). */
    public BankItem(String routingId, String districtName, String branchName, String bankName, String routingNumber) {
        this(districtName, branchName, bankName, routingNumber);
        this.routingId = routingId;
    }

    public String getName() {
        return name;
    }
    public String getBankName() { return getName(); }

    public String getDistrictName() {
        return districtName;
    }
    /** A district row's text in BankAdapter. */
    public String getLabel() { return getDistrictName(); }

    public String getBranchName() {
        return branchName;
    }
    /** A branch row's text in BankAdapter. */
    public String getTitle() { return getBranchName(); }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public String getRoutingId() {
        return routingId;
    }
}
