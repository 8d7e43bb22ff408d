// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// its copy of Guava's ImmutableList, handed on to Guava's real ImmutableList.
package com.google.android.gms.internal.mlkit_vision_label_custom;

import com.google.common.collect.ForwardingList;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

public final class j1_2<E> extends ForwardingList<E> {
    private final ImmutableList<E> list;

    private j1_2(ImmutableList<E> list) {
        this.list = list;
    }

    // of()
    public static <E> j1_2<E> A() {
        return new j1_2<>(ImmutableList.of());
    }

    // of(element)
    public static <E> j1_2<E> B(E element) {
        return new j1_2<>(ImmutableList.of(element));
    }

    // copyOf(elements)
    public static <E> j1_2<E> E(Collection<? extends E> elements) {
        return new j1_2<>(ImmutableList.copyOf(elements));
    }

    @Override
    protected List<E> delegate() {
        return list;
    }
}
