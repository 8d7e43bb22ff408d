// Stand-in for io.flutter.embedding.android.FlutterActivity (the Flutter embedding, not served here; it would host the
// eKYC Flutter module, whose engine is not part of this app). A plain Activity, so that the app's
// startActivity(FlutterActivity.createDefaultIntent(..)) opens a screen.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FlutterActivity extends Activity {

    public static Intent createDefaultIntent(Context launchContext) {
        return new Intent(launchContext, FlutterActivity.class);
    }
}
