/*
 * Handles an incoming WebSocket call on the async "eventCall" executor, where the call's type
 * names a Spring bean that must be a WebSocketEvent with a non-null parameter class. When the call
 * and the config enable heartbeats, a HeartBeat is registered and its callback is sent to the
 * call's server before the event runs. Polling is also registered if querying is enabled. The
 * event's reply, or an error reply on any failure, is sent back only when the call expects a
 * response.
 */
package com.dorvilin.sds.manage.impl;

import com.dorvilin.common.exception.GeneralException;
import com.dorvilin.sds.client.SocketClient;
import com.dorvilin.sds.config.SDSHeartBeatManager;
import com.dorvilin.sds.config.SDSManagerConfig;
import com.dorvilin.sds.config.SDSPollingBeatManager;
import com.dorvilin.sds.em.SocketJarExp;
import com.dorvilin.sds.entity.HeartBeat;
import com.dorvilin.sds.entity.PollingBeat;
import com.dorvilin.sds.entity.websocket.WebSocketCall;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.event.SDSPollingService;
import com.dorvilin.sds.event.WebSocketEvent;
import com.dorvilin.sds.exp.SDSException;
import com.dorvilin.sds.exp.SDSInternational;
import com.dorvilin.sds.manage.WebSocketCallService;
import com.ysscale.framework.utils.SpringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 业务回调处理
 */
@Service
public class WebSocketCallServiceImpl implements WebSocketCallService {
    private static final Logger log = LoggerFactory.getLogger(WebSocketCallServiceImpl.class);
    @Autowired
    private SocketClient socketClient;
    @Autowired
    private SDSManagerConfig managerConfig;
    @Autowired
    private SDSPollingService pollingService;

    @Override
    @Async("eventCall")
    public void call(WebSocketCall call) {
        try {
            //接收数据回报
            log.debug("WebSocket 数据包：{}",call.toJSON());
            // A bean of another type fails this cast and is answered through the generic Exception
            // branch with the business-implementation error.
            WebSocketEvent event = (WebSocketEvent) SpringUtil.getBean(call.getType());
            if (event == null){
                throw new SDSException(SDSInternational.业务实现未找到);
            }
            Class clazz = event.paramClass();
            if (clazz == null){
                throw new SDSException(SDSInternational.业务实现对象未找到);
            }
            if (call.isHeart() && managerConfig.isStartHeart()){ //启动心跳并回报
                HeartBeat heartBeat = call.toHeartBeat();
                SDSHeartBeatManager.getInstance().add(heartBeat);
                socketClient.webSocketSend(call.getServer(),heartBeat.getCallback());
                // Polling is registered only for calls already under heartbeat, and the window is
                // the configured maximum divided by 1000.
                if (managerConfig.isStartQuery()){ //等待查询
                    pollingService.addServerSign(heartBeat.getHeatKey(), managerConfig.getMaxPoolingTime() / 1000);
                    SDSPollingBeatManager.getInstance().add(new PollingBeat(heartBeat));
                }
            }
            // The payload is parsed into the event's parameter class, and a null result means no
            // reply is sent.
            WebSocketSend webSocketSend = event.event(call,call.parse(clazz));
            if (webSocketSend != null && call.isResponse()){
                socketClient.webSocketSend(call.getServer(), webSocketSend);
            }
        } catch (GeneralException e) {
            log.error("设备业务处理失败 CommonException :{}", e.getMessage(), e);
            if (call.isResponse()) {
                // GeneralException keeps its own code and message in the error reply, while any
                // other exception gets the fixed business-implementation error.
                socketClient.webSocketSend(call.getServer(), WebSocketSend.error(call, e.getCode(), e.getMsg()));
            }
        } catch (Exception e){
            log.error("设备业务处理失败 CommonException :{}", e.getMessage(), e);
            if (call.isResponse()) {
                socketClient.webSocketSend(call.getServer(), WebSocketSend.error(call, SocketJarExp.业务实现异常));
            }
        }
    }
}
