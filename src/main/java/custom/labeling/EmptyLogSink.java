/*
 * Holds one shared al instance that CustomImageLabeler passes with each aggregated detection
 * event.
 */
package custom.labeling;

import com.google.android.gms.internal.mlkit_vision_label_custom.al;

final class EmptyLogSink implements al {
    static final al instance = new EmptyLogSink();

    private EmptyLogSink() {}
}
