package com.dorvilin.sds.client;

import com.dorvilin.sds.entity.SocketCall;
import com.dorvilin.sds.entity.SocketCallback;
import com.dorvilin.sds.entity.websocket.WebSocketCall;
import com.dorvilin.sds.entity.websocket.WebSocketSend;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

public interface SocketCallClient {

    @PostMapping("/call")
    SocketCallback call(@RequestBody SocketCall call);

    /**
     * @Desc websocket 进入的入口
     */
    @PostMapping("/websocket/call")
    WebSocketSend call(@RequestBody WebSocketCall call);
}
