package com.ysscale.framework.exception;

/**
 * Stand-in for the maker's com.ysscale.framework.exception.CommonException: a checked exception with a numeric code.
 */
public class CommonException extends Exception {

    private final String code;

    public CommonException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public int code() {
        return Integer.parseInt(code);
    }

    public String getMsg() {
        return getMessage();
    }
}
