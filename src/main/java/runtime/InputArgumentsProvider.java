package runtime;

import java.util.List;

/**
 * Lets callers read JVM input arguments without linking to java.lang.management directly.
 */
public interface InputArgumentsProvider {
  /**
   * This operation is analogous to RuntimeMXBean.getInputArguments().
   */
  List getInputArguments();
}
