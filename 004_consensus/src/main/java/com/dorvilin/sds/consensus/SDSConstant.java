/*
 * Holds shared constants: a default notice address, a default ratio of 0.8, and heartbeat and
 * connection-init tag strings.
 */
package com.dorvilin.sds.consensus;

public interface SDSConstant {

    String DEFAULT_NOTICE_EMAIL = "notice@mail.example";

    double DEFAULT_RATIO = 0.8;

    String HEART = "HEART";

    String DEFAULT_HEART = "DEFAULT_HEART";

    String CONNECTION_INIT = "CONN_INIT";
}
