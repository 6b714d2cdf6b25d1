/*
 * A WebSocketSend that carries several device keys in one string, and its equality also compares
 * the inherited fields.
 */
package com.dorvilin.sds.entity.websocket;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 批量发送消息 keys 以逗号分隔
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class BatchWebSocketSend extends WebSocketSend {
    @ApiModelProperty(value = "通讯设备唯一标识，逗号分隔", name = "keys", required = true)
    private String keys;
}
