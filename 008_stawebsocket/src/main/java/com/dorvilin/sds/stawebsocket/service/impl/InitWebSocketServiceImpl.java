/*
 * Starts and stops a Netty NIO server whose accepted channels are set up by the injected channel
 * initializer, listening on the port from the injected config. start builds any missing event-loop
 * groups and bootstrap, configures them and binds. close shuts the groups down and clears all
 * three fields, so a later start builds fresh ones.
 */
package com.dorvilin.sds.stawebsocket.service.impl;

import com.dorvilin.sds.stawebsocket.config.StaWebSocketConfig;
import com.dorvilin.sds.stawebsocket.listener.StaWebSocketServerChannelInitializer;
import com.dorvilin.sds.stawebsocket.service.InitWebSocketService;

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
public class InitWebSocketServiceImpl implements InitWebSocketService {

    private static final Logger log = LoggerFactory.getLogger(InitWebSocketServiceImpl.class);

    @Autowired
    private StaWebSocketServerChannelInitializer webSocketServerChannelInitializer;

    @Autowired
    private StaWebSocketConfig staWebSocketConfig;

    private EventLoopGroup bossGroup;

    private EventLoopGroup workerGroup;

    private ServerBootstrap bootstrap;

    /**
     * 启动
     */
    @Override
    public void start(){
        // Each part is created only when absent, so a start after close, which nulls them, gets
        // new groups and a new bootstrap.
        if (Objects.isNull(bossGroup)){
            bossGroup = new NioEventLoopGroup();
        }
        if (Objects.isNull(workerGroup)){
            workerGroup = new NioEventLoopGroup();
        }
        if (Objects.isNull(bootstrap)){
            bootstrap = new ServerBootstrap();
        }
        // Backlog 1024 and TCP_NODELAY go on the listening socket; keep-alive and a fixed
        // 592048-byte receive buffer per read apply to each accepted connection.
        bootstrap.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_BACKLOG, 1024).option(ChannelOption.TCP_NODELAY, true)
                .childOption(ChannelOption.SO_KEEPALIVE, true)
                .childOption(ChannelOption.RCVBUF_ALLOCATOR, new FixedRecvByteBufAllocator(592048))
                .childHandler(webSocketServerChannelInitializer);
        try {
            // sync waits only for the bind to finish, not for the server to close, so start
            // returns once listening; a bind failure is logged below and not rethrown, so the
            // caller cannot tell it failed.
            bootstrap.bind(staWebSocketConfig.getNettyPort()).sync();
            log.info("socket: {} starting....", staWebSocketConfig.getNettyIp()+":"+staWebSocketConfig.getNettyPort());
        } catch (Exception e) {
            log.error("NIO Start error -> {}",e.getMessage(), e);
        }
    }

    /**
     * 关闭
     */
    @Override
    public void close(){
        // shutdownGracefully is not awaited, so close returns before the event-loop threads have
        // stopped.
        if (Objects.nonNull(workerGroup)){
            workerGroup.shutdownGracefully();
            workerGroup = null;
        }
        if (Objects.nonNull(bossGroup)){
            bossGroup.shutdownGracefully();
            bossGroup = null;
        }
        if (Objects.nonNull(bootstrap)){
            bootstrap = null;
        }
        log.info("socket closing....");
    }
}
