/*
 * Wraps a HeartBeat with the time it was saved and records outcomes on the beat's callback.
 * canCallback reports whether a reply is ready. The error methods overwrite only the callback's
 * code and msg, leaving its key, type and send as they were.
 */
package com.dorvilin.sds.entity;

import com.dorvilin.common.exception.GeneralException;
import com.dorvilin.common.model.inter.JSONModel;
import com.dorvilin.sds.em.SocketJarExp;
import com.dorvilin.sds.entity.websocket.WebSocketSend;

import java.util.Date;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 通用轮询实体
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class PollingBeat implements JSONModel {
    private HeartBeat beat;
    private Date saveTime;

    {
        saveTime = new Date();
    }

    public PollingBeat(HeartBeat beat){
        this.beat = beat;
    }

    public String key(){
        return this.beat.getHeatKey();
    }

    public String service(){
        return this.beat.getService();
    }

    public void err_gel_exp(GeneralException e){
        // This package is built from the beat's call only to take its code and msg.
        WebSocketSend error = WebSocketSend.error(beat.getCall(), e.getCode(), e.getMsg());
        beat.getCallback().setCode(error.getCode());
        beat.getCallback().setMsg(error.getMsg());
    }

    public void err_exp(Exception e){
        beat.getCallback().setCode(SocketJarExp.业务实现异常.getCode());
        beat.getCallback().setMsg(SocketJarExp.业务实现异常.getMsg());
    }

    /**
     * 已有轮询结果或异常时回报
     */
    public boolean canCallback(){
        // True once a body has been stored, or once the code has left the normal value, for
        // example after err_exp.
        return Objects.nonNull(beat.getCallback().getSend()) || beat.getCallback().getCode() != SocketJarExp.通讯正常.getCode();
    }
}
