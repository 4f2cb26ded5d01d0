package app.customer;

import cg.b_2;
import cg.k_2;

/**
 * Looks up a customer by id locally and fetches its details HTML.
 */
public interface CustomerRepository {
    k_2 findCustomer(int customerId);

    b_2 fetchDetailsHtml(int customerId);
}
