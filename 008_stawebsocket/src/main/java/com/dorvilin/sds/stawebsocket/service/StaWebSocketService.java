/*
 * Contract for tracking which key belongs to each unique connection identifier, checking and
 * closing those links, and pushing messages to linked connections.
 */
package com.dorvilin.sds.stawebsocket.service;

import com.dorvilin.sds.stawebsocket.domain.StaWebSocketSend;

public interface StaWebSocketService {

    void create(String uniqueKey);

    void remove(String uniqueKey);

    void putKey(String uniqueKey, String key);

    boolean initCheck(String uniqueKey, String key);

    boolean checkLintStatus(String key);

    boolean breakLink(String key);

    boolean sendMessage(StaWebSocketSend webSocketSend);

    void asyncSendMessage(StaWebSocketSend send);


}
