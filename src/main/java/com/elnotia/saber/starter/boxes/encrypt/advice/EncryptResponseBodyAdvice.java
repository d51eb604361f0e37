/*
 * Encrypts the bodies returned by controller methods marked with HttpEncrypt. Spring calls
 * supports first to decide whether the advice applies. Then beforeBodyWrite turns the body into
 * JSON, encodes it with the configured charset, encrypts it through CryptoUtils with the
 * configured crypto type and public key, and sends Base64 text in place of the original body. The
 * showLog property decides whether the plain and encrypted text are logged.
 */
package com.elnotia.saber.starter.boxes.encrypt.advice;

import com.alibaba.fastjson.JSON;
import com.elnotia.saber.starter.boxes.encrypt.BoxesEncryptProperties;
import com.elnotia.saber.starter.boxes.encrypt.annotation.HttpEncrypt;
import com.elnotia.saber.starter.boxes.encrypt.support.CryptoUtils;

import java.nio.charset.Charset;
import java.util.Base64;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 *
 * @description: 请求响应体统一常规加密，其算法在配置文件选择
 **/
@Slf4j
@RestControllerAdvice
public class EncryptResponseBodyAdvice implements ResponseBodyAdvice {
    @Resource
    private BoxesEncryptProperties properties;
    /**
     * returnType
     * 返回类型
     * converterType
     * 选择的转换器类型
     */
    @Override
    public boolean supports(MethodParameter returnType, Class converterType) {
        // Only the handler method's own annotation is checked and the converter type is ignored,
        // so every annotated method is encrypted whatever its media type.
        return returnType.getMethod().isAnnotationPresent(HttpEncrypt.class);
    }

    /**
     * 将返回数据转为JSON后加密，并以Base64字符串返回
     * @param body contrller返回的数据
     * @param returnType  返回值类型
     * @param selectedContentType 选择的内容类型
     * @param selectedConverterType 选择的转换器类型
     * @param request 请求信息
     * @param response 返回信息
     * @return 最终发送给客户端的字符串
     */
    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType,
                                  MediaType selectedContentType, Class selectedConverterType,
                                  ServerHttpRequest request, ServerHttpResponse response) {
        String content = null;
        try {
            content = JSON.toJSONString(body);
            if(properties.isShowLog()) {
                log.info("[加密前的内容] - [{}]",content);
            }
        } catch (Exception e) {
            log.error("格式转换错误",e);
            throw new IllegalStateException("格式转换错误", e);
        }

        // The charset name comes from configuration, so the bytes that get encrypted, and thus the
        // ciphertext, change with that setting.
        byte[] data = content.getBytes(Charset.forName(properties.getCharset()));
        byte[] encryptedData = CryptoUtils.encrypt(properties.getCryptoType(),properties.getPublicKey(),data);
        // Base64 turns the raw cipher bytes into text that can be sent as a string body.
        String result = Base64.getEncoder().encodeToString(encryptedData);
        if(properties.isShowLog()) {
            log.info("[加密后的内容] - [{}]",result);
        }
        return result;
    }
}
