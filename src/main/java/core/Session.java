package core;

/** The session handed to the app/callback handlers. */
public interface Session {
}
