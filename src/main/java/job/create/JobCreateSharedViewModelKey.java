package job.create;

import yg.a_2;

import ue.b_2;

/**
 * Supplies the class name of JobCreateSharedViewModel.
 */
public abstract class JobCreateSharedViewModelKey implements a_2 {
    /**
     * Returns the class name of JobCreateSharedViewModel.
     */
    public static String getViewModelClass() {
        // Takes the name from JobCreateSharedViewModelName so the literal lives in one place.
        return (String) b_2.e(JobCreateSharedViewModelName.getViewModelClassName());
    }
}
