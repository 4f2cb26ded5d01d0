/*
 * Finds, by reflection, a generated supplier class named after a test class, and returns that
 * test's ScriptingBase component from the supplier's map. Subclasses supply the map through get.
 * loadComponent builds the class name with flatClassName and turns each reflective failure into a
 * RuntimeException with one message.
 */
package hilt;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public abstract class TestComponentLoader {

    /** The components of the tests that the generated supplier serves, by test class. */
    protected abstract Map<Class<?>, ScriptingBase> get();

    private static String buildMissingFileMessage(
            final Class test,
            final String filename) {
        return String.format("Hilt test, %s, is missing generated file: %s. Check that the test class is "
                        + " annotated with @HiltAndroidTest and that the processor is running over your"
                        + " test.",
                test.getSimpleName(),
                filename);
    }

    static ScriptingBase loadComponent(Class test) {
        String filename = flatClassName(test) + "_TestComponentDataSupplier";
        try {
            Class<? extends TestComponentLoader> loader =
                    Class.forName(filename).asSubclass(TestComponentLoader.class);
            // Needs a no-argument constructor; returns null when the supplier's map has no entry
            // for the test.
            return loader.getDeclaredConstructor().newInstance().get().get(test);
        } catch (ClassNotFoundException exception) {
            // Each failure keeps its cause but shares the message about a missing generated file.
            throw new RuntimeException(buildMissingFileMessage(test, filename), exception);
        } catch (NoSuchMethodException exception) {
            throw new RuntimeException(buildMissingFileMessage(test, filename), exception);
        } catch (IllegalAccessException exception) {
            throw new RuntimeException(buildMissingFileMessage(test, filename), exception);
        } catch (InstantiationException exception) {
            throw new RuntimeException(buildMissingFileMessage(test, filename), exception);
        } catch (InvocationTargetException exception) {
            throw new RuntimeException(buildMissingFileMessage(test, filename), exception);
        }
    }

    /**
     * Joins nested classes with underscores: for pkg.Outer.Inner the loop first prepends _Inner,
     * then the canonical pkg.Outer, giving pkg.Outer_Inner.
     */
    private static String flatClassName(Class test) {
        StringBuilder name = new StringBuilder();
        Class current = test;
        while (current != null) {
            Class parent = current.getEnclosingClass();
            if (parent != null) {
                name.insert(0, "_" + current.getSimpleName());
            } else {
                name.insert(0, current.getCanonicalName());
            }
            current = parent;
        }
        return name.toString();
    }
}
