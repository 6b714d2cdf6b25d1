/*
 * At startup, this Spring Boot command-line runner, ordered 1, copies the configured maximum
 * connection count into the shared StaWebSocketManager singleton. It then starts the socket server
 * through InitWebSocketService. The limit is set before start(), so it is in place before any
 * channel can be accepted and checked in the handler's channelActive.
 */
package com.dorvilin.sds.stawebsocket.listener;

import com.dorvilin.sds.stawebsocket.config.StaWebSocketConfig;
import com.dorvilin.sds.stawebsocket.config.StaWebSocketManager;
import com.dorvilin.sds.stawebsocket.service.InitWebSocketService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * @Description: 项目启动监听
 */
@Component
@Order(value = 1)
public class ServerListener implements CommandLineRunner {

    private static final Logger log = LoggerFactory.getLogger(ServerListener.class);

    @Autowired
    private StaWebSocketConfig staWebSocketConfig;
    @Autowired
    private InitWebSocketService initWebSocketService;

    @Override
    public void run(String... args) throws Exception {
        StaWebSocketManager.getInstance().setMaxConnection(staWebSocketConfig.getMaxConnection());
        log.info("start socket ......");
        initWebSocketService.start();
        log.info("start socket success, ......");
    }
}
