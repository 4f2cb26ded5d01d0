package adapters;

import android.os.Bundle;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.garreno.teltalio.activities.jobs.fragments.JobsListFragment;
import com.garreno.teltalio.models.JobStatus;

/**
 * The job status tabs: one JobsListFragment page per status of JobStatus.sStatuses, in that order.
 * tabIds and tabPositions map a status id to its tab position.
 */
public class JobStatusPagerAdapter extends FragmentStateAdapter {

    public static final SparseIntArray tabIds = new SparseIntArray();

    public static final SparseIntArray tabPositions = tabIds;

    public static final int[] tabTitles = new int[JobStatus.sStatuses.size()];

    static {
        for (int position = 0; position < JobStatus.sStatuses.size(); position++) {
            int statusId = JobStatus.sStatuses.get(position);
            tabIds.put(statusId, position);
            tabTitles[position] = JobStatus.sStatusNames.get(statusId);
        }
    }

    /** The pages as children of the tab fragment, so they stop and resume with it. */
    public JobStatusPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("job_status_id", JobStatus.sStatuses.get(position));
        JobsListFragment fragment = new JobsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return JobStatus.sStatuses.size();
    }
}
