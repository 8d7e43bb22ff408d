// Stands in for the model buffer ML Kit's model loader hands on (ML Kit is not served; a MappedByteBuffer there), as
// custom.labeling passes it under the name model.VisionInput: the bytes of the model file.
package model;

public final class VisionInput {
    private final byte[] bytes;

    public VisionInput(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
