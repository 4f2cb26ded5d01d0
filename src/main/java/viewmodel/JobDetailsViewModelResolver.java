package viewmodel;

import ue.b_2;

import yg.a_2;

public abstract class JobDetailsViewModelResolver implements a_2
{
    /**
     * The cast throws ClassCastException if b_2.e returns anything but a String or null.
     */
    public static String resolveJobDetailsViewModel()
    {
        return (String) b_2.e( ViewModelNames.jobDetailsViewModelName() );
    }
}
