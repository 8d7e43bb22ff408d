// Stands in for ML Kit digital ink's minified copy of Guava's ImmutableMap (c5_2), as locale.LanguageTags uses it:
// a read-only map handed on to Guava's real ImmutableMap.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import com.google.common.collect.ForwardingMap;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public final class c5_2<K, V> extends ForwardingMap<K, V> {
    private final ImmutableMap<K, V> map;

    c5_2(ImmutableMap<K, V> map) {
        this.map = map;
    }

    // A builder for a new map.
    public static <K, V> b5_2<K, V> c() {
        return new b5_2<>();
    }

    @Override
    protected Map<K, V> delegate() {
        return map;
    }
}
