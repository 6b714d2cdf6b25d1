/*
 * Starts and stops a Netty TCP server. start lazily creates two NIO event loop groups and a
 * ServerBootstrap, then applies the channel options and the injected channel initializer. It binds
 * the configured port and blocks until the bind completes. close shuts both groups down gracefully
 * and clears all three fields, so a later start builds fresh ones. Bind failures are logged rather
 * than thrown, so callers cannot tell from start whether the server is listening.
 */
package com.dorvilin.sds.websocket.service.impl;

import com.dorvilin.sds.websocket.config.WebSocketConfig;
import com.dorvilin.sds.websocket.linstener.WebSocketServerChannelInitializer;
import com.dorvilin.sds.websocket.service.InitService;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.FixedRecvByteBufAllocator;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InitServiceImpl implements InitService {
    private static final Logger log = LoggerFactory.getLogger(InitServiceImpl.class);

    @Autowired
    private WebSocketServerChannelInitializer webSocketServerChannelInitializer;
    @Autowired
    private WebSocketConfig webSocketConfig;
    //boss线程组
    private EventLoopGroup bossGroup;
    //worker线程组
    private EventLoopGroup workerGroup;
    //起服务类
    private ServerBootstrap bootstrap ;

    /**
     * Each of the three objects is created only when its field is null, so calling start after
     * close rebuilds them; calling start twice without close reuses the existing ones.
     */
    @Override
    public void start() {
        /**
         * 创建两个线程组， boosGroup， 用来处理网络事件，但是不会处理业务，
         * workerGroup，用来处理业务，
         */
        if (Objects.isNull(bossGroup)) {
            bossGroup = new NioEventLoopGroup();
        }
        if (Objects.isNull(workerGroup)){
            workerGroup = new NioEventLoopGroup();
        }
        if (Objects.isNull(bootstrap)) {
            bootstrap = new ServerBootstrap();
        }
        bootstrap.group(bossGroup, workerGroup) // 指定所使用的线程组
                .channel(NioServerSocketChannel.class) //指定channel类型
                .option(ChannelOption.SO_BACKLOG, 1024) // 设置线程队列得到连接个数
                .option(ChannelOption.TCP_NODELAY, true)
                .childOption(ChannelOption.SO_KEEPALIVE, true) // 设置保持连接
                .childOption(ChannelOption.RCVBUF_ALLOCATOR, new FixedRecvByteBufAllocator(592048)) // 设置读取的缓冲区大小
                .childHandler(webSocketServerChannelInitializer); // 指定流水线的处理类

        //绑定端口
        try {
            // sync() waits only for the bind; start returns once the port is bound and does not
            // wait for the server channel to close.
            bootstrap.bind(webSocketConfig.getNettyPort()).sync();
            log.info("socket: {} starting....", webSocketConfig.getNettyIp()+":"+webSocketConfig.getNettyPort());
        } catch (Exception e) {
            // The error is only logged, so a busy port leaves the groups running with no bound
            // channel.
            log.error("NIO Start error -> {}",e.getMessage(),e);
        }
    }

    @Override
    public void close() {
        if (Objects.nonNull(workerGroup)) {
            // shutdownGracefully is asynchronous, so close returns before the worker and boss
            // threads have stopped.
            workerGroup.shutdownGracefully();
            workerGroup=null;
        }
        if (Objects.nonNull(bossGroup)) {
            bossGroup.shutdownGracefully();
            bossGroup=null;
        }
        if (Objects.nonNull(bootstrap)) {
            // Clearing the bootstrap lets the next start build a new one, whose groups are not yet
            // set.
            bootstrap=null;
        }
        log.info("socket closing....");
    }
}
