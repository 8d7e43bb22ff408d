// Stand-in for com.budiyev.android.codescanner.DecodeCallback (yuriy-budiyev code-scanner, not served here): told the
// zxing Result of each scanned code.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
