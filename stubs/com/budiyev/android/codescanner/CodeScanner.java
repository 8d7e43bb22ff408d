// Stand-in for com.budiyev.android.codescanner.CodeScanner (yuriy-budiyev code-scanner, not served here), a camera QR
// scanner. There is no camera: startPreview and releaseResources only switch the (pretend) preview on and off, and a
// run stands in for the camera by calling scan(text), the one method the library does not have. While the preview is
// on, scan(text) hands the DecodeCallback a zxing Result holding that text and stops the preview, as the library's
// default single-scan mode does after each code; the app starts the preview again (click on the view, onResume).
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.nio.charset.StandardCharsets;

public class CodeScanner {

    private DecodeCallback decodeCallback;
    private boolean previewActive;

    public CodeScanner(Context context, CodeScannerView scannerView) {
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void startPreview() {
        previewActive = true;
    }

    public void releaseResources() {
        previewActive = false;
    }

    /** Stands in for the camera seeing a code with this text; returns false when the preview is off or no one listens. */
    public boolean scan(String text) {
        if (!previewActive || decodeCallback == null) {
            return false;
        }
        previewActive = false;
        decodeCallback.onDecoded(new Result(text, text.getBytes(StandardCharsets.UTF_8), null, BarcodeFormat.QR_CODE));
        return true;
    }
}
