package crm;

import com.garreno.teltalio.crm.activities.CRMCustomerActivity;

/**
 * Receives one CRM customer activity per call; implementations decide how to react.
 */
public interface CustomerActivityListener {
    void handleCustomerActivity(CRMCustomerActivity activity);
}
