package job.create;

import yg.a_2;

import ue.b_2;

/**
 * Supplies the class name of SelectEmployeeDialogViewModel.
 */
public abstract class SelectEmployeeDialogViewModelKey implements a_2 {
    /**
     * Returns the class name of SelectEmployeeDialogViewModel.
     */
    public static String getViewModelClass() {
        // Takes the name from SelectEmployeeDialogViewModelName so the literal lives in one place.
        return (String) b_2.e(SelectEmployeeDialogViewModelName.getViewModelClassName());
    }
}
