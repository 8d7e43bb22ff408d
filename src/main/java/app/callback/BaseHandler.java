package app.callback;

import android.content.Context;

import core.Listener;
import core.Session;

/**
 * Base callback. onStart does nothing unless a subclass overrides it.
 */
public abstract class BaseHandler {

    /**
     * Empty by default; subclasses may override.
     */
    public void onStart(Context context, Session session, Listener listener) {
    }
}
