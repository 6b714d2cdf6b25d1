/*
 * Binds properties under the prefix com.dorvilin.sds.sta.websocket to these fields through
 * Lombok-generated getters and setters. Any field whose property is unset keeps its initial value.
 */
package com.dorvilin.sds.stawebsocket.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Relaxed binding lets keys such as max-connection set maxConnection. With nothing set, the port
 * is 33573, connections are capped at 5000, and each idle timeout is 60.
 */
@Configuration
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "com.dorvilin.sds.sta.websocket")
@Data
public class StaWebSocketConfig {

    /**
     * 启动域名或ip
     */
    private String domain ;

    /**
     * 通讯ip
     */
    private String nettyIp ;

    /**
     * socket 端口基本配置
     */
    private int nettyPort = 33573;

    /**
     * 最大连接数最大准入数量
     */
    private int maxConnection = 5000 ;

    /**
     * 是否设置心跳检测
     */
    private boolean hasCheckHeart = true ;

    /**
     * 没有读取到数据超时设置 - 默认设置60秒
     */
    private int noReadHeartTime = 60 ;

    /**
     * 当长时间没有读事件请求时, 是否直接关闭连接,节省资源
     */
    private boolean noReadBreak = true ;

    /**
     * 没有写数据超时设置 - 默认设置60秒
     */
    private int noWriteHeartTime = 60 ;

    /**
     * 当长时间没有写事件时, 是否直接关闭连接 - 默认false
     */
    private boolean noWriterBreak = false ;

    /**
     * 心跳最大延时时间
     */
    private int noHeartTime = 60 ;

    /**
     * 接收最大数据包大小
     */
    private int maxContentLength = 65536;
}
