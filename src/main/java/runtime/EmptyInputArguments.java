/*
 * Fallback provider that reports no input arguments at all.
 */
package runtime;

import java.util.Collections;
import java.util.List;

class EmptyInputArguments implements InputArgumentsProvider {
  @Override
  public List getInputArguments() {
    return Collections.emptyList();
  }
}
