/*
 * Returns the LoginViewModel class name through Dagger's checkNotNullFromProvides, which rejects
 * null.
 */
package auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LoginViewModelNameProvider implements Factory {

    public static String getLoginViewModelName() {
        return Preconditions.checkNotNullFromProvides(LoginViewModelClassName.getLoginViewModelClassName());
    }
}
