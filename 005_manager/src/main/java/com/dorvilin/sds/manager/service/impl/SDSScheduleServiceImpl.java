/*
 * Runs two fixed-delay jobs over the singleton heart and polling registries, and each job fans its
 * entries out to its own 200-thread pool. The heart job drops entries whose keep time is older
 * than the effective window and sends the rest back to their module. The polling job drops keys
 * whose server sign is already set; for the others it runs one polling pass and reports the
 * result. It then either expires the entry or refreshes its heartbeat. remove clears both
 * registries and notifies the owning SocketEvent bean, and the pools shut down when the bean is
 * destroyed.
 */
package com.dorvilin.sds.manager.service.impl;

import com.dorvilin.sds.consensus.em.SocketJarExp;
import com.dorvilin.sds.consensus.entity.SocketCall;
import com.dorvilin.sds.entity.SocketCallback;
import com.dorvilin.sds.manager.PollingEntity;
import com.dorvilin.sds.manager.config.SDSHeartManager;
import com.dorvilin.sds.manager.config.SDSManagerConfig;
import com.dorvilin.sds.manager.config.SDSPollingManager;
import com.dorvilin.sds.manager.event.SDSPollingService;
import com.dorvilin.sds.manager.event.SocketEvent;
import com.dorvilin.sds.manager.service.SDSScheduleService;
import com.dorvilin.sds.manager.service.SocketCallService;
import com.dorvilin.sds.mq.client.SocketClient;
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
     * Computed lazily as polling delay times the effective multiple plus one second. With a 5000
     * ms delay and a multiple of 3, the window is 16000 ms.
     */
    public Long getQueryEffectiveTime() {
        if (Objects.isNull(queryEffectiveTime)) {
            queryEffectiveTime = sdsManagerConfig.getPollingFixedDelay() * sdsManagerConfig.getHeatEffectiveMultiple() + 1000L;
        }
        return queryEffectiveTime;
    }

    /**
     * execute only queues the tasks, so a pass returns before its tasks finish. The fixed delay is
     * counted from that return, so tasks from one pass can still be running when the next pass
     * starts.
     */
    private ExecutorService heartPools = Executors.newFixedThreadPool(200);


    @Override
    @Scheduled(fixedDelayString = "${com.dorvilin.sds.heat-fixed-delay:9500}")
    public void startHeart() {
        Enumeration<SocketCall> hearts = SDSHeartManager.getInstance().findAll();
        log.debug("心跳队列长度 -> {}", SDSHeartManager.getInstance().size());
        while (hearts.hasMoreElements()) {
            final SocketCall call = hearts.nextElement();
            heartPools.execute(() -> {
                // Keep time is epoch milliseconds. A keep time of 100000 checked at 117000 gives
                // 17000, which is over a 16000 window, so the entry is removed.
                if (System.currentTimeMillis() - call.getKeepHeat() > getQueryEffectiveTime()) {
                    log.debug("心跳开始移除 -> {}", JSONUtils.objectToJson(call));
                    // Besides clearing both registries, this calls the service bean's remove hook.
                    remove(call);
                } else {
                    // Goes straight to the client, bypassing the callback-flag and WAIT-state
                    // filter in SocketCallService.callBack.
                    socketClient.callBack(call.getMoudulName(),call);
                }
            });
        }
    }

    private ExecutorService pollingPools = Executors.newFixedThreadPool(200);

    @Autowired
    private SDSPollingService pollingService;

    @Autowired
    private SocketCallService socketCallService;

    @Override
    @Scheduled(fixedDelayString = "${com.dorvilin.sds.polling-fixed-delay:5000}")
    public void startPolling() {
        Enumeration<PollingEntity> pollingEntityEnumeration = SDSPollingManager.getInstance().findAll();
        log.debug("轮询队列长度 -> {}", SDSPollingManager.getInstance().size());
        while (pollingEntityEnumeration.hasMoreElements()) {
            PollingEntity pollingEntity = pollingEntityEnumeration.nextElement();
            pollingPools.execute(() -> {
                // When the sign check is true, both entries for the key are dropped without
                // polling or sending a callback.
                if (pollingService.checkServerSgin(pollingEntity.key())) {
                    // 其余服务执行过
                    log.warn("其余服务执行过轮询，准备移除心跳与轮询，信息如下：{}", JSONUtils.objectJsonParse(pollingEntity));
                    SDSHeartManager.getInstance().remove(pollingEntity.key());
                    SDSPollingManager.getInstance().remove(pollingEntity.key());
                } else {
                    try {
                        // On failure the stored call is marked FAIL with the business-exception
                        // code, so the callback below reports the failure.
                        pollingService.handlerPooling(pollingEntity);
                    } catch (Exception e) {
                        log.error("轮询机制发现异常：{}",e.getMessage(),e);
                        SocketCall socketCall = pollingEntity.getSocketCall();
                        socketCall.setHandleState(DeviceHandleStateEnum.FAIL);
                        socketCall.setCode(SocketJarExp.业务实现异常.getCode());
                        socketCall.setMsg(SocketJarExp.业务实现异常.getMsg());
                    }
                    if (Objects.nonNull(pollingEntity.getSocketCall())) {
                        // callBack sends only when the callback flag is set and the state is not
                        // WAIT. A poll that is still waiting sends nothing.
                        socketCallService.callBack(pollingEntity.getSocketCall());
                    }
                    // Age is measured from the save time in milliseconds: an entry saved at 0 with
                    // a 60000 maximum is removed at 61000. Only the polling entry goes; the heart
                    // entry then stops being refreshed and ages out in the heart job. A younger
                    // entry gets a fresh keep time so the heart job does not expire it.
                    if (System.currentTimeMillis() - pollingEntity.getSaveTime().getTime() > sdsManagerConfig.getMaxPoolingTime()) {
                        SDSPollingManager.getInstance().remove(pollingEntity.key());
                    } else {
                        SDSHeartManager.getInstance().addKeepHeat(pollingEntity.key(), System.currentTimeMillis());
                    }
                }
            });
        }
    }

    @Override
    public void remove(SocketCallback callback) {
        // The heat key addresses the entries in both registries.
        SDSHeartManager.getInstance().remove(callback.getHeatKey());
        SDSPollingManager.getInstance().remove(callback.getHeatKey());
        // Only a bean that is a SocketEvent is notified; any other result, including null, fails
        // the instanceof test.
        Object bean = SpringUtil.getBean(callback.getService());
        if (bean instanceof SocketEvent) {
            SocketEvent handler = (SocketEvent) bean;
            handler.remove(callback);
        }
    }

    @Override
    public void destroy() throws Exception {
        // shutdown accepts no new tasks but lets queued ones finish.
        heartPools.shutdown();
        pollingPools.shutdown();
    }
}
