package com.elnotia.saber.starter.boxes.logging.action;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "spring.boxes.logging.action")
public class LogActionProperties {

    /**
     * 日志行为切面是否启用，默认不启用。
     * 配置为 true 时，还必须再实现 LogActionIFace，在容器里必须保证 LogActionIFace 的唯一性，
     * 否则程序无法启动
     */
    public boolean enabled;
}
