/*
 * Registers the beans for duplicate-submission checks once Redis auto-configuration has run. The
 * interceptor is always created, while the key resolver falls back to an expression-based one.
 */
package com.elnotia.saber.starter.boxes.idempotent;

import com.elnotia.saber.starter.boxes.idempotent.interceptor.IdempotentActionInterceptor;
import com.elnotia.saber.starter.boxes.idempotent.resolver.ExpressionResolver;
import com.elnotia.saber.starter.boxes.idempotent.resolver.KeyResolver;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@AutoConfigureAfter(RedisAutoConfiguration.class)
public class IdempotentAutoConfiguration {


    @Bean
    public IdempotentActionInterceptor idempotentAspect() {
        return new IdempotentActionInterceptor();
    }

    /**
     * Backs off when the application defines its own KeyResolver, which then decides how
     * idempotency keys are derived.
     */
    @Bean
    @ConditionalOnMissingBean(KeyResolver.class)
    public KeyResolver keyResolver() {
        return new ExpressionResolver();
    }

}
