/*
 * Holds a socket call request that extends SocketCallback, so one object carries the request
 * fields and also the result code and message that callers set.
 */
package com.dorvilin.sds.consensus.entity;

import com.dorvilin.sds.entity.SocketCallback;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class SocketCall extends SocketCallback{

    /**
     * This starts as an empty StringBuffer rather than null, so ids can be appended without a null
     * check.
     */
    @ApiModelProperty(value = "Socket编号",name = "serviceIds")
    private StringBuffer serviceIds = new StringBuffer();
    @ApiModelProperty(value = "Socket服务信息",name = "moudulName")
    private String moudulName;
    @ApiModelProperty(value = "终端IP",name = "terminalIp")
    private String terminalIp;
    @ApiModelProperty(value = "是否心跳",name = "heat")
    private boolean heat = false;
    /**
     * This defaults to true, while heat above defaults to false.
     */
    @ApiModelProperty(value = "是否回调",name = "callback")
    private boolean callback = true ;

}
