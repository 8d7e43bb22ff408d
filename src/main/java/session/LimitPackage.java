package session;

/** A transaction-limit package (apps group) with its limits per transfer kind. */
public class LimitPackage {

    private String appsGroupId, userGroupName, groupDescription,
            oatMinTxnLim, oatMaxTxnLim, oatDayTxnLim, oatNoOfTxn,
            pbMinTxnLim, pbMaxTxnLim, pbDayTxnLim, pbNoOfTxn,
            eatMinTxnLim, eatMaxTxnLim, eatDayTxnLim, eatNoOfTxn,
            obtMinTxnLim, obtMaxTxnLim, obtDayTxnLim, obtNoOfTxn;

    public LimitPackage(String appsGroupId, String userGroupName, String groupDescription,
                        String oatMinTxnLim, String oatMaxTxnLim, String oatDayTxnLim, String oatNoOfTxn,
                        String pbMinTxnLim, String pbMaxTxnLim, String pbDayTxnLim, String pbNoOfTxn,
                        String eatMinTxnLim, String eatMaxTxnLim, String eatDayTxnLim, String eatNoOfTxn,
                        String obtMinTxnLim, String obtMaxTxnLim, String obtDayTxnLim, String obtNoOfTxn) {
        this.appsGroupId = appsGroupId;
        this.userGroupName = userGroupName;
        this.groupDescription = groupDescription;
        this.oatMinTxnLim = oatMinTxnLim;
        this.oatMaxTxnLim = oatMaxTxnLim;
        this.oatDayTxnLim = oatDayTxnLim;
        this.oatNoOfTxn = oatNoOfTxn;
        this.pbMinTxnLim = pbMinTxnLim;
        this.pbMaxTxnLim = pbMaxTxnLim;
        this.pbDayTxnLim = pbDayTxnLim;
        this.pbNoOfTxn = pbNoOfTxn;
        this.eatMinTxnLim = eatMinTxnLim;
        this.eatMaxTxnLim = eatMaxTxnLim;
        this.eatDayTxnLim = eatDayTxnLim;
        this.eatNoOfTxn = eatNoOfTxn;
        this.obtMinTxnLim = obtMinTxnLim;
        this.obtMaxTxnLim = obtMaxTxnLim;
        this.obtDayTxnLim = obtDayTxnLim;
        this.obtNoOfTxn = obtNoOfTxn;
    }

    public String getAppsGroupId() {
        return appsGroupId;
    }

    public String getUserGroupName() {
        return userGroupName;
    }
    public String getName() { return getUserGroupName(); }

    public String getGroupDescription() {
        return groupDescription;
    }

    public String getOatMinTxnLim() {
        return oatMinTxnLim;
    }

    public String getOatMaxTxnLim() {
        return oatMaxTxnLim;
    }

    public String getOatDayTxnLim() {
        return oatDayTxnLim;
    }

    public String getOatNoOfTxn() {
        return oatNoOfTxn;
    }

    public String getPbMinTxnLim() {
        return pbMinTxnLim;
    }

    public String getPbMaxTxnLim() {
        return pbMaxTxnLim;
    }

    public String getPbDayTxnLim() {
        return pbDayTxnLim;
    }

    public String getPbNoOfTxn() {
        return pbNoOfTxn;
    }

    public String getEatMinTxnLim() {
        return eatMinTxnLim;
    }

    public String getEatMaxTxnLim() {
        return eatMaxTxnLim;
    }

    public String getEatDayTxnLim() {
        return eatDayTxnLim;
    }

    public String getEatNoOfTxn() {
        return eatNoOfTxn;
    }

    public String getObtMinTxnLim() {
        return obtMinTxnLim;
    }

    public String getObtMaxTxnLim() {
        return obtMaxTxnLim;
    }

    public String getObtDayTxnLim() {
        return obtDayTxnLim;
    }

    public String getObtNoOfTxn() {
        return obtNoOfTxn;
    }
}
