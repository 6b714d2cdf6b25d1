/*
 * Builds the "socketRestTemplate" bean that SocketClient injects. Its request factory wraps an
 * Apache HttpClient backed by a pooled connection manager, so repeated posts reuse connections.
 * The factory also sets per-request read and connect timeouts.
 */
package com.dorvilin.sds.mq.config;

import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@Configuration
public class SocketRestTemplateConfig {


    /**
     * Spring injects the factory bean by the name used below, so both bean names must stay
     * matched.
     */
    @Bean(value="socketRestTemplate")
    public RestTemplate restTemplate(@Qualifier("socketClientHttpRequestFactory") ClientHttpRequestFactory factory){

        return new RestTemplate(factory);
    }


    @Bean(value = "socketClientHttpRequestFactory")
    public ClientHttpRequestFactory simpleClientHttpRequestFactory(){

        PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();

        //连接池最大连接数
        manager.setMaxTotal(200);
        //每个路由的最大连接数
        manager.setDefaultMaxPerRoute(200);

        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();

        httpClientBuilder.setConnectionManager(manager);

        HttpComponentsClientHttpRequestFactory clientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory();
        //读取超时时间（单位ms）
        clientHttpRequestFactory.setReadTimeout(3000);
        //连接超时时间（单位ms）
        clientHttpRequestFactory.setConnectTimeout(6000);

        // This replaces the factory's default client with one built on the pooled manager above.
        clientHttpRequestFactory.setHttpClient(httpClientBuilder.build());
        return clientHttpRequestFactory;
    }
}
