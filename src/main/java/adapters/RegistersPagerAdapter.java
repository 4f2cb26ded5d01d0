package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.meter.RegisterConfigFragment;
import listeners.RegisterResultListener;
import smartmeter.MbusChannel;
import smartmeter.MeterConfig;

/** One page for each register of an M-Bus channel (registers 1 to 8): page n edits register n, titled n. */
public class RegistersPagerAdapter extends FragmentStatePagerAdapter {

    private final int channel;
    private final MeterConfig meterConfiguration;
    private final RegisterResultListener listener;

    public RegistersPagerAdapter(FragmentManager fragmentManager, int channel, MeterConfig meterConfiguration,
                                 RegisterResultListener listener) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.channel = channel;
        this.meterConfiguration = meterConfiguration;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return RegisterConfigFragment.newInstance(channel, position + 1, meterConfiguration.getMeterIdentifier(), listener);
    }

    @Override
    public int getCount() {
        // Every slot has a page, whether or not a register is stored in it (a saved channel keeps only
        // the filled ones).
        return MbusChannel.REGISTER_SLOTS;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(position + 1);
    }
}
