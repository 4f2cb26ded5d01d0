package job.create;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
/**
 * Supplies the class name of CreateJobAdvancedViewModel.
 */
public abstract class CreateJobAdvancedViewModelKey implements Factory {
    /**
     * Returns the class name of CreateJobAdvancedViewModel.
     */
    public static String getViewModelClass() {
        // Takes the name from CreateJobAdvancedViewModelName so the literal lives in one place.
        return Preconditions.checkNotNullFromProvides(CreateJobAdvancedViewModelName.getViewModelClassName());
    }
}
