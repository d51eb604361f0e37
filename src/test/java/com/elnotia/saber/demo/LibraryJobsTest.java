/*
 * Exercises several helpers of the starter: static bean lookup, OAuth request building with
 * per-client state, IP-to-region lookups, a database held in a jar, ZooKeeper locks against an
 * in-process server, and SpEL text helpers. Most tests use the full Spring Boot context. The lock
 * test and the last two tests build their own objects instead. The last two tests share call,
 * which proxies a Target through a KeyAspect so that JoinPointContext's methods read a real
 * intercepted call of find. Tests that change thread-bound state, such as request attributes or
 * the context class loader, restore it before they end.
 */
package com.elnotia.saber.demo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elnotia.saber.starter.boxes.JoinPointContext;
import com.elnotia.saber.starter.boxes.SpringEL;
import com.elnotia.saber.starter.boxes.authx.BoxesAuthxContext;
import com.elnotia.saber.starter.boxes.ip2region.IPRegion;
import com.elnotia.saber.starter.boxes.ip2region.IPRegionAutoConfiguration;
import com.elnotia.saber.starter.boxes.ip2region.IPRegionProperties;
import com.elnotia.saber.starter.boxes.ip2region.IPRegionSearchType;
import com.elnotia.saber.starter.boxes.ip2region.IPRegionTemplate;
import com.elnotia.saber.starter.boxes.lock.LockResult;
import com.elnotia.saber.starter.boxes.lock.zookeeper.ZookeeperLockTemplate;
import com.elnotia.saber.starter.boxes.spring.SpringContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import me.zhyd.oauth.exception.AuthException;
import me.zhyd.oauth.request.AuthGiteeRequest;
import me.zhyd.oauth.request.AuthGithubRequest;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class LibraryJobsTest {

    /**
     * Used to fetch the OAuth request beans by type.
     */
    @Autowired
    private ApplicationContext context;

    @Autowired
    private IPRegionTemplate ipRegionTemplate;

    @Test
    void springContextGivesTheContextsBeans() {
        // isSameAs proves that SpringContext hands back the bean of this very context, not a copy.
        assertThat(SpringContext.getBean(IPRegionTemplate.class)).isSameAs(ipRegionTemplate);
        // The test class is not a bean, and the lookup answers null instead of throwing.
        assertThat(SpringContext.getBean(LibraryJobsTest.class)).isNull();
    }

    @Test
    void authRequestsAreBuiltForConfiguredPlatforms() {
        assertThat(context.getBean(AuthGithubRequest.class)).isNotNull();
        assertThat(context.getBean(AuthGiteeRequest.class)).isNotNull();
        String state = BoxesAuthxContext.getState("github");
        // authorize() must embed the state read just before, together with the configured client
        // id and redirect URI.
        String url = BoxesAuthxContext.getAuthRequest("github").authorize();
        assertThat(url).contains("client_id=github-id", "redirect_uri=http://localhost:8080/oauth/github", "state=" + state);
        // A second read returns the same state, so it is kept between calls rather than made anew
        // each time.
        assertThat(BoxesAuthxContext.getState("github")).isEqualTo(state);
        BoxesAuthxContext.removeState("github");
        // After removal the next read yields a fresh state.
        assertThat(BoxesAuthxContext.getState("github")).isNotEqualTo(state);

        // each requesting client gets its own state
        String[] states = new String[3];
        // The third client repeats the first address, so the test can show the state is tied to
        // the remote address.
        String[] clients = {"10.0.0.1", "10.0.0.2", "10.0.0.1"};
        for (int i = 0; i < clients.length; i++) {
            MockHttpServletRequest request = new MockHttpServletRequest();
            request.setRemoteAddr(clients[i]);
            // Binding the mock request to this thread is what lets getState see its remote
            // address.
            RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
            states[i] = BoxesAuthxContext.getState("github");
        }
        // Unbinds the request so that later code on this thread does not see the last mock client.
        RequestContextHolder.resetRequestAttributes();
        assertThat(states[1]).isNotEqualTo(states[0]);
        assertThat(states[2]).isEqualTo(states[0]);

        // Both names must fail with AuthException rather than returning null.
        assertThatThrownBy(() -> BoxesAuthxContext.getAuthRequest("qq")).isInstanceOf(AuthException.class);
        assertThatThrownBy(() -> BoxesAuthxContext.getAuthRequest("nowhere")).isInstanceOf(AuthException.class);
    }

    @Test
    void ipRegionIsFoundByEverySearch() throws Exception {
        // Loops over every enum constant, so any added search type is checked as well.
        for (IPRegionSearchType type : IPRegionSearchType.values()) {
            IPRegion region = ipRegionTemplate.getIpRegion(type, "192.168.1.20");
            assertThat(region.getCity()).isEqualTo("内网IP");
            assertThat(region.getIsp()).isEqualTo("内网IP");
            assertThat(region.getCountry()).isNull();
            assertThat(region.getCityId()).isNull();
            // The numeric form of the same address: 192L<<24 is 3221225472, plus 168<<16 =
            // 11010048, 1<<8 = 256 and 20, giving 3232235796. The L keeps the shift in long, where
            // an int shift would turn negative. The comparison relies on IPRegion's equals.
            assertThat(ipRegionTemplate.getIpRegion(type, (192L << 24) + (168 << 16) + (1 << 8) + 20)).isEqualTo(region);
            // A public address still yields a region, but with no city.
            assertThat(ipRegionTemplate.getIpRegion(type, "8.8.8.8").getCity()).isNull();
        }
        // a lookup by database path closes the file it opened
        String path = new ClassPathResource("ip2region/ip2region.db").getFile().getPath();
        // /proc/self/fd holds one entry per open descriptor of this process, so this check needs a
        // Linux-like system.
        long open = Files.list(Paths.get("/proc/self/fd")).count();
        for (int i = 0; i < 50; i++) {
            assertThat(ipRegionTemplate.invoke(IPRegionSearchType.MEMORY_ALGORITYM, path, 20L)).isNotNull();
        }
        // A leak would add about one descriptor per call, around 50, while the margin of 10 leaves
        // room for descriptors opened by other threads.
        assertThat(Files.list(Paths.get("/proc/self/fd")).count() - open).isLessThan(10);
    }

    @Test
    void ipRegionWithoutDatabaseGivesNullAndNoBeanWithoutEnabled() {
        // With the bean enabled but its database file missing, the lookup answers null instead of
        // failing at startup or on the call.
        new ApplicationContextRunner().withUserConfiguration(IPRegionAutoConfiguration.class)
                .withPropertyValues("spring.boxes.ip2region.enabled=true", "spring.boxes.ip2region.db-location=file:/nowhere/ip2region.db")
                .run(context -> assertThat(context.getBean(IPRegionTemplate.class).getIpRegion(IPRegionSearchType.BTREE_ALGORITHM, "8.8.8.8")).isNull());
        new ApplicationContextRunner().withUserConfiguration(IPRegionAutoConfiguration.class)
                .run(context -> assertThat(context).doesNotHaveBean(IPRegionTemplate.class));
    }

    @Test
    void ipRegionDatabaseIsReadFromAJar() throws Exception {
        // A temporary jar holds a copy of the database at the same entry name, so the lookup below
        // can only succeed by reading from inside a jar.
        Path jar = Files.createTempFile("application", ".jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new JarEntry("ip2region/ip2region.db"));
            out.write(new ClassPathResource("ip2region/ip2region.db").getInputStream().readAllBytes());
        }
        ClassLoader original = Thread.currentThread().getContextClassLoader();
        // A null parent means this loader sees only the jar and bootstrap classes. The template
        // must therefore find the database through the thread's context class loader.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{jar.toUri().toURL()}, null)) {
            Thread.currentThread().setContextClassLoader(loader);
            // Default properties, so the default database location has to resolve to the entry
            // written above.
            IPRegion region = new IPRegionTemplate(new IPRegionProperties()).getIpRegion(IPRegionSearchType.BTREE_ALGORITHM, "127.0.0.1");
            assertThat(region.getCity()).isEqualTo("内网IP");
        } finally {
            // Restores the loader even if the assertion fails, so later tests on this thread are
            // unaffected.
            Thread.currentThread().setContextClassLoader(original);
        }
    }

    @Test
    void zookeeperLockRunsTheActionUnderTheLock() throws Exception {
        // Two clients on one in-process server act as two processes contending for the same keys.
        // Resources close in reverse order, so the clients close before the server.
        try (TestingServer server = new TestingServer();
             CuratorFramework one = CuratorFrameworkFactory.newClient(server.getConnectString(), new RetryOneTime(100));
             CuratorFramework two = CuratorFrameworkFactory.newClient(server.getConnectString(), new RetryOneTime(100))) {
            one.start();
            two.start();
            ZookeeperLockTemplate first = new ZookeeperLockTemplate(one);
            ZookeeperLockTemplate second = new ZookeeperLockTemplate(two);

            // getReturnValue is an Optional holding the action's result.
            LockResult<String> result = first.execute("order", () -> "done");
            assertThat(result.isSuccess()).isTrue();
            assertThat(result.getReturnValue()).hasValue("done");

            assertThat(first.tryLock("order")).isTrue();
            // While first holds the key, second cannot take it.
            assertThat(second.tryLock("order", 0, 1000)).isFalse();
            first.unlock("order");
            assertThat(second.tryLock("order", 0, 1000)).isTrue();
            second.unlock("order");

            // each key keeps its own mutex, so unlocking one leaves the other held
            assertThat(first.tryLock("a") && first.tryLock("b")).isTrue();
            first.unlock("a");
            assertThat(second.tryLock("a", 0, 1000)).isTrue();
            // "b" stays held by first, showing that unlocking "a" did not touch it.
            assertThat(second.tryLock("b", 0, 1000)).isFalse();

            // A blank key is rejected instead of being locked.
            assertThatThrownBy(() -> first.tryLock(" ")).isInstanceOf(RuntimeException.class);
            // The action's IllegalArgumentException comes out as IllegalStateException. The next
            // lines show that the lock was released anyway.
            assertThatThrownBy(() -> first.execute("order", () -> {
                throw new IllegalArgumentException("boom");
            })).isInstanceOf(IllegalStateException.class);
            assertThat(second.tryLock("order", 0, 1000)).isTrue();
            second.unlock("order");
        }
    }

    @Test
    void springElTextReadsBackIntoAMap() {
        // Segments are split on &, with spaces trimmed around keys and values, and a segment
        // without = is dropped: " id = 7 &skip& name=x" gives {id=7, name=x}.
        assertThat(SpringEL.elFetch(" id = 7 &skip& name=x")).isEqualTo(Map.of("id", "7", "name", "x"));
        // Blank text gives an empty map, not null.
        assertThat(SpringEL.elFetch(" ")).isEmpty();
        // elArgs builds expression text that, once evaluated against the call, reads back through
        // elFetch into the same map.
        String expression = "#{" + SpringEL.elArgs("id", "name") + "}";
        assertThat(SpringEL.elFetch((String) call(expression, 7, "x"))).isEqualTo(Map.of("id", "7", "name", "x"));
    }

    @Test
    void joinPointContextReadsTheInterceptedCall() {
        assertThat(call("order:#{#id}", 7, "x")).isEqualTo("order:7");
        // A null key gives an empty string.
        assertThat(call(null, 7, "x")).isEqualTo("");
        // The name is qualified by the declaring class, so it ends with the nested class name and
        // method.
        assertThat((String) call("#methodName", 7, "x")).endsWith("LibraryJobsTest$Target.find");
        assertThat(call("#args", 7, "x")).isEqualTo(Map.of("id", 7, "name", "x"));

        // main prints to System.out, which is swapped and then restored in finally, so a failure
        // cannot leave output redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            JoinPointContext.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertThat(printed.toString().trim()).isEqualTo("uuid=123234235");
    }

    /** Calls Target.find(id, name) through an aspect that answers with JoinPointContext's reading of the key. */
    private static Object call(String key, int id, String name) {
        // Target has no interfaces, so the factory builds a class-based proxy.
        AspectJProxyFactory factory = new AspectJProxyFactory(new Target());
        factory.addAspect(new KeyAspect(key));
        return factory.<Target>getProxy().find(id, name);
    }

    public static class Target {
        /**
         * The aspect never calls proceed, so this body never runs and every result comes from the
         * aspect.
         */
        public Object find(int id, String name) {
            return null;
        }
    }

    @Aspect
    public static class KeyAspect extends JoinPointContext {
        /**
         * Selects which JoinPointContext reading the aspect returns.
         */
        private final String key;

        KeyAspect(String key) {
            this.key = key;
        }

        /**
         * Matches any method named find on the proxied target.
         */
        @Around("execution(* find(..))")
        public Object around(ProceedingJoinPoint joinPoint) {
            // The literal strings come first in equals, so a null key is safe here and falls
            // through to expressionExecute.
            if ("#methodName".equals(key)) {
                return getMethodName(joinPoint);
            }
            return "#args".equals(key) ? getArgMap(joinPoint) : expressionExecute(joinPoint, key);
        }
    }
}
