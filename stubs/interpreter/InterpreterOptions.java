// Stands in for the options of the TFLite runtime behind ML Kit's custom labeler (ML Kit is not served): the
// confidence threshold, the most labels returned and the model.
package interpreter;

import model.VisionInput;

public final class InterpreterOptions {
    final float threshold;
    final int maxResultCount;
    final VisionInput model;

    private InterpreterOptions(float threshold, int maxResultCount, VisionInput model) {
        this.threshold = threshold;
        this.maxResultCount = maxResultCount;
        this.model = model;
    }

    public static InterpreterOptions create(float threshold, int maxResultCount, VisionInput model) {
        return new InterpreterOptions(threshold, maxResultCount, model);
    }
}
