/*
 * Stand-in for $ of the maker's own com.spring.boxes.dollar library, which no registry serves.
 * It offers the same val(value, defaultValue) as ValueUtils, the only member the starter calls.
 */
package com.spring.boxes.dollar;

/**
 * @Description 工具入口的替身，取值方法同 ValueUtils.<br/>
 */
public class $ extends ValueUtils {
}
