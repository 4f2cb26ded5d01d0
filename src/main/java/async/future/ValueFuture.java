/*
 * Single-assignment future: set stores the first value and opens a one-count latch, and get blocks
 * until that happens.
 */
package async.future;

import tasks.Dispatcher;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ValueFuture implements ResultFuture {
    private final CountDownLatch latch = new CountDownLatch(1);
    private Object value;
    private Collection listeners;

    public synchronized void set(Object value) {
        // Only the first set wins; later values are ignored because the latch is already open.
        if (isDone()) return;
        this.value = value;
        latch.countDown();
        if (listeners != null)
            Dispatcher.post(new Runnable() {
                @Override
                public void run() {
                    Iterator iterator = listeners.iterator();
                    if (iterator.hasNext()) {
                        android.support.v4.media.session.b_2.a(iterator.next());
                        throw null;
                    }
                    listeners = null;
                }
            });
    }

    public boolean isDone() {
        boolean done;
        while (true) try {
            // A zero wait only reads whether the latch has opened; an interrupt is swallowed and
            // the check is retried.
            done = latch.await(0, TimeUnit.MILLISECONDS);
            break;
        } catch (InterruptedException ignored) {
        }
        return done;
    }

    @Override
    public Object get() {
        while (true) try {
            // Waits without limit and ignores interrupts, so get returns only after set has run.
            latch.await();
            break;
        } catch (InterruptedException ignored) {
        }
        return value;
    }
}
