/*
 * Registers the BoxesLoggerInterceptor aspect as a bean whenever the slf4j Logger class is on the
 * classpath; it is brought in by @EnableLogger.
 */
package com.elnotia.saber.starter.boxes.logging.logger;

import org.slf4j.Logger;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnClass(value = {Logger.class})
public class BoxesLoggerAutoConfiguration {

    @Bean
    public BoxesLoggerInterceptor loggerInterceptor() {
        return new BoxesLoggerInterceptor();
    }
}
