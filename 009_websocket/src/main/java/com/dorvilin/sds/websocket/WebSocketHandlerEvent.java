/*
 * Declares the hooks a WebSocket server calls over a channel's life: initial connection, key check
 * and binding, plain-text messages, disconnects, and read or write idle timeouts. Every method has
 * a no-op or empty-result default, so an implementation overrides only what it needs.
 */
package com.dorvilin.sds.websocket;

import com.dorvilin.common.exception.GeneralException;
import com.dorvilin.sds.entity.websocket.WebSocketInitCheckResult;
import com.dorvilin.sds.entity.websocket.WebSocketPutKeyResult;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.ysscale.framework.exception.CommonException;

import io.netty.channel.ChannelHandlerContext;

import java.util.List;
import java.util.Map;

/**
 * The two onDisConnectionEvent overloads are separate hooks. The one taking returnKeys declares no
 * checked exception.
 */
public interface WebSocketHandlerEvent {

    /* 连接事件 null对socket无任何动作 有值则push给对方
    *  如果要进行通道注册，异步绑定
    */
    default  WebSocketSend onInitConnection(ChannelHandlerContext ctx , Map<String , String> param) throws CommonException, GeneralException{
        return null;
    };

    /* 连接事件 null对socket无任何动作 有值则push给对方 true表示通过key绑定同一socket
    *  如果要进行通道注册，异步绑定
    */
    default  WebSocketPutKeyResult onInitPutKey(ChannelHandlerContext ctx, String key) throws GeneralException {
        // Returns a fresh WebSocketPutKeyResult, so its fields keep whatever initial values that
        // class gives them.
        return new WebSocketPutKeyResult();
    };


    /* 初次进入 确认是否有key且是否允许channel绑定
    *  如果要进行通道注册，异步绑定
    */
    default  WebSocketInitCheckResult initCheck(ChannelHandlerContext ctx, String key) throws GeneralException {
        // Returns a new, unfilled WebSocketInitCheckResult. Whether binding is allowed therefore
        // depends on that class's own defaults.
        return new WebSocketInitCheckResult();
    };

    /* 非http请求的简单socket处理
    *  如果要进行通道注册，异步绑定
    */
    default void handleSimpleSocketReq(ChannelHandlerContext ctx , String msg) throws CommonException{};

    // 连接建立回调
    default void onConnectionEvent(ChannelHandlerContext ctx) throws CommonException{};

    // 连接断开回调
    default void onDisConnectionEvent(ChannelHandlerContext ctx) throws CommonException{};

    /*
    *  连接断开回调
    *  returnKeys 断开连接后，回显的key闭环
    */
    default void onDisConnectionEvent(ChannelHandlerContext ctx, List<String> returnKeys){};

    // 无读心跳 回调
    default void noReaderEvent(ChannelHandlerContext ctx) throws CommonException{};

    // 无写心跳 回调
    default void noWriterEvent(ChannelHandlerContext ctx) throws CommonException{};

}
