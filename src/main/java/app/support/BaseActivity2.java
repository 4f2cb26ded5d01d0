package app.support;

import androidx.core.app.g_2;

/**
 * Has no members of its own; subclasses get everything from g_2.
 */
public abstract class BaseActivity2 extends g_2  {


}
