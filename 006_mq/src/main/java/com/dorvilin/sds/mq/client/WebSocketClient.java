/*
 * Feign proxy for the websocket service. It picks a target web server, checks or breaks a
 * connection by key, and sends a single message or a batch. Spring generates the implementation.
 * The GET calls pass key as a query parameter, and the POST calls send their argument as a JSON
 * body. When a call fails, WebSocketClientHystrix answers in its place with false or null, so
 * callers must handle both.
 */
package com.dorvilin.sds.mq.client;

import com.dorvilin.sds.entity.websocket.BatchWebSocketSend;
import com.dorvilin.sds.entity.websocket.BatchWebSocketSendRes;
import com.dorvilin.sds.consensus.entity.websocket.ServerWebSocket;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.mq.client.hystrix.WebSocketClientHystrix;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The service id is read from the property com.dorvilin.web-socket.server-id and falls back to
 * "websocket" when that property is unset.
 */
@FeignClient(value = "${com.dorvilin.web-socket.server-id:websocket}",fallback = WebSocketClientHystrix.class)
public interface WebSocketClient {

    /**
     * 获取目标WEB服务
     * @return ServerWebSocket
     **/
    @GetMapping("/websocket/getWebServer")
    ServerWebSocket getWebServer();

    /**
     * 判断指定服务是否在线
     * @param key
     * @return boolean
     **/
    @GetMapping("/websocket/checkWebSocket")
    boolean checkWebSocket(@RequestParam(value = "key") String key);

    /**
     * 指定服务断开连接
     * @param key
     * @return boolean
     **/
    @GetMapping("/websocket/breakWebSocket")
    boolean breakWebSocket(@RequestParam(value = "key") String key);

    /**
     * 指定服务发送信息
     * @param send
     * @return boolean
     **/
    @PostMapping("/websocket/sendMsg")
    boolean sendMsg(@RequestBody WebSocketSend send);


    /**
     * 指定批量服务发送信息
     * @param batchSend
     * @return List<BatchWebSocketSendRes>
     **/
    @PostMapping("/websocket/batchSendMsg")
    List<BatchWebSocketSendRes> batchSendMsg(@RequestBody BatchWebSocketSend batchSend);
}
