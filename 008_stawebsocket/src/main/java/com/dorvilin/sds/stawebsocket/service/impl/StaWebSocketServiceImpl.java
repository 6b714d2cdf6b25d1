/*
 * Resolves connection state through StaKeyCache, which maps unique keys to keys and keys back to
 * unique keys, and finds the live channel for a unique key through StaWebSocketManager. Link
 * checks, disconnects and sends all go from key to unique key to channel; sending returns at once
 * and writes on the staWebSocketSend async executor.
 */
package com.dorvilin.sds.stawebsocket.service.impl;

import com.dorvilin.sds.stawebsocket.StaKeyCache;
import com.dorvilin.sds.stawebsocket.config.StaWebSocketManager;
import com.dorvilin.sds.stawebsocket.domain.StaWebSocketSend;
import com.dorvilin.sds.stawebsocket.service.StaWebSocketService;
import com.dorvilin.sds.util.SocketSendUtils;
import com.ysscale.framework.utils.SpringUtil;

import io.netty.channel.Channel;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class StaWebSocketServiceImpl implements StaWebSocketService {

    private static final Logger log = LoggerFactory.getLogger(StaWebSocketServiceImpl.class);

    @Autowired
    private StaKeyCache staKeyCache;

    @Override
    public void create(String uniqueKey) {

    }

    @Override
    public void remove(String uniqueKey) {
        staKeyCache.removeByUniqueKey(uniqueKey);
    }

    @Override
    public void putKey(String uniqueKey, String key) {
        staKeyCache.addKey(uniqueKey, key);
    }

    @Override
    public boolean initCheck(String uniqueKey,String key) {
        String dbKey = staKeyCache.getByUniqueKey(uniqueKey);
        // Example: if unique key u maps to k, initCheck(u, k) is true only while k still maps back
        // to an entry; initCheck(u, j) is false, as is any unknown u.
        return (
                Objects.nonNull(dbKey) && dbKey.equals(key) && Objects.nonNull(staKeyCache.getByKey(key))
        );
    }

    @Override
    public boolean checkLintStatus(String key) {
        return Objects.nonNull(staKeyCache.getByKey(key));
    }

    @Override
    public boolean breakLink(String key) {
        String uniqueKey = staKeyCache.getByKey(key);
        // True once close is requested on a found channel; a blank unique key or a missing channel
        // gives false.
        if (StringUtils.isNotBlank(uniqueKey)){
            Channel channel = StaWebSocketManager.getInstance().getChannelByUniqueKey(uniqueKey);
            if (Objects.nonNull(channel)){
                channel.close();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean sendMessage(StaWebSocketSend webSocketSend) {
        if (checkLintStatus(webSocketSend.getKey())){
            // Called through the Spring bean rather than this so the @Async proxy applies; true
            // means the key was linked, not that the message arrived.
            SpringUtil.getBean(StaWebSocketService.class).asyncSendMessage(webSocketSend);
            return true;
        }
        return false;
    }

    @Override
    @Async("staWebSocketSend")
    public void asyncSendMessage(StaWebSocketSend send) {
        // The lookup is repeated because the link may be gone by the time this runs; then the
        // message is dropped without notice.
        String uniqueKey = staKeyCache.getByKey(send.getKey());
        if (StringUtils.isNotBlank(uniqueKey)){
            Channel channel = StaWebSocketManager.getInstance().getChannelByUniqueKey(uniqueKey);
            if (Objects.nonNull(channel))
                SocketSendUtils.sendMsg(channel, send.toJSON());
        }
    }
}
