/*
 * Checks that a DashboardLandscapeLayout measured at an exact 1200 by 600 gives each of its four
 * full-height, content-width tiles a measured height of exactly the dashboard's 600.
 */
package com.garreno.teltalio.widgets;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DashboardLandscapeLayoutTest {

    @Test
    public void fullHeightTilesOfAWideDashboardAreNoTallerThanIt() {
        DashboardLandscapeLayout dashboard = new DashboardLandscapeLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 4; i++) {
            View tile = new View(RuntimeEnvironment.getApplication());
            // Width wraps content and height matches the parent, so the only height limit a tile
            // has is the dashboard's own.
            tile.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dashboard.addView(tile);
        }
        // Both sizes are exact; the tiles must come out at the 600 height and not taller.
        dashboard.measure(MeasureSpec.makeMeasureSpec(1200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
        for (int i = 0; i < 4; i++) {
            assertEquals(600, dashboard.getChildAt(i).getMeasuredHeight());
        }
    }
}
