package app.config;

import android.content.Context;
import android.widget.Toast;

/** Shows a short message at the bottom of the screen. */
public class ToastHelper {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
