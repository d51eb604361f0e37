/*
 * Decrypts the bodies received by controller methods marked with HttpDecrypt: the body is Base64
 * text of cipher bytes, decrypted through CryptoUtils with the configured crypto type and private
 * key, and the plain JSON is handed on to the message converter.
 */
package com.elnotia.saber.starter.boxes.encrypt.advice;

import com.elnotia.saber.starter.boxes.encrypt.BoxesEncryptProperties;
import com.elnotia.saber.starter.boxes.encrypt.annotation.HttpDecrypt;
import com.elnotia.saber.starter.boxes.encrypt.support.CryptoUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Base64;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.MethodParameter;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.RequestBodyAdviceAdapter;

/**
 * @description: 请求体统一解密，其算法在配置文件选择
 **/
@Slf4j
@RestControllerAdvice
public class DecryptRequestBodyAdvice extends RequestBodyAdviceAdapter {
    /**
     * Supplies the charset, crypto type, private key and log switch on every body read.
     */
    @Resource
    private BoxesEncryptProperties properties;

    /**
     * Decides per parameter whether beforeBodyRead runs. The check is made on the handler method,
     * so every body parameter of an HttpDecrypt method is decrypted.
     */
    @Override
    public boolean supports(MethodParameter methodParameter, Type targetType,
                            Class<? extends HttpMessageConverter<?>> converterType) {
        return methodParameter.getMethod().isAnnotationPresent(HttpDecrypt.class);
    }

    /**
     * 将 Base64 的密文解密为 JSON 明文，交给转换器读取
     */
    @Override
    public HttpInputMessage beforeBodyRead(HttpInputMessage inputMessage, MethodParameter parameter, Type targetType,
                                           Class<? extends HttpMessageConverter<?>> converterType) throws IOException {
        // Charset.forName throws if the configured name is unknown; the configured default is
        // UTF-8.
        Charset charset = Charset.forName(properties.getCharset());
        // Trimming drops surrounding whitespace such as a trailing newline, which the basic Base64
        // decoder would otherwise reject as an illegal character.
        String content = StreamUtils.copyToString(inputMessage.getBody(), charset).trim();
        // When showLog is set, the text before and after decryption goes to the log.
        if (properties.isShowLog()) {
            log.info("[解密前的内容] - [{}]", content);
        }
        // Base64 decoding comes first, then CryptoUtils picks the implementation by crypto type.
        // With RSA the key is a Base64 PKCS#8 private key and the cipher bytes are decrypted block
        // by block.
        byte[] data = CryptoUtils.decrypt(properties.getCryptoType(), properties.getPrivateKey(),
                Base64.getDecoder().decode(content));
        if (properties.isShowLog()) {
            log.info("[解密后的内容] - [{}]", new String(data, charset));
        }
        // Wraps the plain bytes in a new input message that keeps the original headers, so the
        // converter parses the JSON as if it had arrived unencrypted.
        return new HttpInputMessage() {
            @Override
            public InputStream getBody() {
                // Returns a new stream on each call, so the body can be read again from the start.
                return new ByteArrayInputStream(data);
            }

            @Override
            public HttpHeaders getHeaders() {
                return inputMessage.getHeaders();
            }
        };
    }
}
