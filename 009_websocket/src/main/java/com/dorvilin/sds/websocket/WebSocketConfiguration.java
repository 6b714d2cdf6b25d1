/*
 * Registers the beans the WebSocket module depends on: a utility holder, an HTTP client with fixed
 * timeouts for calls between cluster nodes, a default heartbeat reader, and a fallback event
 * handler that only logs. @ComponentScan picks up the services in this package and its
 * subpackages, so they can inject these beans, for example the client by the name HCRestemplate.
 * The fallback handler exists only when the application declares no WebSocketHandlerEvent of its
 * own.
 */
package com.dorvilin.sds.websocket;

import com.dorvilin.sds.entity.websocket.WebSocketAccept;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.util.SDSConstant;
import com.ysscale.framework.exception.CommonException;
import com.ysscale.framework.utils.JSONUtils;
import com.ysscale.framework.utils.SpringUtil;

import io.netty.channel.ChannelHandlerContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@ComponentScan
@Configuration
public class WebSocketConfiguration {

    private static final Logger log = LoggerFactory.getLogger(WebSocketConfiguration.class);

    @Bean
    public SpringUtil springUtil() {
        return new SpringUtil();
    }

    // 集群内转发 sendMsg / breakWebSocket
    @Bean("HCRestemplate")
    public RestTemplate restTemplate() {
        // The HttpComponents-backed factory lets read and connect timeouts be set on this client.
        // A peer that takes more than 6000 ms to accept the connection or 3000 ms to answer makes
        // the call throw instead of blocking the caller.
        HttpComponentsClientHttpRequestFactory clientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory();
        //读取超时时间（单位ms）
        clientHttpRequestFactory.setReadTimeout(3000);
        //连接超时时间（单位ms）
        clientHttpRequestFactory.setConnectTimeout(6000);
        return new RestTemplate(clientHttpRequestFactory);
    }

    /**
     * Registered under the name held in SDSConstant.DEFAULT_HEART rather than a method-derived
     * name, so it can be looked up by that constant.
     */
    @Bean(SDSConstant.DEFAULT_HEART)
    public ReadRequest readRequest() {
        return new ReadRequest() {
            @Override
            public WebSocketSend onReadConnection(ChannelHandlerContext ctx, WebSocketAccept accept) throws CommonException {
                // Copies the matching fields of the accepted message into a new reply and then
                // marks it SUCCESS, so the client gets its own message back as an acknowledgement.
                WebSocketSend webSocketSend = JSONUtils.beanToBean(accept, WebSocketSend.class);
                webSocketSend.setSend("SUCCESS");
                return webSocketSend;
            }
        };
    }

    @Bean
    @ConditionalOnMissingBean
    public WebSocketHandlerEvent webSocketHandlerEvent() {
        return new WebSocketHandlerEvent() {
            // 连接事件
            @Override
            public WebSocketSend onInitConnection(ChannelHandlerContext ctx, Map<String, String> param) throws CommonException {
                log.debug("onInitConnection...");
                return null;
            }

            // 简易消息处理
            @Override
            public void handleSimpleSocketReq(ChannelHandlerContext ctx, String msg) throws CommonException {
                log.error("Accept simple socket-data [ctx -> {}, msg -> {}]", ctx, msg);
            }

            @Override
            public void onConnectionEvent(ChannelHandlerContext ctx) throws CommonException {
                log.debug("onConnectionEvent...");
            }


            @Override
            public void onDisConnectionEvent(ChannelHandlerContext ctx) throws CommonException {
                log.debug("onDisConnectionEvent...");
            }

            @Override
            public void noReaderEvent(ChannelHandlerContext ctx) throws CommonException {
                log.debug("noReaderEvent...");
            }

            @Override
            public void noWriterEvent(ChannelHandlerContext ctx) throws CommonException {
                log.debug("noWriterEvent...");
            }
        };
    }
}
