/*
 * Returns the fully qualified class name of the job details view model.
 */
package viewmodel;

public abstract class ViewModelNames
{
    public static String jobDetailsViewModelName()
    {
        return "com.garreno.teltalio.ui.job.detail.JobDetailsViewModel";
    }
}
