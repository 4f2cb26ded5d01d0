package com.garreno.teltalio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EventTest {

    @Test
    public void contentIsHandedOutOnceAndStaysReadable() {
        Event<String> event = new Event<>("logged out");
        assertEquals("logged out", event.getContentIfNotHandled());
        assertNull(event.getContentIfNotHandled());
        assertEquals("logged out", event.peekContent());
    }
}
