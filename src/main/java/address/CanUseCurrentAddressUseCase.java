/*
 * Answers, as a Single<Boolean>, whether the current employee is using their current address. On
 * subscription it reads the employee ID from CurrentEmployeeRepository and passes it to
 * AddressResolver.isUsingCurrentAddress, then emits that answer. Both collaborators are injected
 * once and kept for the object's lifetime, and each subscription repeats both lookups.
 */
package address;

import app.address.AddressResolver;

import io.reactivex.rxjava3.core.Single;

import employee.CurrentEmployeeRepository;

import kotlin.jvm.internal.Intrinsics;

public final class CanUseCurrentAddressUseCase {
    private final CurrentEmployeeRepository currentEmployeeRepository;
    private final AddressResolver addressRepository;

    public CanUseCurrentAddressUseCase(CurrentEmployeeRepository currentEmployeeRepository, AddressResolver addressRepository) {
        Intrinsics.checkNotNullParameter(currentEmployeeRepository, "currentEmployeeRepository");
        Intrinsics.checkNotNullParameter(addressRepository, "addressRepository");
        this.currentEmployeeRepository = currentEmployeeRepository;
        this.addressRepository = addressRepository;
    }

    /**
     * Deferred: the employee id and address lookups run only when the lambda given to
     * Single.fromCallable is invoked, not when this method is called.
     */
    public final Single<Boolean> canUseCurrentAddress() {
        Single result=Single.fromCallable(() -> CanUseCurrentAddressUseCase.fetchCanUseCurrentAddress(this));
        Intrinsics.checkNotNullExpressionValue(result, "fromCallable{\n          …EmployeeId)\n            }");
        return result;
    }

    /**
     * Runs inside fromCallable, so an exception from either repository reaches subscribers as
     * onError instead of being thrown to the caller of canUseCurrentAddress.
     */
    private static final Boolean fetchCanUseCurrentAddress(CanUseCurrentAddressUseCase useCase) {
        Intrinsics.checkNotNullParameter(useCase, "this$0");
        int employeeId = useCase.currentEmployeeRepository.getCurrentEmployeeId();
        return useCase.addressRepository.isUsingCurrentAddress(employeeId);
    }
}
