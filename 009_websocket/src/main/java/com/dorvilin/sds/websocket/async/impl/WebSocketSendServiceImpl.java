/*
 * Routes a message by a value that joins a server id and a channel key. When the server part
 * equals serverId, the JSON is written to the local channel found by its unique key; otherwise the
 * object is posted over HTTP to that server.
 */
package com.dorvilin.sds.websocket.async.impl;

import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.util.SocketSendUtils;
import com.dorvilin.sds.util.WebSocketConstant;
import com.dorvilin.sds.websocket.async.WebSocketSendService;
import com.dorvilin.sds.websocket.config.SocketManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class WebSocketSendServiceImpl implements WebSocketSendService {

    private static final Logger log = LoggerFactory.getLogger(WebSocketSendServiceImpl.class);

    @Autowired
    @Qualifier("HCRestemplate")
    private RestTemplate restTemplate;

    @Override
    @Async("webSocketSend")
    public void execute(String serverId, String val, WebSocketSend webSocketSend) {
        // After splitting, index 0 is the server part and index 1 the channel's unique key. Both
        // are passed through unEscape before use, but the comparison with serverId uses the raw
        // server part.
        String[] ipPorts = val.split(WebSocketConstant.PIPELINE_SPLIT);
        if (serverId.equals(ipPorts[0])) {
            log.debug("本服务发送 val：{}", val);
            SocketSendUtils.sendMsg(SocketManager.getInstance().getChannelByUniqueKey(SocketSendUtils.unEscape(ipPorts[1])), webSocketSend.toJSON());
        } else {
            // The target URL is SEND_MSG_URL formatted with the unescaped server part. The peer's
            // Boolean answer is used only for the log line below.
            Boolean res = restTemplate.postForObject(String.format(WebSocketConstant.SEND_MSG_URL, SocketSendUtils.unEscape(ipPorts[0])), webSocketSend, Boolean.class);
            log.debug("非本Socket 转发至 " + ipPorts[0] + (res ? " SUCCESS" : " FAIL"));
        }
    }
}
