/*
 * Drives the job create and reassign screens under Robolectric against a backend started for each
 * test, then checks both what the screens show and what the server's store holds. logIn prepares
 * every test: it starts the server, authenticates the user, pulls that user's jobs and runs the
 * queued sync of the colleagues, so the reassign and assign lists have rows. The looper is paused,
 * so each step advances it itself through StartApp.idle or waitForRows, and the polling loops
 * sleep in 50 ms steps for up to 10 seconds while loaders finish off the main thread. Work queued
 * for WorkManager only runs when runQueuedSync marks its constraints met.
 */
package com.garreno.teltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.activities.jobs.JobReassignActivity;
import com.garreno.teltalio.activities.jobs.JobTabCreate;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import app.api.SessionManager;
import app.api.JobActions;
import app.data.store.DatabaseHelpers;
import app.sync5.SyncScheduler;
import backend.Backend;

/**
 * Creating a job from the home menu and reassigning one, through the screens' view models that the
 * app's component makes with their saved state, and on to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JobCreateTest {
    /**
     * Started in logIn and stopped in stop; store() lets a test read and change the server's
     * records directly.
     */
    private Backend backend;
    private Context context;
    /**
     * The logged-in user; contractsAtTheServer replaces it after a second login so later calls see
     * the company's changed features.
     */
    private Employee employee;

    /**
     * Order matters: the server must run before authenticate, and the job sync must run before any
     * test looks up the job with server id 501.
     */
    @Before
    public void logIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backend = StartApp.startServer(context);
        employee = SessionManager.authenticate(context, "anna", "Field#2024", "");
        JobActions.syncJobsFromServer(context, employee);
        SyncScheduler.enqueueSyncAction(context, 12, 0); // the colleagues
        // Enqueuing only places the work in the "sync now" queue; nothing reaches the server until
        // runQueuedSync releases it.
        runQueuedSync();
    }

    /**
     * Every test starts its own server in logIn, so every one is stopped here, whether or not the
     * test passed.
     */
    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void aJobCreatedFromTheHomeMenuOpensInTheViewerAndReachesTheServer() throws Exception {
        // Opened through the home menu, so the create screen gets the intent the home screen gives
        // it.
        Activity create = openCreateScreen();

        clickRow(waitForRows(create.findViewById(R.id.recycler_view)), R.id.job_template_name, "Meter inspection");
        // Without contracts the Standard tab's contract card, with its "More", is hidden.
        assertFalse(((View) create.findViewById(R.id.searchTemplatesEditText).getParent()).findViewById(R.id.moreButton).isShown());
        // OK saves the job on the device and then starts the viewer with a "job_id" extra, which
        // createdJob reads back.
        create.findViewById(R.id.btnOK).performClick();
        Job job = createdJob(create);
        assertEquals("Meter inspection", job.getJobTemplate().getName());
        assertEquals(employee.getID(), job.getEmployee().getID());

        // The job only exists on the device until the retries sync sends it; sentToServer then
        // looks it up by the server id the sync stored.
        JsonObject held = sentToServer(job);
        assertEquals("Meter inspection", held.getAsJsonObject("job_template").get("name").getAsString());
        // 7 is the server's id for the user logIn authenticates, the same id LoginTest reads from
        // the preferences after login.
        assertEquals(7, held.getAsJsonObject("employee").get("id").getAsInt());
    }

    @Test
    public void aJobReassignedToAColleagueIsHeldByTheServerForThem() throws Exception {
        // Server job 501 is on the device because logIn synced the user's jobs; the intent passes
        // its local id, not the server id.
        Job job = employee.getCompany().getJobByServerId(501);
        Intent open = new Intent(context, JobReassignActivity.class).putExtra("job_id", job.getID().intValue());
        Activity reassign = Robolectric.buildActivity(JobReassignActivity.class, open).setup().get();

        clickRow(waitForRows(reassign.findViewById(R.id.employeeListView)), R.id.radioButton, "Otto");
        reassign.findViewById(R.id.btnDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // OK first asks for confirmation; only the dialog's positive button sends the
        // reassignment.
        reassign.findViewById(R.id.btnOK).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Once the job is synced and reassigned, the app goes back home.
        assertEquals(MainActivity.class.getName(), waitForStart(reassign).getComponent().getClassName());

        // 8 is the server id of the chosen colleague, the same record
        // aReassignTheServerRefusesShowsTheFailureAndLeavesTheJob deletes.
        JsonObject held = backend.store().find("jobs", "id", 501);
        assertEquals(8, held.getAsJsonObject("employee").get("id").getAsInt());
        // The picker opens on the job's date, and confirming it sends that date unchanged.
        assertEquals(job.getStartDate(), held.get("start_date_time").getAsString().split(" ")[0]);
    }

    @Test
    public void createWithoutATemplateAsksForOneAndMakesNoJob() throws Exception {
        Activity create = Robolectric.buildActivity(JobTabCreate.class).setup().get();
        // Counted before the click so the assertion below proves a click without a template adds
        // no row at all.
        long jobs = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().countOf();
        waitForRows(create.findViewById(R.id.recycler_view));

        create.findViewById(R.id.btnOK).performClick();
        // Lets the screen post its "please select" message before the texts are read.
        StartApp.idle();

        assertTrue(StartApp.texts(create).contains(context.getString(R.string.please_select_job_template)));
        assertEquals(jobs, DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().countOf());
    }

    @Test
    public void theCreateScreensMenuOffersTheTemplatesSyncAndOpensTheSettings() throws Exception {
        Activity create = Robolectric.buildActivity(JobTabCreate.class).setup().get();
        waitForRows(create.findViewById(R.id.recycler_view));
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) create.findViewById(R.id.toolbar)).getMenu();
        // findItem returns null for a missing item, and the && stops there, so a missing item
        // fails the assertion instead of throwing.
        assertTrue(menu.findItem(R.id.job_templates_sync) != null && menu.findItem(R.id.job_templates_sync).isVisible());
        // Runs the item as a tap would; the intent it starts is then read from the activity's
        // shadow.
        menu.performIdentifierAction(R.id.settings, 0);
        assertEquals(com.garreno.teltalio.settings.SettingsActivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAdvancedCreateAssignsTheJobToTheColleagueChosenInTheList() throws Exception {
        Activity create = Robolectric.buildActivity(JobTabCreate.class).setup().get();
        ((TabLayout) create.findViewById(R.id.tabs)).getTabAt(1).select();
        StartApp.idle();
        // Opens a dialog whose colleague list loads in the background.
        create.findViewById(R.id.assignedToTextView).performClick();
        StartApp.idle();
        ListView colleagues = ShadowDialog.getLatestDialog().findViewById(R.id.employeeListView);
        // Waits until the list holds at least two entries, so position 1 exists when it is
        // clicked.
        for (long end = System.currentTimeMillis() + 10000; colleagues.getCount() < 2 && System.currentTimeMillis() < end; Thread.sleep(50)) StartApp.idle();
        // Position 1 is the second entry; the assertion below expects it to be the colleague
        // synced in logIn.
        shadowOf(colleagues).performItemClick(1);
        StartApp.idle();
        assertTrue(((TextView) create.findViewById(R.id.assignedToTextView)).getText().toString().contains("Otto"));
    }

    @Test
    public void theAdvancedTabShowsTheStartPickedAndTheEndAfterTheTemplatesDuration() throws Exception {
        Activity create = Robolectric.buildActivity(JobTabCreate.class).setup().get();
        View page = advancedPage(create);
        pickTemplate(page, "Boiler service"); // two hours
        View start = page.findViewById(R.id.startDateTimeButton);
        start.requestRectangleOnScreen(new Rect(0, 0, start.getWidth(), start.getHeight()), true); // the form scrolls down to it
        // getGlobalVisibleRect returns true only when part of the button is within the visible
        // area.
        assertTrue(start.getGlobalVisibleRect(new Rect()));

        // The button opens the picker once the employee has loaded; a user taps again until it shows.
        Dialog picker = null;
        // Without a picker after 10 seconds, picker stays null and the test fails on the next use
        // of it.
        for (long end = System.currentTimeMillis() + 10000; picker == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            page.findViewById(R.id.startDateTimeButton).performClick();
            StartApp.idle();
            Dialog shown = ShadowDialog.getLatestDialog();
            // The latest dialog can be another one, such as the template list pickTemplate opened,
            // so only a showing dialog with the date picker counts.
            if (shown.isShowing() && shown.findViewById(R.id.datePicker1) != null) picker = shown;
        }
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(2027, Calendar.MARCH, 15);
        ((TimePicker) picker.findViewById(R.id.timePicker1)).setHour(9);
        ((TimePicker) picker.findViewById(R.id.timePicker1)).setMinute(30);
        picker.findViewById(R.id.SetDateTime).performClick();
        StartApp.idle();

        // The expected text is formatted here from the same values, in the medium date and short
        // time style for English, rather than written out.
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.ENGLISH).format(new GregorianCalendar(2027, Calendar.MARCH, 15, 9, 30).getTime()),
                ((TextView) page.findViewById(R.id.startDateTimeButton)).getText().toString());
        // The end is the start plus the template's duration: 09:30 plus two hours gives 11:30:00,
        // shown in a year-month-day, 24-hour form.
        assertEquals("2027-03-15 11:30:00", ((TextView) page.findViewById(R.id.endDateTimeTextView)).getText().toString());
        assertFalse(page.findViewById(R.id.contractMoreButton).isShown()); // no contracts: no contract menu
    }

    @Test
    public void theProjectMenuSetsTheProjectsCompanyAndAddressAndTheJobCreatedCarriesThem() throws Exception {
        // A project of a new customer at a new address, at the server.
        int customer = addAtServer("customers", 32, "identifier", "C-LG", "name", "Lind Garage");
        // The address is tied to the new customer by its id; addAtServer stores every value as a
        // string, hence String.valueOf.
        int address = addAtServer("addresses", 42, "customer_id", String.valueOf(customer), "address_line_1", "Sysslomansgatan 5");
        // The project names both the new customer and the new address, so the project menu can
        // copy them onto the job.
        addAtServer("projects", 82, "identifier", "PRJ-LG", "name", "Lind Garage meters",
                "customer_id", String.valueOf(customer), "address_id", String.valueOf(address));
        Activity create = Robolectric.buildActivity(JobTabCreate.class).setup().get();
        View page = advancedPage(create);
        pickTemplate(page, "Meter inspection");
        page.findViewById(R.id.jobProjectTextView).performClick();
        StartApp.idle();
        Dialog projects = ShadowDialog.getLatestDialog();
        projects.findViewById(R.id.searchButton).performClick(); // syncs the projects from the server
        RecyclerView list = projects.findViewById(R.id.recycler_view);
        // Waits until the project the server sync fetched shows in the dialog's list.
        for (long end = System.currentTimeMillis() + 10000; !StartApp.texts(list).contains("Lind Garage meters") && System.currentTimeMillis() < end; Thread.sleep(50)) StartApp.idle();
        clickRow(list, android.R.id.text1, "Lind Garage meters");
        StartApp.idle();
        // The two fields the project menu fills in.
        TextView company = page.findViewById(R.id.companyTextView), place = page.findViewById(R.id.addressTextView);

        // set_company fills only the company, set_address only the address, and set_defaults both;
        // each is checked after its press.
        pressProjectMenu(page, R.id.set_company);
        assertEquals("Lind Garage", company.getText().toString());
        pressProjectMenu(page, R.id.set_address);
        // startsWith allows text after the first address line; the message argument shows the
        // actual text when the check fails.
        assertTrue(place.getText().toString(), place.getText().toString().startsWith("Sysslomansgatan 5"));
        pressProjectMenu(page, R.id.set_defaults);
        assertEquals("Lind Garage", company.getText().toString());
        assertTrue(place.getText().toString(), place.getText().toString().startsWith("Sysslomansgatan 5"));

        page.findViewById(R.id.btnOK).performClick();
        JsonObject held = sentToServer(createdJob(create));
        assertEquals("Lind Garage", held.getAsJsonObject("customer").get("name").getAsString());
        // The id addAtServer returned above, so the server holds the very address the project
        // named.
        assertEquals(address, held.getAsJsonObject("address").get("id").getAsInt());
        assertTrue(held.getAsJsonObject("address").get("address_line_1").getAsString().startsWith("Sysslomansgatan 5"));
    }

    @Test
    public void theChosenColleagueIsKeptWhenTheReassignScreenIsRestored() throws Exception {
        Intent open = new Intent(context, JobReassignActivity.class).putExtra("job_id", employee.getCompany().getJobByServerId(501).getID().intValue());
        ActivityController<JobReassignActivity> first = Robolectric.buildActivity(JobReassignActivity.class, open).setup();
        clickRow(waitForRows(first.get().findViewById(R.id.employeeListView)), R.id.radioButton, "Otto");
        Bundle saved = new Bundle();
        // The state is saved before pause, stop and destroy, and that bundle is all the restored
        // screen gets from the first one.
        first.saveInstanceState(saved).pause().stop().destroy();

        // A new screen and view model, as after the process was ended: the selection comes back from the saved state.
        Activity restored = Robolectric.buildActivity(JobReassignActivity.class, open).setup(saved).get();
        // setup(saved) hands the bundle to the new screen's creation; a checked button proves the
        // selection came from the saved state.
        RadioButton otto = (RadioButton) findRow(waitForRows(restored.findViewById(R.id.employeeListView)), R.id.radioButton, "Otto");
        assertTrue(otto.isChecked());
    }

    @Test
    public void aReassignTheServerRefusesShowsTheFailureAndLeavesTheJob() throws Exception {
        Job job = employee.getCompany().getJobByServerId(501);
        Activity reassign = Robolectric.buildActivity(JobReassignActivity.class,
                new Intent(context, JobReassignActivity.class).putExtra("job_id", job.getID().intValue())).setup().get();
        clickRow(waitForRows(reassign.findViewById(R.id.employeeListView)), R.id.radioButton, "Otto");
        // The colleague's record is removed after the list already shows them, so the app offers a
        // colleague the server no longer has.
        backend.store().remove("employees", backend.store().find("employees", "id", 8));

        reassign.findViewById(R.id.btnOK).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();

        assertTrue(StartApp.texts(reassign).contains(context.getString(R.string.cannot_reassign_job_message)));
        // The job still belongs to employee 7, so the refused reassign changed nothing at the
        // server.
        assertEquals(7, backend.store().find("jobs", "id", 501).getAsJsonObject("employee").get("id").getAsInt());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = playservices.PlayServicesLocation.FusedLocationClient.class)
    public void aLocationThatArrivesOnceTheAddressPickerIsGoneIsDropped() throws Exception {
        // Both location permissions are granted so the app may ask for the device's position when
        // the button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<JobTabCreate> screen = Robolectric.buildActivity(JobTabCreate.class).setup();
        advancedPage(screen.get()).findViewById(R.id.addressTextView).performClick();
        StartApp.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.useCurrentLocationButton).performClick();
        // The user leaves the screen, and the picker with it, before the device answers; the answer is then dropped.
        screen.pause().stop().destroy();
        // Runs whatever is still queued after the screen is gone; the test has no assertion and
        // passes as long as nothing throws.
        StartApp.idle();
    }

    /** The Advanced tab's page of the create screen (the Simple tab's page has a menu and an OK button too). */
    private static View advancedPage(Activity create) {
        ((TabLayout) create.findViewById(R.id.tabs)).getTabAt(1).select();
        StartApp.idle();
        // Starts at a view only the Advanced page has and climbs parents until one holds a
        // moreButton; that ancestor is returned as the page.
        View page = create.findViewById(R.id.assignedToTextView);
        while (page.findViewById(R.id.moreButton) == null) page = (View) page.getParent();
        return page;
    }

    /**
     * Opens the template dialog from the page and clicks the row whose name contains the given
     * text.
     */
    private static void pickTemplate(View page, String name) throws InterruptedException {
        page.findViewById(R.id.jobTemplateTextView).performClick();
        StartApp.idle();
        clickRow(waitForRows(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view)), R.id.job_template_name, name);
        StartApp.idle();
    }

    /** Opens the project's pop-up menu and presses the item, as a user does. */
    private static void pressProjectMenu(View page, int item) {
        page.findViewById(R.id.moreButton).performClick();
        android.view.Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // A hidden item fails the test here, since a user could not press it.
        assertTrue(menu.findItem(item).isVisible());
        menu.performIdentifierAction(item, 0);
        StartApp.idle();
    }

    /** Adds to the server's data a copy of one of its records, under the next id and with these values; returns the id. */
    private int addAtServer(String collection, int id, String... keysAndValues) {
        // Copying an existing record gives the new one every field the server expects; the id is
        // dropped so the store gives it a new one.
        JsonObject copy = backend.store().find(collection, "id", id).deepCopy();
        copy.remove("id");
        // Arguments go in pairs, key then value: {"name", "X", "customer_id", "5"} sets two
        // properties; an odd count throws on the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) copy.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        // Returns the id the store assigned to the added record.
        return backend.store().add(collection, copy).get("id").getAsInt();
    }

    @Test
    public void aContractChosenOnTheCreateScreenGoesWithTheJobToTheServer() throws Exception {
        contractsAtTheServer();
        Activity create = openCreateScreen();
        // With several contracts the create screen opens on the contract list; Uppsala meters 2026
        // has one subcontractor, which is chosen with it.
        ((View) findRow(waitForRows(create.findViewById(R.id.rv_contractList)), R.id.radioButton, "Uppsala meters 2026").getParent().getParent()).performClick();
        StartApp.idle();
        clickRow(waitForRows(create.findViewById(R.id.recycler_view)), R.id.job_template_name, "Meter exchange");
        create.findViewById(R.id.btnOK).performClick();
        Job job = createdJob(create);

        JsonObject held = sentToServer(job);
        // 61 and 71 are the server ids of the chosen contract and its only subcontractor; neither
        // is added by contractsAtTheServer.
        assertEquals(61, held.getAsJsonObject("contract").get("id").getAsInt());
        assertEquals(71, held.getAsJsonObject("subcontractor").get("id").getAsInt());

        // The Jobs list, opened from the home menu, shows the job on its Accepted tab.
        ActivityController<MainActivity> homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
        clickRow(waitForRows(homeScreen.get().findViewById(R.id.recycler_view)), android.R.id.text1, "Jobs");
        // The Jobs list opens as a new screen, which is waited for up to two seconds.
        Activity jobs = StartApp.waitForNextScreen(homeScreen.get(), 2000);
        ((TabLayout) jobs.findViewById(R.id.tabs)).getTabAt(1).select();
        waitForRows(jobs.findViewById(R.id.recycler_view));
        // Tab 1 is Accepted; the failure message lists every text the screen shows.
        assertTrue(StartApp.texts(jobs).toString(), StartApp.texts(jobs).contains(job.getIdentifier()));
    }

    @Test
    public void backOnTheContractListGoesBackToTheCreatePage() throws Exception {
        contractsAtTheServer();
        Activity create = openCreateScreen();
        waitForRows(create.findViewById(R.id.rv_contractList));

        ((androidx.activity.ComponentActivity) create).getOnBackPressedDispatcher().onBackPressed();
        // Lets the back press reach the navigation controller.
        StartApp.idle();

        assertFalse(create.isFinishing());
        // Back pops the contract list off the navigation stack instead of finishing the activity.
        assertEquals(R.id.JobCreateRootFragment, Navigation.findNavController(create, R.id.fragment_container).getCurrentDestination().getId());
    }

    @Test
    public void everyContractShowsInTheListAndATapOnARowsNameChoosesIt() throws Exception {
        contractsAtTheServer();
        Activity create = openCreateScreen();
        RecyclerView contracts = waitForRows(create.findViewById(R.id.rv_contractList));
        StartApp.idle();
        // Three contracts: the one already at the server plus the two contractsAtTheServer adds.
        assertEquals(3, contracts.getChildCount());
        // Every row's bottom lies within the list's height, so all three fit without scrolling.
        for (int i = 0; i < 3; i++) assertTrue(contracts.getChildAt(i).getBottom() <= contracts.getHeight());

        // City meters has two subcontractors: choosing it opens their list.
        View row = (View) findRow(contracts, R.id.radioButton, "City meters").getParent().getParent();
        // A down and an up at the row's centre, in the list's coordinates, make a real tap rather
        // than a performClick.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            contracts.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
        }
        StartApp.idle();
        RecyclerView subcontractors = waitForRows(create.findViewById(R.id.rv_subcontractorList));
        // The two subcontractors 72 and 73 that contractsAtTheServer attaches to contract 62.
        assertEquals(2, subcontractors.getAdapter().getItemCount());
    }

    /**
     * Contracts on for the company at the server, which holds Uppsala meters 2026 with one
     * subcontractor, City meters with two and Depot stock with none. The app logs in again and its
     * full sync fetches them.
     */
    private void contractsAtTheServer() throws Exception {
        // Turns on the contract feature of company 1, the user's company in every record built by
        // record().
        backend.store().find("companies", "id", 1).getAsJsonObject("features").addProperty("contract", true);
        backend.store().add("contracts", record(62, "City meters"));
        backend.store().add("contracts", record(63, "Depot stock"));
        // Adds subcontractors 72 and 73, each then given contract_id 62.
        for (int id = 72; id <= 73; id++) backend.store().add("subcontractors", record(id, "Crew " + id)).addProperty("contract_id", 62);
        // A new login so the app picks up the company's changed features before the full sync
        // fetches the contracts.
        employee = SessionManager.authenticate(context, "anna", "Field#2024", "");
        SyncScheduler.enqueueFullSync(context);
        runQueuedSync();
    }

    private static JsonObject record(int id, String name) {
        // The name goes into the JSON text as it is, so it must hold no quotes or backslashes;
        // record(62, "City meters") gives identifier "R-62" and lists employee 7, the logged-in
        // user.
        return JsonParser.parseString("{\"id\": " + id + ", \"company_id\": 1, \"identifier\": \"R-" + id + "\", \"name\": \"" + name + "\", \"employees\": [7]}").getAsJsonObject();
    }

    /** The job the create screen made, read by the id it opens the viewer with. */
    private Job createdJob(Activity create) throws Exception {
        // The viewer's intent carries the job's local id, which is the key queryForId takes; -1 is
        // used when the extra is missing.
        return (Job) DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().queryForId(waitForStart(create).getIntExtra("job_id", -1));
    }

    /** Runs the job options' "sync", which sends the jobs made on the device, and returns what the server holds for this one. */
    private JsonObject sentToServer(Job job) throws Exception {
        SyncScheduler.enqueueJobRetriesSync(context);
        runQueuedSync();
        // Reloads the job from the database so the server id the sync wrote is read.
        DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().refresh(job);
        return backend.store().find("jobs", "id", job.getServerID());
    }

    /** The create screen, opened from the home menu. */
    private static Activity openCreateScreen() throws Exception {
        ActivityController<MainActivity> homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
        Activity home = homeScreen.get();
        clickRow(waitForRows(home.findViewById(R.id.recycler_view)), android.R.id.text1, "Create job");
        Activity create = StartApp.waitForNextScreen(home, 2000);
        // The create screen is separate from the home screen, so home is torn down once create has
        // started.
        homeScreen.pause().stop().destroy();
        return create;
    }

    /** Runs what waits in the app's "sync now" queue, as WorkManager would once the network is there. */
    private void runQueuedSync() throws Exception {
        // get() blocks on the future for the list of work under the unique name.
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_now_job_service").get()) {
            // Only work still waiting on its constraints is released; work already running or done
            // is left alone.
            if (info.getState() == WorkInfo.State.ENQUEUED) WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
        }
    }

    /** Runs the main looper and its frames until the list shows rows (its loaders work off the main thread). */
    private static RecyclerView waitForRows(RecyclerView list) throws InterruptedException {
        // Each pass moves the paused main looper's clock 50 ms and then sleeps 50 ms of real time
        // for the background loaders.
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Returned even when still empty after 10 seconds; findRow then fails with "no row shows".
        return list;
    }

    /** The text view of the row that shows the text. */
    private static TextView findRow(RecyclerView list, int textId, String text) {
        // Only rows laid out as children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(textId);
            // The first row whose text contains the given text wins, not only an exact match.
            if (shown.getText().toString().contains(text)) return shown;
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void clickRow(RecyclerView list, int textId, String text) {
        TextView shown = findRow(list, textId, text);
        (shown.hasOnClickListeners() ? shown : (View) shown.getParent()).performClick();
    }

    /**
     * The next screen the app starts from this one, once its background work is done. The system's
     * permission request, which the create screen makes once its configuration has loaded, before
     * or after the user's taps, is passed over.
     */
    private static Intent waitForStart(Activity screen) throws InterruptedException {
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            StartApp.idle();
            // getNextStartedActivity removes the intent it returns, so each one is seen once.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent with no component, such as the system's permission request, is passed over
            // and the wait goes on.
            if (next != null && next.getComponent() == null) next = null;
        }
        // Null if no screen started within 10 seconds.
        return next;
    }
}
