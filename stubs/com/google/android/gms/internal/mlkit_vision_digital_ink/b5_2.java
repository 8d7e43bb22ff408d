// Stands in for ML Kit digital ink's minified copy of Guava's ImmutableMap.Builder (b5_2), as locale.LanguageTags
// uses it: handed on to Guava's real ImmutableMap.Builder.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import com.google.common.collect.ImmutableMap;

public final class b5_2<K, V> {
    private final ImmutableMap.Builder<K, V> builder = ImmutableMap.builder();

    // put(key, value)
    public b5_2<K, V> a(K key, V value) {
        builder.put(key, value);
        return this;
    }

    // build()
    public c5_2<K, V> c() {
        return new c5_2<>(builder.buildOrThrow());
    }
}
