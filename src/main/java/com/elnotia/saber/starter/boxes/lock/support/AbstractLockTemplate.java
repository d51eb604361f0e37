/*
 * Supplies the shorter tryLock and execute overloads with a zero wait and a one-day lease,
 * forwarding them to the four-argument forms. The full execute acquires through the subclass's
 * tryLock and runs the action only if that succeeded. It releases in a finally block only when the
 * lock was obtained, so subclasses implement just tryLock and unlock.
 */
package com.elnotia.saber.starter.boxes.lock.support;

import com.elnotia.saber.starter.boxes.lock.LockAction;
import com.elnotia.saber.starter.boxes.lock.LockResult;
import com.elnotia.saber.starter.boxes.lock.LockTemplate;

import java.util.Optional;

/**
 * 抽象类
 */
public abstract class AbstractLockTemplate implements LockTemplate {

	/**
	 * 24*60*60*1000 = 86,400,000 milliseconds, which fits in int before widening to long.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000;

	@Override
	public boolean tryLock(String lockKey) {
		return tryLock(lockKey, 0, ONE_DAY);
	}

	@Override
	public boolean tryLock(String lockKey, long waitTime) {
		return tryLock(lockKey, waitTime, ONE_DAY);
	}

	@Override
	public <T> LockResult<T> execute(String lockKey, LockAction<T> lockAction) {
		return execute(lockKey, 0, ONE_DAY, lockAction);
	}

	@Override
	public <T> LockResult<T> execute(String lockKey, long waitTime, LockAction<T> lockAction) {
		return execute(lockKey, waitTime, ONE_DAY, lockAction);
	}

	@Override
	public <T> LockResult<T> execute(String lockKey, long waitTime, long leaseTime, LockAction<T> lockAction) {
		SimpleLockResult<T> lockResult = new SimpleLockResult<T>();
		try {
			boolean success = tryLock(lockKey, waitTime, leaseTime);
			lockResult.setSuccess(success);
			if (!lockResult.isSuccess()) {
				return lockResult;
			}
			T returnValue;
			try {
				returnValue = lockAction.doInLock();
			} catch (Throwable e) {
				String msg = String.format("DO LOCK ACTION FAILED: key=%s||tryLockTime=%s||lockExpiredTime=%s", lockKey,
						waitTime, leaseTime);
				throw new IllegalStateException(msg, e);
			}
			lockResult.setReturnValue(Optional.ofNullable(returnValue));
			return lockResult;
		} finally {
			// A false or throwing tryLock leaves success false, so no unlock is attempted; an
			// action failure still releases.
			if (lockResult.isSuccess()) {
				unlock(lockKey);
			}
		}
	}
}
