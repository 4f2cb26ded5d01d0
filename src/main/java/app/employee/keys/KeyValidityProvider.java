/*
 * Reports whether the key provider is ready, but only when a current employee is set.
 * observeKeyValidity reads the employee id lazily, and resolveKeyValidity turns an id of zero or
 * less into an empty Maybe. A positive id becomes a Maybe that asks KeyProvider.isReady at that
 * moment.
 */
package app.employee.keys;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Single;

import kotlin.jvm.internal.Intrinsics;

import employee.CurrentEmployeeRepository;

import app.security2.KeyProvider;

public final class KeyValidityProvider {

    private final CurrentEmployeeRepository employeeRepository;

    private final KeyProvider keyRepository;

    public KeyValidityProvider(CurrentEmployeeRepository currentEmployeeRepository, KeyProvider keyRepository) {
        Intrinsics.checkNotNullParameter(currentEmployeeRepository, "currentEmployeeRepository");
        Intrinsics.checkNotNullParameter(keyRepository, "keyRepository");
        this.employeeRepository = currentEmployeeRepository;
        this.keyRepository = keyRepository;
    }

    private static final MaybeSource resolveKeyValidity(KeyValidityProvider keyValidityProvider, Integer id) {
        Intrinsics.checkNotNullParameter(keyValidityProvider, "this$0");
        Intrinsics.checkNotNullExpressionValue(id, "id");
        // Example: an id of 0 or -1 completes empty with no key check, while an id of 5 emits
        // isReady's result.
        return id.intValue() <= 0 ? Maybe.empty() : Maybe.fromCallable(() -> isKeyValid(keyValidityProvider));
    }

    private static final Boolean isKeyValid(KeyValidityProvider keyValidityProvider) {
        Intrinsics.checkNotNullParameter(keyValidityProvider, "this$0");
        return keyValidityProvider.keyRepository.isReady();
    }

    public final Maybe observeKeyValidity() {
        CurrentEmployeeRepository currentEmployeeRepository = this.employeeRepository;

        // Nothing runs until subscription, and each subscriber reads the id again, so the result
        // follows changes of the current employee.
        Maybe validity = Single.fromCallable(() -> currentEmployeeRepository.getCurrentEmployeeId())
                .flatMapMaybe(employeeId -> resolveKeyValidity(this, (Integer) employeeId));

        Intrinsics.checkNotNullExpressionValue(validity, "fromCallable(currentEmpl\u2026}\n            }\n        }");
        return validity;
    }
}
