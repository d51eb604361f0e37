/*
 * Registers a LogActionInterceptor backed by the application's own LogActionIFace bean. It does so
 * only when such a bean exists and spring.boxes.logging.action.enabled is exactly "true". It also
 * binds LogActionProperties under the same prefix.
 */
package com.elnotia.saber.starter.boxes.logging.action;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Slf4j
@Configuration
@EnableConfigurationProperties(LogActionProperties.class)
public class LogActionAutoConfiguration {

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * 容器里必须有 LogActionIFace 接口的实现
     */
    @Bean
    @ConditionalOnBean(value = {LogActionIFace.class})
    @ConditionalOnProperty(prefix = "spring.boxes.logging.action", value = "enabled", havingValue = "true")
    public LogActionInterceptor logLogActionInterceptor() {
        // Looked up by type, so Spring's getBean throws when more than one LogActionIFace bean is
        // present, and startup then fails.
        LogActionIFace logActionIFace = applicationContext.getBean(LogActionIFace.class);
        return new LogActionInterceptor(logActionIFace);
    }

}
