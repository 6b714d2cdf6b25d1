/*
 * Exposes the socket service over HTTP under the configured WebSocket path. Read endpoints report
 * the server, its open pipelines and the online state of client keys, while write endpoints
 * disconnect clients or send messages to them. Every endpoint delegates straight to SocketService
 * and returns its result unchanged, so the service decides each call's behaviour, including what
 * an unknown key yields. The push endpoints reuse the same service methods as the send endpoints
 * and pass the push payload types.
 */
package com.dorvilin.sds.websocket.controller;

import com.dorvilin.sds.entity.BreakModel;
import com.dorvilin.sds.entity.websocket.BatchWebSocketPush;
import com.dorvilin.sds.entity.websocket.BatchWebSocketSend;
import com.dorvilin.sds.entity.websocket.BatchWebSocketSendRes;
import com.dorvilin.sds.entity.websocket.ServerWebSocket;
import com.dorvilin.sds.entity.websocket.WebSocketKey;
import com.dorvilin.sds.entity.websocket.WebSocketPush;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.entity.websocket.WebSocketState;
import com.dorvilin.sds.util.SDSPath;
import com.dorvilin.sds.websocket.service.SocketService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 *  @descrp    WebSocket 操作控制器
 */

@RestController
@Api(description = "WebSocket 操作管理")
@RequestMapping(SDSPath.WEBSOCKET_PATH)
public class WebSocketController {

    /**
     * Sole collaborator; every endpoint below is a one-line delegation to it.
     */
    @Autowired
    private SocketService socketService;

    @ApiOperation("获取WebSocket服务端")
    @GetMapping("/getWebServer")
    public ServerWebSocket getWebServer(){
        return socketService.getWebServer();
    }

    @ApiOperation("获取当前WebSocket全部管道信息")
    @GetMapping("/getWebServerPipeline")
    public List<WebSocketKey> getWebServerPipeline(){
        return socketService.getWebServerPipeline();
    }

    @ApiOperation("检查设备在线状况")
    @GetMapping("/checkWebSocket")
    public boolean checkWebSocket(@RequestParam("key") String key){
        return socketService.checkWebSocket(key);
    }

    @ApiOperation("批量检查设备在线状况")
    @GetMapping("/checkWebSockets")
    public List<WebSocketState> checkWebSockets(@RequestParam("keys") List<String> keys){
        // Spring binds keys=a,b or keys=a&keys=b as the list [a, b] before the service sees it.
        return socketService.checkWebSockets(keys);
    }

    @ApiOperation("断开指定WebSocket")
    @GetMapping("/breakWebSocket")
    public boolean breakWebSocket(@RequestParam("key") String key){
        return socketService.breakWebSocket(key);
    }

    @ApiOperation("批量断开指定WebSocket")
    @GetMapping("/breakWebSockets")
    public List<BreakModel> breakWebSockets(@RequestParam("keys") List<String> keys){
        return socketService.breakWebSockets(keys);
    }

    @ApiOperation("WebSocket发送信息")
    @PostMapping("/sendMsg")
    public boolean sendMsg(@RequestBody WebSocketSend webSocketSend){
        return socketService.sendMsg(webSocketSend);
    }

    @ApiOperation("WebSocket推送消息")
    @PostMapping("/pushMsg")
    public boolean pushMsg(@RequestBody WebSocketPush webSocketSend){
        // A push body goes to the same sendMsg service method as /sendMsg; the overload is picked
        // at compile time from the WebSocketPush type.
        return socketService.sendMsg(webSocketSend);
    }


    @ApiOperation("批量 WebSocket发送信息")
    @PostMapping("/batchSendMsg")
    public List<BatchWebSocketSendRes> batchSendMsg(@RequestBody BatchWebSocketSend batchSend){
        return socketService.batchSendMsg(batchSend);
    }


    @ApiOperation("批量 WebSocket推送消息")
    @PostMapping("/batchPushMsg")
    public List<BatchWebSocketSendRes> batchPushMsg(@RequestBody BatchWebSocketPush pushMsg){
        // Batch push likewise shares batchSendMsg with /batchSendMsg and returns that call's
        // result list.
        return socketService.batchSendMsg(pushMsg);
    }

}
