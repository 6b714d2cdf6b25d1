/*
 * Declares one remote operation that posts a SocketCall as the request body to the call path and
 * returns a SocketCallback.
 */
package com.dorvilin.sds.consensus.client;

import com.dorvilin.sds.consensus.SDSPath;
import com.dorvilin.sds.consensus.entity.SocketCall;
import com.dorvilin.sds.entity.SocketCallback;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

public interface SocketCallClient {


    /**
     * Because SocketCall extends SocketCallback, an implementation may return the request object
     * itself as the reply.
     */
    @PostMapping(SDSPath.CALL_PATH)
    SocketCallback call(@RequestBody SocketCall socketCall);
}
