package app.core;

/** A bank branch: its name and code. */
public class BranchItem {

    private String branchName, branchCode;

    public BranchItem(String branchName, String branchCode) {
        this.branchName = branchName;
        this.branchCode = branchCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getBranchCode() {
        return branchCode;
    }
}
