/*
 * Contract for supplying the BaseComponent.
 */
package app.factory;

import di.BaseComponent;

public interface BaseComponentFactory {

    BaseComponent getComponent();
}
