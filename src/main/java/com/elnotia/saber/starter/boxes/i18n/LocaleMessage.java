package com.elnotia.saber.starter.boxes.i18n;

import javax.annotation.Resource;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * @Description 按当前语言环境获取国际化消息.<br/>
 */
public class LocaleMessage {

    @Resource
    private MessageSource messageSource;

    /**
     * 获取当前语言环境下的消息.<br/>
     *
     * @param code 消息编码
     * @param args 消息参数
     * @return 消息
     */
    public String getMessage(String code, Object... args) {
        return messageSource.getMessage(code, args, LocaleContextHolder.getLocale());
    }
}
