/*
 * Exposes String.chars so callers can stream a string's characters.
 */
package auth;

import java.util.stream.IntStream;

public abstract class StringChars {
    public static IntStream chars(String passwordHash) {
        return passwordHash.chars();
    }
}
