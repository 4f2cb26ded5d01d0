/*
 * Builds a ViewModelComponent: withSavedStateHandle supplies the SavedStateHandle and returns a
 * factory, then getComponent gives the component.
 */
package app.factory;

import androidx.lifecycle.SavedStateHandle;

import di.ViewModelComponent;

public interface ViewModelComponentFactory {

    ViewModelComponentFactory withSavedStateHandle(SavedStateHandle savedStateHandle);

    ViewModelComponent getComponent();
}
