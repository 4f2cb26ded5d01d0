/*
 * Contract for writing an object into an encoder context, which may throw IOException.
 */
package app.descriptor;

import java.io.IOException;

public interface ObjectEncoder {
    void encode(Object obj, Object objectEncoderContext) throws IOException;
}
