/*
 * Contract for writing one value into a context object, which may throw IOException.
 */
package app.descriptor;

import java.io.IOException;

public interface ValueEncoder {
    void encodeValue(Object obj, Object valueEncoderContext) throws IOException;
}
