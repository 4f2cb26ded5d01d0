/*
 * Hilt plumbing for EmployeeSessionFragment. It creates a fragment component lazily, wraps the
 * fragment's context so Hilt can resolve dependencies from it, and runs member injection on
 * attach. Both onAttach overloads build the context wrapper before injecting, and the injected
 * flag stops a second attach from injecting again. getContext and onGetLayoutInflater hand out
 * Hilt wrappers, and the default ViewModel factory goes through Hilt's fragment factory.
 */
package app.inject;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Package-private and abstract. The cast in injectIfNeeded works only if each concrete subclass is
 * an EmployeeSessionFragment.
 */
abstract class InjectableFragment extends BaseListFragment implements GeneratedComponentManager<Object> {

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    private final Object lock = new Object();

    /**
     * The flag is set before the injector is called, so injection is not retried even if it
     * throws.
     */
    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((EmployeeSessionFragmentInjector) generatedComponent())
                    .injectEmployeeSessionFragment((EmployeeSessionFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * The ContextWrapper for this fragment, returned by {@link #getContext()}.
     */
    private ContextWrapper contextWrapper;

    /**
     * Whether the fragment getContext fix is disabled.
     */
    private boolean contextReady;

    /**
     * Whether injection has already run.
     */
    private boolean injected = false;

    /**
     * Builds the wrapper once per instance. Later calls keep the context and fix flag from the
     * first attach.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before attach, and whenever the fragment is detached, this returns null like a plain
        // fragment unless the fix is disabled. With the fix disabled, the existing wrapper is
        // returned.
        if (super.getContext() == null && !contextReady) {
            // Not attached yet: behave like the plain fragment unless the fix is disabled.
            return null;
        }

        initContextWrapper();
        return contextWrapper;
    }

    @Nullable
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the default one, so Hilt can create ViewModels.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The wrapper is set up before injection runs.
        initContextWrapper();
        injectIfNeeded();
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        // Cloning keeps the inflater's settings, while views inflate against the Hilt context
        // wrapper.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflate with the Hilt-managed context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Lazily creates the component manager.
     */
    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking on lock. Because componentManager is volatile, other threads see
        // a fully created instance.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    private volatile FragmentComponentManager componentManager;


    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = contextWrapper;
        // A retained fragment reattached to a different activity fails this check, because the
        // stored wrapper still points at the old activity.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectIfNeeded();
    }

}
