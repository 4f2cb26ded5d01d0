package model;

import cc.c_2;

/**
 * Fields are set only in the constructor and exposed only through getters.
 */
public class ErrorResponse {

    @c_2("message")
    private String message;

    @c_2("type")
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
