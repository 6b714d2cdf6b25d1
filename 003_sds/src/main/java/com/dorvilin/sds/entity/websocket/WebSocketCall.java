/*
 * WebSocketAccept extended with a server address, a response flag and a heartbeat flag;
 * toHeartBeat passes the whole call, key and payload included, to a HeartBeat constructor.
 */
package com.dorvilin.sds.entity.websocket;

import com.dorvilin.sds.entity.HeartBeat;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class WebSocketCall extends WebSocketAccept{

    @ApiModelProperty(value = "服务IP 端口", name = "server", required = true)
    private String server;

    @ApiModelProperty(value = "是否需要响应", name = "response", required = true)
    private boolean response;

    @ApiModelProperty(value = "是否心跳", name = "heart")
    private boolean heart;

    public HeartBeat toHeartBeat() {
        return new HeartBeat(this);
    }
}
