package com.elnotia.saber.starter.boxes.dingtalk;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;

/**
 * @description dingTalk 的可配置文件.<br/>
 *
 *
 */
@Data
@RefreshScope
@NoArgsConstructor
@ConfigurationProperties("spring.boxes.dingtalk")
public class BoxesDingtalkProperties {
    /**
     * 是否启用.<br/>
     */
    private boolean enabled;

    /**
     * access_token 的外部地址.<br/>
     */
    private String webhook;

}
