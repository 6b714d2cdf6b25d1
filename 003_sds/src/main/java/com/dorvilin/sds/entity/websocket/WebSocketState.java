/*
 * Describes whether a device identified by key is online and, when it is, which server and
 * pipeline hold its connection. The pipeline field stores both parts in one string joined by
 * PIPELINE_SPLIT with colons written as hyphens, and server() and pipeline() split it back,
 * turning hyphens into colons.
 */
package com.dorvilin.sds.entity.websocket;

import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.sds.util.WebSocketConstant;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import org.apache.commons.lang3.StringUtils;

/**
 * 设备在线状态
 */
@ApiModel("设备在线状态")
public class WebSocketState extends JSONModel {
    @ApiModelProperty(value = "设备标识",name = "unique")
    private String key;
    @ApiModelProperty(value = "设备在线状态",name = "state", example = "true-在线 | false-离线")
    private boolean state;
    @ApiModelProperty(value = "管道信息",name = "pipeline")
    private String pipeline;

    /**
     * Leaves pipeline null, so server() and pipeline() return null for such an instance even when
     * state is true.
     */
    public WebSocketState(String key,boolean state){
        this.key = key;
        this.state = state;
    }

    /**
     * Returns the part before the first '#' with hyphens turned back into colons, or null when the
     * device is offline or no pipeline is stored; for "host-8080#chan-1" it gives "host:8080".
     */
    public String server(){
        return state && StringUtils.isNotBlank(pipeline)? pipeline.split(WebSocketConstant.PIPELINE_SPLIT)[0].replace("-", ":"):null;
    }

    /**
     * Returns the second part of the split; for "host-8080#chan-1" it gives "chan:1". The stored
     * value must contain '#' when state is true, since index 1 is read without a length check.
     */
    public String pipeline(){
        return state && StringUtils.isNotBlank(pipeline)? pipeline.split(WebSocketConstant.PIPELINE_SPLIT)[1].replace("-", ":"):null;
    }

    public String getKey() {
        return this.key;
    }

    public boolean isState() {
        return this.state;
    }

    public String getPipeline() {
        return this.pipeline;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public void setState(final boolean state) {
        this.state = state;
    }

    public void setPipeline(final String pipeline) {
        this.pipeline = pipeline;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WebSocketState)) return false;
        final WebSocketState other = (WebSocketState) o;
        if (!other.canEqual(this)) return false;
        final Object this$key = this.getKey();
        final Object other$key = other.getKey();
        if (this$key == null ? other$key != null : !this$key.equals(other$key)) return false;
        // Key, online flag and raw pipeline string all take part in equality and in the hash.
        if (this.isState() != other.isState()) return false;
        final Object this$pipeline = this.getPipeline();
        final Object other$pipeline = other.getPipeline();
        if (this$pipeline == null ? other$pipeline != null : !this$pipeline.equals(other$pipeline)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof WebSocketState;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $key = this.getKey();
        result = result * PRIME + ($key == null ? 43 : $key.hashCode());
        result = result * PRIME + (this.isState() ? 79 : 97);
        final Object $pipeline = this.getPipeline();
        result = result * PRIME + ($pipeline == null ? 43 : $pipeline.hashCode());
        return result;
    }

    public String toString() {
        return "WebSocketState(key=" + this.getKey() + ", state=" + this.isState() + ", pipeline=" + this.getPipeline() + ")";
    }

    public WebSocketState() {
    }

    public WebSocketState(final String key, final boolean state, final String pipeline) {
        this.key = key;
        this.state = state;
        this.pipeline = pipeline;
    }
}
