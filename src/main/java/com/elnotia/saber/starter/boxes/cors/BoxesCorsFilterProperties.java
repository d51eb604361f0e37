package com.elnotia.saber.starter.boxes.cors;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @Description cors 跨域过滤器的可配置项.<br/>
 */
@Data
@ConfigurationProperties("spring.boxes.cors")
public class BoxesCorsFilterProperties {

    /**
     * 过滤的路由.<br/>
     */
    private String path;

    /**
     * 允许的来源.<br/>
     */
    private String origin;

    /**
     * 允许的请求头.<br/>
     */
    private String allowedHeader;

    /**
     * 允许的方法.<br/>
     */
    private String method;

    /**
     * 暴露的响应头.<br/>
     */
    private String exposedHeader;

    /**
     * 是否允许携带凭证，只在 origin 不是 * 时生效.<br/>
     */
    private Boolean allowCredentials;

    /**
     * 预检请求的缓存时间，秒.<br/>
     */
    private Long maxAge;
}
