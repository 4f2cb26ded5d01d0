/*
 * Runs ProjectSync against a local Backend server started for each test, with a signed-in employee
 * and the default database helper. One test seeds twenty extra copies of a project. It checks that
 * a search stores them and broadcasts the limit notice. The others sync project 81 twice, editing
 * the server's store in between, and check that the local notes and file links follow the second
 * answer.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garreno.teltalio.StartApp;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.ProjectFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.api.SessionManager;
import app.data.store.DatabaseHelpers;
import app.sync6.ApiRequestBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The project sync's rules: one page of projects at most, and a resync follows the server's note edits and file links. */
@RunWith(RobolectricTestRunner.class)
public class ProjectSyncTest {
    private Backend backend;
    private Context context;
    private DatabaseHelper helper;
    private ProjectSync sync;

    /**
     * The app is pointed at the freshly started server before authenticating, so the login and
     * every later sync request go to it. The employee the login returns is the one the sync runs
     * as.
     */
    @Before
    public void logIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StartApp.startProviders(context);
        backend = Backend.start(0);
        StartApp.pointAt(context, backend);
        Employee employee = SessionManager.authenticate(context, "anna", "Field#2024", "");
        helper = DatabaseHelpers.getDefaultHelper();
        sync = new ProjectSync(context, new ApiRequestBuilder(), helper, employee);
    }

    @After
    public void stop() {
        // Stops the server after each test so the next test starts a new one.
        backend.stop();
    }

    @Test
    public void aSearchFetchesOnePageOfProjectsAndReportsTheLimit() throws Exception {
        for (int i = 0; i < 20; i++) {
            // deepCopy leaves the stored project 82 untouched while the copy gets its own id from
            // 900 upward and its own name.
            JsonObject project = backend.store().find("projects", "id", 82).deepCopy();
            project.addProperty("id", 900 + i);
            project.addProperty("name", "Street lights " + i);
            backend.store().add("projects", project);
        }
        // A one-element array lets the anonymous receiver set a flag the test can read, since a
        // captured local must be effectively final.
        boolean[] limit = new boolean[1];
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                limit[0] = true;
            }
        }, new IntentFilter("project_limit_reached"));

        // Twenty projects come back and twenty rows are stored, the count at which the limit
        // notice is expected.
        assertEquals(20, sync.fetchProjects("").size());
        assertEquals(20, helper.getProjectRuntimeDao().countOf());
        // The local broadcast reaches the receiver only after the app's queue is idled, so the
        // flag is read afterwards.
        StartApp.idle();
        assertTrue(limit[0]);
    }

    @Test
    public void aResyncFollowsTheServersNoteEditsAndFileLinks() throws Exception {
        // The first sync fills the local note and file tables. The server store is then edited in
        // place, so the second sync sees the changes.
        sync.syncProject(81, true);
        JsonObject note = backend.store().find("project_notes", "Id", 1);
        note.addProperty("NoteHtml", "<p>Call on arrival instead.</p>");
        note.addProperty("UpdatedOn", "2026-12-02 08:00:00");
        JsonArray files = new JsonArray();
        files.add(62);
        // The project now links exactly one file, id 62.
        backend.store().find("projects", "id", 81).add("s3_file_ids", files);

        sync.syncProject(81, true);
        assertEquals("<p>Call on arrival instead.</p>", helper.getProjectNoteRuntimeDao().queryForId(1).getNoteHtml());
        java.util.List<ProjectFile> linked = helper.getProjectFileRuntimeDao().queryForEq("project_id", 81);
        assertEquals(1, linked.size());
        // Only the single linked file remains for project 81, so files stored by the first sync
        // but no longer linked are gone.
        assertEquals(62, linked.get(0).getS3FileId());
    }

    @Test
    public void aResyncDropsTheFilesWhenTheServerLinksNone() throws Exception {
        sync.syncProject(81, true);
        // Guards the test: with no files after the first sync, the final zero would prove nothing.
        assertTrue(helper.getProjectFileRuntimeDao().queryForEq("project_id", 81).size() > 0);
        // The server now sends an empty file list for the project.
        backend.store().find("projects", "id", 81).add("s3_file_ids", new JsonArray());

        sync.syncProject(81, true);
        assertEquals(0, helper.getProjectFileRuntimeDao().queryForEq("project_id", 81).size());
    }
}
