/*
 * Formats log lines for a method call. Each line starts with createInfoBuilder's prefix of
 * business name, class and method, parameter names and an optional source position. It then adds
 * the JSON of the arguments, the JSON of the result, or the exception marker.
 */
package com.elnotia.saber.starter.boxes.logging.logger;

import com.alibaba.fastjson.JSON;
import com.elnotia.saber.starter.boxes.logging.support.MethodLine;
import com.elnotia.saber.starter.boxes.logging.support.MethodParser;

import org.aspectj.lang.reflect.MethodSignature;

/**
 * @Description 组装日志切面打印的内容：业务名称、位置（类、方法、行号）、参数与返回值.<br/>
 */
public class BoxesLoggerHandler {

    /**
     * 入参日志.<br/>
     */
    public String getBeforeInfo(String busName, MethodSignature signature, Object[] args, boolean isPosition) {
        // With isPosition set, the line number is read from the class bytes, which means parsing
        // the class file on every call.
        return createInfoBuilder(busName, getMethodLine(signature, isPosition))
                .append("接收参数:[").append(JSON.toJSONString(args)).append("]").toString();
    }

    /**
     * 返回值日志.<br/>
     */
    public String getAfterInfo(String busName, MethodSignature signature, Object result, boolean isPosition) {
        return createInfoBuilder(busName, getMethodLine(signature, isPosition))
                .append("返回结果:[").append(JSON.toJSONString(result)).append("]").toString();
    }

    /**
     * 异常日志.<br/>
     */
    public String getThrowingInfo(String busName, MethodLine methodLine) {
        return createInfoBuilder(busName, methodLine).append("异常").toString();
    }

    /**
     * 日志的开头：业务名称、类.方法，已知行号时附上位置.<br/>
     */
    public StringBuffer createInfoBuilder(String busName, MethodLine methodLine) {
        StringBuffer builder = new StringBuffer("[").append(busName).append("] ")
                .append(methodLine.getClassAllName()).append(".").append(methodLine.getMethodName())
                .append(methodLine.getParamNames());
        // A null or non-positive line leaves the position out; that happens with the -1 passed
        // when isPosition is off, or when no line was found.
        if (methodLine.getLineNumber() != null && methodLine.getLineNumber() > 0) {
            builder.append("(").append(methodLine.getClassSimpleName()).append(".java:")
                    .append(methodLine.getLineNumber()).append(")");
        }
        return builder.append(" ");
    }

    private MethodLine getMethodLine(MethodSignature signature, boolean isPosition) {
        // Without isPosition the line is -1, so no position is printed.
        return isPosition
                ? MethodParser.getMethodLine(signature.getDeclaringTypeName(), signature.getMethod().getName(), signature.getParameterNames())
                : MethodParser.getMethodLine(signature, -1);
    }
}
