// Stands in for ML Kit's InputImage (ML Kit is not served) as custom.labeling reads it: a bitmap and its rotation.
package input;

import android.graphics.Bitmap;

public final class InputImage {
    public static final int IMAGE_FORMAT_BITMAP = -1;
    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, rotationDegrees);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public int getFormat() {
        return IMAGE_FORMAT_BITMAP;
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }
}
