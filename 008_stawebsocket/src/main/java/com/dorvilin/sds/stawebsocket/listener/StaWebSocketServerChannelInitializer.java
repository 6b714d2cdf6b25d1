/*
 * Runs once for each accepted connection to build its pipeline. The order is idle detection first,
 * then HTTP decoding and aggregation, then the shared business handler. All limits come from
 * StaWebSocketConfig.
 */
package com.dorvilin.sds.stawebsocket.listener;

import com.dorvilin.sds.stawebsocket.config.StaWebSocketConfig;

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
 * @Description: StaWebSocket 管道初始化
 */
@Component
public class StaWebSocketServerChannelInitializer extends ChannelInitializer<SocketChannel> {

    @Autowired
    private StaWebSocketConfig staWebSocketConfig;
    @Autowired
    private StaWebSocketHandler staWebSocketHandler;

    @Override
    protected void initChannel(SocketChannel ch) throws Exception {
        ChannelPipeline pipeline = ch.pipeline();
        // 心跳检测
        pipeline.addLast(new IdleStateHandler(staWebSocketConfig.getNoReadHeartTime(), staWebSocketConfig.getNoWriteHeartTime(), staWebSocketConfig.getNoHeartTime(), TimeUnit.SECONDS));
        // HTTP 编解码
        pipeline.addLast(new HttpServerCodec());
        // 消息聚合
        pipeline.addLast(new HttpObjectAggregator(staWebSocketConfig.getMaxContentLength()));
        // 业务处理
        pipeline.addLast(staWebSocketHandler);
    }
}
