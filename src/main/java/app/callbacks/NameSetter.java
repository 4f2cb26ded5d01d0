/*
 * Receives a name and a changed index position.
 */
package app.callbacks;

public interface NameSetter {
    void setName(String name);
    void onIndexChanged(int position);
}
