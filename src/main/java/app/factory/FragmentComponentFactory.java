/*
 * Builds a FragmentComponent: withFragment supplies the fragment and returns a factory, then
 * getComponent gives the component.
 */
package app.factory;

import androidx.fragment.app.Fragment;

import di.FragmentComponent;

public interface FragmentComponentFactory {

    FragmentComponentFactory withFragment(Fragment fragment);

    FragmentComponent getComponent();
}
