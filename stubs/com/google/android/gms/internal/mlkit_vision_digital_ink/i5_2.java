// Stands in for ML Kit digital ink's minified copy of Guava's ImmutableSetMultimap (i5_2), as locale.LanguageTags
// uses it: a read-only multimap handed on to Guava's real ImmutableSetMultimap.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import com.google.common.collect.ForwardingSetMultimap;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.SetMultimap;

public final class i5_2<K, V> extends ForwardingSetMultimap<K, V> {
    private final ImmutableSetMultimap<K, V> multimap;

    i5_2(ImmutableSetMultimap<K, V> multimap) {
        this.multimap = multimap;
    }

    // containsEntry(key, value)
    public boolean e(Object key, Object value) {
        return multimap.containsEntry(key, value);
    }

    @Override
    protected SetMultimap<K, V> delegate() {
        return multimap;
    }
}
