/*
 * Wraps RedisTemplate calls for bitmaps, sorted sets and geo sets in static helpers that take the
 * template and key on every call, so one class serves any value type and shares no state. The
 * bitmap helpers go through a raw connection callback with the key as UTF-8 bytes, bypassing the
 * template's key serializer. The sorted-set and geo helpers use the template's typed operations
 * instead. The zRange overloads chain from size-only to explicit start and end, filling a default
 * for each missing argument.
 */
package com.elnotia.saber.starter.boxes.options;

import com.google.common.collect.Lists;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.val;

import org.springframework.data.geo.Circle;
import org.springframework.data.geo.Distance;
import org.springframework.data.geo.GeoResults;
import org.springframework.data.geo.Metric;
import org.springframework.data.geo.Point;
import org.springframework.data.redis.connection.RedisGeoCommands.GeoLocation;
import org.springframework.data.redis.connection.RedisGeoCommands.GeoRadiusCommandArgs;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;

public class OptionExecute {

    /**
     * Runs SETBIT on the raw connection; Redis grows the string as needed to reach offset and
     * returns the bit's previous value.
     */
    public static <V> Boolean setBit(RedisTemplate<String, V> redisTemplate, String k, Long offset, Boolean value) {
        return redisTemplate.execute((RedisCallback<Boolean>) conn -> conn.setBit(k.getBytes(StandardCharsets.UTF_8), offset, value));
    }

    public static <V> Boolean getBit(RedisTemplate<String, V> redisTemplate, String k, Long offset) {
        return redisTemplate.execute((RedisCallback<Boolean>) conn -> conn.getBit(k.getBytes(StandardCharsets.UTF_8), offset));
    }

    /**
     * Counts set bits over the whole string; a missing key counts as 0.
     */
    public static <V> Long bitCount(RedisTemplate<String, V> redisTemplate, String k) {
        return redisTemplate.execute((RedisCallback<Long>) conn -> conn.bitCount(k.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * begin and end are byte indices, not bit indices, so 0 and 0 counts only the first 8 bits.
     */
    public static <V> Long bitCount(RedisTemplate<String, V> redisTemplate, String k, long begin, long end) {
        return redisTemplate.execute((RedisCallback<Long>) conn -> conn.bitCount(k.getBytes(StandardCharsets.UTF_8), begin, end));
    }

    /**
     * Each member is scored with the time it was added, in milliseconds, so the highest rank is
     * the latest. Re-adding an existing member returns false and moves its score to now.
     */
    public static <V> Boolean zAdd(RedisTemplate<String, V> redisTemplate, String k, V v) {
        return redisTemplate.opsForZSet().add(k, v, System.currentTimeMillis());
    }

    public static <V> Long zRem(RedisTemplate<String, V> redisTemplate, String k, Object... v) {
        return redisTemplate.opsForZSet().remove(k, v);
    }

    /**
     * Defaults to reverse order, highest rank first.
     */
    public static <V> List<V> zRange(RedisTemplate<String, V> redisTemplate, String k, int size) {
        return zRange(redisTemplate, k, size, true);
    }

    public static <V> List<V> zRange(RedisTemplate<String, V> redisTemplate, String k, int size, boolean reverse) {
        // Redis range ends are inclusive, so size members are ranks 0 to size - 1.
        return zRange(redisTemplate, k, 0, size - 1, reverse);
    }

    public static <V> List<V> zRange(RedisTemplate<String, V> redisTemplate, String k, long start, long end, boolean reverse) {
        // requireNonNull makes a null result from the template throw NullPointerException instead
        // of returning null. The set is copied into a new ArrayList in its iteration order.
        if (reverse) {
            return Lists.newArrayList(Objects.requireNonNull(redisTemplate.opsForZSet().reverseRange(k, start, end)));
        } else {
            return Lists.newArrayList(Objects.requireNonNull(redisTemplate.opsForZSet().range(k, start, end)));
        }
    }

    public static <V> Long zCard(RedisTemplate<String, V> redisTemplate, String k) {
        return redisTemplate.opsForZSet().size(k);
    }

    /**
     * Returns the zero-based rank by ascending score, or null when the member is absent; callers
     * test for null to check membership.
     */
    public static <V> Long zRank(RedisTemplate<String, V> redisTemplate, String k, Object v) {
        return redisTemplate.opsForZSet().rank(k, v);
    }

    /**
     * Returns the number of members newly added; moving an existing member to a new position
     * counts as 0.
     */
    public static <V> Long addGeo(RedisTemplate<String, V> redisTemplate, String k, Point point, V v) {
        return redisTemplate.opsForGeo().add(k, point, v);
    }

    public static <V> Long addGeo(RedisTemplate<String, V> redisTemplate, String k, Map<V, Point> members) {
        return redisTemplate.opsForGeo().add(k, members);
    }

    public static <V> Long delGeo(RedisTemplate<String, V> redisTemplate, String k, V... members) {
        return redisTemplate.opsForGeo().remove(k, members);
    }

    /**
     * Returns one entry per requested member, with null for a member that is not in the set.
     */
    public static <V> List<Point> getGeo(RedisTemplate<String, V> redisTemplate, String k, V... members) {
        return redisTemplate.opsForGeo().position(k, members);
    }

    public static <V> Distance getDist(RedisTemplate<String, V> redisTemplate, String k, V member1, V member2, Metric metric) {
        return redisTemplate.opsForGeo().distance(k, member1, member2, metric);
    }

    /**
     * Fills default arguments: each result carries its distance and coordinates, nearest first,
     * with at most limit entries.
     */
    public static <V> GeoResults<GeoLocation<V>> getNear(RedisTemplate<String, V> redisTemplate, String k, Circle within, int limit) {
        val args = GeoRadiusCommandArgs.newGeoRadiusArgs()
                .includeDistance()
                .includeCoordinates()
                .sortAscending()
                .limit(limit);
        return getNear(redisTemplate, k, within, args);
    }

    public static <V> GeoResults<GeoLocation<V>> getNear(RedisTemplate<String, V> redisTemplate, String k, Circle within, GeoRadiusCommandArgs args) {
        // Runs a radius query around the circle's center and radius, using the given arguments.
        return redisTemplate.opsForGeo().radius(k, within, args);
    }

    /**
     * Uses the same defaults as the circle form, but the center is an existing member's position
     * and the radius is distance.
     */
    public static <V> GeoResults<GeoLocation<V>> getNear(RedisTemplate<String, V> redisTemplate, String k, V member, Distance distance, int limit) {
        val args = GeoRadiusCommandArgs.newGeoRadiusArgs()
                .includeDistance()
                .includeCoordinates()
                .sortAscending()
                .limit(limit);
        return getNear(redisTemplate, k, member, distance, args);
    }

    public static <V> GeoResults<GeoLocation<V>> getNear(RedisTemplate<String, V> redisTemplate, String k, V member, Distance distance, GeoRadiusCommandArgs args) {
        return redisTemplate.opsForGeo().radius(k, member, distance, args);
    }
}
