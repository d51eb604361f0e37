/*
 * Encrypts with a Base64 X.509 public key and decrypts with a Base64 PKCS#8 private key. The input
 * is split into blocks the key size allows, and each block's output is joined in order. Any key or
 * cipher failure is rethrown as IllegalStateException.
 */
package com.elnotia.saber.starter.boxes.encrypt.support;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * @Description RSA 加解密：Base64 的 X.509 公钥加密，Base64 的 PKCS#8 私钥解密，按块处理任意长度.<br/>
 */
public class RsaCrypto implements CryptoFactory {

    private static final String ALGORITHM = "RSA";

    /**
     * PKCS#1 填充占用的字节数.<br/>
     */
    private static final int PADDING = 11;

    @Override
    public byte[] encrypt(String key, byte[] sourceData) {
        try {
            Key publicKey = KeyFactory.getInstance(ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
            // Plain blocks are shortened by PADDING to leave room for PKCS#1 padding. A 2048-bit
            // key gives 256 − 11 = 245 plain bytes per block, and each block becomes 256 cipher
            // bytes.
            return doFinal(Cipher.ENCRYPT_MODE, publicKey, sourceData, PADDING);
        } catch (Exception e) {
            throw new IllegalStateException("RSA 加密失败", e);
        }
    }

    @Override
    public byte[] decrypt(String key, byte[] sourceData) {
        try {
            Key privateKey = KeyFactory.getInstance(ALGORITHM)
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
            // Cipher blocks are a whole modulus long, so padding 0 gives 256-byte blocks for a
            // 2048-bit key, matching what encrypt produced.
            return doFinal(Cipher.DECRYPT_MODE, privateKey, sourceData, 0);
        } catch (Exception e) {
            throw new IllegalStateException("RSA 解密失败", e);
        }
    }

    private byte[] doFinal(int mode, Key key, byte[] sourceData, int padding) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, key);
        // The block size comes from the key's modulus; empty input skips the loop and yields an
        // empty array.
        int blockSize = ((RSAKey) key).getModulus().bitLength() / 8 - padding;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < sourceData.length; offset += blockSize) {
            out.write(cipher.doFinal(sourceData, offset, Math.min(blockSize, sourceData.length - offset)));
        }
        return out.toByteArray();
    }
}
