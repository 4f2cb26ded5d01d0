package app.assetmap;

import com.garreno.teltalio.location.fragments.JobsViewMapFragment;

/**
 * Injects a JobsViewMapFragment once it is attached.
 */
public interface JobsViewMapFragmentInjector {
  void injectJobsViewMapFragment(JobsViewMapFragment jobsViewMapFragment);
}
