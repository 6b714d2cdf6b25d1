/*
 * Carries a push notification sent over the WebSocket layer: a title, a notification body and/or a
 * message body, and a string map of extra parameters, on top of the inherited send data. Equality,
 * hashing and the text form are built from these four fields alone, so two pushes with different
 * inherited values still compare equal and share a hash code.
 */
package com.dorvilin.sds.entity.websocket;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * 推送消息模型，包含标题、通知内容体、消息内容体及附加参数
 */
@ApiModel("推送消息WebSocket")
public class WebSocketPush extends WebSocketSend {
    @ApiModelProperty(value = "推送标题",name = "title",required = true)
    private String title;
    @ApiModelProperty(value = "通知内容体。是被推送到客户端的内容。与 message 一起二者必须有其一，可以二者并存",name = "notification")
    private String notification;
    @ApiModelProperty(value = "消息内容体。是被推送到客户端的内容。与 notification 一起二者必须有其一，可以二者并存",name = "message")
    private String message;
    @ApiModelProperty(value = "添加参数")
    private Map<String,String> extraMap;

    /**
     * Sets the inherited type through the superclass constructor and leaves all four push fields
     * null; callers fill them through the setters.
     */
    public WebSocketPush(String type) {
        super(type);
    }

    public String getTitle() {
        return this.title;
    }

    public String getNotification() {
        return this.notification;
    }

    public String getMessage() {
        return this.message;
    }

    public Map<String, String> getExtraMap() {
        return this.extraMap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtraMap(Map<String, String> extraMap) {
        this.extraMap = extraMap;
    }

    /**
     * Compares the four fields in order with null-safe checks; the canEqual call on the other
     * object lets a subclass that overrides canEqual refuse equality, keeping the relation
     * symmetric.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WebSocketPush)) return false;
        final WebSocketPush other = (WebSocketPush) o;
        if (!other.canEqual(this)) return false;
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        final Object this$notification = this.getNotification();
        final Object other$notification = other.getNotification();
        if (this$notification == null ? other$notification != null : !this$notification.equals(other$notification))
            return false;
        final Object this$message = this.getMessage();
        final Object other$message = other.getMessage();
        if (this$message == null ? other$message != null : !this$message.equals(other$message)) return false;
        final Object this$extraMap = this.getExtraMap();
        final Object other$extraMap = other.getExtraMap();
        if (this$extraMap == null ? other$extraMap != null : !this$extraMap.equals(other$extraMap)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof WebSocketPush;
    }

    /**
     * Folds each field into the result with multiplier 59 and uses 43 for a null field, so an
     * instance with all fields null hashes to (((1*59+43)*59+43)*59+43)*59+43.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        final Object $notification = this.getNotification();
        result = result * PRIME + ($notification == null ? 43 : $notification.hashCode());
        final Object $message = this.getMessage();
        result = result * PRIME + ($message == null ? 43 : $message.hashCode());
        final Object $extraMap = this.getExtraMap();
        result = result * PRIME + ($extraMap == null ? 43 : $extraMap.hashCode());
        return result;
    }

    /**
     * The text omits inherited fields such as the type.
     */
    public String toString() {
        return "WebSocketPush(title=" + this.getTitle() + ", notification=" + this.getNotification() + ", message=" + this.getMessage() + ", extraMap=" + this.getExtraMap() + ")";
    }

    public WebSocketPush() {
    }

    /**
     * Sets all four fields but does not call the one-argument superclass constructor, so the
     * inherited state comes from the superclass no-argument constructor.
     */
    public WebSocketPush(final String title, final String notification, final String message, final Map<String, String> extraMap) {
        this.title = title;
        this.notification = notification;
        this.message = message;
        this.extraMap = extraMap;
    }
}
