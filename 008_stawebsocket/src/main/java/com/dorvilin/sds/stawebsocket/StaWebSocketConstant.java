/*
 * String names for event keys; DEFAULT_HEART also names the heartbeat bean.
 */
package com.dorvilin.sds.stawebsocket;

public interface StaWebSocketConstant {

    final static String HEART = "HEART" ;

    final static String DEFAULT_HEART = "DEFAULT_HEART" ;

    final static String CONNECTION_INIT = "CONN_INIT";
}
