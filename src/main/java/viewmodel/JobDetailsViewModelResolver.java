package viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class JobDetailsViewModelResolver implements Factory
{
    /**
     * Passes the name through Preconditions.checkNotNullFromProvides, which throws on null.
     */
    public static String resolveJobDetailsViewModel()
    {
        return Preconditions.checkNotNullFromProvides( ViewModelNames.jobDetailsViewModelName() );
    }
}
