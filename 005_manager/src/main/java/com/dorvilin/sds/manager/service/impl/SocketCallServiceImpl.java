/*
 * Handles each incoming call asynchronously on the eventCall executor. It looks up the business
 * bean named by the call's service, may register a heartbeat entry, runs the event, and turns any
 * failure into a FAIL state with a code and message. A call left in WAIT while querying is enabled
 * goes to the polling registry with a server sign; any other call is sent back through callBack.
 * Both registries are the same singletons the scheduler scans.
 */
package com.dorvilin.sds.manager.service.impl;

import com.dorvilin.sds.consensus.em.SocketJarExp;
import com.dorvilin.sds.consensus.entity.SocketCall;
import com.dorvilin.sds.manager.config.SDSHeartManager;
import com.dorvilin.sds.manager.config.SDSManagerConfig;
import com.dorvilin.sds.manager.config.SDSPollingManager;
import com.dorvilin.sds.manager.event.SDSPollingService;
import com.dorvilin.sds.manager.event.SocketEvent;
import com.dorvilin.sds.manager.service.SocketCallService;
import com.dorvilin.sds.mq.client.SocketClient;
import com.ysscale.framework.exception.CommonException;
import com.ysscale.framework.exception.SystemException;
import com.ysscale.framework.orderem.DeviceHandleStateEnum;
import com.ysscale.framework.utils.JSONUtils;
import com.ysscale.framework.utils.SpringUtil;

import java.util.Enumeration;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class SocketCallServiceImpl implements SocketCallService {

    private static final Logger log = LoggerFactory.getLogger(SocketCallServiceImpl.class);

    @Autowired
    private SocketClient socketClient;

    @Autowired
    private SDSManagerConfig managerConfig;
    @Autowired
    private SDSPollingService pollingService;

    @Override
    @Async("eventCall")
    public void call(SocketCall call) {
        // A bean that is not a SocketEvent fails the cast below and is caught as a generic
        // exception.
        Object bean = SpringUtil.getBean(call.getService());
        try {
            if (Objects.nonNull(bean)) {
                // State is set to WAIT before the event runs. Unless the handler changes it, the
                // call later goes to polling. The stored heartbeat entry has its body cleared.
                if(call.isHeat() && managerConfig.isStartHeart()){
                    call.setKeepHeat(System.currentTimeMillis());
                    call.setHandleState(DeviceHandleStateEnum.WAIT);
                    SocketCall socketCall = JSONUtils.beanToBean(call, SocketCall.class);
                    socketCall.setBody(null);
                    SDSHeartManager.getInstance().add(socketCall);
                }
                // The handler may change the call's state, code and message.
                String event = ((SocketEvent) bean).event(call);
                if(StringUtils.isNotBlank(event)){
                    call.setBody(event);
                }
            } else {
                // It is thrown inside the try, so one of the handlers below marks the call FAIL.
                throw new SystemException(SocketJarExp.未找到业务实现.getCode() + "", SocketJarExp.未找到业务实现.getMsg());
            }
        }catch (CommonException e) {
            log.error("设备业务处理失败:{}",e.getMessage(),e);
            call.setHandleState(DeviceHandleStateEnum.FAIL);
            call.setCode(e.code());
            call.setMsg(e.getMsg());
        }catch (Exception e) {
            log.error("设备业务处理失败:{}",e.getMessage(),e);
            call.setHandleState(DeviceHandleStateEnum.FAIL);
            call.setCode(SocketJarExp.业务实现异常.getCode());
            call.setMsg(SocketJarExp.业务实现异常.getMsg());
        }
        // The sign's expiry is the maximum polling time divided by 1000, so 60000 becomes 60.
        if(DeviceHandleStateEnum.WAIT.equals(call.getHandleState()) && managerConfig.isStartQuery()){
            pollingService.addServerSgin(call.getHeatKey(),managerConfig.getMaxPoolingTime()/1000);
            SDSPollingManager.getInstance().add(pollingService.addPooling(call));
        }else {
            callBack(call);
        }
    }

    @Override
    public void callBack(SocketCall callback) {
        // Null-safe. It skips calls without the callback flag and calls still waiting.
        if(Objects.nonNull(callback) && callback.isCallback() && !DeviceHandleStateEnum.WAIT.equals(callback.getHandleState())){
            socketClient.callBack(callback.getMoudulName(), callback);
        }
    }

    @Override
    public Enumeration<SocketCall> heatList() {
        return SDSHeartManager.getInstance().findAll();
    }

    @Override
    public boolean addHeartKeepTime(String key) {
        // Updates the stored entry in place, so the heart job sees the new keep time.
        SocketCall hearInfo = SDSHeartManager.getInstance().getHearInfo(key);
        if (Objects.nonNull(hearInfo)){
            hearInfo.setKeepHeat(System.currentTimeMillis());
            return true;
        }
        return false;
    }
}
