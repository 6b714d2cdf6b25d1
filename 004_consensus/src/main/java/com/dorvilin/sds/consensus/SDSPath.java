/*
 * Holds request path fragments for the delivery, online, socket, websocket, call and
 * heartbeat-list endpoints.
 */
package com.dorvilin.sds.consensus;

public interface SDSPath {

    String DELIVERY = "/delivery";
    String DELIVERY_ONLINE = "/online";

    String SOCKET = "/socket";
    String WEBSOCKET_PATH = "/websocket";
    String CALL_PATH = "/call";
    String HEART_LIST = "/heat-list";

}
