/*
 * Static registry of PollingEntity objects keyed by each entity's key(), exposed only through a
 * lazily created singleton, since the constructor is private.
 */
package com.dorvilin.sds.config;

import com.dorvilin.sds.model.PollingEntity;

import java.util.Enumeration;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class SDSPollingManager {

    private static ConcurrentHashMap<String, PollingEntity> polling = new ConcurrentHashMap<>();

    private static class SingletonHolder{
        private static final SDSPollingManager POLLING_MANAGER = new SDSPollingManager();
    }
    private SDSPollingManager(){}

    public static SDSPollingManager getInstance(){
        return SingletonHolder.POLLING_MANAGER;
    }

    /**
     * 查找全部
     */
    public Enumeration<PollingEntity> findAll(){
        return polling.elements();
    }

    public int size(){
        return polling.size();
    }

    /**
     * 检测是否存在
     */
    public boolean check(String key){
        return Objects.nonNull(polling.get(key));
    }

    public boolean add(PollingEntity entity){
        // Adding an entity whose key already exists replaces the stored one. A null key throws
        // NullPointerException.
        polling.put(entity.key(),entity);
        return true;
    }

    public boolean remove(PollingEntity entity){
        // Removal uses the entity's key, so any entry stored under that key is dropped, even if it
        // is a different object.
        polling.remove(entity.key());
        return true;
    }

    public boolean remove(String key){
        // With no blank check, a null key throws NullPointerException. A missing key is a no-op,
        // and the method still returns true.
        polling.remove(key);
        return true;
    }

}
