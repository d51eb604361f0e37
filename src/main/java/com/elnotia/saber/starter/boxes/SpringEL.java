/*
 * Pairs a parser for k1=v1&k2=v2 strings with a builder of SpEL expressions whose evaluated text
 * has that same shape, so text produced by an elArgs expression can be read back by elFetch into a
 * map, with spaces around keys and values trimmed.
 */
package com.elnotia.saber.starter.boxes;

import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @Description 将 URI表达式转换成为 map 进行使用.<br/>
 *
 *
 */
public final class SpringEL {

  /**
   * 多键值对的连接符合.<br/>
   */
  private static final String MULTI_SPLIT = "&";

  /**
   * 从字符串解析出表达式，支持的形式为：key1=value1&key2=value2&key3=value3.<br/>
   * @param source 源字符串
   * @return 键值对，解析失败时返回空 map
   */
  public static final Map<String, String> elFetch(String source) {
    if (StringUtils.isBlank(source)) {
      return Maps.newHashMap();
    }

    try {
      String[] kv = source.split(MULTI_SPLIT);
      Map<String, String> map = Maps.newHashMapWithExpectedSize(kv.length + 1);
      if (ArrayUtils.isNotEmpty(kv)) {
        for (String tmp: kv) {
          // Entries with no '=' or with '=' first are skipped; for a=b=c the value is b, while a=
          // has no second part, so arr[1] throws and the catch below returns an empty map for the
          // whole input.
          if (tmp.indexOf("=") >= 1) {
            String[] arr = tmp.split("=");
            map.put(StringUtils.trimToEmpty(arr[0]), StringUtils.trimToEmpty(arr[1]));
          }
        }
      }
      return map;
    } catch (Exception e) {
      return Maps.newHashMap();
    }
  }

  /**
   * 构建一个生成 sp-el 表达式的方法.<br/>
   * @param args 参数
   * @return 表达式
   */
  public static String elArgs(String... args) {
    if (ArrayUtils.isEmpty(args)) {
      return "";
    }

    StringBuffer buffer = new StringBuffer();
    // Example: elArgs("id", "name") builds 'id = ' + #id + '&' + 'name = ' + #name, which with id
    // 7 and name x evaluates to id = 7&name = x.
    for (int i = 0; i < args.length; i++) {
      if (i < args.length - 1) {
        buffer.append("'").append(args[i]).append(" = '").append(" + ").append("#")
                .append(args[i]).append(" + '&' + ");
      } else {
        buffer.append("'").append(args[i])
                .append(" = '").append(" + ").append("#").append(args[i]);
      }
    }
    return buffer.toString();
  }

}
