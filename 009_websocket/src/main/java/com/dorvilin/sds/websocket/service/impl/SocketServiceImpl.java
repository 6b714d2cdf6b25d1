/*
 * Keeps a Redis registry that maps client connection keys to the server instance and pipeline they
 * are attached to, and uses it to check, disconnect and message connections across instances. Each
 * instance takes its identity, "host-port", from the service registration. From the configured
 * prefix it builds three kinds of Redis entry: a global string per connection key, a hash per
 * instance and a hash per pipeline. putKey writes all three and remove deletes them. The break
 * methods close this instance's channels directly and forward other keys over HTTP to their owner.
 * sendMsg hands messages for online keys to an async sender, otherwise stores them as offline
 * messages that getOfflineMessage reads and deletes.
 */
package com.dorvilin.sds.websocket.service.impl;

import com.dorvilin.sds.entity.BreakModel;
import com.dorvilin.sds.entity.websocket.BatchWebSocketSend;
import com.dorvilin.sds.entity.websocket.BatchWebSocketSendRes;
import com.dorvilin.sds.entity.websocket.ServerWebSocket;
import com.dorvilin.sds.entity.websocket.WebSocketKey;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.entity.websocket.WebSocketState;
import com.dorvilin.sds.util.SocketSendUtils;
import com.dorvilin.sds.util.WebSocketConstant;
import com.dorvilin.sds.websocket.async.WebSocketSendService;
import com.dorvilin.sds.websocket.config.SocketManager;
import com.dorvilin.sds.websocket.config.WebSocketConfig;
import com.dorvilin.sds.websocket.service.SocketService;
import com.ysscale.redis.pipeliend.service.HashRedisPipelinedService;
import com.ysscale.redis.pipeliend.service.StringRedisPipelinedService;
import com.ysscale.redis.utils.RedisUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.cloud.client.serviceregistry.Registration;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.RestTemplate;

@Service
public class SocketServiceImpl implements SocketService {
    private static final Logger log = LoggerFactory.getLogger(SocketServiceImpl.class);

    @Autowired
    private StringRedisPipelinedService stringRedisPipelinedService;
    @Autowired
    private HashRedisPipelinedService hashRedisPipelinedService;
    @Autowired
    private Registration registration;
    @Autowired
    private WebSocketConfig webSocketConfig;
    @Autowired
    private WebSocketSendService webSocketSendService;
    @Autowired
    @Qualifier("HCRestemplate")
    private RestTemplate restTemplate;

    /**
     * Lazily cached key parts: each getter builds its value once, when the field is blank, and
     * reuses it afterwards.
     */
    private String ipPort = null;
    private String ipPortKey = null;
    private String serverKey = null;

    /**
     * These handler names must match the names the channel pipeline was built with; otherwise
     * Netty's remove and addBefore throw.
     */
    private static final String SystemTimeOut = "SystemTimeOut";
    private static final String SocketHandler = "SocketHandler";

    /**
     * Builds a pipeline identity from this instance's host-port, the split token and the escaped
     * unique key. putKey stores it as the pipeline of every WebSocketKey it writes, which is what
     * breakWebSocket later compares against this instance.
     */
    private String getWebKey(String uniqueKey) {
        return getIpPort() + WebSocketConstant.PIPELINE_SPLIT + SocketSendUtils.escape(uniqueKey);
    }

    @Override
    public String getIpPort() {
        if (StringUtils.isBlank(ipPort)) {
            ipPort = String.format("%s-%d", registration.getHost(), registration.getPort());
        }
        return ipPort;
    }

    private String PipelineKey = null;
    @Override
    public String getPipelineKey(String uniqueKey) {
        // Only the prefix is cached; the escaped unique key is appended on every call, so each
        // pipeline gets its own hash.
        if (StringUtils.isBlank(PipelineKey)) {
            PipelineKey = webSocketConfig.getSocketSaveKey() + WebSocketConstant.WSK_PIPELINE + ":" + getIpPort() + WebSocketConstant.PIPELINE_SPLIT;
        }
        return PipelineKey + SocketSendUtils.escape(uniqueKey);
    }

    @Override
    public String getIpPortKey(String key) {
        if (StringUtils.isBlank(ipPortKey)) {
            ipPortKey = webSocketConfig.getSocketSaveKey() + WebSocketConstant.WSK_KEY;
        }
        // The result carries no host-port, so every instance reads the same entry for a connection
        // key; that is how any instance finds the key's owner.
        return ipPortKey + ":" + key;
    }

