/*
 * Holds the outcome of one request: a status in b, the native result code in c and the list of
 * suggestions in a. One constructor builds the answer for an unsupported language and the other
 * builds it from the engine's native result.
 */
package com.google.mlkit.nl.smartreply;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.mlkit_smart_reply.bd_2;
import com.google.android.gms.internal.mlkit_smart_reply.g5_2;
import com.google.android.gms.internal.mlkit_smart_reply.h6_2;
import com.google.mlkit.nl.smartreply.api.SmartReplyNative;
import com.google.mlkit.nl.smartreply.api.SmartReplyResultNative;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class b_2 {
    private final int b;
    private final int c;
    private final List<a_2> a;

    /**
     * Ignores its argument and always sets status 1 and code 3, with the list from bd_2.C().
     */
    b_2(int i) {
        this.b = 1;
        this.c = 3;
        this.a = bd_2.C();
    }

    b_2(SmartReplyResultNative nativeResult) {
        ArrayList suggestions = new ArrayList();
        // Suggestions are copied only when the native code is 0 and the array is non-null; any
        // other code gives an empty list.
        if (nativeResult.a() == 0) {
            SmartReplyNative[] nativeSuggestions = nativeResult.b();
            if (nativeSuggestions != null) {
                for (SmartReplyNative nativeSuggestion : nativeSuggestions) {
                    suggestions.add(new a_2(nativeSuggestion));
                }
            }
        }
        // The wrapped list is read-only for callers.
        this.a = Collections.unmodifiableList(suggestions);
        // An empty list gives status 2, otherwise status 0; native code 2 gives status 2, and so
        // does code 0 with an empty array.
        this.b = true == suggestions.isEmpty() ? 2 : 0;
        this.c = nativeResult.a();
    }

    public int a() {
        return this.b;
    }

    public List<a_2> b() {
        return this.a;
    }

    @Override
    @RecentlyNonNull
    public String toString() {
        g5_2 helper = h6_2.a(this);
        helper.a("suggestions", this.a.toArray());
        return helper.toString();
    }
}
