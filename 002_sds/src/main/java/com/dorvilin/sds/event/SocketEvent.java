/*
 * Base contract for legacy socket handlers: an optional event hook, removal of the callback's
 * heartbeat from SDSHeartManager, and a reflective lookup of the parameter model type.
 */
package com.dorvilin.sds.event;

import com.dorvilin.common.exception.GeneralException;
import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.sds.config.SDSHeartManager;
import com.dorvilin.sds.entity.SocketCall;
import com.dorvilin.sds.entity.SocketCallback;
import com.ysscale.framework.exception.CommonException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface SocketEvent {

    public default String event(SocketCall call) throws CommonException, GeneralException {
        return null;
    }

    public default boolean remove(SocketCallback callback) {
        return SDSHeartManager.getInstance().remove(callback.getHeatKey());
    }

    public default <T extends JSONModel> Class<T> paramClass() {
        // Only the first interface the concrete class declares is read, so it must be
        // parameterized; for X implements IntergralSocketEvent<A, B> this returns A.
        Type[] types = getClass().getGenericInterfaces();
        ParameterizedType parameterizedType = (ParameterizedType) types[0];
        return (Class<T>) parameterizedType.getActualTypeArguments()[0];
    }

}
