/*
 * Holds the ip2region settings bound from spring.boxes.ip2region: an on/off switch that is off by
 * default, and the database location as a Spring resource path.
 */
package com.elnotia.saber.starter.boxes.ip2region;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;

/**
 * <p/>
 *RefreshScope: 使用Refresh作用域范围的Bean,当有相应的配置变更时，会重新调用@Bean的注册方法，重新创建Bean到上下文,
 */
@Data
@RefreshScope
@ConfigurationProperties(prefix = "spring.boxes.ip2region")
public class IPRegionProperties {

    private boolean enabled = false;

    private String dbLocation = "classpath:ip2region/ip2region.db";

}
