/*
 * Checks Event's consume-once contract. The first getContentIfNotHandled returns the content and
 * marks it handled, later calls return null, and peekContent reads it either way.
 */
package com.garreno.teltalio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventTest {

    @Test
    public void contentIsHandedOutOnceAndStaysReadable() {
        Event<String> event = new Event<>("logged out");
        assertFalse(event.getHandled());
        assertEquals("logged out", event.getContentIfNotHandled());
        assertTrue(event.getHandled());
        assertNull(event.getContentIfNotHandled());
        assertEquals("logged out", event.peekContent());
    }
}
