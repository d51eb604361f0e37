/*
 * Stand-in for ValueUtils of the maker's own com.spring.boxes.dollar library, which no registry
 * serves. Only the member the starter calls is here: val(value, defaultValue).
 */
package com.spring.boxes.dollar;

/**
 * @Description 取值工具的替身：值为空时取默认值.<br/>
 */
public class ValueUtils {

    /**
     * 取值，值为 null 时返回默认值.<br/>
     *
     * @param value        值
     * @param defaultValue 默认值
     * @return 值或默认值
     */
    public static <T> T val(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
