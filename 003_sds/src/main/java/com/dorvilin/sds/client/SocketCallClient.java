/*
 * Declares the POST endpoints for socket calls, whose paths come from SDSPath: a SocketCall body
 * returns a SocketCallback, and a WebSocketCall body returns a WebSocketSend.
 */
package com.dorvilin.sds.client;

import com.dorvilin.sds.entity.SocketCall;
import com.dorvilin.sds.entity.SocketCallback;
import com.dorvilin.sds.entity.websocket.WebSocketCall;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.util.SDSPath;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

public interface SocketCallClient {

    @PostMapping(SDSPath.CALL_PATH)
    SocketCallback call(@RequestBody SocketCall call);

    /**
     * @Desc websocket 进入的入口
     */
    @PostMapping(SDSPath.WEB_SOCKET_CALL_PATH)
    WebSocketSend call(@RequestBody WebSocketCall call);
}
