package app.core;

/** A branch, ATM or drop box with its position. */
public class MapLocation {

    private String name, latitude, longitude, address, city;

    public MapLocation(String name, String latitude, String longitude, String address, String city) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
