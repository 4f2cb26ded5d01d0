package job.create;

/**
 * Provides the fully qualified class name of CreateJobSimpleViewModel.
 */
public abstract class CreateJobSimpleViewModelName {
    /**
     * Returns the fully qualified class name of CreateJobSimpleViewModel.
     */
    public static String getViewModelClassName() {
        // A literal string, so renaming or moving the class does not update it.
        return "com.garreno.teltalio.ui.job.create.CreateJobSimpleViewModel";
    }
}
