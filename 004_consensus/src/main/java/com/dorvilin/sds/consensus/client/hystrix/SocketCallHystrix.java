/*
 * Implements SocketCallClient without any remote call: it stamps the incoming request with the
 * circuit-breaker error code and message and returns that same object as the reply.
 */
package com.dorvilin.sds.consensus.client.hystrix;

import com.dorvilin.sds.consensus.client.SocketCallClient;
import com.dorvilin.sds.consensus.em.SocketJarExp;
import com.dorvilin.sds.consensus.entity.SocketCall;
import com.dorvilin.sds.entity.SocketCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SocketCallHystrix implements SocketCallClient {

    private static final Logger log = LoggerFactory.getLogger(SocketCallHystrix.class);


    @Override
    public SocketCallback call(SocketCall socketCall) {
        // Code 3001 and its message come from 断路器异常, and they are written onto the caller's own
        // request object, so the caller sees them there too.
        socketCall.setCode(SocketJarExp.断路器异常.getCode());
        socketCall.setMsg(SocketJarExp.断路器异常.getMsg());
        // This is allowed because SocketCall extends SocketCallback.
        return socketCall;
    }
}
