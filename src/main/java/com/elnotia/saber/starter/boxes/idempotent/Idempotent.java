package com.elnotia.saber.starter.boxes.idempotent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 防表单重复提交注解
 */
@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Idempotent {


    /**
     * 使用spEL表达式
     * @return
     */
    String key();


    /**
     * 过期时间
     * @return
     */
    int expireTime() default 1;

    /**
     * 时间单位
     * @return
     */
    TimeUnit timeUnit() default TimeUnit.SECONDS;


    /**
     * 自定义提示信息
     * @return
     */
    String info() default "重复请求，请稍后重试";

    /**
     * 删除key
     * @return
     */
    boolean delKey() default false;

}
