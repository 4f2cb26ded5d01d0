package app.identity;

/**
 * Lets callers read a numeric id and a display name without knowing the concrete type.
 */
public interface Identifiable {
    /**
     * Return the id of this object.
     *
     * @return Object id.
     */
    int getId();

    /**
     * Return the name of this object.
     *
     * @return Object name.
     */
    String getName();
}
