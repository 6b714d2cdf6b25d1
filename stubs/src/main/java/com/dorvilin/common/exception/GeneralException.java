package com.dorvilin.common.exception;

/**
 * Stand-in for the maker's com.dorvilin.common.exception.GeneralException: a checked exception with a code.
 */
public class GeneralException extends Exception {

    private final String code;

    public GeneralException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return getMessage();
    }

    public String getExpLevel() {
        return "General";
    }
}
