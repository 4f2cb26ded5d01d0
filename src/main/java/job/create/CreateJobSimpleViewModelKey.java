package job.create;

import yg.a_2;

import ue.b_2;

/**
 * Supplies the class name of CreateJobSimpleViewModel.
 */
public abstract class CreateJobSimpleViewModelKey implements a_2 {
    /**
     * Returns the class name of CreateJobSimpleViewModel.
     */
    public static String getViewModelClass() {
        // Takes the name from CreateJobSimpleViewModelName so the literal lives in one place.
        return (String) b_2.e(CreateJobSimpleViewModelName.getViewModelClassName());
    }
}
