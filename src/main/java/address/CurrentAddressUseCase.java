/*
 * Produces an Optional address for the current employee's last known location, but only when
 * CanUseCurrentAddressUseCase allows it. execute chains the permission check into
 * loadAddressIfAllowed. A false answer emits an empty Optional. A true answer fetches the last
 * known location and the current employee together and hands both to storeAddressIfPresent. That
 * method resolves the address through StoreAddressUseCase only when a location exists; otherwise
 * it passes the empty Optional through.
 */
package address;

import android.location.Location;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import com.garreno.teltalio.models.Employee;

import app.location.LastLocationProvider;
import app.location.LocationUtils;

import app.metering.EmployeeLookup;

import java.util.Optional;

import kotlin.jvm.internal.Intrinsics;

public final class CurrentAddressUseCase {
    private final CanUseCurrentAddressUseCase canUseCurrentAddressUseCase;
    private final StoreAddressUseCase storeAddressUseCase;
    private final LastLocationProvider lastKnownLocationRetriever;
    private final EmployeeLookup getCurrentEmployeeUseCase;

    public CurrentAddressUseCase(CanUseCurrentAddressUseCase canUseCurrentAddressUseCase, StoreAddressUseCase storeAddressUseCase, LastLocationProvider lastKnownLocationRetriever, EmployeeLookup getCurrentEmployeeUseCase) {
        Intrinsics.checkNotNullParameter(canUseCurrentAddressUseCase, "canUseCurrentAddressUseCase");
        Intrinsics.checkNotNullParameter(storeAddressUseCase, "storeAddressUseCase");
        Intrinsics.checkNotNullParameter(lastKnownLocationRetriever, "lastKnownLocationRetriever");
        Intrinsics.checkNotNullParameter(getCurrentEmployeeUseCase, "getCurrentEmployeeUseCase");
        this.canUseCurrentAddressUseCase = canUseCurrentAddressUseCase;
        this.storeAddressUseCase = storeAddressUseCase;
        this.lastKnownLocationRetriever = lastKnownLocationRetriever;
        this.getCurrentEmployeeUseCase = getCurrentEmployeeUseCase;
    }

    /**
     * Nothing runs until subscription. The emitted value is an Optional that is empty when use is
     * not allowed, when no location is known, or when the resolver finds nothing. Errors from any
     * step arrive as onError.
     */
    public final Single execute() {
        return canUseCurrentAddressUseCase.canUseCurrentAddress().flatMap(canUseCurrentAddress -> {
            return loadAddressIfAllowed(CurrentAddressUseCase.this, canUseCurrentAddress);
        });
    }

    // Stores the address of the last known location when allowed; otherwise emits an empty Optional.
    private static SingleSource loadAddressIfAllowed(CurrentAddressUseCase useCase, Boolean canUseCurrentAddress) {
        Intrinsics.checkNotNullParameter(useCase, "this$0");
        // This single empty Optional is emitted directly when use is not allowed, and
        // storeAddressIfPresent returns it when there is no location.
        Optional ofNullable=Optional.ofNullable(null);
        Intrinsics.checkNotNullExpressionValue(ofNullable, "ofNullable(null)");
        Intrinsics.checkNotNullExpressionValue(canUseCurrentAddress, "canUseCurrentAddress");
        if (canUseCurrentAddress.booleanValue()) {
            Single fetchLastKnownLocation=LocationUtils.fetchLastKnownLocation(useCase.lastKnownLocationRetriever);
            Single loadEmployee=useCase.getCurrentEmployeeUseCase.loadEmployee().toSingle();
            // zip waits for both the location Optional and the employee, so an error from either
            // source fails the whole Single.
            return Single.zip(fetchLastKnownLocation, loadEmployee, (location, employee) -> {
                return CurrentAddressUseCase.storeAddressIfPresent(useCase, ofNullable, (Optional)location, (Employee)employee);
            }
            );
        }
        return Single.just(ofNullable);
    }

    private static Optional storeAddressIfPresent(CurrentAddressUseCase useCase, Optional ofNullable, Optional optional, Employee employee) {
        Intrinsics.checkNotNullParameter(useCase, "this$0");
        Intrinsics.checkNotNullParameter(ofNullable, "$ofNullable");
        Intrinsics.checkNotNullParameter(optional, "optional");
        Intrinsics.checkNotNullParameter(employee, "employee");
        if (optional.isPresent()) {
            StoreAddressUseCase storeAddressUseCase=useCase.storeAddressUseCase;
            Object obj=optional.get();
            Intrinsics.checkNotNullExpressionValue(obj, "optional.get()");
            // blockingGet runs the deferred lookup synchronously on whatever thread is running the
            // zip function and returns its Optional. A lookup error is therefore thrown here and
            // fails the zipped Single.
            ofNullable=(Optional)storeAddressUseCase.storeAddress(employee, (Location)obj).blockingGet();
        }
        return ofNullable;
    }
}
