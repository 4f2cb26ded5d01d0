package job.create;

/**
 * Provides the fully qualified class name of SelectSubcontractorViewModel.
 */
public abstract class SelectSubcontractorViewModelName {
    /**
     * Returns the fully qualified class name of SelectSubcontractorViewModel.
     */
    public static String getViewModelClassName() {
        // A literal string, so renaming or moving the class does not update it.
        return "com.garreno.teltalio.ui.job.create.SelectSubcontractorViewModel";
    }
}
