// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: the outcome of a detection.
package com.google.android.gms.internal.mlkit_smart_reply;

public enum p9_2 {
    NO_ERROR,
    STATUS_NOT_SUPPORTED_LANGUAGE,
    STATUS_SENSITIVE_TOPIC,
    STATUS_QUALITY_THRESHOLDED,
    STATUS_INTERNAL_ERROR
}
