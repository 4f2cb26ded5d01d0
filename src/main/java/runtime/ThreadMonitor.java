/*
 * Reports whether per-thread CPU time is available, and gives a thread's user time.
 */
package runtime;

public interface ThreadMonitor {

  boolean isThreadCpuTimeSupported();

  long getThreadUserTime(long threadId);

}
