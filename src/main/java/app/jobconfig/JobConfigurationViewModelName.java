/*
 * Supplies the fully qualified class name of a view model as a fixed string.
 */
package app.jobconfig;

public abstract class JobConfigurationViewModelName {

    public static String getClassName(){
        return "com.garreno.teltalio.ui.main.JobConfigurationViewModel";
    }
}
