package com.elnotia.saber.starter.annotation;

import com.elnotia.saber.starter.boxes.dingtalk.BoxesDingtalkAutoConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * @Description : 启用钉钉自动化配置
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Import({BoxesDingtalkAutoConfiguration.class})
public @interface EnableAuthx {
}
