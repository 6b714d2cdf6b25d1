/*
 * Exposes the socket service over HTTP POST. Two endpoints hand an incoming SocketCall or
 * WebSocketCall to the matching service. Four more list heartbeats or extend a heartbeat's keep
 * time, in a legacy form built on SocketCall and a common form built on HeartBeat. Every handler
 * delegates straight to SocketCallService or WebSocketCallService and keeps no state of its own.
 */
package com.dorvilin.sds.controller;

import com.dorvilin.sds.entity.HeartBeat;
import com.dorvilin.sds.entity.SocketCall;
import com.dorvilin.sds.entity.SocketCallback;
import com.dorvilin.sds.entity.websocket.WebSocketCall;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.manage.SocketCallService;
import com.dorvilin.sds.manage.WebSocketCallService;
import com.dorvilin.sds.util.SDSPath;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Enumeration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "Socket 业务接口")
@RestController
@RequestMapping
public class SocketCallController {

    @Autowired
    private SocketCallService socketCallService;

    @Autowired
    private WebSocketCallService webSocketCallService;

    @ApiOperation(value = "Socket 业务通知")
    @PostMapping(value = SDSPath.CALL_PATH)
    public SocketCallback call(@RequestBody SocketCall call) {
        // Processing is left to the service and null is returned, so this reply never carries a
        // SocketCallback body.
        socketCallService.call(call);
        return null;
    }

    @ApiOperation(value = "Web Socket 业务通知")
    @PostMapping(value = SDSPath.WEB_SOCKET_CALL_PATH)
    public WebSocketSend call(@RequestBody WebSocketCall call) {
        // Same pattern as the SocketCall endpoint: the WebSocketCall goes to its service and no
        // WebSocketSend is returned here.
        webSocketCallService.call(call);
        return null;
    }


    @ApiOperation(value = "查询心跳列表")
    @PostMapping(value = SDSPath.HEART_LIST)
    public Enumeration<SocketCall> heatList() {
        return socketCallService.heatList();
    }

    @ApiOperation(value = "添加心跳保持时间")
    @RequestMapping(value = "/addHeartKeepTime", method = RequestMethod.POST)
    public boolean addHeartKeepTime(@RequestParam("key") String key) {
        return socketCallService.addHeartKeepTime(key);
    }

    @ApiOperation(value = "查询心跳列表[通用]")
    @PostMapping(value = "/cm-heat-list")
    public Enumeration<HeartBeat> commHeatList() {
        return socketCallService.commHeatList();
    }

    @ApiOperation(value = "添加心跳保持时间[通用]")
    @RequestMapping(value = "/addCMHeartKeepTime", method = RequestMethod.POST)
    public boolean addCMHeartKeepTime(@RequestParam("key") String key) {
        return socketCallService.addCMHeartKeepTime(key);
    }
}
