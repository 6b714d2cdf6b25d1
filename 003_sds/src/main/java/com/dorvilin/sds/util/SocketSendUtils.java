/*
 * Writes data to Netty channels and converts colons to hyphens and back for stored identifiers.
 * sendMsg wraps text in a WebSocket text frame, while send writes raw bytes into a buffer
 * allocated at exactly data.length and ignores a null channel.
 */
package com.dorvilin.sds.util;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import org.apache.commons.lang3.StringUtils;

public class SocketSendUtils {

    private SocketSendUtils(){

    }

    public static void sendMsg(Channel channel,String msg){
        TextWebSocketFrame tws = new TextWebSocketFrame(msg);
        channel.writeAndFlush(tws);
    }

    public static void sendMsg(ChannelHandlerContext ctx,String msg){
        sendMsg(ctx.channel(),msg);
    }

    /**
     * 发送 byte
     */
    public static void send(Channel channel, byte[] data) {
        if (channel == null) return;
        ByteBuf byteBufMsg = channel.alloc().buffer(data.length);
        byteBufMsg.writeBytes(data);
        channel.writeAndFlush(byteBufMsg);
    }

    /**
     * Blank or null text is returned unchanged; unEscape reverses this, as WebSocketState does
     * when reading pipelines.
     */
    public static String escape(String text){
        return StringUtils.isNotBlank(text) ? text.replace(":", "-"):text;
    }

    public static String unEscape(String text){
        return StringUtils.isNotBlank(text) ? text.replace("-", ":"):text;
    }

}
