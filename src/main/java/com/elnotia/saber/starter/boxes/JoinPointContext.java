/*
 * Helpers for AspectJ advice that read a join point's signature, method, target class and
 * arguments, and render SpEL templates against the intercepted call. Every method starts from
 * getMethodSignature, so all of them expect a method-execution join point. The only shared state
 * is one static SpelExpressionParser, reused by expressionExecute and main, while each evaluation
 * builds its own context.
 */
package com.elnotia.saber.starter.boxes;

import com.google.common.collect.Maps;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * <b><code>JoinPointContext</code></b>
 * <p/>
 * Description: AOP 切面的一些公共的操作集合机上下文.<br/>
 * <p/>
 *
 */
public class JoinPointContext {

  /**
   * 使用静态常量，共享同一个解析器实例.<br/>
   */
  private static final ExpressionParser parser = new SpelExpressionParser();

  /**
   * 获取方法签名
   *
   * @param joinPoint 连接点
   * @return MethodSignature
   */
  public MethodSignature getMethodSignature(JoinPoint joinPoint) {
    // The cast throws ClassCastException when the join point is not a method one, for example a
    // constructor join point whose signature is a ConstructorSignature.
    return (MethodSignature) joinPoint.getSignature();
  }

  /**
   * 解析切面方法的 key 值.<br/>
   * @param joinPoint 连接点
   * @param key 模板表达式
   * @return 解析结果，key 为空时返回空串
   */
  public String expressionExecute(JoinPoint joinPoint, String key) {
    // A null key short-circuits to the empty string without touching the join point; otherwise
    // each parameter becomes a SpEL variable and the key is read as a template in which only the
    // #{...} parts are evaluated, so parameter id=7 with key order:#{#id} gives order:7.
    return Optional.ofNullable(key).map(x -> {
      EvaluationContext context = new StandardEvaluationContext();
      String[] argNames = getMethodSignature(joinPoint).getParameterNames();
      Object[] argValues = joinPoint.getArgs();
      // Names and values are paired by index, so this relies on both arrays having the same length
      // and order.
      for (int i = 0; i < argNames.length; i++) {
        context.setVariable(argNames[i], argValues[i]);
      }
      Expression expression = parser.parseExpression(key, new TemplateParserContext());
      return expression.getValue(context, String.class);
    }).orElse("");
  }

  /**
   * 获取执行连接切面的方法.<br/>
   *
   * @param joinPoint 连接点
   * @return Method
   */
  public Method getMethod(JoinPoint joinPoint) {
    return getMethodSignature(joinPoint).getMethod();
  }

  /**
   * 获取连接方法的名称.<br/>
   *
   * @param joinPoint 连接点
   * @return String
   */
  public String getMethodName(JoinPoint joinPoint) {
    Method method = getMethod(joinPoint);
    return getClassName(joinPoint) + "." + method.getName();
  }

  /**
   * 获取连接方式的类的名称.<br/>
   *
   * @param joinPoint 连接点
   * @return String
   */
  public String getClassName(JoinPoint joinPoint) {
    return joinPoint.getTarget().getClass().getName();
  }

  /**
   * 获取连接的参数表.<br/>
   *
   * @param joinPoint 连接点
   * @return Map<String, Object>
   */
  public Map<String, Object> getArgMap(JoinPoint joinPoint) {
    MethodSignature methodSignature = getMethodSignature(joinPoint);
    String[] argNames = methodSignature.getParameterNames();
    Object[] argValues = joinPoint.getArgs();
    int len = argNames.length;
    // Sized for the parameter count; being a HashMap, the result does not keep parameter order.
    Map<String, Object> argMap = Maps.newHashMapWithExpectedSize(len);
    for (int i = 0; i < len; i++) {
      argMap.put(argNames[i], argValues[i]);
    }
    return argMap;
  }

  /**
   * Standalone demonstration without template mode: with uuid set to 123234235 it prints
   * uuid=123234235.
   */
  public static void main(String[] args) {
    EvaluationContext context = new StandardEvaluationContext();
    context.setVariable("uuid", 123234235);
    Expression expression = parser.parseExpression("'uuid=' + #uuid");
    System.out.println(expression.getValue(context, String.class));
  }
}
