/*
 * Implements a lock on Redis whose stored value is the millisecond time it expires. Acquisition
 * tries setIfAbsent, then takes over an expired lock with getAndSet; each success is recorded per
 * thread so unLock deletes only a key this thread wrote.
 */
package com.elnotia.saber.starter.boxes.lock.redis;

import com.elnotia.saber.starter.boxes.lock.DistributeLockTemplate;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ValueOperations;

/**
 * 基于redis实现的分布式锁
 */
@Slf4j
@NoArgsConstructor
@AllArgsConstructor
public class RedisLockTemplate implements DistributeLockTemplate {

    private StringRedisTemplate stringRedisTemplate;

    /**
     * 当前线程持有的锁及其写入的过期时间，解锁时只删除自己写入的锁
     */
    private final ThreadLocal<Map<String, String>> holds = ThreadLocal.withInitial(HashMap::new);

    @Override
    public boolean tryLock(String key) {
        return this.tryLock(key, DEFAULT_EXPIRE_TIME);
    }

    @Override
    public boolean tryLock(String key, int aliveTime) {
        if (StringUtils.isBlank(key)) {
            throw new IllegalArgumentException("分布式锁Key为空");
        }
        ValueOperations<String, String> opsForValue = stringRedisTemplate.opsForValue();
        // Example: at now 5000 with aliveTime 1000, the stored value is "6000".
        String expireTime = String.valueOf(System.currentTimeMillis() + aliveTime);
        if (opsForValue.setIfAbsent(key, expireTime)) {
            holds.get().put(key, expireTime);
            return true;
        }
        String oldExpireTime = opsForValue.get(key);
        // A lock whose time has not yet passed makes this call return false at once, without
        // waiting.
        if (StringUtils.isNotBlank(oldExpireTime) && System.currentTimeMillis() > Long.parseLong(oldExpireTime)) {
            String currentExpireTime = opsForValue.getAndSet(key, expireTime);
            // Of callers racing over one expired key, only one gets back the value it read, so
            // only it wins.
            if (Long.parseLong(currentExpireTime) == Long.parseLong(oldExpireTime)) {
                holds.get().put(key, expireTime);
                return true;
            }
        }
        return false;
    }

    @Override
    public void unLock(String key) {
        String expireTime = stringRedisTemplate.opsForValue().get(key);
        // Deletes only if Redis still holds this thread's value and that time is still ahead; once
        // expired, another thread may own the key.
        if (expireTime != null && expireTime.equals(holds.get().remove(key)) && Long.parseLong(expireTime) > System.currentTimeMillis()) {
            stringRedisTemplate.delete(key);
        }
    }

}
