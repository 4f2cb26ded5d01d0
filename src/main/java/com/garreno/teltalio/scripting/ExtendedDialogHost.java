/*
 * Declares a named extension of the bridge's progress-dialog host lookup, adding nothing to it.
 */
package com.garreno.teltalio.scripting;

public interface ExtendedDialogHost extends ScriptBridge.DialogHost{

}
