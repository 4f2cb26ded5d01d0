package job.create;

import yg.a_2;

import ue.b_2;

/**
 * Supplies the class name of SelectContractViewModel.
 */
public abstract class SelectContractViewModelKey implements a_2 {
    /**
     * Returns the class name of SelectContractViewModel.
     */
    public static String getViewModelClass() {
        // Takes the name from SelectContractViewModelName so the literal lives in one place.
        return (String) b_2.e(SelectContractViewModelName.getViewModelClassName());
    }
}
