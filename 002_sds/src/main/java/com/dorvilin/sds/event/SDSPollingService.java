/*
 * Hooks for coordinating polling across service instances. By default they record nothing, report
 * no key as already polled, and wrap a call in a new PollingEntity.
 */
package com.dorvilin.sds.event;

import com.dorvilin.sds.entity.SocketCall;
import com.dorvilin.sds.model.PollingEntity;

public interface SDSPollingService {

    public default void addServerSign(String beatKey, long poolingSecond) {

    }

    public default boolean checkServerSign(String beatKey) {
        return false;
    }

    public default void handlerPooling(PollingEntity poolingEntity) {

    }

    public default PollingEntity addPooling(SocketCall call) {
        return new PollingEntity(call);
    }
}
