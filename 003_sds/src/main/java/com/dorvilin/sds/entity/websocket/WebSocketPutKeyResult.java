/*
 * Holds the outcome of registering a key on the WebSocket side: a flag named self and a list of
 * pending send records held for offline delivery. Equality and hashing cover both fields; in the
 * 59-multiplier hash the boolean contributes 79 when true and 97 when false, and a null list
 * contributes 43.
 */
package com.dorvilin.sds.entity.websocket;

import com.dorvilin.common.model.simple.JSONModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel("WebSocket添加Key结果缓冲区")
public class WebSocketPutKeyResult extends JSONModel {

    @ApiModelProperty(value = "是否自定义",name = "self",required = true)
    private boolean self;

    /**
     * Buffered WebSocketSend items; may be null, which equals only another null list.
     */
    @ApiModelProperty(value = "离线数据",name = "offData",required = true)
    private List<WebSocketSend> offData;

    public boolean isSelf() {
        return this.self;
    }

    public List<WebSocketSend> getOffData() {
        return this.offData;
    }

    public void setSelf(final boolean self) {
        this.self = self;
    }

    public void setOffData(final List<WebSocketSend> offData) {
        this.offData = offData;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WebSocketPutKeyResult)) return false;
        final WebSocketPutKeyResult other = (WebSocketPutKeyResult) o;
        // canEqual on the other side lets a subclass decline equality so that a.equals(b) and
        // b.equals(a) agree.
        if (!other.canEqual(this)) return false;
        if (this.isSelf() != other.isSelf()) return false;
        final Object this$offData = this.getOffData();
        final Object other$offData = other.getOffData();
        if (this$offData == null ? other$offData != null : !this$offData.equals(other$offData)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof WebSocketPutKeyResult;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isSelf() ? 79 : 97);
        final Object $offData = this.getOffData();
        result = result * PRIME + ($offData == null ? 43 : $offData.hashCode());
        return result;
    }

    public String toString() {
        return "WebSocketPutKeyResult(self=" + this.isSelf() + ", offData=" + this.getOffData() + ")";
    }

    public WebSocketPutKeyResult() {
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through
     * getOffData.
     */
    public WebSocketPutKeyResult(final boolean self, final List<WebSocketSend> offData) {
        this.self = self;
        this.offData = offData;
    }
}
