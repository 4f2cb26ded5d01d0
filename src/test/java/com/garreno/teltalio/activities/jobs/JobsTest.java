/*
 * Drives the job screens under Robolectric with a paused main looper. Before each test, logIn
 * starts a local server, authenticates the employee and syncs their jobs into the app database.
 * Most tests then edit the server's JSON store and resync, or act on a screen and run the queued
 * sync. After that they poll the screen's visible texts with waitFor, or read the store back to
 * check the result. runQueuedSync runs the app's "sync_now_job_service" unique work by marking its
 * constraints met, and syncFromHome reaches the same queue through the home screen. backend,
 * context and employee are set in logIn and shared by every test; stop shuts the backend down.
 */
package com.garreno.teltalio.activities.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.alamkanak.weekview.WeekView;
import com.garreno.teltalio.R;
import com.garreno.teltalio.StartApp;
import com.garreno.teltalio.activities.jobs.calendar.JobsWeekViewerActivity;
import com.garreno.teltalio.activities.jobs.search.JobSearchResultsActivity;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.AppPreferences;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import hirondelle.date4j.DateTime;

import app.api.JobActions;
import app.api.SessionManager;
import backend.Backend;

/** The job screens, after the app's session has logged anna in and pulled her jobs from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JobsTest {
    /**
     * Started by StartApp.startServer in logIn and stopped in stop; tests change its store to
     * alter what the next sync or request returns.
     */
    private Backend backend;
    private Context context;
    /**
     * Its company maps server ids to local Job rows, as in getJobByServerId(501).
     */
    private Employee employee;

    @Before
    public void logIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backend = StartApp.startServer(context);
        employee = SessionManager.authenticate(context, "anna", "Field#2024", "");
        // Every test starts with the server's jobs already stored locally.
        JobActions.syncJobsFromServer(context, employee);
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void theJobListShowsTheServersJobsByStatusTab() throws Exception {
        Activity list = Robolectric.buildActivity(JobsViewerActivity.class).setup().get();
        // The New tab counts the one new job the server holds for anna (JOB-501), the Accepted tab hers (JOB-502).
        List<String> texts = waitFor(list, "New jobs: 1");
        assertTrue(texts.toString(), texts.contains("New jobs: 1"));
        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(1).select();
        texts = waitFor(list, "JOB-502");
        assertTrue(texts.toString(), texts.contains("Accepted jobs: 1") && texts.contains("JOB-502"));
        // A tapped row opens its job in the viewer.
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Row 0 on the Accepted tab is the job just asserted; clicking it starts the viewer, and
        // the intent is read from the list's shadow.
        rows.getChildAt(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(JobFormViewerActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void jobsTheServerNoLongerListsLeaveTheListEvenWhenItListsNone() throws Exception {
        // The server deletes all of anna's jobs, so its list for her comes back empty.
        for (JsonObject job : backend.store().all("jobs")) job.addProperty("job_status_id", 4);
        // The New tab's count falls to 0 only if the resync removes the local jobs that the server
        // no longer returns.
        JobActions.syncJobsFromServer(context, employee);
        Activity list = Robolectric.buildActivity(JobsViewerActivity.class).setup().get();
        List<String> texts = waitFor(list, "New jobs: 0");
        assertTrue(texts.toString(), texts.contains("New jobs: 0"));
    }

    @Test
    public void aTemplatesMobileViewIsTheRowOfItsJobs() throws Exception {
        // Markup is shown as text; a whole page goes into a web view under the job's identifier.
        for (JsonObject job : backend.store().all("jobs")) {
            JsonObject template = job.getAsJsonObject("job_template");
            // The job whose template id is 11 gets inline markup; every other template gets a full
            // HTML page.
            boolean inspection = template.get("id").getAsInt() == 11;
            template.addProperty("mobile_view_data", inspection ? "<b>%JOB_IDENTIFIER%</b> at %COMPANY_NAME%" : "<html><body>%JOB_IDENTIFIER%</body></html>");
            // Both the template and the job get a new updated_on before the resync.
            template.addProperty("updated_on", "2026-12-02 08:00:00");
            job.addProperty("updated_on", "2026-12-02 08:00:00");
        }
        JobActions.syncJobsFromServer(context, employee);
        Activity list = Robolectric.buildActivity(JobsViewerActivity.class).setup().get();
        // The expected row is the markup with the placeholders filled in and the bold tags gone:
        // %JOB_IDENTIFIER% becomes JOB-501, followed by " at " and the company name.
        List<String> texts = waitFor(list, "JOB-501 at Holm Bakery");
        assertTrue(texts.toString(), texts.contains("JOB-501 at Holm Bakery"));
        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(1).select();
        // The Accepted tab's job uses the page template, and its row shows the identifier.
        texts = waitFor(list, "JOB-502");
        assertTrue(texts.toString(), texts.contains("JOB-502"));
    }

    @Test
    public void theFilterScreensDatePickLeavesOnlyThatDaysJobs() throws Exception {
        Activity list = Robolectric.buildActivity(JobsViewerActivity.class).setup().get();
        waitFor(list, "New jobs: 1");
        // StartApp.press selects a menu item by id; here it opens the filter controls in the list.
        StartApp.press(list, R.id.menu_filter);
        StartApp.idle();
        list.findViewById(R.id.calendarIB).performClick();
        StartApp.idle();
        // The picker's month grid: JOB-501 starts on 18 December 2026, so 17 December has no new job.
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView days = picker.findViewById(R.id.calendar_gridview);
        DateTime day = DateTime.forDateOnly(2026, 12, 17);
        // Moves the picker one month at a time, at most 48 times, until the target day is in the
        // grid. It compares the target with the grid's first cell, truncated to the day: an
        // earlier target presses the left arrow, and any other target presses the right arrow.
        for (int moves = 0; moves < 48 && position(days, day) < 0; moves++) {
            boolean before = day.lt(((DateTime) days.getItemAtPosition(0)).truncate(DateTime.Unit.DAY));
            picker.findViewById(before ? R.id.calendar_left_arrow : R.id.calendar_right_arrow).performClick();
        }
        // Clicks the day's cell at the position the loop found.
        days.performItemClick(null, position(days, day), 0);
        StartApp.idle();
        list.findViewById(R.id.confirmFilterChanges).performClick();
        List<String> texts = waitFor(list, "New jobs: 0");
        assertTrue(texts.toString(), texts.contains("New jobs: 0"));
        // A date pick also saves filtering mode 5.
        assertEquals(5, AppPreferences.getJobFiltering(context));
    }

    @Test
    public void theMonthFilterKeepsAJobStartingInTheMonthsFirstHour() throws Exception {
        JsonObject job = backend.store().find("jobs", "identifier", "JOB-501");
        // The digits in the pattern are not pattern letters, so only yyyy and MM come from today.
        // The start becomes 00:30 on the 1st of the current month; for a March date that is
        // year-03-01 00:30:00.
        job.addProperty("start_date_time", new java.text.SimpleDateFormat("yyyy-MM-01 00:30:00", java.util.Locale.US).format(new java.util.Date()));
        job.addProperty("updated_on", "2026-12-02 08:00:00");
        JobActions.syncJobsFromServer(context, employee);
        // Set before the list is built, so the list applies mode 3 from the start.
        AppPreferences.setJobFiltering(context, 3);
        Activity list = Robolectric.buildActivity(JobsViewerActivity.class).setup().get();
        List<String> texts = waitFor(list, "New jobs: 1");
        assertTrue(texts.toString(), texts.contains("New jobs: 1"));
    }

    @Test
    public void theFilterOpensAfterTheWeekViewsMapItemKeepingAListedOrdering() throws Exception {
        Activity week = Robolectric.buildActivity(com.garreno.teltalio.activities.jobs.calendar.JobsWeekViewerActivity.class).setup().get();
        // Pressing the map item in the week view saves ordering 200, which the list's spinner has
        // no entry for.
        assertTrue(StartApp.press(week, R.id.menu_view_map));
        assertEquals(200, AppPreferences.getJobOrdering(context));
        // Back on the list (the home's Jobs entry opens it), its filter: the map ordering has no entry there.
        Activity list = Robolectric.buildActivity(JobsViewerActivity.class).setup().get();
        waitFor(list, "New jobs: 1");
        StartApp.press(list, R.id.menu_filter);
        // An empty text matches any visible text, so this call returns after the first 20 ms step
        // in which anything is shown.
        waitFor(list, "");
        android.widget.Spinner ordering = list.findViewById(R.id.spinnerOrderBy);
        assertTrue(ordering.isShown());
        // With no entry for 200, the spinner shows position 0.
        assertEquals(0, ordering.getSelectedItemPosition());
    }

    @Test
    public void theFilterScreensOrderingPastTheThirdIsNamedInTheBanner() throws Exception {
        Activity list = Robolectric.buildActivity(JobsViewerActivity.class).setup().get();
        waitFor(list, "New jobs: 1");
        StartApp.press(list, R.id.menu_filter);
        StartApp.idle();
        ((android.widget.Spinner) list.findViewById(R.id.spinnerOrderBy)).setSelection(5);
        list.findViewById(R.id.confirmFilterChanges).performClick();
        // Waits on the banner's prefix, because the ordering's name comes after it.
        List<String> texts = waitFor(list, "Ordered by: ");
        assertTrue(texts.toString(), texts.contains("Ordered by: Created (oldest first)"));
        assertEquals(5, AppPreferences.getJobOrdering(context));
    }

    @Test
    public void aSearchListsTheJobsWhoseIdentifierMatches() throws Exception {
        Activity results = Robolectric.buildActivity(JobSearchResultsActivity.class,
                new Intent(context, JobSearchResultsActivity.class).putExtra("search_terms", "502")).setup().get();
        List<String> texts = waitFor(results, "JOB-502");
        // "502" matches only JOB-502, so JOB-501 must be absent.
        assertTrue(texts.toString(), texts.contains("JOB-502") && !texts.contains("JOB-501"));
        ListView found = results.findViewById(R.id.list);
        found.performItemClick(null, 0, 0);
        assertEquals(JobFormViewerActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        // No list at all empties the rows shown.
        ((app.ui.jobs.JobSearchResultAdapter) found.getAdapter()).replaceJobs(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, found.getChildCount());
    }

    @Test
    public void theViewerShowsAJobsDetails() throws Exception {
        Activity viewer = openViewer(501, JobFormViewerActivity.TAB_DETAILS);
        List<String> texts = waitFor(viewer, "MTR-501");
        // Its address, customer, contact, notes and fields, as the server sent them.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Storgatan 1, Uppsala, 75320", "Holm Bakery",
                "eva.holm@example.com", "Ring the bell twice.", "Meter number", "MTR-501")));
    }

    @Test
    public void theViewersTabsShowTheStepsTheServersHistoryAndTheForms() throws Exception {
        Activity viewer = openViewer(501, JobFormViewerActivity.TAB_STEPS);
        // Waits for the last step's title before checking the others.
        List<String> texts = waitFor(viewer, "Customer signature");
        // Mandatory steps carry an asterisk.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Arrive on site", "Photo of the meter", "Customer signature *")));

        ViewPager2 pager = viewer.findViewById(R.id.pager);
        // Passing false switches the page at once, with no smooth scroll.
        pager.setCurrentItem(JobFormViewerActivity.TAB_HISTORY, false);
        // The customer's jobs, from the server's customer history (JOB-504 is another employee's).
        texts = waitFor(viewer, "JOB-504");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Holm Bakery", "JOB-501", "JOB-504")));
        // The button changes the history from the customer's jobs to the contact person's.
        viewer.findViewById(R.id.personHistoryButton).performClick();
        texts = waitFor(viewer, "Eva");
        assertTrue(texts.toString(), texts.stream().anyMatch(name -> name.contains("Eva")));

        pager.setCurrentItem(JobFormViewerActivity.TAB_FORMS, false);
        waitFor(viewer, "");
        // The forms tab starts FormsTab as its own activity; the intent is read from the
        // application's shadow, not the viewer's.
        assertEquals(com.garreno.teltalio.activities.FormsTab.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void partsPickedOnTheAssetsTabAreListedAndTaxedAndTheTabsRemoveAllReachesTheServer() throws Exception {
        // Two parts at 45.00 and 120.00 on a 25 % rate.
        backend.store().find("sales_tax_rates", "id", 1).addProperty("rate", 25.0);
        backend.store().find("assets", "identifier", "A-1001").addProperty("selling_price", 120.0);
        backend.store().find("assets", "identifier", "A-1002").addProperty("selling_price", 45.0);
        // The asset sync is queued and run here, so the local assets carry the new prices before
        // the viewer opens.
        app.sync5.SyncScheduler.enqueueAssetsSync(context);
        runQueuedSync();
        Activity viewer = openViewer(501, JobFormViewerActivity.TAB_ASSETS);
        waitFor(viewer, "");
        viewer.findViewById(R.id.addNewAsset).performClick();
        Intent search = shadowOf(viewer).getNextStartedActivity();
        assertEquals(com.garreno.teltalio.assets.activities.AssetSearchActivity.class.getName(), search.getComponent().getClassName());
        java.util.ArrayList<String> picked = new java.util.ArrayList<>(java.util.Arrays.asList("A-1001", "A-1002"));
        // The picked identifiers come back as the string-list extra "asset_identifier", as the
        // search screen's result.
        shadowOf(viewer).receiveResult(search, Activity.RESULT_OK, new Intent().putStringArrayListExtra("asset_identifier", picked));
        List<String> texts = waitFor(viewer, "Meter Storgatan 1");
        assertTrue(texts.toString(), texts.contains("Meter Storgatan 1"));
        // Both picked assets are stored on the job.
        assertEquals(2, employee.getCompany().getJobByServerId(501).getJobAssets().size());
        // The totals bar's total with tax.
        assertEquals("€206.25", ((android.widget.TextView) viewer.findViewById(R.id.TotalWithTaxPriceValue)).getText().toString());
        syncFromHome();
        // After the home screen's sync, the server's record for job 501 lists both assets under
        // sent_assets.
        assertEquals(2, backend.store().find("jobs", "id", 501).getAsJsonObject("sent_assets").size());

        // The tab's menu offers Remove all, which asks first, and no other item that would ask it.
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
        List<String> offered = new java.util.ArrayList<>();
        // Only visible items count, so hidden ones in the menu resource do not fail the check.
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) offered.add(menu.getItem(i).getTitle().toString());
        assertEquals(java.util.Arrays.asList("Remove all"), offered);
        assertTrue(StartApp.press(viewer, R.id.menu_remove_all));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        assertEquals(0, employee.getCompany().getJobByServerId(501).getJobAssets().size());
        // A second sync from home carries the removal, and sent_assets becomes empty.
        syncFromHome();
        assertEquals(0, backend.store().find("jobs", "id", 501).getAsJsonObject("sent_assets").size());
    }

    @Test
    public void acceptingPausingAndCompletingFromTheViewerReachTheServer() throws Exception {
        // A new job: the steps tab's accept button.
        Activity viewer = openViewer(501, JobFormViewerActivity.TAB_STEPS);
        waitFor(viewer, "Customer signature");
        // The accept only reaches the server once the queued sync runs.
        viewer.findViewById(R.id.acceptJobButton).performClick();
        runQueuedSync();
        assertEquals(JobStatus.ACCEPTED, backend.store().find("jobs", "id", 501).get("job_status_id").getAsInt());

        // A job in progress whose steps are done: the action menu's pause item, its resume item, then its complete item.
        Job job = employee.getCompany().getJobByServerId(503);
        // Each step is marked done and saved before the viewer opens, so the viewer reads job 503
        // with all its steps finished.
        for (JobWorkflow step : job.getJobWorkflows()) {
            step.setDone(true);
            step.update();
        }
        viewer = openViewer(503, JobFormViewerActivity.TAB_STEPS);
        waitFor(viewer, "Customer signature");
        // The pause item keeps its id after pausing, so pressing R.id.pause again resumes the job.
        assertTrue(StartApp.press(viewer, R.id.pause));
        runQueuedSync();
        assertEquals(JobStatus.PAUSED, backend.store().find("jobs", "id", 503).get("job_status_id").getAsInt());
        // A paused job offers no complete: the same item, now Resume, goes on with it first.
        assertTrue(StartApp.press(viewer, R.id.pause));
        runQueuedSync();
        assertEquals(JobStatus.INPROGRESS, backend.store().find("jobs", "id", 503).get("job_status_id").getAsInt());
        assertTrue(StartApp.press(viewer, R.id.complete));
        runQueuedSync();
        assertEquals(JobStatus.COMPLETED, backend.store().find("jobs", "id", 503).get("job_status_id").getAsInt());
    }

    @Test
    public void aStartedJobsMenuOffersPauseButNoAccept() throws Exception {
        // Job 503 is the one already in progress.
        Activity viewer = openViewer(503, JobFormViewerActivity.TAB_STEPS);
        waitFor(viewer, "Customer signature");
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.pause).isVisible());
        assertFalse(menu.findItem(R.id.accept).isVisible());
    }

    @Test
    public void theViewersMenuFollowsEachStatusChangeMadeOnIt() throws Exception {
        Activity viewer = openViewer(501, JobFormViewerActivity.TAB_STEPS);
        waitFor(viewer, "Customer signature");
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
        // Right after accepting, neither accept nor pause is offered.
        assertTrue(StartApp.press(viewer, R.id.accept));
        StartApp.idle();
        assertFalse(menu.findItem(R.id.accept).isVisible());
        assertFalse(menu.findItem(R.id.pause).isVisible());
        // The first step, a check-in, starts the job.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        shadowOf((ListView) viewer.findViewById(android.R.id.list)).performItemClick(0);
        StartApp.idle();
        assertTrue(menu.findItem(R.id.pause).isVisible());
        assertTrue(menu.findItem(R.id.complete).isVisible());
        assertFalse(menu.findItem(R.id.accept).isVisible());
        assertTrue(StartApp.press(viewer, R.id.pause));
        StartApp.idle();
        // After a pause, the pause item's title is the resume string and complete is hidden.
        assertEquals(viewer.getString(R.string.resume_job), menu.findItem(R.id.pause).getTitle().toString());
        assertFalse(menu.findItem(R.id.complete).isVisible());
    }

    @Test
    public void aFirstToAcceptJobsMenuIsBoundAgainAndItsButtonsGoOnceTheServerHasAccepted() throws Exception {
        Job job = employee.getCompany().getJobByServerId(501);
        // The flag is saved to the local job before the viewer reads it.
        job.setIsFirstToAccept(true);
        job.update();
        Activity viewer = openViewer(501, JobFormViewerActivity.TAB_STEPS);
        waitFor(viewer, "Customer signature");
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
        // Holding the stand-in's store, the server answers only after the menu's immediate rebind, as over a slow network.
        Dialog progress;
        // Holding the store's monitor here also keeps the accept button and menu item showing
        // while the press and idle run. Leaving the block releases the store.
        synchronized (backend.store()) {
            assertTrue(StartApp.press(viewer, R.id.accept));
            progress = ShadowDialog.getLatestDialog();
            StartApp.idle();
            assertTrue(menu.findItem(R.id.accept).isVisible());
            assertEquals(View.VISIBLE, viewer.findViewById(R.id.acceptJobButton).getVisibility());
        }
        long end = System.currentTimeMillis() + 10000;
        // Idles until the progress dialog closes or 10 s pass, giving the server's reply time to
        // arrive.
        while (progress.isShowing() && System.currentTimeMillis() < end) {
            StartApp.idle();
            Thread.sleep(20);
        }
        StartApp.idle();
        assertEquals(JobStatus.ACCEPTED, backend.store().find("jobs", "id", 501).get("job_status_id").getAsInt());
        // Once the server has accepted, the menu offers incomplete but neither accept nor reject,
        // and both buttons are GONE.
        assertFalse(menu.findItem(R.id.accept).isVisible());
        assertFalse(menu.findItem(R.id.reject).isVisible());
        assertTrue(menu.findItem(R.id.incomplete).isVisible());
        assertEquals(View.GONE, viewer.findViewById(R.id.acceptJobButton).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.rejectJobButton).getVisibility());
    }

    @Test
    public void anOpenedJobIsAmongTheRecentJobsInTheDrawer() throws Exception {
        // Opening the viewer is enough to put the job in the drawer's recent list on any later
        // screen.
        openViewer(502, JobFormViewerActivity.TAB_DETAILS);
        Activity list = Robolectric.buildActivity(JobsViewerActivity.class).setup().get();
        List<String> recent = StartApp.texts(list.findViewById(R.id.recent));
        assertTrue(recent.toString(), recent.contains("JOB-502"));
    }

    @Test
    public void aRejectionWithItsReasonReachesTheServer() throws Exception {
        Activity viewer = openViewer(501, JobFormViewerActivity.TAB_STEPS);
        waitFor(viewer, "Customer signature *");
        viewer.findViewById(R.id.rejectJobButton).performClick();
        // Waits up to 5000 ms for the screen started by the reject button.
        Activity note = StartApp.waitForNextScreen(viewer, 5000);
        assertTrue(note instanceof JobRejectNoteActivity);
        // The template's first reason is chosen; the note follows it.
        ((EditText) note.findViewById(R.id.txtNote)).setText("gate locked");
        note.findViewById(R.id.btnOK).performClick();
        StartApp.idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        runQueuedSync();
        JsonObject rejected = backend.store().find("jobs", "id", 501);
        assertEquals(JobStatus.REJECTED, rejected.get("job_status_id").getAsInt());
        // The message is the first reason, a space, then the note: "Not my area" + " " + "gate
        // locked".
        assertEquals("Not my area gate locked", rejected.get("job_status_message").getAsString());
    }

    @Test
    public void anAddressChosenForAJobReachesTheServer() throws Exception {
        Job job = employee.getCompany().getJobByServerId(501);
        // job_id carries the local id from getID(), not the server id 501.
        Activity change = Robolectric.buildActivity(JobChangeAddressActivity.class,
                new Intent(context, JobChangeAddressActivity.class).putExtra("job_id", job.getID())).setup().get();
        AutoCompleteTextView address = change.findViewById(R.id.autoAddress);
        address.setText("Kungsgatan");
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s until the suggestions adapter holds at least one match from the
        // server.
        while (address.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            StartApp.idle();
            Thread.sleep(50);
        }
        // The server's match, shown in the suggestions and picked from them.
        List<String> suggested = StartApp.texts(address.getAdapter().getView(0, null, (android.view.ViewGroup) address.getParent()));
        assertTrue(suggested.toString(), suggested.contains("Kungsgatan 12, Uppsala, 75321"));
        // Calls the item-click listener directly for position 0; it gets null views.
        address.getOnItemClickListener().onItemClick(null, null, 0, 0);
        change.findViewById(R.id.btnOK).performClick();
        // The change only reaches the server after a sync is requested and the queued work is run;
        // the server then holds address id 42.
        app.sync5.SyncScheduler.requestSync(context);
        runQueuedSync();
        assertEquals(42, backend.store().find("jobs", "id", 501).getAsJsonObject("address").get("id").getAsInt());
    }

    @Test
    public void theWeekCalendarOpensFromTheListWithTheJobs() throws Exception {
        // The calendar opens on the day it showed last: here the week of anna's jobs.
        AppPreferences.saveInt(context, "last_date", 17);
        // Calendar.DECEMBER is a zero-based month; the calendar's month listener is later asked
        // with month 12.
        AppPreferences.saveInt(context, "last_month", Calendar.DECEMBER);
        AppPreferences.saveInt(context, "last_year", 2026);
        Activity list = Robolectric.buildActivity(JobsViewerActivity.class).setup().get();
        waitFor(list, "New jobs: 1");
        StartApp.press(list, R.id.menu_view_calendar);
        Activity calendar = StartApp.waitForNextScreen(list, 5000);
        assertTrue(calendar instanceof com.garreno.teltalio.activities.jobs.calendar.JobsWeekViewerActivity);

        WeekView week = calendar.findViewById(R.id.weekView);
        List<String> events = new java.util.ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        // Each round draws the week view on a 1080 by 1920 bitmap, idles, then asks for the
        // month's events again, until there are three or 10 s pass.
        while (events.size() < 3 && System.currentTimeMillis() < end) {
            // Drawing asks for the shown month's events, as on a device.
            week.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
            StartApp.idle();
            // Clears the list first, so only the latest answer is counted.
            events.clear();
            for (com.alamkanak.weekview.WeekViewEvent event : week.getMonthChangeListener().onMonthChange(2026, 12)) events.add(event.getName());
            Thread.sleep(50);
        }
        // Needs exactly three events, one of them for JOB-501.
        assertTrue(events.toString(), events.size() == 3 && events.stream().anyMatch(name -> name.contains("JOB-501")));
    }

    @Test
    public void theWeekCalendarShowsTheJobsOfTheMonthTwoMonthsOn() throws Exception {
        Calendar other = Calendar.getInstance();
        // Two months after today, on day 10; %tF formats it as yyyy-mm-dd, and the start time is
        // 09:00.
        other.add(Calendar.MONTH, 2);
        other.set(Calendar.DATE, 10);
        JsonObject job = backend.store().find("jobs", "identifier", "JOB-501");
        job.addProperty("start_date_time", String.format("%tF 09:00:00", other));
        job.addProperty("updated_on", "2026-12-02 08:00:00");
        JobActions.syncJobsFromServer(context, employee);
        AppPreferences.saveInt(context, "last_date", 10);
        AppPreferences.saveInt(context, "last_month", other.get(Calendar.MONTH));
        AppPreferences.saveInt(context, "last_year", other.get(Calendar.YEAR));
        Activity calendar = Robolectric.buildActivity(JobsWeekViewerActivity.class).setup().get();
        WeekView week = calendar.findViewById(R.id.weekView);
        List<String> events = new java.util.ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        // Stops as soon as the month returns any event.
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            week.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
            StartApp.idle();
            // Calendar months count from 0 while onMonthChange takes 1 to 12, hence the +1.
            for (com.alamkanak.weekview.WeekViewEvent event : week.getMonthChangeListener().onMonthChange(other.get(Calendar.YEAR), other.get(Calendar.MONTH) + 1)) events.add(event.getName());
            Thread.sleep(50);
        }
        assertTrue(events.toString(), events.stream().anyMatch(name -> name.contains("JOB-501")));
    }

    @Test
    public void theWeekCalendarsTodayGoesBackToTodayFromAnotherDate() throws Exception {
        // The calendar opens on the day it showed last: here two months on.
        Calendar other = Calendar.getInstance();
        other.add(Calendar.MONTH, 2);
        // The saved day is today's date two months on, so the first shown day should equal other
        // formatted as yyyy-mm-dd.
        AppPreferences.saveInt(context, "last_date", other.get(Calendar.DATE));
        AppPreferences.saveInt(context, "last_month", other.get(Calendar.MONTH));
        AppPreferences.saveInt(context, "last_year", other.get(Calendar.YEAR));
        Activity calendar = Robolectric.buildActivity(JobsWeekViewerActivity.class).setup().get();
        WeekView week = calendar.findViewById(R.id.weekView);
        assertEquals(String.format("%tF", other), firstShownDay(week));
        calendar.findViewById(R.id.today).performClick();
        // Today moves the first shown day back to the current date.
        assertEquals(String.format("%tF", Calendar.getInstance()), firstShownDay(week));
    }

    @Test
    public void theWeekCalendarsOptionsButtonOpensTheDrawerAtTheFirstPress() throws Exception {
        Activity calendar = Robolectric.buildActivity(JobsWeekViewerActivity.class).setup().get();
        calendar.findViewById(R.id.btn_calendarFragment_options).performClick();
        // The drawer slides in as the screen's frames are drawn.
        View screen = calendar.getWindow().getDecorView();
        // Forty 20 ms steps move the clock 800 ms, and a frame is drawn after each step.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertTrue(((DrawerLayout) calendar.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        for (int row : new int[] {R.id.option_day, R.id.option_three_days, R.id.option_week, R.id.job_status_options_list}) {
            // Each row has to be shown and laid out with a height above 0; its resource entry name
            // is the failure message.
            View view = calendar.findViewById(row);
            assertTrue(calendar.getResources().getResourceEntryName(row), view.isShown() && view.getHeight() > 0);
        }
        // the status list stands once in the drawer
        assertEquals(1, ((com.garreno.teltalio.activities.jobs.calendar.JobsWeekViewDrawerLayout) calendar.findViewById(R.id.navigationDrawerLayout))
                .getJobWeekViewOptionsView().getChildCount());
    }

    @Test
    public void theWeekCalendarSendsToTheLoginWhenTheSessionsEmployeeIsGone() throws Exception {
        // An asset filter saved on an earlier visit, and the session's employee no longer stored.
        AppPreferences.saveString(context, "asset_identifier", "A-1");
        // Deleting the employee row by id leaves the session pointing at an employee who is no
        // longer stored.
        app.data.store.DatabaseHelpers.getDefaultHelper().getEmployeeDao().deleteById(employee.getID());
        Activity calendar = Robolectric.buildActivity(JobsWeekViewerActivity.class).setup().get();
        // The screen finishes during setup and starts Login instead.
        assertTrue(calendar.isFinishing());
        assertEquals(com.garreno.teltalio.activities.login.Login.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMapOpensFromTheListWithTheTabsJobsAndTheirPlaces() throws Exception {
        Activity list = Robolectric.buildActivity(JobsViewerActivity.class).setup().get();
        waitFor(list, "New jobs: 1");
        // menu_view_type switches the list to the map screen.
        StartApp.press(list, R.id.menu_view_type);
        Activity map = StartApp.waitForNextScreen(list, 5000);
        assertTrue(map instanceof com.garreno.teltalio.activities.JobsMapViewerActivity);

        // Rendering needs Play services; the markers' data is the map fragment's job list.
        androidx.fragment.app.Fragment fragment = ((androidx.fragment.app.FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A ViewModelProvider on the fragment returns the JobsViewModel instance held for that
        // fragment, so this is the same list its markers use.
        com.garreno.teltalio.viewmodels.JobsViewModel jobs = new androidx.lifecycle.ViewModelProvider(fragment).get(com.garreno.teltalio.viewmodels.JobsViewModel.class);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the job list to be set.
        while (jobs.getJobList().getValue() == null && System.currentTimeMillis() < end) {
            StartApp.idle();
            Thread.sleep(50);
        }
        List<?> shown = jobs.getJobList().getValue();
        assertEquals(1, shown.size());
        Job job = (Job) shown.get(0);
        assertEquals("JOB-501", job.getIdentifier());
        assertTrue(job.getAddress().hasValidLatLng());
    }

    @Test
    public void aPushedJobIsFetchedFromTheServerAndStored() throws Exception {
        // A deep copy, so changing id and identifier leaves job 501's record as it is.
        JsonObject pushed = backend.store().find("jobs", "id", 501).deepCopy();
        pushed.addProperty("id", 505);
        pushed.addProperty("identifier", "JOB-505");
        backend.store().add("jobs", pushed);

        JobHttpIntentService service = Robolectric.buildService(JobHttpIntentService.class).create().get();
        // Runs the work handler directly with the server id given as the string "505".
        service.onHandleWork(new Intent(context, JobHttpIntentService.class).putExtra("job_id", "505"));

        Job job = employee.getCompany().getJobByServerId(505);
        assertEquals("JOB-505", job.getIdentifier());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the job's local id, and its text is the job_added
        // string filled with the identifier.
        assertEquals(context.getString(R.string.job_added, "JOB-505"),
                shadowOf(shadowOf(notifications).getNotification(job.getID())).getContentText());
    }

    private Activity openViewer(int serverId, int tab) {
        // Resolves the server id to the local Job through the employee's company and lets
        // StartApp.openJob open it on the given tab.
        return StartApp.openJob(employee.getCompany().getJobByServerId(serverId), tab);
    }

    /** The first day that the week view shows once drawn, as yyyy-mm-dd. */
    private static String firstShownDay(WeekView week) {
        // The view is drawn once on a 1080 by 1920 bitmap before its first visible day is read.
        week.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        return String.format("%tF", week.getFirstVisibleDay());
    }

    /** The grid position of a day, or -1. */
    private static int position(GridView days, DateTime day) {
        for (int i = 0; i < days.getCount(); i++) {
            // Truncating to the day means a cell's time of day never stops a match.
            if (((DateTime) days.getItemAtPosition(i)).truncate(DateTime.Unit.DAY).equals(day)) return i;
        }
        return -1;
    }

    /** The home screen's Sync row, its question answered OK, and the sync it queues run. */
    private void syncFromHome() throws Exception {
        // Builds a new home screen on each call.
        Activity home = Robolectric.buildActivity(com.garreno.teltalio.activities.MainActivity.class).setup().get();
        waitFor(home, "Sync");
        StartApp.tapHomeRow(home, "Sync");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        runQueuedSync();
        runQueuedSync(); // the sync's second step waits on its first
    }

    /** Runs what waits in the app's "sync now" queue, as WorkManager would once the network is there. */
    private void runQueuedSync() throws Exception {
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_now_job_service").get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                // Only ENQUEUED entries are touched. Marking all their constraints met lets
                // WorkManager's test driver run them; get() blocks until the work list is
                // returned.
                WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
            }
        }
    }

    /**
     * Runs the main looper while the screen's loaders work off it, until the text shows or 10 s pass; returns the visible texts.
     * Its clock moves on a frame at a time, so the layout passes that lists ask for run, as they do on a device.
     */
    private static List<String> waitFor(Activity screen, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        List<String> texts;
        // The do-while runs at least one pass, even when the deadline has already passed.
        do {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            texts = StartApp.texts(screen);
            // With an empty text, any visible string matches.
            if (texts.stream().anyMatch(t -> t.contains(text))) break;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return texts;
    }
}
