package com.ysscale.framework.exception;

/**
 * Stand-in for the maker's com.ysscale.framework.exception.SystemException.
 */
public class SystemException extends CommonException {

    public SystemException(String code, String msg) {
        super(code, msg);
    }
}
