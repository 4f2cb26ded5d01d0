package job.create;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
/**
 * Supplies the class name of SelectContractViewModel.
 */
public abstract class SelectContractViewModelKey implements Factory {
    /**
     * Returns the class name of SelectContractViewModel.
     */
    public static String getViewModelClass() {
        // Takes the name from SelectContractViewModelName so the literal lives in one place.
        return Preconditions.checkNotNullFromProvides(SelectContractViewModelName.getViewModelClassName());
    }
}
