package com.ysscale.framework.exception;

/**
 * Stand-in for the maker's com.ysscale.framework.exception.BusinessException.
 */
public class BusinessException extends CommonException {

    public BusinessException(String code, String msg) {
        super(code, msg);
    }
}
