package job.create;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
/**
 * Supplies the class name of JobCreateSharedViewModel.
 */
public abstract class JobCreateSharedViewModelKey implements Factory {
    /**
     * Returns the class name of JobCreateSharedViewModel.
     */
    public static String getViewModelClass() {
        // Takes the name from JobCreateSharedViewModelName so the literal lives in one place.
        return Preconditions.checkNotNullFromProvides(JobCreateSharedViewModelName.getViewModelClassName());
    }
}
