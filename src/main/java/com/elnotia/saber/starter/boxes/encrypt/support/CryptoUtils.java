package com.elnotia.saber.starter.boxes.encrypt.support;

import java.util.EnumMap;
import java.util.Map;

/**
 * @Description 按加解密类型选择对应的实现.<br/>
 */
public final class CryptoUtils {

    private static final Map<CryptoType, CryptoFactory> FACTORIES = new EnumMap<>(CryptoType.class);

    static {
        FACTORIES.put(CryptoType.DES, new SymmetricCrypto("DES"));
        FACTORIES.put(CryptoType.AES, new SymmetricCrypto("AES"));
        FACTORIES.put(CryptoType.RSA, new RsaCrypto());
    }

    private CryptoUtils() {
    }

    /**
     * 加密.<br/>
     *
     * @param type       加密类型
     * @param key        密钥
     * @param sourceData 明文
     * @return 密文
     */
    public static byte[] encrypt(CryptoType type, String key, byte[] sourceData) {
        return FACTORIES.get(type).encrypt(key, sourceData);
    }

    /**
     * 解密.<br/>
     *
     * @param type       解密类型
     * @param key        密钥
     * @param sourceData 密文
     * @return 明文
     */
    public static byte[] decrypt(CryptoType type, String key, byte[] sourceData) {
        return FACTORIES.get(type).decrypt(key, sourceData);
    }
}
