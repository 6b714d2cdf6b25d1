/*
 * Builds the JSON replies pushed to clients: a type, the client key, a status code and message
 * that start as the 2000 success pair, and a payload object. The error helpers return the object,
 * while the exp helpers return its JSON text from toJSON, ready to send. When an accepted message
 * is given, its same-named properties are copied into the reply so that type and key echo the
 * request. Without one, the key is set to the literal FIRST.
 */
package com.dorvilin.sds.stawebsocket.domain;

import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.sds.stawebsocket.em.StaWebSocketExp;
import com.ysscale.framework.utils.JSONUtils;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.Objects;

/**
 * @Description: StaWebSocketSend 数据响应包装类 所有响应均封装为 json 对象
 * type 类型
 * key  通讯设备唯一标识
 * code 状态码
 * msg 异常信息
 */
@Data
public class StaWebSocketSend extends JSONModel {
    @ApiModelProperty(value = "类型", name = "type", required = true)
    private String type;
    @ApiModelProperty(value = "通讯设备唯一标识", name = "key", required = true)
    private String key;
    @ApiModelProperty(value = "通讯状态码", name = "code", required = true)
    private int code = StaWebSocketExp.通讯正常.getCode();
    @ApiModelProperty(value = "通讯异常信息", name = "msg")
    private String msg = StaWebSocketExp.通讯正常.getMsg();
    @ApiModelProperty(value = "发送信息", name = "send")
    private Object send;

    /**
     * Puts the string SUCCESS in the payload; code and msg keep their success defaults unless set
     * elsewhere.
     */
    public void success() {
        setSend("SUCCESS");
    }

    public void success(Object send) {
        setSend(send);
    }

    public static StaWebSocketSend error(int code, String msg) {
        StaWebSocketSend send = new StaWebSocketSend();
        // Replies not tied to an accepted message carry the fixed key FIRST in place of a client
        // key.
        send.setKey("FIRST");
        send.setCode(code);
        send.setMsg(msg);
        return send;
    }

    public static String exp(int code, String msg) {
        StaWebSocketSend send = new StaWebSocketSend();
        send.setKey("FIRST");
        send.setCode(code);
        send.setMsg(msg);
        return send.toJSON();
    }

    public static String exp(StaWebSocketExp staWebSocketExp) {
        return exp(staWebSocketExp.getCode(), staWebSocketExp.getMsg());
    }

    public static StaWebSocketSend error(StaWebSocketAccept accept, int code, String msg) {
        if (Objects.isNull(accept)) {
            return error(code, msg);
        }
        // beanToBean copies matching properties from the accepted message. A null result falls
        // back to an empty reply, so code and msg can still be set.
        StaWebSocketSend send = JSONUtils.beanToBean(accept, StaWebSocketSend.class);
        if (Objects.isNull(send)) {
            send = new StaWebSocketSend();
        }
        send.setCode(code);
        send.setMsg(msg);
        return send;
    }

    public static String exp(StaWebSocketAccept accept, int code, String msg) {
        if (Objects.isNull(accept)) {
            return exp(code, msg);
        }
        // This is the same as the accept-based error helper, but it returns JSON text; the
        // handler's catch blocks use it.
        StaWebSocketSend send = JSONUtils.beanToBean(accept, StaWebSocketSend.class);
        if (Objects.isNull(send)) {
            send = new StaWebSocketSend();
        }
        send.setCode(code);
        send.setMsg(msg);
        return send.toJSON();
    }

    public static String exp(StaWebSocketAccept accept, StaWebSocketExp staWebSocketExp) {
        return exp(accept, staWebSocketExp.getCode(), staWebSocketExp.getMsg());
    }

}
