package auth;

// Purpose of class is to return multiple different values in an observable
public class LoginResult {
    private Integer errorCode;

    private UserSecurityInfo userInfo;

    /**
     * Each constructor sets either the error code or the user info; the other stays null, which
     * handleLoginResult checks.
     */
    public LoginResult(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public UserSecurityInfo getUserInfo() {
        return userInfo;
    }

    public LoginResult(UserSecurityInfo userInfo) {
        this.userInfo = userInfo;
    }
}
