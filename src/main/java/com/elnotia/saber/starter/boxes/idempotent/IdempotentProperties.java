package com.elnotia.saber.starter.boxes.idempotent;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;

/**
 * 幂等性属性配置
 */
@RefreshScope
@ConfigurationProperties("spring.boxes.idempotent")
@Data
public class IdempotentProperties {
    /**
     * 是否开启幂等性
     */
    private boolean enabled;
    
}
