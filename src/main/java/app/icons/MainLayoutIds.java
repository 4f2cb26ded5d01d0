package app.icons;

import com.garreno.teltalio.R;

/**
 * Layout ids of the map icon screen, by name.
 */
public abstract class MainLayoutIds {

    public static final int main_layout = R.layout.main_layout;
}
