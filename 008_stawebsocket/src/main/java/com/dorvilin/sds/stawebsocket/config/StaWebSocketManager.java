/*
 * Keeps one process-wide list of open Netty channels and a connection cap. isAllowConnection only
 * compares sizes, so the cap holds only if callers check it before addClient and remove closed
 * channels. A lookup by key scans the list and compares each channel's remote address string.
 */
package com.dorvilin.sds.stawebsocket.config;

import io.netty.channel.Channel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description: StaWebSocket 连接管道管理(单例), 会话主键为 channel.remoteAddress().toString()
 */
public class StaWebSocketManager {

    private static final StaWebSocketManager manager = new StaWebSocketManager();

    /**
     * 最大连接数
     */
    private int maxConnection = 5000;

    /**
     * 当前连接管道
     */
    private final List<Channel> clients = new CopyOnWriteArrayList<>();

    private StaWebSocketManager() {
    }

    public static StaWebSocketManager getInstance() {
        return manager;
    }

    public void setMaxConnection(int maxConnection) {
        this.maxConnection = maxConnection;
    }

    public int getMaxConnection() {
        return maxConnection;
    }

    public int getNowConnection() {
        return clients.size();
    }

    /**
     * 是否允许新连接
     */
    public boolean isAllowConnection() {
        // With the default cap of 5000, this returns false once 5000 channels are held.
        return clients.size() < maxConnection;
    }

    public void addClient(Channel client) {
        clients.add(client);
    }

    public void removeClient(Channel client) {
        clients.remove(client);
    }

    /**
     * 根据会话主键获取管道
     */
    public Channel getChannelByUniqueKey(String uniqueKey) {
        for (Channel channel : clients) {
            if (channel.remoteAddress().toString().equals(uniqueKey)) {
                return channel;
            }
        }
        // When no channel has that address the result is null, so callers must check it.
        return null;
    }
}
