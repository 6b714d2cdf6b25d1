/*
 * Delivers one message to a channel named by a routing value.
 */
package com.dorvilin.sds.websocket.async;

import com.dorvilin.sds.entity.websocket.WebSocketSend;

public interface WebSocketSendService {
    void execute(String serverId , String val , WebSocketSend webSocketSend);
}
