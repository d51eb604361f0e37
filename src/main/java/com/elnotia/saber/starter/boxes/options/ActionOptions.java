/*
 * Tracks per-user actions in Redis: online state as one bit per numeric id in a bitmap, and
 * support, favorite and mention memberships as sorted sets, all through the static helpers
 * inherited from OptionExecute. Each public method builds its key by filling an OptionFormat
 * template with the caller's tag, then makes a single Redis call. Lombok's @UtilityClass makes the
 * methods static, so no state is kept between calls. Only the mention-topic methods use the
 * caller's key unchanged, as a plain string value.
 */
package com.elnotia.saber.starter.boxes.options;

import java.time.Duration;
import java.util.List;

import lombok.experimental.UtilityClass;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * 事件操作处理类
 */
@UtilityClass
public class ActionOptions extends OptionExecute implements OptionFormat {

    /**
     * Reads the bit at offset k in the tag's online bitmap; a bit that was never set reads as
     * false.
     */
    public Boolean getOnline(RedisTemplate<String, Long> redisTemplate, String tag, Long k) {
        return getBit(redisTemplate, toOnlineTagKey(tag), k);
    }

    /**
     * Uses k as the bit offset, so tag "web" and id 42 set bit 42 of "_u:online:web". The result
     * is the bit's previous value.
     */
    public Boolean setOnline(RedisTemplate<String, Long> redisTemplate, String tag, Long k, boolean isOnline) {
        return setBit(redisTemplate, toOnlineTagKey(tag), k, isOnline);
    }

    /**
     * Counts the set bits, which equals the number of ids currently marked online for the tag.
     */
    public Long getOnlineTotal(RedisTemplate<String, Long> redisTemplate, String tag) {
        return bitCount(redisTemplate, toOnlineTagKey(tag));
    }

    /**
     * ZRANK gives null for a member that is absent, so the result is false only in that case.
     */
    public <V> Boolean isSupport(RedisTemplate<String, V> redisTemplate, String k, V v) {
        return zRank(redisTemplate, toSupportKey(k), v) != null;
    }

    /**
     * Returns true when v was newly added and false when it was already a member; the score is
     * the time it was added.
     */
    public <V> Boolean addSupport(RedisTemplate<String, V> redisTemplate, String k, V v) {
        return zAdd(redisTemplate, toSupportKey(k), v);
    }

    /**
     * Removes any number of members at once and returns how many of them were actually present.
     */
    public <V> Long remSupport(RedisTemplate<String, V> redisTemplate, String k, Object... v) {
        return zRem(redisTemplate, toSupportKey(k), v);
    }

    public <V> Long getSupportTotal(RedisTemplate<String, V> redisTemplate, String k) {
        return zCard(redisTemplate, toSupportKey(k));
    }

    /**
     * Delegates without a direction, so zRange's default of reverse order applies.
     */
    public <V> List<V> getSupportLately(RedisTemplate<String, V> redisTemplate, String k, int size) {
        return zRange(redisTemplate, toSupportKey(k), size);
    }

    public <V> List<V> getSupportLimit(RedisTemplate<String, V> redisTemplate, String k, int size, boolean reverse) {
        return zRange(redisTemplate, toSupportKey(k), size, reverse);
    }

    /**
     * start and end are zero-based inclusive ranks, passed to Redis unchanged; negative values
     * count from the end of the set.
     */
    public <V> List<V> getSupportRange(RedisTemplate<String, V> redisTemplate, String k, int start, int end, boolean reverse) {
        return zRange(redisTemplate, toSupportKey(k), start, end, reverse);
    }

    public <V> Boolean isFavorite(RedisTemplate<String, V> redisTemplate, String k, V v) {
        return zRank(redisTemplate, toFavoriteKey(k), v) != null;
    }

    public <V> Boolean addFavorite(RedisTemplate<String, V> redisTemplate, String k, V v) {
        return zAdd(redisTemplate, toFavoriteKey(k), v);
    }

    public <V> Long remFavorite(RedisTemplate<String, V> redisTemplate, String k, Object... v) {
        return zRem(redisTemplate, toFavoriteKey(k), v);
    }

    public <V> Long getFavoriteTotal(RedisTemplate<String, V> redisTemplate, String k) {
        return zCard(redisTemplate, toFavoriteKey(k));
    }

    public <V> List<V> getFavoriteLately(RedisTemplate<String, V> redisTemplate, String k, int size) {
        return zRange(redisTemplate, toFavoriteKey(k), size);
    }

    public <V> List<V> getFavoriteLimit(RedisTemplate<String, V> redisTemplate, String k, int size, boolean reverse) {
        return zRange(redisTemplate, toFavoriteKey(k), size, reverse);
    }

    public <V> List<V> getFavoriteRange(RedisTemplate<String, V> redisTemplate, String k, int start, int end, boolean reverse) {
        return zRange(redisTemplate, toFavoriteKey(k), start, end, reverse);
    }

    public <V> Boolean isMention(RedisTemplate<String, V> redisTemplate, String k, V v) {
        return zRank(redisTemplate, toMentionKey(k), v) != null;
    }

    public <V> Boolean addMention(RedisTemplate<String, V> redisTemplate, String k, V v) {
        return zAdd(redisTemplate, toMentionKey(k), v);
    }

    public <V> Long remMention(RedisTemplate<String, V> redisTemplate, String k, Object... v) {
        return zRem(redisTemplate, toMentionKey(k), v);
    }

    public <V> Long getMentionTotal(RedisTemplate<String, V> redisTemplate, String k) {
        return zCard(redisTemplate, toMentionKey(k));
    }

    public <V> List<V> getMentionLately(RedisTemplate<String, V> redisTemplate, String k, int size) {
        return zRange(redisTemplate, toMentionKey(k), size);
    }

    public <V> List<V> getMentionLimit(RedisTemplate<String, V> redisTemplate, String k, int size, boolean reverse) {
        return zRange(redisTemplate, toMentionKey(k), size, reverse);
    }

    public <V> List<V> getMentionRange(RedisTemplate<String, V> redisTemplate, String k, int start, int end, boolean reverse) {
        return zRange(redisTemplate, toMentionKey(k), start, end, reverse);
    }

    /**
     * Writes k exactly as given, without a mention-key template, and only if that key does not
     * exist yet; true means this call created it.
     */
    public <V> Boolean addMentionTopic(RedisTemplate<String, V> redisTemplate, String k, V v) {
        return redisTemplate.opsForValue().setIfAbsent(k, v);
    }

    /**
     * Same as above, but the key also expires after timeout, set in the same command.
     */
    public <V> Boolean addMentionTopic(RedisTemplate<String, V> redisTemplate, String k, V v, Duration timeout) {
        return redisTemplate.opsForValue().setIfAbsent(k, v, timeout);
    }

    /**
     * Returns null when the key is absent or has expired.
     */
    public <V> V getMentionTopic(RedisTemplate<String, V> redisTemplate, String k) {
        return redisTemplate.opsForValue().get(k);
    }

    /**
     * For tag "7" this yields "_u:favorite:7"; the other key helpers follow the same pattern with
     * their own template.
     */
    private String toFavoriteKey(String tag) {
        return String.format(OPTION_ACTION_FAVORITE, tag);
    }

    private String toMentionKey(String tag) {
        return String.format(OPTION_ACTION_MENTION, tag);
    }

    private String toSupportKey(String tag) {
        return String.format(OPTION_ACTION_SUPPORT, tag);
    }

    private String toOnlineTagKey(String tag) {
        return String.format(OPTION_ACTION_ONLINE, tag);
    }
}
