package com.ysscale.redis.utils;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Stand-in for the maker's com.ysscale.redis.utils.RedisUtils.
 */
public class RedisUtils {

    private RedisUtils() {
    }

    /**
     * Drops the nulls (keys holding nothing) of a pipelined read.
     */
    public static <T> List<T> resultFilter(List<T> list) {
        return list.stream().filter(Objects::nonNull).collect(Collectors.toList());
    }
}
