/*
 * Request path fragments for the sds endpoints; WEB_SOCKET_CALL_PATH joins two of them into
 * "/websocket/call".
 */
package com.dorvilin.sds.util;

public interface SDSPath {
    String DELIVERY = "/delivery";
    String DELIVERY_ONLINE = "/online";
    String SOCKET = "/socket";
    String WEBSOCKET_PATH = "/websocket";
    String CALL_PATH = "/call";
    String WEB_SOCKET_CALL_PATH = "/websocket"+CALL_PATH;
    String HEART_LIST = "/heat-list";

}
