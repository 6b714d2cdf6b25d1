package com.dorvilin.sds.client;

import com.alibaba.fastjson.JSONObject;
import com.dorvilin.sds.entity.SocketCallback;
import com.dorvilin.sds.entity.socket.SendCmd;
import com.dorvilin.sds.entity.socket.SocketSend;
import com.dorvilin.sds.entity.websocket.BatchWebSocketSend;
import com.dorvilin.sds.entity.websocket.BatchWebSocketSendRes;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.ysscale.framework.utils.JSONUtils;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.RestTemplate;

@Component
public class SocketClient {

    private static final Logger log = LoggerFactory.getLogger(SocketClient.class);

    /**
     * The qualifier selects the HttpComponents-backed bean from SDSClientConfiguration.
     */
    @Autowired
    @Qualifier("HCRestemplate")
    private RestTemplate restTemplate;

    /**
     * Used only by sendCmd, so that call resolves its target from Feign configuration rather than
     * from a caller-supplied name.
     */
    @Autowired
    private DeliveryClient deliveryClient;

    /**
     * modelName is used directly as the host part of the URL, so it must be a name the
     * RestTemplate can resolve.
     */
    public boolean socketSend(String modelName, SocketSend socketSend){
        String url = "http://"+modelName+"/socket/sendSocketCmd";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<String> entity = new HttpEntity<>(JSONUtils.objectToJson(socketSend),headers);
        return  restTemplate.postForObject(url, entity, Boolean.class);
    }

    public boolean callBack(String modelName, SocketCallback callBack){
        String url = "http://"+modelName+"/socket/callback";
        HttpHeaders headers = new HttpHeaders();
        // This is the only method here that declares UTF-8 explicitly in its content type.
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        HttpEntity<String> entity = new HttpEntity<>(JSONUtils.objectToJson(callBack),headers);
        return  restTemplate.postForObject(url, entity, Boolean.class);
    }

    /**
     * The cmd goes to the delivery service through Feign, so a failed call can return the
     * fallback's false instead of throwing.
     */
    public boolean sendCmd(SendCmd sendCmd){
        return deliveryClient.sendCmd(sendCmd);
    }

    @Deprecated
    public boolean sendHexCmd(String modelName, String uniqueKey, String cmd){
        String url = "http://"+modelName+"/socket/sendHexCmd";
        JSONObject reqVO = new JSONObject();
        reqVO.put("uniqueKey", uniqueKey);
        reqVO.put("cmd", cmd);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        String jsonPost = reqVO.toString();
        HttpEntity<String> entity = new HttpEntity<>(jsonPost,headers);
        return  restTemplate.postForObject(url, entity, Boolean.class);
    }

    public List<BatchWebSocketSendRes> webSocketBatchSend(String server, BatchWebSocketSend webSocketSend) {
        String url = "http://"+server+"/websocket/batchSendMsg";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The request object serializes itself with toJSON instead of JSONUtils.
        String jsonPost = webSocketSend.toJSON();
        HttpEntity<String> entity = new HttpEntity<>(jsonPost,headers);
        // With a raw List, elements come back as generic JSON maps and are converted to
        // BatchWebSocketSendRes afterwards.
        List  list = restTemplate.postForObject(url, entity, List.class);
        // A null or empty response yields null, not an empty list, so callers must null-check the
        // result.
        return !CollectionUtils.isEmpty(list)?JSONUtils.listToList(list, BatchWebSocketSendRes.class):null;
    }

    public boolean webSocketSend(String server, WebSocketSend webSocketSend) {
        String url = "http://"+server+"/websocket/sendMsg";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        String jsonPost = webSocketSend.toJSON();
        HttpEntity<String> entity = new HttpEntity<>(jsonPost,headers);
        Boolean sent = restTemplate.postForObject(url, entity, Boolean.class);
        // A missing response body gives null, which is mapped to false so that unboxing never sees
        // null.
        return Objects.nonNull(sent)? sent :false;
    }
}
