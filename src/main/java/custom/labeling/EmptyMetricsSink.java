/*
 * Holds one shared am instance that CustomImageLabeler passes with each aggregated detection event
 * to remoteLogger.
 */
package custom.labeling;

import com.google.android.gms.internal.mlkit_vision_label_custom.am;

final class EmptyMetricsSink implements am {

    static final am instance = new EmptyMetricsSink();

    private EmptyMetricsSink() {}
}
