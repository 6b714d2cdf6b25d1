/*
 * Fallback that answers for the Feign DeliveryClient when a delivery call fails, without
 * contacting anything. Every boolean method returns false. getServerByKey and checks return null,
 * while breakSockets returns an empty list. As a result, callers cannot tell a fallback false
 * apart from a real negative answer from the delivery service.
 */
package com.dorvilin.sds.mq.client.hystrix;

import com.dorvilin.sds.consensus.entity.BreakModel;
import com.dorvilin.sds.entity.socket.DeviceCheck;
import com.dorvilin.sds.entity.socket.SendCmd;
import com.dorvilin.sds.entity.socket.SocketClear;
import com.dorvilin.sds.entity.socket.SocketDeliveryParam;
import com.dorvilin.sds.consensus.entity.socket.SocketModel;
import com.dorvilin.sds.mq.client.DeliveryClient;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DeliveryClientHystrix implements DeliveryClient {
    @Override
    public SocketModel getServerByKey(String key) {
        // Callers must null-check this result before reading the socket model.
        return null;
    }

    @Override
    public boolean sendCmd(SendCmd sendCmd) {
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
        // This returns null rather than an empty list, unlike breakSockets, so callers that
        // iterate the result need a null check.
        return null;
    }

    @Override
    public boolean breakSocket(String key) {
        return false;
    }

    @Override
    public List<BreakModel> breakSockets(String keys) {
        // An empty list lets callers loop over the result without first checking for null.
        return new ArrayList<>();
    }

    @Override
    public boolean addSocketModel(SocketModel socketModel) {
        return false;
    }

    @Override
    public boolean removeSocketModel(SocketModel socketModel) {
        return false;
    }

    @Override
    public boolean perfectKey(SocketModel socketModel) {
        return false;
    }

    @Override
    public boolean register(String serverId) {
        return false;
    }

    @Override
    public boolean addSocketUpper(SocketDeliveryParam socketDeliveryParam) {
        return false;
    }

}
