/*
 * Selects which cipher CryptoUtils applies when encrypting or decrypting.
 */
package com.elnotia.saber.starter.boxes.encrypt.support;

/**
 * 加解密类型枚举
 */
public enum CryptoType {
    DES,
    AES,
    RSA
}
