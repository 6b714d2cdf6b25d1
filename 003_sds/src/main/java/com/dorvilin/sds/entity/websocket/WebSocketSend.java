/*
 * Builds the JSON reply packages sent over WebSocket. A new package starts with the normal code
 * and message, so only failures need to set them. The error overloads all end in the two core
 * builders, and the exp overloads serialize that result with toJSON. String codes go through
 * code(), which maps non-numeric text to the system error code.
 */
package com.dorvilin.sds.entity.websocket;

import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.sds.em.SocketJarExp;
import com.ysscale.framework.utils.JSONUtils;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Objects;

/**
 * @Description: WebSocketSend 数据响应包装类 所有响应均封装为 json 对象
 * type 类型
 * key  通讯设备唯一标识
 * code 状态码
 * msg 异常信息
 * timeLive 离线消息保存时间（分钟）
 */
@Data
@NoArgsConstructor
public class WebSocketSend extends JSONModel {
    @ApiModelProperty(value = "类型", name = "type", required = true)
    private String type;
    @ApiModelProperty(value = "通讯设备唯一标识", name = "key", required = true)
    private String key;
    @ApiModelProperty(value = "通讯状态码", name = "code", required = true)
    private int code = SocketJarExp.通讯正常.getCode();
    @ApiModelProperty(value = "通讯异常信息", name = "msg")
    private String msg = SocketJarExp.通讯正常.getMsg();
    @ApiModelProperty(value = "发送信息", name = "send")
    private Object send;
    @ApiModelProperty(value = "离线消息保存时间（分钟）", name = "timeLive")
    private Integer timeLive;

    public WebSocketSend(String type) {
        this.type = type;
    }

    /**
     * Used when no request is known: the key is fixed to FIRST, and type and send stay null.
     */
    public static WebSocketSend error(int code, String msg) {
        WebSocketSend send = new WebSocketSend();
        send.setKey("FIRST");
        send.setCode(code);
        send.setMsg(msg);
        return send;
    }

    public static WebSocketSend error(WebSocketAccept accept, int code, String msg) {
        // A null accept falls back to the keyless form above.
        if (Objects.isNull(accept)) {
            return error(code, msg);
        }
        // The reply is converted from the request by JSONUtils.beanToBean, so any fields that
        // converter carries over stay in the reply, and code and msg are then overwritten.
        WebSocketSend send = JSONUtils.beanToBean(accept, WebSocketSend.class);
        send.setCode(code);
        send.setMsg(msg);
        return send;
    }

    public static WebSocketSend error(WebSocketAccept accept, String code, String msg) {
        return error(accept, code(code), msg);
    }

    public static WebSocketSend error(WebSocketAccept accept, SocketJarExp socketJarExp) {
        return error(accept, socketJarExp.getCode(), socketJarExp.getMsg());
    }

    public static String exp(int code, String msg) {
        return error(code, msg).toJSON();
    }

    public static String exp(String code, String msg) {
        return exp(code(code), msg);
    }

    public static String exp(WebSocketAccept accept, int code, String msg) {
        return error(accept, code, msg).toJSON();
    }

    public static String exp(WebSocketAccept accept, String code, String msg) {
        return exp(accept, code(code), msg);
    }

    /**
     * 异常码不是数字时 按系统异常返回
     */
    private static int code(String code) {
        try {
            // For example "404" gives 404, while "abc" or null throws and falls to the catch.
            return Integer.parseInt(code);
        } catch (Exception e) {
            return SocketJarExp.系统异常.getCode();
        }
    }
}
