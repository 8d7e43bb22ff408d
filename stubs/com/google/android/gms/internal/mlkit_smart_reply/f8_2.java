// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: the kind of client.
package com.google.android.gms.internal.mlkit_smart_reply;

public enum f8_2 {
    TYPE_THICK
}
