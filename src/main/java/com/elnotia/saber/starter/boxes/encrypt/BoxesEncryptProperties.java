package com.elnotia.saber.starter.boxes.encrypt;

import com.elnotia.saber.starter.boxes.encrypt.support.CryptoType;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @Description HTTP 加解密的可配置项.<br/>
 */
@Data
@ConfigurationProperties("spring.boxes.encrypt")
public class BoxesEncryptProperties {

    /**
     * 加解密算法.<br/>
     */
    private CryptoType cryptoType;

    /**
     * 加密密钥：DES、AES 为密钥文本，RSA 为 Base64 的 X.509 公钥.<br/>
     */
    private String publicKey;

    /**
     * 解密密钥：DES、AES 为密钥文本，RSA 为 Base64 的 PKCS#8 私钥.<br/>
     */
    private String privateKey;

    /**
     * 明文的字符集.<br/>
     */
    private String charset = "UTF-8";

    /**
     * 是否打印加解密前后的内容.<br/>
     */
    private boolean showLog;
}
