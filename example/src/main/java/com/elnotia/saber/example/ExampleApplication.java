/*
 * Boots a Spring application with these starter features switched on through the enable
 * annotations: the starter context, CORS filter, DingTalk robot, HTTP encryption, i18n, logging
 * and authx. It also supplies the LogActionIFace bean that stored log actions are handed to.
 */
package com.elnotia.saber.example;

import com.elnotia.saber.starter.annotation.BoxesContext;
import com.elnotia.saber.starter.annotation.EnableAuthx;
import com.elnotia.saber.starter.annotation.EnableCorsFilter;
import com.elnotia.saber.starter.annotation.EnableDingtalk;
import com.elnotia.saber.starter.annotation.EnableHttpEncrypt;
import com.elnotia.saber.starter.annotation.EnableI18n;
import com.elnotia.saber.starter.annotation.EnableLogger;
import com.elnotia.saber.starter.boxes.logging.action.LogActionIFace;
import com.elnotia.saber.starter.boxes.logging.action.LogActionIFaceDefault;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * @Description 使用 starter 的示例应用.<br/>
 */
@SpringBootApplication
@BoxesContext
@EnableCorsFilter
@EnableDingtalk
@EnableHttpEncrypt
@EnableI18n
@EnableLogger
@EnableAuthx
public class ExampleApplication {

    /**
     * Passes the annotated class to Spring Boot, so the enable annotations on it take effect when
     * the context starts.
     */
    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * LogActionInterceptor takes a LogActionIFace in its constructor; LogActionIFaceDefault is the
     * one supplied here.
     */
    @Bean
    public LogActionIFace logActionIFace() {
        return new LogActionIFaceDefault();
    }
}
