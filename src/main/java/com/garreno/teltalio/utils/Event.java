package com.garreno.teltalio.utils;

/**
 * Content posted through LiveData that is to be acted on once: getContentIfNotHandled hands it
 * out the first time only, so an observer that re-attaches does not act on it again.
 */
public class Event<T> {

    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    /**
     * The content the first time, null after.
     */
    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    /**
     * Whether the content has been handed out.
     */
    public boolean getHandled() {
        return hasBeenHandled;
    }

    /**
     * The content, whether or not it has been handled.
     */
    public T peekContent() {
        return content;
    }
}
