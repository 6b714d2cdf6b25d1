/*
 * Describes one WebSocket server as a Lombok data object: identifier, public address, current and
 * maximum counts and a heartbeat time.
 */
package com.dorvilin.sds.consensus.entity.websocket;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ServerWebSocket {

    @ApiModelProperty(value = "WebSocket服务标识" , name = "serverId")
    private String serverId;
    @ApiModelProperty(value = "公网IP" , name = "ip")
    private String ip;
    @ApiModelProperty(value = "公网Port" , name = "port")
    private int port;
    /**
     * Nothing here keeps nowCount within maxCount; with the no-args constructor both ints start at
     * 0.
     */
    @ApiModelProperty(value = "当前数量" , name = "nowCount")
    private int nowCount;
    @ApiModelProperty(value = "最大数量" , name = "maxCount")
    private int maxCount;
    @ApiModelProperty(value = "心跳时间" , name = "heatTime")
    private int heatTime;
}
