/*
 * Runs a ReadRequest on the webSocketExecute executor and writes any non-null reply to the channel
 * as JSON. On a CommonException or GeneralException it logs the failure, sends an error reply
 * built from the original message, and closes the channel.
 */
package com.dorvilin.sds.websocket.async.impl;

import com.dorvilin.common.exception.GeneralException;
import com.dorvilin.sds.entity.websocket.WebSocketAccept;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.util.SocketSendUtils;
import com.dorvilin.sds.websocket.ReadRequest;
import com.dorvilin.sds.websocket.async.WebSocketExecuteService;
import com.ysscale.framework.exception.CommonException;

import io.netty.channel.ChannelHandlerContext;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class WebSocketExecuteServiceImpl implements WebSocketExecuteService {

    private static final Logger log = LoggerFactory.getLogger(WebSocketExecuteServiceImpl.class);

    @Override
    @Async("webSocketExecute")
    public void execute(ChannelHandlerContext ctx, ReadRequest readRequest, WebSocketAccept webSocketAccept) {
        try {
            WebSocketSend webSocketSend = readRequest.onReadConnection(ctx, webSocketAccept);
            if (Objects.nonNull(webSocketSend)) {
                SocketSendUtils.sendMsg(ctx, webSocketSend.toJSON());
            }
        } catch (CommonException e) {
            log.error("WebSocket CommonException {} 业务实现异常：{}", webSocketAccept.toJSON(), e.getMsg(), e);
            // The error reply carries the exception's code and message. It is written before close
            // so the client learns why the connection was dropped.
            SocketSendUtils.sendMsg(ctx, WebSocketSend.exp(webSocketAccept, e.code(), e.getMsg()));
            ctx.close();
        } catch (GeneralException e) {
            log.error("WebSocket GeneralException {} 业务异常：{}", webSocketAccept.toJSON(), e.getMsg(), e);
            SocketSendUtils.sendMsg(ctx, WebSocketSend.exp(webSocketAccept, e.getCode(), e.getMsg()));
            ctx.close();
        }
    }
}
