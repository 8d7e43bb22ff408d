// Stands in for ML Kit's FrameMetadata (ML Kit is not served) as custom.labeling hands it to the interpreter: the
// size, id, time and rotation of the frame being labelled.
package imaging;

public final class FrameMetadata {
    private final int width;
    private final int height;

    public FrameMetadata(int width, int height, int id, long timestampMs, int rotation) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
