/*
 * Gives access to runtime input arguments and per-thread CPU time through java.lang.management,
 * reached only by reflection. Each getter reads a static field in its own holder class, so that
 * lookup runs once, on first use. When the ManagementFactory class, its method or its bean cannot
 * be obtained, the holder falls back to EmptyInputArguments or NoThreadMonitor, so callers always
 * get a non-null object.
 */
package runtime;

import java.lang.reflect.InvocationTargetException;

import org.junit.internal.Classes;

/**
 * Utility class related to ThreadMXBean and Runtime MXBean.
 */
public abstract class ManagementSupport {

  public static InputArgumentsProvider getRuntimeInfo() {
    return RuntimeInfoHolder.runtimeInfo;
  }

  public static ThreadMonitor getThreadMonitor() {
    return ThreadMonitorHolder.threadMonitor;
  }

  private static abstract class ThreadMonitorHolder {
    /**
     * Initializing this holder, which getThreadMonitor triggers, makes the reflective call.
     */
    private static final ThreadMonitor threadMonitor = createThreadMonitor(ManagementBeans.callManagementFactory("getThreadMXBean"));

    private static final ThreadMonitor createThreadMonitor(Object bean) {
      return bean != null ? new ThreadMXBeanMonitor(bean) : new NoThreadMonitor();
    }
  }

  private static abstract class RuntimeInfoHolder {
    private static final InputArgumentsProvider runtimeInfo = createRuntimeInfo(ManagementBeans.callManagementFactory("getRuntimeMXBean"));

    private static final InputArgumentsProvider createRuntimeInfo(Object bean) {
      return bean != null ? new RuntimeInputArguments(bean) : new EmptyInputArguments();
    }
  }

  private static abstract class ManagementBeans {

    /**
     * Null when ManagementFactory cannot be loaded, which makes callManagementFactory return null
     * for every name.
     */
    private static final Class managementFactoryClass = getManagementFactoryClass();

    private static Class getManagementFactoryClass() {
      Class managementFactoryClass = null;
      try {
        managementFactoryClass = Classes.getClass("java.lang.management.ManagementFactory");
      } catch (ClassNotFoundException ignored) {
      }
      return managementFactoryClass;
    }

    /**
     * Invokes a static no-argument factory method by name; any reflection failure gives null and
     * so selects the fallback.
     */
    static Object callManagementFactory(String methodName) {
      Object bean = null;
      if (managementFactoryClass != null) {
        try {
          bean = managementFactoryClass.getMethod(methodName).invoke(null);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ignored) {
        }
      }
      return bean;
    }
  }
}
