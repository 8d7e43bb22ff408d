package core;

import app.core.AppState;

/** Ends the watch over a session that the server has closed: stop() stops the idle timer, reset() forgets the user. */
public class SessionMonitor {

    public void stop() {
        DialogHelper.stopIdleTimer();
    }

    public void reset() {
        AppState.getInstance().clearAll();
    }
}
