/*
 * Spring binds properties under the given prefix onto this bean at startup, using the setters that
 * Lombok generates.
 */
package com.dorvilin.sds.manager.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "com.dorvilin.sds.server")
@Data
public class SDSServerConfig {
    // 本业务服务器名称（回调时记入 serviceIds）
    private String name;

}
