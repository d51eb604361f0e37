/*
 * Issues single-use tokens backed by Redis and checks them by deleting them. Creating a token
 * stores it under a prefixed key with an expiry in milliseconds. A check passes only if that
 * delete removes the entry, so a repeated or late check throws IdempotentException. The template
 * must be set, by constructor or setter, before either call.
 */
package com.elnotia.saber.starter.boxes.idempotent;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

public class IdempotentKeyIFaceRedis implements IdempotentKeyIFace {
    
    private static final Logger log = LoggerFactory.getLogger(IdempotentKeyIFaceRedis.class);
    
    @Override
    public String createIdempotentKey(long timeout) {
        // A random UUID serves as the token when the caller supplies none.
        String uuid = UUID.randomUUID().toString();
        return createIdempotentKey(uuid, timeout);
    }
    
    @Override
    public String createIdempotentKey(String key, long expire) {
        if (StringUtils.isBlank(key)) {
            throw new IllegalArgumentException("密等串值为空");
        }
        String redisKey = redisIdempotentKey(key);
        // The stored value is the token itself; the check only looks at whether the key exists.
        stringRedisTemplate.opsForValue().set(redisKey, key, expire, TimeUnit.MILLISECONDS);
        return key;
    }
    
    @Override
    public boolean checkIdempotentKey(String key) {
        if (StringUtils.isBlank(key)) {
            throw new IllegalArgumentException("密等串值为空");
        }
        // 秘钥只能使用一次：删除成功才是有效的首次调用
        if (!Boolean.TRUE.equals(stringRedisTemplate.delete(redisIdempotentKey(key)))) {
            // Reached when delete returns false or null, such as for an expired, unknown or
            // already used token.
            throw new IdempotentException("密等接口，请勿频繁调用");
        }
        return true;
    }
    
    /**
     * redis 密等key
     */
    private String redisIdempotentKey(String key) {
        // For example, token "abc" becomes key "dempotent:abc".
        return IDEMPOTENT_KEY_NAME + ":" + key;
    }
    
    private StringRedisTemplate stringRedisTemplate;
    
    public void setRedisTemplate(StringRedisTemplate stringRedisTemplate) {
        this.stringRedisTemplate = stringRedisTemplate;
    }
    
    /**
     * Leaves the template null until setRedisTemplate is called.
     */
    public IdempotentKeyIFaceRedis() {
    }
    
    public IdempotentKeyIFaceRedis(StringRedisTemplate stringRedisTemplate) {
        this.stringRedisTemplate = stringRedisTemplate;
    }
}
