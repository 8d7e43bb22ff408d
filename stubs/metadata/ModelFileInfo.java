// Stands in for ML Kit's model file info (ML Kit is not served) as custom.labeling logs a model with it: the model's
// SHA-256 hash, its size and its format.
package metadata;

import android.content.Context;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

import model.VisionInput;

public final class ModelFileInfo {

    private ModelFileInfo() {
    }

    public static Details read(Context context, VisionInput model) {
        byte[] bytes = model.getBytes();
        return new Details(Hashing.sha256().hashBytes(bytes).toString(), bytes.length, formatOf(bytes));
    }

    // A TFLite flatbuffer carries the identifier "TFL3" at bytes 4 to 7; anything else is taken as a text model.
    public static String formatOf(byte[] bytes) {
        boolean tflite = bytes.length >= 8 && "TFL3".equals(new String(bytes, 4, 4, StandardCharsets.US_ASCII));
        return tflite ? "tflite" : "text";
    }

    public static final class Details {
        private final String hash;
        private final long size;
        private final String modelType;

        Details(String hash, long size, String modelType) {
            this.hash = hash;
            this.size = size;
            this.modelType = modelType;
        }

        public String getHash() {
            return hash;
        }

        public long getSize() {
            return size;
        }

        public String getModelType() {
            return modelType;
        }
    }
}
