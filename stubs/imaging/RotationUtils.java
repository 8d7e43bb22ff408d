// Stands in for ML Kit's rotation conversion (ML Kit is not served) as custom.labeling calls it: degrees to the
// rotation constants of android.view.Surface.
package imaging;

import android.view.Surface;

public final class RotationUtils {

    private RotationUtils() {
    }

    public static int fromDegrees(int degrees) {
        switch (degrees) {
            case 0:
                return Surface.ROTATION_0;
            case 90:
                return Surface.ROTATION_90;
            case 180:
                return Surface.ROTATION_180;
            case 270:
                return Surface.ROTATION_270;
            default:
                throw new IllegalArgumentException("Invalid rotation: " + degrees);
        }
    }
}
