/*
 * Records visitors to a tag in a sorted set and counts daily page views and unique users per page
 * with HyperLogLog keys, all in Redis. Keys come from OptionFormat templates. Daily keys embed the
 * date as yyyyMMdd, so each day starts a fresh count. Overloads without a date pass today's date
 * to the dated overloads, which do the work.
 */
package com.elnotia.saber.starter.boxes.options;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import lombok.experimental.UtilityClass;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * 访客统计处理类
 */
@UtilityClass
public class VisitorOptions extends OptionExecute implements OptionFormat {

    /**
     * True only when v is a member of the tag's visitor set.
     */
    public <V> Boolean isVisitor(RedisTemplate<String, V> redisTemplate, String tag, V v) {
        return zRank(redisTemplate, toVisitorKey(tag), v) != null;
    }

    public <V> Boolean addVisitor(RedisTemplate<String, V> redisTemplate, String tag, V v) {
        return zAdd(redisTemplate, toVisitorKey(tag), v);
    }

    public <V> Long remVisitor(RedisTemplate<String, V> redisTemplate, String tag, V... v) {
        return zRem(redisTemplate, toVisitorKey(tag), v);
    }

    public <V> Long getVisitorTotal(RedisTemplate<String, V> redisTemplate, String tag) {
        return zCard(redisTemplate, toVisitorKey(tag));
    }

    /**
     * Returns members from the top of the set, since zRange defaults to reverse order.
     */
    public <V> List<V> getVisitorLately(RedisTemplate<String, V> redisTemplate, String tag, int size) {
        return zRange(redisTemplate, toVisitorKey(tag), size);
    }

    public <V> List<V> getVisitorLimit(RedisTemplate<String, V> redisTemplate, String tag, int size, boolean reverse) {
        return zRange(redisTemplate, toVisitorKey(tag), size, reverse);
    }

    public <V> List<V> getVisitorRange(RedisTemplate<String, V> redisTemplate, String tag, int start, int end, boolean reverse) {
        return zRange(redisTemplate, toVisitorKey(tag), start, end, reverse);
    }

    /**
     * LocalDate.now() uses the JVM's default time zone, so the day boundary follows the server's
     * zone.
     */
    public <V> Long addDailyPv(RedisTemplate<String, V> redisTemplate, String page, V... objects) {
        return addDailyPv(redisTemplate, LocalDate.now(), page, objects);
    }

    public <V> Long getDailyPvTotal(RedisTemplate<String, V> redisTemplate, String page) {
        return getDailyPvTotal(redisTemplate, LocalDate.now(), page);
    }

    /**
     * HyperLogLog counts distinct values only: adding the same object twice on one day raises the
     * total once. Returns 1 when the estimate's registers changed, else 0.
     */
    public <V> Long addDailyPv(RedisTemplate<String, V> redisTemplate, LocalDate date, String page, V... objects) {
        return redisTemplate.opsForHyperLogLog().add(toDailyPvKey(date, page), objects);
    }

    /**
     * Returns an approximate distinct count, and 0 for a day with no key.
     */
    public <V> Long getDailyPvTotal(RedisTemplate<String, V> redisTemplate, LocalDate date, String page) {
        return redisTemplate.opsForHyperLogLog().size(toDailyPvKey(date, page));
    }

    public <V> Long addDailyUv(RedisTemplate<String, V> redisTemplate, String page, V... userIds) {
        return addDailyUv(redisTemplate, LocalDate.now(), page, userIds);
    }

    public <V> Long getDailyUvTotal(RedisTemplate<String, V> redisTemplate, String page) {
        return getDailyUvTotal(redisTemplate, LocalDate.now(), page);
    }

    /**
     * Works like the page-view form but writes a separate key, so the two counts never mix.
     */
    public <V> Long addDailyUv(RedisTemplate<String, V> redisTemplate, LocalDate date, String page, V... userIds) {
        return redisTemplate.opsForHyperLogLog().add(toDailyUvKey(date, page), userIds);
    }

    public <V> Long getDailyUvTotal(RedisTemplate<String, V> redisTemplate, LocalDate date, String page) {
        return redisTemplate.opsForHyperLogLog().size(toDailyUvKey(date, page));
    }

    /**
     * For page "home" the key is "_d:pv:", then the eight-digit date, a colon and "home".
     */
    private String toDailyPvKey(LocalDate date, String page) {
        return String.format(OPTION_VISITOR_PV, date.format(DateTimeFormatter.ofPattern("yyyyMMdd")), page);
    }

    private String toDailyUvKey(LocalDate date, String page) {
        return String.format(OPTION_VISITOR_UV, date.format(DateTimeFormatter.ofPattern("yyyyMMdd")), page);
    }

    private String toVisitorKey(String tag) {
        return String.format(OPTION_VISITOR_VISITOR, tag);
    }
}
