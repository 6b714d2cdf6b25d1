/*
 * Spring configuration that turns on Feign client scanning and component scanning for this
 * package, and publishes a RestTemplate bean named HCRestemplate backed by Apache HttpComponents,
 * which waits up to 6 s to connect and 3 s for each read.
 */
package com.dorvilin.sds;

import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@EnableFeignClients
@Configuration
@ComponentScan
public class SDSClientConfiguration {

    @Bean(value = "HCRestemplate")
    public RestTemplate restTemplate() {
        HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory();
        //读取超时时间（单位ms）
        factory.setReadTimeout(3000);
        //连接超时时间（单位ms）
        factory.setConnectTimeout(6000);
        return new RestTemplate(factory);
    }
}
