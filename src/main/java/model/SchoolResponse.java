package model;

import java.util.List;

/** The school's sessions and terms (schools/get_school_terms), mapped with Gson. */
public class SchoolResponse {

    private boolean success;
    private List<SchoolSession> sessions;
    private List<SchoolTerm> terms;

    public boolean isSuccess() {
        return success;
    }

    public List<SchoolSession> getSessions() {
        return sessions;
    }

    public List<SchoolTerm> getTerms() {
        return terms;
    }
}
