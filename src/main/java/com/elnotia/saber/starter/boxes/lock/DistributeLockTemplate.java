package com.elnotia.saber.starter.boxes.lock;

/**
 * 分布式锁接口
 */
public interface DistributeLockTemplate {

    /**
     * 默认超时时间
     */
    int DEFAULT_EXPIRE_TIME = 1000;

    /**
     * 尝试获取锁
     * @param key 业务key
     * @return 是否获取到锁
     */
    boolean tryLock(String key);

    /**
     * 尝试获取锁
     * @param key 业务key
     * @param aliveTime 获取锁存活时间
     * @return 是否获取到锁
     */
    boolean tryLock(String key, int aliveTime);

    /**
     * 释放锁
     * @param key 业务key
     */
    void unLock(String key);
}
