/*
 * Defines the callback that turns one accepted WebSocket message into an optional reply for the
 * same channel. The async executor sends the reply only when it is non-null.
 */
package com.dorvilin.sds.websocket;

import com.dorvilin.common.exception.GeneralException;
import com.dorvilin.sds.entity.websocket.WebSocketAccept;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.ysscale.framework.exception.CommonException;

import io.netty.channel.ChannelHandlerContext;

public interface ReadRequest {

    /*
        WebSocketSend 无需返回请置空
     */
    WebSocketSend onReadConnection(ChannelHandlerContext ctx , WebSocketAccept webSocketAccept) throws CommonException, GeneralException;

}