    @Override
    public String getServerKey() {
        if (StringUtils.isBlank(serverKey)) {
            // One hash per instance, holding all connection keys registered on it.
            serverKey = webSocketConfig.getSocketSaveKey() + WebSocketConstant.WSK_SERVER + ":" + getIpPort();
        }
        return serverKey;
    }

    @Override
    public String getMessageKey(String key) {
        // Built fresh on each call; one string entry per connection key holds its offline message.
        return webSocketConfig.getSocketSaveKey() + WebSocketConstant.MESSAGE + ":" + key;
    }

    /**
     * Writes the same WebSocketKey objects three ways: a global string entry per key, plus the
     * key-to-WebSocketKey map stored as both this instance's server hash and the unique key's
     * pipeline hash.
     */
    @Override
    public void putKey(String uniqueKey, String... keys) {
        // A null or empty key list writes nothing.
        if (keys != null && keys.length > 0) {
            String wb_key = getWebKey(uniqueKey);
            Map<String, WebSocketKey> keyMap = new HashMap<>();
            Map<String, WebSocketKey> hashMap = new HashMap<>();
            for (String key : keys) {
                WebSocketKey webSocketKey = new WebSocketKey(key, wb_key);
                keyMap.put(getIpPortKey(key), webSocketKey);
                hashMap.put(key, webSocketKey);
            }
            Map<String, Map<String, WebSocketKey>> server_pipeline_Map = new HashMap<>();
            server_pipeline_Map.put(getServerKey(), hashMap);
            server_pipeline_Map.put(getPipelineKey(uniqueKey), hashMap);
            // A save time of 0 means the entries never expire. Any other value is a TTL in
            // minutes; for example, 30 gives all three writes a 30-minute expiry.
            if (webSocketConfig.getSocketKeySaveTime() == 0) {
                hashRedisPipelinedService.insert(server_pipeline_Map);
                stringRedisPipelinedService.insert(keyMap);
            } else {
                hashRedisPipelinedService.insert(server_pipeline_Map, webSocketConfig.getSocketKeySaveTime(), TimeUnit.MINUTES);
                stringRedisPipelinedService.insert(keyMap, webSocketConfig.getSocketKeySaveTime(), TimeUnit.MINUTES);
            }
        }

    }

    @Override
    public List<String> remove(String uniqueKey) {
        Map<String, WebSocketKey> key2Val = hashRedisPipelinedService.findKey2Val(getPipelineKey(uniqueKey));
        List<String> strKeys = new ArrayList<>();
        List<String> serverKeys = new ArrayList<>();
        // A null result from Redis is treated as an empty map, so nothing is deleted.
        Optional.ofNullable(key2Val).orElse(Collections.emptyMap()).forEach((k, v) -> {
            strKeys.add(getIpPortKey(k));
            serverKeys.add(k);
        });
        if (!CollectionUtils.isEmpty(strKeys)) {
            stringRedisPipelinedService.delete(strKeys);
        }
        if (!CollectionUtils.isEmpty(serverKeys)) {
            hashRedisPipelinedService.delete(getServerKey(), serverKeys);
        }
        if (!CollectionUtils.isEmpty(key2Val)) {
            hashRedisPipelinedService.delete(getPipelineKey(uniqueKey));
        }
        return serverKeys;

    }

    @Override
    public List<WebSocketKey> getPutKey(String uniqueKey) {
        // Returns the WebSocketKey values held in the unique key's pipeline hash.
        return RedisUtils.resultFilter(hashRedisPipelinedService.findVals(getPipelineKey(uniqueKey)));
    }

    @Override
    public boolean initCheck(String uniqueKey, String key) {
        // For example, "a,b" looks up fields a and b; a null argument fails at split.
        List list = RedisUtils.resultFilter(hashRedisPipelinedService.findVals(getPipelineKey(uniqueKey), Arrays.asList(key.split(","))));
        return !CollectionUtils.isEmpty(list);
    }

    @Override
    public String getModelName() {
        // The model name is this instance's host-port identity.
        return getIpPort();
    }

