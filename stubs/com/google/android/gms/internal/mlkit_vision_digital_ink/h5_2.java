// Stands in for ML Kit digital ink's minified copy of Guava's ImmutableSetMultimap.Builder (h5_2), as
// locale.LanguageTags uses it: handed on to Guava's real ImmutableSetMultimap.Builder.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import com.google.common.collect.ImmutableSetMultimap;

public final class h5_2<K, V> {
    private final ImmutableSetMultimap.Builder<K, V> builder = ImmutableSetMultimap.builder();

    // putAll(key, values...)
    public h5_2<K, V> a(K key, V[] values) {
        builder.putAll(key, values);
        return this;
    }

    // build()
    public i5_2<K, V> b() {
        return new i5_2<>(builder.build());
    }
}
