/*
 * Service behind the socket endpoints: it accepts SocketCall notifications, sends their callbacks,
 * and lists or extends heartbeats in legacy and common form.
 */
package com.dorvilin.sds.manage;

import com.dorvilin.sds.entity.HeartBeat;
import com.dorvilin.sds.entity.SocketCall;

import java.util.Enumeration;

public interface SocketCallService {

    void call(SocketCall call);

    void callBack(SocketCall call);


    Enumeration<SocketCall> heatList();

    boolean addHeartKeepTime(String key);

    Enumeration<HeartBeat> commHeatList();

    boolean addCMHeartKeepTime(String key);
}
