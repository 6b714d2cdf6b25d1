/*
 * One entry of a batch send result: a device key and whether sending to it succeeded. sendRes is
 * false unless set.
 */
package com.dorvilin.sds.entity.websocket;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 批量发送结果
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BatchWebSocketSendRes {
    @ApiModelProperty(value = "通讯设备唯一标识", name = "key")
    private String key;
    @ApiModelProperty(value = "发送结果", name = "sendRes")
    private boolean sendRes;
}
