/*
 * Binds properties under com.dorvilin.sds to heartbeat and polling intervals, limits and on/off
 * switches, keeping these defaults when a property is absent.
 */
package com.dorvilin.sds.manager.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "com.dorvilin.sds")
@Data
public class SDSManagerConfig {
    // 检测时间间隔
    private long heatFixedDelay = 9500; // 9.5秒发送一次心跳检测
    private long pollingFixedDelay = 5000; // 5秒发送一次轮询数据
    // 有效心跳
    private int heatEffectiveMultiple = 2;// 心跳通讯中断 心跳周期*次数 直接断开轮询
    /**
     * 1000 * 60 * 2 + 1000 * 30 = 150000 ms, that is two and a half minutes.
     */
    private long maxPoolingTime = 1000 * 60 * 2 + 1000 * 30; // 最大轮询时长

    // 是否开启心跳管理
    private boolean startHeart = true;
    // 轮询下单开关
    private boolean startQuery = true;

}
