package auth;

import ue.b_2;
import yg.a_2;

public abstract class LoginViewModelNameProvider implements a_2 {

    public static String getLoginViewModelName() {
        // The result depends on LoginViewModelClassName staying in step with the real class.
        return (String) b_2.e(LoginViewModelClassName.getLoginViewModelClassName());
    }
}
