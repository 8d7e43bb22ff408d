package app.model;

/** A label and its value, one row of a summary list (LabelValueAdapter). */
public class DetailRow {

    private String label, value;

    public DetailRow(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }
    public String getKey() { return getLabel(); }

    public String getValue() {
        return value;
    }
}
