// Stand-in for com.yalantis.ucrop.UCrop (uCrop, not served here): only getOutput, which reads the cropped image's Uri
// from the result Intent of a crop, under the library's extra name.
package com.yalantis.ucrop;

import android.content.Intent;
import android.net.Uri;

public class UCrop {

    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
