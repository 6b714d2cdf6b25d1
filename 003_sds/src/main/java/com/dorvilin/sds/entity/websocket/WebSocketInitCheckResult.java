/*
 * Result of a WebSocket initialization check with two flags, whether a custom setup applies and
 * whether the check passed, built on the JSONModel base class.
 */
package com.dorvilin.sds.entity.websocket;

import com.dorvilin.common.model.simple.JSONModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@ApiModel("WebSocket初始化检查")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class WebSocketInitCheckResult extends JSONModel {

    @ApiModelProperty(value = "是否自定义", name = "self", required = true)
    private boolean self;

    @ApiModelProperty(value = "检查结果", name = "result", required = true)
    private boolean result;
}
