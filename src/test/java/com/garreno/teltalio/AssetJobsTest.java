/*
 * Exercises asset features end to end against the backend started by StartApp.startServer. The
 * tests cover the search screens, the vehicle list, the asset viewer and its tabs, scan actions,
 * script interface calls, a push-triggered fetch, creating an asset and the paged asset sync.
 * Before each test a user logs in and the asset sync is enqueued and run by meeting the
 * constraints of the work waiting under the "sync now" name. Any change a test makes to the
 * backend's store reaches the device only after another enqueue followed by runQueuedSync. The
 * main looper is paused, so screens advance only when waitFor, StartApp.idle or an explicit idle
 * drives them. Helpers pick spinner entries, feed scan results back as activity results, and give
 * the Maps classes proxies that record calls.
 */
package com.garreno.teltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.garreno.teltalio.assets.activities.AssetSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import app.api.SessionManager;
import app.sync5.SyncScheduler;
import app.data.store.DatabaseHelpers;
import backend.Backend;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.utils.AppPreferences;
import com.google.gson.JsonObject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The asset jobs of a logged-in user, on the assets the backend stand-in holds, synced the way the app syncs them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AssetJobsTest {
    static {
        // Spinners select as Android's do (the default shadow reports a cleared selection as chosen).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * The backend is started afresh before each test and stopped after it, so store edits never
     * leak between tests.
     */
    private Backend backend;
    private Context context;

    @Before
    public void logInAndSyncAssets() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The scan's alert sound plays as on a device (Robolectric's media player knows no sound by default).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        // The server must be running before authenticate, because logging in and the first sync
        // both talk to it.
        backend = StartApp.startServer(context);
        SessionManager.authenticate(context, "anna", "Field#2024", "");
        SyncScheduler.enqueueAssetsSync(context);
        // Runs the initial sync so every test starts with the backend's assets stored on the
        // device.
        runQueuedSync();
    }

    /** Runs what waits in the app's "sync now" queue. */
    private void runQueuedSync() throws Exception {
        // get() blocks on the WorkManager future. Only work still ENQUEUED is released; entries
        // that are running or finished are skipped, so calling this with nothing queued does
        // nothing.
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_now_job_service").get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
            }
        }
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** Runs the main looper, its clock going on, until the condition holds or ten seconds are up. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // The deadline is wall-clock time, 10000 ms from now, independent of the looper's own
        // clock.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Each round advances the paused looper's clock by 50 ms and then sleeps 50 ms so
            // background threads can progress. On timeout the method simply returns, so callers
            // assert afterwards.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // frames lay out the screen
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** Picks the entry of the given id in a spinner of the screen, as a user does, and lets the screen follow. */
    private static void choose(Activity screen, int spinner, int id) {
        android.widget.Spinner choices = screen.findViewById(spinner);
        for (int i = 0; i < choices.getCount(); i++) {
            // Each entry must be a NamedItem or the cast fails. Boxing id and calling equals also
            // copes with an entry whose ID is null. If several entries match, the last one stays
            // selected; if none match, the selection is unchanged.
            if (Integer.valueOf(id).equals(((app.callbacks.NamedItem) choices.getItemAtPosition(i)).getID())) choices.setSelection(i);
        }
        // Idling after the selection lets dependent spinners, such as the sub-category one, refill
        // before the next choice.
        StartApp.idle();
    }

    /** Scans a code on the search screen: its barcode button asks the scanner app, which hands the code back. */
    private static void scan(Activity search, String code) {
        // The click must start an activity with the scanner's SCAN action. Returning RESULT_OK
        // with a SCAN_RESULT extra then drives the screen's onActivityResult as a real scan would.
        search.findViewById(R.id.buttonBarcode).performClick();
        android.content.Intent scan = org.robolectric.Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        org.robolectric.Shadows.shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new android.content.Intent().putExtra("SCAN_RESULT", code));
        StartApp.idle();
    }

    /** The asset of the identifier as the device holds it. */
    private Asset stored(String identifier) {
        // Reads through the current employee's company asset query, so the result reflects the
        // device database rather than the backend.
        return AppPreferences.getCurrentEmployee(context).getCompany().getAssetQuery().getAssetByIdentifier(identifier);
    }

    /**
     * What Play services hands the Maps classes (Robolectric has none): a delegate of the given type
     * that draws nothing and records each call as its name and arguments.
     */
    private static Object mapsDelegate(Class<?> type, List<Object[]> calls) {
        // A dynamic proxy implementing the given interface. Object methods are answered locally:
        // equals by identity, hashCode as 0 and toString as the interface name, so the proxy can
        // sit in collections and logs. Every other call is appended to calls as its method name
        // and argument array.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getName();
            calls.add(new Object[]{method.getName(), args});
            Class<?> result = method.getReturnType();
            // An interface-typed return value yields another recording proxy sharing the same
            // list, so chained calls are recorded too.
            if (result.isInterface()) return mapsDelegate(result, calls);
            // A primitive return type gets its default value, read from element 0 of a new
            // one-element array: 0, false or the zero char. Void and object types get null.
            return result.isPrimitive() && result != void.class ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(result, 1), 0) : null;
        });
    }

    /** Hands the Maps classes recording delegates and returns a map on them. */
    private static com.google.android.gms.maps.GoogleMap recordingMap(List<Object[]> calls) throws Exception {
        // The icon factory's zza parameter type is only reachable by name, so both the type and
        // the method are looked up reflectively before a recording proxy is passed in.
        Class<?> icons = Class.forName("com.google.android.gms.internal.maps.zzk");
        com.google.android.gms.maps.model.BitmapDescriptorFactory.class.getMethod("zza", icons).invoke(null, mapsDelegate(icons, calls));
        // The camera factory receives its proxy the same way, so camera updates built by the code
        // under test are recorded rather than failing.
        com.google.android.gms.maps.CameraUpdateFactory.zza((com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate)
                mapsDelegate(com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate.class, calls));
        // The map itself is built directly on a recording IGoogleMapDelegate, so calls such as
        // addMarker land in calls with their arguments.
        return new com.google.android.gms.maps.GoogleMap((com.google.android.gms.maps.internal.IGoogleMapDelegate)
                mapsDelegate(com.google.android.gms.maps.internal.IGoogleMapDelegate.class, calls));
    }

    @Test
    public void aTextSearchListsTheMatchingAssets() throws Exception {
        Activity search = Robolectric.buildActivity(AssetSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchTerms)).setText("Storgatan");
        search.findViewById(R.id.buttonSearch).performClick();
        // The results list only exists once the search has finished, so the wait checks for the
        // view before counting its rows.
        waitFor(() -> search.findViewById(android.R.id.list) != null && ((ListView) search.findViewById(android.R.id.list)).getCount() > 0);
        ListView list = search.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        // The results' header shows in the screen's app bar; the page tab offers the pages to go to.
        assertTrue(StartApp.texts(search).contains(context.getString(R.string.search_results_for, "Storgatan")));
        ((com.google.android.material.tabs.TabLayout) search.findViewById(R.id.tabs)).getTabAt(1).select();
        StartApp.idle();
        // For the two results, the page list in the dialog opened by the tab holds a single entry.
        assertEquals(1, ((ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void theVehicleListsSearchListsTheMatchingAssetAndATapReturnsIt() throws Exception {
        Activity vehicles = Robolectric.buildActivity(com.garreno.teltalio.activities.CustomAssetList.class).setup().get();
        // The three assets synced in setup fill the list before the search is used.
        waitFor(() -> ((ListView) vehicles.findViewById(android.R.id.list)).getCount() == 3);
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView) ((androidx.appcompat.widget.Toolbar)
                vehicles.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query, which triggers the list's search.
        search.setQuery("Kungsgatan", true);
        ListView list = vehicles.findViewById(android.R.id.list);
        waitFor(() -> list.getCount() == 1);
        assertEquals(1, list.getCount());
        org.robolectric.Shadows.shadowOf(list).performItemClick(0);
        // Tapping the single row finishes the screen with a result whose identifier list holds
        // only that asset.
        assertEquals(Arrays.asList("A-1002"), org.robolectric.Shadows.shadowOf(vehicles).getResultIntent().getStringArrayListExtra("asset_identifier"));
    }

    @Test
    public void theVehicleListsSearchStartsAtTheFirstPageAndClearingItBringsBackThePages() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Each copy of an existing asset drops its id so the store assigns a new one. It gets
            // a new identifier and name and empty field and trigger arrays.
            JsonObject asset = backend.store().find("assets", "identifier", "A-1001").deepCopy();
            asset.remove("id");
            asset.addProperty("identifier", "A-20" + i);
            asset.addProperty("name", "Meter Vallgatan " + i);
            // An updated_on far in the future makes the incremental sync fetch the copies along
            // with the three existing assets, 13 in all.
            asset.addProperty("updated_on", "2099-01-01 00:00:00"); // changed since the last sync
            asset.add("asset_fields", new com.google.gson.JsonArray());
            asset.add("asset_triggers", new com.google.gson.JsonArray());
            backend.store().add("assets", asset);
        }
        SyncScheduler.enqueueAssetsSync(context);
        runQueuedSync();
        Activity vehicles = Robolectric.buildActivity(com.garreno.teltalio.activities.CustomAssetList.class).setup().get();
        ListView list = vehicles.findViewById(android.R.id.list);
        com.google.android.material.tabs.TabLayout pages = vehicles.findViewById(R.id.tabs);
        // The first page shows 10 of the 13 rows.
        waitFor(() -> list.getCount() == 10);
        pages.getTabAt(2).select(); // the next page: the last 3 of the 13 assets
        waitFor(() -> list.getCount() == 3);
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView) ((androidx.appcompat.widget.Toolbar)
                vehicles.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();

        search.setQuery("Kungsgatan", true);
        waitFor(() -> list.getCount() == 1);
        assertEquals(1, list.getCount());
        // A search result hides the page tabs. Clearing the query must restore the first page of
        // 10 rows and show the tabs again.
        assertEquals(android.view.View.GONE, pages.getVisibility());
        search.setQuery("", true);
        waitFor(() -> list.getCount() == 10);
        assertEquals(android.view.View.VISIBLE, pages.getVisibility());
    }

    @Test
    public void aMultipleChoiceSearchReturnsTheCheckedRowsAfterPreviousIsTappedOnTheFirstPage() throws Exception {
        for (int i = 0; i < 10; i++) { // two pages of results
            JsonObject asset = backend.store().find("assets", "identifier", "A-1001").deepCopy();
            asset.remove("id");
            asset.addProperty("identifier", "A-20" + i);
            asset.addProperty("updated_on", "2099-01-01 00:00:00");
            // The ten copies plus the three existing assets give 13 results, so the search shows a
            // full first page of 10.
            backend.store().add("assets", asset);
        }
        SyncScheduler.enqueueAssetsSync(context);
        runQueuedSync();
        org.robolectric.android.controller.ActivityController<AssetSearchActivity> started = Robolectric.buildActivity(AssetSearchActivity.class,
                new android.content.Intent(context, AssetSearchActivity.class).putExtra("choice_mode", ListView.CHOICE_MODE_MULTIPLE));
        // Setting a calling activity makes the screen behave as though started for a result, so
        // its select button can return one.
        org.robolectric.Shadows.shadowOf(started.get()).setCallingActivity(new android.content.ComponentName(context, com.garreno.teltalio.activities.MainActivity.class));
        Activity search = started.setup().get();
        search.findViewById(R.id.buttonSearch).performClick();
        waitFor(() -> search.findViewById(android.R.id.list) != null && ((ListView) search.findViewById(android.R.id.list)).getCount() == 10);
        ListView list = search.findViewById(android.R.id.list);
        org.robolectric.Shadows.shadowOf(list).performItemClick(0);
        // Two rows are checked before the previous tab is pressed on the first page, a press that
        // must not clear them.
        org.robolectric.Shadows.shadowOf(list).performItemClick(1);
        ((com.google.android.material.tabs.TabLayout) search.findViewById(R.id.tabs)).getTabAt(0).select(); // previous, on the first page
        StartApp.idle();
        search.findViewById(R.id.selectButton).performClick();
        // The result must list the identifiers of both checked rows in list order.
        assertEquals(Arrays.asList(((Asset) list.getItemAtPosition(0)).getIdentifier(), ((Asset) list.getItemAtPosition(1)).getIdentifier()),
                org.robolectric.Shadows.shadowOf(search).getResultIntent().getStringArrayListExtra("asset_identifier"));
    }

    @Test
    public void aFilteredSearchListsTheAssetsOfTheChosenSubCategoryAndStatus() throws Exception {
        Activity search = Robolectric.buildActivity(AssetSearchActivity.class).setup().get();
        choose(search, R.id.spinnerCategory, 1);    // Metering
        choose(search, R.id.spinnerSubCategory, 1); // Electricity meters
        choose(search, R.id.spinnerStatus, 1);      // In service
        search.findViewById(R.id.buttonSearch).performClick();
        waitFor(() -> search.findViewById(android.R.id.list) != null && ((ListView) search.findViewById(android.R.id.list)).getCount() > 0);
        ListView list = search.findViewById(android.R.id.list);
        assertEquals(1, list.getCount());
        assertEquals("A-1001", ((Asset) list.getItemAtPosition(0)).getIdentifier());
    }

    @Test
    public void aScriptsAssetSearchByNameDescendingListsTheNamesFromZToA() throws Exception {
        // A plain Activity and WebView host the script interface. The -99 arguments are the same
        // value the map search uses at 703 for each filter.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String found = new com.garreno.teltalio.scripting.AssetInterface(page, DatabaseHelpers.getDefaultHelper(),
                AppPreferences.getCurrentEmployee(context), new android.webkit.WebView(page), null, null)
                .searchAssets("", -99, -99, 0, 0, 0, false, 0, 0, 0, "name", false);
        // The reply is a JSON object whose "result" field is itself a JSON array encoded as a
        // string, so it is parsed twice.
        org.json.JSONArray assets = new org.json.JSONArray(new org.json.JSONObject(found).getString("result"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < assets.length(); i++) names.add(assets.getJSONObject(i).getString("name"));
        // With sort field "name" and the false flag, the three synced names come back in reverse
        // alphabetical order.
        assertEquals(Arrays.asList("Site tag Storgatan 1", "Meter Storgatan 1", "Meter Kungsgatan 12"), names);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1000dp") // a screen with room for the pages below the asset's details
    public void theViewerRefreshesTheAssetFromTheServerAndEachTabShowsItsData() throws Exception {
        JsonObject onServer = backend.store().find("assets", "identifier", "A-1001");
        onServer.addProperty("name", "Meter Storgatan 1A");
        // Only the server copy changes, with a newer updated_on. No sync is run here, so the
        // viewer has to fetch the asset itself to show the new name.
        onServer.addProperty("updated_on", "2026-12-02 08:00:00");
        // Linking the job to the asset on the server gives the history dialog of the second tab an
        // entry to show.
        backend.store().find("jobs", "identifier", "JOB-501").add("job_assets",
                com.google.gson.JsonParser.parseString("[{\"asset\": {\"identifier\": \"A-1001\"}}]"));
        androidx.fragment.app.FragmentActivity viewer = Robolectric.buildActivity(com.garreno.teltalio.assets.activities.AssetViewerActivity.class,
                com.garreno.teltalio.assets.activities.AssetViewerActivity.createIntent(context, "A-1001")).setup().get();
        List<String> refreshedWithFields = Arrays.asList("Meter Storgatan 1A", "Serial number", "SN-77001");
        waitFor(() -> StartApp.texts(viewer).containsAll(refreshedWithFields));
        // The message lists every text on screen, so a failure shows what the viewer displayed
        // instead.
        assertTrue(StartApp.texts(viewer).toString(), StartApp.texts(viewer).containsAll(refreshedWithFields));

        com.google.android.material.tabs.TabLayout tabs = viewer.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        waitFor(() -> StartApp.texts(viewer).contains(context.getString(R.string.no_templates_found_may_not_be_synced_yet)));
        assertTrue(StartApp.press(viewer, R.id.show_history));
        waitFor(() -> StartApp.texts(viewer).contains("JOB-501"));
        assertTrue(StartApp.texts(viewer).contains("JOB-501"));
        // The history dialog is dismissed before moving on to the next tab.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        tabs.getTabAt(2).select();
        // The map fragment is only created once its tab is selected. Robolectric has no Play
        // services, so onMapReady is called by hand with a recording map.
        waitFor(() -> viewer.getSupportFragmentManager().getFragments().stream().anyMatch(page -> page instanceof app.assetmap.AssetLocationMapFragment));
        List<Object[]> drawn = new ArrayList<>();
        for (androidx.fragment.app.Fragment page : viewer.getSupportFragmentManager().getFragments()) {
            if (page instanceof app.assetmap.AssetLocationMapFragment) ((app.assetmap.AssetLocationMapFragment) page).onMapReady(recordingMap(drawn));
        }
        // The first addMarker call's first argument is the MarkerOptions the fragment built for
        // the asset.
        com.google.android.gms.maps.model.MarkerOptions marker = (com.google.android.gms.maps.model.MarkerOptions)
                ((Object[]) drawn.stream().filter(call -> call[0].equals("addMarker")).findFirst().get()[1])[0];
        assertEquals(new com.google.android.gms.maps.model.LatLng(59.8586, 17.6389), marker.getPosition());
        // The marker's snippet carries the asset identifier.
        assertEquals("A-1001", marker.getSnippet());

        tabs.getTabAt(3).select();
        waitFor(() -> StartApp.texts(viewer).contains("Yearly inspection"));
        // The last tab must show the asset's scheduled item once its data loads.
        assertTrue(StartApp.texts(viewer).toString(), StartApp.texts(viewer).contains("Yearly inspection"));
    }

    @Test
    public void aStatusChangeInTheViewerReachesTheServer() throws Exception {
        Activity viewer = Robolectric.buildActivity(com.garreno.teltalio.assets.activities.AssetViewerActivity.class,
                com.garreno.teltalio.assets.activities.AssetViewerActivity.createIntent(context, "A-1001")).setup().get();
        assertTrue(StartApp.press(viewer, R.id.change_asset_status));
        StartApp.idle();
        ListView statuses = (ListView) ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.custom)).getChildAt(0);
        // Clicks position 1 of the status list, passing 2 as the row id.
        statuses.performItemClick(null, 1, 2);
        StartApp.idle();
        // No enqueue happens here, so the status change itself must have queued sync work for this
        // run to send it.
        runQueuedSync();
        assertEquals(2, backend.store().find("assets", "identifier", "A-1001").get("asset_company_status_id").getAsInt());
    }

    @Test
    public void theViewerShowsAnAssetWhoseTemplateIconNameHasNoExtension() throws Exception {
        JsonObject template = backend.store().find("asset_templates", "id", 1);
        template.addProperty("icon_uri", "icons/meter");
        // An icon path without a file extension, synced down with a newer updated_on, must not
        // stop the viewer from showing the asset.
        template.addProperty("updated_on", "2026-12-02 08:00:00");
        SyncScheduler.enqueueAssetsSync(context);
        runQueuedSync();
        Activity viewer = Robolectric.buildActivity(com.garreno.teltalio.assets.activities.AssetViewerActivity.class,
                com.garreno.teltalio.assets.activities.AssetViewerActivity.createIntent(context, "A-1001")).setup().get();
        assertTrue(StartApp.texts(viewer).toString(), StartApp.texts(viewer).contains("Meter Storgatan 1"));
    }

    @Test
    public void aScriptMovingAnAssetKeepsItsStreetAndCreationTime() throws Exception {
        // The creation time is read before the move so the script call can be shown to leave it
        // unchanged.
        long created = stored("A-1001").getCreatedOn();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new com.garreno.teltalio.scripting.AssetInterface(page, DatabaseHelpers.getDefaultHelper(), AppPreferences.getCurrentEmployee(context),
                new android.webkit.WebView(page), null, null).setAssetDetails("A-1001", "Meter Storgatan 1", 59.87, 17.65, 0);
        Asset moved = stored("A-1001");
        assertEquals(59.87, moved.getAddress().getLat(), 0);
        assertEquals("Storgatan 1", moved.getAddress().getAddressLine1());
        assertEquals("Uppsala", moved.getAddress().getCity());
        assertEquals(created, moved.getCreatedOn());
        // TAG-0451 shares the address row and stays where it was.
        assertEquals(59.8586, stored("TAG-0451").getAddress().getLat(), 0);
    }

    @Test
    public void anOpenedAssetIsListedAsRecentInTheHomeScreensDrawer() throws Exception {
        Robolectric.buildActivity(com.garreno.teltalio.assets.activities.AssetViewerActivity.class,
                com.garreno.teltalio.assets.activities.AssetViewerActivity.createIntent(context, "A-1001")).setup();
        // Idling lets the viewer record the asset as recently opened before the home screen reads
        // the list.
        StartApp.idle();
        Activity home = Robolectric.buildActivity(com.garreno.teltalio.activities.MainActivity.class).setup().get();
        StartApp.idle();
        List<String> recent = StartApp.texts(home.findViewById(R.id.recent));
        assertTrue(recent.toString(), recent.containsAll(Arrays.asList("Meter Storgatan 1", "A-1001")));
    }

    @Test
    public void aScannedCodeWithoutScanActionOpensItsAssetInTheViewer() throws Exception {
        Activity search = Robolectric.buildActivity(AssetSearchActivity.class).setup().get();
        scan(search, "A-1001");
        android.content.Intent viewer = org.robolectric.Shadows.shadowOf(search).getNextStartedActivity();
        // Without a scan action on its template, a scanned asset identifier opens the viewer with
        // that identifier as an extra.
        assertEquals(com.garreno.teltalio.assets.activities.AssetViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("A-1001", viewer.getStringExtra("asset_identifier"));
    }

    /** Gives the scanned asset's template (as the device holds it) a scan action. */
    private void scanAction(String identifier, String action) {
        // The template is read fresh from the database, changed and written back, so the next scan
        // sees the new action.
        com.garreno.teltalio.models.AssetTemplate template = stored(identifier).getAssetTemplate();
        DatabaseHelpers.getDefaultHelper().getAssetTemplateDao().refresh(template);
        template.setScanAction(action);
        DatabaseHelpers.getDefaultHelper().getAssetTemplateDao().update(template);
    }

    @Test
    public void aScannedTagActsAsItsTemplatesScanActionSays() throws Exception {
        androidx.fragment.app.FragmentActivity search = Robolectric.buildActivity(AssetSearchActivity.class).setup().get();
        com.garreno.teltalio.models.Employee anna = AppPreferences.getCurrentEmployee(context);
        scan(search, "TAG-0451"); // the site tag's template toggles the shift
        assertTrue(anna.isShiftRunning());
        // A second scan with the same toggling action turns the shift off again.
        scan(search, "TAG-0451");
        assertFalse(anna.isShiftRunning());
        scanAction("TAG-0451", "shift_stop");
        scan(search, "TAG-0451");
        // With the action set to stop the shift while it is already stopped, the scan shows the
        // matching alert message instead.
        assertEquals(context.getString(R.string.shift_already_stopped),
                org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        scanAction("TAG-0451", "panic"); // on Android 12 and later the lone-worker notice stands in for the alarm
        scan(search, "TAG-0451");
        assertTrue(search.getSupportFragmentManager().findFragmentByTag("valviro_warning") != null);

        JsonObject inspection = backend.store().find("job_templates", "id", 11); // the site tag's template's one job template
        // The server's job template is moved onto the template with id 2 and given status 1.
        // Running only the job template sync step then brings it onto the device.
        inspection.addProperty("asset_template_id", 2);
        inspection.addProperty("job_template_status_id", 1);
        app.api.JobTemplateSync.syncTemplates(context, new app.sync6.ApiRequestBuilder()); // the sync's job template step
        scanAction("TAG-0451", "jobtemplate");
        scan(search, "TAG-0451");
        // The job form is started asynchronously after the scan, so the test waits until a started
        // activity appears.
        waitFor(() -> org.robolectric.Shadows.shadowOf(search).peekNextStartedActivity() != null);
        android.content.Intent job = org.robolectric.Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(com.garreno.teltalio.activities.jobs.JobFormViewerActivity.class.getName(), job.getComponent().getClassName());
        // The job the scan created, looked up by the job_id extra, must use job template 11.
        assertEquals(Integer.valueOf(11), DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().queryForId(job.getIntExtra("job_id", 0)).getJobTemplate().getID());
    }

    @Test
    public void theMapSearchLoadsAMarkerForEachAssetInTheVisibleRegion() throws Exception {
        Activity search = Robolectric.buildActivity(AssetSearchActivity.class).setup().get();
        search.findViewById(R.id.buttonSearchMap).performClick();
        StartApp.idle();
        androidx.fragment.app.Fragment map = ((androidx.fragment.app.FragmentActivity) search).getSupportFragmentManager()
                .getPrimaryNavigationFragment().getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(map instanceof app.assetmap.AssetSearchMapFragment);

        // The region the map's camera shows once it is ready. Rendering needs Play services, which
        // would also hand the marker icons' factory its delegate: here one that draws nothing.
        recordingMap(new ArrayList<>());
        viewmodels2.MapViewModel markers = new androidx.lifecycle.ViewModelProvider(map).get(viewmodels2.MapViewModel.class);
        markers.getMapData();
        android.os.Bundle filters = new android.os.Bundle();
        filters.putString("search_terms", "");
        // Empty search terms and -99 for every filter leave the search bounded only by the map
        // region.
        for (String filter : new String[]{"category", "sub_category", "type", "status", "customer"}) filters.putInt(filter, -99);
        // The bounds span 59.8 to 59.9 and 17.6 to 17.7, which holds the three synced assets, so
        // three markers are expected.
        markers.loadMap(new com.google.android.gms.maps.model.LatLngBounds(new com.google.android.gms.maps.model.LatLng(59.8, 17.6),
                new com.google.android.gms.maps.model.LatLng(59.9, 17.7)), 1, true, filters, com.garreno.teltalio.utils.AppPreferences.getCurrentEmployee(context));
        waitFor(() -> markers.getMapData().getValue() != null);
        assertEquals(3, ((java.util.List<?>) markers.getMapData().getValue()).size());
    }

    @Test
    public void aCreatedAssetReachesTheServerAndOpensInTheViewer() throws Exception {
        Activity create = Robolectric.buildActivity(com.garreno.teltalio.assets.activities.AssetCreateActivity.class,
                new android.content.Intent(context, com.garreno.teltalio.assets.activities.AssetCreateActivity.class).putExtra("scanned_tag_id", "A-2001")).setup().get();
        StartApp.idle();
        ((EditText) create.findViewById(R.id.enterAssetName)).setText("Meter Vaksalagatan 3");
        choose(create, R.id.spinnerType, 1);
        choose(create, R.id.spinnerStatus, 1);
        assertTrue(StartApp.press(create, R.id.save_menu_button));

        // Saving creates the asset and must open the viewer within 20000 ms.
        Activity next = StartApp.waitForNextScreen(create, 20000);
        assertEquals(com.garreno.teltalio.assets.activities.AssetViewerActivity.class, next.getClass());
        SyncScheduler.requestSync(context); // the next sync sends what the device changed
        runQueuedSync();
        com.google.gson.JsonObject sent = backend.store().find("assets", "identifier", "A-2001");
        assertEquals("Meter Vaksalagatan 3", sent.get("name").getAsString());
        // Choosing type entry 1 must send template id 1 to the server.
        assertEquals(1, sent.get("asset_template_id").getAsInt());
    }

    @Test
    public void aPushedAssetIdentifierFetchesTheAssetFromTheServer() throws Exception {
        JsonObject onServer = backend.store().find("assets", "identifier", "A-1002");
        onServer.addProperty("name", "Meter Kungsgatan 12B");
        onServer.addProperty("updated_on", "2026-12-02 08:00:00");
        // Push message type 5 carries an asset identifier. Handling it must schedule a job under
        // ASSET_SERVICE_ID that targets AssetHttpIntentService.
        new app.notifications.PushNotificationHandler().handleMessageData(new org.json.JSONObject("{\"message_type\": 5, \"message_body\": {\"asset_identifier\": \"A-1002\"}}"));
        android.app.job.JobInfo work = org.robolectric.Shadows.shadowOf(context.getSystemService(android.app.job.JobScheduler.class)).getPendingJob(SyncScheduler.ASSET_SERVICE_ID);
        assertEquals(com.garreno.teltalio.assets.AssetHttpIntentService.class.getName(), work.getService().getClassName());

        // The job scheduler then has the service do the work it was handed.
        java.lang.reflect.Method onHandleWork = androidx.core.app.JobIntentService.class.getDeclaredMethod("onHandleWork", android.content.Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(Robolectric.buildService(com.garreno.teltalio.assets.AssetHttpIntentService.class).create().get(),
                new android.content.Intent().putExtra("identifier", "A-1002"));
        // The device copy now carries the name changed on the server before the push.
        assertEquals("Meter Kungsgatan 12B", stored("A-1002").getName());
    }

    @Test
    public void theAssetSyncFetchesEveryPageAndASyncThatFailsHalfwayIsTakenUpByTheNext() throws Exception {
        JsonObject unreadable = null;
        for (int i = 0; i < 120; i++) {
            JsonObject asset = backend.store().find("assets", "identifier", "A-1002").deepCopy();
            asset.remove("id");
            asset.addProperty("identifier", "B-" + i);
            asset.addProperty("updated_on", "2030-01-01 00:00:00");
            asset.add("asset_fields", new com.google.gson.JsonArray());
            asset.add("asset_triggers", new com.google.gson.JsonArray());
            // Copy 70 has no identifier, which makes the sync fail partway through.
            if (i == 70) asset.remove("identifier"); // on the second page
            backend.store().add("assets", asset);
            if (i == 70) unreadable = asset;
        }
        long lastUpdated = AppPreferences.getAssetsLastUpdated(context) - 60; // the last sync a minute ago
        // Moving the stored timestamp back 60 seconds makes the next sync ask for everything
        // changed since then, including all 120 copies.
        AppPreferences.setAssetsLastUpdated(context, lastUpdated);
        SyncScheduler.enqueueAssetsSync(context);
        runQueuedSync();
        long stored = DatabaseHelpers.getDefaultHelper().getAssetRuntimeDao().countOf();
        // With the three setup assets, at least 53 stored shows the first page of 50 was saved.
        // Fewer than 123 shows the sync stopped at the unreadable copy.
        assertTrue(String.valueOf(stored), stored >= 3 + 50 && stored < 3 + 120);
        // A failed sync leaves the timestamp where it was, so the next sync asks again from the
        // same point.
        assertEquals(lastUpdated, AppPreferences.getAssetsLastUpdated(context));

        // The identifier is restored on the same object handed to the store at 757, so the next
        // sync can read it.
        unreadable.addProperty("identifier", "B-70");
        SyncScheduler.enqueueAssetsSync(context);
        runQueuedSync();
        assertEquals(3 + 120, DatabaseHelpers.getDefaultHelper().getAssetRuntimeDao().countOf());
        // A complete sync stores all 123 assets and only then moves the timestamp forward.
        assertTrue(AppPreferences.getAssetsLastUpdated(context) > lastUpdated);
    }
}
