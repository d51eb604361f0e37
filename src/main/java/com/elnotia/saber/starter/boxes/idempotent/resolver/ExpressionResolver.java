/*
 * Builds the idempotent key as getMethodName's result for the call, a colon, and then the
 * annotation's key template evaluated against the call, e.g. ending :42 for orderId 42.
 */
package com.elnotia.saber.starter.boxes.idempotent.resolver;

import com.elnotia.saber.starter.boxes.JoinPointContext;
import com.elnotia.saber.starter.boxes.idempotent.Idempotent;

import org.aspectj.lang.JoinPoint;

/**
 * @Description 默认的幂等 key 解析：按方法区分，以 SpEL 模板解析注解的 key.<br/>
 */
public class ExpressionResolver extends JoinPointContext implements KeyResolver {

    @Override
    public String resolver(Idempotent idempotent, JoinPoint joinPoint) {
        return getMethodName(joinPoint) + ":" + expressionExecute(joinPoint, idempotent.key());
    }
}
