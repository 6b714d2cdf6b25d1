/*
 * Runs the scheduled heartbeat and polling cycles over four singletons. SDSHeartManager and
 * SDSPollingManager hold legacy SocketCall entries, while SDSHeartBeatManager and
 * SDSPollingBeatManager hold common HeartBeat and PollingBeat entries. Each cycle walks a queue
 * and submits every entry to a 200-thread pool, so entries run concurrently in no fixed order.
 * Polling looks up the business bean by service name and stores its result on the callback. It
 * then sends the callback and either refreshes the entry's heartbeat or drops the polling entry
 * once it passes the maximum polling time. Heartbeats no longer refreshed expire in startHeart.
 */
package com.dorvilin.sds.manage.impl;

import com.dorvilin.common.exception.GeneralException;
import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.sds.client.SocketClient;
import com.dorvilin.sds.config.SDSHeartBeatManager;
import com.dorvilin.sds.config.SDSHeartManager;
import com.dorvilin.sds.config.SDSManagerConfig;
import com.dorvilin.sds.config.SDSPollingBeatManager;
import com.dorvilin.sds.config.SDSPollingManager;
import com.dorvilin.sds.em.SocketJarExp;
import com.dorvilin.sds.entity.HeartBeat;
import com.dorvilin.sds.entity.PollingBeat;
import com.dorvilin.sds.entity.SocketCall;
import com.dorvilin.sds.entity.SocketCallback;
import com.dorvilin.sds.entity.websocket.WebSocketCall;
import com.dorvilin.sds.event.IntergralSocketEvent;
import com.dorvilin.sds.event.SDSPollingService;
import com.dorvilin.sds.event.SocketEvent;
import com.dorvilin.sds.event.WebSocketEvent;
import com.dorvilin.sds.manage.SDSScheduleService;
import com.dorvilin.sds.manage.SocketCallService;
import com.dorvilin.sds.model.PollingEntity;
import com.ysscale.framework.exception.CommonException;
import com.ysscale.framework.orderem.DeviceHandleStateEnum;
import com.ysscale.framework.utils.JSONUtils;
import com.ysscale.framework.utils.SpringUtil;

