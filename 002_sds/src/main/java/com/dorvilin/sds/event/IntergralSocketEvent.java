/*
 * Contract for a socket business handler with parameter model T. It handles a SocketCall through
 * execute and may answer scheduled polling through one of three polling overloads, with U as the
 * extra argument of the multi-polling form.
 */
package com.dorvilin.sds.event;

import com.dorvilin.common.exception.GeneralException;
import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.sds.entity.SocketCall;
import com.dorvilin.sds.model.PollingEntity;
import com.ysscale.framework.exception.CommonException;

public interface IntergralSocketEvent<T extends JSONModel,U extends JSONModel> extends SocketEvent {

    public JSONModel execute(SocketCall call, T params) throws CommonException, GeneralException;

    /**
     * 轮询任务
     *
     * @param poolingEntity
     * @param params
     * @return
     */
    public default JSONModel polling(PollingEntity poolingEntity, T params) throws CommonException, GeneralException {
        // The scheduler leaves the call body unchanged on a null result, so a handler that never
        // polls needs no override.
        return null;
    }

    /**
     * 轮询任务
     *
     * @param socketCall
     * @param params
     * @return
     */
    public default JSONModel polling(SocketCall socketCall, T params) throws CommonException, GeneralException {
        return null;
    }

    /**
     * 多重轮询任务
     *
     * @param socketCall
     * @param params
     * @param u
     * @return
     */
    public default JSONModel polling(SocketCall socketCall, T params, U u) throws CommonException, GeneralException {
        return null;
    }
}
