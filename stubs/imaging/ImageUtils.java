// Stands in for ML Kit's ImageUtils (ML Kit is not served) as custom.labeling logs an image with it: the image's
// format and its size in bytes.
package imaging;

import input.InputImage;

public final class ImageUtils {
    private static final ImageUtils INSTANCE = new ImageUtils();

    private ImageUtils() {
    }

    public static ImageUtils getInstance() {
        return INSTANCE;
    }

    public int getImageFormat(InputImage image) {
        return image.getFormat();
    }

    public int getImageSize(InputImage image) {
        return image.getBitmapInternal().getAllocationByteCount();
    }
}