import java.util.Enumeration;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class SDSScheduleServiceImpl implements SDSScheduleService, DisposableBean {

    private static final Logger log = LoggerFactory.getLogger(SDSScheduleServiceImpl.class);

    @Autowired
    private SDSManagerConfig sdsManagerConfig;

    @Autowired
    private SocketClient socketClient;

    private Long queryEffectiveTime;

    /**
     * Computed once, on first read, as polling delay times the heartbeat multiple plus 1000 ms. A
     * delay of 5000 with a multiple of 3 gives 16000, and later config changes are not picked up.
     */
    public Long getQueryEffectiveTime() {
        if (Objects.isNull(queryEffectiveTime)) {
            queryEffectiveTime = sdsManagerConfig.getPollingFixedDelay() * sdsManagerConfig.getHeatEffectiveMultiple() + 1000L;
        }
        return queryEffectiveTime;
    }

    /**
     * Runs 9.5 s after the previous run ends unless the property overrides it; its submitted tasks
     * may still be running when the next run starts.
     */
    @Scheduled(fixedDelayString = "${com.dorvilin.sds.heat-fixed-delay:9500}")
    @Override
    public void startHeart() {
        Enumeration<SocketCall> hearts = SDSHeartManager.getInstance().findAll();
        log.debug("旧版 心跳队列长度 -> {}", SDSHeartManager.getInstance().size());
        while (hearts.hasMoreElements()) {
            final SocketCall call = hearts.nextElement();
            heartPools.execute(() -> {
                // keepHeat is a millisecond timestamp refreshed by polling. With a 16000 ms
                // window, an entry kept 20000 ms ago is removed and one kept 10000 ms ago is
                // called back.
                if (System.currentTimeMillis() - call.getKeepHeat() > getQueryEffectiveTime()) {
                    log.debug("心跳开始移除 -> {}", JSONUtils.objectToJson(call));
                    // SocketCall goes to the SocketCallback overload, which clears both legacy
                    // queues and runs the handler's remove hook.
                    remove(call);
                } else {
                    socketClient.callBack(call.getMoudulName(), call);
                }
            });
        }
        // Common heartbeats use the same expiry, but only live entries whose call is a
        // WebSocketCall are resent; other live entries are left as they are.
        Enumeration<HeartBeat> locals = SDSHeartBeatManager.getInstance().findAll();
        log.debug("通用 心跳队列长度 -> {}", SDSHeartManager.getInstance().size());
        while (locals.hasMoreElements()) {
            final HeartBeat heartBeat = locals.nextElement();
            heartPools.execute(() -> {
                if (System.currentTimeMillis() - heartBeat.getKeepHeat() > getQueryEffectiveTime()) {
                    log.debug("心跳开始移除 -> {}", JSONUtils.objectToJson(heartBeat));
                    remove(heartBeat);
                } else if (heartBeat.getCall() instanceof WebSocketCall) {
                    socketClient.webSocketSend(heartBeat.getServer(), heartBeat.getCallback());
                }
            });
        }
    }

    /**
     * At most 200 heartbeat tasks run at once; the rest wait in the pool's queue.
     */
    private ExecutorService heartPools = Executors.newFixedThreadPool(200);

    private final ExecutorService pollingPools = Executors.newFixedThreadPool(200);

    @Autowired
    private SDSPollingService pollingService;

    @Autowired
    private SocketCallService socketCallService;


    /**
     * Runs 5 s after the previous run ends unless overridden. Legacy entries are submitted first,
     * but both share pollingPools and may interleave.
     */
    @Scheduled(fixedDelayString = "${com.dorvilin.sds.polling-fixed-delay:5000}")
    @Override
    public void startPolling() {
        special_polling();
        current_polling();
    }

    private void current_polling() {
        Enumeration<PollingBeat> pollingBeatEnumeration = SDSPollingBeatManager.getInstance().findAll();
        log.debug("通讯 轮询队列长度 -> {}", SDSPollingManager.getInstance().size());
        while (pollingBeatEnumeration.hasMoreElements()) {
            final PollingBeat pollingBeat = pollingBeatEnumeration.nextElement();
            pollingPools.execute(() -> {
                // Another instance has already polled this key, so this one drops both its
                // heartbeat and polling entries and stops.
                if (pollingService.checkServerSign(pollingBeat.key())) {
                    log.warn("其余服务执行过轮询，准备移除心跳与轮询，信息如下：{}", pollingBeat.toJSON());
                    SDSHeartBeatManager.getInstance().remove(pollingBeat.key());
                    SDSPollingBeatManager.getInstance().remove(pollingBeat.key());
                    return;
                }

                Object bean = SpringUtil.getBean(pollingBeat.service());
                try {
                    JSONModel polling = null;
                    if (bean instanceof WebSocketEvent) {
                        polling = ((WebSocketEvent) bean).polling(pollingBeat);
                    }
                    if (Objects.nonNull(polling)) {
                        // A non-null result is added to the callback body; a null one leaves the
                        // body as it was.
                        pollingBeat.getBeat().getCallback().addBody(polling);
                    }
                } catch (GeneralException e) {
                    log.error("设备业务处理失败 GeneralException :{}", e.getMessage(), e);
                    // Failures are recorded on the beat rather than thrown, so the sending, expiry
                    // and removal steps below still run.
                    pollingBeat.err_gel_exp(e);
                } catch (Exception e) {
                    log.error("轮询机制发现异常：{}", e.getMessage(), e);
                    pollingBeat.err_exp(e);
                }
                if (pollingBeat.canCallback() && bean instanceof WebSocketEvent) {
                    socketClient.webSocketSend(pollingBeat.getBeat().getServer(), pollingBeat.getBeat().getCallback());
                }
                // getSaveTime is a Date, so the age is in milliseconds. Past the maximum polling
                // time the polling entry is dropped and its heartbeat stops being refreshed, which
                // lets startHeart expire it; otherwise the refresh keeps startHeart from expiring
                // it.
                if (System.currentTimeMillis() - pollingBeat.getSaveTime().getTime() > sdsManagerConfig.getMaxPoolingTime()) {
                    SDSPollingBeatManager.getInstance().remove(pollingBeat.key());
                } else {
                    SDSHeartBeatManager.getInstance().addKeepHeat(pollingBeat.key(), System.currentTimeMillis());
                }
                // A beat that can call back is finished, so its heartbeat, its polling entry and
                // the event's remove hook are all cleared.
                if (pollingBeat.canCallback()) {
                    remove(pollingBeat.getBeat());
                }
            });
        }
    }

    private void special_polling() {
        Enumeration<PollingEntity> pollingEntityEnumeration = SDSPollingManager.getInstance().findAll();
        log.debug("旧版 轮询队列长度 -> {}", SDSPollingManager.getInstance().size());
        while (pollingEntityEnumeration.hasMoreElements()) {
            final PollingEntity pollingEntity = pollingEntityEnumeration.nextElement();
            pollingPools.execute(() -> {
                if (pollingService.checkServerSign(pollingEntity.key())) {
                    log.warn("其余服务执行过轮询，准备移除心跳与轮询，信息如下：{}", JSONUtils.objectJsonParse(pollingEntity));
                    SDSHeartManager.getInstance().remove(pollingEntity.key());
                    SDSPollingManager.getInstance().remove(pollingEntity.key());
                    return;
                }

                final SocketCall call = pollingEntity.getSocketCall();
                // An entry without a call is left untouched this round.
                if (call == null) {
                    return;
                }
                try {
                    Object bean = SpringUtil.getBean(call.getService());
                    if (bean instanceof IntergralSocketEvent) {
                        IntergralSocketEvent event = (IntergralSocketEvent) bean;
                        JSONModel polling = null;
                        // A stored param selects the PollingEntity form. Otherwise a call with an
                        // aid uses the three-argument form with the aid as U, and any other call
                        // uses the plain form. Each builds its params from the call using the
                        // handler's paramClass.
                        if (Objects.nonNull(pollingEntity.getParam())) {
                            polling = event.polling(pollingEntity, (JSONModel) call.getBean(event.paramClass()));
                        } else if (Objects.nonNull(call.getAid())) {
                            polling = event.polling(call, (JSONModel) call.getBean(event.paramClass()), call.getAid());
                        } else {
                            polling = event.polling(call, (JSONModel) call.getBean(event.paramClass()));
                        }
                        if (Objects.nonNull(polling)) {
                            call.setBody(polling.toJSON());
                        }
                    } else {
                        // Beans that are not IntergralSocketEvent fall back to the polling
                        // service, whose default does nothing.
                        pollingService.handlerPooling(pollingEntity);
                    }
                } catch (CommonException e) {
                    log.error("设备业务处理失败 CommonException :{}", e.getMessage(), e);
                    call.setHandleState(DeviceHandleStateEnum.FAIL);
                    call.setCode(e.code());
                    call.setMsg(e.getMsg());
                } catch (GeneralException e) {
                    log.error("设备业务处理失败 GeneralException :{}", e.getMessage(), e);
                    call.setHandleState(DeviceHandleStateEnum.FAIL);
                    call.setCode(SocketJarExp.业务实现异常.getCode());
                    call.setMsg(e.getMsg());
                } catch (Exception e) {
                    log.error("轮询机制发现异常：{}", e.getMessage(), e);
                    call.setHandleState(DeviceHandleStateEnum.FAIL);
                    call.setCode(SocketJarExp.业务实现异常.getCode());
                    call.setMsg(SocketJarExp.业务实现异常.getMsg());
                }
                if (Objects.nonNull(pollingEntity.getSocketCall())) {
                    socketCallService.callBack(pollingEntity.getSocketCall());
                }
                if (System.currentTimeMillis() - pollingEntity.getSaveTime().getTime() > sdsManagerConfig.getMaxPoolingTime()) {
                    SDSPollingManager.getInstance().remove(pollingEntity.key());
                } else {
                    SDSHeartManager.getInstance().addKeepHeat(pollingEntity.key(), System.currentTimeMillis());
                }
                // Any state other than WAIT, including null, ends the call and clears its queues
                // and handler; WAIT keeps it for the next round.
                if (!DeviceHandleStateEnum.WAIT.equals(call.getHandleState())) {
                    remove(call);
                }
            });
        }
    }

    @Override
    public void remove(SocketCallback callback) {
        SDSHeartManager.getInstance().remove(callback.getHeatKey());
        SDSPollingManager.getInstance().remove(callback.getHeatKey());

        Object bean = SpringUtil.getBean(callback.getService());
        if (bean instanceof SocketEvent) {
            SocketEvent handler = (SocketEvent) bean;
            handler.remove(callback);
        }
    }

    @Override
    public void remove(HeartBeat heartBeat) {
        SDSHeartBeatManager.getInstance().remove(heartBeat.getHeatKey());
        SDSPollingBeatManager.getInstance().remove(heartBeat.getHeatKey());

        Object bean = SpringUtil.getBean(heartBeat.getService());
        if (Objects.nonNull(bean) && bean instanceof WebSocketEvent) {
            WebSocketEvent webSocketEvent = (WebSocketEvent) bean;
            webSocketEvent.remove(heartBeat);
        }
    }

    @Override
    public void destroy() throws Exception {
        // Runs on bean destruction; shutdown refuses new tasks but lets already queued heartbeat
        // and polling tasks finish.
        heartPools.shutdown();
        pollingPools.shutdown();
    }
}
