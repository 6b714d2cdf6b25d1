/*
 * Dispatches incoming socket calls, sends finished results back, lists heartbeat entries and
 * refreshes a heartbeat's keep time.
 */
package com.dorvilin.sds.manager.service;

import com.dorvilin.sds.consensus.entity.SocketCall;

import java.util.Enumeration;

public interface SocketCallService {

    void call(SocketCall call);

    void callBack(SocketCall call);

    Enumeration<SocketCall> heatList();

    boolean addHeartKeepTime(String key);
}
