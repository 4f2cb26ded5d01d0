package job.create;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
/**
 * Supplies the class name of CreateJobSimpleViewModel.
 */
public abstract class CreateJobSimpleViewModelKey implements Factory {
    /**
     * Returns the class name of CreateJobSimpleViewModel.
     */
    public static String getViewModelClass() {
        // Takes the name from CreateJobSimpleViewModelName so the literal lives in one place.
        return Preconditions.checkNotNullFromProvides(CreateJobSimpleViewModelName.getViewModelClassName());
    }
}
