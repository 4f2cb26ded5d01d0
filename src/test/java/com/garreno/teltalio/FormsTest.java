/*
 * Robolectric tests drive the forms screens end to end against a backend started before each test
 * and stopped after it. Each test first runs a full sync so the app holds the backend's templates.
 * It then builds activities directly, clicks their views, and checks both the backend's stored
 * records and the local database. Queued sync work never runs by itself: runQueuedSync marks the
 * constraints of enqueued unique work as met. Between steps, StartApp.idle drains the paused main
 * looper. The static helpers newForm and send hold the create, open-steps and send path, and they
 * need only a context.
 */
package com.garreno.teltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.garreno.teltalio.activities.FormCreateActivity;
import com.garreno.teltalio.activities.FormSteps;
import com.garreno.teltalio.activities.FormsCompleteActivity;
import com.garreno.teltalio.activities.FormsTab;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.api.SessionManager;
import app.data.store.DatabaseHelpers;
import app.sync5.SyncScheduler;
import backend.Backend;

/** The standalone forms: created from a synced template, filled, sent and listed as sent. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FormsTest {
    /**
     * Started per test by StartApp.startServer and stopped in stop(); tests seed its store before
     * a sync and read it after a send.
     */
    private Backend backend;
    private Context context;

    @Before
    public void logIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backend = StartApp.startServer(context);
        // The app's session login (the form's login leaves a first sync queued that finds no employee).
        SessionManager.authenticate(context, "anna", "Field#2024", "");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Marks every sync enqueued under the unique name as having its constraints met, so
     * WorkManager's test driver may run it. Work in any other state, such as running or finished,
     * is left alone, and with nothing enqueued the call does nothing.
     */
    static void runQueuedSync(Context context) throws Exception {
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_now_job_service").get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
            }
        }
    }

    /**
     * Polls for the next activity the application started. Between tries it drains the paused
     * looper and sleeps 50 ms, and it returns null if nothing starts within millis. Robolectric
     * removes each intent it returns from its list, so a second call waits for a later start.
     */
    static Intent waitForStart(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            StartApp.idle();
            Thread.sleep(50);
        }
        return next;
    }

    /**
     * Creates a form from the first synced template on the create screen and opens its steps;
     * Robolectric's TabHost starts no tab activities, so this opens the steps as FormsTab does.
     */
    static Activity newForm(Context context) throws Exception {
        Activity create = Robolectric.buildActivity(FormCreateActivity.class).setup().get();
        // Clicking row 0 picks the first synced template; the OK button sits in the list's parent
        // layout, not inside the list.
        ListView templates = create.findViewById(android.R.id.list);
        shadowOf(templates).performItemClick(0);
        ((View) templates.getParent()).findViewById(R.id.btnOK).performClick();
        // Creating the form starts FormsTab with the new form's URI, whose trailing id is parsed
        // into the form_id extra that FormSteps reads.
        Intent tab = waitForStart(10000);
        assertEquals(FormsTab.class.getName(), tab.getComponent().getClassName());
        return Robolectric.buildActivity(FormSteps.class, new Intent(context, FormSteps.class)
                .putExtra("form_id", (int) ContentUris.parseId(tab.getData()))
                .putExtra("START_AT_FORMFIELD", -1).putExtra("nested_workflow_id", -1)).setup().get();
    }

    /** Presses send, confirms, and runs the sync that sends the form. */
    static void send(Activity steps, Context context) throws Exception {
        // Send raises a confirmation dialog; its positive button confirms. Idling then lets the
        // app queue the sync, which runQueuedSync runs.
        steps.findViewById(R.id.btnSend).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        runQueuedSync(context);
    }

    @Test
    public void aFormIsCreatedFromATemplateFilledSentAndListedAsSent() throws Exception {
        // Before the sync, the first field of the first template on the backend is switched to the
        // entertext action, so tapping that field later opens a text entry dialog.
        backend.store().all("form_templates").get(0).getAsJsonArray("form_template_fields").get(0)
                .getAsJsonObject().addProperty("action", "entertext");
        SyncScheduler.enqueueFullSync(context);
        runQueuedSync(context);

        // The Vehicle check template's first field takes text.
        Activity steps = newForm(context);
        assertTrue(StartApp.texts(steps).contains("Vehicle check"));

        // Tapping the first field opens its entry dialog, whose view is the EditText. The positive
        // button keeps the typed value, and idling lets the app store it before sending.
        shadowOf((ListView) steps.findViewById(android.R.id.list)).performItemClick(0);
        AlertDialog entry = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(entry).getView()).setText("48210");
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        send(steps, context);

        // This test sends a single form with a single filled field, so index 0 of each backend
        // table is the one sent.
        assertEquals("1", backend.store().all("forms").get(0).get("form_template_id").getAsString());
        assertEquals("48210", backend.store().all("form_fields").get(0).get("action_value_entered").getAsString());
        Activity sent = Robolectric.buildActivity(FormsCompleteActivity.class).setup().get();
        // The returned intent is ignored: the call only drains the looper for up to 2 s, or until
        // an activity starts, so the sent list is loaded before its texts are read.
        waitForStart(2000);
        assertTrue(StartApp.texts(sent).contains("Vehicle check : 1"));
    }

    @Test
    public void aTemplateAddedAtTheServerShowsInTheOpenListWhenItsMenuSyncsTheTemplates() throws Exception {
        SyncScheduler.enqueueFullSync(context);
        runQueuedSync(context);
        // After the first sync, the create screen lists exactly the backend's one template.
        Activity create = Robolectric.buildActivity(FormCreateActivity.class).setup().get();
        ListView templates = create.findViewById(android.R.id.list);
        assertEquals(1, templates.getCount());
        // A copy of the first template with its id removed and a new name, so the refreshed list
        // can tell it apart by name.
        com.google.gson.JsonObject added = backend.store().all("form_templates").get(0).deepCopy();
        added.remove("id");
        added.addProperty("name", "Boiler check");
        backend.store().add("form_templates", added);

        // The options menu's template sync item must be handled (press returns true). Running the
        // queued sync and idling then lets the open list grow from one row to two without
        // reopening the screen.
        assertTrue(StartApp.press(create, R.id.form_templates_sync));
        runQueuedSync(context);
        StartApp.idle();
        assertEquals(2, templates.getCount());
        assertTrue(StartApp.texts(create).toString(), StartApp.texts(create).contains("Boiler check"));
    }

    @Test
    public void theWeeklyCleanUpChosenInTheStorageSettingsPassesAnOldDraftAndRemovesAnOldSentForm() throws Exception {
        SyncScheduler.enqueueFullSync(context);
        runQueuedSync(context);
        newForm(context).finish(); // a draft, first in the clean-up's query
        // The second form is sent, so the database then holds one draft and one sent form.
        send(newForm(context), context);
        DatabaseHelper helper = DatabaseHelpers.getDefaultHelper();
        // Every form is backdated by 10 * 24 * 3600 = 864000 seconds, ten days, so both are older
        // than a week when the clean-up runs.
        for (Form form : helper.getFormDao().queryForAll()) {
            form.setCreatedOn(DateTimeUtils.nowEpochSeconds() - 10 * 24 * 3600);
            helper.getFormDao().update(form);
        }
        // The storage setting is saved per employee, under the current employee's id followed by
        // the clean-up key, with value 1.
        AppPreferences.saveInt(context, AppPreferences.getCurrentEmployee(context).getID() + AppPreferences.clearDownSettingKey, 1);
        StartApp.cleanUpAfterAWeek(context);

        // Only one form may remain, and it must have status id 4, which the test takes as the
        // draft that the clean-up passes over.
        List<Form> left = helper.getFormDao().queryForAll();
        assertEquals(1, left.size());
        assertEquals(4, (int) left.get(0).getFormStatus().getID());
    }
}
