package com.dorvilin.sds.mq.client;

import com.alibaba.fastjson.JSONObject;
import com.dorvilin.sds.entity.SocketCallback;
import com.dorvilin.sds.entity.socket.SendCmd;
import com.dorvilin.sds.consensus.entity.socket.SocketSend;
import com.ysscale.framework.utils.JSONUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class SocketClient {

    private static final Logger log = LoggerFactory.getLogger(SocketClient.class);

    /**
     * This qualifier selects the pooled template from SocketRestTemplateConfig, which sets a 3000
     * ms read timeout and a 6000 ms connect timeout.
     */
    @Autowired
    @Qualifier("socketRestTemplate")
    private RestTemplate restTemplate;


    @Autowired
    private DeliveryClient deliveryClient;


    /**
     * 长连接请求(socket)
     *
     * @param modelName 服务名
     * @param socketSend 发送指令信息
     * @return
     */
    public  boolean socketSend(String modelName, SocketSend socketSend) {
        String url = "http://" + modelName + "/socket/sendSocketCmd";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<String> entity = new HttpEntity(JSONUtils.objectToJson(socketSend), headers);
        // The Boolean reply is unboxed to boolean, so the service must answer with a non-empty
        // true or false body.
        return restTemplate.postForObject(url, entity, Boolean.class);
    }

    /**
     * 消息返回
     * @param modelName
     * @param callback
     * @return
     */
    public boolean callBack(String modelName,SocketCallback callback){
       String url = "http://"+modelName+"/socket/callback";
        HttpHeaders headers = new HttpHeaders();
        // This media type adds charset=UTF-8 to the Content-Type header, unlike the plain JSON
        // type used by socketSend.
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        HttpEntity<String> entity = new HttpEntity(JSONUtils.objectToJson(callback), headers);
        return restTemplate.postForObject(url,entity,Boolean.class);
    }

    /**
     * 发送指令
     * @param sendCmd
     * @return
     */
    public  boolean sendCmd(SendCmd sendCmd){
        // If the delivery call fails, the fallback DeliveryClientHystrix makes this return false.
        return deliveryClient.sendCmd(sendCmd);
    }


    /**
     * 暂停支持该功能
     * @param modelName 模块名
     * @param uniqueKey 指令uniqueKey
     * @param cmd 命令
     * @return
     */
    @Deprecated
    public boolean sendHexCmd(String modelName,String uniqueKey,String cmd){
            String url = "http://"+modelName+"/socket/sendHexCmd";
            // The body is built field by field, giving {"uniqueKey":...,"cmd":...}.
            JSONObject reqVO = new JSONObject();
            reqVO.put("uniqueKey",uniqueKey);
            reqVO.put("cmd",cmd);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            String jsonPost = reqVO.toString();
            HttpEntity<String> entity = new HttpEntity(jsonPost, headers);

            return restTemplate.postForObject(url,entity,Boolean.class);

    }

}
