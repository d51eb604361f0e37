/*
 * Contract for key-based locking: acquire with an optional wait and lease, release by key, or run
 * a callback under the lock and receive a result.
 */
package com.elnotia.saber.starter.boxes.lock;

/**
 * 锁接口
 */
public interface LockTemplate {

	boolean tryLock(String lockKey);

	boolean tryLock(String lockKey, long waitTime);

	boolean tryLock(String lockKey, long waitTime, long leaseTime);

	<T> LockResult<T> execute(String lockKey, LockAction<T> lockAction);
	
	<T> LockResult<T> execute(String lockKey, long waitTime, LockAction<T> lockAction);
	
	<T> LockResult<T> execute(String lockKey, long waitTime, long leaseTime, LockAction<T> lockAction);

	void unlock(String lockKey);

}
