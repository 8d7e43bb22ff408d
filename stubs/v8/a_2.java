// Stands in for ML Kit's MlKitException (ML Kit is not served), as com.google.mlkit.nl.smartreply throws it: a message
// and ML Kit's error code (13 = internal error).
package v8;

public final class a_2 extends Exception {
    private final int errorCode;

    public a_2(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public a_2(String message, int errorCode, Exception cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
