package app.callbacks;

/**
 * The outcome of a step that a script or screen waits for: a result text, or an error message.
 */
public interface ResultCallback {

    void onSuccess(String result);

    void onError(String message);
}
