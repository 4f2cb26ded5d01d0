/*
 * Contract through which EmployeeSessionFragment instances get injected; InjectableFragment calls
 * it on attach.
 */
package app.inject;

import androidx.annotation.NonNull;

public interface EmployeeSessionFragmentInjector {
    void injectEmployeeSessionFragment(@NonNull EmployeeSessionFragment employeeSessionFragment);
}
