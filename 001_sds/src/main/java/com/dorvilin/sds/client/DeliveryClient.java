/*
 * Declarative Feign HTTP client for the delivery service, whose service id comes from the property
 * com.dorvilin.delivery.server-id and defaults to delivery. Each method maps to one POST on that
 * service, covering socket lookup by key, command sending, cache clearing, online checks,
 * disconnects, socket registration and server registration. Simple values travel as request
 * parameters and objects as JSON bodies. Failed calls can be routed to DeliveryClientHystrix,
 * which answers with fixed defaults instead of throwing.
 */
package com.dorvilin.sds.client;

import com.dorvilin.sds.client.hystrix.DeliveryClientHystrix;
import com.dorvilin.sds.entity.BreakModel;
import com.dorvilin.sds.entity.socket.DeviceCheck;
import com.dorvilin.sds.entity.socket.SendCmd;
import com.dorvilin.sds.entity.socket.SocketClear;
import com.dorvilin.sds.entity.socket.SocketDeliveryParam;
import com.dorvilin.sds.entity.socket.SocketModel;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(value = "${com.dorvilin.delivery.server-id:delivery}",fallback = DeliveryClientHystrix.class)
public interface DeliveryClient {

    @PostMapping(value = "/delivery/getServerByKey")
    SocketModel getServerByKey(@RequestParam("key")String key);

    @PostMapping(value = "/delivery/sendCmd")
    boolean sendCmd(@RequestBody SendCmd cmd);

    /**
     * Several keys travel here as one string parameter, unlike WebSocketClient, which passes a
     * List.
     */
    @PostMapping(value = "/delivery/clearAllSocketCache")
    boolean clearAllSocketCache(@RequestParam(name = "keys")String keys);

    @PostMapping(value = "/delivery/clearAllSocketCacheByServerId")
    boolean clearAllSocketCacheByServerId(@RequestBody SocketClear socketClear);

    @PostMapping(value = "/online/check")
    boolean check(@RequestParam(value = "key")String key);

    /**
     * Takes the same single keys string as clearAllSocketCache and returns one DeviceCheck per
     * result the service sends back.
     */
    @PostMapping(value = "/online/checks")
    List<DeviceCheck> checks(@RequestParam("keys")String keys);

    @PostMapping(value = "/online/breakSocket")
    boolean breakSocket(@RequestParam(value = "key")String key);

    @PostMapping(value = "/online/breakSockets")
    List<BreakModel> breakSockets(@RequestParam(value = "keys")String keys);

    @PostMapping(value = "/online/addSocketModel")
    boolean addSocketModel(@RequestBody SocketModel socket);

    @PostMapping(value = "/online/removeSocketModel")
    boolean removeSocketModel(@RequestBody SocketModel socket);

    @PostMapping(value = "/online/perfectKey")
    boolean perfectKey(@RequestBody SocketModel socket);

    /**
     * Registers a server by its id alone; no body is sent.
     */
    @PostMapping(value = "/online/register")
    boolean register(@RequestParam("serverId")String serverId);

    /**
     * RequestMapping with POST behaves like the PostMapping used elsewhere; this path has neither
     * the /delivery nor the /online prefix.
     */
    @RequestMapping(value = "/addSocketUpper",method = RequestMethod.POST)
    boolean addSocketUpper(@RequestBody SocketDeliveryParam deliveryParam);
}
