/*
 * Gives a fragment a Hilt component. On attach it wraps the host context in a component-aware
 * ContextWrapper and injects the subclass once through the LoginFragmentInjector entry point. A
 * single FragmentComponentManager is created lazily and shared by generatedComponent and
 * injection. getContext and the layout inflater hand out the wrapped context, so lookups and
 * inflated views reach the same component. The view model factory is also wrapped so Hilt view
 * models can be built.
 */
package auth;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltFragment extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * Built once by initComponentContext and returned by getContext; it is not cleared on detach.
   */
  private ContextWrapper componentContext;

  /**
   * Takes the FragmentGetContextFix flag; when it is true, getContext keeps returning the wrapper
   * after the framework context is gone.
   */
  private boolean contextInitialized;

  /**
   * volatile so a thread that skips the lock in getComponentManager still sees a fully built
   * manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object lock = new Object();

  /**
   * Set before inject runs, so both onAttach overloads, or a repeated attach, inject only once.
   */
  private boolean injected = false;

  private void initComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * @return The ComponentManager for this context, creating one if necessary.
   */
  public final FragmentComponentManager getComponentManager() {
    // Double check locking to ensure only one instance of the component manager is created.
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * @return A new component manager.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectIfNeeded() {
    // The unchecked cast means only a LoginFragment subclass can be injected through this entry
    // point.
    if (!injected) {
      injected = true;
      ((LoginFragmentInjector) (generatedComponent())).inject((LoginFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  @Nullable
  public Context getContext() {
    // Before attach, with the flag false, this returns null like a plain fragment; otherwise it
    // creates the wrapper if needed and returns it.
    if (super.getContext() == null && !contextInitialized) {
      return null;
    }

    initComponentContext();
    return componentContext;
  }

  @Override
  @NonNull
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wrapping the default factory lets ViewModelProvider(this) in a subclass create Hilt view
    // models.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  // Calls to onAttach(Activity) are deprecated, but we still need someplace to initialize
  // ComponentContext if only onAttach(Context) is called.
  @Override
  @CallSuper
  @SuppressWarnings("deprecation")
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
    injectIfNeeded();
  }

  // onAttach(Activity) is deprecated in the Fragment base class.
   @SuppressWarnings("deprecation")
  @Override
  @CallSuper
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    String nonNullError = "onAttach called multiple times with different Context!"
        + " Hilt Fragments should not be retained.";
    // Rejects a later attach to a different activity, because the existing wrapper and injected
    // objects belong to the first one.
    Preconditions.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity, nonNullError);

    initComponentContext();
    injectIfNeeded();
  }

  @CallSuper
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater onto a component-aware wrapper so views inflated for this fragment see
    // the same component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
