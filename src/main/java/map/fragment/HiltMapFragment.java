/*
 * Hilt injection layer between the ORM map fragment and BaseMapFragment. It wraps the fragment's
 * context in a Hilt context wrapper, builds one FragmentComponentManager lazily under a lock, and
 * on attach injects the fragment once through the MapFragmentInjector component. getContext, the
 * layout inflater and the default ViewModel factory all go through Hilt, so views and view models
 * can resolve dependencies from the fragment component.
 */
package map.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltMapFragment extends OrmMapFragment implements GeneratedComponentManager<Object> {
    /**
     * Created once, on attach or the first getContext call while attached.
     */
    private ContextWrapper contextWrapper;

    /**
     * When true, getContext returns the wrapper even while the base context is null.
     */
    private boolean hasBaseContext;

    /**
     * Volatile so the double-checked creation in getComponentManager publishes a fully built
     * manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();
    /**
     * Guards inject so the two onAttach overloads together inject only once.
     */
    private boolean injected = false;

    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates a {@link FragmentComponentManager}. Override this method if
     * it needs to be customized.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * onAttach is called based on the lifecycle so we need to add an inject method.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            // The casts assume the generated component implements MapFragmentInjector and that the
            // runtime object is a BaseMapFragment.
            MapFragmentInjector injector = (MapFragmentInjector) generatedComponent();
            BaseMapFragment uncheckedFragment = (BaseMapFragment) UnsafeCasts.unsafeCast(this);
            injector.injectFragment(uncheckedFragment);
        }
    }

    @Override
    public Context getContext() {
        // Returns null while detached unless hasBaseContext is set.
        if (super.getContext() == null && !hasBaseContext) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so ViewModelProvider calls in subclasses get Hilt-aware view
        // models.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        // Both onAttach overloads build the wrapper and inject; the injected flag makes the second
        // call a no-op.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated with this inflater see the Hilt context wrapper instead of the plain
        // activity context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final ContextWrapper wrapper = contextWrapper;
        // Reattaching to a different activity fails this check with the given message.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                        "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }
}
