package com.elnotia.saber.starter.boxes.logging.action;

/**
 * <p>
 *     接口
 *     解耦 LogActionInterceptor
 *     spring.boxes.logging.action.enabled 为 true 的时候 LogActionIFace 才生效
 *     自动注入容器中唯一 LogActionIFace 的实现类
 * </p>
 */
public interface LogActionIFace<T extends LogAction> {

    void logger(T logAction);
}
