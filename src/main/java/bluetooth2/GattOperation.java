package bluetooth2;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * One GATT request: call() sends it (in subclasses) and waits until the GATT callback completes
 * it with the result; asFuture() gives the task that runs it.
 */
public class GattOperation implements Callable {
    private boolean done;
    private Object result;
    private FutureTask future;

    @Override
    public synchronized Object call() {
        try {
            while (!done) {
                wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }

    public synchronized void complete(Object value) {
        result = value;
        done = true;
        notifyAll();
    }

    public synchronized FutureTask asFuture() {
        if (future == null) {
            future = new FutureTask(this);
        }
        return future;
    }
}
