/*
 * Drives the app's CRM, project and job-contact screens under Robolectric against a Backend that
 * logIn starts before each test and stopBackend stops after it. Each test can edit the backend's
 * store first, then let the app sync or search, then read what the screens show. The main looper
 * is paused, so the helpers pick, loadedHtml and waitForText poll against a ten-second deadline
 * and run the looper between checks until the expected suggestion, HTML or text shows up.
 * WorkManager runs synchronously, so a project sync that a search triggers has finished by the
 * time the search call returns.
 */
package com.garreno.teltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.crm.activities.MainCRMActivity;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.garreno.teltalio.projects.fragments.ProjectsActivity;
import com.garreno.teltalio.projects.loaders.ProjectsHttpIntentService;
import com.garreno.teltalio.scripting.ScriptingProjectInterface;
import com.garreno.teltalio.utils.AppPreferences;
import com.google.android.material.tabs.TabLayout;

import app.callbacks.NamedItem;
import app.data.store.DatabaseHelpers;
import app.sync5.SyncScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The CRM and project jobs: a logged-in user searches the server's customers and opens one; searches the project list, which syncs from the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CrmTest {
    /**
     * The server the app talks to in each test; tests change its store before the app syncs, and
     * one test stops it early to make requests fail.
     */
    private Backend backend;
    /**
     * The Robolectric application context, shared by the preference, database and WorkManager
     * lookups in every test.
     */
    private Context context;

    /**
     * Runs before each test, and the order matters: the test WorkManager has to exist before
     * anything enqueues work, and pointAt has to run before the login so the login request reaches
     * this backend.
     */
    @Before
    public void logIn() throws Exception {
        // A new backend for each test, paired with the stop in stopBackend so no server outlives
        // its test.
        backend = Backend.start(0);
        context = RuntimeEnvironment.getApplication();
        StartApp.startProviders(context);
        // The app's workers (the project sync among them) run as soon as they are enqueued.
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new androidx.work.Configuration.Builder().setExecutor(new androidx.work.testing.SynchronousExecutor()).build());
        StartApp.pointAt(context, backend);
        // The screen's texts serve as the assert message, so a failed login reports what the
        // screen showed instead of only the wrong class name.
        Activity welcome = StartApp.logIn(Robolectric.buildActivity(Login.class).setup().get(), "anna", "Field#2024");
        assertEquals(StartApp.texts(welcome).toString(), "WelcomeScreenActivity", welcome.getClass().getSimpleName());
        // Confirms that the login stored the current employee from the server's answer.
        assertEquals("Anna", com.garreno.teltalio.utils.AppPreferences.getCurrentEmployee(context).getFirstName());
        // Empties Robolectric's queue of started activities so that later getNextStartedActivity
        // calls (in picked and the file-viewer check) see only what their own taps start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * JUnit runs this after every test, even a failing one, so the backend is always stopped.
     */
    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Types into the autocomplete field, waits for the server's suggestions and taps the first. */
    static void pick(AutoCompleteTextView auto, String typed) throws Exception {
        // The field gets focus before the text is set, as it would when a user types.
        auto.requestFocus();
        auto.setText(typed);
        // Polls for at most 10,000 ms in 50 ms rounds, about 200 rounds, so background request
        // threads can deliver suggestions while the main looper is idled. If none arrive, the
        // getView(0) call below fails instead of tapping.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && auto.getAdapter().getCount() == 0) {
            StartApp.idle();
            Thread.sleep(50);
        }
        // The tap on the first suggestion row the list shows.
        auto.getOnItemClickListener().onItemClick(null, auto.getAdapter().getView(0, null, null), 0, 0);
        // Lets the click listener's effects, such as the filled identifier field, reach the screen
        // before the caller asserts on them.
        StartApp.idle();
    }

    /** Searches the CRM for Holm Bakery and opens it. */
    private Activity openHolmBakery() throws Exception {
        // Builds the search screen with FLAG_ACTIVITY_NO_HISTORY on its intent.
        Activity search = Robolectric.buildActivity(MainCRMActivity.class,
                new Intent(context, MainCRMActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)).setup().get();
        pick(search.findViewById(R.id.autoCustomer), "bakery");
        // The pick fills the identifier field; C-31 is the identifier of the customer that the
        // "bakery" search returns.
        assertEquals("C-31", ((TextView) search.findViewById(R.id.txtCustomerIdentifier)).getText().toString());
        search.findViewById(R.id.btnOK).performClick();
        // OK starts the customer screen; waitForNextScreen gives it up to 5000 ms to show up.
        return StartApp.waitForNextScreen(search, 5000);
    }

    @Test
    public void aCustomerFoundOnTheServerOpensWithItsDetailsContactsAndHistory() throws Exception {
        // Checks the customer screen three ways: the details web view's HTML, the header text, and
        // the history page.
        Activity customer = openHolmBakery();
        assertEquals("CRMCustomerActivity", customer.getClass().getSimpleName());
        assertTrue(loadedHtml(customer.findViewById(R.id.webviewDetails)).contains("Storgatan 1"));
        assertTrue(StartApp.texts(customer).contains("Holm Bakery"));
        ((ViewPager) customer.findViewById(R.id.pager)).setCurrentItem(2);
        assertTrue(StartApp.texts(customer).toString(), waitForText(customer, "JOB-501"));
    }

    @Test
    public void aCustomersDetailsRequestThatFailsPostsWhyForTheScreen() throws Exception {
        // Creates a local customer record with server ID 31, so the view model has something to
        // load details for.
        com.j256.ormlite.dao.RuntimeExceptionDao customers = app.di.CustomerDaoProvider.get(new app.di.DatabaseModule(), DatabaseHelpers.getDefaultHelper());
        com.garreno.teltalio.models.Customer customer = new com.garreno.teltalio.models.Customer();
        customer.setName("Holm Bakery");
        customer.setServerID(31);
        customers.create(customer);
        // With the backend stopped before the load, the details request cannot connect. The @After
        // method then calls stop a second time.
        backend.stop();
        // the details screen's view model as the app makes it, on the app's background scheduler
        com.garreno.teltalio.ui.crm.CustomerDetailsViewModel model = new com.garreno.teltalio.ui.crm.CustomerDetailsViewModel(
                new app.customer.CustomerRepositoryImpl(customers), new providers3.AppSchedulerProvider());
        // Loads by the id of the local record, not by its server ID 31.
        model.loadCustomer(customer.getID());
        long end = System.currentTimeMillis() + 10000;
        // Polls up to 10,000 ms until the view model posts an error event.
        while (System.currentTimeMillis() < end && model.getErrorLiveData().getValue() == null) {
            StartApp.idle();
            Thread.sleep(50);
        }
        // peekContent reads the event's content, and the assert checks that the text starts with
        // "Failed to connect".
        Object message = ((com.garreno.teltalio.utils.Event) model.getErrorLiveData().getValue()).peekContent();
        assertTrue(String.valueOf(message), String.valueOf(message).startsWith("Failed to connect"));
    }

    @Test
    public void aFormSentForACustomerIsInItsHistoryAndItsRowOpensTheReport() throws Exception {
        // Gives the first field of the server's first form template the action "selectcustomer".
        // The sync that follows brings the changed template to the device before the form is
        // opened.
        backend.store().all("form_templates").get(0).getAsJsonArray("form_template_fields").get(0)
                .getAsJsonObject().addProperty("action", "selectcustomer");
        SyncScheduler.enqueueFullSync(context);
        FormsTest.runQueuedSync(context);
        // The form's step opens the customer picker, where the user picks Holm Bakery.
        Activity steps = FormsTest.newForm(context);
        // Clicks row 0, the form's first field, which starts the customer picker.
        shadowOf((ListView) steps.findViewById(android.R.id.list)).performItemClick(0);
        // Hands back the picker's result for the intent the click started, carrying identifier
        // C-31 and the customer's name.
        shadowOf(steps).receiveResult(shadowOf(steps).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("customer_identifier", "C-31").putExtra("customer_name", "Holm Bakery"));
        // The step shows the picked identifier and name joined by " - ".
        assertTrue(waitForText(steps, "C-31 - Holm Bakery"));
        FormsTest.send(steps, context);

        // Opening the customer after the form was sent lets its history include the form.
        Activity customer = openHolmBakery();
        ((ViewPager) customer.findViewById(R.id.pager)).setCurrentItem(2);
        assertTrue(waitForText(customer, "JOB-501"));
        // The user scrolls the history to the form's row and taps it.
        ListView history = customer.findViewById(android.R.id.list);
        // Scans forward to the first history item whose type is "form". The loop has no bound of
        // its own, so if no form row exists the test ends in an exception.
        int row = 0;
        while (!"form".equals(((app.adapters.HistoryItem) history.getItemAtPosition(row)).type)) row++;
        // Scrolling to the row makes it visible, so it gets a child view and its title text shows.
        history.setSelection(row);
        assertTrue(StartApp.texts(customer).toString(), waitForText(customer, "Vehicle check"));
        // A ListView only has child views for visible rows, so the child index is the row minus
        // the first visible position; for example, row 7 with position 5 first on screen is child
        // 2.
        history.performItemClick(history.getChildAt(row - history.getFirstVisiblePosition()), row, 0);
        Activity report = StartApp.waitForNextScreen(customer, 5000);
        // The form's row opens the report screen, whose HTML carries the picked customer's text.
        assertEquals("CrmGetDataActivity", report.getClass().getSimpleName());
        assertTrue(loadedHtml(report.findViewById(R.id.webviewDetails)).contains("C-31 - Holm Bakery"));
    }

    /** Runs the main looper until the web view is given its HTML, and returns it. */
    static String loadedHtml(WebView view) throws Exception {
        // Polls up to 10,000 ms until the web view has had HTML loaded through
        // loadDataWithBaseURL. If none comes, reading data from the null result throws.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && shadowOf(view).getLastLoadDataWithBaseURL() == null) {
            StartApp.idle();
            Thread.sleep(50);
        }
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /** Runs the main looper until the screen shows the text, or the time is up; true when it does. */
    static boolean waitForText(Activity screen, String text) throws Exception {
        // The same wait, with shown set to true.
        return waitForText(screen, text, true);
    }

    /** Runs the main looper until the screen shows the text (or no longer does), or the time is up; true when it came to that. */
    static boolean waitForText(Activity screen, String text, boolean shown) throws Exception {
        // Stops as soon as the presence of the text matches shown. With shown false it waits for
        // the text to disappear, as the filter tests need.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && StartApp.texts(screen).contains(text) != shown) {
            // The clock moves on, so that layout passes and page scrolls run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checks again after the loop, so a timeout returns false instead of throwing.
        return StartApp.texts(screen).contains(text) == shown;
    }

    /**
     * Types the term and presses search. An empty term lists every project, and the tests use it
     * to trigger the project sync.
     */
    static void search(Activity projects, String name) {
        ((TextView) projects.findViewById(R.id.searchProjectsEditText)).setText(name);
        projects.findViewById(R.id.searchButton).performClick();
        StartApp.idle();
    }

    @Test
    public void theProjectListSyncsFromTheServerAndIsSearchedAndFiltered() throws Exception {
        // Opens the project list with its search, then checks that the sync ran, that both
        // projects are listed, and that a search term narrows the list.
        Activity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        search(projects, "");
        // The search ran the app's project sync against the server (the test WorkManager runs it at once).
        assertEquals(androidx.work.WorkInfo.State.SUCCEEDED, androidx.work.WorkManager.getInstance(context)
                .getWorkInfosByTag(com.garreno.teltalio.tasks.SyncProjectsWorker.class.getName()).get().get(0).getState());
        assertTrue(StartApp.texts(projects).toString(), waitForText(projects, "Uppsala meter rollout") && waitForText(projects, "Nyberg Flats heating service"));
        search(projects, "rollout");
        assertTrue(waitForText(projects, "Uppsala meter rollout"));
        // With the "rollout" term, the heating-service project must leave the list.
        assertTrue(waitForText(projects, "Nyberg Flats heating service", false));

        // The user's sync (the home screen's sync button) brings the project statuses the filter offers.
        SyncScheduler.enqueueFullSync(context);
        // Each work item under the unique name "sync_now_job_service" gets its constraints marked
        // as met, so the test driver runs the full sync now.
        for (androidx.work.WorkInfo info : androidx.work.WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_now_job_service").get()) {
            androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
        }
        // Clearing the search terms brings back the whole list.
        projects.findViewById(R.id.clearSearchTerms).performClick();
        assertTrue(waitForText(projects, "Nyberg Flats heating service"));
        // press returns true when the menu item was handled, which opens the filter dialog.
        assertTrue(StartApp.press(projects, R.id.menu_filter));
        StartApp.idle();
        android.app.AlertDialog filter = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.filterBySpinner)).setSelection(1);
        StartApp.idle();
        Spinner statuses = filter.findViewById(R.id.filterStatusSpinner);
        // Status 1 is the second entry, "On hold", as the next line checks.
        statuses.setSelection(1);
        StartApp.idle();
        assertEquals("On hold", ((NamedItem) statuses.getSelectedItem()).getName());
        // The positive button applies the filter, which leaves only the heating-service project.
        filter.getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        assertTrue(waitForText(projects, "Nyberg Flats heating service"));
        assertTrue(waitForText(projects, "Uppsala meter rollout", false));
        // A tap on the row opens the project.
        ((androidx.recyclerview.widget.RecyclerView) projects.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // The project opens inside the same activity, so its summary and PRJ-82 show among the
        // list activity's texts.
        assertTrue(StartApp.texts(projects).toString(), waitForText(projects, "Summary") && StartApp.texts(projects).contains("PRJ-82"));
    }

    @Test
    public void theProjectListFiltersByACompanyPickedASecondTime() throws Exception {
        // Filter kind 3 is the one with the company field. The same company is picked twice before
        // the filter is applied.
        Activity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        search(projects, "");
        assertTrue(waitForText(projects, "Nyberg Flats heating service"));
        assertTrue(StartApp.press(projects, R.id.menu_filter));
        StartApp.idle();
        android.app.AlertDialog filter = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.filterBySpinner)).setSelection(3);
        StartApp.idle();
        // The user picks the company, then types and picks it again.
        pick(filter.findViewById(R.id.customerFilterValue), "bakery");
        // The second pick goes into the same field the first pick filled, and the filter still has
        // to hold.
        pick(filter.findViewById(R.id.customerFilterValue), "bakery");
        filter.getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        assertTrue(waitForText(projects, "Uppsala meter rollout"));
        assertTrue(waitForText(projects, "Nyberg Flats heating service", false));
    }

    @Test
    public void theProjectsOrderedByNameDescendingKeepThatOrderWhenTheListOpensAgain() throws Exception {
        // Sorts the list, then checks both the order and that a new list screen shows the saved
        // ordering.
        Activity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        search(projects, "");
        assertTrue(waitForText(projects, "Nyberg Flats heating service"));
        assertTrue(StartApp.press(projects, R.id.menu_sort));
        StartApp.idle();
        // The first ordering, name, is checked; "descending" orders by it backwards.
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        java.util.List<String> texts = StartApp.texts(projects);
        // Polls up to 100 rounds of 50 ms until "Uppsala" comes before "Nyberg". Under Z–A, U
        // sorts ahead of N.
        for (int i = 0; i < 100 && texts.indexOf("Uppsala meter rollout") > texts.indexOf("Nyberg Flats heating service"); i++) {
            StartApp.idle();
            Thread.sleep(50);
            texts = StartApp.texts(projects);
        }
        assertTrue(texts.toString(), texts.indexOf("Uppsala meter rollout") < texts.indexOf("Nyberg Flats heating service"));
        assertTrue(texts.toString(), texts.contains("Ordered by: Name (Z–A)"));
        // A new ProjectsActivity reads the saved ordering and has to show the same label.
        Activity again = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        assertTrue(StartApp.texts(again).toString(), waitForText(again, "Ordered by: Name (Z–A)"));
    }

    @Test
    public void aScriptGetsASyncedProjectsTeamsAsAListAndItsIndexFields() throws Exception {
        // Gives project 81 an index5 value on the server before the sync brings it to the device.
        backend.store().find("projects", "id", 81).addProperty("index5", "Zone 5");
        Activity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        search(projects, ""); // runs the app's project sync against the server
        assertEquals(androidx.work.WorkInfo.State.SUCCEEDED, androidx.work.WorkManager.getInstance(context)
                .getWorkInfosByTag(com.garreno.teltalio.tasks.SyncProjectsWorker.class.getName()).get().get(0).getState());
        // A web view made only to receive the callback script that the interface evaluates.
        WebView page = new WebView(projects);
        // The callback names are "done" for success and "failed" for failure.
        new ScriptingProjectInterface(projects, page, AppPreferences.getCurrentEmployee(context), DatabaseHelpers.getDefaultHelper())
                .getByIdentifier("done", "failed", "PRJ-81");
        StartApp.idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("done("));
        // Removes the five characters "done(" and the closing ")"; for example,
        // done({"teams":[1]}) leaves {"teams":[1]}.
        org.json.JSONObject project = new org.json.JSONObject(script.substring(5, script.length() - 1));
        assertEquals(1, project.getJSONArray("teams").getInt(0));
        assertEquals("Zone 5", project.optString("index5"));
    }

    @Test
    public void aProjectAScriptDownloadsOpensWithItsJobsFilesAndNotes() throws Exception {
        // The project's jobs come with the employee's job sync.
        app.api.JobActions.syncJobsFromServer(context, AppPreferences.getCurrentEmployee(context));
        backend.store().find("projects", "id", 81).addProperty("index1", "North zone");
        // A plain Activity is enough as the host for the scripting interface.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new ScriptingProjectInterface(home, new WebView(home), AppPreferences.getCurrentEmployee(context), DatabaseHelpers.getDefaultHelper())
                .downloadProject("done", "failed", "rollout", true);
        // The interface queues ProjectsHttpIntentService's job; the job runs it as JobScheduler would.
        assertNotNull(((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(SyncScheduler.PROJECTS_SERVICE_ID));
        // A one-element array lets the anonymous receiver store its result where the test can read
        // it after join.
        String[] sent = new String[1];
        Intent work = new Intent(context, ProjectsHttpIntentService.class).putExtra("name", "rollout").putExtra("sync_all", true)
                .putExtra("projects_receiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int code, Bundle data) {
                        sent[0] = code + " " + data.getString("projects");
                    }
                });
        ProjectsHttpIntentService service = Robolectric.buildService(ProjectsHttpIntentService.class).create().get();
        // onHandleWork is not public, so it is reached through reflection and made accessible.
        java.lang.reflect.Method handle = ProjectsHttpIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        // Runs the work on a thread of its own; join waits for it to finish before sent is read.
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(service, work);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        worker.join();
        // Code 1, with the project list text containing the rollout project.
        assertTrue(sent[0], sent[0].startsWith("1 ") && sent[0].contains("Uppsala meter rollout"));

        // The project_id extra opens project 81 straight in its summary.
        Activity project = Robolectric.buildActivity(ProjectsActivity.class,
                new Intent(context, ProjectsActivity.class).putExtra("project_id", 81)).setup().get();
        // The summary's extra-fields row opens the project's extra fields, which list its index values.
        assertTrue(StartApp.texts(project).toString(), waitForText(project, context.getString(R.string.extra_fields_title)));
        project.findViewById(R.id.extraFieldsTextView).performClick();
        StartApp.idle();
        // The extra fields dialog lists the index1 value set on the server earlier, first.
        assertEquals("North zone", ((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).getItemAtPosition(0));
        TabLayout tabs = project.findViewById(R.id.projectTabLayout);
        // Tabs 1, 2 and 3 are jobs, files and notes.
        tabs.getTabAt(1).select();
        assertTrue(StartApp.texts(project).toString(), waitForText(project, "JOB-501"));
        tabs.getTabAt(2).select();
        assertTrue(StartApp.texts(project).toString(), waitForText(project, "rollout-plan.txt"));
        // A file's row hands it over to the phone's file viewer.
        project.findViewById(R.id.fileNameTextView).performClick();
        // Opening the file starts a viewer intent with type text/plain.
        assertEquals("text/plain", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        tabs.getTabAt(3).select();
        assertTrue(StartApp.texts(project).toString(), waitForText(project, "Customer asks for a call the day before."));
    }

    @Test
    public void aScriptAskingForAProjectTheDeviceLacksGetsItsFailureCallback() throws Exception {
        // PRJ-99 is not on the device, so the interface has to call the failure callback.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WebView page = new WebView(home);
        new ScriptingProjectInterface(home, page, AppPreferences.getCurrentEmployee(context), DatabaseHelpers.getDefaultHelper())
                .getByIdentifier("found", "missing", "PRJ-99");
        StartApp.idle();
        // The failure callback is evaluated with no arguments.
        assertEquals("missing()", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void aPersonFoundOnTheServerOpensWithDetailsAndHistory() throws Exception {
        // Start_Tab 1 opens the search screen on its person tab.
        Activity search = Robolectric.buildActivity(MainCRMActivity.class,
                new Intent(context, MainCRMActivity.class).putExtra("Start_Tab", 1)).setup().get();
        pick(search.findViewById(R.id.autoPerson), "eva");
        assertEquals("P-21", ((TextView) search.findViewById(R.id.txtPersonIdentifier)).getText().toString());
        search.findViewById(R.id.btnOK).performClick();

        Activity person = StartApp.waitForNextScreen(search, 5000);
        assertEquals("CRMPersonActivity", person.getClass().getSimpleName());
        assertTrue(loadedHtml(person.findViewById(R.id.webviewDetails)).contains("eva.holm@example.com"));
        // The company tab shows the person's customer.
        crm2.PersonCompanyFragment company = (crm2.PersonCompanyFragment) ((androidx.fragment.app.FragmentActivity) person).getSupportFragmentManager()
                .getFragments().stream().filter(page -> page instanceof crm2.PersonCompanyFragment).findFirst().get();
        assertTrue(loadedHtml(company.getWebView()).contains("Holm Bakery"));
        ((ViewPager) person.findViewById(R.id.pager)).setCurrentItem(2);
        assertTrue(StartApp.texts(person).toString(), waitForText(person, "JOB-501"));
        // A history row opens the job's report from the server.
        android.widget.ListView history = person.findViewById(android.R.id.list);
        // Row 0 is child 0 because the list has not been scrolled.
        history.performItemClick(history.getChildAt(0), 0, 0);
        Activity report = StartApp.waitForNextScreen(person, 5000);
        assertEquals("CrmGetDataActivity", report.getClass().getSimpleName());
        assertTrue(loadedHtml(report.findViewById(R.id.webviewDetails)).contains("<h1>JOB-504</h1>"));
    }

    @Test
    public void aJobContactsPopUpsOfferOnlyTheNumbersAndAddressTheContactHas() throws Exception {
        // Eva Holm, JOB-501's contact, has a phone, a mobile and an email address, but no other number.
        // Ola Ek, JOB-502's contact, has only an email address.
        backend.store().find("jobs", "id", 502).add("person", backend.store().add("people", com.google.gson.JsonParser.parseString(
                "{\"id\": 23, \"company_id\": 1, \"identifier\": \"P-23\", \"title\": \"Mr\", \"first_name\": \"Ola\", \"last_name\": \"Ek\", \"phone_number\": \"\", \"mobile_number\": \"\","
                + " \"phone_number_alternate\": \"\", \"fax_number\": \"\", \"email\": \"ola.ek@example.com\", \"updated_on\": \"2026-12-01 08:00:00\"}").getAsJsonObject()));
        app.api.JobActions.syncJobsFromServer(context, AppPreferences.getCurrentEmployee(context));
        // The job sync brings both jobs and their contacts to the device before the viewer opens
        // job 501.
        Activity viewer = StartApp.openJob(AppPreferences.getCurrentEmployee(context).getCompany().getJobByServerId(501), 0);
        assertTrue(StartApp.texts(viewer).toString(), waitForText(viewer, "eva.holm@example.com"));
        android.view.View contact = viewer.findViewById(R.id.contactView);
        // Both the more button and the mobile button pop up the same five visible items.
        contact.findViewById(R.id.moreButton).performClick();
        assertEquals(java.util.Arrays.asList(R.id.call_mobile, R.id.call_phone, R.id.edit_contact, R.id.send_email, R.id.send_sms), shownItems());
        contact.findViewById(R.id.contactMobileButton).performClick();
        assertEquals(java.util.Arrays.asList(R.id.call_mobile, R.id.call_phone, R.id.edit_contact, R.id.send_email, R.id.send_sms), shownItems());
        // Each item hands the contact over to the phone's dialer, messages and email apps.
        assertEquals("tel:+46700000021", picked(R.id.call_mobile));
        assertEquals("sms:+46700000021", picked(R.id.send_sms));
        assertEquals("mailto:eva.holm@example.com", picked(R.id.send_email));
        // The address card's "Get directions" hands the address over to the phone's maps app.
        viewer.findViewById(R.id.addressView).findViewById(R.id.moreButton).performClick();
        // The maps link carries the address URL-encoded: commas as %2C and spaces as +.
        assertEquals("http://maps.google.com/maps?daddr=Storgatan+1%2C+Uppsala%2C+75320", picked(R.id.get_directions));
        // Ola's card has no phone row: neither number button shows.
        Activity ola = StartApp.openJob(AppPreferences.getCurrentEmployee(context).getCompany().getJobByServerId(502), 0);
        // For a contact with no numbers, neither number button is shown.
        assertTrue(waitForText(ola, "ola.ek@example.com") && !ola.findViewById(R.id.contactPhoneButton).isShown() && !ola.findViewById(R.id.contactMobileButton).isShown());
    }

    /** Picks the item of the pop-up shown last and returns the data of the screen that the app started. */
    private static String picked(int item) {
        // Runs the item on the last pop-up shown, with no flags.
        org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call reads the
        // intent that its own item started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    /** The ids of the items the pop-up shown last shows. */
    private static java.util.List<Integer> shownItems() {
        // Collects only the visible items, in menu order, so hidden number actions do not appear
        // in the list.
        android.view.Menu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu();
        java.util.List<Integer> shown = new java.util.ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) shown.add(menu.getItem(i).getItemId());
        }
        return shown;
    }
}
