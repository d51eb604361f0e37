/*
 * Runs DES or AES, as named, with a key made from the UTF-8 bytes of the key text. The whole input
 * is encrypted or decrypted in one doFinal.
 */
package com.elnotia.saber.starter.boxes.encrypt.support;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description 对称加解密（DES、AES），以密钥文本为密钥.<br/>
 */
public class SymmetricCrypto implements CryptoFactory {

    private final String algorithm;

    public SymmetricCrypto(String algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public byte[] encrypt(String key, byte[] sourceData) {
        return doFinal(Cipher.ENCRYPT_MODE, key, sourceData);
    }

    @Override
    public byte[] decrypt(String key, byte[] sourceData) {
        return doFinal(Cipher.DECRYPT_MODE, key, sourceData);
    }

    private byte[] doFinal(int mode, String key, byte[] sourceData) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            // For AES the key text must come to 16, 24 or 32 UTF-8 bytes, or init fails. Any
            // failure is rethrown as IllegalStateException naming the algorithm.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            return cipher.doFinal(sourceData);
        } catch (Exception e) {
            throw new IllegalStateException(algorithm + " 加解密失败", e);
        }
    }
}
