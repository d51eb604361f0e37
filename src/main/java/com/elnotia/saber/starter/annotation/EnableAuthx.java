package com.elnotia.saber.starter.annotation;

import com.elnotia.saber.starter.boxes.authx.BoxesAuthxAutoConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * @Description : 启用第三方授权登录自动化配置
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Import({BoxesAuthxAutoConfiguration.class})
public @interface EnableAuthx {
}
