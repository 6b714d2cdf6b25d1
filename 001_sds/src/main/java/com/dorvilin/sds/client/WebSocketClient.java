/*
 * Feign client for the websocket service, whose id comes from com.dorvilin.web-socket.server-id
 * and defaults to websocket. Lookups, state checks and disconnects are GET requests keyed by
 * connection key. Sending and pushing messages, singly or in batches, are POSTs with JSON bodies.
 * Failed calls can be routed to WebSocketClientHystrix.
 */
package com.dorvilin.sds.client;

import com.dorvilin.sds.client.hystrix.WebSocketClientHystrix;
import com.dorvilin.sds.entity.websocket.BatchWebSocketPush;
import com.dorvilin.sds.entity.websocket.BatchWebSocketSend;
import com.dorvilin.sds.entity.websocket.BatchWebSocketSendRes;
import com.dorvilin.sds.entity.websocket.ServerWebSocket;
import com.dorvilin.sds.entity.BreakModel;
import com.dorvilin.sds.entity.websocket.WebSocketPush;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.entity.websocket.WebSocketState;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(value = "${com.dorvilin.web-socket.server-id:websocket}",fallback = WebSocketClientHystrix.class)
public interface WebSocketClient {

    /**
     * Takes no arguments; the service chooses which websocket server to return.
     */
    @GetMapping(value = "/websocket/getWebServer")
    ServerWebSocket getWebServer();

    @GetMapping(value = "/websocket/checkWebSocket")
    boolean checkWebSocket(@RequestParam("key") String key);

    /**
     * keys is a List here, while DeliveryClient passes its keys as a single string.
     */
    @GetMapping(value = "/websocket/checkWebSockets")
    List<WebSocketState> checkWebSockets(@RequestParam("keys")List<String> keys);

    @GetMapping("/websocket/breakWebSocket")
    boolean breakWebSocket(@RequestParam("key")String key);

    @GetMapping("/websocket/breakWebSockets")
    List<BreakModel> breakWebSockets(@RequestParam("keys")List<String> keys);

    @PostMapping(value = "/websocket/sendMsg")
    boolean sendMsg(@RequestBody WebSocketSend send);

    @PostMapping(value = "/websocket/pushMsg")
    boolean pushMsg(@RequestBody WebSocketPush push);

    /**
     * Returns one BatchWebSocketSendRes per entry the service reports, the same type
     * SocketClient.webSocketBatchSend produces over RestTemplate.
     */
    @PostMapping(value = "/websocket/batchSendMsg")
    List<BatchWebSocketSendRes> batchSendMsg(@RequestBody BatchWebSocketSend send);

    @PostMapping(value = "/websocket/batchPushMsg")
    List<BatchWebSocketSendRes> batchPushMsg(@RequestBody BatchWebSocketPush pushMsg);

}