    @Override
    public String getTerminalIp(ChannelHandlerContext ctx) {
        // The cast relies on the channel having an IP socket address, as TCP channels do.
        InetSocketAddress inSocket = (InetSocketAddress) ctx.channel().remoteAddress();
        return inSocket.getAddress().getHostAddress();
    }

    @Override
    public ServerWebSocket getWebServer() {
        // A snapshot of the configured server details plus the live connection count from
        // SocketManager.
        return new ServerWebSocket(webSocketConfig.getServerId(), webSocketConfig.getDomain(), webSocketConfig.getNettyIp(), webSocketConfig.getNettyPort(),
                SocketManager.getInstance().getNowConnection(), webSocketConfig.getMaxConnection(), webSocketConfig.getNoWriteHeartTime());
    }

    @Override
    public List<WebSocketKey> getWebServerPipeline() {
        // Every WebSocketKey registered on this instance, read from its server hash.
        return hashRedisPipelinedService.findVals(getServerKey());
    }

    @Override
    public WebSocketKey getWebSocketKey(String key) {
        // A blank key returns null without a Redis call; otherwise the global entry is read and
        // cast.
        return StringUtils.isBlank(key) ? null : (WebSocketKey) stringRedisPipelinedService.findOne(getIpPortKey(key));
    }

    @Override
    public boolean checkWebSocket(String key) {
        return Objects.nonNull(getWebSocketKey(key));
    }

    @Override
    public List<WebSocketState> checkWebSockets(List<String> keys) {
        // All lookups go in one pipelined read. A null key list gives an empty result.
        List<String> collect = Optional.ofNullable(keys).orElse(Collections.emptyList()).stream().map(key -> getIpPortKey(key)).collect(Collectors.toList());
        List<WebSocketKey> webSocketKeys = RedisUtils.resultFilter(stringRedisPipelinedService.find(collect));
        // Results are matched back to the inputs by WebSocketKey.getKey rather than by position,
        // so absent entries cannot shift the pairing; if two results share a key, the first is
        // kept.
        Map<String, WebSocketKey> map = Optional.ofNullable(webSocketKeys).orElse(Collections.emptyList()).stream().collect(Collectors.toMap(WebSocketKey::getKey, webSocketKey -> webSocketKey, (first, same) -> first));
        return Optional.ofNullable(keys).orElse(Collections.emptyList()).stream().map(key -> {
            WebSocketKey webSocketKey = map.get(key);
            // For example, keys [a, b] with only a registered give [(a, true, a's pipeline), (b,
            // false)].
            return webSocketKey != null ? new WebSocketState(key, true, webSocketKey.getPipeline()) : new WebSocketState(key, false);
        }).collect(Collectors.toList());
    }

    @Override
    public boolean breakWebSocket(String key) {
        WebSocketKey webSocketKey = getWebSocketKey(key);
        if (webSocketKey != null) {
            if (getIpPort().equals(webSocketKey.server())) {
                Channel channel = SocketManager.getInstance().getChannelByUniqueKey(webSocketKey.pipeline());
                if (channel != null) {
                    channel.close();
                }
                return true;
            }
            return restTemplate.getForObject(String.format("http://%s/websocket/breakWebSocket?key={k}", webSocketKey.server_un_escape()), Boolean.class, key);
        }
        return true;
    }

    @Override
    public List<BreakModel> breakWebSockets(List<String> keys) {
        List<String> ipPorts = Optional.ofNullable(keys).orElse(Collections.emptyList()).stream().map(key -> getIpPortKey(key)).collect(Collectors.toList());
        List<WebSocketKey> webSocketKeys = RedisUtils.resultFilter(stringRedisPipelinedService.find(ipPorts));
        if (!CollectionUtils.isEmpty(webSocketKeys)) {
            List<BreakModel> webSocketBreaks = new ArrayList<>();
            Map<String, List<String>> otherServer = new HashMap<>();
            //只能获取到该服务器的socket
            Optional.ofNullable(webSocketKeys).orElse(Collections.emptyList()).stream().forEach(webSocketKey -> {
                if (getIpPort().equals(webSocketKey.server())) {
                    Channel channel = SocketManager.getInstance().getChannelByUniqueKey(webSocketKey.pipeline());
                    if (channel != null) {
                        channel.close();
                    }
                    webSocketBreaks.add(new BreakModel(webSocketKey.getKey(), true));
                } else {
                    // For example, keys b and c owned by the same remote instance end up in one
                    // list and are sent as "b,c".
                    List<String> otherKeys = otherServer.get(webSocketKey.server_un_escape());
                    if (otherKeys == null) {
                        otherKeys = new ArrayList<>();
                        otherServer.put(webSocketKey.server_un_escape(), otherKeys);
                    }
                    otherKeys.add(webSocketKey.getKey());
                }
            });
            Optional.ofNullable(otherServer).orElse(Collections.emptyMap()).forEach((server, otherKeys) -> {
                // The remote results are appended after the local ones.
                List<BreakModel> serverWebSocketBreaks = restTemplate.getForObject(String.format("http://%s/websocket/breakWebSockets?keys={k}", server), List.class, String.join(",", otherKeys));
                if (!CollectionUtils.isEmpty(serverWebSocketBreaks)) {
                    webSocketBreaks.addAll(serverWebSocketBreaks);
                }
            });
            return webSocketBreaks;
        }
        // When none of the keys is registered, an empty list is returned.
        return new ArrayList<>();
    }

