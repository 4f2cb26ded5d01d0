package app.resources2;

import com.garreno.teltalio.R;

/** The menus of the meter screens. */
public abstract class MenuResources {
    public static final int options = R.menu.options;
    public static final int scan_mbus_menu = R.menu.scan_mbus_menu;
}
