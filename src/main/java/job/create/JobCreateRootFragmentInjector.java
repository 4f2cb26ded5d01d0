/*
 * Defines the single method that injects members into a JobCreateRootFragment.
 */
package job.create;

import com.garreno.teltalio.ui.job.create.JobCreateRootFragment;

public interface JobCreateRootFragmentInjector {
    void inject(JobCreateRootFragment fragment);
}
