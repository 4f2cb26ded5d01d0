package job.create;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
/**
 * Supplies the class name of SelectEmployeeDialogViewModel.
 */
public abstract class SelectEmployeeDialogViewModelKey implements Factory {
    /**
     * Returns the class name of SelectEmployeeDialogViewModel.
     */
    public static String getViewModelClass() {
        // Takes the name from SelectEmployeeDialogViewModelName so the literal lives in one place.
        return Preconditions.checkNotNullFromProvides(SelectEmployeeDialogViewModelName.getViewModelClassName());
    }
}
