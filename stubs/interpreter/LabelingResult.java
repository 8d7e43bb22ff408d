// Stands in for a run's result from the TFLite runtime behind ML Kit's custom labeler (ML Kit is not served): its
// status, its labels, and whether they came from a cache.
package interpreter;

import java.util.Collections;
import java.util.List;

public final class LabelingResult {
    private final InterpreterStatus status;
    private final List<RawLabel> labels;
    private final boolean fromCache;

    LabelingResult(InterpreterStatus status, List<RawLabel> labels, boolean fromCache) {
        this.status = status;
        this.labels = labels;
        this.fromCache = fromCache;
    }

    static LabelingResult failed(InterpreterStatus status) {
        return new LabelingResult(status, Collections.emptyList(), false);
    }

    public InterpreterStatus getStatus() {
        return status;
    }

    public List<RawLabel> getLabels() {
        return labels;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
