/*
 * Holds one queued polling request: the SocketCall to answer, its queue time and its parameter.
 */
package com.dorvilin.sds.manager;

import com.dorvilin.sds.consensus.entity.SocketCall;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PollingEntity {

    // 信息回调方
    private SocketCall socketCall;
    // 入队时间
    private Date saveTime = new Date();
    // 入队参数
    private Object param;

    /**
     * This is the map key used by SDSPollingManager, and it throws NullPointerException if
     * socketCall is unset.
     */
    public String key(){
        return socketCall.getHeatKey();
    }

}
