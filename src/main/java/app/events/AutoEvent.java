/*
 * Immutable Event value holding an optional integer code, a required payload and a required
 * priority, with value-based equals, hashCode and toString. It is package-private, so other code
 * reaches it through Event's factory and abstract accessors.
 */
package app.events;

final class AutoEvent extends Event {

    private final Integer code;
    private final Object payload;
    private final Priority priority;

    /**
     * The code may be null, but a null payload or priority throws NullPointerException, so equals
     * and hashCode can dereference those two without checks.
     */
    AutoEvent(Integer code, Object payload, Priority priority) {
        this.code = code;
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
    }

    @Override
    public Integer code() {
        return code;
    }

    @Override
    public Object payload() {
        return payload;
    }

    @Override
    public Priority priority() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Event subclass can compare equal, since the other side's fields are read through the
        // accessors rather than by casting to AutoEvent.
        if (o instanceof Event) {
            Event that = (Event) o;
            return (this.code == null ? that.code() == null : this.code.equals(that.code()))
                    && this.payload.equals(that.payload())
                    && this.priority.equals(that.priority());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is mixed by multiplying by 1000003 and then XOR-ing in its hash; a null code
        // adds 0.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (code == null) ? 0 : this.code.hashCode();
        h$ *= 1000003;
        h$ ^= payload.hashCode();
        h$ *= 1000003;
        h$ ^= priority.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "Event{"
                + "code=" + code + ", "
                + "payload=" + payload + ", "
                + "priority=" + priority
                + "}";
    }


}
