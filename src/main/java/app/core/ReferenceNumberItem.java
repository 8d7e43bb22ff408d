package app.core;

/** A service request with its reference number. */
public class ReferenceNumberItem {

    private String serviceName, requestDateTime, referenceNo;

    public ReferenceNumberItem(String serviceName, String requestDateTime, String referenceNo) {
        this.serviceName = serviceName;
        this.requestDateTime = requestDateTime;
        this.referenceNo = referenceNo;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRequestDateTime() {
        return requestDateTime;
    }

    public String getReferenceNo() {
        return referenceNo;
    }
}
