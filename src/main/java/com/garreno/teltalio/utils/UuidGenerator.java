/*
 * Produces a new random version 4 UUID string on each call.
 */
package com.garreno.teltalio.utils;

import java.util.UUID;

public final class UuidGenerator {
    public final String generateUuid() {
        String base64Guid = UUID.randomUUID().toString();
        return base64Guid;
    }
}
