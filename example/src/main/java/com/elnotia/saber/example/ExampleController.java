/*
 * Exposes sample endpoints that use the starter's annotations. One returns a localized greeting,
 * and one looks up an order with an encrypted, logged response. The last saves an order whose body
 * is decrypted first, guarded against repeats and stored as a log action.
 */
package com.elnotia.saber.example;

import com.elnotia.saber.starter.boxes.encrypt.annotation.HttpDecrypt;
import com.elnotia.saber.starter.boxes.encrypt.annotation.HttpEncrypt;
import com.elnotia.saber.starter.boxes.i18n.LocaleMessage;
import com.elnotia.saber.starter.boxes.idempotent.Idempotent;
import com.elnotia.saber.starter.boxes.logging.Action;
import com.elnotia.saber.starter.boxes.logging.Logger;

import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.event.Level;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 示例接口.<br/>
 */
@RestController
public class ExampleController {

    /**
     * Resolves message codes in the locale of the current request.
     */
    @Resource
    private LocaleMessage localeMessage;

    @GetMapping("/hello")
    public String hello(@RequestParam String name) {
        // name is the single argument handed to the hello message code.
        return localeMessage.getMessage("hello", name);
    }

    @HttpEncrypt
    @Logger(value = "查询订单", level = Level.INFO, input = true, output = true)
    @GetMapping("/orders/{id}")
    public Map<String, Object> order(@PathVariable String id) {
        return Map.of("id", id, "name", "订单" + id);
    }

    /**
     * The idempotent key is the id read from the decrypted body, so a second save with the same id
     * is rejected while the first one's key is still held. elFetch puts id and name into the
     * stored action, e.g. id=7&name=pen.
     */
    @HttpDecrypt
    @Idempotent(key = "#{#order['id']}", expireTime = 10)
    @Logger(value = "保存订单", level = Level.INFO, input = true, storage = true,
            elFetch = "id=#{#order['id']}&name=#{#order['name']}", action = Action.UPDATE)
    @PostMapping("/orders")
    public Map<String, Object> save(@RequestBody Map<String, Object> order) {
        // Echoes the decrypted body back, so the caller sees the fields after decryption.
        return order;
    }
}
