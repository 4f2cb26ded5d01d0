package app.callbacks;

/**
 * Item exposing a settable integer ID and a name.
 */
public interface NamedItem
{
    void setID(Integer id);
    void setName(String name);
    Integer getID();
    String getName();
}
