/*
 * Starts an application with every starter feature switched on and records what those features do.
 * Stored log actions collect in LOG_ACTIONS, and every URL sent through RestTemplate is kept in
 * REQUESTED_URLS. The robot API host in those URLs is rewritten to ROBOT_STUB. A controller and a
 * service carry the encrypt, decrypt, logger and idempotent annotations. The lists are static
 * copy-on-write lists, so readers see entries added from request threads.
 */
package com.elnotia.saber.demo;

import com.elnotia.saber.starter.annotation.BoxesContext;
import com.elnotia.saber.starter.annotation.EnableAuthx;
import com.elnotia.saber.starter.annotation.EnableCorsFilter;
import com.elnotia.saber.starter.annotation.EnableDingtalk;
import com.elnotia.saber.starter.annotation.EnableHttpEncrypt;
import com.elnotia.saber.starter.annotation.EnableI18n;
import com.elnotia.saber.starter.annotation.EnableLogger;
import com.elnotia.saber.starter.boxes.encrypt.annotation.HttpDecrypt;
import com.elnotia.saber.starter.boxes.encrypt.annotation.HttpEncrypt;
import com.elnotia.saber.starter.boxes.i18n.LocaleMessage;
import com.elnotia.saber.starter.boxes.idempotent.Idempotent;
import com.elnotia.saber.starter.boxes.logging.Action;
import com.elnotia.saber.starter.boxes.logging.Logger;
import com.elnotia.saber.starter.boxes.logging.action.LogAction;
import com.elnotia.saber.starter.boxes.logging.action.LogActionIFace;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Resource;

import org.slf4j.event.Level;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.http.client.support.HttpRequestWrapper;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * The tests' application: it turns the starter's features on the way a user's application does.
 */
@SpringBootApplication
@BoxesContext
@EnableCorsFilter
@EnableDingtalk
@EnableHttpEncrypt
@EnableI18n
@EnableLogger
@EnableAuthx
public class DemoApplication {

    /** What the LogActionIFace bean has been handed, newest last. */
    static final List<LogAction> LOG_ACTIONS = new CopyOnWriteArrayList<>();

    /** Every URL the application's RestTemplate was asked for, before the robot host is steered to the stand-in. */
    static final List<String> REQUESTED_URLS = new CopyOnWriteArrayList<>();

    /**
     * The local base that the robot API prefix is rewritten to.
     */
    static final String ROBOT_STUB = "http://127.0.0.1:18089";

    @Bean
    public LogActionIFace<LogAction> logActionIFace() {
        // A method reference fits LogActionIFace as a single-method interface and appends each
        // action it is handed.
        return LOG_ACTIONS::add;
    }

    @Bean
    public RestTemplate restTemplate() {
        RestTemplate restTemplate = new RestTemplate();
        // Records the URL as requested, then swaps the DingTalk API prefix for ROBOT_STUB; URLs
        // without that prefix pass through unchanged.
        restTemplate.getInterceptors().add((request, body, execution) -> {
            REQUESTED_URLS.add(request.getURI().toString());
            URI steered = URI.create(request.getURI().toString().replace("https://oapi.dingtalk.com", ROBOT_STUB));
            // The wrapper keeps the original request's method and headers and overrides only the
            // URI.
            return execution.execute(new HttpRequestWrapper(request) {
                @Override
                public URI getURI() {
                    return steered;
                }
            }, body);
        });
        return restTemplate;
    }

    @RestController
    public static class DemoController {

        @Resource
        private LocaleMessage localeMessage;

        @GetMapping("/hello")
        public String hello(@RequestParam String name) {
            return localeMessage.getMessage("hello", name);
        }

        /**
         * size sets the note's length, e.g. size=100 gives 100 x characters; a large size makes
         * the encrypted response span several RSA blocks.
         */
        @HttpEncrypt
        @GetMapping("/order")
        public Map<String, Object> order(@RequestParam String id, @RequestParam(defaultValue = "1") int size) {
            return Map.of("id", id, "note", "x".repeat(size));
        }

        @HttpDecrypt
        @PostMapping("/order")
        public Map<String, Object> save(@RequestBody Map<String, Object> order) {
            return order;
        }
    }

    @Service
    public static class OrderService {

        /**
         * Stored as an UPDATE action. update("7", "pen") gives the fetch text id=7&name=pen and
         * returns pen-7.
         */
        @Logger(value = "订单", level = Level.INFO, input = true, output = true, storage = true,
                elFetch = "id=#{#id}&name=#{#name}", action = Action.UPDATE)
        public String update(String id, String name) {
            return name + "-" + id;
        }

        /**
         * The method always throws, so the after-returning action advice never stores anything for
         * it.
         */
        @Logger(value = "订单失败", level = Level.INFO)
        public String fail(String id) {
            throw new IllegalStateException("fail " + id);
        }

        /**
         * A repeat with the same orderId while the key is still held throws IdempotentException.
         */
        @Idempotent(key = "#{#orderId}")
        public String submit(String orderId) {
            return orderId;
        }

        /**
         * delKey frees the key when each call ends, so calls made one after another with the same
         * orderId succeed. The expiry of 5 limits how long an undeleted key lasts.
         */
        @Idempotent(key = "#{#orderId}", expireTime = 5, delKey = true)
        public String submitAndFree(String orderId) {
            return orderId;
        }
    }
}
