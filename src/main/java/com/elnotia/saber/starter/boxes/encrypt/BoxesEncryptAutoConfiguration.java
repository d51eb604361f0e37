/*
 * Binds the encrypt properties and registers two advices, one that encrypts responses and one that
 * decrypts requests. Both advices read those properties to pick the algorithm and keys.
 */
package com.elnotia.saber.starter.boxes.encrypt;

import com.elnotia.saber.starter.boxes.encrypt.advice.DecryptRequestBodyAdvice;
import com.elnotia.saber.starter.boxes.encrypt.advice.EncryptResponseBodyAdvice;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description 注册 HTTP 请求解密、响应加密的切面.<br/>
 */
@Configuration
@EnableConfigurationProperties(BoxesEncryptProperties.class)
public class BoxesEncryptAutoConfiguration {

    @Bean
    public EncryptResponseBodyAdvice encryptResponseBodyAdvice() {
        return new EncryptResponseBodyAdvice();
    }

    /**
     * The decrypt advice acts only on methods marked HttpDecrypt, so registering it leaves other
     * endpoints untouched.
     */
    @Bean
    public DecryptRequestBodyAdvice decryptRequestBodyAdvice() {
        return new DecryptRequestBodyAdvice();
    }
}
