package model;

/** One slide of the home screen's slider (the element of AccountResponse). */
public class AccountEntry {

    /** The slide's banner image (URL), as api/getAccounts names it. */
    private String image;

    public String getImage() {
        return image;
    }
}
