/*
 * Wraps one native suggestion as a value object: the text, passed through nc_2.b, and the native
 * float from a() are copied once at construction. Only the text is returned by a() and shown by
 * toString.
 */
package com.google.mlkit.nl.smartreply;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.mlkit_smart_reply.g5_2;
import com.google.android.gms.internal.mlkit_smart_reply.h6_2;
import com.google.android.gms.internal.mlkit_smart_reply.nc_2;
import com.google.mlkit.nl.smartreply.api.SmartReplyNative;

import j5.r_2;

public class a_2 {
    private final String a;
    private final float b;

    a_2(SmartReplyNative smartReplyNative) {
        r_2.j(smartReplyNative);
        this.a = nc_2.b(smartReplyNative.b());
        this.b = smartReplyNative.a();
    }

    public String a() {
        return this.a;
    }

    @Override
    @RecentlyNonNull
    public String toString() {
        g5_2 helper = h6_2.a(this);
        helper.a("text", this.a);
        return helper.toString();
    }
}
