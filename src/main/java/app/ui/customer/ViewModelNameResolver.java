package app.ui.customer;

import ue.b_2;

import yg.a_2;

public abstract class ViewModelNameResolver implements a_2 {

    /**
     * The cast assumes b_2.e returns the String it was given.
     */
    public static String resolveViewModelClassName() {
        String name = CustomerDetailsViewModelName.getViewModelClassName();
        String resolvedName = (String) b_2.e(name);
        return resolvedName;
    }

}
