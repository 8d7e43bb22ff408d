/*
 * Adds two hooks to BaseHandler: an empty onFinish and an isEnabled check that returns true unless
 * overridden.
 */
package app.callback;

import android.content.Context;

import core.Request;

public abstract class ExtendedHandler extends BaseHandler {

    /**
     * Empty by default; subclasses may override.
     */
    public void onFinish(Context context, Request request) {

    }

    public boolean isEnabled() {
        return true;
    }

}
