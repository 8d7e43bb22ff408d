package model;

/** A DPDC zone: its code and name. */
public class LocationItem {

    private String code, name;

    public LocationItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
