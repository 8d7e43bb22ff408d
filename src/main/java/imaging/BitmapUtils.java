package imaging;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Bitmap helpers for the profile picture. */
public class BitmapUtils {

    /** The bitmap turned clockwise by the given degrees (0 gives it back unchanged). */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
