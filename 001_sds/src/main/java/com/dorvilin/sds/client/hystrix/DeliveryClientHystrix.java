/*
 * Fallback implementation of DeliveryClient, registered as a Spring service, that returns fixed
 * defaults in place of remote results. Every boolean operation reports false; getServerByKey and
 * checks return null; breakSockets returns a new empty list. Callers must therefore null-check
 * lookups and device checks, but can iterate the break result directly. A false from here cannot
 * be told apart from a real false answer from the service.
 */
package com.dorvilin.sds.client.hystrix;

import com.dorvilin.sds.client.DeliveryClient;
import com.dorvilin.sds.entity.BreakModel;
import com.dorvilin.sds.entity.socket.DeviceCheck;
import com.dorvilin.sds.entity.socket.SendCmd;
import com.dorvilin.sds.entity.socket.SocketClear;
import com.dorvilin.sds.entity.socket.SocketDeliveryParam;
import com.dorvilin.sds.entity.socket.SocketModel;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DeliveryClientHystrix implements DeliveryClient {
    @Override
    public SocketModel getServerByKey(String key) {
        // A null here looks exactly like a null reply from the service, so callers cannot tell the
        // two apart.
        return null;
    }

    @Override
    public boolean sendCmd(SendCmd cmd) {
        return false;
    }

    @Override
    public boolean clearAllSocketCache(String keys) {
        return false;
    }

    @Override
    public boolean clearAllSocketCacheByServerId(SocketClear socketClear) {
        return false;
    }

    @Override
    public boolean check(String key) {
        return false;
    }

    @Override
    public List<DeviceCheck> checks(String keys) {
        // This returns null rather than an empty list, unlike breakSockets below.
        return null;
    }

    @Override
    public boolean breakSocket(String key) {
        return false;
    }

    @Override
    public List<BreakModel> breakSockets(String keys) {
        // A new list is built on every call, so a caller that modifies it affects no other caller.
        return new ArrayList<>();
    }

    @Override
    public boolean addSocketModel(SocketModel socket) {
        return false;
    }

    @Override
    public boolean removeSocketModel(SocketModel socket) {
        return false;
    }

    @Override
    public boolean perfectKey(SocketModel socket) {
        return false;
    }

    @Override
    public boolean register(String serverId) {
        return false;
    }

    @Override
    public boolean addSocketUpper(SocketDeliveryParam deliveryParam) {
        return false;
    }
}
