/*
 * Runs a device call on the async "eventCall" executor by looking up the Spring bean named by the
 * call's service and running it either as an IntergralSocketEvent (typed parameter in, JSONModel
 * out) or as a plain SocketEvent (string body out). When the call and the config both enable
 * heartbeats, a body-less copy is registered with SDSHeartManager in WAIT state before the handler
 * runs. Afterwards, a call still in WAIT goes to polling if querying is enabled, and every other
 * case passes through callBack.
 */
package com.dorvilin.sds.manage.impl;

import com.dorvilin.common.exception.GeneralException;
import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.sds.client.SocketClient;
import com.dorvilin.sds.config.SDSHeartBeatManager;
import com.dorvilin.sds.config.SDSHeartManager;
import com.dorvilin.sds.config.SDSManagerConfig;
import com.dorvilin.sds.config.SDSPollingManager;
import com.dorvilin.sds.em.SocketJarExp;
import com.dorvilin.sds.entity.HeartBeat;
import com.dorvilin.sds.entity.SocketCall;
import com.dorvilin.sds.event.IntergralSocketEvent;
import com.dorvilin.sds.event.SDSPollingService;
import com.dorvilin.sds.event.SocketEvent;
import com.dorvilin.sds.manage.SocketCallService;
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
public class SocketCallServiceImpl implements SocketCallService{
    private static final Logger log = LoggerFactory.getLogger(SocketCallServiceImpl.class);
    @Autowired
    private SocketClient socketClient;
    @Autowired
    private SDSManagerConfig managerConfig;
    @Autowired
    private SDSPollingService pollingService;
    /**
     * Failures inside the try, including a missing handler bean, become a FAIL state with a code
     * and message on the call, so execution still reaches the polling or callback step.
     */
    @Async("eventCall")
    @Override
    public void call(SocketCall call) {
        //1.查询任务处理器
        Object bean = SpringUtil.getBean(call.getService());
        try {
            //2.校验任务处理器
            if (Objects.nonNull(bean)){
                //3.如果开启心跳之后
                if (call.isHeat() && managerConfig.isStartHeart()){
                    //3.1放入心跳维护队列
                    call.setKeepHeat(System.currentTimeMillis());
                    // WAIT is set on the call itself as well as on the copy, so unless the handler
                    // changes the state, the call is sent to polling or held back by callBack at
                    // the end.
                    call.setHandleState(DeviceHandleStateEnum.WAIT); //添加到心跳维护，告诉服务端当前订单没处理完
                    SocketCall socketCall = JSONUtils.beanToBean(call,SocketCall.class);//仅传递socketCall数据 ,不需要业务数据
                    // The heartbeat entry carries only the call's routing data, so the business
                    // body is cleared on the converted object.
                    socketCall.setBody(null);
                    SDSHeartManager.getInstance().add(socketCall);
                }
                //执行任务
                if (bean instanceof IntergralSocketEvent){
                    IntergralSocketEvent handle = (IntergralSocketEvent)bean;
                    // The payload is converted to the handler's declared parameter class, and a
                    // null model leaves the existing body unchanged.
                    JSONModel model = handle.execute(call,call.getBean(handle.paramClass()));
                    if (Objects.nonNull(model)){
                        call.setBody(model.toJSON());
                    }
                }else {
                    // A bean that is neither handler type fails this cast and is reported through
                    // the generic Exception branch.
                    String body = ((SocketEvent)bean).event(call);
                    if(StringUtils.isNotBlank(body)){
                        call.setBody(body);
                    }
                }
            }else{
                // Thrown inside the try so that it ends up in a catch block below and comes back
                // as a FAIL result.
                throw new SystemException(SocketJarExp.未找到业务实现.getCode()+"",SocketJarExp.未找到业务实现.getMsg());
            }
        } catch (CommonException e){
            log.error("设备业务处理失败 CommonException :{}",e.getMessage(),e);
            call.setHandleState(DeviceHandleStateEnum.FAIL);
            call.setCode(e.code());
            call.setMsg(e.getMsg());
        } catch (GeneralException e){
            log.error("设备业务处理失败 CommonException :{}",e.getMessage(),e);
            call.setHandleState(DeviceHandleStateEnum.FAIL);
            call.setCode(SocketJarExp.业务实现异常.getCode());
            call.setMsg(e.getMsg());
        } catch (Exception e){
            log.error("设备业务处理失败 Exception :{}",e.getMessage(),e);
            call.setHandleState(DeviceHandleStateEnum.FAIL);
            call.setCode(SocketJarExp.业务实现异常.getCode());
            call.setMsg(SocketJarExp.业务实现异常.getMsg());
        }
        // With querying disabled, a WAIT call still reaches callBack, which skips it. The polling
        // window is the configured maximum divided by 1000, so 30000 becomes 30.
        if (DeviceHandleStateEnum.WAIT.equals(call.getHandleState()) && managerConfig.isStartQuery()){
            //等待查询
            pollingService.addServerSign(call.getHeatKey(), managerConfig.getMaxPoolingTime() / 1000);
            SDSPollingManager.getInstance().add(pollingService.addPooling(call));
        }else{
            callBack(call);
        }
    }

    @Override
    public void callBack(SocketCall callback) {
        // Sends only when the call asks for a callback and is no longer waiting, addressed to the
        // call's module name.
        if (Objects.nonNull(callback) && callback.isCallback() && !DeviceHandleStateEnum.WAIT.equals(callback.getHandleState())){
            socketClient.callBack(callback.getMoudulName(),callback);
        }
    }

    @Override
    public Enumeration<SocketCall> heatList() {
        return  SDSHeartManager.getInstance().findAll();
    }

    @Override
    public boolean addHeartKeepTime(String key) {
        // Refreshes an existing entry's keep time in place and returns false for an unknown key
        // instead of creating an entry.
        SocketCall hearInfo = SDSHeartManager.getInstance().getHearInfo(key);
        if (Objects.nonNull(hearInfo)){
            hearInfo.setKeepHeat(System.currentTimeMillis());
            return true;
        }
        return false;
    }

    @Override
    public Enumeration<HeartBeat> commHeatList() {
        return SDSHeartBeatManager.getInstance().findAll();
    }

    @Override
    public boolean addCMHeartKeepTime(String key) {
        // Same refresh, applied to the HeartBeat registry that WebSocket calls fill.
        HeartBeat hearInfo = SDSHeartBeatManager.getInstance().getHearInfo(key);
        if (Objects.nonNull(hearInfo)){
            hearInfo.setKeepHeat(System.currentTimeMillis());
            return true;
        }
        return false;
    }

}
