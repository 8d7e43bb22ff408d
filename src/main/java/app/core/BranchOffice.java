package app.core;

/** A branch or office of the phone book. */
public class BranchOffice {

    private String phonebookId, divisionId, branchName, managerName, email, mobile, address;

    public BranchOffice(String phonebookId, String divisionId, String branchName, String managerName, String email,
                        String mobile) {
        this(branchName, managerName, email, mobile);
        this.phonebookId = phonebookId;
        this.divisionId = divisionId;
    }

    public BranchOffice(String branchName, String managerName, String email, String mobile) {
        this.branchName = branchName;
        this.managerName = managerName;
        this.email = email;
        this.mobile = mobile;
    }

    public BranchOffice(String branchName, String address, String mobile) {
        this.branchName = branchName;
        this.address = address;
        this.mobile = mobile;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }
    public String getPhoneNumber() { return getMobile(); }
}
