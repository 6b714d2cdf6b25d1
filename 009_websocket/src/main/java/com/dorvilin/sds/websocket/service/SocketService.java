/*
 * Declares the connection-registry operations: building storage keys from this instance's
 * identity, registering and removing a pipeline's connection keys, checking and disconnecting
 * connections by key, sending single or batch messages with an offline fallback, and changing a
 * channel's heartbeat timeout.
 */
package com.dorvilin.sds.websocket.service;

import com.dorvilin.sds.entity.BreakModel;
import com.dorvilin.sds.entity.websocket.BatchWebSocketSend;
import com.dorvilin.sds.entity.websocket.BatchWebSocketSendRes;
import com.dorvilin.sds.entity.websocket.ServerWebSocket;
import com.dorvilin.sds.entity.websocket.WebSocketKey;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.entity.websocket.WebSocketState;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;

public interface SocketService {

    String getIpPort();

    String getPipelineKey(String uniqueKey);

    String getIpPortKey(String key);

    String getServerKey();

    String getMessageKey(String key);

    void putKey(String uniqueKey, String... key);

    List<String> remove(String uniqueKey);

    List<WebSocketKey> getPutKey(String uniqueKey);

    /**
     * The second argument is a comma-separated list of keys; the implementation returns true if
     * any of them is registered under the pipeline.
     */
    boolean initCheck(String uniqueKey, String keys);

    String getModelName();

    String getTerminalIp(ChannelHandlerContext ctx);

    ServerWebSocket getWebServer();

    List<WebSocketKey> getWebServerPipeline();

    WebSocketKey getWebSocketKey(String key);

    boolean checkWebSocket(String key);

    List<WebSocketState> checkWebSockets(List<String> keys);

    boolean breakWebSocket(String key);

    List<BreakModel> breakWebSockets(List<String> keys);

    boolean sendMsg(WebSocketSend send);

    List<BatchWebSocketSendRes> batchSendMsg(BatchWebSocketSend batchSend);

    void resetHeartTime(Channel channel, int heartTime);

    /**
     * The implementation reads the stored messages and then deletes them.
     */
    List<WebSocketSend> getOfflineMessage(String... keys);

}
