/*
 * Contract for loading a customer and its details HTML as Rx streams.
 */
package app.customer;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

public interface CustomerRepository {
    Single findCustomer(int customerId);

    Observable fetchDetailsHtml(int customerId);
}
