/*
 * Declares the beans behind the DingTalk robot client: a RestTemplate named dingTalkRestTemplate,
 * registered only when no matching bean exists, and BoxesDingtalkServices, registered only when
 * spring.boxes.dingtalk.enabled is exactly true, so a missing property leaves the service out. The
 * properties are bound through EnableConfigurationProperties and injected into the service bean
 * method.
 */
package com.elnotia.saber.starter.boxes.dingtalk;

import java.nio.charset.StandardCharsets;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * @Description 钉钉群聊的注入配置信息.<br/>
 *
 */
@Slf4j
@Configuration
@EnableConfigurationProperties(BoxesDingtalkProperties.class)
public class BoxesDingtalkAutoConfiguration {

    /**
     * 获得钉钉群聊的 rest 服务.<br/>
     *
     * @return RestTemplate
     */
    @Bean(name = "dingTalkRestTemplate")
    @ConditionalOnMissingBean
    public RestTemplate dingtalkRestTemplate() {
        RestTemplate restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter(StandardCharsets.UTF_8));
        return restTemplate;
    }

    /**
     * 获得配置钉钉的服务.<br/>
     *
     * @param restTemplate            rest 服务，应用自己声明的优先于 dingTalkRestTemplate
     * @param boxesDingtalkProperties 钉钉配置
     * @return DingTalk services
     */
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.dingtalk", value = "enabled", havingValue = "true")
    public BoxesDingtalkServices boxesDingtalkServices(RestTemplate restTemplate, BoxesDingtalkProperties boxesDingtalkProperties) {
        // The arguments follow the field order of BoxesDingtalkServices, rest template first and
        // properties second, because Lombok's all-args constructor is generated from that order;
        // reordering those fields would break this call.
        return new BoxesDingtalkServices(restTemplate, boxesDingtalkProperties);
    }

}
