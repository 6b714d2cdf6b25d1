/*
 * Contract for a WebSocket business handler with body type T. event answers a WebSocketCall, while
 * the asynchronous-result, polling and removal hooks return null or do nothing unless overridden.
 */
package com.dorvilin.sds.event;

import com.dorvilin.common.exception.GeneralException;
import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.sds.entity.HeartBeat;
import com.dorvilin.sds.entity.PollingBeat;
import com.dorvilin.sds.entity.websocket.WebSocketCall;
import com.dorvilin.sds.entity.websocket.WebSocketSend;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface WebSocketEvent<T> {

    public WebSocketSend event(WebSocketCall call, T body) throws GeneralException;

    public default WebSocketSend asyn_result(WebSocketCall call, T body) {
        return null;
    }

    public default JSONModel polling(PollingBeat pollingBeat) throws GeneralException {
        return null;
    }

    public default void remove(HeartBeat heartBeat) {

    }

    public default <T extends JSONModel> Class<T> paramClass() {
        Type[] types = getClass().getGenericInterfaces();
        // Unlike SocketEvent, every declared interface is scanned. The first one whose type name
        // contains this interface's name supplies its first type argument, and null means none
        // matched.
        for (Type t : types) {
            if (t.getTypeName().contains(WebSocketEvent.class.getName())) {
                ParameterizedType parameterizedType = (ParameterizedType) t;
                return (Class<T>) parameterizedType.getActualTypeArguments()[0];
            }
        }
        return null;
    }
}
