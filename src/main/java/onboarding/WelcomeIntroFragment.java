/*
 * The first welcome page, which only shows its fixed intro layout and takes no arguments.
 */
package onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garreno.teltalio.R;

/**
 * A page of the welcome screens (WelcomeScreenActivity).
 */
public class WelcomeIntroFragment extends Fragment {

    public static WelcomeIntroFragment newInstance() {
        return new WelcomeIntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With false the fragment manager, not this call, puts the view into container.
        return inflater.inflate(R.layout.fragment_welcome_intro, container, false);
    }
}
