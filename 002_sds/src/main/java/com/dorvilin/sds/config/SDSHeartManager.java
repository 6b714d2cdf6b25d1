/*
 * Tracks each SocketCall kept alive by heartbeats in a static ConcurrentHashMap keyed by its heat
 * key, behind a lazily created singleton with a private constructor. Callers register a call with
 * add, refresh its keep-heat time with addKeepHeat, look it up or test for it by key, enumerate
 * all entries, and drop it with remove.
 */
package com.dorvilin.sds.config;

import com.dorvilin.sds.entity.SocketCall;
import com.dorvilin.sds.entity.SocketCallback;

import java.util.Enumeration;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class SDSHeartManager {

    private static ConcurrentHashMap<String, SocketCall> heartMap = new ConcurrentHashMap<>();

    private static class SingletonHolder{
        private static final SDSHeartManager HEART_MANAGER = new SDSHeartManager();
    }
    private SDSHeartManager(){}

    public static SDSHeartManager getInstance(){
        return SingletonHolder.HEART_MANAGER;
    }

    /**
     * 查找全部
     */
    public Enumeration<SocketCall> findAll(){
        return heartMap.elements();
    }

    /**
     * 获取设备信息
     * @param key 设备信息key
     */
    public SocketCall getHearInfo(String key){
        return heartMap.get(key);
    }

    public int size(){
        return heartMap.size();
    }

    /**
     * 检测是否存在
     */
    public boolean check(String key){
        return Objects.nonNull(heartMap.get(key));
    }


    public boolean add(SocketCall call){
        // A later call with the same heat key replaces the earlier one. A null heat key throws
        // NullPointerException.
        heartMap.put(call.getHeatKey(),call);
        return true;
    }

    public boolean remove(String key){
        // Null or blank keys are ignored rather than passed to the map, which rejects null. The
        // result is true either way.
        if(StringUtils.isNotBlank(key)){
            heartMap.remove(key);
        }
        return true;
    }

    /**
     * 维持心跳(带上查询时间)
     * @param key 设备信息key
     */
    public boolean addKeepHeat(String key, long queryTime){
        // SocketCall is assignable to SocketCallback, so the keep-heat time is set through the
        // callback type on the stored object itself.
        SocketCallback call = heartMap.get(key);
        if(Objects.nonNull(call)){
            call.setKeepHeat(queryTime);
            return true;
        }else {
            // False means no call is registered under this key, so nothing was updated.
            return false;
        }
    }


}
