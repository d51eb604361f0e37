/*
 * Outcome of a locked run: whether the lock was obtained, plus the action's value.
 */
package com.elnotia.saber.starter.boxes.lock;

import java.util.Optional;

/**
 * lock result interface
 * 
 */
public interface LockResult<T> {
	
	boolean isSuccess();
	
	Optional<T> getReturnValue();
}
