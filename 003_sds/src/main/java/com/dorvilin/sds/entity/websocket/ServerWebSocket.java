/*
 * Describes one WebSocket server instance: its id, public address and port, an optional domain,
 * current and maximum counts and a heartbeat time, exposed through the JSONModel interface with
 * Lombok accessors.
 */
package com.dorvilin.sds.entity.websocket;

import com.dorvilin.common.model.inter.JSONModel;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ServerWebSocket implements JSONModel {

    @ApiModelProperty(value = "WebSocket服务标识", name = "serverId")
    private String serverId;

    @ApiModelProperty(value = "域名", name = "domain")
    private String domain;

    @ApiModelProperty(value = "公网IP", name = "ip")
    private String ip;

    @ApiModelProperty(value = "公网Port", name = "port")
    private int port;

    @ApiModelProperty(value = "当前数量", name = "nowCount")
    private int nowCount;

    @ApiModelProperty(value = "最大数量", name = "maxCount")
    private int maxCount;

    @ApiModelProperty(value = "心跳时间", name = "heatTime")
    private int heatTime;

    /**
     * Six-argument form for callers without a domain, which stays null; the four ints map in order
     * to port, nowCount, maxCount, heatTime, so swapped arguments still compile.
     */
    public ServerWebSocket(String serverId, String ip, int port, int nowCount, int maxCount, int heatTime) {
        this.serverId = serverId;
        this.ip = ip;
        this.port = port;
        this.nowCount = nowCount;
        this.maxCount = maxCount;
        this.heatTime = heatTime;
    }
}
