/*
 * Returns the NavController for a fragment by delegating to the companion lookup on
 * NavHostFragment, so Java callers can use a plain static call.
 */
package a0;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

public abstract class FragmentNavControllers {
    public static final NavController findNavController(Fragment fragment) {
        return NavHostFragment.Companion.findNavController(fragment);
    }
}
