/*
 * Exposes three HTTP endpoints under /sta-websocket so other services can ask whether a client key
 * is online, disconnect a client by key, or push a message to a client. Each call is passed
 * straight to StaWebSocketService, and its boolean result becomes the response body.
 */
package com.dorvilin.sds.stawebsocket.controller;

import com.dorvilin.sds.stawebsocket.domain.StaWebSocketSend;
import com.dorvilin.sds.stawebsocket.service.StaWebSocketService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 单机 websocket 操作管理接口
 */
@RestController
@Api(description = "单机版 WebSocket 操作管理")
@RequestMapping("/sta-websocket")
public class StaWebSocketController {

    @Autowired
    private StaWebSocketService staWebSocketService;


    @ApiOperation("查询客户端在线状态")
    @GetMapping("/check-line-status")
    public boolean checkLintStatus(@RequestParam("key") String key){
        return staWebSocketService.checkLintStatus(key);
    }

    @ApiOperation("断开指定客户端")
    @GetMapping("/break-link")
    public boolean breakLink(@RequestParam("key") String key){
        return staWebSocketService.breakLink(key);
    }

    @ApiOperation("StaWebSocket 发送信息")
    @PostMapping("/send-message")
    public boolean sendMessage(@RequestBody StaWebSocketSend webSocketSend){
        return staWebSocketService.sendMessage(webSocketSend);
    }

}
