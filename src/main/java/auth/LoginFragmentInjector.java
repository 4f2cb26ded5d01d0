package auth;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

// This allows us to inject this class within the abstract fragment
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface LoginFragmentInjector {
    /**
     * HiltFragment.injectIfNeeded casts its component to this entry point to inject
     * LoginFragment's fields.
     */
    void inject(LoginFragment systemTypeSelectionFragment);
}
