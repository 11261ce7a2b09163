/*
 * Exception that wraps a cause with a numeric code and a user-facing message. Codes 1000 to 1002
 * are the local categories below, while BaseSubscriber also passes raw HTTP status codes.
 * displayMessage stays null until set.
 */
package com.ralrevio.api.jsonconvert;

public class ApiException extends Exception{
    final static int UNKNOWN = 1000;
    final static int PARSE_ERROR = 1001;
    final static int API = 1002;

    private final int code;
    private String displayMessage;

    ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
