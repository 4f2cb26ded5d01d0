/*
 * Holds the fully qualified class name of CustomerDetailsViewModel as a string, returned by a
 * static getter.
 */
package app.ui.customer;

public abstract class CustomerDetailsViewModelName {

    public static String getViewModelClassName() {
        return "com.garreno.teltalio.ui.crm.CustomerDetailsViewModel";
    }
}
