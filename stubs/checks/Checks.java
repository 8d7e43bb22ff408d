// Stands in for ML Kit's Preconditions (ML Kit is not served) as custom.labeling calls it under the name
// checks.Checks: handed on to Guava's Preconditions.
package checks;

import com.google.common.base.Preconditions;

public final class Checks {

    private Checks() {
    }

    public static <T> T checkNotNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    public static <T> T checkNotNullWithMessage(T reference, String message) {
        return Preconditions.checkNotNull(reference, message);
    }
}
