/*
 * Declares the two lifecycle calls, start and close, that an implementing service provides.
 */
package com.dorvilin.sds.websocket.service;

public interface InitService {

    void start();

    void close();
}
