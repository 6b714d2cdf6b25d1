package com.dorvilin.sds.stawebsocket;

import com.dorvilin.sds.stawebsocket.domain.StaWebSocketAccept;
import com.dorvilin.sds.stawebsocket.domain.StaWebSocketSend;
import com.dorvilin.sds.stawebsocket.exp.StaWebSocketException;

import io.netty.channel.ChannelHandlerContext;

/**
 * 服务端执行事件
 */
public interface StaBizEvent {

    /**
     * 如果需要回执,回执数据不为null
     * @param ctx
     * @param webSocketAccept
     * @return
     * @throws StaWebSocketException
     */
    StaWebSocketSend execute(ChannelHandlerContext ctx, StaWebSocketAccept webSocketAccept) throws StaWebSocketException;

}
