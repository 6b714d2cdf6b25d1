package com.dorvilin.common.exception;

import java.util.Arrays;

/**
 * Stand-in for the maker's com.dorvilin.common.exception.ProfessionalException: a GeneralException of one application.
 */
public class ProfessionalException extends GeneralException {

    public ProfessionalException(String code, String message) {
        super(code, message);
    }

    public ProfessionalException(String code, Object... message) {
        super(code, Arrays.toString(message));
    }

    public ProfessionalException(String message) {
        super(null, message);
    }

    public String getApplication() {
        return null;
    }
}
