package app.settings2;

import ue.StringLookup;

import yg.ClassNameProvider;

public abstract class SecurityViewModelProvider implements ClassNameProvider {
    /**
     * Passes the class name from SecurityViewModelName through StringLookup and casts the result
     * to String.
     */
    public static String getViewModel() {
        return (String) StringLookup.lookup(SecurityViewModelName.getClassName());
    }
}
