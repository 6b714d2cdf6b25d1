package com.ysscale.redis.pipeliend.service;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * Stand-in for the maker's com.ysscale.redis.pipeliend.service.StringRedisPipelinedService: string values in Redis,
 * handing on to Spring Data Redis; values read back as the classes stored.
 */
public class StringRedisPipelinedService {

    private final RedisTemplate<String, Object> redisTemplate;

    public StringRedisPipelinedService(RedisTemplate<String, Object> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    public void insert(String key, Object value) {
        redisTemplate.opsForValue().set(key, value);
    }

    public void insert(String key, Object value, long time, TimeUnit unit) {
        redisTemplate.opsForValue().set(key, value, time, unit);
    }

    public <V> void insert(Map<String, V> map) {
        redisTemplate.opsForValue().multiSet(map);
    }

    public <V> void insert(Map<String, V> map, long time, TimeUnit unit) {
        map.forEach((key, value) -> insert(key, value, time, unit));
    }

    @SuppressWarnings("unchecked")
    public <V> V findOne(String key) {
        return (V) redisTemplate.opsForValue().get(key);
    }

    /**
     * One value per key, null where the key holds nothing.
     */
    @SuppressWarnings("unchecked")
    public <V> List<V> find(List<String> keys) {
        return (List<V>) redisTemplate.opsForValue().multiGet(keys);
    }

    public void delete(List<String> keys) {
        redisTemplate.delete(keys);
    }
}
