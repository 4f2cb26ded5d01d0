/*
 * Checks that DrawingView remembers a brush size per mode. Modes 0 and 1 each keep their own size,
 * while modes 3 to 6 share one line size; getLastMode reports the mode that was active before the
 * latest setMode.
 */
package com.garreno.geosketch.views;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrawingViewTest {

    @Test
    public void eachModeKeepsItsOwnSizeAndTheLineModesShareOne() {
        DrawingView view = new DrawingView(RuntimeEnvironment.getApplication());
        view.setMode(0);
        view.setBrushSize(7f);

        view.setMode(1);
        view.setBrushSize(12f);

        view.setMode(3);
        view.setBrushSize(9f);

        // 4 to 6 are line modes too: the line size carries over
        view.setMode(6);
        // The 9 set in mode 3 reappears in mode 6, and mode 3 is reported as the previous mode.
        assertEquals(9f, view.getBrushSize(), 0f);
        assertEquals(3, view.getLastMode());

        view.setMode(0);
        assertEquals(7f, view.getBrushSize(), 0f);
        view.setMode(1);
        assertEquals(12f, view.getBrushSize(), 0f);
        // Mode 5 also gets the shared 9, while 7 and 12 stay with modes 0 and 1.
        view.setMode(5);
        assertEquals(9f, view.getBrushSize(), 0f);
        assertEquals(5, view.getMode());
    }
}
