package com.elnotia.saber.starter.boxes.logging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.slf4j.event.Level;

/**
 * <p>自定义日志切面</p>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Logger {

    /**
     * 业务名称，打印顺序为业务名称.方法名
     *
     * @return 名称
     */
    String value() default "";

    /**
     * 日志级别，默认 debug
     *
     * @return 日志级别
     */
    Level level() default Level.DEBUG;

    /**
     * 打印输入参数日志，默认 false
     *
     * @return true-是，false-否
     */
    boolean input() default false;

    /**
     * 打印返回参数日志，默认 false
     *
     * @return true-是，false-否
     */
    boolean output() default false;

    /**
     * 打印环绕日志，默认 true
     *
     * @return true-是，false-否
     */
    boolean around() default true;

    /**
     * 输出位置信息，默认 true
     *
     * @return true-是，false-否
     */
    boolean position() default true;

    /**
     * 存储，默认 false
     *
     * @return true-是，false-否
     */
    boolean storage()default false;

    /**
     * 存储的参数EL表达式
     *
     * @return 表达式
     */
    String elFetch() default "";

    /**
     * @return 方法
     */
    Action action() default Action.INSERT;

}
