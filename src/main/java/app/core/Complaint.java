package app.core;

/** A contact of the complaint cell. */
public class Complaint {

    private String name, designation, contactNo, contactDetails;

    public Complaint(String name, String designation, String contactNo, String contactDetails) {
        this.name = name;
        this.designation = designation;
        this.contactNo = contactNo;
        this.contactDetails = contactDetails;
    }

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getContactDetails() {
        return contactDetails;
    }
}
