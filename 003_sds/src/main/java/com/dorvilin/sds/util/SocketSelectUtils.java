/*
 * Chooses a Socket or WebSocket server for a device from a list of candidates and raises capacity
 * warnings along the way. The select methods filter candidates by VIP type according to the device
 * level, then hand the filtered list to selectSocket, which runs checkServerSocket on each entry
 * and returns the entry ListUtil orders first by nowCount. WARN_MAP is static state shared by all
 * callers, recording per server id whether a warning mail has gone out.
 */
package com.dorvilin.sds.util;

import com.dorvilin.sds.em.SocketType;
import com.dorvilin.sds.entity.DeliveryParam;
import com.dorvilin.sds.entity.socket.ServerSocket;
import com.dorvilin.sds.entity.socket.SocketDeliveryParam;
import com.dorvilin.sds.entity.websocket.ServerWebSocket;
import com.ysscale.framework.utils.JSONUtils;
import com.ysscale.framework.utils.ListUtil;
import com.ysscale.message.utils.EmailUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketSelectUtils {

    private static final Logger log = LoggerFactory.getLogger(SocketSelectUtils.class);

    private SocketSelectUtils() {
    }

    /**
     * True after a warning is mailed for a server and false once its load falls back to the
     * threshold or below, so one mail is sent per crossing; ConcurrentHashMap lets concurrent
     * selections update it.
     */
    private static Map<String,Boolean> WARN_MAP = new ConcurrentHashMap<>();

    /**
     * 根据当前服务器连接数进行停用该通道的判定
     */
    public static boolean fiflterSocket(String dType,ServerSocket server, SocketDeliveryParam socketUpper){
        // Returns true when the server is over a limit in socketUpper, false when the server id is
        // blank or no limits are given. A zero limit means no limit: for a VIP device with vcCount
        // 100, a server with vNowCount 101 is over; otherwise nowCount is compared with
        // totalCount.
        if (StringUtils.isNotBlank(server.getServerId()) && Objects.nonNull(socketUpper)){
            if (SocketType.VIP.getType().equals(dType) && socketUpper.getVcCount() != 0 && server.getVNowCount() > socketUpper.getVcCount()){
                return true;
            }
            if (socketUpper.getTotalCount() != 0 && server.getNowCount() > socketUpper.getTotalCount()){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for a null or empty list; every candidate gets a capacity check before
     * ordering.
     */
    public static ServerSocket selectSocket(List<ServerSocket> servers){
        if (servers != null && !servers.isEmpty()){
            servers.forEach(server -> checkServerSocket(server.getServerId(),server.getIp(),server.getTag(),server.getNowCount(),server.getMaxCount(),server));
            ListUtil.sort(servers,true,"nowCount");
            return servers.get(0);
        }
        return null;
    }

    public static ServerWebSocket selectWebSocket(List<ServerWebSocket> servers){
        if (servers != null && !servers.isEmpty()){
            // Passes a null tag, so any warning mail labels the server as WebSocket.
            servers.forEach(server -> checkServerSocket(server.getServerId(),server.getIp(),null,server.getNowCount(),server.getMaxCount(),server));
            ListUtil.sort(servers,true,"nowCount");
            return servers.get(0);
        }
        return null;
    }

    /**
     * 检测服务器是否超过最大数 80%
     */
    public static void checkServerSocket(String serverId,String ip,String tag,int nowCount,int maxCount,Object server){
        try {
            // The limit is truncated to an int: maxCount 1000 gives 800, so a nowCount of 801
            // triggers the check and 800 does not.
            if (nowCount > (int)(maxCount * SDSConstant.DEFAULT_RATIO)){
                Boolean state = WARN_MAP.get(serverId);
                // Mails only when no warning is recorded or the last record is false, then marks
                // the server so repeated selections stay quiet.
                if (Objects.isNull(state) || !state){
                    WARN_MAP.put(serverId,true);
                    EmailUtils.sendHtmlMail(SDSConstant.DEFAULT_NOTICE_EMAIL,serverId+"连接数预警通知",new String[]{(StringUtils.isNotBlank(tag) ? "Socket" : "WebSocket ") + " ->[ " +ip+ " ]"+"，比例："+ SDSConstant.DEFAULT_RATIO +" 参数信息："+ JSONUtils.objectJsonParse(server)});
                }
            }else {
                WARN_MAP.put(serverId,false);
            }
        }catch (Exception e){
            log.error("检查socket服务器异常",e);
        }
    }

    /**
     * 根据设备规格 选择服务器
     */
    public static ServerSocket selectSocketServer(List<ServerSocket> servers,String deviceLevl, DeliveryParam param){
        // Without a parameter the level is ignored and any server may be chosen.
        if (param == null){
            log.error("Param 为空 ，随机选择");
            return selectSocket(servers);
        }
        if (servers != null && !servers.isEmpty()){
            ServerSocket socket = null;
            // A single candidate is returned directly, skipping the type filter and the capacity
            // check.
            if (servers.size()==1) return servers.get(0);
            try {
                // A null deviceLevl makes the switch throw NullPointerException, which the catch
                // below turns into a plain selectSocket over all servers. NDC and NC both keep
                // only non-VIP servers and return null when none exist.
                switch (deviceLevl) {
                    case "NDC":
                        List<ServerSocket> ntList = new ArrayList<>();
                        for (ServerSocket serverSocket : servers) {
                            if (SocketType.非VIP.getType().equalsIgnoreCase(serverSocket.getType())) {
                                ntList.add(serverSocket);
                            }
                        }
                        socket = selectSocket(ntList);
                        break;
                    case "NC":
                        List<ServerSocket> list = new ArrayList<>();
                        for (ServerSocket serverSocket : servers) {
                            if (SocketType.非VIP.getType().equalsIgnoreCase(serverSocket.getType())) {
                                list.add(serverSocket);
                            }
                        }
                        socket = selectSocket(list);
                        break;
                    case "VC":
                        List<ServerSocket> vList = new ArrayList<>();
                        List<ServerSocket> nvList = new ArrayList<>();
                        for (ServerSocket serverSocket : servers) {
                            if (SocketType.VIP.getType().equalsIgnoreCase(serverSocket.getType())) {
                                vList.add(serverSocket);
                            }
                            if (SocketType.非VIP.getType().equalsIgnoreCase(serverSocket.getType())) {
                                nvList.add(serverSocket);
                            }
                        }
                        ServerSocket vServer = selectSocket(vList);
                        ServerSocket nvServer = selectSocket(nvList);
                        if (vServer == null) {
                            socket = nvServer;
                        } else if (nvServer == null) {
                            socket = vServer;
                        } else {
                            // 均衡算法
                            int count = (int) (param.getRatio() * nvServer.getMaxCount());
                            if (nvServer.getVNowCount() > param.getVipMaxCount() || nvServer.getVNowCount() > count) {
                                socket = vServer;
                            } else {
                                //50% 概率随机
                                int val = (int) (Math.random() * 100);
                                if (val > 50) {
                                    socket = vServer;
                                } else {
                                    socket = nvServer;
                                }
                            }
                        }
                        break;
                    default:
                        socket = selectSocket(servers);
                        break;
                }
                return socket;
            }catch (Exception e){
                log.error("新模式选择serversocket 异常："+ e.getMessage(),e);
                return selectSocket(servers);
            }
        }else {
            return null;
        }
    }


    public static ServerSocket selectSocketVipOrNot(List<ServerSocket> servers,String deviceLevl){
        ServerSocket socket = null;
        // servers must be non-null, as size() is read before the try block; an empty list yields
        // null from selectSocket. Unlike selectSocketServer, NDC takes any server, NC only non-VIP
        // and VC only VIP servers.
        if (servers.size()==1) return servers.get(0);
       try {
           switch (deviceLevl) {
               case "NDC":
                   socket = selectSocket(servers);
                   break;
               case "NC":
                   List<ServerSocket> nVipList = new ArrayList<>();
                   for (ServerSocket serverSocket : servers) {
                       if (SocketType.非VIP.getType().equalsIgnoreCase(serverSocket.getType())) {
                           nVipList.add(serverSocket);
                       }
                   }
                   socket = selectSocket(nVipList);
                   break;
               case "VC":
                   List<ServerSocket> vipList = new ArrayList<>();
                   for (ServerSocket serverSocket : servers) {
                       if (SocketType.VIP.getType().equalsIgnoreCase(serverSocket.getType())) {
                           vipList.add(serverSocket);
                       }
                   }
                   socket = selectSocket(vipList);
                   break;
               default:
                   socket = selectSocket(servers);
                   break;
           }
           return socket;
       }catch (Exception e){
           log.error("新模式选择serversocket 异常："+ e.getMessage(),e);
           return selectSocket(servers);
       }
    }




}
