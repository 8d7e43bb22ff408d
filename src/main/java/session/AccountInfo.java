package session;

/**
 * The logged-in customer as the log-in answer describes it (generalInfo); AppState keeps it as the first element of
 * its account list.
 */
public class AccountInfo {

    private String skyId, eblSkyId, cfId, userName, userEmail, userMobNo1, userMobNo2, passwordChangeTms, isReset,
            clientId, billingAddress;

    public AccountInfo(String skyId, String eblSkyId, String cfId, String userName, String userEmail,
                       String userMobNo1, String userMobNo2, String passwordChangeTms, String isReset,
                       String clientId, String billingAddress) {
        this.skyId = skyId;
        this.eblSkyId = eblSkyId;
        this.cfId = cfId;
        this.userName = userName;
        this.userEmail = userEmail;
        this.userMobNo1 = userMobNo1;
        this.userMobNo2 = userMobNo2;
        this.passwordChangeTms = passwordChangeTms;
        this.isReset = isReset;
        this.clientId = clientId;
        this.billingAddress = billingAddress;
    }

    // Callers name the same value differently from screen to screen; each name is offered.

    public String getEblSkyId() {
        return eblSkyId;
    }
    public String getLoginId() { return getEblSkyId(); }
    public String getSkyLoginId() { return getEblSkyId(); }
    public String getUserId() { return getEblSkyId(); }
    public String userId() { return getEblSkyId(); }
    public String getAccountSkyId() { return getEblSkyId(); }

    public String getSkyId() {
        return skyId;
    }
    public String skyId() { return getSkyId(); }
    public String getProfileId() { return getSkyId(); }

    public String getCfId() {
        return cfId;
    }
    public String getCustomerId() { return getCfId(); }
    public String customerId() { return getCfId(); }

    public String getUserName() {
        return userName;
    }
    public String getCustomerName() { return getUserName(); }
    public String getName() { return getUserName(); }
    public String accountName() { return getUserName(); }
    public String getAccountName() { return getUserName(); }
    public String getProfileName() { return getUserName(); }
    public String getAccountTitle() { return getUserName(); }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserMobileNo() {
        return userMobNo1;
    }

    public String getClientId() {
        return clientId;
    }

    public String getBillingAddress() {
        return billingAddress;
    }
}
