/*
 * Thrown when an idempotent key is already held; it carries the annotation's info text.
 */
package com.elnotia.saber.starter.boxes.idempotent;

/**
 * @Description 重复请求时抛出的异常.<br/>
 */
public class IdempotentException extends RuntimeException {

    public IdempotentException(String message) {
        super(message);
    }
}
