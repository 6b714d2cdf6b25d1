package com.dorvilin.sds.mq.client;

import com.dorvilin.sds.consensus.entity.BreakModel;
import com.dorvilin.sds.entity.socket.DeviceCheck;
import com.dorvilin.sds.entity.socket.SendCmd;
import com.dorvilin.sds.entity.socket.SocketClear;
import com.dorvilin.sds.entity.socket.SocketDeliveryParam;
import com.dorvilin.sds.consensus.entity.socket.SocketModel;
import com.dorvilin.sds.mq.client.hystrix.DeliveryClientHystrix;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The target service id comes from com.dorvilin.delivery.server-id and defaults to "delivery".
 * When a call fails, DeliveryClientHystrix answers in its place: false for every boolean method,
 * null for getServerByKey and checks, and an empty list for breakSockets. So a false from check
 * can mean the delivery service was unreachable, not only that the key is offline. Batch methods
 * take all keys as one comma-separated string, not a list. Most paths sit under /delivery or
 * /online, but addSocketUpper posts to the root path /addSocketUpper.
 */
@FeignClient(value = "${com.dorvilin.delivery.server-id:delivery}",fallback = DeliveryClientHystrix.class)
public interface DeliveryClient {

    /**
     * 根据设备唯一唯一编号获取链接的tcp服务的host和port
     * @param key 设备唯一编号
     * @return SocketModel
     **/
    @PostMapping("/delivery/getServerByKey")
    SocketModel getServerByKey(@RequestParam(value = "key") String key);

    /**
     * 发送tcp命令
     * @param sendCmd
     * @return boolean
     **/
    @PostMapping("/delivery/sendCmd")
    boolean sendCmd(@RequestBody SendCmd sendCmd);

    /**
     * 删除所有缓存的socket连接
     * @param keys key之间以逗号分割
     * @return boolean
     **/
    @PostMapping("/delivery/clearAllSocketCache")
    boolean clearAllSocketCache(@RequestParam(value = "keys") String keys);

    /**
     * 删除所有缓存的socket连接
     * @param socketClear 不为空的向量机的socket连接信息将被删除
     * @return boolean
     **/
    @PostMapping("/delivery/clearAllSocketCacheByServerId")
    boolean clearAllSocketCacheByServerId(@RequestBody SocketClear socketClear);

    /**
     * 检查指定唯一key是否在线
     *
     * @param key
     * @return boolean
     **/
    @PostMapping("/online/check")
    boolean check(@RequestParam(value = "key") String key);
    /**
     * 检查一批key是否在线
     *
     * @param keys 以逗号,分割的keys
     * @return List<DeviceCheck>
     **/
    @PostMapping("/online/checks")
    List<DeviceCheck> checks(@RequestParam(value = "keys") String keys);

    /**
     * 发送主动断开指令
     *
     * @param key
     * @return boolean
     **/
    @PostMapping("/online/breakSocket")
    boolean breakSocket(@RequestParam(value = "key") String key);

    /**
     * 发送主动断开指令(多组)
     *
     * @param keys 以逗号,分割的keys
     * @return List<BreakModel>
     **/
    @PostMapping("/online/breakSockets")
    List<BreakModel> breakSockets(@RequestParam(value = "keys") String keys);

    /**
     * 主动强行添加缓存模型
     *
     * @param socketModel
     * @return boolean
     **/
    @PostMapping("/online/addSocketModel")
    boolean addSocketModel(@RequestBody SocketModel socketModel);

    /**
     * 主动强行删除缓存模型
     *
     * @param socketModel
     * @return boolean
     **/
    @PostMapping("/online/removeSocketModel")
    boolean removeSocketModel(@RequestBody SocketModel socketModel);

    /**
     * 完善key 匹配直接注册信息
     *
     * @param socketModel
     * @return boolean
     **/
    @PostMapping("/online/perfectKey")
    boolean perfectKey(@RequestBody SocketModel socketModel);

    /**
     * 注册向量机
     *
     * @param serverId 不为空向量机将直接刷新缓存中该向量机的所有key（如果向量机不在线则反序刷新：已经连接服务但是缓存中不存在的socket将直接删除）
     * @return boolean
     **/
    @PostMapping("/online/register")
    boolean register(@RequestParam(value = "serverId") String serverId);

    /**
     * 往给定的动力节点注册key值
     *
     * @param socketDeliveryParam
     * @return boolean
     **/
    @RequestMapping(value = "/addSocketUpper", method = RequestMethod.POST)
    boolean addSocketUpper(@RequestBody SocketDeliveryParam socketDeliveryParam);
}
