/*
 * Business handler found by bean name. A non-blank event result becomes the call body, and remove
 * defaults to doing nothing.
 */
package com.dorvilin.sds.manager.event;

import com.dorvilin.sds.consensus.entity.SocketCall;
import com.dorvilin.sds.entity.SocketCallback;
import com.ysscale.framework.exception.CommonException;

public interface SocketEvent {

    String  event(SocketCall call) throws CommonException;

    default boolean remove (SocketCallback callback) {
        return true;
    }
}
