/*
 * Runs once at application startup as a CommandLineRunner with order 1. It copies the configured
 * connection cap into the SocketManager singleton and then starts the WebSocket server through
 * InitService.
 */
package com.dorvilin.sds.websocket.linstener;

import com.dorvilin.sds.websocket.config.SocketManager;
import com.dorvilin.sds.websocket.config.WebSocketConfig;
import com.dorvilin.sds.websocket.service.InitService;
import com.ysscale.framework.utils.SpringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 *  @descrp    服务监听
 */

@Component
@Order(value=1)
public class ServerListener implements CommandLineRunner {

    private static final Logger log= LoggerFactory.getLogger(ServerListener.class);

    @Autowired
    private WebSocketConfig socketConfig;

    @Override
    public void run(String... args) throws Exception {

        // 初始化管道池
        SocketManager.getInstance().setMaxConnection(socketConfig.getMaxConnection());

        // InitService is fetched from the Spring context when run executes rather than injected as
        // a field.
        InitService initService = SpringUtil.getBean(InitService.class);

        log.info("start websocket ......");

        // The cap is applied before this call, so the limit checked in
        // WebSocketHandler.channelActive is already set when the server starts.
        initService.start();

        log.info("start websocket success");

    }


}
