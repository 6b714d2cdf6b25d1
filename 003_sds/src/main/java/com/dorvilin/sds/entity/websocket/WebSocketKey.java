/*
 * Pairs a device key with a pipeline string of two parts joined by PIPELINE_SPLIT, the first a
 * server and the second a pipeline; each accessor yields null when pipeline is blank.
 */
package com.dorvilin.sds.entity.websocket;

import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.sds.util.SocketSendUtils;
import com.dorvilin.sds.util.WebSocketConstant;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@ApiModel("WebSocketKey信息")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class WebSocketKey extends JSONModel {

    @ApiModelProperty(value = "通讯设备唯一标识", name = "key")
    private String key;

    @ApiModelProperty(value = "管道信息", name = "pipeline")
    private String pipeline;

    public String server(){
        return StringUtils.isNotBlank(pipeline) ? pipeline.split(WebSocketConstant.PIPELINE_SPLIT)[0] : null;
    }

    /**
     * Same first part as server(), passed through SocketSendUtils.unEscape.
     */
    public String server_un_escape(){
        return StringUtils.isNotBlank(pipeline) ? SocketSendUtils.unEscape(pipeline.split(WebSocketConstant.PIPELINE_SPLIT)[0]) : null;
    }

    /**
     * Unescapes the second part, so a non-blank pipeline must contain the separator or index 1 is
     * out of bounds; the raw field stays reachable through getPipeline.
     */
    public String pipeline(){
        return StringUtils.isNotBlank(pipeline) ? SocketSendUtils.unEscape(pipeline.split(WebSocketConstant.PIPELINE_SPLIT)[1]) : null;
    }
}
