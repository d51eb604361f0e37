/*
 * Spring AOP aspect that logs calls to methods carrying the Logger annotation, reading that
 * annotation's flags on every call. One advice logs arguments before the call and one logs the
 * return value after a normal return. A third logs the throwable after an exception, and a timed
 * wrapper writes arguments, result and elapsed milliseconds once the call returns. Message text
 * comes from BoxesLoggerHandler builders and MethodParser, and print routes it to the annotation's
 * level.
 */
package com.elnotia.saber.starter.boxes.logging.logger;

import com.elnotia.saber.starter.boxes.logging.Logger;
import com.elnotia.saber.starter.boxes.logging.support.MethodParser;

import java.lang.reflect.Method;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.event.Level;

/**
 * <p>自定义日志切面</p>
 */
@Slf4j
@Aspect
public class BoxesLoggerInterceptor extends BoxesLoggerHandler {

    /**
     * Runs before the call and logs the arguments only when the annotation's input flag is set.
     */
    @Before("@annotation(com.elnotia.saber.starter.boxes.logging.Logger)")
    public void beforePrint(JoinPoint joinPoint) {
        if (isEnable()) {
            MethodSignature signature = (MethodSignature) joinPoint.getSignature();
            Logger logger = signature.getMethod().getAnnotation(Logger.class);
            if (null != logger) {
                if (logger.input()) {
                    beforePrint(signature, joinPoint.getArgs(), logger.value(), logger.level(), logger.position());
                }
            }
        }
    }

    /**
     * Runs only after a normal return, with the result bound through the returning attribute, and
     * logs it when output is set; a thrown exception skips this advice.
     */
    @AfterReturning(value = "@annotation(com.elnotia.saber.starter.boxes.logging.Logger)", returning = "result")
    public void afterPrint(JoinPoint joinPoint, Object result) {
        if (isEnable()) {
            MethodSignature signature = (MethodSignature) joinPoint.getSignature();
            Logger logger = signature.getMethod().getAnnotation(Logger.class);
            if (null != logger) {
                if (logger.output()) {
                    afterPrint(signature, result, logger.value(), logger.level(), logger.position());
                }
            }
        }
    }

    /**
     * Runs when the method throws. The exception is only observed here and still propagates to the
     * caller. Logging is governed by the around flag, not by input or output.
     */
    @AfterThrowing(value = "@annotation(com.elnotia.saber.starter.boxes.logging.Logger)", throwing = "throwable")
    public void throwingPrint(JoinPoint joinPoint, Throwable throwable) {
        if (isEnable()) {
            MethodSignature signature = (MethodSignature) joinPoint.getSignature();
            Method method = signature.getMethod();
            String methodName = method.getName();
            // 打印堆栈
            try {
                Logger annotation = signature.getMethod().getAnnotation(Logger.class);
                if (null != annotation) {
                    if (annotation.around()) {
                        log.error(
                                super.getThrowingInfo(
                                        annotation.value(),
                                        MethodParser.getMethodLine(signature, -2)
                                ),
                                throwable
                        );
                    }
                }
            } catch (Exception e) {
                // If building the error message itself fails, only the type and method name are
                // written, and the original throwable is not attached.
                log.error("{}.{}方法错误", signature.getDeclaringTypeName(), methodName);
            }
        }

    }

    /**
     * 环绕打印日志
     *
     * @param joinPoint 切点
     * @return result
     * @throws Throwable e
     */
    @Around("@annotation(com.elnotia.saber.starter.boxes.logging.Logger)")
    public Object aroundPrint(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Object[] args = joinPoint.getArgs();
        // Wall-clock timing around proceed, e.g. a start of 1000 and an end of 1042 append [42ms]
        // to the message.
        long start = System.currentTimeMillis();
        // If proceed throws, nothing below runs and the exception propagates, so a failed call
        // gets no timing line here.
        Object result = joinPoint.proceed(args);
        long end = System.currentTimeMillis();
        // 后进行打印
        if (isEnable()) {
            Logger annotation = signature.getMethod().getAnnotation(Logger.class);
            if (null != annotation) {
                if (annotation.around()) {
                    beforePrint(signature, args, annotation.value(), annotation.level(), annotation.position());
                    afterPrint(signature, result, annotation.value(), annotation.level(), annotation.position());
                    StringBuffer message = createInfoBuilder(
                            annotation.value(),
                            MethodParser.getMethodLine(
                                    signature.getDeclaringTypeName(),
                                    signature.getMethod().getName(),
                                    signature.getParameterNames()
                            )
                    );
                    // The elapsed time is appended to the prefix built from the business name and
                    // method line, at the annotation's level.
                    print(annotation.level(), message.append("耗时:[" + (end - start) + "ms]").toString());
                }
            }
        }
        return result;
    }

    /**
     * 打印前置日志
     *
     * @param signature 方法签名
     * @param args      参数内容
     * @param busName   业务名字
     * @param level     日志级别
     */
    private void beforePrint(MethodSignature signature, Object[] args, String busName, Level level, boolean isPosition) {
        Method method = signature.getMethod();
        String methodName = method.getName();

        // Formatting failures are caught so that logging cannot break the advised call; in that
        // case only the type and method name are logged.
        try {
            String message = super.getBeforeInfo(busName, signature, args, isPosition);
            print(level, message);
        } catch (Exception e) {
            log.error("{}.{}方法错误", signature.getDeclaringTypeName(), methodName);
        }
    }


    /**
     * 打印返回值日志
     *
     * @param signature 方法签名
     * @param result    返回值
     * @param busName   业务名称
     * @param level     日志级别
     */
    private void afterPrint(MethodSignature signature, Object result, String busName, Level level, boolean isPosition) {
        Method method = signature.getMethod();
        String methodName = method.getName();
        try {
            String message = super.getAfterInfo(busName, signature, result, isPosition);
            print(level, message);
        } catch (Exception e) {
            log.error("{}.{} 方法错误", signature.getDeclaringTypeName(), methodName);
        }
    }

    private void print(Level level, String message) {
        // Covers all five slf4j levels, and slf4j still drops the message when that level is
        // disabled, e.g. DEBUG under an INFO threshold.
        switch (level) {
            case ERROR:
                log.error(message);
                break;
            case WARN:
                log.warn(message);
                break;
            case INFO:
                log.info(message);
                break;
            case DEBUG:
                log.debug(message);
                break;
            case TRACE:
                log.trace(message);
                break;
        }
    }

    /**
     * log 是否有打印条件
     *
     * @return log 是否有打印条件
     */
    private boolean isEnable() {
        // False only when this class's logger is fully off, which makes every advice skip its
        // reflection and formatting work.
        return log.isDebugEnabled() || log.isInfoEnabled() || log.isWarnEnabled() || log.isErrorEnabled() || log.isTraceEnabled();
    }
}
