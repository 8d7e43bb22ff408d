// Stands in for a label as the TFLite runtime behind ML Kit's custom labeler gives it (ML Kit is not served).
package interpreter;

public final class RawLabel {
    private final String text;
    private final float confidence;
    private final int index;

    RawLabel(String text, float confidence, int index) {
        this.text = text;
        this.confidence = confidence;
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public float getConfidence() {
        return confidence;
    }

    public int getIndex() {
        return index;
    }
}
