package app.assetmap;

import com.garreno.teltalio.location.fragments.JobsViewMapFragment;

/**
 * Called with the jobs map fragment once it is ready to use.
 */
public interface JobsViewMapListener {
  void onJobsViewMapReady(JobsViewMapFragment jobsViewMapFragment);
}
