package core;

/** The listener handed to the app/callback handlers. */
public interface Listener {
}
