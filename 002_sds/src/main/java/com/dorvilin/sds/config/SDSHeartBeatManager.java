/*
 * Process-wide registry of HeartBeat entries keyed by their heat key, held in a static
 * ConcurrentHashMap. getInstance returns a lazily created holder singleton, but the map is static,
 * so every instance of the class shares the same entries. add overwrites any entry with the same
 * key. addKeepHeat refreshes the keep-heat time of an existing entry and reports false when there
 * is none.
 */
package com.dorvilin.sds.config;

import com.dorvilin.sds.entity.HeartBeat;

import java.util.Enumeration;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class SDSHeartBeatManager {

    private static ConcurrentHashMap<String, HeartBeat> HEART_MANAGER = new ConcurrentHashMap<String, HeartBeat>();

    private static class SingletonHolder{
        private static final SDSHeartBeatManager LOCAL_MANAGER = new SDSHeartBeatManager();
    }

    public static SDSHeartBeatManager getInstance(){
        return SingletonHolder.LOCAL_MANAGER;
    }

    public Enumeration<HeartBeat> findAll(){
        // The enumeration is weakly consistent, so it does not throw if entries are added or
        // removed while a caller iterates.
        return HEART_MANAGER.elements();
    }

    public int size(){
        return HEART_MANAGER.size();
    }

    public boolean check(String key){
        return Objects.nonNull(HEART_MANAGER.get(key));
    }

    public HeartBeat getHearInfo(String key){
        return HEART_MANAGER.get(key);
    }

    public boolean add(HeartBeat local){
        // A null heat key makes ConcurrentHashMap.put throw NullPointerException.
        HEART_MANAGER.put(local.getHeatKey(),local);
        return true;
    }

    public boolean remove(String key){
        // Blank keys are skipped because ConcurrentHashMap.remove throws on null. The method
        // returns true whether or not anything was removed.
        if(StringUtils.isNotBlank(key)){
            HEART_MANAGER.remove(key);
        }
        return true;
    }

    public boolean addKeepHeat(String key, long queryTime){
        HeartBeat heartBeat = HEART_MANAGER.get(key);
        if(Objects.nonNull(heartBeat)){
            heartBeat.setKeepHeat(queryTime);
            return true;
        }else {
            return false;
        }
    }


}
