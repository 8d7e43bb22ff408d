package app.core;

/** A password rule: a pattern, whether it must match ("1") or must not ("0"), and the message shown when it fails. */
public class ValidationRule {

    private String rule, match, notification, example;

    public ValidationRule(String rule, String match, String notification, String example) {
        this.rule = rule;
        this.match = match;
        this.notification = notification;
        this.example = example;
    }

    public String getRule() {
        return rule;
    }

    public String getMatch() {
        return match;
    }

    public String getNotification() {
        return notification;
    }
}
