package viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class JobDetailsViewModelResolver implements Factory
{
    /**
     * The cast throws ClassCastException if checkNotNullFromProvides returns anything but a String or null.
     */
    public static String resolveJobDetailsViewModel()
    {
        return (String) Preconditions.checkNotNullFromProvides( ViewModelNames.jobDetailsViewModelName() );
    }
}
