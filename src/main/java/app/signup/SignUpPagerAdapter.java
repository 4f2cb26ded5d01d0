/*
 * Supplies sign-up pages to a ViewPager2, with as many pages as the count given to the
 * constructor. Position 5 shows the demo request page; every other position gets a SignUpFragment
 * told its page number through the arguments Bundle.
 */
package app.signup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.onboarding.RequestDemoFragment;
import app.onboarding.SignUpFragment;

import com.garreno.teltalio.signup.SignUpActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SignUpPagerAdapter extends FragmentStateAdapter {
    private int pageCount;

    public SignUpPagerAdapter(SignUpActivity fragmentManager, int pageCount) {
        super(fragmentManager);
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        this.pageCount = pageCount;
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public Fragment createFragment(int position) {
        Fragment signUpFragment;
        // With a page count of 5 or less, position 5 is never requested and the demo page never
        // appears.
        if (position != 5) {
            signUpFragment = new SignUpFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("com.garreno.teltalio.signup.pagenumber", position);
            signUpFragment.setArguments(bundle);
        } else {
            signUpFragment = new RequestDemoFragment();
        }
        return signUpFragment;
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public int getItemCount() {
        return this.pageCount;
    }
}
