/*
 * Resolves an address for an employee and location through AddressResolver.resolve. The lookup is
 * deferred in a Single that runs on each subscription and wraps a null result as an empty
 * Optional.
 */
package address;

import android.location.Location;

import io.reactivex.rxjava3.core.Single;

import com.garreno.teltalio.models.Employee;

import java.util.Optional;

import kotlin.jvm.internal.Intrinsics;

import app.address.AddressResolver;

public final class StoreAddressUseCase {
    private final AddressResolver addressRepository;

    public StoreAddressUseCase(AddressResolver addressRepository) {
        Intrinsics.checkNotNullParameter(addressRepository, "addressRepository");
        this.addressRepository = addressRepository;
    }

    /**
     * Both arguments must be non-null. The lambda captures them, so every subscription resolves
     * the same employee and location, and resolver exceptions surface as onError.
     */
    public final Single storeAddress(Employee employee, Location location) {
        Intrinsics.checkNotNullParameter(employee, "employee");
        Intrinsics.checkNotNullParameter(location, "location");
        Single result=Single.fromCallable(() -> StoreAddressUseCase.findAddressForLocation(this, employee, location));
        Intrinsics.checkNotNullExpressionValue(result, "fromCallable { Optional.…ss(employee, location)) }");
        return result;
    }

    private static final Optional findAddressForLocation(StoreAddressUseCase useCase, Employee employee, Location location) {
        Intrinsics.checkNotNullParameter(useCase, "this$0");
        Intrinsics.checkNotNullParameter(employee, "$employee");
        Intrinsics.checkNotNullParameter(location, "$location");
        return Optional.ofNullable(useCase.addressRepository.resolve(employee, location));
    }
}
