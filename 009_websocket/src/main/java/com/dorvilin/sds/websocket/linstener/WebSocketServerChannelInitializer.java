/*
 * Builds each accepted connection's pipeline in a fixed order, using values from WebSocketConfig:
 * idle timing, the HTTP codec, aggregation into full messages, then the business handler.
 */
package com.dorvilin.sds.websocket.linstener;

import com.dorvilin.sds.websocket.config.WebSocketConfig;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *  @descrp    管道初始化 SystemTimeOut 心跳 SocketHandler 业务处理
 */
@Component
public class WebSocketServerChannelInitializer extends ChannelInitializer<SocketChannel> {

    @Autowired
    private WebSocketConfig webSocketConfig;

    @Autowired
    private WebSocketHandler webSocketHandler;

    @Override
    protected void initChannel(SocketChannel ch) throws Exception {
        ChannelPipeline pipeline = ch.pipeline();
        // Named so it can be found or replaced in the pipeline. The times are seconds for read,
        // write and both, and 0 disables a check.
        pipeline.addLast("SystemTimeOut", new IdleStateHandler(webSocketConfig.getNoReadHeartTime(), webSocketConfig.getNoWriteHeartTime(), webSocketConfig.getNoHeartTime(), TimeUnit.SECONDS));
        pipeline.addLast(new HttpServerCodec());
        // Must follow the codec, because it joins the decoded HTTP parts into one message up to
        // the configured size.
        pipeline.addLast(new HttpObjectAggregator(webSocketConfig.getMaxContentLength()));
        // One bean instance serves every channel, so it must be marked sharable for Netty to add
        // it to each pipeline.
        pipeline.addLast("SocketHandler", webSocketHandler);
    }
}
