/*
 * Process-wide pool of Netty channels keyed by their remote address string, with a connection cap.
 * The key is computed from the channel on both add and remove, so a lookup key must be produced
 * the same way.
 */
package com.dorvilin.sds.websocket.config;

import io.netty.channel.Channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  @descrp    管道池 唯一标识为 channel.remoteAddress().toString()
 */
public class SocketManager {

    private static final SocketManager manager = new SocketManager();

    private final Map<String, Channel> clients = new ConcurrentHashMap<>();

    private int maxConnection = 5000;

    private SocketManager() {
    }

    public static SocketManager getInstance() {
        return manager;
    }

    public int getMaxConnection() {
        return maxConnection;
    }

    public void setMaxConnection(int maxConnection) {
        this.maxConnection = maxConnection;
    }

    public int getNowConnection() {
        return clients.size();
    }

    public boolean isAllowConnection() {
        // Only compares sizes: with the default of 5000 it turns false once 5000 channels are
        // pooled.
        return getNowConnection() < maxConnection;
    }

    public void addClient(Channel channel) {
        // A second channel with the same address string replaces the first entry.
        clients.put(channel.remoteAddress().toString(), channel);
    }

    public void removeClient(Channel channel) {
        clients.remove(channel.remoteAddress().toString());
    }

    public Channel getChannelByUniqueKey(String uniqueKey) {
        // An unknown key gives null.
        return clients.get(uniqueKey);
    }
}
