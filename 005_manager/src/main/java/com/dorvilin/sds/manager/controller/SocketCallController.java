/*
 * Exposes REST endpoints over SocketCallService. The call endpoint hands the request to the
 * service, which runs asynchronously, and returns at once. The other endpoints list the current
 * heartbeat entries and refresh one entry's keep time by key.
 */
package com.dorvilin.sds.manager.controller;

import com.dorvilin.sds.consensus.SDSPath;
import com.dorvilin.sds.consensus.entity.SocketCall;
import com.dorvilin.sds.entity.SocketCallback;
import com.dorvilin.sds.manager.service.SocketCallService;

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


    @ApiOperation("Socket 业务通知")
    @PostMapping(SDSPath.CALL_PATH)
    public SocketCallback call(@RequestBody SocketCall call) {
        socketCallService.call(call);
        // The response body is always empty; the outcome of the call goes back to its module later
        // through the callback path.
        return null;
    }

    @ApiOperation("查询心跳列表")
    @PostMapping(SDSPath.HEART_LIST)
    public Enumeration<SocketCall> heatList() {
        return socketCallService.heatList();
    }

    @ApiOperation("添加心跳保持时间")
    @RequestMapping(value = "/addHeartKeepTime" , method = RequestMethod.POST)
    public boolean addHeartKeepTime(@RequestParam("key") String key) {
        // Returns false when no heartbeat entry exists for the key.
        return socketCallService.addHeartKeepTime(key);
    }
}
