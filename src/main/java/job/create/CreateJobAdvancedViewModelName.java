package job.create;

/**
 * Provides the fully qualified class name of CreateJobAdvancedViewModel.
 */
public abstract class CreateJobAdvancedViewModelName {
    /**
     * Returns the fully qualified class name of CreateJobAdvancedViewModel.
     */
    public static String getViewModelClassName() {
        // A literal string, so renaming or moving the class does not update it.
        return "com.garreno.teltalio.ui.job.create.CreateJobAdvancedViewModel";
    }
}
