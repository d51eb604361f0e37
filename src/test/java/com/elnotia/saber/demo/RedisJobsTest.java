/*
 * Runs against the Redis server of the full application context. Every key is built from a
 * per-instance tag and removed after each test, so runs can share one server. The tests cover
 * idempotent method calls and keys, the Redis lock template, the integration lock registry, and
 * the static helpers for online flags, likes, favorites, mentions, visitors, daily views and geo
 * sets. Templates from the template helper use String keys and plain-text values.
 */
package com.elnotia.saber.demo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elnotia.saber.starter.boxes.idempotent.IdempotentException;
import com.elnotia.saber.starter.boxes.idempotent.IdempotentKeyIFaceRedis;
import com.elnotia.saber.starter.boxes.idempotent.resolver.KeyResolver;
import com.elnotia.saber.starter.boxes.lock.redis.RedisLockTemplate;
import com.elnotia.saber.starter.boxes.options.ActionOptions;
import com.elnotia.saber.starter.boxes.options.OptionExecute;
import com.elnotia.saber.starter.boxes.options.VisitorOptions;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Lock;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.data.geo.Circle;
import org.springframework.data.geo.Distance;
import org.springframework.data.geo.GeoResult;
import org.springframework.data.geo.Metrics;
import org.springframework.data.geo.Point;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.RedisGeoCommands.GeoLocation;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.GenericToStringSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.integration.redis.util.RedisLockRegistry;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class RedisJobsTest {

    /** A prefix for every key these tests write, removed after each test. */
    private final String tag = "test-" + UUID.randomUUID();

    @Autowired
    private DemoApplication.OrderService orderService;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Autowired
    private RedisConnectionFactory connectionFactory;

    @Autowired
    private RedisLockTemplate redisLockTemplate;

    @Autowired
    private RedisLockRegistry redisLockRegistry;

    @AfterEach
    void removeKeys() {
        // The wildcards on both sides also match keys that carry the tag after a prefix.
        stringRedisTemplate.delete(stringRedisTemplate.keys("*" + tag + "*"));
    }

    /**
     * Builds a template outside Spring for values of the given type. afterPropertiesSet is
     * required because RedisTemplate refuses to run commands until it has been initialised.
     */
    private <V> RedisTemplate<String, V> template(Class<V> type) {
        RedisTemplate<String, V> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        template.setKeySerializer(new StringRedisSerializer());
        // Values are written through their string form, so a Long 5 is stored as the text "5".
        template.setValueSerializer(new GenericToStringSerializer<>(type));
        template.afterPropertiesSet();
        return template;
    }

    @Test
    void idempotentMethodRefusesARepeatWithinItsExpiry() throws Exception {
        assertThat(orderService.submit(tag)).isEqualTo(tag);
        // A repeat with the same argument inside the expiry is refused. A different argument makes
        // a different key and passes.
        assertThatThrownBy(() -> orderService.submit(tag)).isInstanceOf(IdempotentException.class).hasMessage("重复请求，请稍后重试");
        assertThat(orderService.submit(tag + "-other")).isEqualTo(tag + "-other");
        // The wait must outlast the method's expiry, which this test takes to be under 1.1 s.
        Thread.sleep(1100);
        assertThat(orderService.submit(tag)).isEqualTo(tag);

        // Both immediate calls succeed, so this method frees its key once the call ends.
        assertThat(orderService.submitAndFree(tag)).isEqualTo(tag);
        assertThat(orderService.submitAndFree(tag)).isEqualTo(tag);
    }

    @Test
    void applicationKeyResolverReplacesTheExpressionResolver() {
        // The supplied KeyResolver returns the same key for every call. submit("b") therefore
        // collides with submit("a") even though the arguments differ, which proves the
        // application's resolver is used. The key carries the tag to stay unique per test
        // instance.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class, AopAutoConfiguration.class,
                        com.elnotia.saber.starter.boxes.idempotent.IdempotentAutoConfiguration.class))
                .withBean(KeyResolver.class, () -> (idempotent, joinPoint) -> tag + "-fixed")
                .withBean(DemoApplication.OrderService.class)
                .run(context -> {
                    DemoApplication.OrderService service = context.getBean(DemoApplication.OrderService.class);
                    service.submit("a");
                    assertThatThrownBy(() -> service.submit("b")).isInstanceOf(IdempotentException.class);
                });
    }

    @Test
    void idempotentKeysAreCreatedAndChecked() {
        IdempotentKeyIFaceRedis keys = new IdempotentKeyIFaceRedis(stringRedisTemplate);
        String key = keys.createIdempotentKey(tag, 60_000);
        // The key is stored under the "dempotent:" prefix with the given value.
        assertThat(stringRedisTemplate.opsForValue().get("dempotent:" + key)).isEqualTo(tag);
        assertThat(keys.checkIdempotentKey(key)).isTrue();
        // A check consumes the key, so a second check of the same key fails, as does a key never
        // created.
        assertThatThrownBy(() -> keys.checkIdempotentKey(key)).isInstanceOf(IdempotentException.class);
        assertThatThrownBy(() -> keys.checkIdempotentKey(tag + "-unknown")).isInstanceOf(IdempotentException.class);
        // A blank key fails as a bad argument, not as a repeat.
        assertThatThrownBy(() -> keys.checkIdempotentKey(" ")).isInstanceOf(IllegalArgumentException.class);

        // Without a value, the key is stored as its own value.
        String fresh = keys.createIdempotentKey(1000);
        assertThat(stringRedisTemplate.opsForValue().get("dempotent:" + fresh)).isEqualTo(fresh);
        assertThat(keys.checkIdempotentKey(fresh)).isTrue();
    }

    @Test
    void redisLockIsHeldUntilUnlockedOrExpired() throws Exception {
        assertThat(redisLockTemplate.tryLock(tag)).isTrue();
        // Even the same thread cannot take the key twice, so the lock is not reentrant.
        assertThat(redisLockTemplate.tryLock(tag)).isFalse();
        redisLockTemplate.unLock(tag);
        // The 100 ms sleep outlasts the hold time given here, so the lock is free again without
        // unLock.
        assertThat(redisLockTemplate.tryLock(tag, 50)).isTrue();
        Thread.sleep(100);
        assertThat(redisLockTemplate.tryLock(tag)).isTrue();
        // a holder that outlasted its time and was taken over from another thread leaves the new lock alone
        assertThat(redisLockTemplate.tryLock(tag + "-slow", 50)).isTrue();
        Thread.sleep(100);
        Thread other = new Thread(() -> redisLockTemplate.tryLock(tag + "-slow", 60_000));
        other.start();
        // join makes sure the other thread holds the lock before the original holder's unLock
        // runs.
        other.join();
        redisLockTemplate.unLock(tag + "-slow");
        assertThat(stringRedisTemplate.hasKey(tag + "-slow")).isTrue();
        // An empty key is rejected with IllegalArgumentException.
        assertThatThrownBy(() -> redisLockTemplate.tryLock("")).isInstanceOf(IllegalArgumentException.class);

        // The registry hands out a java.util.concurrent Lock, which is taken and released on the
        // same thread.
        Lock lock = redisLockRegistry.obtain(tag);
        assertThat(lock.tryLock()).isTrue();
        lock.unlock();
    }

    @Test
    void userActionsAreCounted() throws Exception {
        RedisTemplate<String, Long> longs = template(Long.class);
        // Ids 5 and 9 are marked online, so id 6 reads false and the total counts two.
        ActionOptions.setOnline(longs, tag, 5L, true);
        ActionOptions.setOnline(longs, tag, 9L, true);
        assertThat(ActionOptions.getOnline(longs, tag, 5L)).isTrue();
        assertThat(ActionOptions.getOnline(longs, tag, 6L)).isFalse();
        assertThat(ActionOptions.getOnlineTotal(longs, tag)).isEqualTo(2);

        RedisTemplate<String, String> strings = template(String.class);
        // Added in a non-alphabetical order, with a short sleep between additions so that each one
        // comes later in time. The ordered queries below then show ordering by time, not by name.
        for (String user : new String[]{"u3", "u1", "u2"}) {
            ActionOptions.addSupport(strings, tag, user);
            Thread.sleep(2);
        }
        assertThat(ActionOptions.isSupport(strings, tag, "u2")).isTrue();
        assertThat(ActionOptions.getSupportTotal(strings, tag)).isEqualTo(3);
        // With the order u3, u1, u2, the latest one is u2. The first two are u3 and u1, and
        // positions 1 to 2 give u1 and u2.
        assertThat(ActionOptions.getSupportLately(strings, tag, 1)).containsExactly("u2");
        assertThat(ActionOptions.getSupportLimit(strings, tag, 2, false)).containsExactly("u3", "u1");
        assertThat(ActionOptions.getSupportRange(strings, tag, 1, 2, false)).containsExactly("u1", "u2");
        // The answer is the number of members removed.
        assertThat(ActionOptions.remSupport(strings, tag, "u2")).isEqualTo(1);
        assertThat(ActionOptions.isSupport(strings, tag, "u2")).isFalse();

        ActionOptions.addFavorite(strings, tag, "f1");
        ActionOptions.addMention(strings, tag, "m1");
        assertThat(ActionOptions.isFavorite(strings, tag, "f1")).isTrue();
        // Favorites and mentions are kept apart, so f1 is a favorite but not a mention.
        assertThat(ActionOptions.isMention(strings, tag, "f1")).isFalse();
        assertThat(ActionOptions.getMentionTotal(strings, tag)).isEqualTo(1);

        String topic = tag + ":topic";
        assertThat(ActionOptions.addMentionTopic(strings, topic, "t1")).isTrue();
        // Only the first write to a topic key takes effect. The second answers false and leaves t1
        // in place.
        assertThat(ActionOptions.addMentionTopic(strings, topic, "t2")).isFalse();
        assertThat(ActionOptions.getMentionTopic(strings, topic)).isEqualTo("t1");
        assertThat(ActionOptions.addMentionTopic(strings, topic + "-timed", "t3", Duration.ofMinutes(1))).isTrue();
        // getExpire answers in seconds, and a positive value shows the timed form set an expiry.
        assertThat(stringRedisTemplate.getExpire(topic + "-timed")).isPositive();
    }

    @Test
    void visitorsAndDailyViewsAreCountedApart() {
        RedisTemplate<String, String> strings = template(String.class);
        VisitorOptions.addVisitor(strings, tag, "v1");
        VisitorOptions.addVisitor(strings, tag, "v2");
        assertThat(VisitorOptions.isVisitor(strings, tag, "v1")).isTrue();
        assertThat(VisitorOptions.getVisitorTotal(strings, tag)).isEqualTo(2);
        assertThat(VisitorOptions.remVisitor(strings, tag, "v1")).isEqualTo(1);

        // Page views count every entry given, 3 here. Unique views count u1 once even though it is
        // given twice.
        VisitorOptions.addDailyPv(strings, tag, "r1", "r2", "r3");
        VisitorOptions.addDailyUv(strings, tag, "u1", "u1");
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Entries for yesterday go to a separate day, so today's totals stay 3 and 1, and
        // yesterday's unique views stay zero.
        VisitorOptions.addDailyPv(strings, yesterday, tag, "r1");
        assertThat(VisitorOptions.getDailyPvTotal(strings, tag)).isEqualTo(3);
        assertThat(VisitorOptions.getDailyUvTotal(strings, tag)).isEqualTo(1);
        assertThat(VisitorOptions.getDailyPvTotal(strings, yesterday, tag)).isEqualTo(1);
        assertThat(VisitorOptions.getDailyUvTotal(strings, yesterday, tag)).isZero();
    }

    @Test
    void geoMembersAreStoredMeasuredAndFound() {
        RedisTemplate<String, String> strings = template(String.class);
        String key = tag + ":geo";
        // Point takes longitude as x and latitude as y.
        OptionExecute.addGeo(strings, key, new Point(116.40, 39.90), "beijing");
        OptionExecute.addGeo(strings, key, Map.of("tianjin", new Point(117.20, 39.13), "shanghai", new Point(121.47, 31.23)));
        // Redis stores positions as geohashes, so a read-back point differs slightly from the one
        // written, hence the tolerance.
        assertThat(OptionExecute.getGeo(strings, key, "beijing").get(0).getX()).isCloseTo(116.40, org.assertj.core.data.Offset.offset(0.001));
        // These points lie about 110 km apart: 0.77° of latitude is about 86 km and 0.80° of
        // longitude is about 69 km, and the square root of 86² + 69² is about 110.
        assertThat(OptionExecute.getDist(strings, key, "beijing", "tianjin", Metrics.KILOMETERS).getValue()).isBetween(100.0, 130.0);

        List<GeoResult<GeoLocation<String>>> near = OptionExecute.getNear(strings, key,
                new Circle(new Point(116.40, 39.90), new Distance(200, Metrics.KILOMETERS)), 5).getContent();
        // Shanghai lies about 1070 km away and falls outside the 200 km circle. Results come
        // nearest first.
        assertThat(near).extracting(r -> r.getContent().getName()).containsExactly("beijing", "tianjin");
        near = OptionExecute.getNear(strings, key, "shanghai", new Distance(2000, Metrics.KILOMETERS), 2).getContent();
        // All three lie within 2000 km of Shanghai: Tianjin at about 960 km and Beijing at about
        // 1070 km. The limit of 2 drops the farther Beijing.
        assertThat(near).extracting(r -> r.getContent().getName()).containsExactly("shanghai", "tianjin");

        assertThat(OptionExecute.delGeo(strings, key, "tianjin")).isEqualTo(1);
        // Redis answers a missing member with a null position, so the list has one null entry
        // rather than being empty.
        assertThat(OptionExecute.getGeo(strings, key, "tianjin").get(0)).isNull();
    }
}
