package com.elnotia.saber.starter.boxes.i18n;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;

/**
 * <p/>
 *RefreshScope: 使用Refresh作用域范围的Bean,当有相应的配置变更时，会重新调用@Bean的注册方法，重新创建Bean到上下文
 **/
@Data
@RefreshScope
@ConfigurationProperties(prefix = "spring.boxes.i18n")
public class BoxesI18nProperties {

    /**
     * 默认编码
     */
    private String defaultEncoding;

    /**
     * 自定义文件路径名
     */
    private String[] baseNames;


}
