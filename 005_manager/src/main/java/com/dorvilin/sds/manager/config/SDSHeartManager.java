/*
 * Process-wide registry of the latest SocketCall seen per heat key, used to track device
 * heartbeats. The lazily created singleton wraps a static ConcurrentHashMap, so all callers share
 * one map. add replaces any earlier entry for the same key, and addKeepHeat updates the stored
 * call in place.
 */
package com.dorvilin.sds.manager.config;

import com.dorvilin.sds.consensus.entity.SocketCall;
import com.dorvilin.sds.entity.SocketCallback;

import java.util.Enumeration;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class SDSHeartManager {

    // 硬件信息容器
    private static ConcurrentHashMap<String, SocketCall> heartMap = new ConcurrentHashMap<String, SocketCall>();

    private static class SingletonHolder {
        private static final SDSHeartManager HEART_MANAGER = new SDSHeartManager();
    }

    private SDSHeartManager() {
    }

    public static final SDSHeartManager getInstance() {
        return SDSHeartManager.SingletonHolder.HEART_MANAGER;
    }

    public Enumeration<SocketCall> findAll() {
        return heartMap.elements();
    }

    public SocketCall getHearInfo(String key) {
        return heartMap.get(key);
    }

    public int size() {
        return heartMap.size();
    }

    public boolean check(String key) {
        return Objects.nonNull(heartMap.get(key));
    }

    public boolean add(SocketCall call) {
        // A null heat key makes put throw NullPointerException.
        heartMap.put(call.getHeatKey(), call);
        return true;
    }

    public boolean remove(String key) {
        // Blank or null keys are skipped, since ConcurrentHashMap.remove throws on null.
        if (StringUtils.isNotBlank(key))
            heartMap.remove(key);
        return true;
    }

    public boolean addKeepHeat(String key, long queryTime) {
        // The stored SocketCall is used through its SocketCallback type; an unknown key returns
        // false and creates nothing.
        SocketCallback call = heartMap.get(key);
        if (Objects.nonNull(call)) {
            call.setKeepHeat(queryTime);
            return true;
        }
        return false;
    }

}
