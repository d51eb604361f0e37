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
 * @description 接入钉钉机器人通知使能配置.<br/>
 *
 * @describe 使用钉钉群聊的基本流程：<br/>
 * - 1. 需要有一个自己的测试、线上群聊群.<br/>
 * - 2. 选择自己目标的群聊，从群聊中copy出 web-hook 地址.<br/>
 * - 3. 根据自己高可用的不同特性配置好不同的群聊 token 进行配置.<br/>
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Import({BoxesDingtalkAutoConfiguration.class})
public @interface EnableDingtalk {

}
