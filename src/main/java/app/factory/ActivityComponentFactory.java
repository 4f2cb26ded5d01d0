/*
 * Builds an ActivityComponent: withActivity supplies the activity and returns a factory, then
 * getComponent gives the component.
 */
package app.factory;

import android.app.Activity;

import di.ActivityComponent;

public interface ActivityComponentFactory {

    ActivityComponentFactory withActivity(Activity activity);

    ActivityComponent getComponent();
}
