/*
 * Checks that a BackgroundTask runs doInBackground off the main thread and delivers its result
 * through onPostExecute on the main thread. It also checks that the status moves from PENDING to
 * FINISHED and that a second execute is refused with IllegalStateException.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A task works off the main thread, hands its result to the main thread, and runs once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackgroundTaskTest {

    @Test
    public void resultReachesTheMainThreadAndTheTaskRunsOnce() throws InterruptedException {
        final List<String> seen = new ArrayList<>();
        // The test body runs on the Robolectric main thread, so this captured thread is what both
        // callbacks compare against.
        final Thread main = Thread.currentThread();
        BackgroundTask<Integer, Void, String> task = new BackgroundTask<Integer, Void, String>() {
            @Override
            protected String doInBackground(Integer... params) {
                // The result string is built from the first parameter, so execute(7) must produce
                // "form 7".
                assertNotSame(main, Thread.currentThread());
                return "form " + params[0];
            }

            @Override
            protected void onPostExecute(String result) {
                // A result delivered on any other thread is recorded as "wrong thread", so the
                // equality check below fails instead of the error being lost inside the callback.
                seen.add(Thread.currentThread() == main ? result : "wrong thread");
            }
        };
        assertEquals(BackgroundTask.TaskStatus.PENDING, task.getStatus());
        task.execute(7);
        // Polls for at most 200 rounds of 10 ms, about two seconds. Each round idles the main
        // looper so that the result posted back from the worker thread is actually delivered.
        for (int i = 0; i < 200 && task.getStatus() != BackgroundTask.TaskStatus.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(BackgroundTask.TaskStatus.FINISHED, task.getStatus());
        // Exactly one entry shows onPostExecute ran once for the single execute.
        assertEquals(1, seen.size());
        assertEquals("form 7", seen.get(0));
        try {
            task.execute(8);
            fail("a finished task does not run again");
        } catch (IllegalStateException expected) {
        }
    }
}
