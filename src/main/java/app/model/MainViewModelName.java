/*
 * Returns a fixed, fully qualified class name string for the main view model.
 */
package app.model;

public abstract class MainViewModelName {

    public static String getClassName() {
        return "com.garreno.teltalio.ui.home.MainViewModel";
    }

}
