/*
 * Deprecated callback interface with a request-based onBegin and a session-based onProcess;
 * implementers must provide both.
 */
package app.callback;

import android.content.Context;

import core.Listener;
import core.Request;
import core.Session;

@Deprecated
public interface LegacyHandler {

    void onBegin(Context context, Request request);

    void onProcess(Context context, Session session, Listener callback);
}
