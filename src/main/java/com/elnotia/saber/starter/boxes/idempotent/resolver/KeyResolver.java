package com.elnotia.saber.starter.boxes.idempotent.resolver;

import com.elnotia.saber.starter.boxes.idempotent.Idempotent;

import org.aspectj.lang.JoinPoint;

/**
 * <p>
 *  存放幂等性校验key解决
 */
public interface KeyResolver {


    /**
     * 解析
     *
     * @param idempotent 幂等注解
     * @param joinPoint  AOP 切点
     * @return 解析成功的key
     */
    String resolver(Idempotent idempotent, JoinPoint joinPoint);

}
