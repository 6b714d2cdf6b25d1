/*
 * Intercepts incoming socket calls and outgoing callbacks to stamp timings and log them at debug
 * level. Before SocketCallServiceImpl.call runs, the call gets its receive time and this server's
 * name appended to its service-id trail. Before SocketClient.callBack sends, callbacks no longer
 * in WAIT state are removed from SDSScheduleService, and the send time is stamped.
 */
package com.dorvilin.sds.manager.aop;

import com.dorvilin.sds.consensus.entity.SocketCall;
import com.dorvilin.sds.entity.SocketCallback;
import com.dorvilin.sds.manager.config.SDSServerConfig;
import com.dorvilin.sds.manager.service.SDSScheduleService;
import com.ysscale.framework.orderem.DeviceHandleStateEnum;
import com.ysscale.framework.utils.JSONUtils;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class EventServiceAop {

    private static final Logger log = LoggerFactory.getLogger(EventServiceAop.class);

    @Autowired
    private SDSScheduleService scheduleService;
    @Autowired
    private SDSServerConfig serverConfig;

    /**
     * The args(call) clause binds the intercepted argument and limits matching to call methods
     * taking a single SocketCall.
     */
    @Pointcut(value = "execution(* com.dorvilin.sds.manager.service.impl.SocketCallServiceImpl.call(..))&& args(call)", argNames = "call")
    public void eventCallRecive(SocketCall call) {

    }

    @Before(value = "eventCallRecive(call)", argNames = "call")
    public void beforeCallReceive(SocketCall call) {
        // 记录接收时间
        call.setRrtime(System.currentTimeMillis());
        // Each server the call passes through appends its configured name plus "&&", so two hops
        // give "a&&b&&".
        call.getServiceIds().append(serverConfig.getName()).append("&&");

        log.debug("Service [{}] 业务服务器接受数据： {}", call.getService(), JSONUtils.objectJsonParse(call));
    }

    /**
     * Binds both arguments, so only callBack methods taking a String and a SocketCallback match.
     */
    @Pointcut(value = "execution(* com.dorvilin.sds.mq.client.SocketClient.callBack(..))&& args(modelName,callback)", argNames = "modelName,callback")
    public void eventCallBackSend(String modelName, SocketCallback callback) {

    }

    @Before(value = "eventCallBackSend(modelName,callback)", argNames = "modelName,callback")
    public void beforeCallBackSend(String modelName, SocketCallback callback) {
        // 非等待状态的回调移出调度
        if (!DeviceHandleStateEnum.WAIT.equals(callback.getHandleState())) {
            scheduleService.remove(callback);
        }
        // 记录发送时间
        callback.setRstime(System.currentTimeMillis());
        log.debug("Service [{}] 业务服务器回调发送数据： {}", callback.getService(), JSONUtils.objectJsonParse(callback));
    }

}
