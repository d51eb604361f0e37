/*
 * Runs after a Logger-annotated method returns normally, and only when storage is set. It
 * evaluates elFetch against the call, turns the result into the fetch map through
 * SpringEL.elFetch, and hands a LogAction to LogActionIFace.
 */
package com.elnotia.saber.starter.boxes.logging.action;

import com.elnotia.saber.starter.boxes.JoinPointContext;
import com.elnotia.saber.starter.boxes.SpringEL;
import com.elnotia.saber.starter.boxes.logging.Logger;

import lombok.AllArgsConstructor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

/**
 * @Description 日志行为切面：storage 为 true 的方法正常返回后，将行为交给 LogActionIFace.<br/>
 */
@Aspect
@AllArgsConstructor
public class LogActionInterceptor extends JoinPointContext {

    private final LogActionIFace logActionIFace;

    @AfterReturning("@annotation(logger)")
    public void afterReturning(JoinPoint joinPoint, Logger logger) {
        // Methods that throw never reach this advice, so failed calls are never stored.
        if (logger.storage()) {
            String fetch = expressionExecute(joinPoint, logger.elFetch());
            logActionIFace.logger(new LogAction(logger.value(), logger.action(), getMethodName(joinPoint), SpringEL.elFetch(fetch)));
        }
    }
}
