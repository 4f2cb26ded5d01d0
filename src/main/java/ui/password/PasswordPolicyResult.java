/*
 * Holds the outcome of loading a password policy: either the policy or an error code, with the
 * other field left null.
 */
package ui.password;

import auth.PasswordPolicy;

public class PasswordPolicyResult {
    private PasswordPolicy policy;
    private Integer errorCode;

    public PasswordPolicyResult(Integer code) {
        errorCode = code;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public PasswordPolicy getPolicy(){
        return policy;
    }
    public PasswordPolicyResult(PasswordPolicy policy) {
        this.policy = policy;
    }
}
