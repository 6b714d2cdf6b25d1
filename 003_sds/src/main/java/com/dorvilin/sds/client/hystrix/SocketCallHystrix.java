/*
 * Implements the socket call client locally, so each call is answered with the 断路器异常 code 3001 and
 * its message instead of any remote result.
 */
package com.dorvilin.sds.client.hystrix;

import com.dorvilin.sds.client.SocketCallClient;
import com.dorvilin.sds.em.SocketJarExp;
import com.dorvilin.sds.entity.SocketCall;
import com.dorvilin.sds.entity.SocketCallback;
import com.dorvilin.sds.entity.websocket.WebSocketCall;
import com.dorvilin.sds.entity.websocket.WebSocketSend;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SocketCallHystrix implements SocketCallClient {
    private static final Logger log = LoggerFactory.getLogger(SocketCallHystrix.class);

    @Override
    public SocketCallback call(SocketCall call) {
        // A SocketCall is itself a SocketCallback, so the incoming object is tagged with the error
        // and returned as the reply, keeping its other fields.
        call.setCode(SocketJarExp.断路器异常.getCode());
        call.setMsg(SocketJarExp.断路器异常.getMsg());
        return call ;
    }

    @Override
    public WebSocketSend call(WebSocketCall call) {
        // Passes the original call, the code and the message to WebSocketSend.error to build the
        // reply.
        return WebSocketSend.error(call, SocketJarExp.断路器异常.getCode(), SocketJarExp.断路器异常.getMsg() );
    }
}
