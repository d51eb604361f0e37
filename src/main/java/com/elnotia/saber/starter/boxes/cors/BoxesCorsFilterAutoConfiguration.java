/*
 * Registers one CorsFilter that applies a single CorsConfiguration, built from the bound
 * BoxesCorsFilterProperties, to one URL pattern. corsFilter builds the source and calls
 * corsConfiguration, which reads the properties at that moment, so later changes to them do not
 * reach the filter already built. The bean is skipped when the application already defines its own
 * CorsFilter.
 */
package com.elnotia.saber.starter.boxes.cors;

import com.spring.boxes.dollar.$;
import com.spring.boxes.dollar.ValueUtils;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.UrlBasedCorsConfigurationSource;
import org.springframework.web.filter.CorsFilter;

/**
 * @Description cors 跨域过滤器初始化过程.<br/>
 *
 */
@Slf4j
@Configuration
@EnableConfigurationProperties(BoxesCorsFilterProperties.class)
public class BoxesCorsFilterAutoConfiguration {

  /**
   * 过滤所有的路由.<br/>
   */
  private static final String PATH = "/**";
  private final BoxesCorsFilterProperties properties;

  /**
   * 使用 spring 进行注入配置文件.<br/>
   *
   * @param properties 跨域配置
   */
  @Autowired
  public BoxesCorsFilterAutoConfiguration(BoxesCorsFilterProperties properties) {
    this.properties = properties;
  }

  /**
   * 支持通用的全局跨域过滤器.<br/>
   *
   * @return CorsFilter
   */
  @Bean
  @ConditionalOnMissingBean
  public CorsFilter corsFilter() {
    final UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
    // Only one pattern is registered, so requests outside it get no CORS handling from this
    // filter; PATH matches every route.
    source.registerCorsConfiguration($.val(properties.getPath(), PATH), corsConfiguration());
    log.info("[BoxesCors] init.");
    return new CorsFilter(source);
  }

  /**
   * 采用配置了的参数进行配置.<br/>
   *
   * @return 获取到的跨域自由化的 config 的配置文件.<br/>
   */
  private CorsConfiguration corsConfiguration() {
    final CorsConfiguration corsConfiguration = new CorsConfiguration();
    // Origin, header and method are each added as a single value, so one configured entry is used
    // per allowed list.
    corsConfiguration.addAllowedOrigin(ValueUtils.val(properties.getOrigin(), "*"));
    corsConfiguration.addAllowedHeader(ValueUtils.val(properties.getAllowedHeader(), "*"));
    corsConfiguration.addAllowedMethod(ValueUtils.val(properties.getMethod(), "*"));
    // Credentials go only with configured origins: with the "*" default any site could send them.
    if (!corsConfiguration.getAllowedOrigins().contains(CorsConfiguration.ALL)) {
      corsConfiguration.setAllowCredentials(properties.getAllowCredentials());
    }
    // Max age and exposed headers are set only when configured, leaving the CorsConfiguration
    // defaults in place otherwise.
    if (properties.getMaxAge() != null) {
      corsConfiguration.setMaxAge(properties.getMaxAge());
    }
    if (properties.getExposedHeader() != null) {
      corsConfiguration.addExposedHeader(properties.getExposedHeader());
    }
    return corsConfiguration;
  }

}
