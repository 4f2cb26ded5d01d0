package errors;

import com.google.gson.annotations.SerializedName;

/**
 * A meter error as the screens read it, sent between the session and the screens as JSON. Code
 * 203 is a refused association, 302 a failed authentication (a wrong meter secret), 204 an
 * association reply that could not be used; any other error is 102 and carries its own text as
 * the message.
 */
public class DataAccessError {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public DataAccessError(String error) {
        this.message = error;
        if ("AssociationFail".equals(error)) {
            this.code = 203;
        } else if ("AssociationAuthenticationFail".equals(error)) {
            this.code = 302;
        } else if (error != null && error.contains("204 Invalid Association Response")) {
            this.code = 204;
        } else {
            this.code = 102;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
