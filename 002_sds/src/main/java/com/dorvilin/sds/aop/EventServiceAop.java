/*
 * Aspect that stamps timing and routing data onto socket messages just before they are handled or
 * sent back. Before SocketCallServiceImpl.call runs, the incoming SocketCall gets a receive time
 * and this server's name is added to its service-id trail. Before SocketClient.callBack runs, the
 * callback is removed from the schedule service unless its handle state is WAIT, and then it gets
 * a send time. Both advices log the message as JSON at debug level.
 */
package com.dorvilin.sds.aop;

import com.dorvilin.sds.config.SDSServerConfig;
import com.dorvilin.sds.entity.SocketCall;
import com.dorvilin.sds.entity.SocketCallback;
import com.dorvilin.sds.manage.SDSScheduleService;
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
     * Matches call methods of SocketCallServiceImpl whose single argument is a SocketCall, and
     * binds that argument as call. The body is empty because the method only names the pointcut.
     */
    @Pointcut(value="execution(* com.dorvilin.sds.manage.impl.SocketCallServiceImpl.call(..))" + "&& args(call)",
            argNames = "call")
    public void eventCallReceive(SocketCall call) {
    }

    // 前置通知
    @Before(value = "eventCallReceive(call)", argNames = "call")
    public void beforeCallReceive(SocketCall call) {
        call.setRrtime(System.currentTimeMillis());
        // Each pass adds the configured server name followed by "&&", so a server named A adds
        // "A&&" to the builder.
        call.getServiceIds().append(serverConfig.getName()).append("&&");
        log.debug("Service [{}] 业务服务器接受数据： {}", call.getService(), JSONUtils.objectJsonParse(call));
    }

    @Pointcut(value="execution(* com.dorvilin.sds.client.SocketClient.callBack(..))" + "&& args(modelName,callback)",
            argNames = "modelName,callback")
    public void eventCallBackSend(String modelName,SocketCallback callback) {
    }

    // 回调
    @Before(value = "eventCallBackSend(modelName,callback)", argNames ="modelName,callback")
    public void beforeCallBackSend(String modelName,SocketCallback callback) {
        // A callback in any state other than WAIT is taken off the schedule service before it is
        // sent. WAIT callbacks stay scheduled.
        if(!DeviceHandleStateEnum.WAIT.equals(callback.getHandleState())){
            scheduleService.remove(callback);
        }
        // The send time is set after the schedule removal, just before the advised callBack method
        // runs.
        callback.setRstime(System.currentTimeMillis());
        log.debug("Service [{}] 业务服务器回调发送数据： {}", callback.getService() , JSONUtils.objectJsonParse(callback));
    }
}
