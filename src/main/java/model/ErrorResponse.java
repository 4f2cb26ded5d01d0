/*
 * Holds an error's message and numeric type, which Gson maps from the "message" and "type" JSON
 * fields.
 */
package model;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("message")
    private String message;

    @SerializedName("type")
    private int type;

    public ErrorResponse(String message,int type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

}
