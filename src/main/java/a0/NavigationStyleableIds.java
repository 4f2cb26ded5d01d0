/*
 * Holds single-attribute arrays for the navigator and nav host styleables, with index constants
 * that are all zero because each array has one entry.
 */
package a0;

public abstract class NavigationStyleableIds {
  public static final int[] DialogFragmentNavigator = new int[]{16842755};
  public static final int[] FragmentNavigator = new int[]{16842755};
  public static final int[] NavHostFragment = new int[]{2130968948};
  public static final int DialogFragmentNavigator_android_name = 0;
  public static final int FragmentNavigator_android_name = 0;
  public static final int NavHostFragment_defaultNavHost = 0;
}
