package com.elnotia.saber.starter.annotation;

import com.elnotia.saber.starter.boxes.encrypt.BoxesEncryptAutoConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * @Description 开启 HTTP 加解密功能.<br/>
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
@Import({BoxesEncryptAutoConfiguration.class})
public @interface EnableHttpEncrypt {

}
