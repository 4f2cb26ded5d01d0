package com.garreno.teltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.activities.ShiftActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import app.api.SessionManager;
import backend.Backend;

/** The home screen, its drawer, settings, about, self-check and push messages after the app's own login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeTest {
    private Backend backend;
    private Context context;

    @Before
    public void logIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StartApp.startProviders(context);
        backend = Backend.start(0);
        StartApp.pointAt(context, backend);
        SessionManager.authenticate(context, "anna", "Field#2024", "");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theHomeScreenShowsTheEmployeesMenu() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.idle();
        List<String> texts = StartApp.texts(home);
        assertTrue(texts.containsAll(Arrays.asList("Jobs", "Create job", "Assets", "Shift")));
        // Anna's company has no CRM in its mobile configuration.
        assertFalse(texts.contains(context.getString(R.string.CRM)));

        shadowOf(home).clearNextStartedActivities();
        RecyclerView menu = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(android.R.id.text1);
            if (title.getText().toString().equals("Shift")) title.performClick();
        }
        assertEquals(ShiftActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
