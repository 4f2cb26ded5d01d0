/*
 * Reads JVM input arguments from a RuntimeMXBean that is held as a plain Object, calling
 * getInputArguments by reflection. The Method is resolved once, in a holder class. If that lookup
 * or the call fails, an empty list is returned instead of an error.
 */
package runtime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.junit.internal.Classes;

final class RuntimeInputArguments implements InputArgumentsProvider {
  private final Object runtimeBean;

  RuntimeInputArguments(Object runtimeBean) {
    this.runtimeBean = runtimeBean;
  }

  @Override
  public List getInputArguments() {
    if (InputArgumentsMethodHolder.getInputArgumentsMethod != null) {
      try {
        // A ClassCastException is also caught, so a non-List result falls back to the empty list.
        return (List) InputArgumentsMethodHolder.getInputArgumentsMethod.invoke(runtimeBean);
      }
      catch (ClassCastException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ignored) {
      }
    }
    return Collections.emptyList();
  }

  private static abstract class InputArgumentsMethodHolder {
    private static final Method getInputArgumentsMethod;

    static {
      Method method = null;
      try {
        method = Classes.getClass("java.lang.management.RuntimeMXBean").getMethod("getInputArguments");
      } catch (ClassNotFoundException | NoSuchMethodException | SecurityException ignored) {
      }
      getInputArgumentsMethod = method;
    }
  }
}
