/*
 * Fallback implementation of WebSocketClient, registered as a Spring service. Every boolean call
 * returns false, and every object or list call returns null. That includes breakWebSockets, where
 * the delivery fallback returns an empty list, so callers must null-check every list result.
 */
package com.dorvilin.sds.client.hystrix;

import com.dorvilin.sds.client.WebSocketClient;
import com.dorvilin.sds.entity.websocket.BatchWebSocketPush;
import com.dorvilin.sds.entity.websocket.BatchWebSocketSend;
import com.dorvilin.sds.entity.websocket.BatchWebSocketSendRes;
import com.dorvilin.sds.entity.websocket.ServerWebSocket;
import com.dorvilin.sds.entity.BreakModel;
import com.dorvilin.sds.entity.websocket.WebSocketPush;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.entity.websocket.WebSocketState;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class WebSocketClientHystrix implements WebSocketClient {


    @Override
    public ServerWebSocket getWebServer() {
        return null;
    }

    @Override
    public boolean checkWebSocket(String key) {
        return false;
    }

    @Override
    public List<WebSocketState> checkWebSockets(List<String> keys) {
        return null;
    }

    @Override
    public boolean breakWebSocket(String key) {
        return false;
    }

    @Override
    public List<BreakModel> breakWebSockets(List<String> keys) {
        // This returns null, unlike DeliveryClientHystrix.breakSockets, which returns an empty
        // list.
        return null;
    }

    @Override
    public boolean sendMsg(WebSocketSend send) {
        return false;
    }

    @Override
    public boolean pushMsg(WebSocketPush push) {
        return false;
    }

    @Override
    public List<BatchWebSocketSendRes> batchSendMsg(BatchWebSocketSend send) {
        // With null batch results, callers get no per-item status when this fallback answers.
        return null;
    }

    @Override
    public List<BatchWebSocketSendRes> batchPushMsg(BatchWebSocketPush pushMsg) {
        return null;
    }

}
