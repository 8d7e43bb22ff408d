package model;

/** A term of a school session (QR school payment). */
public class SchoolTerm {

    private String termId, sessionId, name;

    public SchoolTerm(String termId, String sessionId, String name) {
        this.termId = termId;
        this.sessionId = sessionId;
        this.name = name;
    }

    public String getTermId() {
        return termId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getName() {
        return name;
    }
}
