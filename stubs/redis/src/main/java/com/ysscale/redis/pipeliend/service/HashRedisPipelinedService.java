package com.ysscale.redis.pipeliend.service;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Stand-in for the maker's com.ysscale.redis.pipeliend.service.HashRedisPipelinedService: hashes in Redis,
 * handing on to Spring Data Redis; values read back as the classes stored.
 */
public class HashRedisPipelinedService {

    private final RedisTemplate<String, Object> redisTemplate;

    public HashRedisPipelinedService(RedisTemplate<String, Object> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    private <V> HashOperations<String, String, V> hash() {
        return redisTemplate.opsForHash();
    }

    public <V> void insert(Map<String, Map<String, V>> map) {
        map.forEach((key, hash) -> hash().putAll(key, hash));
    }

    public <V> void insert(Map<String, Map<String, V>> map, long time, TimeUnit unit) {
        map.forEach((key, hash) -> {
            hash().putAll(key, hash);
            redisTemplate.expire(key, time, unit);
        });
    }

    public <V> Map<String, V> findKey2Val(String key) {
        return this.<V>hash().entries(key);
    }

    public <V> List<V> findVals(String key) {
        return this.<V>hash().values(key);
    }

    /**
     * One value per hash key, null where the hash holds nothing.
     */
    public <V> List<V> findVals(String key, List<String> hashKeys) {
        return this.<V>hash().multiGet(key, hashKeys);
    }

    public void delete(String key) {
        redisTemplate.delete(key);
    }

    public void delete(String key, List<String> hashKeys) {
        redisTemplate.opsForHash().delete(key, hashKeys.toArray());
    }
}
