/*
 * Scheduled heartbeat and polling passes, plus removal of a callback's tracked entries.
 */
package com.dorvilin.sds.manager.service;

import com.dorvilin.sds.entity.SocketCallback;

public interface SDSScheduleService {

    void startHeart();

    void startPolling();

    void remove(SocketCallback socketCallback);
}
