package crm;

import com.garreno.teltalio.crm.activities.CRMCustomerActivity;

/**
 * Injects a CRMCustomerActivity once its context is available.
 */
public interface CRMCustomerActivityInjector {
    void injectCRMCustomerActivity(CRMCustomerActivity activity);
}
