package app.jobconfig;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
public abstract class JobConfigurationViewModelResolver implements Factory {

    public static String resolveViewModelClass(){
        // Throws ClassCastException if Preconditions.e returns anything other than a String.
        return (String) Preconditions.checkNotNullFromProvides(JobConfigurationViewModelName.getClassName());
    }
}
