/*
 * Binds the i18n properties and registers a bundle-backed MessageSource built from the configured
 * base names and encoding; LocaleMessage looks codes up in this source.
 */
package com.elnotia.saber.starter.boxes.i18n;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * @Description 按配置的资源文件注册国际化消息源.<br/>
 */
@Configuration
@EnableConfigurationProperties(BoxesI18nProperties.class)
public class BoxesI18nAutoConfiguration {

    @Bean
    public MessageSource messageSource(BoxesI18nProperties properties) {
        // Each base name is read as a classpath resource bundle, and its files are decoded with
        // the configured encoding.
        ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
        messageSource.setBasenames(properties.getBaseNames());
        messageSource.setDefaultEncoding(properties.getDefaultEncoding());
        return messageSource;
    }
}
