/*
 * Abstract event value with an optional code, a payload and a priority; of() creates one with no
 * code and the default priority.
 */
package app.events;

public abstract class Event {

    public static Event of(Object payload) {
        return new AutoEvent(null, payload, Priority.DEFAULT);
    }

    public abstract Integer code();

    public abstract Object payload();

    public abstract Priority priority();

}
