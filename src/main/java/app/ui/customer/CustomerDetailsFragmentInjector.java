package app.ui.customer;

/**
 * Injects a CustomerDetailsFragment once it is attached.
 */
public interface CustomerDetailsFragmentInjector {
    void injectCustomerDetailsFragment(CustomerDetailsFragment customerDetailsFragment);
}
