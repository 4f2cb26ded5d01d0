package com.garreno.teltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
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
import backend.Backend;

/** The asset jobs of a logged-in user, on the assets the backend stand-in holds, synced the way the app syncs them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AssetJobsTest {
    static {
        // Spinners select as Android's do (the default shadow reports a cleared selection as chosen).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    private Backend backend;
    private Context context;

    @Before
    public void logInAndSyncAssets() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The scan's alert sound plays as on a device (Robolectric's media player knows no sound by default).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        StartApp.startProviders(context);
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        backend = Backend.start(0);
        StartApp.pointAt(context, backend);
        SessionManager.authenticate(context, "anna", "Field#2024", "");
        SyncScheduler.enqueueSyncType4(context);
        runQueuedSync();
    }

    /** Runs what waits in the app's "sync now" queue. */
    private void runQueuedSync() throws Exception {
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

    /** Runs the main looper until the condition holds or ten seconds are up. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            StartApp.idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    @Test
    public void aTextSearchListsTheMatchingAssets() throws Exception {
        Activity search = Robolectric.buildActivity(AssetSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchTerms)).setText("Storgatan");
        search.findViewById(R.id.buttonSearch).performClick();
        waitFor(() -> search.findViewById(android.R.id.list) != null && ((ListView) search.findViewById(android.R.id.list)).getCount() > 0);
        ListView list = search.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
    }

    @Test
    public void theViewerShowsTheAssetWithItsTabsAndAStatusChangeReachesTheServer() throws Exception {
        Activity viewer = Robolectric.buildActivity(com.garreno.teltalio.assets.activities.AssetViewerActivity.class,
                com.garreno.teltalio.assets.activities.AssetViewerActivity.createIntent(context, "A-1001")).setup().get();
        waitFor(() -> StartApp.texts(viewer).contains("Meter Storgatan 1"));
        java.util.List<String> shown = StartApp.texts(viewer);
        assertTrue(shown.containsAll(java.util.Arrays.asList("A-1001", "In service", "Holm Bakery", "Electricity meter")));
        assertTrue(shown.containsAll(java.util.Arrays.asList(context.getString(R.string.asset_tab_fields),
                context.getString(R.string.asset_tab_map), context.getString(R.string.asset_tab_triggers))));

        org.robolectric.Shadows.shadowOf(viewer).clickMenuItem(R.id.change_asset_status);
        StartApp.idle();
        ListView statuses = (ListView) ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.custom)).getChildAt(0);
        statuses.performItemClick(null, 1, 2);
        StartApp.idle();
        runQueuedSync();
        assertEquals(2, backend.store().find("assets", "identifier", "A-1001").get("asset_company_status_id").getAsInt());
    }

    @Test
    public void aScannedCodeWithoutScanActionOpensItsAssetInTheViewer() throws Exception {
        Activity search = Robolectric.buildActivity(AssetSearchActivity.class).setup().get();
        search.findViewById(R.id.buttonBarcode).performClick();
        android.content.Intent scan = org.robolectric.Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

        org.robolectric.Shadows.shadowOf(search).receiveResult(scan, Activity.RESULT_OK,
                new android.content.Intent().putExtra("SCAN_RESULT", "A-1001"));
        StartApp.idle();
        android.content.Intent viewer = org.robolectric.Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(com.garreno.teltalio.assets.activities.AssetViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("A-1001", viewer.getStringExtra("asset_identifier"));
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
        Class<?> icons = Class.forName("com.google.android.gms.internal.maps.zzk");
        com.google.android.gms.maps.model.BitmapDescriptorFactory.class.getMethod("zza", icons).invoke(null,
                java.lang.reflect.Proxy.newProxyInstance(icons.getClassLoader(), new Class<?>[]{icons},
                        (proxy, method, args) -> com.google.android.gms.dynamic.ObjectWrapper.wrap(args == null ? method : args[0])));
        viewmodels2.MapViewModel markers = new androidx.lifecycle.ViewModelProvider(map).get(viewmodels2.MapViewModel.class);
        markers.getMapData();
        android.os.Bundle filters = new android.os.Bundle();
        filters.putString("search_terms", "");
        for (String filter : new String[]{"category", "sub_category", "type", "status", "customer"}) filters.putInt(filter, -99);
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
        for (int spinner : new int[]{R.id.spinnerType, R.id.spinnerStatus}) {
            android.widget.Spinner choices = create.findViewById(spinner);
            for (int i = 0; i < choices.getCount(); i++) {
                if (Integer.valueOf(1).equals(((app.callbacks.NamedItem) choices.getItemAtPosition(i)).getID())) choices.setSelection(i);
            }
        }
        org.robolectric.Shadows.shadowOf(create).clickMenuItem(R.id.save_menu_button);

        Activity next = StartApp.waitForNextScreen(create, 20000);
        assertEquals(com.garreno.teltalio.assets.activities.AssetViewerActivity.class, next.getClass());
        SyncScheduler.requestSync(context); // the next sync sends what the device changed
        runQueuedSync();
        com.google.gson.JsonObject sent = backend.store().find("assets", "identifier", "A-2001");
        assertEquals("Meter Vaksalagatan 3", sent.get("name").getAsString());
        assertEquals(1, sent.get("asset_template_id").getAsInt());
    }
}
