package bankserver;

/** A refused request: the REASON code and the WARNING text the app shows. */
class Fail extends Exception {

    final String reason;
    final String warning;

    Fail(String reason, String warning) {
        super(warning);
        this.reason = reason;
        this.warning = warning;
    }
}
