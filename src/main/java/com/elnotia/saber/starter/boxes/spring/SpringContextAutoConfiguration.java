/*
 * Registers SpringContext so Spring hands it the application context; its static getBean can then
 * look up beans.
 */
package com.elnotia.saber.starter.boxes.spring;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description 注册 spring 上下文持有者.<br/>
 */
@Configuration
public class SpringContextAutoConfiguration {

    @Bean
    public SpringContext springContext() {
        return new SpringContext();
    }
}
