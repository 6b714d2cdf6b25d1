package com.dorvilin.sds.stawebsocket;

/**
 * 会话主键 -   与普通标识Key缓存
 */
public interface StaKeyCache {

    /**
     * 根据会话主键Key获取普通标识
     * @param uniqueKey
     * @return
     */
    String getByUniqueKey(String uniqueKey);

    /**
     * 根据普通标识Key获取会话主键值
     * @param key
     * @return
     */
    String getByKey(String key);

    /**
     * 添加缓存
     * @param uniqueKey
     * @param key
     */
    void addKey(String uniqueKey , String key);

    /**
     * 根据会话主键值移除数据
     * @param uniqueKey
     */
    void removeByUniqueKey(String uniqueKey);

    /**
     * 根据普通标识Key移除数据
     * @param key
     */
    void removeByKey(String key);

}
