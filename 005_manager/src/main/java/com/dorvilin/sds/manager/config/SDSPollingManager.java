/*
 * Process-wide store of pending PollingEntity objects, keyed by their SocketCall's heat key and
 * held in a static ConcurrentHashMap behind a lazily created singleton. Adding an entity for a key
 * already present replaces the older one, so each key has at most one pending poll.
 */
package com.dorvilin.sds.manager.config;

import com.dorvilin.sds.manager.PollingEntity;

import java.util.Enumeration;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class SDSPollingManager {

    private static ConcurrentHashMap<String, PollingEntity> polling = new ConcurrentHashMap<String, PollingEntity>();

    private static class SingletonHolder {
        private static final SDSPollingManager POLLING_MANAGER = new SDSPollingManager();
    }

    private SDSPollingManager() {
    }

    public static final SDSPollingManager getInstance() {
        return SDSPollingManager.SingletonHolder.POLLING_MANAGER;
    }

    public Enumeration<PollingEntity> findAll() {
        return polling.elements();
    }

    public int size() {
        return polling.size();
    }

    public boolean check(String keyHeat) {
        if (Objects.nonNull(polling.get(keyHeat)))
            return true;
        return false;
    }

    public boolean add(PollingEntity pollingInfo) {
        polling.put(pollingInfo.key(), pollingInfo);
        return true;
    }

    /**
     * Removes by key, so this drops whatever entity currently holds that key, even a different
     * instance that replaced this one.
     */
    public boolean remove(PollingEntity pollingInfo) {
        polling.remove(pollingInfo.key());
        return true;
    }

    /**
     * A null keyHeat makes ConcurrentHashMap.remove throw NullPointerException.
     */
    public boolean remove(String keyHeat) {
        polling.remove(keyHeat);
        return true;
    }

}
