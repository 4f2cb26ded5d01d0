/*
 * ThreadMonitor used when no thread bean exists: CPU time is unsupported.
 */
package runtime;

final class NoThreadMonitor implements ThreadMonitor {

  @Override
  public boolean isThreadCpuTimeSupported() {
    return false;
  }

  @Override
  public long getThreadUserTime(long threadId) {
    // Callers should check isThreadCpuTimeSupported first, since this always throws.
    throw new UnsupportedOperationException();
  }
}
