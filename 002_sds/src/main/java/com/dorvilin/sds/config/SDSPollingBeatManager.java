/*
 * Static registry of PollingBeat entries keyed by each beat's own key(), reached through a lazily
 * initialised holder singleton. Because the map is static, all instances see the same entries.
 */
package com.dorvilin.sds.config;

import com.dorvilin.sds.entity.PollingBeat;

import java.util.Enumeration;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class SDSPollingBeatManager {

    private static ConcurrentHashMap<String, PollingBeat> POLLING_MANAGER = new ConcurrentHashMap<String, PollingBeat>();

    private static class SingletonHolder{
        private static final SDSPollingBeatManager LOCAL_MANAGER = new SDSPollingBeatManager();
    }

    public static SDSPollingBeatManager getInstance(){
        return SingletonHolder.LOCAL_MANAGER;
    }

    public Enumeration<PollingBeat> findAll(){
        return POLLING_MANAGER.elements();
    }

    public int size(){
        return POLLING_MANAGER.size();
    }

    public boolean check(String key){
        return Objects.nonNull(POLLING_MANAGER.get(key));
    }

    public boolean add(PollingBeat beat){
        // An entry with the same key is overwritten. A null key throws NullPointerException.
        POLLING_MANAGER.put(beat.key(),beat);
        return true;
    }

    public boolean remove(PollingBeat beat){
        // The key is taken from the given beat, so this removes whatever entry is stored under
        // that key, not necessarily this object.
        POLLING_MANAGER.remove(beat.key());
        return true;
    }

    public boolean remove(String key){
        // There is no blank check here, unlike the heartbeat registries, so a null key throws
        // NullPointerException. An absent key is simply ignored, and the result is always true.
        POLLING_MANAGER.remove(key);
        return true;
    }

}
