/*
 * Integer identifier constants for the navigation host and sliding pane views.
 */
package a0;

public abstract class NavigationIds {
  public static final int nav_host_fragment_container = 2131362764;
  public static final int sliding_pane_detail_container = 2131363103;
  public static final int sliding_pane_layout = 2131363104;
}
