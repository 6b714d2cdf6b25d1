/*
 * Lifecycle contract for the socket server: start brings it up, close tears it down.
 */
package com.dorvilin.sds.stawebsocket.service;

public interface InitWebSocketService {

    void start();

    void close();
}
