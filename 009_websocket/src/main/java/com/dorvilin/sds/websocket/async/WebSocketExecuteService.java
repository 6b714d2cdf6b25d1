/*
 * Hands one accepted message and the ReadRequest that should process it to an executor bound to a
 * channel.
 */
package com.dorvilin.sds.websocket.async;

import com.dorvilin.sds.entity.websocket.WebSocketAccept;
import com.dorvilin.sds.websocket.ReadRequest;

import io.netty.channel.ChannelHandlerContext;

public interface WebSocketExecuteService {

    void execute(
            ChannelHandlerContext ctx,
            ReadRequest readRequest,
            WebSocketAccept webSocketAccept
    );

}
