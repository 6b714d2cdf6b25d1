/*
 * Fallback for the Feign WebSocketClient that contacts nothing. Its boolean calls return false,
 * and getWebServer and batchSendMsg return null.
 */
package com.dorvilin.sds.mq.client.hystrix;

import com.dorvilin.sds.entity.websocket.BatchWebSocketSend;
import com.dorvilin.sds.entity.websocket.BatchWebSocketSendRes;
import com.dorvilin.sds.consensus.entity.websocket.ServerWebSocket;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.mq.client.WebSocketClient;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class WebSocketClientHystrix implements WebSocketClient {
    @Override
    public ServerWebSocket getWebServer() {
        // Callers must null-check this before using the server.
        return null;
    }

    @Override
    public boolean checkWebSocket(String key) {
        return false;
    }

    @Override
    public boolean breakWebSocket(String key) {
        return false;
    }

    @Override
    public boolean sendMsg(WebSocketSend send) {
        return false;
    }

    @Override
    public List<BatchWebSocketSendRes> batchSendMsg(BatchWebSocketSend batchSend) {
        // Callers must null-check this before iterating the results.
        return null;
    }
}
