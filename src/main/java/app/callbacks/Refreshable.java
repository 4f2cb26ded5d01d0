package app.callbacks;

/**
 * Anything that can be asked to reload itself through refresh.
 */
public interface Refreshable {
    void refresh();
}
