package app.ui.customer;

/**
 * Hands the CustomerDetailsFragment instance to the implementer through onCustomerDetailsReady.
 */
public interface CustomerDetailsCallback {
    void onCustomerDetailsReady(CustomerDetailsFragment customerDetailsFragment);
}
