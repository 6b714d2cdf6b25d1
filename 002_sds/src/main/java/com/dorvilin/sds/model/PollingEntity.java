/*
 * Holds a SocketCall queued for polling, with optional extra data and its creation time.
 */
package com.dorvilin.sds.model;

import com.dorvilin.sds.entity.SocketCall;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 轮询实体
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
public class PollingEntity {
    private SocketCall socketCall;
    private Date saveTime;
    private Object param;

    {
        // Runs before every constructor body, so saveTime defaults to creation time, and only the
        // all-args constructor overwrites it.
        saveTime = new Date();
    }

    public PollingEntity(SocketCall socketCall){
        this.socketCall = socketCall;
    }

    public PollingEntity(SocketCall socketCall, Object param){
        this.socketCall = socketCall;
        this.param = param;
    }

    /**
     * Needs socketCall to be set.
     */
    public String key(){
        return this.socketCall.getHeatKey();
    }
}
