/*
 * Holds the state kept for one WebSocketCall while its business result is awaited. The constructor
 * copies the call's key, server and type, stamps the current time, and prepares a Callback for
 * polling to fill. PollingBeat wraps a HeartBeat and reads and writes that callback.
 */
package com.dorvilin.sds.entity;

import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.sds.entity.websocket.WebSocketCall;
import com.dorvilin.sds.entity.websocket.WebSocketSend;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 通用心跳：WebSocketCall 等待业务结果期间维持的心跳
 */
@Data
@NoArgsConstructor
public class HeartBeat {

    @ApiModelProperty(value = "心跳标识", name = "heatKey")
    private String heatKey;

    @ApiModelProperty(value = "业务维持心跳时间", name = "keepHeat")
    private long keepHeat;

    @ApiModelProperty(value = "业务请求", name = "call")
    private WebSocketCall call;

    @ApiModelProperty(value = "来源服务 IP 端口", name = "server")
    private String server;

    @ApiModelProperty(value = "执行实体类对象信息", name = "service")
    private String service;

    @ApiModelProperty(value = "心跳期间发回来源服务的数据包", name = "callback")
    private Callback callback;

    /**
     * keepHeat starts at creation time in milliseconds, service takes the call's type, and the
     * callback gets the same type and key so the reply matches the call.
     */
    public HeartBeat(WebSocketCall call) {
        this.heatKey = call.getKey();
        this.keepHeat = System.currentTimeMillis();
        this.call = call;
        this.server = call.getServer();
        this.service = call.getType();
        this.callback = new Callback(call.getType());
        this.callback.setKey(call.getKey());
    }

    /**
     * 心跳回报数据包，轮询结果放入 send
     */
    public static class Callback extends WebSocketSend {

        public Callback(String type) {
            super(type);
        }

        /**
         * Storing the body as send is what makes PollingBeat.canCallback report true.
         */
        public void addBody(JSONModel body) {
            setSend(body);
        }
    }
}
