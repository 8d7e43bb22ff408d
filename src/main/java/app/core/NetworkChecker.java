package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a network connection. */
public class NetworkChecker {

    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public boolean isOnline() { return isConnected(); }

    /**
     * DeleteCardConfirm and LimitPackageConfirmationActivity call the check under this name, in the test the
     * other screens write as "buttonAction is 1 or no connection" before going back.
     */
    public boolean isLoading() { return isConnected(); }
}
