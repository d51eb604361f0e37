package com.elnotia.saber.starter.annotation;

import com.elnotia.saber.starter.boxes.i18n.BoxesI18nAutoConfiguration;
import com.elnotia.saber.starter.boxes.i18n.LocaleMessage;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * @Description 启用国际化的引导配置.<br/>
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Import({BoxesI18nAutoConfiguration.class, LocaleMessage.class})
public @interface EnableI18n {

}
