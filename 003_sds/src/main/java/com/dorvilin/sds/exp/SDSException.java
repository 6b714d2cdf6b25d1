/*
 * Application exception for the sds module, built from an SDSInternational code; the varargs form
 * passes the code with caller arguments instead of the enum description, and getApplication always
 * reports "sds".
 */
package com.dorvilin.sds.exp;

import com.dorvilin.common.exception.ProfessionalException;

public class SDSException extends ProfessionalException {

    public SDSException(SDSInternational international) {
        super(international.getJsl(),international.getDescription());
    }

    public SDSException(SDSInternational international,Object... message) {
        super(international.getJsl(),message);
    }

    public SDSException(String message) {
        super(message);
    }

    @Override
    public String getApplication() {
        return "sds";
    }
}
