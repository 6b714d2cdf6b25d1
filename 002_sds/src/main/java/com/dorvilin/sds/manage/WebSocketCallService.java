/*
 * Service that accepts WebSocketCall notifications from the controller.
 */
package com.dorvilin.sds.manage;

import com.dorvilin.sds.entity.websocket.WebSocketCall;

public interface WebSocketCallService {

    public void call(WebSocketCall call);
}
