package com.elnotia.saber.starter.annotation;

import com.elnotia.saber.starter.boxes.cors.BoxesCorsFilterAutoConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * @Description 启用通用的跨域拦截器.<br/>
 *
 *
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Import({BoxesCorsFilterAutoConfiguration.class})
public @interface EnableCorsFilter {

}
