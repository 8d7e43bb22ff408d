package model;

/** A session of a school (QR school payment). */
public class SchoolSession {

    private String id, name;

    public SchoolSession(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
