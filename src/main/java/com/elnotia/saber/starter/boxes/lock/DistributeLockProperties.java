package com.elnotia.saber.starter.boxes.lock;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;

/**
 * 分布式锁配置
 */
@Data
@RefreshScope
@ConfigurationProperties("spring.boxes.lock")
public class DistributeLockProperties {

    /**
     * 是否启用Redis分布式锁
     */
    private boolean redis;

}
