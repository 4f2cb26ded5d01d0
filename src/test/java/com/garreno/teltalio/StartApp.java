package com.garreno.teltalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.utils.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * The README's start command: starts the backend stand-in, points the app's server and CAS settings
 * at it, launches the launcher through the app's Application under Robolectric, prints the texts of
 * the visible screen and saves a PNG of it. With -Dstart.user and -Dstart.password it types them
 * into the login form, logs in and shows the screen that follows.
 * Run: mvn -B test -Dtest=StartApp [-Dstart.user=anna -Dstart.password=Field#2024] [-Dstart.png=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(Integer.getInteger("start.port", 0));
        try {
            startProviders(RuntimeEnvironment.getApplication());
            pointAt(RuntimeEnvironment.getApplication(), backend);
            Activity screen = Robolectric.buildActivity(Login.class).setup().get();
            String user = System.getProperty("start.user");
            if (user != null) {
                screen = logIn(screen, user, System.getProperty("start.password", ""));
            }
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : texts(screen)) System.out.println("  " + text);
            File png = new File(System.getProperty("start.png", "target/start.png"));
            save(screen, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    /**
     * Creates the content providers the manifest declares, as Android does when the app's process
     * starts (Robolectric creates them only when first resolved): FirebaseApp and WorkManager start
     * through theirs.
     */
    public static void startProviders(Context context) throws Exception {
        android.content.pm.ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers;
        for (android.content.pm.ProviderInfo provider : providers) {
            android.content.ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(provider.authority);
            if (client != null) client.close();
        }
    }

    /** Starts the content providers, a WorkManager that runs work at once and the backend stand-in, which the app is pointed at. */
    public static Backend startServer(Context context) throws Exception {
        startProviders(context);
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        Backend backend = Backend.start(0);
        pointAt(context, backend);
        return backend;
    }

    /** The app's server (API) and CAS settings point at the stand-in. */
    public static void pointAt(Context context, Backend backend) {
        AppPreferences.saveString(context, AppPreferences.SERVER_URL, backend.url());
        AppPreferences.saveString(context, "cas_url", backend.url() + "/cas");
    }

    /** Types into the login form, presses the login button, accepts the data disclosure and returns the screen the app opens next (or the login screen). */
    public static Activity logIn(Activity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.edit_loginFragment_username)).setText(user);
        ((EditText) login.findViewById(R.id.edit_loginFragment_password)).setText(password);
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing()) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        } else if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
            ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        }
        idle(); // the platform dialog hands its button's click on through a message
        // Done when the app opens another screen or the login form's progress view goes away.
        View progress = login.findViewById(R.id.progress_dialog_view);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && progress.isShown()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            idle();
            Thread.sleep(50);
        }
        return waitForNextScreen(login, 0);
    }

    /** Runs the main looper until the app starts another activity (then built and shown) or the time is up. */
    public static Activity waitForNextScreen(Activity current, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity screen = Robolectric.buildActivity(type, next).setup().get();
                idle();
                return screen;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return current;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the item with this id in the screen's options menu, on its action bar (its own toolbar or
     * the window's), as a user does; fails when the menu holds no such item or hides it. Returns whether
     * the screen handled it.
     */
    public static boolean press(Activity screen, int id) {
        idle();
        View bar = screen.findViewById(R.id.toolbar);
        if (!(bar instanceof androidx.appcompat.widget.Toolbar)) bar = screen.findViewById(R.id.action_bar);
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) bar).getMenu();
        android.view.MenuItem item = menu.findItem(id);
        String name = screen.getResources().getResourceEntryName(id);
        org.junit.Assert.assertNotNull(name + " is not in the screen's menu", item);
        org.junit.Assert.assertTrue(name + " is hidden in the screen's menu", item.isVisible());
        boolean handled = menu.performIdentifierAction(id, 0);
        idle();
        return handled;
    }

    /** Taps the home screen's row that reads the text, scrolling its list to each row in turn. */
    public static void tapHomeRow(Activity home, String text) {
        androidx.recyclerview.widget.RecyclerView rows = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            idle();
            TextView row = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(android.R.id.text1);
            if (row.getText().toString().equals(text)) row.performClick();
        }
        idle();
    }

    /** Settings > Storage, "after a week" chosen, and the periodic clean-up that the choice schedules run once. */
    public static void cleanUpAfterAWeek(Context context) throws Exception {
        Activity settings = Robolectric.buildActivity(com.garreno.teltalio.settings.SettingsActivity.class).setup().get();
        idle();
        ((androidx.recyclerview.widget.RecyclerView) settings.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        ((android.widget.Spinner) settings.findViewById(R.id.jobRemovalSpinner)).setSelection(0);
        idle();
        for (androidx.work.WorkInfo info : androidx.work.WorkManager.getInstance(context).getWorkInfosForUniqueWork("PeriodicCleanUpTaskWorker").get()) {
            WorkManagerTestInitHelper.getTestDriver(context).setPeriodDelayMet(info.getId());
        }
    }

    /** The viewer of a job on a tab; it binds the app's messenger service, whose own binder Robolectric hands the binding. */
    public static Activity openJob(com.garreno.teltalio.models.Job job, int tab) {
        Context context = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(context, com.garreno.teltalio.services.TeltalioMessengerBackgroundService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(com.garreno.teltalio.services.TeltalioMessengerBackgroundService.class, bind).create().get().onBind(bind));
        return Robolectric.buildActivity(com.garreno.teltalio.activities.jobs.JobFormViewerActivity.class,
                app.job.intents.JobIntents.jobIntent(job).putExtra("Start_Tab", tab)).setup().get();
    }

    /** The texts of the visible views, a field's hint when it is empty, then those of a dialog on top. */
    public static java.util.List<String> texts(Activity screen) {
        java.util.List<String> texts = texts(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            texts.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The texts of a view and the visible views inside it. */
    public static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, java.util.List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString().trim();
            if (shown.isEmpty() && text.getHint() != null) shown = "(" + text.getHint() + ")";
            if (!shown.isEmpty()) texts.add((view instanceof EditText ? "field: " : view instanceof Button ? "button: " : "") + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    static void save(Activity screen, File png) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
