// Stands in for ML Kit's MlKitException (ML Kit is not served) as custom.labeling throws it under the name
// errors.TaskException.
package errors;

public class TaskException extends Exception {

    public TaskException(String message) {
        super(message);
    }

    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
