/*
 * Client packet holding a type, the device key and the payload. accept is an untyped Object, left
 * for the handler to interpret, and Lombok adds the accessors.
 */
package com.dorvilin.sds.stawebsocket.domain;

import com.dorvilin.common.model.simple.JSONModel;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * @Description: StaWebSocketAccept 客户端上送数据包 json 对象
 * type 类型
 * key  通讯设备唯一标识
 * accept 接受数据
 */
@Data
public class StaWebSocketAccept extends JSONModel {
    @ApiModelProperty(value = "类型", name = "type", required = true)
    private String type;
    @ApiModelProperty(value = "通讯设备唯一标识", name = "key", required = true)
    private String key;
    @ApiModelProperty(value = "接受数据", name = "accept", required = true)
    private Object accept;

}