    @Override
    public boolean sendMsg(WebSocketSend send) {
        WebSocketKey webSocketKey = getWebSocketKey(send.getKey());
        if (Objects.nonNull(webSocketKey)) {
            // Online case: the message is handed to the async sender along with this instance's id
            // and the connection's pipeline.
            webSocketSendService.execute(getIpPort(), webSocketKey.getPipeline(), send);
            return true;
        } else {
            // Offline case: a positive timeLive stores the message for that many minutes (10 means
            // it expires after 10 minutes), and zero or a negative value stores it with no expiry.
            // A null timeLive stores nothing and returns false.
            if (Objects.nonNull(send.getTimeLive()) && send.getTimeLive() > 0) {
                stringRedisPipelinedService.insert(getMessageKey(send.getKey()), send, send.getTimeLive().longValue(), TimeUnit.MINUTES);
                return true;
            } else if (Objects.nonNull(send.getTimeLive()) && send.getTimeLive() <= 0) {
                stringRedisPipelinedService.insert(getMessageKey(send.getKey()), send);
                return true;
            }
        }
        return false;
    }

    @Override
    public List<BatchWebSocketSendRes> batchSendMsg(BatchWebSocketSend batchSend) {
        List<BatchWebSocketSendRes> list = new ArrayList<>();
        String keys = batchSend.getKeys();
        if (StringUtils.isNotBlank(keys)) {
            // For example, "a,,b" gives a, an empty key and b. The empty key is blank, so
            // getWebSocketKey returns null and it takes the offline path; trailing empty keys are
            // dropped by split.
            String[] keyList = keys.split(",");
            if (keyList != null && keyList.length > 0) {
                for (String key : keyList) {
                    WebSocketSend send = (WebSocketSend) batchSend.toObject(WebSocketSend.class);
                    send.setKey(key);
                    list.add(new BatchWebSocketSendRes(key, sendMsg(send)));
                }
            }
        }
        return list;
    }

    @Override
    public void resetHeartTime(Channel channel, int heartTime) {
        // The old idle handler is removed and a new one is added before SocketHandler, so idle
        // events still pass through that handler.
        channel.pipeline().remove(SystemTimeOut);
        // The value in seconds applies to reading, writing and all-idle; for example, 60 fires an
        // idle event after 60 seconds with no read or write. A value of 0 or less disables that
        // check in IdleStateHandler.
        channel.pipeline().addBefore(SocketHandler, SystemTimeOut, new IdleStateHandler(heartTime, heartTime, heartTime, TimeUnit.SECONDS));
    }

    @Override
    public List<WebSocketSend> getOfflineMessage(String... keys) {
        if (keys != null && keys.length > 0) {
            List<String> messageKeys = Optional.ofNullable(Arrays.asList(keys)).orElse(Collections.emptyList()).stream().map(key -> getMessageKey(key)).collect(Collectors.toList());
            List<WebSocketSend> webSocketSends = RedisUtils.resultFilter(stringRedisPipelinedService.find(messageKeys));
            if (!CollectionUtils.isEmpty(webSocketSends)) {
                stringRedisPipelinedService.delete(messageKeys);
            }
            return webSocketSends;
        }

        // Null or empty input returns null rather than an empty list.
        return null;
    }
}
