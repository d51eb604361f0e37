package com.elnotia.saber.starter.annotation;

import com.elnotia.saber.starter.boxes.spring.SpringContextAutoConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * @Description 启动 BoxesContent 在 spring 中的上下文支持.<br/>
 *
 *
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Import({SpringContextAutoConfiguration.class})
public @interface BoxesContext {

}
