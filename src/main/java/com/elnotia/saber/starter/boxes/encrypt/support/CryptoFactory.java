package com.elnotia.saber.starter.boxes.encrypt.support;

/**
 *  加解密接口工厂
 */
public interface CryptoFactory {
    /**
     * 加密
     * @param key
     * @param sourceData
     * @return
     */
    byte[] encrypt(String key, byte[] sourceData) throws RuntimeException;

    /**
     * 解密
     * @param key
     * @param sourceData
     * @return
     */
    byte[] decrypt(String key, byte[] sourceData) throws RuntimeException;

}
