package com.dorvilin.sds.stawebsocket;

import com.dorvilin.sds.stawebsocket.domain.StaWebSocketSend;

import io.netty.channel.ChannelHandlerContext;

import java.util.Map;

/**
 * 对外操作接口
 */
public interface StaWebSocketHandlerEvent {


    /**
     * 初始化连接,返回如果不为null, 将直接回执到客户端
     * @param ctx
     * @param headers
     * @return
     */
    default StaWebSocketSend onInitConnection(ChannelHandlerContext ctx , Map<String, String> headers){
        // Returning null means nothing is sent to the client during connection init. Override this
        // to reply directly. noReaderEvent and noWriterEvent have no default and must be
        // implemented.
        return null;
    }


    /**
     * 简单内容处理
     * @param ctx
     * @param send
     */
    default void simpleExecute(ChannelHandlerContext ctx , String send){


    }

    /**
     * 新连接事件,初始化完成
     * @param ctx
     */
    default void onConnectionEvent(ChannelHandlerContext ctx){

    }

    /**
     * 断开连接事件,删除完成
     * @param ctx
     */
    default void onDisConnectionEvent(ChannelHandlerContext ctx){

    }

    /**
     * 开启后没有读数据事件
     * @param ctx
     */
    void noReaderEvent(ChannelHandlerContext ctx);

    /**
     * 开启后没有写数据事件
     * @param ctx
     */
    void noWriterEvent(ChannelHandlerContext ctx);

}
