package job.create;

import yg.a_2;

import ue.b_2;

/**
 * Supplies the class name of SelectSubcontractorViewModel.
 */
public abstract class SelectSubcontractorViewModelKey implements a_2 {
    /**
     * Returns the class name of SelectSubcontractorViewModel.
     */
    public static String getViewModelClass() {
        // Takes the name from SelectSubcontractorViewModelName so the literal lives in one place.
        return (String) b_2.e(SelectSubcontractorViewModelName.getViewModelClassName());
    }
}
