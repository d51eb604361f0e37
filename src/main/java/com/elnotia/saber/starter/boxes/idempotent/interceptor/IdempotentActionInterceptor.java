/*
 * Wraps each method annotated Idempotent. It resolves a key, claims it in Redis with setIfAbsent
 * for the annotation's expiry, and proceeds only when the claim succeeds.
 */
package com.elnotia.saber.starter.boxes.idempotent.interceptor;

import com.elnotia.saber.starter.boxes.idempotent.Idempotent;
import com.elnotia.saber.starter.boxes.idempotent.IdempotentException;
import com.elnotia.saber.starter.boxes.idempotent.resolver.KeyResolver;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * @Description 幂等切面：key 在有效期内已存在时拒绝重复调用.<br/>
 */
@Slf4j
@Aspect
public class IdempotentActionInterceptor {

    @Autowired
    private KeyResolver keyResolver;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Around("@annotation(idempotent)")
    public Object around(ProceedingJoinPoint joinPoint, Idempotent idempotent) throws Throwable {
        String key = keyResolver.resolver(idempotent, joinPoint);
        // setIfAbsent sets the key and its expiry in one step, so two concurrent calls cannot both
        // claim it; a null result is treated as a duplicate.
        Boolean absent = stringRedisTemplate.opsForValue()
                .setIfAbsent(key, String.valueOf(System.currentTimeMillis()), idempotent.expireTime(), idempotent.timeUnit());
        if (!Boolean.TRUE.equals(absent)) {
            log.info("[Idempotent] 重复请求: {}", key);
            throw new IdempotentException(idempotent.info());
        }
        try {
            // With delKey set, the key is freed after the call even when the call throws, so the
            // next call can proceed at once. Otherwise the key lasts until it expires.
            return joinPoint.proceed();
        } finally {
            if (idempotent.delKey()) {
                stringRedisTemplate.delete(key);
            }
        }
    }
}
