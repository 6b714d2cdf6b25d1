package com.dorvilin.sds.stawebsocket;

import com.dorvilin.common.model.inter.JSONModel;
import com.dorvilin.sds.stawebsocket.domain.StaWebSocketAccept;

import io.netty.channel.ChannelHandlerContext;

/**
 * 客户端接收通知
 */
public interface StaBizAsyncResponse {


    /**
     * 接收客户的
     * @param ctx
     * @param webSocketAccept
     * @param response
     */
    void execute(ChannelHandlerContext ctx, StaWebSocketAccept webSocketAccept , JSONModel response);


}
