package com.dorvilin.sds.manage;

import com.dorvilin.sds.entity.HeartBeat;
import com.dorvilin.sds.entity.SocketCallback;

public interface SDSScheduleService {

    /**
     * 处理心跳 计划任务 {@link SDSHeartManager}
     */
    public void startHeart();

    /**
     * 处理轮询 计划任务 {@link SDSPollingManager}
     */
    public void startPolling();

    /**
     * 移除 旧版回调队列 {@link SDSHeartManager} {@link SDSPollingManager}
     * @param callback
     */
    public void remove(SocketCallback callback);


    /**
     * Same as the callback removal, but for the general HeartBeat queue and its polling queue.
     */
    public void remove(HeartBeat heartBeat);

}
