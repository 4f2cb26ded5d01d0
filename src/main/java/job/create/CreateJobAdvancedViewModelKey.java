package job.create;

import yg.a_2;

import ue.b_2;

/**
 * Supplies the class name of CreateJobAdvancedViewModel.
 */
public abstract class CreateJobAdvancedViewModelKey implements a_2 {
    /**
     * Returns the class name of CreateJobAdvancedViewModel.
     */
    public static String getViewModelClass() {
        // Takes the name from CreateJobAdvancedViewModelName so the literal lives in one place.
        return (String) b_2.e(CreateJobAdvancedViewModelName.getViewModelClassName());
    }
}
