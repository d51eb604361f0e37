/*
 * Drives the running web application over HTTP. The tests check CORS preflight answers, response
 * encryption with DES, AES and RSA, request decryption, locale-dependent messages, and the logging
 * aspect's output and recorded actions. The encryption tests change the shared
 * BoxesEncryptProperties bean, and restoreAes puts back AES with the same key on both sides after
 * every test. OutputCaptureExtension supplies the captured output that the logger tests read.
 */
package com.elnotia.saber.demo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSON;
import com.elnotia.saber.starter.boxes.cors.BoxesCorsFilterAutoConfiguration;
import com.elnotia.saber.starter.boxes.encrypt.BoxesEncryptProperties;
import com.elnotia.saber.starter.boxes.encrypt.support.CryptoType;
import com.elnotia.saber.starter.boxes.encrypt.support.CryptoUtils;
import com.elnotia.saber.starter.boxes.logging.Action;
import com.elnotia.saber.starter.boxes.logging.action.LogAction;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.filter.CorsFilter;

@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class WebJobsTest {

    /**
     * 16 ASCII characters give a 16-byte key, the length AES-128 needs.
     */
    private static final String AES_KEY = "1234567890abcdef";

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private BoxesEncryptProperties encryptProperties;

    @Autowired
    private DemoApplication.OrderService orderService;

    @AfterEach
    void restoreAes() {
        // The properties bean lives in the cached context that all tests share, so any change
        // would otherwise carry over to later tests.
        encryptProperties.setCryptoType(CryptoType.AES);
        encryptProperties.setPublicKey(AES_KEY);
        encryptProperties.setPrivateKey(AES_KEY);
    }

    @Test
    void corsPreflightAnswersWithTheConfiguredHeaders() throws Exception {
        // HttpURLConnection drops the Origin header, so the preflight goes through the JDK's HttpClient
        HttpRequest preflight = HttpRequest.newBuilder(URI.create(rest.getRootUri() + "/hello"))
                .method("OPTIONS", HttpRequest.BodyPublishers.noBody())
                .header("Origin", "http://example.com").header("Access-Control-Request-Method", "GET").build();
        // Only the headers matter, so the body is discarded.
        java.net.http.HttpHeaders answer = HttpClient.newHttpClient().send(preflight, HttpResponse.BodyHandlers.discarding()).headers();

        // The configured origin is echoed back rather than answered with "*".
        assertThat(answer.firstValue("Access-Control-Allow-Origin")).hasValue("http://example.com");
        assertThat(answer.firstValue("Access-Control-Allow-Methods")).hasValue("GET");
        assertThat(answer.firstValue("Access-Control-Max-Age")).hasValue("3600");
    }

    @Test
    void corsWithoutOriginAllowsAnyOriginWithoutCredentials() {
        // A bare web context with only the CORS auto-configuration and no allowed-origin setting,
        // but with allow-credentials turned on.
        new WebApplicationContextRunner().withUserConfiguration(BoxesCorsFilterAutoConfiguration.class)
                .withPropertyValues("spring.boxes.cors.allow-credentials=true").run(context -> {
            MockHttpServletRequest request = new MockHttpServletRequest("OPTIONS", "/any");
            request.addHeader("Origin", "http://other.org");
            request.addHeader("Access-Control-Request-Method", "DELETE");
            MockHttpServletResponse response = new MockHttpServletResponse();
            context.getBean(CorsFilter.class).doFilter(request, response, new MockFilterChain());
            // Any origin is answered with "*", and no credentials header is sent despite the
            // property.
            assertThat(response.getHeader("Access-Control-Allow-Origin")).isEqualTo("*");
            assertThat(response.getHeader("Access-Control-Allow-Methods")).isEqualTo("DELETE");
            assertThat(response.getHeader("Access-Control-Allow-Credentials")).isNull();
        });
    }

    @Test
    void encryptedAnswerDecryptsToTheJsonForEachType() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The public key is Base64 of its X.509 encoding and the private key Base64 of its PKCS#8
        // encoding.
        String rsaPublic = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String rsaPrivate = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
        // Each case holds the type, the key the server encrypts with, and the key used here to
        // decrypt. For DES and AES both keys are the same; for RSA the server gets the public key
        // and the test decrypts with the private one.
        Object[][] cases = {{CryptoType.DES, "12345678", "12345678"}, {CryptoType.AES, AES_KEY, AES_KEY},
                {CryptoType.RSA, rsaPublic, rsaPrivate}};
        for (Object[] c : cases) {
            encryptProperties.setCryptoType((CryptoType) c[0]);
            encryptProperties.setPublicKey((String) c[1]);
            // 600 characters make the RSA answer span several blocks
            String body = rest.getForObject("/order?id=7&size=600", String.class);
            // The body is a JSON string holding Base64 ciphertext: it is parsed to strip the
            // quotes, then decoded, then decrypted.
            byte[] plain = CryptoUtils.decrypt((CryptoType) c[0], (String) c[2], Base64.getDecoder().decode(JSON.parseObject(body, String.class)));
            assertThat(JSON.parseObject(new String(plain, StandardCharsets.UTF_8))).containsEntry("id", "7").containsEntry("note", "x".repeat(600));
        }
    }

    @Test
    void decryptedRequestReachesTheMethodAndForeignCipherTextFails() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The client encrypts with the same AES key the server holds and sends the Base64 text as
        // a JSON body.
        byte[] cipher = CryptoUtils.encrypt(CryptoType.AES, AES_KEY, "{\"id\":\"9\",\"name\":\"书\"}".getBytes(StandardCharsets.UTF_8));
        ResponseEntity<Map> answer = rest.postForEntity("/order", new HttpEntity<>(Base64.getEncoder().encodeToString(cipher), headers), Map.class);
        assertThat(answer.getBody()).containsEntry("id", "9").containsEntry("name", "书");

        byte[] foreign = CryptoUtils.encrypt(CryptoType.AES, "fedcba0987654321", "{\"id\":\"9\"}".getBytes(StandardCharsets.UTF_8));
        // Ciphertext made with another key cannot be decrypted by the server, so the request must
        // not succeed. The exact status is left open.
        ResponseEntity<String> refused = rest.postForEntity("/order", new HttpEntity<>(Base64.getEncoder().encodeToString(foreign), headers), String.class);
        assertThat(refused.getStatusCode().is2xxSuccessful()).isFalse();
    }

    @Test
    void wrongKeyFailsToDecrypt() {
        byte[] cipher = CryptoUtils.encrypt(CryptoType.DES, "12345678", "{}".getBytes(StandardCharsets.UTF_8));
        // Decrypting with the wrong DES key fails with IllegalStateException rather than returning
        // garbage.
        assertThatThrownBy(() -> CryptoUtils.decrypt(CryptoType.DES, "87654321", cipher)).isInstanceOf(IllegalStateException.class);
    }

    @Test
    void messageIsAnsweredInTheRequestLocale() {
        HttpHeaders headers = new HttpHeaders();
        // Accept-Language selects which message text the same endpoint answers with.
        headers.set("Accept-Language", "en");
        assertThat(rest.exchange("/hello?name=Li", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody()).isEqualTo("Hello, Li");
        headers.set("Accept-Language", "zh-CN");
        assertThat(rest.exchange("/hello?name=Li", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody()).isEqualTo("你好, Li");
    }

    @Test
    void loggerLogsCallAndHandsTheActionOn(CapturedOutput output) {
        // LOG_ACTIONS is shared static state, cleared first so that get(0) is this call's action.
        DemoApplication.LOG_ACTIONS.clear();
        assertThat(orderService.update("7", "x")).isEqualTo("x-7");

        // The output must carry the bracketed business name, the method, the arguments and result
        // as JSON, and the elapsed-time marker.
        assertThat(output.getOut()).contains("[订单]", "OrderService.update", "[\"7\",\"x\"]", "\"x-7\"", "耗时:[");
        LogAction action = DemoApplication.LOG_ACTIONS.get(0);
        assertThat(action.getBusName()).isEqualTo("订单");
        assertThat(action.getAction()).isEqualTo(Action.UPDATE);
        assertThat(action.getMethod()).endsWith("OrderService.update");
        // The fetched map pairs each argument name with its value.
        assertThat(action.getFetch()).isEqualTo(Map.of("id", "7", "name", "x"));
    }

    @Test
    void loggerLogsAThrownExceptionAndRethrowsIt(CapturedOutput output) {
        DemoApplication.LOG_ACTIONS.clear();
        // The method's exception reaches the caller unchanged.
        assertThatThrownBy(() -> orderService.fail("3")).isInstanceOf(IllegalStateException.class).hasMessage("fail 3");
        assertThat(output.getOut()).contains("[订单失败]", "OrderService.fail", "java.lang.IllegalStateException: fail 3");
        // A failed call hands on no action.
        assertThat(DemoApplication.LOG_ACTIONS).isEmpty();
    }
}
