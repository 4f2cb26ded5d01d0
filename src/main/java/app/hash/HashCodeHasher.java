/*
 * Turns a string into a name from the decimal text of its String.hashCode, so equal strings give
 * equal names. The text may be negative, and different strings can collide.
 */
package app.hash;

public class HashCodeHasher implements FileNameGenerator {

    @Override
    public String generate(String baseString) {
        return String.valueOf(baseString.hashCode());
    }
}
