/*
 * Binds properties under the prefix com.dorvilin.sds to these fields, with Lombok generating the
 * accessors. The initial values are the defaults used when a property is not set.
 */
package com.dorvilin.sds.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "com.dorvilin.sds")
@Data
public class SDSManagerConfig {

    /**
     * Times are in milliseconds, as the default comments show: 9500 is 9.5 seconds.
     */
    private long heatFixedDelay = 9500; // 默认9.5秒
    private long pollingFixedDelay = 5000; // 默认5秒
    private int heatEffectiveMultiple = 2;// 默认2倍心跳
    private long maxPoolingTime = 150000; // 默认2分30秒
    private boolean startHeart = true;// 默认开启心跳
    private boolean startQuery = true; // 默认开启查询

}
