/*
 * Registers Redis-backed lock beans and binds DistributeLockProperties. Both beans are created
 * only when the property spring.boxes.lock.redis is "true". The template also needs an existing
 * StringRedisTemplate bean, which it fetches from the application context and wraps. The registry
 * is built over the context's RedisConnectionFactory with the registry key "spring-cloud".
 */
package com.elnotia.saber.starter.boxes.lock;

import com.elnotia.saber.starter.boxes.lock.redis.RedisLockTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.integration.redis.util.RedisLockRegistry;

@Configuration
@AutoConfigureAfter(RedisAutoConfiguration.class)
@EnableConfigurationProperties(DistributeLockProperties.class)
public class DistributeLockAutoConfiguration {
    private static final Logger log = LoggerFactory.getLogger(DistributeLockAutoConfiguration.class);

    @Autowired
    private ApplicationContext applicationContext;

    @Bean
    @ConditionalOnBean({StringRedisTemplate.class})
    @ConditionalOnProperty(prefix = "spring.boxes.lock", value = "redis", havingValue = "true")
    public RedisLockTemplate redisLockTemplate() {
        StringRedisTemplate stringRedisTemplate = applicationContext.getBean(StringRedisTemplate.class);
        if (null == stringRedisTemplate) throw new IllegalArgumentException("Empty StringRedisTemplate Found.");

        return new RedisLockTemplate(stringRedisTemplate);
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.lock", value = "redis", havingValue = "true")
    public RedisLockRegistry redisLockRegistry() {
        return new RedisLockRegistry(applicationContext.getBean(RedisConnectionFactory.class), "spring-cloud");
    }
}
