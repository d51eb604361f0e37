package com.elnotia.saber.starter.boxes.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * @Description 持有 spring 上下文，供静态代码获取 bean.<br/>
 */
public class SpringContext implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    /**
     * 按类型获取 bean，上下文中没有时返回 null.<br/>
     *
     * @param clazz bean 类型
     * @return bean 或 null
     */
    public static <T> T getBean(Class<T> clazz) {
        return applicationContext == null ? null : applicationContext.getBeanProvider(clazz).getIfAvailable();
    }
}
