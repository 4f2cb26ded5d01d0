package app.support;

import androidx.core.app.ComponentActivity;

/**
 * Has no members of its own; subclasses get everything from ComponentActivity.
 */
public abstract class BaseActivity2 extends ComponentActivity  {


}
