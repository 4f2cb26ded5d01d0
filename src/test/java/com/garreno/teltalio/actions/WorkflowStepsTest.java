/*
 * Drives the workflow steps of one server job (id 503) through the app as a user would, and checks
 * what the test backend receives. Before each test the backend starts, the job's seeded steps are
 * removed and a user is authenticated; a test then adds its own steps with step, syncs the jobs,
 * opens the job viewer on its steps tab and taps the step rows. A step that hands over to another
 * screen is answered either by feeding receiveResult or by building that screen and using
 * handBack. Values reach the backend only once runQueuedSync drives the app's queued sync work,
 * and received reads back what was stored. Several helpers poll the main looper against a deadline
 * because the app loads and saves on background threads.
 */
package com.garreno.teltalio.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.garreno.teltalio.StartApp;
import com.garreno.teltalio.activities.LogoutActivity;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.AppPreferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import app.api.JobActions;
import app.api.SessionManager;
import backend.Backend;

/** The steps of an opened job (JOB-503, started): each kind records its value and the backend stand-in receives it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WorkflowStepsTest {
    /**
     * Started in logIn and stopped in stop, so every test gets a fresh backend and its own data.
     */
    private Backend backend;
    private Context context;
    private Employee employee;
    /**
     * The job's live step array inside the backend's store, so steps added to it appear in what
     * the backend serves on the next sync.
     */
    private JsonArray steps;
    /** The job viewer that tapJobField opened. */
    private Activity jobViewer;

    @Before
    public void logIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // startServer also installs a WorkManager with a synchronous executor, so queued work runs
        // on the calling thread once its constraints are met.
        backend = StartApp.startServer(context);
        // JOB-503 (anna's, under way) gets only the steps each test adds.
        steps = backend.store().find("jobs", "id", 503).getAsJsonArray("job_workflows");
        // Removed from the highest index down: removing 0, 1, 2 in rising order would shift the
        // array after each removal and take the original items 0, 2 and 4. The seeded job must
        // hold at least three steps, or JsonArray.remove throws.
        steps.remove(2);
        steps.remove(1);
        steps.remove(0);
        // The returned employee is used later to sync jobs and to look up the job through its
        // company.
        employee = SessionManager.authenticate(context, "anna", "Field#2024", "");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** Adds a step of the given action to JOB-503 on the server (the app reads "optional" 1 as mandatory). */
    private void step(int id, String name, String action, String values) {
        // A step numbered id gets the step id 50300 + id and the template id 130 + id; for
        // example, step 2 becomes 50302 and 132. Other tests and received match on the template
        // id.
        JsonObject step = new JsonObject();
        step.addProperty("id", 50300 + id);
        step.addProperty("template_workflow_id", 130 + id);
        step.addProperty("name", name);
        step.addProperty("action", action);
        step.addProperty("action_values", values);
        // The order number follows the given id, so rows appear in the order the test adds them:
        // step 1 at row 0.
        step.addProperty("order_number", id);
        // 0 keeps the step optional; one test sets 1 afterwards to make a step mandatory.
        step.addProperty("optional", 0);
        step.addProperty("done", false);
        step.addProperty("show_on_mobile", true);
        step.addProperty("nested_workflow_id", 0);
        steps.add(step);
    }

    /** Pulls the jobs and opens JOB-503 in the job viewer on a tab (the viewer binds the app's messenger service). */
    private Activity openJob(int tab) throws Exception {
        // The jobs must be synced first so that the local company holds job 503 with the steps
        // just added; otherwise getJobByServerId would not find it.
        JobActions.syncJobsFromServer(context, employee);
        return StartApp.openJob(employee.getCompany().getJobByServerId(503), tab);
    }

    /** Opens JOB-503's steps tab and waits for its steps. */
    private Activity openSteps() throws Exception {
        // Tab 2 is the steps tab that stepList searches.
        Activity viewer = openJob(2);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds; if the list never fills, the viewer is still returned and the
        // caller's stepList gives null, so the test fails at its first tap.
        while (System.currentTimeMillis() < end && stepList(viewer) == null) {
            StartApp.idle();
            Thread.sleep(50);
        }
        return viewer;
    }

    private static ListView stepList(Activity viewer) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) viewer).getSupportFragmentManager().getFragments()) {
            // Only a JobStepsFragment whose view exists counts; its list is taken as loaded only
            // once the adapter holds at least one row.
            if (f instanceof com.garreno.teltalio.activities.jobs.fragments.JobStepsFragment && f.getView() != null) {
                ListView list = f.getView().findViewById(android.R.id.list);
                if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) return list;
            }
        }
        return null;
    }

    /** Runs what waits in the app's "sync now" queue, one after another, as WorkManager would once the network is there. */
    private void runQueuedSync() throws Exception {
        // A pass that runs any work repeats the scan, because running one sync may enqueue the
        // next under the same unique name. The loop ends after a pass that finds nothing enqueued.
        boolean ran = true;
        while (ran) {
            ran = false;
            for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_now_job_service").get()) {
                if (info.getState() == WorkInfo.State.ENQUEUED) {
                    // With the synchronous executor from startServer, meeting the constraints runs
                    // the work right here on the test thread.
                    WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
                    ran = true;
                }
            }
        }
    }

    /** The last value of the step that the backend stand-in received. */
    private String received(int stepId) {
        String last = null;
        // Scans every stored value and keeps the last match, so a step sent twice yields its
        // latest value; null means that nothing was sent for the step.
        for (JsonObject value : backend.store().all("job_workflow_values")) {
            // Compared as strings, with the same 130 + id rule as step: received(2) looks for
            // template id "132".
            if (value.get("template_workflow_id").getAsString().equals(String.valueOf(130 + stepId))) {
                last = value.get("action_value_entered").getAsString();
            }
        }
        return last;
    }

    /** Taps a step row as the user does (the list takes one tap per half second). */
    private static void tap(ListView list, int position) {
        // Advances the paused looper's clock by 600 ms before each tap, so a second tap is not
        // swallowed by the list's half-second guard.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        shadowOf(list).performItemClick(position);
        StartApp.idle();
    }

    /** The next start of the given service that the app asked for (the app starts others on the way). */
    static Intent startedService(Class<?> service) {
        Intent started;
        // Each call removes one intent from Robolectric's queue of started services, so services
        // skipped here are gone for later calls; the result is null when no start of the given
        // class is left.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(service.getName())) return started;
        }
        return null;
    }

    /** The text view showing a text in a view tree. */
    static android.view.View findText(android.view.View view, String text) {
        // Depth-first in child order with an exact, whole-text match; the first view found wins.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of a type in a view tree. */
    static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        // The root itself is checked first, so a root of the given type is returned as it is.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aTextAndAQuestionAreAnswered() throws Exception {
        step(1, "Meter reading", "entertext", "");
        // The answers are listed in this order, so row 1 of the answer list is "No".
        step(2, "Seal intact?", "questionsingle", "<q><question>Is the seal intact?</question><answer>Yes</answer><answer>No</answer></q>");
        Activity viewer = openSteps();
        ListView list = stepList(viewer);
        tap(list, 0);
        // Tapping an entertext step opens a dialog whose EditText takes the value; the positive
        // button confirms it.
        AlertDialog entry = (AlertDialog) ShadowDialog.getLatestDialog();
        find(entry.getWindow().getDecorView(), EditText.class).setText("48210");
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(list, 1);
        ListView answers = ShadowDialog.getLatestDialog().findViewById(com.garreno.teltalio.R.id.listView);
        // Picks the second answer, which step 2 records as "No".
        shadowOf(answers).performItemClick(1);
        StartApp.idle();
        runQueuedSync();
        assertEquals("48210", received(1));
        assertEquals("No", received(2));
    }

    @Test
    public void aBarcodeStepWithoutAScannerAppAsksForOne() throws Exception {
        step(1, "Meter barcode", "barcode", "");
        // Removes the scanner screen that TestTeltalio registers for every test, so nothing
        // resolves the scan action and the app shows its install message instead of starting a
        // scanner.
        shadowOf(context.getPackageManager()).removeActivity(new android.content.ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.SCAN"));
        Activity viewer = openSteps();
        tap(stepList(viewer), 0);
        assertTrue(StartApp.texts(viewer).contains(context.getString(com.garreno.teltalio.R.string.please_install_barcode_app)));
    }

    @Test
    public void aBarcodeAnNfcTagAndASignatureComeBackThroughTheResultHandler() throws Exception {
        step(1, "Meter barcode", "barcode", "");
        step(2, "Cabinet tag", "rfidreader", "");
        step(3, "Customer signature", "signature", "");
        // With the NFC feature reported, NfcAdapter.getDefaultAdapter returns an adapter, which is
        // then enabled once the viewer exists.
        shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        Activity viewer = openSteps();
        shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
        ListView list = stepList(viewer);

        // The scanner app is outside the app: its answer comes back to the steps screen.
        tap(list, 0);
        // The viewer started the scan for a result; receiveResult delivers the answer to the
        // viewer's onActivityResult, with SCAN_RESULT carrying the scanned code.
        Intent scan = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(viewer).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4006381333931"));

        tap(list, 1);
        Intent read = shadowOf(viewer).getNextStartedActivityForResult().intent;
        // The viewer's intent is handed to the app's own reader screen, which is built and started
        // for real.
        org.robolectric.android.controller.ActivityController<RFIDReader> reader = Robolectric.buildActivity(RFIDReader.class, read).setup();
        // Delivers a tag discovery as the platform would. The three ID bytes 0x04, 0xA2, 0x3F are
        // later expected as the value "04A23F", two upper-case hex digits per byte.
        reader.newIntent(new Intent(android.nfc.NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(android.nfc.NfcAdapter.EXTRA_TAG,
                android.nfc.Tag.createMockTag(new byte[]{0x04, (byte) 0xA2, 0x3F}, new int[0], new android.os.Bundle[0], 0)));
        // The reader's own result code and intent are forwarded, so the viewer gets exactly what
        // the reader screen set.
        shadowOf(viewer).receiveResult(read, shadowOf(reader.get()).getResultCode(), shadowOf(reader.get()).getResultIntent());

        tap(list, 2);
        Intent sign = shadowOf(viewer).getNextStartedActivityForResult().intent;
        Activity pad = Robolectric.buildActivity(com.garreno.teltalio.activities.SignatureActivity.class, sign).setup().get();
        android.view.View board = pad.findViewById(com.garreno.teltalio.R.id.myView);
        // A down at (10,10) followed by an up at (60,40) draws one stroke, so the signature is not
        // empty when it is saved.
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 60, 40, 0));
        // press fails the test if the save item is missing or hidden from the menu; the
        // confirmation dialog that follows is accepted on the next line.
        assertTrue(StartApp.press(pad, com.garreno.teltalio.R.id.save_menu_button));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        shadowOf(viewer).receiveResult(sign, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        StartApp.idle();

        // The next sync sends what the device changed.
        app.sync5.SyncScheduler.requestSync(context);
        // requestSync only enqueues the sync; runQueuedSync is what makes it run and reach the
        // backend.
        runQueuedSync();
        assertEquals("4006381333931", received(1));
        assertEquals("04A23F", received(2));
        // Step 3's value is the signature_taken text; the image itself arrives as a file record on
        // template 133.
        assertEquals(context.getString(com.garreno.teltalio.R.string.signature_taken), received(3));
        JsonObject file = backend.store().all("job_workflow_files").get(0);
        assertEquals("133", file.get("template_workflow_id").getAsString());
        assertEquals("signature.jpg", file.get("file_name").getAsString());
    }

    @Test
    public void aPhotoIsCompressedAttachedAndSent() throws Exception {
        step(1, "Photo of the meter", "picture", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity viewer = openSteps();
        tap(stepList(viewer), 0);

        // The camera app writes its picture to the capture file the intent shares, then answers.
        Intent camera = shadowOf(viewer).getNextStartedActivityForResult().intent;
        // The app must hand the camera an output URI; the test then writes that picture itself, as
        // a camera app would.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath().endsWith("/Capture.jpg"));
        java.io.File capture = new java.io.File(com.garreno.teltalio.utils.CaptureDirectories.getCaptureDirectory(context), "Capture.jpg");
        try (java.io.OutputStream out = new java.io.FileOutputStream(capture)) {
            // A 640x480 JPEG at quality 90 is written to the capture file the app reads once the
            // result arrives.
            android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(viewer).receiveResult(camera, Activity.RESULT_OK, new Intent());

        // The app compresses the picture in its service, attaches it to the step and queues both.
        Intent compress = startedService(com.garreno.teltalio.actions.media.WorkflowTakePictureIntentService.class);
        // Robolectric does not run started services, so the service is built from the intent the
        // app started and given one start command (flags 0, start id 1).
        Robolectric.buildService(com.garreno.teltalio.actions.media.WorkflowTakePictureIntentService.class, compress)
                .create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        // Up to ten seconds. Each pass lets the main looper run, asks for a sync and runs it,
        // because the compressed picture and the step value are queued only after the service's
        // work completes.
        while (received(1) == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            StartApp.idle();
            app.sync5.SyncScheduler.requestSync(context);
            runQueuedSync();
        }
        // A picture step records "1" as its value; the picture itself arrives as a file on
        // template 131.
        assertEquals("1", received(1));
        JsonObject file = backend.store().all("job_workflow_files").get(0);
        assertEquals("131", file.get("template_workflow_id").getAsString());
        assertTrue(file.get("file_name").getAsString().endsWith(".jpg"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCompressedPhotoIsNotCompressedAgain() throws Exception {
        java.io.File photo = new java.io.File(com.garreno.teltalio.utils.CaptureDirectories.getCaptureDirectory(context), "Capture.jpg");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
        java.util.Random random = new java.util.Random(1);
        // A fixed seed makes the noise the same on every run; OR-ing 0xff000000 makes every pixel
        // opaque. Random noise at quality 100 gives a large file that compression shrinks.
        for (int x = 0; x < 640; x++) for (int y = 0; y < 480; y++) picture.setPixel(x, y, random.nextInt() | 0xff000000);
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
        }
        com.garreno.teltalio.actions.media.CompressImageIntentService service =
                Robolectric.buildService(com.garreno.teltalio.actions.media.CompressImageIntentService.class).create().get();
        // The first call compresses; the second call must leave the file byte for byte as the
        // first one wrote it.
        service.compressImage(photo, employee.getID(), null);
        byte[] compressed = java.nio.file.Files.readAllBytes(photo.toPath());
        service.compressImage(photo, employee.getID(), null);
        org.junit.Assert.assertArrayEquals(compressed, java.nio.file.Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void aVoiceNoteIsStoredAndSent() throws Exception {
        step(1, "Voice note", "voicerecord", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity viewer = openSteps();
        tap(stepList(viewer), 0);

        // The device's recorder writes the file the intent names, then answers the viewer.
        Intent recorder = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.Audio.Media.RECORD_SOUND_ACTION, recorder.getAction());
        android.net.Uri output = recorder.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(new java.io.File(output.getPath()).toPath(), new byte[2048]);
        shadowOf(viewer).receiveResult(recorder, Activity.RESULT_OK, new Intent());
        StartApp.idle();

        app.sync5.SyncScheduler.requestSync(context);
        runQueuedSync();
        assertEquals(context.getString(com.garreno.teltalio.R.string.voice_note_taken), received(1));
        JsonObject file = backend.store().all("job_workflow_files").get(0);
        assertEquals("131", file.get("template_workflow_id").getAsString());
        assertEquals("voicenote.amr", file.get("file_name").getAsString());
    }

    /** Draws a free-hand stroke from (20,40) to (260,60) on the annotation screen once its picture is shown, presses Save on the screen's action bar and hands the screen's answer back to the steps. */
    private void drawAndSave(Activity viewer, Intent annotate) throws Exception {
        // The annotation screen loads its picture in the background, so the loop below waits up to
        // ten seconds for the drawing view to become visible before drawing on it.
        Activity pad = Robolectric.buildActivity(com.garreno.teltalio.activities.AnnotationActivity.class, annotate).setup().get();
        android.view.View canvas = pad.findViewById(com.garreno.teltalio.R.id.drawing);
        long end = System.currentTimeMillis() + 10000;
        while (canvas.getVisibility() != android.view.View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            StartApp.idle();
        }
        // Down at (20,40), move to (140,50), up at (260,60): a nearly horizontal stroke that later
        // pixel checks look for.
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 20, 40, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 5, android.view.MotionEvent.ACTION_MOVE, 140, 50, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 260, 60, 0));
        // Save is found by its text on the action bar and clicked; the confirmation dialog that
        // follows is then accepted.
        findText(pad.getWindow().getDecorView(), context.getString(com.garreno.teltalio.R.string.Save)).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Passes on whatever is left of the same ten-second deadline. If that is already used up,
        // handBack still hands the result back at once.
        handBack(viewer, annotate, pad, end - System.currentTimeMillis());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aDrawingAndAnAnnotatedCompanyPictureAreSavedAndAttached() throws Exception {
        // The first company file becomes the picture that step 2 annotates through
        // company_file_upload_id "1".
        JsonObject upload = backend.store().all("company_file_uploads").get(0);
        upload.getAsJsonObject("s3file").addProperty("file_name", "cabinet.jpg");
        // The cabinet picture: portrait, white with a red top-left quarter.
        android.graphics.Bitmap cabinet = android.graphics.Bitmap.createBitmap(300, 400, android.graphics.Bitmap.Config.ARGB_8888);
        // A 300x400 white picture whose clipped top-left 150x200 quarter is painted red, so its
        // orientation can be checked after saving.
        cabinet.eraseColor(android.graphics.Color.WHITE);
        android.graphics.Canvas quarter = new android.graphics.Canvas(cabinet);
        quarter.clipRect(0, 0, 150, 200);
        quarter.drawColor(android.graphics.Color.RED);
        java.io.ByteArrayOutputStream picture = new java.io.ByteArrayOutputStream();
        cabinet.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, picture);
        // ISO-8859-1 maps each byte to one character, so the JPEG bytes survive being stored as a
        // JSON string and come back unchanged through getBytes with the same charset.
        upload.getAsJsonObject("s3file").addProperty("content", picture.toString("ISO-8859-1"));
        step(1, "Site sketch", "drawing", "");
        step(2, "Mark the cabinet", "annotateapicture", "{\"company_file_upload_id\": \"1\"}");
        // Syncs the company files first, so the picture is on the device before the annotate step
        // opens.
        app.api.CompanyFileSync.sync(context, new app.sync6.ApiRequestBuilder());
        Activity viewer = openSteps();
        ListView list = stepList(viewer);

        tap(list, 0);
        drawAndSave(viewer, shadowOf(viewer).getNextStartedActivityForResult().intent);
        // Each step is drawn on twice; the second round opens the saved image again, so loading a
        // saved drawing is exercised as well as saving one.
        tap(list, 0);
        drawAndSave(viewer, shadowOf(viewer).getNextStartedActivityForResult().intent);
        tap(list, 1);
        drawAndSave(viewer, shadowOf(viewer).getNextStartedActivityForResult().intent);
        tap(list, 1);
        drawAndSave(viewer, shadowOf(viewer).getNextStartedActivityForResult().intent);

        app.sync5.SyncScheduler.requestSync(context);
        runQueuedSync();
        assertEquals(context.getString(com.garreno.teltalio.R.string.drawing_taken), received(1));
        JsonArray files = new JsonArray();
        for (JsonObject file : backend.store().all("job_workflow_files")) files.add(file.get("template_workflow_id").getAsString() + " " + file.get("file_name").getAsString());
        // Exactly one file per step, in this order: step 1's as "drawing.jpg" on template 131 and
        // step 2's as "51.jpg" on template 132.
        assertEquals("[\"131 drawing.jpg\",\"132 51.jpg\"]", files.toString());
        // The drawing, opened again and drawn on once more, is uploaded as drawn on the 320x310 screen: the stroke
        // horizontal (none at (259, 140), where it would stand turned), in the brush's black on the white page.
        byte[] jpeg = backend.store().all("job_workflow_files").get(0).get("file_content").getAsString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        android.graphics.Bitmap drawing = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertTrue(drawing.getWidth() > drawing.getHeight());
        // The thresholds of 64 and 192 leave room for JPEG artefacts: a pixel on the stroke
        // (between (140,50) and its end near (260,60)) must be dark, and pixels away from it must
        // be light.
        assertTrue(android.graphics.Color.red(drawing.getPixel(140, 50)) < 64 && android.graphics.Color.red(drawing.getPixel(250, 59)) < 64);
        assertTrue(android.graphics.Color.red(drawing.getPixel(140, 150)) > 192 && android.graphics.Color.red(drawing.getPixel(259, 140)) > 192);
        // The cabinet picture, marked up, opened again (its marks loaded with it) and marked once more, stands as the
        // original: upright with the red quarter at the top left, the stroke where it was drawn on it and none beside it
        // (the 320x310 screen is stored turned a quarter to the left: the stroke's point (140, 50) stands at (50, 180)).
        jpeg = backend.store().all("job_workflow_files").get(1).get("file_content").getAsString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        android.graphics.Bitmap marked = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertTrue(marked.getWidth() < marked.getHeight());
        // (100,20) lies in the red top-left quarter, so red is high and green is low; (100,300)
        // lies below it, on white.
        assertTrue(android.graphics.Color.green(marked.getPixel(100, 20)) < 64 && android.graphics.Color.red(marked.getPixel(100, 20)) > 192);
        assertTrue(android.graphics.Color.green(marked.getPixel(100, 300)) > 192);
        assertTrue(android.graphics.Color.red(marked.getPixel(50, 180)) < 64);
        // (180,270) is near the stroke's turned position but off it, so it must stay light, which
        // shows the stroke was not drawn twice or displaced.
        assertTrue(android.graphics.Color.red(marked.getPixel(180, 270)) > 192);
    }

    /** The annotation screen's loader and saver answer, even on files they cannot use. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAnnotationScreensLoaderAndSaverAnswerOnFilesTheyCannotUse() throws Exception {
        // A picture whose companion path is a plain file, not a folder of layers: the picture alone is loaded.
        java.io.File folder = java.nio.file.Files.createTempDirectory("annotate").toFile();
        // The tiny 4x4 JPEG is enough, because only whether the loader and saver answer is
        // checked.
        java.io.File picture = new java.io.File(folder, "meter.jpg");
        try (java.io.OutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // createNewFile must return true, which ensures that "meter" is a new plain file where the
        // loader expects a folder of layers.
        assertTrue(new java.io.File(folder, "meter").createNewFile());
        androidx.lifecycle.MutableLiveData<Object> loaded = new androidx.lifecycle.MutableLiveData<>();
        // run is called directly on the test thread; the result arrives only once the main looper
        // runs, hence the idle that follows.
        new app.media.FileListLoader(android.net.Uri.fromFile(picture), loaded).run();
        StartApp.idle();
        // Only the picture itself is loaded, since the plain file stands where the layers would
        // be.
        assertEquals(1, ((java.util.List<?>) loaded.getValue()).size());
        // A drawing view not yet laid out (no width or height) saves nothing: a failure is posted and the picture kept.
        long length = picture.length();
        androidx.lifecycle.MutableLiveData<Object> saved = new androidx.lifecycle.MutableLiveData<>();
        // A View that was never laid out has a width and height of 0, so there is nothing to draw
        // into the file.
        new app.media.BitmapFileSaver(picture, new android.view.View(context), null, saved, null, false).run();
        StartApp.idle();
        assertEquals(Boolean.FALSE, saved.getValue());
        // The unchanged length shows the failed save left the picture as it was.
        assertEquals(length, picture.length());
        // A laid-out view whose layers can't be written (their folder's path is that plain file): a failure is posted.
        android.view.View drawn = new android.view.View(context);
        drawn.layout(0, 0, 4, 4);
        java.util.HashMap<java.io.File, android.graphics.Bitmap> layers = new java.util.HashMap<>();
        // The layer's parent path is the plain file "meter", so its folder cannot be created and
        // writing the layer fails.
        layers.put(new java.io.File(folder, "meter/meter_background.jpg"), android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        androidx.lifecycle.MutableLiveData<Object> layered = new androidx.lifecycle.MutableLiveData<>();
        new app.media.BitmapFileSaver(picture, drawn, layers, layered, null, false).run();
        StartApp.idle();
        assertEquals(Boolean.FALSE, layered.getValue());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOcrStepsPhotoIsReadOnTheOcrScreenAndTheChosenTextRecorded() throws Exception {
        step(1, "Meter display", "ocr_text", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity viewer = openSteps();
        tap(stepList(viewer), 0);

        // The camera app photographs a meter display showing 48210.
        Intent camera = shadowOf(viewer).getNextStartedActivityForResult().intent;
        // A 640x480 white photo with "48210" drawn at 120 px text size, baseline at (150,280), so
        // the text is large enough to read.
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(photo);
        canvas.drawColor(android.graphics.Color.WHITE);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(120);
        canvas.drawText("48210", 150, 280, paint);
        try (java.io.OutputStream out = new java.io.FileOutputStream(
                new java.io.File(com.garreno.teltalio.utils.CaptureDirectories.getCaptureDirectory(context), "Capture.jpg"))) {
            photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Accepting the camera's result makes the viewer start the OCR screen for a result, which
        // is read on the next line.
        shadowOf(viewer).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent ocr = shadowOf(viewer).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(com.garreno.teltalio.actions.media.ocr.OCRActivity.class, ocr).setup().get();
        StartApp.idle();
        // The request button must be visible before it is clicked; the click starts the OCR
        // service.
        android.view.View request = screen.findViewById(com.garreno.teltalio.R.id.requestOCRButton);
        assertTrue(request.isShown());
        request.performClick();

        // The app's OCR service reads the photo (through the recognition stand-in) and the screen lists what it read.
        Robolectric.buildService(com.garreno.teltalio.actions.media.ocr.AWSOCRIntentService.class,
                startedService(com.garreno.teltalio.actions.media.ocr.AWSOCRIntentService.class)).create().startCommand(0, 1);
        // The service built just above is started from the intent the click asked for. The loop
        // waits up to twenty seconds until the result list lays out its first row, or until the
        // screen finishes, which ends the wait early.
        android.view.View row = null;
        for (long end = System.currentTimeMillis() + 20000; row == null && !screen.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            StartApp.idle();
            androidx.recyclerview.widget.RecyclerView results = screen.findViewById(com.garreno.teltalio.R.id.recycler_view);
            row = results == null ? null : results.getLayoutManager().findViewByPosition(0);
        }
        assertNotNull("the OCR screen lists what it read", row);
        // Choosing the first row and then OK makes the screen set its result.
        row.performClick();
        screen.findViewById(com.garreno.teltalio.R.id.btnOK).performClick();

        // The OCR screen answers the viewer, which hands it on to the steps: the chosen text is the step's value.
        handBack(viewer, ocr, screen, 0);
        app.sync5.SyncScheduler.requestSync(context);
        runQueuedSync();
        assertEquals("48210", received(1));
    }

    /** Picks a row of the question screen's list, presses its OK and hands the screen's answer back to the steps. */
    private void answer(Activity viewer, Intent question, Class<? extends Activity> screen, int row) throws Exception {
        Activity asked = Robolectric.buildActivity(screen, question).setup().get();
        StartApp.idle();
        androidx.fragment.app.Fragment fragment = ((androidx.fragment.app.FragmentActivity) asked).getSupportFragmentManager()
                .findFragmentById(com.garreno.teltalio.R.id.fragment_container);
        ListView options = fragment.getView().findViewById(android.R.id.list);
        shadowOf(options).performItemClick(row);
        fragment.getView().findViewById(com.garreno.teltalio.R.id.btnOK).performClick();
        // The screen has up to five seconds to finish after OK before its result is handed back
        // anyway.
        handBack(viewer, question, asked, 5000);
    }

    /** Once the screen the request started has finished (or the time is up), hands its answer back to the viewer. */
    private static void handBack(Activity viewer, Intent request, Activity screen, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Loops only while the screen is neither finishing nor out of time; a zero or negative
        // deadline skips the wait.
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            StartApp.idle();
        }
        // The result is delivered even if the screen never finished. A screen that set no result
        // hands back Robolectric's default code, RESULT_CANCELED.
        shadowOf(viewer).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        StartApp.idle();
    }

    @Test
    public void aGotoAndASkipToActivateTheChosenStep() throws Exception {
        String gotos = "<q><question>What next?</question><goto><id>132</id><label>Replace meter</label></goto>"
                + "<goto><id>133</id><label>Leave a note</label></goto></q>";
        // The two goto targets 132 and 133 are the template ids of steps 2 and 3, following the
        // 130 + id rule in step.
        step(1, "Next action", "questionstepgoto", gotos);
        step(2, "Replace meter", "entertext", "");
        step(3, "Leave a note", "entertext", "");
        step(4, "Skip ahead", "skipto", gotos);
        Activity viewer = openSteps();
        ListView list = stepList(viewer);

        tap(list, 0);
        // Row 1 is the second goto, "Leave a note", so template 133 becomes active and 132
        // inactive.
        answer(viewer, shadowOf(viewer).getNextStartedActivityForResult().intent, com.garreno.teltalio.activities.QuestionStepGotoActivity.class, 1);
        Job job = employee.getCompany().getJobByServerId(503);
        assertEquals(false, job.getJobWorkflowByJobTemplateWorklowId(132).isActive());
        assertEquals(true, job.getJobWorkflowByJobTemplateWorklowId(133).isActive());

        tap(list, 3);
        // The skip step offers the same targets; row 0 switches back to "Replace meter".
        answer(viewer, shadowOf(viewer).getNextStartedActivityForResult().intent, com.garreno.teltalio.activities.QuestionStepSkiptoActivity.class, 0);
        assertEquals(true, job.getJobWorkflowByJobTemplateWorklowId(132).isActive());
        assertEquals(false, job.getJobWorkflowByJobTemplateWorklowId(133).isActive());

        app.sync5.SyncScheduler.requestSync(context);
        runQueuedSync();
        // Each question step records the label of the target it chose.
        assertEquals("Leave a note", received(1));
        assertEquals("Replace meter", received(4));
    }

    @Test
    public void aTimerStartsRemindsAndStops() throws Exception {
        // A frequency of 300 becomes a repeat interval of 300000 ms, as asserted below, so the
        // frequency is read as seconds.
        step(1, "Start pumping", "starttimer", "<t><frequency>300</frequency><alarm_period>600</alarm_period>"
                + "<message>Check the pump</message><alarm_message>Pump not checked</alarm_message></t>");
        // starttimerid 131 is step 1's template id, which ties the stop step to that timer.
        step(2, "Stop pumping", "stoptimer", "<t><starttimerid>131</starttimerid></t>");
        Activity viewer = openSteps();
        ListView list = stepList(viewer);
        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        tap(list, 0);
        // The first tap must schedule a repeating reminder.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm reminder = alarms.getNextScheduledAlarm();
        assertEquals(300000, reminder.getIntervalMs());
        // The reminder fires: OnTimerAlarm notifies with the step's message and arms the check-done alarm.
        reminder.operation.send();
        // Firing the alarm's PendingIntent only queues its delivery; idle runs it.
        StartApp.idle();
        android.app.NotificationManager notifications = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder's notification is posted under id 1234.
        android.app.Notification shown = shadowOf(notifications).getNotification(1234);
        assertEquals("Check the pump", shadowOf(shown).getContentText().toString());
        // Firing the reminder must also arm an alarm with the check-done action.
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(alarm ->
                "com.garreno.teltalio.timer.jobworkflow.checkdone".equals(shadowOf(alarm.operation).getSavedIntent().getAction())));

        tap(list, 1);
        // Stopping the timer must cancel every alarm, the reminder and the check-done one alike.
        assertEquals(0, alarms.getScheduledAlarms().size());
        runQueuedSync();
        // Both steps record a time stamp: four digits, a dash, two digits, a dash and two digits,
        // then anything.
        assertTrue(received(1).matches("\\d{4}-\\d{2}-\\d{2}.*"));
        assertTrue(received(2).matches("\\d{4}-\\d{2}-\\d{2}.*"));
    }

    @Test
    public void aScriptedStepReadsAFieldAndSetsItsValueThroughTheBridges() throws Exception {
        step(1, "Copy the meter number", "scriptable", "var field = JSON.parse(JSON.parse("
                + "TeltalioJobFieldInternal.getJobFieldJSONByName('Meter number')).result);"
                + "TeltalioInternal.setJobWorkflowValue(field.action_value_entered);"
                + "TeltalioInternal.startPhoneDialer('onNoDialer', '+4611000021');");
        Activity viewer = openSteps();
        tap(stepList(viewer), 0);

        // The step runs in the app's scripting page; Robolectric's WebView runs no JavaScript, so the
        // test calls the bridges the page's script calls.
        androidx.fragment.app.Fragment steps = ((androidx.fragment.app.FragmentActivity) viewer).getSupportFragmentManager().findFragmentByTag("f2");
        // The steps fragment (tag "f2", the one at position 2 of its pager) caches each step's
        // view in a private SparseArray keyed by template id, so 131 is step 1's script view.
        java.lang.reflect.Field cache = steps.getClass().getDeclaredField("workflowFragments");
        cache.setAccessible(true);
        app.jobfield2.ScriptFieldView script = (app.jobfield2.ScriptFieldView) ((android.util.SparseArray<?>) cache.get(steps)).get(131);
        java.lang.reflect.Field group = script.getClass().getDeclaredField("scriptView");
        group.setAccessible(true);
        com.garreno.teltalio.widgets.custom.ScriptableWebView page = ((com.garreno.teltalio.widgets.form.ScriptViewGroup) group.get(script)).getWebView();
        // The step's page must be the app's scripting page from its assets.
        assertEquals("file:///android_asset/scripting.html", shadowOf(page).getLastLoadedUrl());
        // the step's script, under the app's asset URL, may not read other local files
        assertFalse(page.getSettings().getAllowFileAccessFromFileURLs() || page.getSettings().getAllowUniversalAccessFromFileURLs());
        // The objects registered under the names the script uses are fetched, and the test calls
        // them just as the script would.
        com.garreno.teltalio.scripting.JobFieldInterface fields =
                (com.garreno.teltalio.scripting.JobFieldInterface) shadowOf(page).getJavascriptInterface("TeltalioJobFieldInternal");
        com.garreno.teltalio.scripting.JobScriptBridge job =
                (com.garreno.teltalio.scripting.JobScriptBridge) shadowOf(page).getJavascriptInterface("TeltalioInternal");
        // The bridge returns JSON whose "result" is itself a JSON string, so it is parsed twice,
        // as in the script.
        String field = new org.json.JSONObject(fields.getJobFieldJSONByName("Meter number")).getString("result");
        job.setJobWorkflowValue(new org.json.JSONObject(field).getString("action_value_entered"));
        job.startPhoneDialer("onNoDialer", "+4611000021");
        StartApp.idle();
        // startPhoneDialer starts a tel: intent carrying the number as given.
        assertEquals("tel:+4611000021", shadowOf(viewer).getNextStartedActivity().getDataString());

        runQueuedSync();
        // The step's value is the "Meter number" field's entered value, copied through the
        // bridges.
        assertEquals("MTR-503", received(1));
        // The script queues a request with the user's credentials; a stored password holding form
        // delimiters comes through the form as it is.
        com.garreno.teltalio.utils.AppPreferences.setPassword(context, "Field&2024+=");
        // The request is queued and not sent here; its stored form parameters are checked next.
        assertTrue(job.httpSenderWithTeltalioPostParams(backend.url() + "/readings", "reading=1"));
        String form = app.data.store.DatabaseHelpers.getDefaultHelper().getHttpSenderDao().queryForAll().get(0).getPostParams();
        // Parsing the stored form as a query and reading "password" decodes it. An unencoded &
        // would cut the password short and a bare + would read back as a space, so the password
        // comes back whole only if it was encoded.
        assertEquals("Field&2024+=", android.net.Uri.parse("?" + form).getQueryParameter("password"));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = playservices.PlayServicesLocation.FusedLocationClient.class)
    public void aLocationLookupRecordsWhatTheScanFound() throws Exception {
        step(1, "Meter position", "getlatlng", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // A GPS location with 5 m accuracy and a time of now, handed to the location manager
        // before the step is opened.
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.3498);
        fix.setLongitude(-6.2603);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        Activity viewer = openSteps();
        // Before the dialog is confirmed, WorkManager is set up again with its default
        // configuration, so the location work runs on a worker thread and is not run inline.
        tap(stepList(viewer), 0);
        // The location worker waits on its own timer: WorkManager runs it on a worker thread, as on a device.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, new Configuration.Builder().build());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The device's fix (through the Play services stand-in) is what the step records.
        long end = System.currentTimeMillis() + 30000;
        String value = null;
        // Polls for up to thirty seconds, treating the "scanning, wait" text as no value yet, and
        // meets the constraints of any enqueued sync on each pass so that later values are sent.
        while ((value = received(1)) == null || value.equals(context.getString(com.garreno.teltalio.R.string.scanning_wait_TXT))) {
            if (System.currentTimeMillis() > end) break;
            Thread.sleep(200);
            StartApp.idle();
            for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_now_job_service").get()) {
                if (info.getState() == WorkInfo.State.ENQUEUED) WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
            }
        }
        // The value, shown as the message on failure, must contain the latitude that was set.
        assertTrue(value, value != null && value.contains("53.3498"));
    }

    @Test
    public void aCancelledResultKeepsTheStepAndAMandatoryStepComesFirst() throws Exception {
        step(1, "Seal barcode", "barcode", "");
        step(2, "Meter reading", "entertext", "");
        // Index 1 is the second step added (the seeded steps were removed), so step 2 becomes
        // mandatory and its row reads "Meter reading *".
        steps.get(1).getAsJsonObject().addProperty("optional", 1);
        step(3, "Notes", "entertext", "");
        Activity viewer = openSteps();
        ListView list = stepList(viewer);
        assertTrue(StartApp.texts(viewer).contains("Meter reading *"));

        tap(list, 0);
        Intent scan = shadowOf(viewer).getNextStartedActivityForResult().intent;
        // A cancelled scan must leave step 1 without a value.
        shadowOf(viewer).receiveResult(scan, Activity.RESULT_CANCELED, new Intent());
        // Tapping step 3 while mandatory step 2 is undone shows the mandatory_step message naming
        // it.
        tap(list, 2);
        assertTrue(StartApp.texts(viewer).contains(context.getString(com.garreno.teltalio.R.string.mandatory_step, "Meter reading")));

        app.sync5.SyncScheduler.requestSync(context);
        runQueuedSync();
        assertEquals(null, received(1));
        assertEquals(null, received(3));
        // Looked up by template id 131, step 1 must still be undone.
        assertEquals(false, employee.getCompany().getJobByServerId(503).getJobWorkflowByJobTemplateWorklowId(131).getDone());
    }

    /** JOB-503's field at the server becomes an empty field of this name and action. */
    private void emptyField(String name, String action) {
        // Rewrites the job's first field on the server, with its value cleared.
        JsonObject field = backend.store().find("jobs", "id", 503).getAsJsonArray("job_fields").get(0).getAsJsonObject();
        field.addProperty("name", name);
        field.addProperty("action", action);
        field.addProperty("action_value_entered", "");
        // The server stamps the job it changed, so a copy the app already holds is fetched again.
        backend.store().find("jobs", "id", 503).addProperty("updated_on", "2026-12-02 08:00:00");
    }

    /** Opens the job's details and taps the job field row showing the text: its editor's dialog. */
    private AlertDialog tapJobField(String text) throws Exception {
        // Tab 0 is the job's details, where the field rows live.
        Activity viewer = jobViewer = openJob(0);
        // Waits for the row bound to the field (the fields load in the background).
        long end = System.currentTimeMillis() + 20000;
        android.view.View row;
        // Waits up to twenty seconds for a row showing the text; the failure message lists the
        // screen's texts.
        while ((row = findText(viewer.findViewById(com.garreno.teltalio.R.id.jobFieldViewContainer), text)) == null && System.currentTimeMillis() < end) {
            StartApp.idle();
            Thread.sleep(50);
        }
        assertNotNull("no row " + text + " in " + StartApp.texts(viewer), row);
        // A tap on the row, handed from the list's row view to the view under the finger as on a device, opens the field's editor.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        // Down and up at (5,5), 50 ms apart, make a tap, and the list's row view passes it on to
        // the child under the finger.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        // The click that follows a touch is posted, so the clock is advanced by 500 ms to run it
        // before the dialog is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aJobFieldIsEditedFromItsRow() throws Exception {
        // Opens the editor of the field whose row shows "MTR-503"; the confirmed new value must be
        // the one sent.
        AlertDialog entry = tapJobField("MTR-503");
        find(entry.getWindow().getDecorView(), EditText.class).setText("MTR-503-B");
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        runQueuedSync();
        JsonObject sent = backend.store().all("job_field_values").get(0);
        assertEquals("MTR-503-B", sent.get("action_value_entered").getAsString());
    }

    @Test
    public void aDateTimeStepSendsTheMomentPicked() throws Exception {
        step(1, "Meter fitted at", "datetime", "");
        Activity viewer = openSteps();
        tap(stepList(viewer), 0);
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is the twelfth month; the value sent writes it as
        // 12.
        find(picker.getWindow().getDecorView(), android.widget.DatePicker.class).updateDate(2026, 11, 18);
        android.widget.TimePicker time = find(picker.getWindow().getDecorView(), android.widget.TimePicker.class);
        time.setHour(9);
        time.setMinute(30);
        // The dialog has its own set button, not a standard positive button.
        picker.findViewById(com.garreno.teltalio.R.id.SetDateTime).performClick();
        StartApp.idle();
        runQueuedSync();
        // The moment is sent as year-month-day, then hours:minutes.
        assertEquals("2026-12-18 09:30", received(1));
    }

    @Test
    public void aDateFieldIsSetFromItsRowsPicker() throws Exception {
        emptyField("Next visit", "date");
        AlertDialog picker = tapJobField("Next visit");
        // Month 0 is the first month, sent as "01"; startsWith lets the value carry a time after
        // the date.
        find(picker.getWindow().getDecorView(), android.widget.DatePicker.class).updateDate(2027, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        runQueuedSync();
        JsonObject sent = backend.store().all("job_field_values").get(0);
        assertTrue(sent.get("action_value_entered").getAsString(), sent.get("action_value_entered").getAsString().startsWith("2027-01-15"));
    }

    @Test
    public void aListFieldsRowOffersItsChoicesWithTheEnteredOneChecked() throws Exception {
        emptyField("Meter type", "list");
        JsonObject field = backend.store().find("jobs", "id", 503).getAsJsonArray("job_fields").get(0).getAsJsonObject();
        // The comma-separated values give two choices, and the entered "Three phase" must be the
        // checked one at position 1.
        field.addProperty("action_values", "Single phase,Three phase");
        field.addProperty("action_value_entered", "Three phase");
        Activity viewer = openJob(0);
        long end = System.currentTimeMillis() + 20000;
        ListView choices;
        // The list shows inline in the field row, so no tap is needed; the wait for it lasts up to
        // twenty seconds.
        while ((choices = find(viewer.findViewById(com.garreno.teltalio.R.id.jobFieldViewContainer), ListView.class)) == null && System.currentTimeMillis() < end) {
            StartApp.idle();
            Thread.sleep(50);
        }
        assertEquals(2, choices.getCount());
        assertEquals("Single phase", choices.getItemAtPosition(0));
        assertEquals(1, choices.getCheckedItemPosition());
    }

    @Test
    public void aFieldConfirmedOnceTheSessionHasEndedLogsOutAndSavesNothing() throws Exception {
        // The session-end path is checked for each of the three editor kinds.
        String[] actions = {"list", "text", "date"};
        int logouts = 0;
        for (int i = 0; i < actions.length; i++) {
            emptyField("Meter " + actions[i], actions[i]);
            JsonObject job = backend.store().find("jobs", "id", 503);
            job.getAsJsonArray("job_fields").get(0).getAsJsonObject().addProperty("action_values", i == 0 ? "Single phase,Three phase" : "");
            // A later stamp each round makes the app fetch the changed job again, so each round's
            // field is the one shown.
            job.addProperty("updated_on", "2026-12-0" + (3 + i) + " 08:00:00");
            // An employee must be set for the editor to open; it is cleared right after, before
            // the editor is confirmed.
            AppPreferences.setEmployeeId(context, employee.getID());
            AlertDialog editor = tapJobField("Meter " + actions[i]);
            AppPreferences.setEmployeeId(context, 0); // the session has ended: the device holds no employee
            // A list field confirms by picking a choice, while the text and date fields confirm
            // with their positive button.
            if (i == 0) shadowOf(find(editor.getWindow().getDecorView(), ListView.class)).performItemClick(1);
            else editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartApp.idle();
            // Drains every activity the viewer started and counts the logout screens among them.
            for (Intent next; (next = shadowOf(jobViewer).getNextStartedActivity()) != null; ) {
                if (LogoutActivity.class.getName().equals(next.getComponent().getClassName())) logouts++;
            }
            // The count is cumulative, so exactly one logout per round: 1, then 2, then 3.
            assertEquals(actions[i], i + 1, logouts);
        }
        runQueuedSync();
        // None of the three confirmations may have stored a value that a sync then sends.
        assertTrue(backend.store().all("job_field_values").isEmpty());
    }

    /** OK on "No location is set." starts the pin picker, a screen the manifest must declare (the test application checks). */
    @Test
    public void aLocationFieldIsSetFromItsRowsPinPicker() throws Exception {
        emptyField("Meter location", "gpscoordinates");
        // Confirming the "no location" dialog must start the pin picker for a result.
        tapJobField("Meter location").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        Intent picker = shadowOf(jobViewer).getNextStartedActivityForResult().intent;
        assertEquals(com.garreno.teltalio.activities.MapPinPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker answers with "lat" and "lng" extras; the value sent is the latitude, a space,
        // then the longitude.
        shadowOf(jobViewer).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("lat", 53.35).putExtra("lng", -6.26));
        StartApp.idle();
        runQueuedSync();
        assertEquals("53.35 -6.26", backend.store().all("job_field_values").get(0).get("action_value_entered").getAsString());
    }
}
