/*
 * One page of the sign-up walkthrough. The page number comes from the fragment's arguments and
 * selects a title, a description and a promo image from parallel arrays. The same index must be
 * valid in all three arrays.
 */
package app.onboarding;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import app.databinding.SignUpFragmentBinding;

import com.garreno.teltalio.R;

public final class SignUpFragment extends Fragment {

    /**
     * The initial value is replaced in onCreateView; requireArguments throws when no arguments are
     * set, and a missing key reads as 0.
     */
    private int pageNumber = 1;

    private SignUpFragmentBinding binding;

    @Override
    public final View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        binding = SignUpFragmentBinding.inflate(inflater, container, false);
        final ScrollView root = binding.getRoot();

        //retrieve which screen we're on
        pageNumber = requireArguments().getInt("com.garreno.teltalio.signup.pagenumber");

        //create instance of resources
        final Resources res = getResources();

        // The page number indexes both string arrays directly, so it must be below each array's
        // length, or an ArrayIndexOutOfBoundsException is thrown.
        final String[] paneTitles = res.getStringArray(R.array.sign_up_text_title_phone);
        final String[] paneDescriptions = res.getStringArray(R.array.sign_up_text_main);

        //set screen text
        binding.infoTextTop.setText(paneTitles[pageNumber]);
        binding.infoTextBottom.setText(paneDescriptions[pageNumber]);

        //display correct promo image
        final int[] imageId = {R.drawable.promo1, R.drawable.promo2, R.drawable.promo3,
                R.drawable.promo4, R.drawable.promo5};
        // Five images limit the page number to 0 through 4; page 2, for example, shows promo3.
        binding.promoImage.setImageResource(imageId[pageNumber]);

        return root;
    }

}
