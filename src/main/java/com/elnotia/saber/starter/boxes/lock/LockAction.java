/*
 * Callback run while a lock is held; its return value becomes the result.
 */
package com.elnotia.saber.starter.boxes.lock;

/**
 * 加锁执行体
 */
public interface LockAction<T> {
	
	T doInLock();
}
