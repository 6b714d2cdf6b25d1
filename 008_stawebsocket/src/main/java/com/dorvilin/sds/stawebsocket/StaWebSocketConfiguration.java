/*
 * Registers the websocket module's default Spring beans: a SpringUtil, a heartbeat event, a
 * two-way key cache backed by two concurrent maps, and a handler event. The cache and handler
 * beans are conditional on a missing bean, so an application bean of the same type replaces each
 * of them. The heartbeat bean is registered under the name DEFAULT_HEART, and the constants file
 * defines that name.
 */
package com.dorvilin.sds.stawebsocket;

import com.dorvilin.sds.stawebsocket.domain.StaWebSocketAccept;
import com.dorvilin.sds.stawebsocket.domain.StaWebSocketSend;
import com.dorvilin.sds.stawebsocket.exp.StaWebSocketException;
import com.ysscale.framework.utils.JSONUtils;
import com.ysscale.framework.utils.SpringUtil;

import io.netty.channel.ChannelHandlerContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 配置内容
 */
@Configuration
@ComponentScan
public class StaWebSocketConfiguration {

    private static final Logger log = LoggerFactory.getLogger(StaWebSocketConfiguration.class);

    @Bean
    public SpringUtil springUtil(){
        return new SpringUtil();
    }


    /**
     * 添加默认心跳检测事件
     * @return
     */
    @Bean(StaWebSocketConstant.DEFAULT_HEART)
    public StaBizEvent staBizEvent(){
        // Builds the receipt by copying the accepted message into a new send object with
        // beanToBean and then setting send to SUCCESS. Because the result is never null, every
        // heartbeat gets a reply, following the StaBizEvent contract.
        return new StaBizEvent() {
            @Override
            public StaWebSocketSend execute(ChannelHandlerContext ctx, StaWebSocketAccept webSocketAccept) throws StaWebSocketException {
                StaWebSocketSend webSocketSend = JSONUtils.beanToBean(webSocketAccept, StaWebSocketSend.class);
                webSocketSend.setSend("SUCCESS");
                return webSocketSend;
            }
        };
    }

    /**
     * 会话主键与通用主键对应关系缓存
     * @return
     */
    @Bean
    @ConditionalOnMissingBean
    public StaKeyCache staKeyCache(){
        return new StaKeyCache() {
            // The two maps hold inverse pairs: uniqueMap maps session key to plain key, and keyMap
            // maps plain key to session key. Both must be updated together.
            private Map<String,String> uniqueMap = new ConcurrentHashMap<>();
            private Map<String,String> keyMap = new ConcurrentHashMap<>();
            @Override
            public String getByUniqueKey(String uniqueKey) {
                // Blank or null input returns null without touching the map. This guard matters
                // because ConcurrentHashMap.get(null) throws NullPointerException.
                return StringUtils.isNotBlank(uniqueKey) ? uniqueMap.get(uniqueKey) : null;
            }

            @Override
            public String getByKey(String key) {
                return StringUtils.isNotBlank(key) ? keyMap.get(key) : null;
            }

            @Override
            public void addKey(String uniqueKey, String key) {
                // Both directions are written without clearing earlier pairs. After addKey(u1,a)
                // and then addKey(u1,b), uniqueMap holds u1->b while keyMap holds both a->u1 and
                // b->u1. A null argument makes ConcurrentHashMap throw.
                uniqueMap.put(uniqueKey,key);
                keyMap.put(key,uniqueKey);
            }

            @Override
            public void removeByUniqueKey(String uniqueKey) {
                String key = uniqueMap.remove(uniqueKey);
                if(StringUtils.isNotBlank(key)){
                    // The two-argument remove deletes only while the key still points at this
                    // session. Example: addKey(u1,a), addKey(u2,a), removeByUniqueKey(u1) leaves
                    // a->u2 in place.
                    keyMap.remove(key, uniqueKey);
                }
            }

            @Override
            public void removeByKey(String key) {
                // The keyMap entry is removed first, and its value tells which uniqueMap entry to
                // drop. That removal uses the one-argument form, so it applies whatever key the
                // session now holds.
                String uniqueKey = keyMap.remove(key);
                if(StringUtils.isNotBlank(uniqueKey)){
                    uniqueMap.remove(uniqueKey);
                }
            }

        };
    }


    @Bean
    @ConditionalOnMissingBean
    public StaWebSocketHandlerEvent staWebSocketHandlerEvent(){
        // This default handler returns null from onInitConnection, so no receipt is sent at
        // connection start. Its other callbacks only write debug logs.
        return new StaWebSocketHandlerEvent() {
            @Override
            public StaWebSocketSend onInitConnection(ChannelHandlerContext ctx , Map<String, String> headers) {
                return null;
            }

            @Override
            public void simpleExecute(ChannelHandlerContext ctx, String send) {
                log.debug("simpleExecute ctx:{}, info:{}" , ctx , send);
            }

            @Override
            public void onConnectionEvent(ChannelHandlerContext ctx) {
                log.debug("onConnectionEvent ctx:{}" , ctx);
            }

            @Override
            public void onDisConnectionEvent(ChannelHandlerContext ctx) {
                log.debug("onDisConnectionEvent ctx:{}" , ctx);
            }

            @Override
            public void noReaderEvent(ChannelHandlerContext ctx) {
                log.debug("noReaderEvent ctx:{}" , ctx);
            }

            @Override
            public void noWriterEvent(ChannelHandlerContext ctx) {
                log.debug("noWriterEvent ctx:{}" , ctx);
            }
        };
    }
}
