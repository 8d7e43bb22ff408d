// Stand-in for com.budiyev.android.codescanner.CodeScannerView (yuriy-budiyev code-scanner, not served here): the view
// the camera preview would fill. There is no camera here, so it is an empty frame the app can lay out and click.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {

    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
