package adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.garreno.teltalio.activities.jobs.fragments.JobCreateFragment;
import com.garreno.teltalio.activities.jobs.fragments.JobCreateSimpleFragment;

import app.ui.FormSelectFragment;

/**
 * Pages of the create-job screen, in the order of its tab titles: standard, advanced and forms.
 * Opened as a shortcut it has all three; otherwise only the standard page. Every page gets the
 * screen's arguments.
 */
public class JobCreatePagerAdapter extends FragmentStateAdapter {

    private final Bundle arguments;
    private final boolean isShortcut;

    public JobCreatePagerAdapter(@NonNull Fragment fragment, Bundle arguments, boolean isShortcut) {
        super(fragment);
        this.arguments = arguments;
        this.isShortcut = isShortcut;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment page;
        switch (position) {
            case 1:
                page = new JobCreateFragment();
                break;
            case 2:
                page = new FormSelectFragment();
                break;
            default:
                page = new JobCreateSimpleFragment();
        }
        page.setArguments(arguments == null ? new Bundle() : new Bundle(arguments));
        return page;
    }

    @Override
    public int getItemCount() {
        return isShortcut ? 3 : 1;
    }
}
