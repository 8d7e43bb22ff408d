package core;

/** The request handed to the app/callback handlers. */
public interface Request {
}
