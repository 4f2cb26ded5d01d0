package job.create;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
/**
 * Supplies the class name of SelectSubcontractorViewModel.
 */
public abstract class SelectSubcontractorViewModelKey implements Factory {
    /**
     * Returns the class name of SelectSubcontractorViewModel.
     */
    public static String getViewModelClass() {
        // Takes the name from SelectSubcontractorViewModelName so the literal lives in one place.
        return Preconditions.checkNotNullFromProvides(SelectSubcontractorViewModelName.getViewModelClassName());
    }
}
